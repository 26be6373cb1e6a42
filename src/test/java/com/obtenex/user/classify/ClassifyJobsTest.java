/*
 * Exercises the classify tab of MainAty: the first-level category menu, the sub-category grid, the
 * goods sections below it, pull-to-refresh with a fresh location, and changing the location
 * through SelectAddressAty. classify() is the entry point of every test: it stores main, waits for
 * Home's Index/index load, switches tabs and waits for the first category's content before handing
 * back the fragment's view. Progress is tracked through count() over mall.log(), with the pause
 * between steps bounded by waitFor followed by idleHttp. Location is controlled through the
 * amap.location system property, and a test that sets it also clears it.
 */
package com.obtenex.user.classify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.address.SelectAddressAty;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.main.MainAty;

import org.junit.Test;

import java.time.Duration;

public class ClassifyJobsTest extends AppCase {

    /**
     * Set by classify(); the shadow of this activity is where started intents and results are
     * checked.
     */
    private MainAty main;

    /**
     * Counts log lines that contain part anywhere, so a bare parameter such as
     * "fir_goods_type_id=1" counts as well as a route.
     */
    private int count(String part) {
        int n = 0;
        for (String line : mall.log()) if (line.contains(part)) n++;
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the classify tab from Home (after its load) and returns its view once the first entry has loaded. */
    private View classify(MainAty main) {
        // Stored before waiting, because the tests later read started activities from this field.
        this.main = main;
        // The tab is switched only after Home has loaded, so the classify requests are not
        // interleaved with Home's first ones.
        waitFor(() -> count("Index/index") > 0);
        click(main, R.id.rb_classify);
        // Ready means goods of first-level category 1 have been requested and Msg/msgIndex has
        // been logged at least twice.
        waitFor(() -> count("fir_goods_type_id=1") > 0 && count("Msg/msgIndex") > 1);
        idleHttp();
        // The fragment is looked up by a tag equal to its class name; without it, getView() is
        // called on null.
        return main.getSupportFragmentManager().findFragmentByTag(ClassifyFgt.class.getName()).getView();
    }

    @Test
    public void browseByCategory() { // J22, J25
        View v = classify(login("13800000001"));
        // The first category request has an empty first-level id, merchant 1 and the default
        // coordinates, and it is sent only once.
        assertEquals(1, count("goodsType {fir_goods_type_id=, merchant_id=1, lng=120.1355, lat=30.2773}"));
        ListView menu = v.findViewById(R.id.lv_menu);
        // Three first-level entries; only the selected first one shows its v_line marker.
        assertEquals(3, menu.getChildCount());
        assertEquals(View.VISIBLE, menu.getChildAt(0).findViewById(R.id.v_line).getVisibility());
        assertEquals(View.INVISIBLE, menu.getChildAt(1).findViewById(R.id.v_line).getVisibility());
        ViewGroup top = v.findViewById(R.id.mgv_content);
        assertEquals("苹果梨", text(top.getChildAt(0), R.id.tv_name));
        assertEquals("柑橘橙柚", text(top.getChildAt(1), R.id.tv_name));
        ListView below = v.findViewById(R.id.mlv_content);
        assertEquals(2, below.getChildCount());
        // Goods grid of the second sub-category section; its second cell is goods 4.
        ViewGroup goods = below.getChildAt(1).findViewById(R.id.mgv_content);
        assertEquals("砂糖橘 500g", text(goods.getChildAt(1), R.id.tv_good));
        // A logged-in member has unread messages, so the red dot shows; pickFirstLevel checks the
        // opposite case.
        assertEquals(View.VISIBLE, v.findViewById(R.id.v_dot_red).getVisibility());
        goods.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("goods_id"));

        // a pull locates afresh, then asks for the merchant there and its categories
        System.setProperty("amap.location", "121.48003,31.23602,上海市,上海市,黄浦区,南京东路,上海市黄浦区南京东路1号");
        // The pull locates again, resolves merchant 2 for the new point and asks for that
        // merchant's categories exactly once.
        pull(v.findViewById(R.id.srl));
        waitFor(() -> count("goodsType {fir_goods_type_id=, merchant_id=2") == 1);
        idleHttp();
        assertEquals("南京东路", text(v, R.id.tv_location));
        // The refresh indicator stops once the reload finishes.
        assertFalse(((SwipeRefreshLayout) v.findViewById(R.id.srl)).isRefreshing());

        // a pull without a fix ends with the location error and looks up no merchant at 0, 0
        System.clearProperty("amap.location");
        pull(v.findViewById(R.id.srl));
        // idleFor runs the main looper's tasks that are due within three seconds, which lets a
        // location attempt with no fix end.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleHttp();
        assertFalse(((SwipeRefreshLayout) v.findViewById(R.id.srl)).isRefreshing());
        // No request is made at 0, 0, and the label keeps the last good place.
        assertEquals(0, count("lng=0.0"));
        assertEquals("南京东路", text(v, R.id.tv_location));
    }

