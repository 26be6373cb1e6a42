/*
 * Calls the article endpoints; none of these requests adds a token header, so no Token.value() is
 * needed.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 文章
 */
public class Article {

    /**
     * 获取文章
     */
    public void getArticle(String articleType, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Article/getArticle";

        RequestParams params = new RequestParams();
        params.add("article_type", articleType);

        OkHttp.post(url, params, on);
    }

    /**
     * 关于我们
     */
    public void aboutUs(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Article/aboutUs";

        // An empty RequestParams is passed: the endpoint takes no fields, and only the URL selects
        // the content.
        OkHttp.post(url, new RequestParams(), on);
    }

    /**
     * 获取分享内容
     */
    public void getShareContent(OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Article/getShareContent";

        OkHttp.post(url, new RequestParams(), on);
    }
}
