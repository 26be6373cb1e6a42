/* Stand-in for the app's private helper framework (com.android.*): the answer of OkHttp.post,
   always delivered on the main thread. */
package com.android.net;

public interface OnHttpListener {

    /** A 2xx answer; response.body() holds its text. */
    void onHttpSucceed(HttpResponse response);

    /** A network error or a non-2xx answer. */
    void onHttpFailure(HttpResponse response);
}
