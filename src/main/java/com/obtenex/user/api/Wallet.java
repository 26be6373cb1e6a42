/*
 * Covers wallet requests: the wallet summary, supported and saved bank cards, withdrawal, the two
 * paged logs and recharge. Each method builds a new RequestParams with the token header and its
 * arguments as form fields. It then posts the params to a Member endpoint along with the caller's
 * listener. Money amounts and ids are strings passed through with no parsing or range check here,
 * so any formatting is up to the caller.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

public class Wallet {

    public void myWallet(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/myWallet", httpParams, listener);
    }

    /**
     * Sends only the token header, like myWallet and bankList.
     */
    public void supportBankList(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/supportBankList", httpParams, listener);
    }

    /**
     * All four fields are added unconditionally, in the order name, support_bank_id, bank_num,
     * mobile.
     */
    public void addBank(String name, String supportBankId, String bankNum, String mobile, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("name", name);
        httpParams.add("support_bank_id", supportBankId);
        httpParams.add("bank_num", bankNum);
        httpParams.add("mobile", mobile);
        OkHttp.post("http://mall.example/index.php/Api/Member/addBank", httpParams, listener);
    }

    public void bankList(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/bankList", httpParams, listener);
    }

    /**
     * Sends only bank_id; withdraw sends the same key alongside money.
     */
    public void deleteBank(String bankId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("bank_id", bankId);
        OkHttp.post("http://mall.example/index.php/Api/Member/deleteBank", httpParams, listener);
    }

    /**
     * money is sent exactly as given. For example, "100.50" goes out unchanged as money=100.50.
     */
    public void withdraw(String bankId, String money, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("bank_id", bankId);
        httpParams.add("money", money);
        OkHttp.post("http://mall.example/index.php/Api/Member/withdraw", httpParams, listener);
    }

    /**
     * withdrawLog and payLog share the same type and p fields and differ only in endpoint. For
     * example, type "1" with page "2" sends type=1 and p=2.
     */
    public void withdrawLog(String type, String page, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("type", type);
        httpParams.add("p", page);
        OkHttp.post("http://mall.example/index.php/Api/Member/withdrawLog", httpParams, listener);
    }

    public void payLog(String type, String page, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("type", type);
        httpParams.add("p", page);
        OkHttp.post("http://mall.example/index.php/Api/Member/payLog", httpParams, listener);
    }

    /**
     * Sends only the money field, unchanged, with no sn or type. Those are supplied separately to
     * the Pay calls.
     */
    public void recharge(String money, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("money", money);
        OkHttp.post("http://mall.example/index.php/Api/Member/recharge", httpParams, listener);
    }
}
