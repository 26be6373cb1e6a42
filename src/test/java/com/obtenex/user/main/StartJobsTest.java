/*
 * Covers app start and the main frame: the one-time guide, the splash delay and its cancellation,
 * the four bottom tabs with the request each page makes, and the exit prompt. The tab checks note
 * the size of the mall server's log before each tap and search only the lines added after it, so a
 * route logged earlier cannot satisfy a later tab. The helpers at the end find the visible
 * fragment and a view by its exact text.
 */
package com.obtenex.user.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utils.DataStorage;
import com.android.view.BannerPager;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.cart.CartFgt;
import com.obtenex.user.classify.ClassifyFgt;
import com.obtenex.user.index.IndexFgt;
import com.obtenex.user.mine.MineFgt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

public class StartJobsTest extends AppCase {

    /** J2: the guide shows three pages once; the last one's button stores guide=1 and opens LoginAty. */
    @Test
    public void guide() {
        LauncherGuideAty aty = start(LauncherGuideAty.class, null);
        BannerPager banner = aty.findViewById(R.id.banner);
        View next = aty.findViewById(R.id.iv_next);
        assertEquals(3, banner.getAdapter().getCount());
        banner.setCurrentItem(1);
        // iv_next stays hidden on the middle page and shows only on the last page, index 2.
        assertEquals(View.GONE, next.getVisibility());
        banner.setCurrentItem(2);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The click stores guide=1 through DataStorage, read back here with 0 as the default.
        assertEquals(1, DataStorage.with(aty).getInt("guide", 0));
        follow(aty, LoginAty.class);

        // a later start goes straight on to the splash
        LauncherGuideAty again = start(LauncherGuideAty.class, null);
        // With guide=1 stored, the guide finishes at once and starts LauncherAty instead of
        // showing its pages.
        assertTrue(again.isFinishing());
        follow(again, LauncherAty.class);
    }

    /** J1: after 1000 ms the splash opens LoginAty, or MainAty once logged in; closing it early cancels. */
    @Test
    public void splash() {
        LauncherAty aty = start(LauncherAty.class, null);
        // Nothing starts before the delay has passed.
        assertNull(shadowOf(aty).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(aty.isFinishing());
        follow(aty, LoginAty.class);

        ActivityController<LauncherAty> closed = Robolectric.buildActivity(LauncherAty.class).setup();
        // Destroying the screen before the delay must cancel the pending start: 1500 ms later
        // nothing has been started.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());

        login("13800000001");
        // Once logged in, the same 1000 ms leads to MainAty instead.
        LauncherAty loggedIn = start(LauncherAty.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        follow(loggedIn, MainAty.class);
    }

    /** J10: each of the four tabs shows its page, which loads from the mall, for a newly registered member. */
    @Test
    public void tabs() {
        RegisterAty reg = start(RegisterAty.class, null);
        type(reg, R.id.et_account, "13900000001");
        request(() -> click(reg, R.id.tv_code));
        type(reg, R.id.et_code, smsCode("13900000001"));
        type(reg, R.id.et_pwd, "123456");
        request(() -> click(reg, R.id.btn_register));
        MainAty main = login("13900000001");
        // Index/index after login, with IndexFgt shown, marks the home page as the first one.
        waitFor(() -> logHas("Index/index"));
        assertTrue(shown(main) instanceof IndexFgt);
        // The three arrays line up by index as tab, expected fragment and route; the last entry
        // returns to the home tab and expects Index/index again.
        int[] tabs = {R.id.rb_classify, R.id.rb_cart, R.id.rb_mine, R.id.rb_index};
        Class<?>[] pages = {ClassifyFgt.class, CartFgt.class, MineFgt.class, IndexFgt.class};
        String[] loads = {"Index/goodsType", "Cart/cartList", "Member/memberCenter", "Index/index"};
        for (int i = 0; i < tabs.length; i++) {
            // Only lines after this size are searched, so the Index/index from the first load
            // cannot satisfy the return to the home tab.
            int before = mall.log().size();
            click(main, tabs[i]);
            String load = loads[i];
            waitFor(() -> mall.log().subList(before, mall.log().size()).stream().anyMatch(l -> l.contains(load)));
            assertEquals(pages[i], shown(main).getClass());
        }
        ImageView head = main.findViewById(R.id.iv_head); // the new member has no head picture
        // The wait ends when the head image's drawable was created from R.mipmap.ic_head.
        waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == R.mipmap.ic_head);
    }

    /** J11: Back asks before leaving; confirming closes every activity, and push stops with MainAty. */
    @Test
    public void exit() {
        MainAty main = login("13800000001");
        main.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "是否退出蒙云鲜坊?"));
        // 取消 closes the prompt and keeps MainAty open.
        find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertTrue(main.isFinishing());
        // A separate MainAty is taken through destroy to check that push stops along with it.
        Robolectric.buildActivity(MainAty.class).setup().pause().stop().destroy();
        assertTrue(JPushInterface.isPushStopped(main.getApplicationContext()));
    }

    private boolean logHas(String route) {
        return mall.log().stream().anyMatch(l -> l.contains(route));
    }

    /**
     * Returns the first fragment in the manager's list that is not hidden, or null when every one
     * is hidden or none has been added.
     */
    private android.support.v4.app.Fragment shown(MainAty main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null
     * when there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
