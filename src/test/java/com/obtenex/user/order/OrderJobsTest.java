/*
 * Drives the order screens of three kinds, normal (0), spike (2) and group (3), from the Mine tab
 * under Robolectric. It covers lists by status, detail, paying, cancelling, deleting, confirming
 * receipt, commenting and after-sales. The kind number indexes ENTRY and CONTROLLER, so orders()
 * taps the right entry and log checks build routes such as SpikeOrder/orderList. place creates
 * unpaid orders through the app's API before a job. The UI is then driven with orders, row,
 * buttons and answer, and outcomes are read from mall.log() through count, asked and logged. Tab
 * indexes are 0 all, 1 unpaid, 2 待接单, 3 待发货, 4 待收货, 5 待评价 and 6 after-sale.
 */
package com.obtenex.user.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.adapter.FragmentAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.entity.Body;
import com.obtenex.user.main.MainAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** J58–J70, J114: orders, after-sales and comments of the three order kinds (normal, spike, group). */
public class OrderJobsTest extends AppCase {
    /**
     * Both arrays are indexed by kind: kind 2 taps tv_skill_order and its routes start with
     * SpikeOrder. The tests pass only 0, 2 and 3.
     */
    static final int[] ENTRY = {R.id.tv_order_normal, 0, R.id.tv_skill_order, R.id.tv_group_order};
    static final String[] CONTROLLER = {"Order", "", "SpikeOrder", "GroupBuyOrder"};

    /** Mine › the order entry of kind (0, 2, 3) › the tab. */
    MineOrderAty orders(MainAty main, int kind, int tab) {
        ((RadioGroup) main.findViewById(R.id.rg_menu)).check(R.id.rb_mine);
        // Idles after switching to the Mine tab so its view exists before ENTRY[kind] is tapped.
        // The idle after setCurrentItem lets the chosen tab load its list.
        idleHttp();
        click(main, ENTRY[kind]);
        MineOrderAty aty = follow(main, MineOrderAty.class);
        ((ViewPager) aty.findViewById(R.id.vp)).setCurrentItem(tab);
        idleHttp();
        return aty;
    }

