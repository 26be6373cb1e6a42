/*
 * Lists the user's bound bank cards and reloads them when asked. The menu button opens
 * BindBankCardAty, and every later resume, such as the return from that screen, fetches the list
 * again. A successful response whose URL contains "deleteBank" also triggers a reload, so a
 * removed card drops out of the list.
 */
package com.obtenex.user.wallet;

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
import com.obtenex.user.adapter.BankCardMgrAdapter;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnBankCheckListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankCardManagementAty extends BaseAty implements OnBankCheckListener, SwipeRequestLayout.OnSwipeRefreshListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private BankCardMgrAdapter adapter;
    private List<Map<String,String>> list;
    private Wallet wallet;
    /**
     * Starts false, so the first resume right after creation does not reload; it is true for every
     * later resume.
     */
    private boolean isOnResume;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bank_card_management;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        wallet=new Wallet();
        lv_content.setEmptyView(ll_empty);
        tv_title.setText("银行卡管理");
        list=new ArrayList<>();
        adapter=new BankCardMgrAdapter(this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back,R.id.tv_menu})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                startActivity(BindBankCardAty.class,null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOnResume){
            onSwipeRefresh();
        }
        isOnResume=true;
    }

    @Override
    public void onBankCheck(Map<String, String> item) {

    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // The initial load shows a dialog; later reloads through onSwipeRefresh go out without
        // one.
        wallet.bankList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Cleared before parsing, so the spinner stops even when the server returns an error code.
        srl.setRefreshing(false);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.getCode().equals("1")){
            if(response.url().contains("bankList")){
                // The whole list is replaced; there is no paging on this screen.
                list = JsonParser.parseJSONArray(body.getData());
                adapter.notifyDataSetChanged(list);
            }
            if(response.url().contains("deleteBank")){
                // Reloads the full list instead of removing the row locally, so the view matches
                // the server.
                onSwipeRefresh();
            }
        }else{
            showToast(body.getMessage());
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        wallet.bankList(this);
    }
}
