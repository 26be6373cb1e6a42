/* Stand-in for the app's private helper framework (com.android.*): billing, no WeChat here;
   every payment answers unpaid: pay() sends, on the main thread, the broadcast that the app's
   wxapi.WXPayEntryActivity sends for a cancelled payment ("ACTION_PAY_FINISH" to this app's
   package, int extra "PAY_RESULT" = -2). */
package com.android.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WxPay {

    private final Activity activity;

    private WxPay(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // The payment fields are unused: nothing is paid.

        public Builder appId(String appId) {
            return this;
        }

        public Builder partnerId(String partnerId) {
            return this;
        }

        public Builder prepayId(String prepayId) {
            return this;
        }

        public Builder nonceStr(String nonceStr) {
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            return this;
        }

        public Builder packageValue(String packageValue) {
            return this;
        }

        public Builder sign(String sign) {
            return this;
        }

        public Builder extData(String extData) {
            return this;
        }

        public WxPay build() {
            return new WxPay(activity);
        }
    }

    /** Answers unpaid: the cancelled-payment broadcast, PAY_RESULT -2. */
    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_PAY_FINISH");
                intent.setPackage(activity.getPackageName());
                intent.putExtra("PAY_RESULT", -2);
                activity.sendBroadcast(intent);
            }
        });
    }
}
