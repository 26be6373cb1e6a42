/*
 * Drives the cart tab through its own views under Robolectric and checks both what the screen
 * shows and which requests appear in mall.log(). openCart is the required first step of every
 * test: it logs member 1 in, adds goods from their detail pages and switches MainAty to the cart
 * tab, leaving main and cart set for the helpers. The row helpers go through BuyJobsTest.row, so
 * every read or tap sees a freshly laid-out list. logged filters the log by route, which lets
 * tests count requests such as Cart/modCart or read their parameters. Prices in the assertions
 * follow from goods 1 at 9.90 and goods 2 at 12.50.
 */
package com.obtenex.user.cart;

import static com.obtenex.user.good.BuyJobsTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.good.BuyJobsTest;
import com.obtenex.user.good.GoodDetailAty;
import com.obtenex.user.good.OrderSubmitAty;
import com.obtenex.user.main.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The cart tab: its rows, selection, quantities, deleting and checking out. */
public class CartJobsTest extends AppCase {

    /**
     * Set by openCart; its shadow supplies the activity the cart starts when checking out.
     */
    private MainAty main;
    /**
     * Root view of the CartFgt found in openCart; it stays null if no such fragment is attached,
     * and every helper below then fails.
     */
    private View cart;

    /** Member 1 puts goods 1 in the cart twice and goods 2 once from their pages, then opens the cart tab. */
    private void openCart() {
        // Each add opens a new GoodDetailAty, so the same goods id given twice adds to one cart
        // row rather than making a second row.
        main = login("13800000001");
        for (String id : new String[]{"1", "1", "2"}) {
            Bundle extras = new Bundle();
            extras.putString("goods_id", id);
            GoodDetailAty detail = start(GoodDetailAty.class, extras);
            request(() -> click(detail, R.id.btn_add));
            assertEquals("已加入购物车", toast());
        }
        // Wrapping the tab click in request(...) makes sure the Cart/cartList request sent on
        // opening is already in the log before the fragment's rows are read.
        request(() -> click(main, R.id.rb_cart));
        // Fragments are matched by type, not by tag; if several CartFgt instances were attached,
        // the last one in the manager's list wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CartFgt) cart = f.getView();
    }

