/*
 * Drives the message centre under Robolectric, starting from the bell on Home. It checks the
 * system and order summaries, pages through system messages, opens one, and opens an order message
 * into its order detail. Both tests enter through openCentre and read views through the row and
 * text helpers. Extra data is added by editing table("messages") before opening, and request
 * checks read mall.log().
 */
package com.obtenex.user.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.order.OrderDetailAty;

import org.json.JSONObject;
import org.junit.Test;

public class MessageJobsTest extends AppCase {

    @Test
    public void readSystemMessage() throws Exception { // J96, J97, J98
        // Ten copies of the first seeded message, with new ids w0 to w9, are appended so the
        // system list spans more than one page: 10 rows at first, and 12 after one load-more.
        JSONObject old = table("messages").get(0);
        for (int i = 0; i < 10; i++) table("messages").add(new JSONObject(old.toString()).put("msg_id", "w" + i));
        MessageAty msg = openCentre("13800000001");
        assertEquals("消息", text(msg, R.id.tv_title));
        assertEquals(View.VISIBLE, msg.findViewById(R.id.v_system_dot).getVisibility());
        assertEquals("新人优惠券已到账", text(msg, R.id.tv_system_info));
        assertTrue(text(msg, R.id.tv_system_time).matches("\\d{4}/\\d{2}/\\d{2}.*"));
        assertEquals(View.GONE, msg.findViewById(R.id.v_order_dot).getVisibility());

        click(msg, R.id.rl_system);
        MessageListAty list = follow(msg, MessageListAty.class);
        assertEquals("系统消息", text(list, R.id.tv_title));
        ListView lv = list.findViewById(R.id.lv_content);
        assertEquals(10, lv.getAdapter().getCount());
        // loadMore on the swipe layout asks for the next page, and the adapter count then grows
        // from 10 to 12.
        request(() -> loadMore(list.findViewById(R.id.srl), lv));
        assertEquals(12, lv.getAdapter().getCount());
        View row = row(lv, 0);
        assertEquals("新人优惠券已到账", text(row, R.id.tv_title));
        // Row 0 is unread, so its dot is VISIBLE and its content TextView is GONE. Row 1's dot is
        // INVISIBLE, which keeps its space in the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_dot).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.v_dot).getVisibility());

        row.performClick();
        MessageDetailAty detail = follow(list, MessageDetailAty.class);
        assertEquals("新人优惠券已到账", text(detail, R.id.tv_title));
        // The message body goes to the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds the HTML text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wb_content)).getLastLoadDataWithBaseURL().data.contains("满30减3"));

        back(list);
        assertEquals(10, lv.getAdapter().getCount()); // page 1 again, no rows twice
        // Opening the message marked it read: after returning, row 0's dot is INVISIBLE.
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.v_dot).getVisibility());
        back(msg);
        // Back on the centre, the system dot is GONE once that message has been read.
        assertEquals(View.GONE, msg.findViewById(R.id.v_system_dot).getVisibility());

        click(msg, R.id.rl_order);
        MessageListAty orders = follow(msg, MessageListAty.class);
        assertEquals("订单消息", text(orders, R.id.tv_title));
        // Account 13800000001 has no order messages, so the list is empty and ll_empty shows.
        assertEquals(0, ((ListView) orders.findViewById(R.id.lv_content)).getAdapter().getCount());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void openOrderMessage() { // J97, J98, J120
        MessageAty msg = openCentre("13800000002");
        // Account 13800000002 has an unread order message, and the centre shows the latest order
        // message's text.
        assertEquals(View.VISIBLE, msg.findViewById(R.id.v_order_dot).getVisibility());
        assertEquals("售后完成", text(msg, R.id.tv_order_info));
        click(msg, R.id.rl_order);
        MessageListAty list = follow(msg, MessageListAty.class);
        ListView lv = list.findViewById(R.id.lv_content);
        assertEquals(3, lv.getAdapter().getCount());
        View row = row(lv, 1);
        assertEquals("商家已接单", text(row, R.id.tv_title));
        // The content TextView shows the text as stored, HTML tags included.
        assertEquals("<p>商家已接单，正在为您备货。</p>", text(row, R.id.tv_content));

        row.performClick();
        // peekNextStartedActivity reads the intent without taking it off the queue, so follow can
        // still open OrderDetailAty from it afterwards.
        Intent next = shadowOf(list).peekNextStartedActivity();
        assertEquals("201", next.getStringExtra("order_id"));
        assertEquals(0, next.getIntExtra("order_type", -1));
        assertEquals("6", next.getStringExtra("msg_id"));
        OrderDetailAty order = follow(list, OrderDetailAty.class);
        // Opening the order from a message sends Msg/setReadStatus with that message's id, here
        // msg_id=6.
        assertTrue(mall.log().stream().anyMatch(l -> l.contains("Msg/setReadStatus") && l.contains("msg_id=6")));
        assertEquals("联系TA", text(order, R.id.tv_stroke_right));
        click(order, R.id.tv_stroke_right);
        // getNextStartedActivity, unlike peek, consumes the dial intent.
        Intent dial = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    /** Logs in and taps the message bell on Home. */
    private MessageAty openCentre(String account) {
        MainAty main = login(account);
        click(main, R.id.iv_message);
        return follow(main, MessageAty.class);
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so it reflects the current data
     * whether or not the row is on screen.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Casts to TextView, so an id naming any other kind of view throws ClassCastException.
     */
    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
