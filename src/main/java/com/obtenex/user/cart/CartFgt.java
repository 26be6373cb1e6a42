/*
 * Cart screen. onPrepare wires the list, adapter and pull-to-refresh and starts outside edit mode;
 * the first load comes from onHttpRequest with a loading dialog, while later resumes and pulls
 * reload without one. Each row is a string map whose "isCheck" entry, "1" or "0", holds its tick;
 * loads and the select-all box set it. A successful delete starts a fresh cart load, and every
 * HTTP answer stops the refresh spinner.
 */
package com.obtenex.user.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.CartAdapter;
import com.obtenex.user.api.Cart;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.good.OrderSubmitAty;
import com.obtenex.user.listener.OnCartItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车
 */
public class CartFgt extends BaseFgt implements OnCartItemClickListener, SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.tv_menu)
    private TextView tv_menu;//编辑/完成
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.cb_all)
    private CheckBox cb_all;//全选
    @ViewInject(R.id.tv_sum_price)
    private TextView tv_sum_price;//合计
    @ViewInject(R.id.tv_settle)
    private TextView tv_settle;//结算
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;//删除

    private Cart cart;
    private CartAdapter adapter;
    private List<Map<String, String>> list;
    private boolean isEdit;
    /**
     * False until the first onResume, which follows the load onCreateView has already started.
     */
    private boolean isOnResume;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_cart;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        cart = new Cart();
        list = new ArrayList<>();
        // The empty view shows whenever the list has no rows.
        lv_content.setEmptyView(ll_empty);
        adapter = new CartAdapter(this, this);
        lv_content.setAdapter(adapter);
        // Hands the adapter the same list object the field holds.
        adapter.notifyDataSetChanged(list);
        srl.setOnSwipeRefreshListener(this);
        // Uses the adapter and the injected views, so it must run after both exist.
        showEdit(false);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        cart.cartList(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次由 onHttpRequest 加载，以后每次回到购物车都重新加载
        if (isOnResume) {
            // Reloads without a dialog; the answer goes through onHttpSucceed like the first.
            cart.cartList(this);
        }
        isOnResume = true;
    }

    @OnClick({R.id.tv_menu, R.id.cb_all, R.id.tv_settle, R.id.tv_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu:
                showEdit(!isEdit);
                break;
            case R.id.cb_all:
                // Copies the box's new state to every row as "1" or "0"; with no rows the loop
                // does nothing.
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    list.get(i).put("isCheck", cb_all.isChecked() ? "1" : "0");
                }
                adapter.notifyDataSetChanged();
                showSum();
                break;
            case R.id.tv_settle:
                // Settling needs at least one ticked row.
                if (adapter.checkCount() == 0) {
                    showToast("请选择商品");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("order_type", 1);//购物车购买
                bundle.putInt("good_type", 6);
                // The ticked rows go as an ArrayList so they can travel as a Serializable extra.
                bundle.putSerializable("goodList", (ArrayList) adapter.checkList());
                startActivity(OrderSubmitAty.class, bundle);
                break;
            case R.id.tv_delete:
                // The same check guards delete; the request parameters come from the adapter.
                if (adapter.checkCount() == 0) {
                    showToast("请选择商品");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                cart.delCart(adapter.delCartParams(), this);
                break;
        }
    }

    // 编辑时可改数量、删除；否则可结算
    private void showEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Edit mode shows delete in place of settle, and the adapter is switched too.
        adapter.setEdite(isEdit);
        tv_menu.setText(isEdit ? "完成" : "编辑");
        tv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tv_settle.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    // 合计与结算数量
    private void showSum() {
        // Both figures come from the adapter's current ticks, so this runs after every tick
        // change.
        tv_sum_price.setText("¥ " + adapter.totalPrice());
        tv_settle.setText("结算(" + adapter.checkCount() + ")");
    }

    @Override
    public void onCartItemChecked(boolean isAllChecked, int checkedCount, int position, List<Map<String, String>> list) {
        // The box is ticked only when the adapter reports all rows ticked and at least one tick,
        // so a zero count leaves it clear.
        cb_all.setChecked(isAllChecked && checkedCount > 0);
        showSum();
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Both cart requests answer here; the URL tells which one it was.
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            if (response.url().contains("cartList")) {
                // The loaded rows replace the old list and each starts unticked, so the box and
                // totals are reset below to match.
                list = JsonParser.parseJSONArray(body.getData());
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    list.get(i).put("isCheck", "0");
                }
                // The new list goes to the adapter at once, keeping it and the field on the same
                // rows for the select-all loop.
                adapter.notifyDataSetChanged(list);
                cb_all.setChecked(false);
                showSum();
            }
            if (response.url().contains("delCart")) {
                showToast(body.getMessage());
                // After a delete the cart is fetched again rather than edited locally; that answer
                // comes back through this method.
                cart.cartList(this);
            }
        } else {
            showToast(body.getMessage());
        }
        // Runs for success and error codes alike, so the pull spinner stops after every answer.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed request also stops the spinner; super has already closed the dialog.
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // A pull reloads the cart without a dialog.
        cart.cartList(this);
    }
}
