/*
 * Fetches the signed-in member's score total and paged score log, both sent with the Token.value()
 * header.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 积分
 */
public class Bean {

    /**
     * 我的积分
     */
    public void myScore(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/myScore";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 积分日志
     *
     * @param type          交易类型
     * @param p             页码
     */
    public void scoreLog(String type, String p, String token, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/scoreLog";

        RequestParams params = new RequestParams();
        // type and p are sent unchanged as strings; p is the page number.
        params.add("type", type);
        params.add("p", p);
        // The body field token comes from the caller's argument, while the header below comes from
        // Token.value(); both are sent.
        params.add("token", token);
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }
}
