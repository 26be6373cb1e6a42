/*
 * Shows one category of payment log as a paged list, with the category taken from the "position"
 * argument. The page field drives paging: a refresh resets it to 1 and replaces the list, and a
 * load-more increments it and appends. A failed or rejected response rolls that increment back.
 * Every response path clears both the refresh and load spinners.
 */
package com.obtenex.user.wallet;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.AccountDetailAdapter;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountDetailFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,SwipeRequestLayout.OnSwipeLoadListener{
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    /**
     * Replaced wholesale when page 1 arrives, and appended to for later pages.
     */
    private List<Map<String,String>> list;
    private AccountDetailAdapter adapter;
    private Wallet wallet;
    private int position;
    private int page=1;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_account_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        lv_content.setEmptyView(ll_empty);
        list=new ArrayList<>();
        adapter=new AccountDetailAdapter(this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);
        // Defaults to 0 when no argument was supplied.
        position=getArguments().getInt("position",0);
        wallet=new Wallet();
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The first request uses page 1, because page starts there.
        wallet.payLog(""+position,""+page,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.getCode().equals("1")){
            if(response.url().contains("payLog")){
                // Example: after a refresh, page 1 replaces the list; the next two swipe-loads ask
                // for pages 2 and 3 and append their rows.
                if(page==1){
                    list = JsonParser.parseJSONArray(body.getData());
                }else{
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                }
                adapter.notifyDataSetChanged(list);
                // Load-more depends on the total row count, not on the size of the latest page, so
                // it is off only when the list is empty.
                srl.setLoadEnable(adapter.getCount()==0?false:true);
            }
        }else{
            showToast(body.getMessage());
            // A non-success code gets the same rollback as a transport failure, so a rejected page
            // 3 is requested again as page 3.
            if (page > 1) page--;
        }

        // Cleared on every response, success or error, so neither spinner is left running.
        srl.setRefreshing(false);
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
    public void onSwipeRefresh() {
        // Resetting to 1 makes the success handler replace the list rather than append to it.
        page=1;
        wallet.payLog(""+position,""+page,this);
    }

    @Override
    public void onSwipeLoad() {
        // The page is incremented before the request goes out; both failure paths undo this.
        page++;
        wallet.payLog(""+position,""+page,this);
    }
}
