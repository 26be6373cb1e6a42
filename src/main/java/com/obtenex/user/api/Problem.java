/*
 * Fetches the common-problem list and the detail of one problem, both as POSTs that carry the
 * token header.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

public class Problem {

    public void problemList(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/CommonProblem/problemList", httpParams, listener);
    }

    /**
     * problem_id is passed through unchanged. problemList sends no fields beyond the header.
     */
    public void problemInfo(String problemId, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("problem_id", problemId);
        OkHttp.post("http://mall.example/index.php/Api/CommonProblem/problemInfo", httpParams, listener);
    }
}
