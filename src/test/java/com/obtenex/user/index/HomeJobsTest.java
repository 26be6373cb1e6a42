/*
 * Robolectric tests drive the home tab of MainAty and the screens it opens, checking both what the
 * views show and which requests reach mall's log. Most tests start MainAty, logged in through
 * login or anonymously through start, then wait in home until the index and message requests are
 * logged and the HTTP work has idled, and read the IndexFgt view from there. Requests are counted
 * by substring over mall.log(), so every count depends on the exact text of a logged line,
 * parameters and result included. Started activities are checked through the activity's shadow
 * queue of started intents.
 */
package com.obtenex.user.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.utils.DataStorage;
import com.android.view.BannerPager;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.address.SelectAddressAty;
import com.obtenex.user.app.MengYunApplication;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.good.GoodGroupAty;
import com.obtenex.user.good.GoodSeckillAty;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.search.SearchGoodAty;
import com.obtenex.user.utils.BannerIntent;
import com.obtenex.user.utils.LocationInfo;
import com.obtenex.user.web.WebAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class HomeJobsTest extends AppCase {

    /**
     * Counts every log line that contains part anywhere, so a bare route counts all its calls
     * while a part with parameters or a trailing result such as "-> 1" counts only calls that
     * match all of it.
     */
    private int count(String part) {
        int n = 0;
        for (String line : mall.log()) if (line.contains(part)) n++;
        return n;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads key from the app's DataStorage with "" as the default, so a key that was never stored
     * compares equal to "".
     */
    static String stored(String key) {
        return DataStorage.with(MengYunApplication.app).getString(key, "");
    }

    /** The home tab of main, once its index has loaded. */
    private View home(MainAty main) {
        // Both requests must be logged before the tab is read; idleHttp then lets their answers
        // reach the views, otherwise later assertions could see the layout before the data is
        // bound.
        waitFor(() -> count("Index/index") > 0 && count("Msg/msgIndex") > 0);
        idleHttp();
        // The fragment is looked up by the tag MainAty gives it, its class name; the result is
        // null until that fragment has been added.
        return main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName()).getView();
    }

    /** The activity aty started last, which must be of class cls. */
    static Intent started(Activity aty, Class<?> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // check successive starts in the order they happened.
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loadHome() { // J12, J117
        MainAty main = login("13800000001");
        View v = home(main);
        // The merchant lookup carries the coordinates of the location fix set up for the test; the
        // later assertion at the end shows it runs only once.
        assertEquals(1, count("getLocationMerchantId {lng=120.1355, lat=30.2773}"));
        assertEquals("1", LocationInfo.getMerchantId());
        assertEquals("文三路", text(v, R.id.tv_location));
        assertEquals("浙江省杭州市西湖区文三路259号", stored("address"));
        assertEquals(3, ((com.android.widget.BannerAdapter<?>) ((BannerPager) v.findViewById(R.id.banner)).getAdapter()).getRealCount());
        assertEquals("新鲜水果", text(((ViewGroup) v.findViewById(R.id.mgv_classify)).getChildAt(0), R.id.tv_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_notice).getVisibility());
        assertEquals("配送时间调整通知", text(v, R.id.tv_notice));
        ListView blocks = v.findViewById(R.id.mlv_good);
        assertEquals(2, blocks.getCount()); // spike and group buy of merchant 1
        assertEquals(3, ((ViewGroup) blocks.getChildAt(0).findViewById(R.id.mgv_content)).getChildCount());
        ListView bottom = v.findViewById(R.id.mlv_bottom);
        assertEquals(5, bottom.getCount());
        assertEquals("红富士苹果 500g", text(bottom.getChildAt(0), R.id.tv_good));
        assertEquals(View.VISIBLE, v.findViewById(R.id.v_dot_red).getVisibility()); // member 1 has an unread message
        // Switching to the classify tab and back makes the home tab request its index a second
        // time, using the stored coordinates and merchant_id rather than a new lookup.
        click(main, R.id.rb_classify);
        click(main, R.id.rb_index);
        waitFor(() -> count("Index/index {lng=120.1355, lat=30.2773, merchant_id=1}") == 2); // back on the tab: stored fix
        assertEquals(1, count("getLocationMerchantId"));
    }

    @Test
    public void refreshHome() throws Exception { // J13
        View v = home(start(MainAty.class, null));
        // Changing the property before the pull gives the refresh a new fix, which here leads the
        // lookup to merchant 2 and a new location label.
        System.setProperty("amap.location", "121.48003,31.23602,上海市,上海市,黄浦区,南京东路,上海市黄浦区南京东路1号");
        pull(v.findViewById(R.id.srl));
        waitFor(() -> count("Index/index") == 2);
        idleHttp();
        assertEquals("2", LocationInfo.getMerchantId());
        assertEquals("南京东路", text(v, R.id.tv_location));
        assertEquals(1, ((ListView) v.findViewById(R.id.mlv_good)).getCount()); // merchant 2 has no group buy: "[]" is left out
        assertEquals(2, ((ListView) v.findViewById(R.id.mlv_bottom)).getCount());
        // The refresh indicator must be off once the answers are shown.
        assertFalse(((SwipeRefreshLayout) v.findViewById(R.id.srl)).isRefreshing());
    }

    @Test
    public void changeLocation() { // J14
        MainAty main = start(MainAty.class, null);
        View v = home(main);
        v.findViewById(R.id.tv_location).performClick();
        // peekNextStartedActivity leaves the intent queued so follow can still build the screen,
        // and the same intent is reused below to deliver the result.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        SelectAddressAty select = follow(main, SelectAddressAty.class);
        type(select, R.id.et_address, "黄龙");
        waitFor(() -> ((ListView) select.findViewById(R.id.lv_content)).getCount() == 1);
        ListView places = select.findViewById(R.id.lv_content);
        places.performItemClick(places.getChildAt(0), 0, 0);
        // Robolectric does not return results on its own, so select's result code and intent are
        // handed to main by hand, which starts the second index request.
        shadowOf(main).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> count("Index/index") == 2);
        assertEquals("黄龙体育中心", text(v, R.id.tv_location));
        assertEquals("浙江省杭州市西湖区黄龙路1号", stored("address"));
        assertEquals(1, count("getLocationMerchantId {lng=120.13901, lat=30.26815}"));
    }

    @Test
    public void openBanners() { // J15, J107
        MainAty main = start(MainAty.class, null);
        BannerPager banner = home(main).findViewById(R.id.banner);
        // Each setCurrentItem moves one page forward without animation from this starting index,
        // so the three clicks reach the three banners in turn: a good, a url page and an article.
        int first = banner.getCurrentItem();
        banner.getChildAt(0).performClick();
        assertEquals("1", started(main, GoodDetailAty.class).getStringExtra("goods_id"));
        banner.setCurrentItem(first + 1, false);
        banner.getChildAt(0).performClick();
        assertEquals("http://mall.example/page/activity.html", started(main, WebAty.class).getStringExtra("url"));
        banner.setCurrentItem(first + 2, false);
        banner.getChildAt(0).performClick();
        WebAty web = follow(main, WebAty.class);
        assertEquals("文章详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("新人福利"));
    }

    @Test
    public void openCategory() throws Exception { // J16, J17
        MainAty main = start(MainAty.class, null);
        ((ViewGroup) home(main).findViewById(R.id.mgv_classify)).getChildAt(0).performClick();
        IndexClassifyAty aty = follow(main, IndexClassifyAty.class);
        View v = aty.getWindow().getDecorView();
        assertEquals("新鲜水果", text(v, R.id.tv_title));
        // The category request carries the tapped type id together with the stored coordinates and
        // merchant id.
        assertEquals(1, count("goodsTypeIndex {goods_type_id=1, lng=120.1355, lat=30.2773, merchant_id=1}"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.banner).getVisibility());
        ViewGroup grid = v.findViewById(R.id.mgv_classify);
        assertEquals(2, grid.getChildCount());
        assertEquals(4, ((ListView) v.findViewById(R.id.mlv_bottom)).getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.v_line).getVisibility());
        pull(v.findViewById(R.id.srl));
        waitFor(() -> count("goodsTypeIndex") == 2);
        // The second grid cell opens the search screen, passing the sub-type's id and name as
        // string extras.
        grid.getChildAt(1).performClick();
        Intent search = started(aty, SearchGoodAty.class);
        assertEquals("12", search.getStringExtra("goods_type_id"));
        assertEquals("柑橘橙柚", search.getStringExtra("type_name"));
    }

    @Test
    public void openSpikeAndGroupBlocks() { // J18, J19
        MainAty main = start(MainAty.class, null);
        View v = home(main);
        ListView blocks = v.findViewById(R.id.mlv_good);
        // A block's picture opens its list screen, while a cell inside the block opens the detail
        // screen of that one spike or group buy.
        blocks.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        started(main, GoodSeckillAty.class);
        blocks.getChildAt(1).findViewById(R.id.iv_pic).performClick();
        started(main, GoodGroupAty.class);
        ((ViewGroup) blocks.getChildAt(0).findViewById(R.id.mgv_content)).getChildAt(0).performClick();
        Intent spike = started(main, GoodDetailAty.class);
        // getIntExtra defaults to 0, so a missing extra fails these assertions instead of passing
        // unnoticed.
        assertEquals(5, spike.getIntExtra("good_type", 0));
        assertEquals(2, spike.getIntExtra("order_type", 0));
        assertEquals("2", spike.getStringExtra("spike_id"));
        ((ViewGroup) blocks.getChildAt(1).findViewById(R.id.mgv_content)).getChildAt(1).performClick();
        Intent group = started(main, GoodDetailAty.class);
        assertEquals(7, group.getIntExtra("good_type", 0));
        assertEquals("2", group.getStringExtra("group_buy_id"));
        ((ListView) v.findViewById(R.id.mlv_bottom)).getChildAt(1).performClick();
        Intent good = started(main, GoodDetailAty.class);
        assertEquals("2", good.getStringExtra("goods_id"));
        // A good from the bottom list opens its detail with goods_id alone, without the good_type
        // extra the block cells send.
        assertFalse(good.hasExtra("good_type"));
    }

    @Test
    public void readAnnouncement() { // J20
        MainAty main = start(MainAty.class, null);
        home(main).findViewById(R.id.ll_notice).performClick();
        WebAty web = follow(main, WebAty.class);
        // The web screen loads the announcement by its id; idleHttp lets the answer fill the title
        // and page body.
        waitFor(() -> count("announcementInfo {announcement_id=1}") == 1);
        idleHttp();
        assertEquals("配送时间调整通知", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data.contains("08:00 - 21:00"));
    }

    @Test
    public void claimCoupon() { // J21
        MainAty main = login("13800000001");
        home(main).findViewById(R.id.iv_coupons).performClick();
        // The dialog is shown only after the coupon list has been answered, so the test waits for
        // it to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("满50减5", ((TextView) d.findViewById(R.id.tv_coupons_0_condition)).getText().toString());
        assertEquals("满100减15", ((TextView) d.findViewById(R.id.tv_coupons_1_condition)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.ll_row_1).getVisibility()); // coupon 3 is held already
        // The list count is taken before the claim, because claiming closes the dialog and fetches
        // the list once more.
        int lists = count("Index/couponList");
        d.findViewById(R.id.tv_coupons_0_get).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> count("Index/couponList") == lists + 1);
        assertEquals("领取成功", toast());
        assertEquals(1, count("getCoupon {cou_id=1} -> 1"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.iv_close) != null).count()); // the silent refetch opens no dialog
    }

    @Test
    public void homeRules() throws Exception { // J12 without a fix; J15 other jump types; J17 unknown type; J21 logged out
        // Without the property no location is found, so neither the merchant lookup nor the index
        // request is made.
        System.clearProperty("amap.location");
        MainAty main = start(MainAty.class, null);
        idleHttp();
        assertEquals(0, count("getLocationMerchantId"));
        assertEquals(0, count("Index/index"));
        IndexFgt fgt = (IndexFgt) main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName());
        // An empty banner map and one with jump_type 4 are both passed to BannerIntent, and
        // neither one starts an activity.
        Map<String, String> banner = new HashMap<>();
        BannerIntent.doIntent(fgt, banner);
        banner.put("jump_type", "4");
        BannerIntent.doIntent(fgt, banner);
        assertNull(shadowOf(main).getNextStartedActivity());
        // a pull without a fix ends with the location error
        SwipeRefreshLayout srl = fgt.getView().findViewById(R.id.srl);
        pull(srl);
        // Three seconds of looper time pass so the failed location attempt can end the refresh.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(srl.isRefreshing());

        // Setting FIX brings the location back, so the next pull loads the home tab as usual.
        System.setProperty("amap.location", FIX);
        pull(fgt.getView().findViewById(R.id.srl));
        View v = home(main);
        assertEquals(View.GONE, v.findViewById(R.id.v_dot_red).getVisibility()); // no member: no unread messages
        v.findViewById(R.id.iv_coupons).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Claiming while logged out still reaches the server, which answers 0, and the screen
        // shows the login prompt as a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupons_2_get).performClick();
        waitFor(() -> count("getCoupon {cou_id=3} -> 0") == 1);
        idleHttp();
        assertEquals("请先登录", toast());

        // A category id with no matching type still gets a request, and its answer is shown only
        // as a toast.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("goods_type_id", "99");
        start(IndexClassifyAty.class, extras);
        waitFor(() -> count("goodsTypeIndex") == 1);
        idleHttp();
        assertEquals("分类不存在", toast());
    }
}
