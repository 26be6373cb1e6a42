/*
 * Sends and checks verification codes by posting account and send_type. Unlike most request
 * classes here, neither method adds a token header, so these calls do not depend on Token.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class SMS {

    public void sendVerify(String account, String sendType, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.add("account", account);
        httpParams.add("send_type", sendType);
        OkHttp.post("http://mall.example/index.php/Api/Sms/sendVerify", httpParams, listener);
    }

    /**
     * Adds verify to the same account and send_type fields that sendVerify posts.
     */
    public void checkVerify(String account, String verify, String sendType, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.add("account", account);
        httpParams.add("verify", verify);
        httpParams.add("send_type", sendType);
        OkHttp.post("http://mall.example/index.php/Api/Sms/checkVerify", httpParams, listener);
    }
}
