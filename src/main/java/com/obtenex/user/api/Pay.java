/*
 * Requests payment parameters and the payment result for an order identified by sn. Each call
 * posts the token header plus sn and type fields, and the three methods differ only in endpoint.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

public class Pay {

    /**
     * Gets parameters for one payment channel. getWXParam below sends the identical fields to a
     * different endpoint.
     */
    public void getAlipayParam(String sn, String type, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("sn", sn);
        httpParams.add("type", type);
        OkHttp.post("http://mall.example/index.php/Api/Pay/getAlipayParam", httpParams, listener);
    }

    public void getWXParam(String sn, String type, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("sn", sn);
        httpParams.add("type", type);
        OkHttp.post("http://mall.example/index.php/Api/Pay/getWXParam", httpParams, listener);
    }

    /**
     * Takes the same sn and type as the parameter calls, so the caller can reuse those values to
     * query the result.
     */
    public void findPayResult(String sn, String type, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("sn", sn);
        httpParams.add("type", type);
        OkHttp.post("http://mall.example/index.php/Api/Pay/findPayResult", httpParams, listener);
    }
}
