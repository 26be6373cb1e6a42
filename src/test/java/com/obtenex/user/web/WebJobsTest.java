/*
 * Checks that each tested tap opens the web screen with the expected title and content, and that
 * the loading dialog behaves as expected. Each check taps a view, follows to the WebAty it starts,
 * and compares "title: content". The content is the last URL the WebView loaded, or else the HTML
 * data it was given. Agreement pages leave no loading dialog; a link keeps the dialog showing
 * until onPageFinished is fired by hand.
 */
package com.obtenex.user.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.view.BannerPager;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.index.IndexFgt;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.main.QuickLoginAty;
import com.obtenex.user.main.RegisterAty;
import com.obtenex.user.mine.AboutUsAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class WebJobsTest extends AppCase {

    /** Taps id on aty and returns the WebAty it opens, with its title and what its page shows. */
    private String open(Activity aty, int id) {
        click(aty, id);
        WebAty web = follow(aty, WebAty.class);
        // Waits until the request log has an entry and the WebView has loaded something, so the
        // title and content are read only after they arrive.
        waitFor(() -> !mall.log().isEmpty() && page(web) != null);
        return ((TextView) web.findViewById(R.id.tv_title)).getText() + ": " + page(web);
    }

    private static String page(WebAty web) {
        ShadowWebView w = shadowOf((WebView) web.findViewById(R.id.web_content));
        // A loaded URL takes precedence over loaded data; with neither, null keeps the wait in
        // open going.
        if (w.getLastLoadedUrl() != null) return w.getLastLoadedUrl();
        return w.getLastLoadDataWithBaseURL() == null ? null : w.getLastLoadDataWithBaseURL().data;
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing counts as loading.
        return d != null && d.isShowing();
    }

    @Test
    public void readAgreements() { // J106
        QuickLoginAty quick = start(QuickLoginAty.class, null);
        assertTrue(open(quick, R.id.tv_user_protocol).matches("青禾优选用户协议: <h3>用户注册协议</h3>.*"));
        assertFalse(loading());
        RegisterAty register = start(RegisterAty.class, null);
        assertTrue(open(register, R.id.tv_privacy_protocol).matches("隐私政策: <h3>隐私政策</h3>.*"));
        AboutUsAty about = start(AboutUsAty.class, null);
        assertTrue(open(about, R.id.tv_responsibility).matches("协议及申明: <h3>协议及申明</h3>.*"));
    }

    @Test
    public void openLinksAndPages() { // J107
        MainAty main = login("13800000001");
        waitFor(() -> mall.log().toString().contains("Index/index"));
        idleHttp();
        // The home fragment is found by its class name, the tag it was added under.
        View home = main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName()).getView();
        BannerPager banner = home.findViewById(R.id.banner);
        // Offsets from this position select the banner items: one ahead is the link, two ahead is
        // the HTML text.
        int first = banner.getCurrentItem();

        // A link: the loading dialog stays until the page has finished.
        banner.setCurrentItem(first + 1, false);
        banner.getChildAt(0).performClick();
        WebAty link = follow(main, WebAty.class);
        assertEquals("三方链接: http://mall.example/page/activity.html", title(link) + ": " + page(link));
        assertTrue(loading());
        WebView view = link.findViewById(R.id.web_content);
        // Calls onPageFinished on the WebViewClient the activity installed, passing the loaded
        // URL, since no page actually finishes loading here.
        shadowOf(view).getWebViewClient().onPageFinished(view, page(link));
        assertFalse(loading());

        // An HTML text.
        banner.setCurrentItem(first + 2, false);
        banner.getChildAt(0).performClick();
        WebAty article = follow(main, WebAty.class);
        assertEquals("文章详情: <h3>新人福利</h3><p>注册即可领取满30减3优惠券。</p>", title(article) + ": " + page(article));

        // The announcement.
        assertEquals("配送时间调整通知: <p>即日起每日配送时间调整为 08:00 - 21:00，感谢您的支持。</p>", open(main, R.id.ll_notice));
    }

    /**
     * Reads the title at once, without the waiting that open does.
     */
    private static String title(WebAty web) {
        return ((TextView) web.findViewById(R.id.tv_title)).getText().toString();
    }
}