    private ListView list() {
        return cart.findViewById(R.id.lv_content);
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text view inside list row `row`, after that row has been laid out again.
     */
    private String text(int row, int id) {
        return ((TextView) row(list(), row).findViewById(id)).getText().toString();
    }

    /**
     * An id of 0 clicks the whole row view, which viewCart and selectItemsAndSeeTotal use to
     * toggle selection the way a tap on the row would.
     */
    private void tap(int row, int id) {
        View v = row(list(), row);
        (id == 0 ? v : v.findViewById(id)).performClick();
    }

    private void tap(int id) {
        cart.findViewById(id).performClick();
    }

    /**
     * Returns every matching log line, oldest first, so size() counts requests and get(n) reads
     * the n-th one.
     */
    private List<String> logged(String route) {
        List<String> lines = new java.util.ArrayList<>();
        // The leading space and trailing " {" bracket the route, so "Cart/cartList" matches only
        // that route and not a longer one that begins with it.
        for (String l : mall.log()) if (l.contains(" " + route + " {")) lines.add(l);
        return lines;
    }

    @Test
    public void viewCart() { // J53
        openCart();
        // Opening the tab asks for the cart exactly once.
        assertEquals(1, logged("Cart/cartList").size());
        // Three adds give two rows, because goods 1 was added twice and shows once with quantity
        // 2.
        assertEquals(2, list().getCount());
        assertEquals("红富士苹果 500g", text(0, R.id.tv_good));
        assertEquals("¥ 9.90", text(0, R.id.tv_price));
        assertEquals("2", text(0, R.id.tv_num));
        assertEquals("库尔勒香梨 500g", text(1, R.id.tv_good));
        assertEquals("1", text(1, R.id.tv_num));
        assertFalse(((CheckBox) row(list(), 0).findViewById(R.id.cb_state)).isChecked());
        // With no row ticked, settling only shows a toast and starts no activity.
        tap(R.id.tv_settle);
        assertEquals("请选择商品", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void selectItemsAndSeeTotal() { // J54
        openCart();
        // Ticking row 0 selects 2 × 9.90 = 19.80; the settle label counts selected rows, not
        // units, so it reads 1.
        tap(0, 0); // the row itself
        assertEquals("¥ 19.80", text(R.id.tv_sum_price));
        assertEquals("结算(1)", text(R.id.tv_settle));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_all)).isChecked());
        tap(1, R.id.cb_state);
        // Both rows ticked: 19.80 + 12.50 = 32.30, and ticking the last row also ticks the
        // select-all box.
        assertEquals("¥ 32.30", text(R.id.tv_sum_price));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_all)).isChecked());
        tap(0, R.id.cb_state);
        // Unticking row 0 leaves only row 1 at 12.50 and clears select-all.
        assertEquals("¥ 12.50", text(R.id.tv_sum_price));
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_all)).isChecked());
        // Select-all ticks every row (32.30); the second tap unticks them all, giving 0.00 and a
        // count of 0.
        tap(R.id.cb_all);
        assertEquals("¥ 32.30", text(R.id.tv_sum_price));
        assertTrue(((CheckBox) row(list(), 0).findViewById(R.id.cb_state)).isChecked());
        tap(R.id.cb_all);
        assertEquals("¥ 0.00", text(R.id.tv_sum_price));
        assertEquals("结算(0)", text(R.id.tv_settle));
    }

    @Test
    public void changeQuantity() { // J55
        openCart();
        // Row 1 is ticked first so that the total follows its quantity.
        tap(1, 0);
        tap(1, R.id.iv_add); // not editing: no change
        assertEquals("1", text(1, R.id.tv_num));
        // The menu button switches to edit mode, where its label changes, delete shows and settle
        // hides; the quantity buttons only work in this mode.
        tap(R.id.tv_menu);
        assertEquals("完成", text(R.id.tv_menu));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.tv_settle).getVisibility());
        // 2 × 12.50 = 25.00, and the change is sent at once as Cart/modCart with num "2".
        request(() -> tap(1, R.id.iv_add));
        assertEquals("2", text(1, R.id.tv_num));
        assertEquals("¥ 25.00", text(R.id.tv_sum_price));
        assertTrue(logged("Cart/modCart").get(0), logged("Cart/modCart").get(0).contains("\"num\":\"2\""));
        request(() -> tap(1, R.id.iv_reduce));
        // At quantity 1 the minus button keeps 1 but still sends a request, which makes three
        // modCart lines, the last with num "1".
        request(() -> tap(1, R.id.iv_reduce)); // at 1: stays 1, still sent
        assertEquals("1", text(1, R.id.tv_num));
        assertEquals("¥ 12.50", text(R.id.tv_sum_price));
        assertEquals(3, logged("Cart/modCart").size());
        assertTrue(logged("Cart/modCart").get(2).contains("\"num\":\"1\""));
        // Changing row 1 leaves row 0's quantity at 2.
        assertEquals("2", text(0, R.id.tv_num));
    }

    @Test
    public void deleteSelectedItems() { // J56
        openCart();
        tap(R.id.tv_menu);
        // In edit mode, delete with nothing ticked gives a toast and sends no Cart/delCart.
        tap(R.id.tv_delete);
        assertEquals("请选择商品", toast());
        assertTrue(logged("Cart/delCart").isEmpty());
        tap(0, R.id.cb_state);
        tap(R.id.tv_delete);
        // A successful delete is followed by a second Cart/cartList fetch; waiting for it before
        // idling HTTP makes sure the reloaded list is what gets checked.
        waitFor(() -> logged("Cart/cartList").size() == 2);
        idleHttp();
        assertTrue(logged("Cart/delCart").get(0).endsWith("-> 1 删除成功"));
        assertEquals(1, list().getCount());
        assertEquals("库尔勒香梨 500g", text(0, R.id.tv_good));
        // The remaining row comes back unticked, so the total is 0.00.
        assertEquals("¥ 0.00", text(R.id.tv_sum_price));
    }

    @Test
    public void checkOutSelectedItems() { // J57
        openCart();
        tap(R.id.cb_all);
        tap(R.id.tv_settle);
        // The cart only asks for OrderSubmitAty through an intent; the test builds the activity
        // from that intent itself.
        OrderSubmitAty aty = Robolectric.buildActivity(OrderSubmitAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> !logged("Order/getOtherMsg").isEmpty());
        idleHttp();
        assertEquals(2, ((ListView) aty.findViewById(R.id.mvl_good)).getCount());
        // 37.30 is the 32.30 of both rows plus 5.00, the same delivery charge BuyJobsTest sees on
        // its order form.
        assertEquals("¥ 37.30", BuyJobsTest.text(aty, R.id.tv_sum_price));
        // Submitting without a delivery time only shows a toast.
        click(aty, R.id.btn_bug);
        assertEquals("请选择配送时间", toast());
        click(aty, R.id.tv_deliver_time);
        // Picks the first row of the delivery time dialog.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 0).performClick();
        click(aty, R.id.btn_bug);
        waitFor(() -> !logged("Order/balancePay").isEmpty());
        idleHttp();
        String order = logged("Order/addCartOrder").get(0);
        // The order carries cart_json with both rows in cart order (quantities 2 then 1) and
        // address 1, and the log records it as answered with 1.
        assertTrue(order, order.matches(".*cart_json=\\[\\{.*\"num\":\"2\".*},\\{.*\"num\":\"1\".*}], address_id=1, .* -> 1 下单成功"));
        assertTrue(logged("Order/balancePay").get(0).endsWith("-> 1 支付成功"));
        assertTrue(aty.isFinishing());
    }
}