    static ListView list(MineOrderAty aty) {
        ViewPager vp = aty.findViewById(R.id.vp);
        // The pager's adapter is a FragmentAdapter, and the current page's fragment view holds
        // lv_content, so list always follows the tab on screen.
        return ((FragmentAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.lv_content);
    }

    static View row(MineOrderAty aty, int i) {
        ListView lv = list(aty);
        // A fresh row with no recycled view, built from current adapter data.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A hidden TextView yields an empty string, so state and button checks see only what is on
        // screen.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /** The visible buttons of a row or the detail, left to right. */
    static String buttons(View v) {
        // Joins the five button slots left to right, hidden ones giving empty strings; trimming
        // and collapsing runs of spaces leave single-spaced labels. For example, "", 申请售后, "",
        // 联系TA, "" becomes "申请售后 联系TA". A view may lack tv_stroke_middle, hence the null check.
        return (text(v, R.id.tv_stroke_gray) + " " + text(v, R.id.tv_stroke_left) + " "
                + (v.findViewById(R.id.tv_stroke_middle) == null ? "" : text(v, R.id.tv_stroke_middle)) + " "
                + text(v, R.id.tv_stroke_right) + " " + text(v, R.id.tv_solid)).trim().replaceAll(" +", " ");
    }

    /** Presses the button of that label in the dialog just shown. */
    protected static void answer(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The newest dialog must still be showing. press returns false when no Button has the
        // label, which fails the assertion.
        assertTrue(d.isShowing());
        assertTrue(press(d.getWindow().getDecorView(), label));
    }

    private static boolean press(View v, String label) {
        // Only Buttons match, so a TextView with the same text is skipped. The first match in
        // depth-first order is clicked, and true is passed up the recursion.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (press(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    int count(String route) {
        // Spaces on both sides keep " Order/orderList " from matching a SpikeOrder/orderList line,
        // where the character before "Order" is a letter.
        return (int) mall.log().stream().filter(l -> l.contains(" " + route + " ")).count();
    }

    boolean asked(String route, String field) {
        // True if any logged request of route also contains field, for example type=8.
        return mall.log().stream().anyMatch(l -> l.contains(" " + route + " ") && l.contains(field));
    }

    protected String logged(String route) {
        // Newest line first. It returns null instead of failing, so waitFor can poll it until the
        // request appears.
        for (int i = mall.log().size() - 1; i >= 0; i--) if (mall.log().get(i).contains(" " + route + " ")) return mall.log().get(i);
        return null;
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Picks a picture through the grid's "add" cell, the picker handing back a PNG. */
    void addPicture(Activity aty) throws Exception {
        // Writes an 8x8 PNG and points image.selector.file at it. The add cell is the adapter's
        // last position, so after one picture the grid holds 2 items: the picture and the add
        // cell.
        File png = tmp.newFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        System.setProperty("image.selector.file", png.getAbsolutePath());
        android.widget.GridView g = aty.findViewById(R.id.mgv_content);
        g.getAdapter().getView(g.getAdapter().getCount() - 1, null, g).performClick();
    }

    static String title(Activity aty) {
        return ((TextView) aty.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The first row showing that state. */
    static View rowOf(MineOrderAty aty, String state) {
        // Rebuilds rows while searching, and throws AssertionError with the state when no row
        // shows it.
        for (int i = 0; i < list(aty).getAdapter().getCount(); i++) {
            if (text(row(aty, i), R.id.tv_order_state).equals(state)) return row(aty, i);
        }
        throw new AssertionError("no row " + state);
    }

    /** Places an unpaid order of kind as the buy screens do (their jobs are tested elsewhere). */
    String place(int kind, String address) {
        // The success callback pulls order_id out of the answer's data. A failure sets nothing, so
        // waitFor never sees an id.
        String[] id = new String[1];
        OnHttpListener l = new OnHttpListener() {
            public void onHttpSucceed(HttpResponse r) {
                id[0] = JsonParser.parseJSONObject(JsonParser.parseJSONObject(Body.class, r.body()).getData()).get("order_id");
            }

            public void onHttpFailure(HttpResponse r) {
            }
        };
        // Each kind places its order through its own API class; the tests pass address "1" for
        // account 13800000001 and "2" for 13800000002.
        if (kind == 0) new Order().addDirectOrder("1", "1", "1", address, "即时配送", "", "0", "", l);
        if (kind == 2) new Spike().addOrder("2", "1", address, "", "0", "", l);
        if (kind == 3) new Group().addOrder("1", "1", address, "", "0", "", "", l);
        waitFor(() -> id[0] != null);
        return id[0];
    }

    @Test // J58
    public void viewOrdersByKindAndStatus() {
        MainAty main = login("13800000002");
        MineOrderAty all = orders(main, 0, 0);
        assertEquals("普通订单", title(all));
        // Account 13800000002 has five normal orders in the all tab.
        assertEquals(5, list(all).getAdapter().getCount());
        View r = row(all, 0);
        // Digits are removed so only the 订单号: label is compared and the order number is not
        // pinned.
        assertEquals("订单号:", text(r, R.id.tv_order_sn).replaceAll("\\d", ""));
        assertEquals("待发货 申请售后 联系TA", text(r, R.id.tv_order_state) + " " + buttons(r));
        assertEquals("¥ 24.80", text(r, R.id.tv_sum_price));
        assertEquals(1, ((ListView) r.findViewById(R.id.mlv_content)).getAdapter().getCount());
        assertEquals("待收货 申请售后 联系TA 确认收货", text(row(all, 1), R.id.tv_order_state) + " " + buttons(row(all, 1)));
        assertEquals(2, ((ListView) row(all, 1).findViewById(R.id.mlv_content)).getAdapter().getCount());
        // The row under review shows its state in tv_audit_state rather than tv_order_state.
        assertEquals("审核中 取消售后 联系TA", text(row(all, 2), R.id.tv_audit_state) + " " + buttons(row(all, 2)));
        assertEquals("售后完成 删除订单 联系TA", text(row(all, 3), R.id.tv_order_state) + " " + buttons(row(all, 3)));
        assertEquals("已完成 删除订单", text(row(all, 4), R.id.tv_order_state) + " " + buttons(row(all, 4)));
        ((ViewPager) all.findViewById(R.id.vp)).setCurrentItem(6); // 售后: 4, 5 and 9
        idleHttp();
        // The after-sale tab shows 2 normal orders and asks orderList with type=8.
        assertEquals(2, list(all).getAdapter().getCount());
        assertTrue(asked("Order/orderList", "type=8"));

        for (int kind : new int[]{2, 3}) {
            MineOrderAty aty = orders(main, kind, 3); // 待发货
            assertEquals(kind == 2 ? "秒杀订单" : "团购订单", title(aty));
            assertEquals(1, list(aty).getAdapter().getCount());
            // For spike and group orders, tab 3 is requested with type=2.
            assertTrue(asked(CONTROLLER[kind] + "/orderList", "type=2"));
            assertEquals("待发货", text(row(aty, 0), R.id.tv_order_state));
        }
    }

    @Test // J59, J64, J69, J65 from the detail
    public void viewDetailCallMerchantAndNegotiation() {
        MainAty main = login("13800000002");
        MineOrderAty all = orders(main, 0, 0);
        row(all, 0).performClick();
        OrderDetailAty d = follow(all, OrderDetailAty.class);
        View v = d.getWindow().getDecorView();
        assertEquals("待发货 申请售后 联系TA", text(v, R.id.tv_order_state) + " " + buttons(v));
        // Name and phone are separated by four spaces, and the phone is masked.
        assertEquals("李四    138****0002", text(v, R.id.tv_name_tel));
        assertEquals("浙江省 杭州市 西湖区 黄龙体育中心黄龙路1号2幢202", text(v, R.id.tv_address));
        assertEquals("即时配送", text(v, R.id.tv_deliver_time));
        // 19.80 for the goods plus 5.00 delivery gives the 24.80 total.
        assertEquals("¥ 19.80 ¥5.00 ¥24.80", text(v, R.id.tv_real_sum_price) + " " + text(v, R.id.tv_send_single_price) + " " + text(v, R.id.tv_end_price));
        assertEquals("支付方式：钱包支付", text(v, R.id.tv_pay_way));
        assertEquals("请尽快送达", text(v, R.id.tv_remark));
        assertEquals("", text(v, R.id.tv_order_send_time)); // not shipped: hidden
        assertEquals(1, ((ListView) d.findViewById(R.id.mvl_good)).getAdapter().getCount());

        click(d, R.id.tv_stroke_right); // 联系TA
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        row(all, 2).performClick(); // 204, under review
        OrderDetailAty review = follow(all, OrderDetailAty.class);
        // The negotiation link opens the record of that order's after-sale request.
        click(review, R.id.tv_negotiation);
        NegotiationRecordAty n = follow(review, NegotiationRecordAty.class);
        assertEquals("协商历史", title(n));
        View nv = n.getWindow().getDecorView();
        assertEquals("商品质量问题 李四 13800000002", text(nv, R.id.tv_reason) + " " + text(nv, R.id.tv_name) + " " + text(nv, R.id.tv_tel));
        assertEquals("浙江省 杭州市 西湖区 黄龙体育中心黄龙路1号2幢202", text(nv, R.id.tv_address));
        android.widget.GridView pics = n.findViewById(R.id.mgv_content);
        pics.getAdapter().getView(0, null, pics).performClick();
        // Tapping a proof picture starts a viewer whose url extra is the picture's address.
        assertEquals("http://mall.example/pic/after-sale-1.png", shadowOf(n).getNextStartedActivity().getStringExtra("url"));
        click(n, R.id.iv_back);
        // iv_back finishes the record screen.
        assertTrue(n.isFinishing());
        click(d, R.id.tv_stroke_left); // 申请售后
        AfterSaleTypeAty type = follow(d, AfterSaleTypeAty.class);
        assertEquals("选择售后类型", title(type));
        // The type chooser lists the order's single goods line.
        assertEquals(1, ((ListView) type.findViewById(R.id.mlv_content)).getAdapter().getCount());

        row(all, 0).findViewById(R.id.tv_stroke_right).performClick(); // the row's 联系TA
        assertEquals("tel:4008001234", shadowOf(all).getNextStartedActivity().getDataString());
        MineOrderAty spike = orders(main, 2, 0);
        row(spike, 0).performClick();
        OrderDetailAty sd = follow(spike, OrderDetailAty.class);
        // A spike order's detail hides the delivery-time row.
        assertEquals(View.GONE, sd.findViewById(R.id.ll_deliver_time).getVisibility());
        assertTrue(logged("SpikeOrder/orderInfo").endsWith("-> 1 操作成功"));
        // Opening the spike order's negotiation record asks SpikeOrder/orderInfo once more, so the
        // count grows by exactly one.
        int asked = count("SpikeOrder/orderInfo");
        click(sd, R.id.tv_negotiation); // 213, its after-sale done
        assertEquals("收到商品破损", text(follow(sd, NegotiationRecordAty.class).getWindow().getDecorView(), R.id.tv_reason));
        assertEquals(asked + 1, count("SpikeOrder/orderInfo"));
        click(sd, R.id.iv_back);
        assertTrue(sd.isFinishing());
    }

    @Test // J60: Alipay and WeChat answer unpaid, the wallet pays, for each kind
    public void payLater() {
        MainAty main = login("13800000001");
        for (int kind : new int[]{0, 2, 3}) {
            // A fresh unpaid order is placed for each kind, and row 0 of the unpaid tab is then
            // paid.
            place(kind, "1");
            MineOrderAty unpaid = orders(main, kind, 1);
            View r = row(unpaid, 0);
            // An unpaid row offers 取消订单 in tv_stroke_right and 立即支付 in tv_solid.
            assertEquals("取消订单 立即支付", buttons(r));
            r.findViewById(R.id.tv_solid).performClick();
            OrderPayAty pay = follow(unpaid, OrderPayAty.class);
            assertEquals("订单支付", title(pay));
            ListView ways = pay.findViewById(R.id.lv_way);
            if (kind == 0) {
                // The total first reads ¥14.90; after points are ticked on and off it reads ¥
                // 14.90, with a space.
                assertEquals("¥14.90", ((TextView) pay.findViewById(R.id.tv_sum_price)).getText().toString());
                click(pay, R.id.cb_integral);
                click(pay, R.id.cb_integral);
                assertEquals("¥ 14.90", ((TextView) pay.findViewById(R.id.tv_sum_price)).getText().toString());
                // Ways 1 and 2 each end in a Pay/findPayResult query. Its unpaid answer toasts
                // 支付失败 and leaves the pay screen open.
                for (int way : new int[]{1, 2}) {
                    int asked = count("Pay/findPayResult");
                    ways.getAdapter().getView(way, null, ways).performClick();
                    click(pay, R.id.btn_bug);
                    waitFor(() -> count("Pay/findPayResult") > asked);
                    idleHttp();
                    assertEquals("支付失败", toast());
                    assertFalse(pay.isFinishing());
                }
                // The WeChat parameter request carries type=5.
                assertTrue(logged("Pay/getWXParam").contains("type=5"));
                // Normal orders switch to way 0; spike and group orders go straight to the submit
                // below.
                ways.getAdapter().getView(0, null, ways).performClick();
            }
            request(() -> click(pay, R.id.btn_bug));
            // Each kind's balancePay route answers 1 支付成功, and the pay screen then finishes.
            assertTrue(logged(CONTROLLER[kind] + "/balancePay").endsWith("-> 1 支付成功"));
            assertEquals("支付成功", toast());
            assertTrue(pay.isFinishing());
            ((ViewPager) unpaid.findViewById(R.id.vp)).setCurrentItem(2); // 待接单
            idleHttp();
            // The paid order appears under 待接单 with just a cancel button.
            assertEquals("待接单 取消订单", text(row(unpaid, 0), R.id.tv_order_state) + " " + buttons(row(unpaid, 0)));
        }
    }

    @Test // J58: a load-more that failed is asked again
    public void pageOnAfterFailure() {
        MainAty main = login("13800000001");
        // Eleven unpaid orders make two pages: 10 rows and then 1.
        for (int i = 0; i < 11; i++) place(0, "1");
        MineOrderAty unpaid = orders(main, 0, 1);
        ListView lv = list(unpaid);
        assertEquals(10, lv.getAdapter().getCount());
        // The first load-more fails while offline. The second must ask for p=2 again, and ends
        // with 11 rows.
        offline(() -> loadMore((View) lv.getParent(), lv));
        request(() -> loadMore((View) lv.getParent(), lv));
        assertTrue(logged("Order/orderList").contains("p=2"));
        assertEquals(11, lv.getAdapter().getCount());
    }

    @Test // J114, J61, J63 on the detail
    public void countdownCancelAndDeleteOnDetail() {
        MainAty main = login("13800000001");
        place(0, "1");
        MineOrderAty unpaid = orders(main, 0, 1);
        row(unpaid, 0).performClick();
        OrderDetailAty d = follow(unpaid, OrderDetailAty.class);
        TextView down = d.findViewById(R.id.tv_down_time);
        assertEquals("取消订单 立即支付", buttons(d.getWindow().getDecorView()));
        assertEquals("支付方式：未支付", ((TextView) d.findViewById(R.id.tv_pay_way)).getText().toString());
        // After 2 seconds the countdown reads 00:28 or 00:29 plus seconds, and the view stays
        // disabled while counting.
        shadowOf(d.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(down.getText().toString(), down.getText().toString().matches("00:2[89]:[0-5]\\d"));
        assertFalse(down.isEnabled());
        // 31 minutes later the count has stopped at 00:00:00 and the view is enabled.
        shadowOf(d.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("00:00:00", down.getText().toString());
        assertTrue(down.isEnabled());

        click(d, R.id.tv_stroke_right);
        // 否 leaves the order as it is. 是, on the second tap, sends Order/cancelOrder and the state
        // becomes 已取消.
        answer("否");
        click(d, R.id.tv_stroke_right);
        answer("是");
        waitFor(() -> logged("Order/cancelOrder") != null);
        idleHttp();
        assertEquals("已取消", ((TextView) d.findViewById(R.id.tv_order_state)).getText().toString());
        // A cancelled order offers 删除订单 in tv_stroke_gray; once the delete is answered, the detail
        // finishes.
        click(d, R.id.tv_stroke_gray);
        answer("是");
        waitFor(() -> logged("Order/deleteOrder") != null);
        idleHttp();
        assertTrue(logged("Order/deleteOrder").endsWith("-> 1 订单已删除"));
        assertTrue(d.isFinishing());
        // unpaid is finished so orders() opens a new list screen; the all tab is empty because the
        // only placed order was deleted.
        unpaid.finish();
        assertEquals(0, list(orders(main, 0, 0)).getAdapter().getCount());
    }

    @Test // J61, J63 from the rows of spike and group orders, J63 on their detail
    public void cancelAndDeleteFromRows() {
        MainAty main = login("13800000002");
        for (int kind : new int[]{2, 3}) {
            // Account 13800000002 places with address "2".
            place(kind, "2");
            MineOrderAty unpaid = orders(main, kind, 1);
            row(unpaid, 0).findViewById(R.id.tv_stroke_right).performClick();
            answer("是");
            waitFor(() -> logged(CONTROLLER[kind] + "/cancelOrder") != null);
            idleHttp();
            // The cancelled order leaves the unpaid tab, which is empty again.
            assertEquals(0, list(unpaid).getAdapter().getCount());

            MineOrderAty after = orders(main, kind, 6); // 售后: the seeded 9
            rowOf(after, "售后完成").findViewById(R.id.tv_stroke_gray).performClick();
            answer("是");
            waitFor(() -> logged(CONTROLLER[kind] + "/deleteOrder") != null);
            idleHttp();
            // Deleting the finished after-sale order empties that tab.
            assertEquals(0, list(after).getAdapter().getCount());
            MineOrderAty all = orders(main, kind, 0);
            // The order cancelled above is deleted from its detail. request waits for the answer,
            // after which the detail finishes.
            rowOf(all, "已取消").performClick();
            OrderDetailAty d = follow(all, OrderDetailAty.class);
            click(d, R.id.tv_stroke_gray);
            request(() -> answer("是"));
            assertTrue(d.isFinishing());
        }
    }

    @Test // J62, J70 for each kind
    public void confirmReceiptAndComment() throws Exception {
        MainAty main = login("13800000002");
        for (int kind : new int[]{0, 2, 3}) {
            MineOrderAty receive = orders(main, kind, 4); // 待收货
            // Each kind has one order awaiting receipt, and its tv_solid is 确认收货.
            assertEquals(1, list(receive).getAdapter().getCount());
            row(receive, 0).findViewById(R.id.tv_solid).performClick();
            answer("是");
            waitFor(() -> logged(CONTROLLER[kind] + "/commitOrder") != null);
            idleHttp();
            // After confirming, the order leaves the 待收货 tab.
            assertEquals(0, list(receive).getAdapter().getCount());
            ((ViewPager) receive.findViewById(R.id.vp)).setCurrentItem(5); // 待评价
            idleHttp();
            // The confirmed order moves to 待评价, where tv_solid is 去评价.
            assertEquals("申请售后 联系TA 去评价", buttons(row(receive, 0)));
            row(receive, 0).findViewById(R.id.tv_solid).performClick();
            CommentAty c = follow(receive, CommentAty.class);
            if (kind == 0) {
                RatingBar level = c.findViewById(R.id.rating_level);
                // The form is checked in order: overall rating, content, logistics rating, service
                // rating. Each zero rating is refused with its own toast. A rating of 3 reads 还不错
                // and 1 reads 很差.
                level.setRating(0);
                click(c, R.id.tv_menu);
                assertEquals("评分错误", toast());
                level.setRating(3);
                assertEquals("还不错", ((TextView) c.findViewById(R.id.tv_comment_level)).getText().toString());
                click(c, R.id.tv_menu);
                assertEquals("评价内容为空", toast());
                type(c, R.id.et_content, "很新鲜");
                ((RatingBar) c.findViewById(R.id.rating_logistics)).setRating(0);
                click(c, R.id.tv_menu);
                assertEquals("物流评分错误", toast());
                ((RatingBar) c.findViewById(R.id.rating_logistics)).setRating(4);
                ((RatingBar) c.findViewById(R.id.rating_service)).setRating(0);
                click(c, R.id.tv_menu);
                assertEquals("服务评分错误", toast());
                ((RatingBar) c.findViewById(R.id.rating_service)).setRating(1);
                assertEquals("很差", ((TextView) c.findViewById(R.id.tv_service_level)).getText().toString());
                addPicture(c);
                // With one picture added, the grid holds the picture plus the add cell.
                assertEquals(2, ((android.widget.GridView) c.findViewById(R.id.mgv_content)).getAdapter().getCount());
            } else {
                type(c, R.id.et_content, "不错");
            }
            request(() -> click(c, R.id.tv_menu));
            String line = logged(CONTROLLER[kind] + "/commentOrder");
            assertTrue(line, line.endsWith("-> 1 评价成功"));
            // For normal orders, the commentOrder line carries score=3, logistics_score=4,
            // service_score=1 and the picture under comment_pic[0].
            if (kind == 0) assertTrue(line, line.contains(" score=3,") && line.contains("logistics_score=4, service_score=1} files[comment_pic[0]]"));
            CommentSucceedAty s = follow(c, CommentSucceedAty.class);
            // A successful comment opens the success screen and finishes the form; tv_finish
            // closes the success screen.
            assertTrue(c.isFinishing());
            assertEquals("评价成功", title(s));
            click(s, R.id.tv_finish);
            assertTrue(s.isFinishing());
        }
    }

    @Test // J65, J66 for each kind (a spike or group refund goes to its own endpoint), J68 from the row
    public void refundOnlyAndCancel() throws Exception {
        MainAty main = login("13800000002");
        for (int kind : new int[]{0, 2, 3}) {
            MineOrderAty ship = orders(main, kind, 3); // 待发货
            // On a 待发货 row, tv_stroke_left is 申请售后.
            row(ship, 0).findViewById(R.id.tv_stroke_left).performClick();
            AfterSaleTypeAty type = follow(ship, AfterSaleTypeAty.class);
            click(type, R.id.rl_return_price);
            ReturnPriceAty ret = follow(type, ReturnPriceAty.class);
            assertEquals("仅退款", title(ret));
            ViewGroup box = (ViewGroup) ret.findViewById(R.id.mlv_content).getParent(); // past the goods' own tv_price
            // The refund box is the third child of the goods list's parent. A normal order refunds
            // its 24.80 total, and spike and group orders 14.90.
            assertEquals(kind == 0 ? "24.80" : "14.90", ((TextView) box.getChildAt(2).findViewById(R.id.tv_price)).getText().toString());
            // Opening the form loads the reasons through the kind's afterSaleMoneyReason route.
            assertNotNull(logged(CONTROLLER[kind] + "/afterSaleMoneyReason"));
            if (kind == 0) {
                // The normal order's form is checked in order: remark, then proof picture.
                click(ret, R.id.tv_menu);
                assertEquals("退款说明为空", toast());
                type(ret, R.id.et_remark, "不新鲜");
                click(ret, R.id.tv_menu);
                assertEquals("请上传凭证", toast());
                click(ret, R.id.tv_reason);
                // The reason dialog lists four reasons; position 2 is 不想要了, which is later sent as
                // after_sale_reason.
                ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
                assertEquals(4, reasons.getAdapter().getCount());
                reasons.getAdapter().getView(2, null, reasons).performClick();
                assertEquals("不想要了", ((TextView) ret.findViewById(R.id.tv_reason)).getText().toString());
            }
            type(ret, R.id.et_remark, "不新鲜");
            addPicture(ret);
            // request waits for the afterSaleTwo answer before its log line is read.
            request(() -> click(ret, R.id.tv_menu));
            String line = logged(CONTROLLER[kind] + "/afterSaleTwo");
            assertTrue(line, line != null && line.endsWith("-> 1 申请已提交，请等待审核"));
            assertTrue(line, line.contains("files[after_sale_picture[0]]"));
            if (kind == 0) assertTrue(line, line.contains("after_sale_reason=不想要了, ask_return_price=24.80"));
            assertEquals("申请已提交，请等待审核", toast());
            // A submitted request finishes both the refund form and the type chooser behind it.
            assertTrue(ret.isFinishing() && type.isFinishing());

            MineOrderAty after = orders(main, kind, 6); // 售后
            // On a row with a pending refund, tv_stroke_left is 取消售后. Once it is answered, the
            // after-sale tab keeps 2 normal rows, or 1 spike or group row.
            rowOf(after, "申请售后中-仅退款").findViewById(R.id.tv_stroke_left).performClick(); // 取消售后
            waitFor(() -> logged(CONTROLLER[kind] + "/cancelAfterSale") != null);
            idleHttp();
            assertTrue(logged(CONTROLLER[kind] + "/cancelAfterSale").endsWith("-> 1 已取消售后"));
            assertEquals(kind == 0 ? 2 : 1, list(after).getAdapter().getCount()); // back to 待发货
        }
    }

    @Test // J67 for each kind
    public void returnGoodsAndRefund() throws Exception {
        MainAty main = login("13800000002");
        for (int kind : new int[]{0, 2, 3}) {
            MineOrderAty receive = orders(main, kind, 4); // 待收货
            // On a 待收货 row, tv_stroke_left is 申请售后, and 退货退款 leads to the return form.
            row(receive, 0).findViewById(R.id.tv_stroke_left).performClick();
            AfterSaleTypeAty type = follow(receive, AfterSaleTypeAty.class);
            click(type, R.id.rl_return_good_price);
            ReturnGoodPriceAty ret = follow(type, ReturnGoodPriceAty.class);
            assertEquals("退货退款", title(ret));
            // Opening the form loads the reasons through the kind's afterSaleGoodsReason route.
            assertNotNull(logged(CONTROLLER[kind] + "/afterSaleGoodsReason"));
            type(ret, R.id.et_remark, "破损");
            click(ret, R.id.tv_menu);
            // With a remark typed but no picture, submitting is refused with 请上传凭证.
            assertEquals("请上传凭证", toast());
            addPicture(ret);
            request(() -> click(ret, R.id.tv_menu));
            // The afterSaleOne line ends with the uploaded file field followed by the success
            // answer.
            assertTrue(logged(CONTROLLER[kind] + "/afterSaleOne").endsWith("files[after_sale_picture[0]] -> 1 申请已提交，请等待审核"));
            assertTrue(ret.isFinishing() && type.isFinishing());
            // The new return request shows as 审核中 in the after-sale tab.
            assertEquals("审核中", text(rowOf(orders(main, kind, 6), "申请售后中-退款退货"), R.id.tv_audit_state));
        }
    }

    @Test // J68 on the detail: 取消售后 and 联系TA of an order under review
    public void cancelAfterSaleOnDetail() {
        MainAty main = login("13800000002");
        MineOrderAty after = orders(main, 0, 6);
        rowOf(after, "申请售后中-退款退货").performClick();
        OrderDetailAty d = follow(after, OrderDetailAty.class);
        View v = d.getWindow().getDecorView();
        // On a detail under review, tv_stroke_middle is 联系TA and tv_solid is 取消售后.
        assertEquals("申请售后中-退款退货 联系TA 取消售后", text(v, R.id.tv_order_state) + " " + buttons(v));
        click(d, R.id.tv_stroke_middle);
        assertEquals("tel:4008001234", shadowOf(d).getNextStartedActivity().getDataString());
        click(d, R.id.tv_solid);
        // Cancelling the after-sale returns the order to 待收货, and the detail redraws its state and
        // buttons in place.
        waitFor(() -> logged("Order/cancelAfterSale") != null);
        idleHttp();
        assertEquals("待收货 申请售后 联系TA 确认收货", text(v, R.id.tv_order_state) + " " + buttons(v));
        // tv_solid now confirms receipt; after 是 the state becomes 待评价.
        click(d, R.id.tv_solid);
        answer("是");
        waitFor(() -> logged("Order/commitOrder") != null);
        idleHttp();
        assertEquals("待评价", text(v, R.id.tv_order_state));
        click(d, R.id.tv_solid);
        // tv_solid then opens the comment screen, titled 评价.
        assertEquals("评价", title(follow(d, CommentAty.class)));
    }
}
