/*
 * Loads the feedback categories and submits a feedback entry, both with the Token.value() header.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

/**
 * 反馈
 */
public class Feedback {

    /**
     * 反馈类型列表
     */
    public void feedbackTypeList(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Feedback/feedbackTypeList";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());

        OkHttp.post(url, params, on);
    }

    /**
     * 添加反馈
     *
     * @param fTypeId      反馈类型
     * @param content      反馈内容
     */
    public void addFeedback(String fTypeId, String content, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Feedback/addFeedback";

        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        // f_type_id is the category id, such as one listed by feedbackTypeList; content is sent
        // unmodified, with no length or emptiness check.
        params.add("f_type_id", fTypeId);
        params.add("content", content);

        OkHttp.post(url, params, on);
    }
}
