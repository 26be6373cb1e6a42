/* Stand-in for the app's private helper framework (com.android.*): the outcome of an AliPay,
   heard on the main thread; the stand-in only ever reports aliPayFail. */
package com.android.pay.alipay;

public interface AliPayListener {

    void aliPaySuccess(String resultStatus, String memo, String result);

    void aliPayFail(String resultStatus, String memo, String result);

    void aliPaying(String resultStatus, String memo, String result);
}
