package com.obtenex.user.good;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.dialog.Dialog;
import com.android.view.BannerPager;
import com.android.widget.BannerAdapter;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;


public class GoodJobsTest extends AppCase {

    /** J30: a recommended good on the home page opens with its carousel, prices, comments, text and collect state. */
    @Test
    public void viewNormalGood() {
        GoodDetailAty aty = openFromHome(R.id.mlv_bottom, 0, GoodDetailAty.class);
        assertTrue(lastLog("Index/goodsInfo").contains("goods_id=1"));
        assertTrue(lastLog("Article/getShareContent").contains("-> 1"));
        assertEquals(3, ((BannerAdapter<?>) ((BannerPager) aty.findViewById(R.id.banner)).getAdapter()).getRealCount());
        assertEquals("9.90", text(aty, R.id.tv_price));
        assertEquals("¥12.80", text(aty, R.id.tv_price_pass));
        assertEquals("销量  120", text(aty, R.id.tv_sale));
        assertEquals("红富士苹果 500g", text(aty, R.id.tv_good_name));
        assertEquals("10", text(aty, R.id.tv_cloud_bean));
        assertEquals("(1)", text(aty, R.id.tv_comment_count));
        assertEquals(1, count(aty, R.id.mlv_comment));
        WebView web = aty.findViewById(R.id.web_content);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("产地直采"));
        assertEquals("我要收藏", text(aty, R.id.cb_collect));
        assertEquals(View.GONE, aty.findViewById(R.id.ll_time_down).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.ll_group).getVisibility());
        // a pull reloads the good
        answered(aty::onSwipeRefresh, "Index/goodsInfo");
        assertEquals("9.90", text(aty, R.id.tv_price));
    }

    /** J35: 加入购物车 sends one piece of the good and shows the server's message. */
    @Test
    public void addToCart() {
        GoodDetailAty aty = openFromHome(R.id.mlv_bottom, 1, GoodDetailAty.class);
        click(aty, R.id.btn_add);
        waitFor(() -> "已加入购物车".equals(toast()));
        assertTrue(lastLog("Cart/addCart").contains("goods_id=2, num=1} -> 1"));
    }

    /** J36: the collect box collects and uncollects; a refused request puts the box back. */
    @Test
    public void collect() {
        MainAty main = home();
        GoodDetailAty aty = open(main, R.id.mlv_bottom, 0, GoodDetailAty.class);
        GoodDetailAty other = open(main, R.id.mlv_bottom, 0, GoodDetailAty.class);
        CheckBox box = aty.findViewById(R.id.cb_collect);
        answered(box::performClick, "Index/addCollect");
        assertTrue(box.isChecked());
        assertEquals("已收藏", box.getText().toString());
        // the second screen still shows it uncollected: its tap is refused and undone
        CheckBox stale = other.findViewById(R.id.cb_collect);
        answered(stale::performClick, "Index/addCollect");
        assertEquals("已收藏", toast());
        assertFalse(stale.isChecked());
        assertEquals("我要收藏", stale.getText().toString());

        answered(box::performClick, "Index/delCollect");
        assertFalse(box.isChecked());
        assertEquals("我要收藏", box.getText().toString());
        assertTrue(lastLog("Index/delCollect").endsWith("-> 1 已取消收藏"));
    }

    /** J37: the share sheet shares the invitation to WeChat; 取消 only closes it. */
    @Test
    public void share() {
        GoodDetailAty aty = openFromHome(R.id.mlv_bottom, 0, GoodDetailAty.class);
        click(aty, R.id.iv_share);
        Dialog sheet = (Dialog) ShadowDialog.getLatestDialog();
        sheet.contentView.findViewById(R.id.btn_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertNull(toast());

        click(aty, R.id.iv_share);
        sheet = (Dialog) ShadowDialog.getLatestDialog();
        sheet.contentView.findViewById(R.id.tv_wx).performClick();
        waitFor(() -> "分享成功".equals(toast()));
        assertFalse(sheet.isShowing());
    }

    /** J38: 查看全部 lists the good's comments 10 a page, counts the rows loaded; no comments show the empty view. */
    @Test
    public void allComments() throws Exception {
        JSONObject first = table("comments").get(0);
        for (int i = 0; i < 11; i++) {
            table("comments").add(new JSONObject(first.toString()).put("comment_id", "c" + i).put("comment_content", "好吃" + i));
        }
        MainAty main = home();
        GoodDetailAty detail = open(main, R.id.mlv_bottom, 0, GoodDetailAty.class);
        assertEquals("(12)", text(detail, R.id.tv_comment_count));
        click(detail, R.id.tv_look_comment);
        GoodCommentAty aty = follow(detail, GoodCommentAty.class);
        assertEquals("商品评价 (10)", text(aty, R.id.tv_title));
        offline(() -> loadMore(aty));
        answered(() -> loadMore(aty), "Index/commentList");
        assertTrue(lastLog("Index/commentList").contains("p=2"));
        assertEquals("商品评价 (12)", text(aty, R.id.tv_title));
        assertEquals(12, count(aty, R.id.lv_content));
        answered(aty::onSwipeRefresh, "Index/commentList");
        assertEquals(10, count(aty, R.id.lv_content));

        GoodDetailAty pear = open(main, R.id.mlv_bottom, 1, GoodDetailAty.class);
        click(pear, R.id.tv_look_comment);
        GoodCommentAty none = follow(pear, GoodCommentAty.class);
        assertEquals("商品评价 (0)", text(none, R.id.tv_title));
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
    }

    /** J33: the spike list shows a column per time slot, the first checked; a tap on a slot lists its spikes. */
    @Test
    public void spikeList() {
        GoodSeckillAty aty = openFromHome(R.id.mlv_good, 0, GoodSeckillAty.class);
        assertEquals("限时秒杀", text(aty, R.id.tv_title));
        assertEquals(View.GONE, aty.findViewById(R.id.rg_menu).getVisibility());
        AdapterView<?> menu = aty.findViewById(R.id.gv_menu);
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("1", ((Map<?, ?>) menu.getAdapter().getItem(0)).get("isCheck"));
        assertTrue(lastLog("Index/spikeListBody").contains("spike_time=" + slot(aty, 0) + ", p=1"));
        assertEquals(1, count(aty, R.id.mlv_content));

        answered(() -> row(aty, R.id.gv_menu, 1).performClick(), "Index/spikeListBody");
        assertTrue(lastLog("Index/spikeListBody").contains("spike_time=" + slot(aty, 1)));
        assertEquals(3, count(aty, R.id.mlv_content));
        // loading past the end keeps the slot's rows; another slot then shows its own rows only
        answered(() -> loadMore(aty), "Index/spikeListBody");
        assertTrue(lastLog("Index/spikeListBody").contains("p=2"));
        assertEquals(3, count(aty, R.id.mlv_content));
        answered(() -> row(aty, R.id.gv_menu, 2).performClick(), "Index/spikeListBody");
        assertEquals(1, count(aty, R.id.mlv_content));
        assertEquals("1.50", text(row(aty, R.id.mlv_content, 0), R.id.tv_price).replace("¥ ", ""));
    }

    /** J33 without time slots: the radio tabs stay, styled, send 12:00, and a tab tap reloads. */
    @Test
    public void spikeListWithoutSlots() throws Exception {
        MainAty main = home();
        table("spikes").clear();
        GoodSeckillAty aty = open(main, R.id.mlv_good, 0, GoodSeckillAty.class);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.rg_menu).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.gv_menu).getVisibility());
        assertTrue(lastLog("Index/spikeListBody").contains("spike_time=12:00, p=1"));
        Spanned label = (Spanned) ((TextView) aty.findViewById(R.id.rb_doing)).getText();
        AbsoluteSizeSpan span = label.getSpans(0, label.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(5, label.getSpanEnd(span));
        answered(() -> click(aty, R.id.rb_doing), "Index/spikeListBody");
    }

    /** J31, J115: a spike opens at its spike price with a countdown to its end; ended or future spikes show 00. */
    @Test
    public void spikeGood() throws Exception {
        GoodSeckillAty list = openFromHome(R.id.mlv_good, 0, GoodSeckillAty.class);
        answered(() -> row(list, R.id.gv_menu, 1).performClick(), "Index/spikeListBody");
        row(list, R.id.mlv_content, 0).performClick();
        GoodDetailAty aty = follow(list, GoodDetailAty.class);
        assertTrue(lastLog("Index/spikeGoodsInfo").contains("spike_id=2} -> 1"));
        assertEquals("5.90", text(aty, R.id.tv_price));
        assertEquals(View.GONE, aty.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.ll_group).getVisibility());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.ll_time_down).getVisibility());
        long left = Long.parseLong(table("spikes").get(1).getString("end_time")) - System.currentTimeMillis() / 1000;
        long shown = countdown(aty);
        assertTrue(shown >= left - 1 && shown <= left + 10);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countdown(aty) < shown);

        for (int slot : new int[]{0, 2}) {
            answered(() -> row(list, R.id.gv_menu, slot).performClick(), "Index/spikeListBody");
            row(list, R.id.mlv_content, 0).performClick();
            GoodDetailAty out = follow(list, GoodDetailAty.class);
            assertEquals(0, countdown(out));
            if (slot == 0) { // an ended spike's countdown stops
                ((TextView) out.findViewById(R.id.tv_second)).setText("09");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                assertEquals("09", text(out, R.id.tv_second));
            }
        }
    }

    /** J34: the group-buy list pages on, and shows its empty view when no group buy runs. */
    @Test
    public void groupList() throws Exception {
        GoodGroupAty aty = openFromHome(R.id.mlv_good, 1, GoodGroupAty.class);
        assertEquals("团购列表", text(aty, R.id.tv_title));
        assertEquals(3, count(aty, R.id.lv_content));
        answered(() -> loadMore(aty), "Index/groupBuyList");
        assertTrue(lastLog("Index/groupBuyList").contains("p=2"));
        assertEquals(3, count(aty, R.id.lv_content));
        table("group_buys").clear();
        answered(aty::onSwipeRefresh, "Index/groupBuyList");
        assertEquals(0, count(aty, R.id.lv_content));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.ll_empty).getVisibility());
    }

    /** J32: a group buy opens at its group price with its open groups and 参与拼团. */
    @Test
    public void groupGood() {
        GoodGroupAty list = openFromHome(R.id.mlv_good, 1, GoodGroupAty.class);
        row(list, R.id.lv_content, 0).performClick();
        GoodDetailAty aty = follow(list, GoodDetailAty.class);
        assertTrue(lastLog("Index/groupBuyInfo").contains("group_buy_id=1} -> 1"));
        assertEquals("9.90", text(aty, R.id.tv_price));
        assertEquals(View.GONE, aty.findViewById(R.id.btn_add).getVisibility());
        assertEquals("参与拼团", text(aty, R.id.btn_bug));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.ll_group).getVisibility());
        assertEquals("2人在拼团，可直接参与", text(aty, R.id.tv_groud_count));
        assertEquals(2, count(aty, R.id.mlv_group));
        assertTrue(countdown(aty) > 6 * 86400);
    }

    /** J39: the picture of a url is shown full screen. */
    @Test
    public void zoomPicture() {
        Bundle extras = new Bundle();
        extras.putString("url", "http://mall.example/pic/after-sale-1.png");
        ImageZoomAty aty = start(ImageZoomAty.class, extras);
        assertEquals("图片查看", text(aty, R.id.tv_title));
        waitFor(() -> ((ImageView) aty.findViewById(R.id.phoneView)).getDrawable() != null);
    }

    // ------------------------------------------------------------------ helpers

    private MainAty home() {
        MainAty main = login("13800000001");
        waitFor(() -> count(main, R.id.mlv_bottom) > 0 && count(main, R.id.mlv_good) > 1);
        return main;
    }

    /** From the home page: a tap on row i of a goods list (mlv_bottom) or on the picture of a spike/group row (mlv_good). */
    private <T extends Activity> T openFromHome(int listId, int i, Class<T> cls) {
        return open(home(), listId, i, cls);
    }

    private <T extends Activity> T open(MainAty main, int listId, int i, Class<T> cls) {
        View row = row(main, listId, i);
        (listId == R.id.mlv_good ? row.findViewById(R.id.iv_pic) : row).performClick();
        return follow(main, cls);
    }

    private View row(Activity aty, int listId, int i) {
        AdapterView<?> list = aty.findViewById(listId);
        return list.getAdapter().getView(i, null, list);
    }

    private int count(Activity aty, int listId) {
        AdapterView<?> list = aty.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String slot(GoodSeckillAty aty, int i) {
        return (String) ((Map<?, ?>) ((AdapterView<?>) aty.findViewById(R.id.gv_menu)).getAdapter().getItem(i)).get("spike_time");
    }

    /** The countdown shown, in seconds. */
    private static long countdown(GoodDetailAty aty) {
        return Long.parseLong(text(aty, R.id.tv_hour)) * 3600 + Long.parseLong(text(aty, R.id.tv_minute)) * 60
                + Long.parseLong(text(aty, R.id.tv_second));
    }

    /** Runs action and waits until the stand-in has answered one more request of route and the answer is shown. */
    private void answered(Runnable action, String route) {
        long before = mall.log().stream().filter(l -> l.contains(route)).count();
        action.run();
        waitFor(() -> mall.log().stream().filter(l -> l.contains(route)).count() > before);
        idleHttp();
    }

    private String lastLog(String route) {
        List<String> log = mall.log();
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i).contains(" " + route + " ")) return log.get(i);
        fail("no " + route);
        return null;
    }

    /** Scrolls aty's list in srl to its end and drags it on up, as a user asks for more. */
    private static void loadMore(Activity aty) {
        ViewGroup srl = aty.findViewById(R.id.srl);
        loadMore(srl, srl.getChildAt(1));
    }
}
