/* Stand-in for the app's private helper framework (com.android.*): loads a url or an HTML
   fragment into a WebView (JavaScript on, pages kept in the app). */
package com.android.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebLoader {

    public interface OnWebPageLoadListener {
        void onPageFinished(WebView view, String url);
    }

    public static class Builder {

        private final WebView webView;
        private String url;
        private String data;
        private OnWebPageLoadListener listener;

        public Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder data(String html) {
            this.data = html;
            return this;
        }

        public Builder pageLoadListener(OnWebPageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /** Configures the WebView and starts the load. */
        public WebLoader build() {
            webView.getSettings().setJavaScriptEnabled(true);
            final OnWebPageLoadListener pageListener = listener;
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (pageListener != null) pageListener.onPageFinished(view, url);
                }
            });
            if (url != null) {
                webView.loadUrl(url);
            } else if (data != null) {
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
            return new WebLoader();
        }
    }
}
