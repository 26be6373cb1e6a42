/*
 * Shows the list of group-buy offers in pages, with pull-to-refresh and pull-to-load-more.
 * onHttpRequest, onSwipeRefresh and onSwipeLoad each call Index.groupBuyList with the current
 * page. onHttpSucceed replaces the shared list on page 1 and appends to it on later pages. Refresh
 * resets page to 1, load-more raises it before asking, and a failure takes a load-more back.
 */
package com.obtenex.user.good;

import android.view.View;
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
import com.obtenex.user.adapter.GoodGroupAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodGroupAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private GoodGroupAdapter adapter;
    private List<Map<String, String>> list;
    private Index index;
    /**
     * One-based page number sent as a string; 1 replaces the list, and higher values append to it.
     */
    private int page = 1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_good_group;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        // 1.设置空布局
        lv_content.setEmptyView(ll_empty);
        // 2.设置标题
        tv_title.setText("团购列表");
        // 3.设置加载
        list = new ArrayList<>();
        adapter = new GoodGroupAdapter(this);
        lv_content.setAdapter(adapter);

        index = new Index();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        if (view.getId() == R.id.iv_back) finish();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // Only this first request shows the loading dialog; swipe requests rely on the layout's
        // own indicators.
        index.groupBuyList(page + "", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            // Only a groupBuyList reply changes the list; other successful replies only stop the
            // spinners.
            if (response.url().contains("groupBuyList")) {
                // Page 1 takes the parsed array as the new list. Later pages add rows to the
                // existing one, e.g. a second page of 10 gives 20 rows.
                if (page == 1)
                    list = JsonParser.parseJSONArray(body.getData());
                else
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                adapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(body.getMessage());
        }
        // 关闭加载
        srl.setRefreshing(false);
        // Both indicators are cleared whichever gesture started the request.
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }


    @Override
    public void onSwipeLoad() {
        // Raising the page first makes the call fetch the next page, e.g. 1 becomes 2.
        page += 1;
        index.groupBuyList(page + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        // Going back to 1 makes the reply replace the list instead of appending to it.
        page = 1;
        index.groupBuyList(page + "", this);
    }

}
