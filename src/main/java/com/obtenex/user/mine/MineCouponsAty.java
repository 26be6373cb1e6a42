/*
 * Shows the user's coupons as one unpaged list from memberCouponList, which is called with null as
 * its first argument both on the first request and on swipe-refresh. Each successful reply
 * replaces the whole list and shows ll_empty only when the result is empty. A rejected reply shows
 * the server message and keeps the rows already shown. Only refresh is wired, so the refresh
 * indicator is the one stopped after every reply.
 */
package com.obtenex.user.mine;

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
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.MineCouponsAdapter;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠劵
 **/
public class MineCouponsAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.cb_state)
    private CheckBox cb_state;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private User user;
    private MineCouponsAdapter adapter;
    private List<Map<String, String>> list;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);

        tv_title.setText("我的优惠劵");

        list = new ArrayList<>();
        adapter = new MineCouponsAdapter(this);
        // Unlike the paged lists, the adapter is given no list here; it first receives one with
        // the first successful reply.
        lv_content.setAdapter(adapter);

        user = new User();

        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);
        user.memberCouponList(null, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if(body.getCode().equals("1")){
            // Replacing rather than appending fits because every request asks for the full list.
            list = JsonParser.parseJSONArray(body.getData());
            adapter.notifyDataSetChanged(list);

            // Toggled by hand because ll_empty is never attached to the list view.
            ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE: View.GONE);
        }else{
            showToast(body.getMessage());
        }

        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);

        // Cleared on failure as well, otherwise a failed refresh would leave the spinner running.
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        user.memberCouponList(null, this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_coupons;
    }
}
