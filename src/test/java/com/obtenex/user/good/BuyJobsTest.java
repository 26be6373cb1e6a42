/*
 * Walks the buying flow from GoodDetailAty through OrderSubmitAty: delivery address, delivery
 * time, coupons, points and the payment ways, for normal, spike and group-buy goods. detail() logs
 * in and opens a goods page, form() builds the order form from the intent that page started, and
 * buy() chains the two. Steps wait on routes found with logged(), which scans mall.log() from its
 * newest line. The submit controller is kept in a field so that a test can pause and resume the
 * form around another screen. Totals follow one rule seen throughout: goods, plus 5.00 delivery
 * under 39.00, minus coupon, minus points at 100 per yuan.
 */
package com.obtenex.user.good;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.utils.DataStorage;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.address.AddressListAty;
import com.obtenex.user.order.OrderDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Buying from the goods page: the order form, its address, time, coupon and points, and paying. */
public class BuyJobsTest extends AppCase {

    /**
     * Controller of the latest order form; chooseDeliveryAddress pauses and resumes it.
     */
    private ActivityController<OrderSubmitAty> submit;

    /** Logs in, opens the goods page as a goods list does (extras k, v, ...) and waits for it. */
    private GoodDetailAty detail(String member, String... kv) {
        login(member);
        // Waits until login has stored merchant id "1", so the goods page opens for that merchant.
        waitFor(() -> "1".equals(DataStorage.with(RuntimeEnvironment.getApplication()).getString("merchant_id", "")));
        Bundle extras = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys ending in "_type" (good_type, order_type) are put as ints and all others as
            // strings; kv must alternate keys and values, and an odd length throws.
            if (kv[i].endsWith("_type")) extras.putInt(kv[i], Integer.parseInt(kv[i + 1]));
            else extras.putString(kv[i], kv[i + 1]);
        }
        GoodDetailAty detail = start(GoodDetailAty.class, extras);
        // Ready once the goods name has been filled in.
        waitFor(() -> text(detail, R.id.tv_good_name).length() > 0);
        return detail;
    }

    /** The order form that aty asked for, once its address and fees have come. */
    private OrderSubmitAty form(Activity aty) {
        // The page only starts the form by intent; building it from that intent is the way to get
        // the activity under test.
        submit = Robolectric.buildActivity(OrderSubmitAty.class, shadowOf(aty).getNextStartedActivity()).setup();
        // Because logged() returns null when nothing matches, this waits until both the fees and
        // the default address have been requested.
        waitFor(() -> logged("getOtherMsg") != null && logged("getDefaultAddress") != null);
        idleHttp();
        return submit.get();
    }

    private OrderSubmitAty buy(String member, String... kv) {
        GoodDetailAty detail = detail(member, kv);
        click(detail, R.id.btn_bug);
        return form(detail);
    }

    public static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /** Row i of a list as the user sees it, laid out again after a change. */
    public static View row(ListView lv, int i) {
        // Runs posted work first, so adapter changes made by a click are in place before the list
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 1080 wide and up to 100000 tall, so that every row gets a child view; without
        // this layout getChildAt could return null or a stale row.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 1080, lv.getMeasuredHeight());
        return lv.getChildAt(i);
    }

    /** The stand-in's last log line of that route ("Controller/action", or the action alone), or null. */
    private String logged(String route) {
        List<String> log = mall.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(" " + route + " {") || log.get(i).contains("/" + route + " {")) return log.get(i);
        }
        return null;
    }

    /** Taps the delivery time and picks row i of the dialog; returns the dialog's list. */
    private ListView deliveryTime(OrderSubmitAty aty, int i) {
        click(aty, R.id.tv_deliver_time);
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        if (i >= 0) row(times, i).performClick();
        return times;
    }

    /** Submits and waits for route to be answered. */
    private String submitUntil(OrderSubmitAty aty, String route) {
        click(aty, R.id.btn_bug);
        waitFor(() -> logged(route) != null);
        idleHttp();
        return logged(route);
    }

    /** Picks coupon row i in GoodCouponsAty, then ticks "don't use" if asked, and goes back. */
    private void coupon(OrderSubmitAty aty, int i, boolean dontUse) {
        click(aty, R.id.ll_coupons);
        // The coupon screen is asked for with a result, so its intent comes from the for-result
        // queue.
        Intent asked = shadowOf(aty).getNextStartedActivityForResult().intent;
        GoodCouponsAty coupons = Robolectric.buildActivity(GoodCouponsAty.class, asked).setup().get();
        waitFor(() -> ((ListView) coupons.findViewById(R.id.lv_content)).getCount() > 0);
        assertEquals("选择优惠劵", text(coupons, R.id.tv_title));
        row(coupons.findViewById(R.id.lv_content), i).performClick();
        if (dontUse) click(coupons, R.id.cb_state);
        click(coupons, R.id.iv_back);
        // The back button sets the result; it is then passed back to the form by hand.
        shadowOf(aty).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void buyNormalGoodNow() { // J40, J48 (wallet)
        OrderSubmitAty aty = buy("13800000001", "goods_id", "1");
        assertEquals("订单提交", text(aty, R.id.tv_title));
        assertEquals("张三     138****0001", text(aty, R.id.tv_name_tel));
        assertEquals("¥5.00", text(aty, R.id.tv_distribution_price));
        assertEquals("有可用优惠劵", text(aty, R.id.tv_coupons_price));
        // 9.90 for one unit plus 5.00 delivery gives 14.90.
        assertEquals("¥ 14.90", text(aty, R.id.tv_sum_price));
        click(aty, R.id.btn_bug);
        assertEquals("请选择配送时间", toast());
        // With no delivery time chosen, no order is sent.
        assertNull(logged("Order/addDirectOrder"));
        ListView goods = aty.findViewById(R.id.mvl_good);
        row(goods, 0).findViewById(R.id.tv_add).performClick();
        // Two units: 19.80 + 5.00 = 24.80.
        assertEquals("¥ 24.80", text(aty, R.id.tv_sum_price));
        row(goods, 0).findViewById(R.id.tv_add).performClick();
        row(goods, 0).findViewById(R.id.tv_add).performClick(); // 39.60 reaches the free-delivery 39.00
        assertEquals("¥0.00", text(aty, R.id.tv_distribution_price));
        assertEquals("¥ 39.60", text(aty, R.id.tv_sum_price));
        // Back to two units, 19.80 falls below 39.00 and the 5.00 delivery returns.
        row(goods, 0).findViewById(R.id.tv_reduce).performClick();
        row(goods, 0).findViewById(R.id.tv_reduce).performClick();
        assertEquals("¥5.00", text(aty, R.id.tv_distribution_price));
        assertEquals("¥ 24.80", text(aty, R.id.tv_sum_price));
        ListView times = deliveryTime(aty, -1);
        // The last time row is always the immediate delivery choice.
        row(times, times.getCount() - 1).performClick();
        assertEquals("即时配送", text(aty, R.id.tv_deliver_time));
        type(aty, R.id.et_remark, "放门口");
        String order = submitUntil(aty, "Order/balancePay");
        // The direct order carries the final quantity 2, the chosen time and the remark, with no
        // points used.
        assertTrue(logged("Order/addDirectOrder"), logged("Order/addDirectOrder").contains("{merchant_id=1, goods_id=1, num=2, "
                + "address_id=1, ask_delivery_time=即时配送, use_score=0, remark=放门口} -> 1"));
        assertTrue(order, order.endsWith("-> 1 支付成功"));
        assertEquals("支付成功", toast());
        assertTrue(aty.isFinishing());
        // Paying from the wallet closes the form and opens nothing else.
        assertNull(shadowOf(aty).getNextStartedActivity());
    }

    @Test
    public void buySpikeGood() { // J41
        // A spike order: good_type 5 and order_type 2 go in as ints.
        OrderSubmitAty aty = buy("13800000001", "good_type", "5", "order_type", "2", "spike_id", "2", "goods_id", "1");
        // Spike orders hide the delivery time, the hint and the coupon row.
        assertEquals(View.GONE, aty.findViewById(R.id.ll_deliver_time).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.ll_coupons).getVisibility());
        assertEquals("¥ 10.90", text(aty, R.id.tv_sum_price));
        submitUntil(aty, "SpikeOrder/balancePay");
        // The spike order is placed without a delivery time and then paid from the wallet.
        assertTrue(logged("SpikeOrder/addOrder").contains("{spike_id=2, num=1, address_id=1, use_score=0, remark=} -> 1"));
        assertTrue(logged("SpikeOrder/balancePay").endsWith("-> 1 支付成功"));
        assertTrue(aty.isFinishing());
    }

    @Test
    public void startGroupBuyPaidWithAlipay() { // J42, J49
        GoodDetailAty detail = detail("13800000001", "good_type", "7", "order_type", "3", "group_buy_id", "1", "goods_id", "2");
        // Group-buy goods relabel the buy button.
        assertEquals("参与拼团", text(detail, R.id.btn_bug));
        click(detail, R.id.btn_bug);
        OrderSubmitAty aty = form(detail);
        assertEquals(View.GONE, aty.findViewById(R.id.ll_deliver_time).getVisibility());
        assertEquals("¥ 14.90", text(aty, R.id.tv_sum_price));
        // Way row 1 pays through Alipay, so Pay/getAlipayParam is requested in place of the
        // wallet.
        row(aty.findViewById(R.id.lv_way), 1).performClick();
        submitUntil(aty, "Pay/findPayResult");
        assertTrue(logged("GroupBuyOrder/addOrder").contains("use_score=0, parent_order_id=, remark=} -> 1"));
        // Takes the order sn from the Alipay request (type 8) so it can be matched in the payment
        // result query.
        String sn = logged("Pay/getAlipayParam").replaceAll(".*\\{sn=(\\d+), type=8} -> 1.*", "$1");
        assertTrue(logged("Pay/findPayResult").contains("{sn=" + sn + ", type=8} -> 1"));
        // The wallet route is never used for this payment.
        assertNull(logged("GroupBuyOrder/balancePay"));
        // Alipay's stand-in answers unpaid: the form stays for another try.
        assertEquals("支付失败", toast());
        assertFalse(aty.isFinishing());
        assertNull(shadowOf(aty).getNextStartedActivity());
    }

    @Test
    public void joinExistingGroup() { // J43
        GoodDetailAty detail = detail("13800000001", "good_type", "7", "order_type", "3", "group_buy_id", "1", "goods_id", "2");
        assertEquals("2人在拼团，可直接参与", text(detail, R.id.tv_groud_count));
        // Row 1 of the open groups lacks one member; joining it passes its order id, 222, as
        // parent_order_id.
        View second = row(detail.findViewById(R.id.mlv_group), 1);
        assertEquals("还差1人拼成", ((TextView) second.findViewById(R.id.tv_num)).getText().toString());
        second.findViewById(R.id.tv_join).performClick();
        OrderSubmitAty aty = form(detail);
        submitUntil(aty, "GroupBuyOrder/balancePay");
        assertTrue(logged("GroupBuyOrder/addOrder"), logged("GroupBuyOrder/addOrder").contains("{group_buy_id=1, num=1, "
                + "address_id=1, use_score=0, parent_order_id=222, remark=} -> 1"));
        assertTrue(logged("GroupBuyOrder/balancePay").endsWith("-> 1 支付成功"));
        // Group 222 is now full: the group buy lists only the other one.
        GoodDetailAty again = start(GoodDetailAty.class, detail.getIntent().getExtras());
        waitFor(() -> text(again, R.id.tv_good_name).length() > 0);
        assertEquals("1人在拼团，可直接参与", text(again, R.id.tv_groud_count));
    }

    @Test
    public void chooseDeliveryAddress() { // J44
        OrderSubmitAty aty = buy("13800000001", "goods_id", "1");
        assertEquals("浙江省 杭州市 西湖区 文三路电子信息街区文三路100号1单元101", text(aty, R.id.tv_address));
        click(aty, R.id.rl_address);
        AddressListAty list = follow(aty, AddressListAty.class);
        // The form is paused while the address list is in front and resumed after going back, as
        // in real use, so that it notices the deleted address.
        submit.pause();
        row(list.findViewById(R.id.lv_content), 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> logged("Member/deleteAddress") != null);
        click(list, R.id.iv_back);
        submit.resume();
        waitFor(() -> aty.findViewById(R.id.tv_empty_address).getVisibility() == View.VISIBLE);
        // With no address left, the address block hides and the empty prompt shows.
        assertEquals(View.GONE, aty.findViewById(R.id.rl_address).getVisibility());
        // A time is picked so that the only thing missing is the address.
        deliveryTime(aty, 0);
        click(aty, R.id.btn_bug);
        assertEquals("收货地址为空", toast());
        assertNull(logged("Order/addDirectOrder"));
        click(aty, R.id.tv_empty_address);
        // The empty prompt leads to the address list.
        assertEquals(AddressListAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseDeliveryTime() { // J45
        OrderSubmitAty aty = buy("13800000001", "goods_id", "1");
        ListView times = deliveryTime(aty, 1);
        // Adapter items are maps whose "time" value is a half-hour slot such as "HH : 00 - HH :
        // 30", or the immediate choice.
        String second = (String) ((java.util.Map<?, ?>) times.getAdapter().getItem(1)).get("time");
        assertTrue(second, second.matches("\\d\\d : [03]0 - \\d\\d : [03]0") || second.equals("即时配送"));
        assertEquals("即时配送", ((java.util.Map<?, ?>) times.getAdapter().getItem(times.getCount() - 1)).get("time"));
        assertEquals(second, text(aty, R.id.tv_deliver_time));
        // Picking a row closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opened again, the present choice is ticked; the close button leaves it.
        times = deliveryTime(aty, -1);
        // The current choice shows the checked icon and the other rows show the unchecked one.
        assertEquals(R.mipmap.ic_pay_check, state(row(times, 1)));
        assertEquals(R.mipmap.ic_pay_uncheck, state(row(times, 0)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(second, text(aty, R.id.tv_deliver_time));
    }

    private static int state(View row) {
        // Identifies a row's state icon by the resource id its drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void applyCoupon() { // J46
        // Member 3 buying goods 3: 16.80 + 5.00 = 21.80.
        OrderSubmitAty aty = buy("13800000003", "goods_id", "3");
        assertEquals("¥ 21.80", text(aty, R.id.tv_sum_price));
        coupon(aty, 0, false); // 满50减5: 16.80 + 5.00 falls short
        assertEquals("该优惠券不满足条件", toast());
        assertEquals("无可用优惠劵", text(aty, R.id.tv_coupons_price));
        assertEquals("¥ 21.80", text(aty, R.id.tv_sum_price));
        // Two units make 33.60 goods, 38.60 in all, which is enough for the 30 threshold.
        row(aty.findViewById(R.id.mvl_good), 0).findViewById(R.id.tv_add).performClick();
        // 38.60 − 3.00 = 35.60.
        coupon(aty, 1, false); // 满30减3: 33.60 + 5.00
        assertEquals("满30减3", text(aty, R.id.tv_coupons_price));
        assertEquals("¥ 35.60", text(aty, R.id.tv_sum_price));
        // Picked, then "don't use" ticked: no coupon.
        coupon(aty, 1, true);
        // "Don't use" drops the coupon and restores 38.60.
        assertEquals("不使用优惠券", text(aty, R.id.tv_coupons_price));
        assertEquals("¥ 38.60", text(aty, R.id.tv_sum_price));
        // The coupon is picked again, so the order carries m_cou_id=3.
        coupon(aty, 1, false);
        deliveryTime(aty, 0);
        submitUntil(aty, "Order/balancePay");
        assertTrue(logged("Order/addDirectOrder").contains("m_cou_id=3, use_score=0"));
        // This member's wallet is empty: the server's answer shows and the form stays.
        assertEquals("余额不足", toast());
        // A failed wallet payment keeps the form open.
        assertFalse(aty.isFinishing());
    }

    @Test
    public void offsetWithPoints() { // J47
        OrderSubmitAty aty = buy("13800000001", "goods_id", "1");
        // This member's available points.
        assertEquals("500", text(aty, R.id.tv_integral_num));
        View good = row(aty.findViewById(R.id.mvl_good), 0);
        good.findViewById(R.id.tv_add).performClick();
        row(aty.findViewById(R.id.mvl_good), 0).findViewById(R.id.tv_add).performClick();
        // With three units (29.70 + 5.00 = 34.70), coupon row 0 takes 3.00 off, leaving 31.70.
        coupon(aty, 0, false);
        assertEquals("¥ 31.70", text(aty, R.id.tv_sum_price));
        click(aty, R.id.cb_integral); // 34.70 would take 3470 points; the member has 500
        assertEquals("500", text(aty, R.id.tv_integral_num));
        assertEquals("¥5.00", text(aty, R.id.tv_integral_price));
        // All 500 points are used, worth 5.00 at 100 per yuan; choosing points clears the coupon,
        // so the total is 34.70 − 5.00 = 29.70.
        assertEquals("¥ 29.70", text(aty, R.id.tv_sum_price));
        assertEquals("不使用优惠券", text(aty, R.id.tv_coupons_price));
        deliveryTime(aty, 0);
        submitUntil(aty, "Order/balancePay");
        String order = logged("Order/addDirectOrder");
        // The order uses all 500 points and carries no coupon id.
        assertTrue(order, order.contains("use_score=500") && !order.contains("m_cou_id"));
        assertTrue(logged("Order/balancePay").endsWith("-> 1 支付成功"));
    }

    @Test
    public void payWithWeChat() { // J50
        OrderSubmitAty aty = buy("13800000001", "good_type", "5", "order_type", "2", "spike_id", "3", "goods_id", "8");
        // Way row 2 pays through WeChat; its sn comes from Pay/getWXParam with type 7.
        row(aty.findViewById(R.id.lv_way), 2).performClick();
        submitUntil(aty, "Pay/findPayResult");
        String sn = logged("Pay/getWXParam").replaceAll(".*\\{sn=(\\d+), type=7} -> 1.*", "$1");
        assertTrue(logged("Pay/findPayResult").contains("{sn=" + sn + ", type=7} -> 1"));
        assertEquals("支付失败", toast());
        assertFalse(aty.isFinishing());
        // An unpaid result keeps the form open and starts nothing.
        assertNull(shadowOf(aty).getNextStartedActivity());
    }

    @Test
    public void orderNeedingNoPaymentShowsSuccess() { // J51, J52
        OrderSubmitAty aty = buy("13800000003", "goods_id", "3");
        // Points are capped at the order total: 21.80 takes 2180 of the member's 5000, and 0.00
        // remains.
        click(aty, R.id.cb_integral); // 5000 points cover 21.80
        assertEquals("2180", text(aty, R.id.tv_integral_num));
        assertEquals("¥ 0.00", text(aty, R.id.tv_sum_price));
        deliveryTime(aty, 0);
        submitUntil(aty, "Pay/findPayResult");
        assertTrue(logged("Order/addDirectOrder").contains("use_score=2180"));
        // With nothing to pay, no wallet payment is sent, but the payment result is still queried.
        assertNull(logged("Order/balancePay"));
        assertEquals("支付成功", toast());
        assertTrue(aty.isFinishing());
        // Success opens PaySucceedAty, whose order details button leads to OrderDetailAty.
        PaySucceedAty done = follow(aty, PaySucceedAty.class);
        assertEquals("支付成功", text(done, R.id.tv_title));
        click(done, R.id.btn_orderDetails);
        OrderDetailAty order = follow(done, OrderDetailAty.class);
        waitFor(() -> text(order, R.id.tv_order_state).length() > 0);
        // The order detail shows the full 21.80 as paid with points.
        assertEquals("- ¥ 21.80", text(order, R.id.tv_integral_price));
        // Back on the success screen closes it.
        click(done, R.id.iv_back);
        assertTrue(done.isFinishing());
    }
}
