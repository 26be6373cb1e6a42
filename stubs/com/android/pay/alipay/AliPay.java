/* Stand-in for the app's private helper framework (com.android.*): billing, no Alipay here;
   every payment answers unpaid: pay() reports aliPayFail with resultStatus "6001" (the user
   cancelled) on the main thread, to the listener if one is set. */
package com.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPay {

    public static final int VERSION_NEW = 2;

    private final AliPayListener listener;

    private AliPay(AliPayListener listener) {
        this.listener = listener;
    }

    public static class Builder {

        private AliPayListener listener;

        public Builder(Activity activity) {
        }

        /** The server's signed pay string; unused, nothing is paid. */
        public Builder orderInfo(String orderInfo) {
            return this;
        }

        public Builder listener(AliPayListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder version(int version) {
            return this;
        }

        public Builder loading(boolean loading) {
            return this;
        }

        public AliPay build() {
            return new AliPay(listener);
        }
    }

    /** Answers unpaid: aliPayFail("6001", ...) on the main thread. */
    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.aliPayFail("6001", "用户中途取消", "");
            }
        });
    }
}
