/*
 * Lets the user pick an opening bank from the server's supported-bank list and returns it to the
 * caller. After loading, exactly one row is marked isCheck "1": either the bank whose id the
 * caller passed in, or the first row when none was passed. Tapping a row, or the add button for
 * the checked row, sends back its id, name and icon with RESULT_OK and closes the screen.
 * BindBankCardAty starts this screen for result and reads those same three extras.
 */
package com.obtenex.user.wallet;

import android.content.Intent;
import android.view.View;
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
import com.obtenex.user.adapter.BankAdapter;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnBankCheckListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankListAty extends BaseAty implements OnBankCheckListener, SwipeRequestLayout.OnSwipeRefreshListener{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    private BankAdapter adapter;
    private List<Map<String, String>> list;
    private Wallet wallet;
    /**
     * Null when the caller has not chosen a bank yet; that case selects the first row by default.
     */
    private String support_bank_id;
    /**
     * Holds the row most recently returned to the caller.
     */
    private Map<String,String> item;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bank_list;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        wallet=new Wallet();
        lv_content.setEmptyView(ll_empty);
        tv_title.setText("开户行");
        list=new ArrayList<>();
        adapter=new BankAdapter(this,this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);
        wallet=new Wallet();
        support_bank_id = getIntent().getStringExtra("support_bank_id");
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back,R.id.iv_menu,R.id.btn_add})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                startActivity(CommonProblemsAty.class,null);
                break;
            case R.id.btn_add:
                // Returns the checked row, as a tap on it does.
                for (Map<String, String> row : list) {
                    if (row.get("isCheck").equals("1")) onBankCheck(row);
                }
                break;
        }
    }
    @Override
    public void onBankCheck(Map<String, String> item) {
        // Also called by BankAdapter, which receives this activity as its listener, when a row is
        // tapped.
        this.item=item;
        String support_bank_id=item.get("support_bank_id");
        String bank_name=item.get("bank_name");
        String bank_icon=item.get("bank_icon");
        Intent intent=new Intent();
        intent.putExtra("support_bank_id", support_bank_id);
        intent.putExtra("bank_name", bank_name);
        intent.putExtra("bank_icon", bank_icon);
        // The result must be set before finish() for the caller's onActivityResult to receive
        // RESULT_OK and these extras.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        wallet.supportBankList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.getCode().equals("1")){
            if(response.url().contains("supportBankList")){
                list = JsonParser.parseJSONArray(body.getData());
                // 没有已选银行时默认选中第一项
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    String id = list.get(i).get("support_bank_id");
                    if (support_bank_id == null) {
                        list.get(i).put("isCheck", i == 0 ? "1" : "0");
                    } else {
                        list.get(i).put("isCheck", id.equals(support_bank_id) ? "1" : "0");
                    }
                }
                adapter.notifyDataSetChanged(list);
            }
        }else{
            showToast(body.getMessage());
        }
        // Cleared after any answered request, including one with an error code.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        wallet.supportBankList(this);
    }
}
