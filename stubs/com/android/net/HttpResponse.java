/* Stand-in for the app's private helper framework (com.android.*): one HTTP answer, named by
   the exact url given to OkHttp.post. */
package com.android.net;

public class HttpResponse {

    private final String url;
    private final String body;

    public HttpResponse(String url, String body) {
        this.url = url;
        this.body = body;
    }

    /** The url exactly as given to OkHttp.post. */
    public String url() {
        return url;
    }

    /** The answer's text; "" when no answer arrived. */
    public String body() {
        return body;
    }
}
