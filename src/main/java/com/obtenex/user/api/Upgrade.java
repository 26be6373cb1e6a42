/*
 * Posts the given port value to the upgrade endpoint. No token header is added, so the call does
 * not depend on Token.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Upgrade {

    public void upgrade(String port, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.add("port", port);
        OkHttp.post("http://mall.example/index.php/Api/Upgrade/upgrade", httpParams, listener);
    }
}
