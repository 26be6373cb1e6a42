/*
 * Shows one tab of the user's orders as a paged list with pull-to-refresh and load-more. onPrepare
 * reads order_type and position from the fragment arguments. chargeType turns position into the
 * status string type that goes with every list request, and orderType picks the API: Order for 0,
 * Spike for 2, Group for 3. The page counter is shared by all paths. Refresh, later resumes,
 * request() and successful order actions set it back to 1, and load-more raises it. onHttpSucceed
 * replaces the list for page 1 and appends for later pages.
 */
package com.obtenex.user.order;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.MineOrderAdapter;
import com.obtenex.user.api.Group;
import com.obtenex.user.api.Order;
import com.obtenex.user.api.Spike;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * [我的订单] --> 商品
 */
public class MineOrderFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private MineOrderAdapter adapter;
    private List<Map<String, String>> goodList;
    private Order order;
    private Group group;
    private Spike spike;
    /**
     * 1-based page number, sent as a string with each orderList call.
     */
    private int page = 1;
    private int orderType;
    private String type;
    private int position;
    /**
     * Stays false through the first onResume, so that call sends nothing; each later resume
     * reloads page 1.
     */
    private boolean isOnResume;


    @Override
    protected void onPrepare() {
        super.onPrepare();
        order = new Order();
        group = new Group();
        spike = new Spike();
        /*
         * 订单---商品
         */
        lv_content.setEmptyView(ll_empty);
        goodList = new ArrayList<>();
        Bundle bundle = getArguments();
        orderType = bundle.getInt("order_type", 0); // 判断是否是秒杀,团购商品
        position = bundle.getInt("position", 0); // 选中的sublist
        // Must run before any request, because type is sent with every orderList call.
        chargeType(position);
        adapter = new MineOrderAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        requestOrderList(orderType);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOnResume) {
            page = 1;
            requestOrderList(orderType);
        }
        isOnResume = true;
    }

    /**
     * Public way to reload from page 1; it is the same as a swipe refresh, minus the swipe
     * indicator.
     */
    public void request() {
        page = 1;
        requestOrderList(orderType);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "1" changes the list; any other code shows the server message and keeps the
        // current rows.
        if (body.getCode().equals("1")) {
            if (response.url().contains("orderList")) {
                // Page 1 replaces the list, so a refresh drops old rows; for example, after two
                // loads of 10 rows, a refresh leaves 10.
                if (page == 1) {
                    goodList = JsonParser.parseJSONArray(body.getData());
                } else {
                    goodList.addAll(JsonParser.parseJSONArray(body.getData()));
                }
                adapter.notifyDataSetChanged(goodList, orderType);
            }
            // After an action on an order succeeds, page 1 is fetched again so the order shows its
            // new state; the URL checks are plain substring tests.
            if (response.url().contains("cancelOrder")) {
                page = 1;
                requestOrderList(orderType);
            }
            if (response.url().contains("deleteOrder")) {
                page = 1;
                requestOrderList(orderType);
            }
            if (response.url().contains("commitOrder")) {
                page = 1;
                requestOrderList(orderType);
            }
            if (response.url().contains("cancelAfterSale")) {
                page = 1;
                requestOrderList(orderType);
            }
        } else {
            showToast(body.getMessage());
        }
        // Both indicators are stopped whatever the result code, so neither spinner is left
        // running.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (response.url().contains("orderList") && page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        requestOrderList(orderType);
    }

    @Override
    public void onSwipeLoad() {
        // The page is raised before the request; onHttpFailure takes it back if this load fails.
        page = page + 1;
        requestOrderList(orderType);
    }

    private void requestOrderList(int orderType) {
        /*
         * 请求秒杀、团购订单
         */
        Log.i("RRL", getClass().getSimpleName() + " ---> [requestOrderList] --> orderType:" + orderType);
        if (orderType != 0) {
            switch (orderType) {
                case 2:
                    spike.orderList(type, page + "", this);
                    break;
                case 3:
                    group.orderList(type, page + "", this);
                    break;
                default:
                    break;
            }
        }
        /*
         * 请求商品订单
         */
        else {
            order.orderList(type, page + "", this);
        }
    }

    /**
     * Maps the tab position to the status code the server expects: position 2 sends "7", position
     * 3 sends "2", position 6 sends "8". A position outside 0–6 leaves type unchanged.
     */
    private void chargeType(int selectType) {
        switch (selectType) {
            case 0:
                type = "0";
                break;
            case 1:
                type = "1";
                break;
            case 2:
                type = "7";
                break;
            case 3:
                type = "2";
                break;
            case 4:
                type = "3";
                break;
            case 5:
                type = "4";
                break;
            case 6:
                type = "8";
                break;
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_order;
    }
}
