/*
 * Shows one paged list of score-log entries fetched with scoreLog, using the "position" argument,
 * the current page and the user's token. onHttpRequest fetches the current page behind a loading
 * dialog, swipe-refresh resets to page 1 and swipe-load moves on one page. Every reply reaches
 * onHttpSucceed: page 1 replaces the list and later pages are appended. The shared page counter is
 * rolled back after any failed or rejected request above page 1, and both swipe indicators are
 * stopped after every reply.
 */
package com.obtenex.user.mine;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.IntegralDetailAdapter;
import com.obtenex.user.api.Bean;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分明细
 **/
public class IntegralDetailFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener{

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    private Bean bean;
    private IntegralDetailAdapter adapter;
    private List<Map<String, String>> list;

    /**
     * Page of the latest scoreLog request; it is only ever reset to 1, raised by a load or lowered
     * after a failure.
     */
    private int page = 1;
    /**
     * Read from the fragment arguments in onPrepare and sent unchanged as the first scoreLog
     * parameter of every request.
     */
    private int position;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        // The list view shows ll_empty by itself whenever the adapter is empty, so this fragment
        // never toggles its visibility.
        lv_content.setEmptyView(ll_empty);

        list = new ArrayList<>();
        adapter = new IntegralDetailAdapter(this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);

        // Bundle.getInt returns 0 when "position" is absent, so a missing key requests with "0".
        position = getArguments().getInt("position");

        bean = new Bean();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);
        bean.scoreLog(position+"", page+"", getUserInfo().get("token"), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if(body.getCode().equals("1")){
            if(httpResponse.url().contains("scoreLog")){
                // Page 1 swaps in a newly parsed list and later pages append to it, e.g. after
                // pages 1 and 2 of 10 rows each the adapter holds 20.
                if(page == 1){
                    list = JsonParser.parseJSONArray(body.getData());
                }else{
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                }
                adapter.notifyDataSetChanged(list);
                // Load-more is switched off while the adapter has no rows and switched on as soon
                // as it has any.
                srl.setLoadEnable(adapter.getCount() == 0 ? false: true);
            }
        }else{
            showToast(body.getMessage());
            // A rejected reply is handled like a failure: on page 3 it drops back to 2, so the
            // next swipe-load asks for 3 again.
            if (page > 1) page--;
        }

        // Both indicators are cleared because the reply may come from a refresh, a load or the
        // first request.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (page > 1) page--;

        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        page++;
        bean.scoreLog(position+"", page+"", getUserInfo().get("token"), this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        bean.scoreLog(position+"", page+"", getUserInfo().get("token"), this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_integral_detail;
    }
}