    @Test
    public void pickFirstLevel() { // J23
        // MainAty is started without logging in.
        View v = classify(start(MainAty.class, null));
        ListView menu = v.findViewById(R.id.lv_menu);
        // Picking menu row 1 asks for first-level category 2 once and moves the marker from row 0
        // to row 1.
        menu.getChildAt(1).performClick();
        waitFor(() -> count("fir_goods_type_id=2") == 1);
        idleHttp();
        assertEquals(View.VISIBLE, menu.getChildAt(1).findViewById(R.id.v_line).getVisibility());
        assertEquals(View.INVISIBLE, menu.getChildAt(0).findViewById(R.id.v_line).getVisibility());
        ViewGroup top = v.findViewById(R.id.mgv_content);
        assertEquals("叶菜", text(top.getChildAt(0), R.id.tv_name));
        assertEquals("根茎", text(top.getChildAt(1), R.id.tv_name));
        ListView below = v.findViewById(R.id.mlv_content);
        // The second section below repeats the second sub-category name shown in the grid.
        assertEquals("根茎", text(below.getChildAt(1), R.id.tv_name));
        assertEquals(View.GONE, v.findViewById(R.id.v_dot_red).getVisibility()); // no member: no unread messages
    }

    @Test
    public void jumpToSubCategory() { // J24
        View v = classify(start(MainAty.class, null));
        ScrollView sv = v.findViewById(R.id.sv_content);
        ListView below = v.findViewById(R.id.mlv_content);
        ViewGroup top = v.findViewById(R.id.mgv_content);
        // Tapping the second sub-category scrolls the outer ScrollView to that section.
        top.getChildAt(1).findViewById(R.id.tv_name).performClick();
        // A full second of idle lets the scroll finish before the offset is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The target is the section's top, but no further than the list height minus the viewport,
        // which is the farthest the view can scroll.
        assertEquals(Math.min(below.getChildAt(1).getTop(), below.getHeight() - sv.getHeight()), sv.getScrollY());
    }

    @Test
    public void changeLocationOnClassify() { // J14
        View v = classify(start(MainAty.class, null));
        v.findViewById(R.id.tv_location).performClick();
        // Peeking leaves the intent queued for follow() while keeping it, so the result can be
        // delivered against it.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        SelectAddressAty select = follow(main, SelectAddressAty.class);
        type(select, R.id.et_address, "黄龙");
        // Typing waits until the search returns exactly one place.
        waitFor(() -> ((ListView) select.findViewById(R.id.lv_content)).getCount() == 1);
        ListView places = select.findViewById(R.id.lv_content);
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Robolectric does not route results between activities, so the picked place is handed
        // back to main by hand.
        shadowOf(main).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The new place's coordinates reach the category request, still for merchant 1.
        waitFor(() -> count("goodsType {fir_goods_type_id=, merchant_id=1, lng=120.13901, lat=30.26815}") == 1);
        assertEquals("黄龙体育中心", text(v, R.id.tv_location));
    }
}
