/*
 * Configures an Android WebView and loads either a remote URL or an HTML string into it. The HTML
 * loaders strip paragraph tags or set a narrow-column layout, then load the string as UTF-8
 * text/html with no base URL. Three of them attach a WebViewClient whose onPageFinished injects
 * JavaScript. setImageWidth shrinks images wider than the page body, and setWebImageClick wires
 * each image's click to the bridge object registered as "jsCallJavaObj". Every public method turns
 * JavaScript on in the settings, which these injected scripts need in order to run.
 */
package com.obtenex.user.utils;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtenex.user.app.BaseAty;

public class WebViewUtils {
    /**
     * 显示在线页面
     */
    public static void loadUrl(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//是否可以执行js，默认为false
        settings.setAllowFileAccess(true);//可以读取文件
        settings.setBuiltInZoomControls(true);//设置显示缩放按钮
        settings.setSupportZoom(true);//支持缩放
        settings.setTextSize(WebSettings.TextSize.NORMAL);// 正常
        webView.loadUrl(url);//WebView加载的url
        webView.setWebViewClient(new WebViewClient());//不用系统的浏览器
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 去掉段落标签后加载html内容
     */
    public static void loadWebData(WebView webView, String html) {
        // Every occurrence is removed, not only the first, so "<p>a</p><p>b</p>" becomes "ab" and
        // the paragraphs run together with no break.
        if (html.contains("<p>")) {
            html = html.replace("<p>", "");
        }
        if (html.contains("</p>")) {
            html = html.replace("</p>", "");
        }
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // Text zoom is a percentage, so 100 leaves text unscaled; the other HTML loaders use 85.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        // The client runs after each finished page load, so images are clamped only once the DOM
        // and its image sizes exist.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // html加载完成之后，限制图片宽度
                setImageWidth(view);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // With a null base URL, relative resource paths in the HTML have no origin to resolve
        // against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * 去掉段落标签后加载html内容
     */
    public static void loadSmartMaterial(WebView webView, String html) {
        // Same as loadWebData except for 85% text and a plain WebViewClient, so images here are
        // never resized.
        if (html.contains("<p>")) {
            html = html.replace("<p>", "");
        }
        if (html.contains("</p>")) {
            html = html.replace("</p>", "");
        }
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(85);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public static void loadLinkWebData(final String url, final WebView webView, String html) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(85);
        settings.setJavaScriptEnabled(true);
        // NARROW_COLUMNS with overview mode fits wide content to the screen, while the resize
        // script still clamps oversized images.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // html加载完成之后，限制图片宽度
                setImageWidth(webView);
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Only configures the view and registers the bridge; the caller must load content afterwards,
     * because a JavaScript interface becomes visible to pages only from the next page load.
     */
    public static void loadMarerialContentWebData(final BaseAty activity, WebView webView, String html) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setTextZoom(85);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // html加载完成之后，添加监听图片的点击图片
                setImageWidth(view);
                // Runs after the resize so that the handlers attach to the final image elements;
                // the handlers call window.jsCallJavaObj, which exists because of the interface
                // name registered below.
                setWebImageClick(view);
            }
        });
        webView.addJavascriptInterface(new JsCallJavaObj() {
            @Override
            @JavascriptInterface
            public void showBigImg(String url) {
                // The bridge currently only logs the tapped image's src.
                Log.e("RRL", "======[showBigImg]=======>" + "url:" + url);
            }
        }, "jsCallJavaObj");
    }

    private interface JsCallJavaObj {
        void showBigImg(String url);//自定义一个接口
    }

    /**
     * Defines a global ResizeImages function in one call and invokes it in the next. Example: with
     * a 360 px wide body, an 800 px image is set to 360, while a 200 px image is left unchanged.
     */
    private static void setImageWidth(WebView webView) {
        webView.loadUrl("javascript:function ResizeImages() {var myimg,oldwidth;var maxwidth = document.body.clientWidth;" +
                "for(i=0;i <document.images.length;i++){myimg = document.images[i];" +
                "if(myimg.width > maxwidth){oldwidth = myimg.width;myimg.width = maxwidth;}}}");
        webView.loadUrl("javascript:ResizeImages();");
    }

    private static void setWebImageClick(WebView webView) {
        // An immediately invoked function replaces any existing onclick on every img element
        // present at that moment; images added later get no handler.
        webView.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +//获取网页中的img数组
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +//为每个img注册点击事件
                "window.jsCallJavaObj.showBigImg(this.src);" +//获取当前点击下来的img的src
                "}}})()");
    }

    /**
     * Wraps a fragment in a full HTML document whose CSS caps each image at its container's width
     * and keeps its aspect ratio.
     */
    private static String getHtmlData(String htmlContent) {
        return "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + htmlContent + "</body></html>";
    }
}
