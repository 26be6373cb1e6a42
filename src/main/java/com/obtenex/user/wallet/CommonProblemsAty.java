/*
 * Shows a pull-to-refresh list of common questions and lets the user call customer service.
 * onPrepare sets up an empty adapter and the swipe listener. onHttpRequest shows a loading dialog
 * and asks Problem for the list, and a swipe sends the same request without the dialog.
 * onHttpSucceed stores the service phone number in web_site_tel, replaces the adapter data and
 * stops the spinner, and onHttpFailure also stops it. The phone icon first asks for the call
 * permission, and a confirm dialog that dials the stored number opens only once that permission is
 * granted.
 */
package com.obtenex.user.wallet;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.CommonProblemsAdapter;
import com.obtenex.user.api.Problem;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.listener.OnBankCheckListener;
import com.obtenex.user.utils.Tel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：常见问题集合
 */
public class CommonProblemsAty extends BaseAty implements OnBankCheckListener, SwipeRequestLayout.OnSwipeRefreshListener {

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    /**
     * Holds the parsed rows and is replaced whole on each successful list response, never appended
     * to, so a refresh cannot duplicate rows.
     */
    private List<Map<String, String>> list;
    private CommonProblemsAdapter adapter;

    private Problem problem;
    /**
     * Set from the list response, so it stays null until the first successful load and Tel.dial
     * receives null if the user dials before then.
     */
    private String web_site_tel;

    @OnClick({R.id.iv_back, R.id.iv_menu, 2131165255})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_menu:
                // Nothing is dialled here; the confirm dialog is built only in
                // onRequestPermissionsSucceed once CALL_PHONE is granted.
                checkRunTimePermissions(new String[]{Manifest.permission.CALL_PHONE});
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);

        // Confirm dismisses the dialog and then dials web_site_tel, while cancel only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.msg("是否拨打客服电话?");
        builder.confirm("拨打");
        builder.cancel("取消");
        builder.translucent(true);
        builder.listener(new AlertDialog.OnAlertDialogListener() {

            @Override
            public void onAlertDialogConfirm(Dialog dialog) {
                dialog.dismiss();

                Tel.dial(CommonProblemsAty.this, web_site_tel, false);
            }

            @Override
            public void onAlertDialogCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        // ll_empty is shown whenever the adapter has no rows, including before the first response
        // arrives.
        lv_content.setEmptyView(ll_empty);
        tv_title.setText("常见问题");
        list = new ArrayList<Map<String, String>>();
        adapter = new CommonProblemsAdapter(this);
        lv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);

        problem = new Problem();

        srl.setOnSwipeRefreshListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // onSwipeRefresh sends this same request, and both replies come back through
        // onHttpSucceed, which tells them apart by URL.
        problem.problemList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            if (response.url().contains("problemList")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                web_site_tel = map.get("web_site_tel");
                // The problem_list value is a nested JSON array string inside the data map, and
                // parsing it gives one map per row.
                list = JsonParser.parseJSONArray(map.get("problem_list"));
                adapter.notifyDataSetChanged(list);
            }
        } else {
            showToast(body.getMessage());
        }

        // Runs for both success and error codes, so the swipe spinner stops after every response
        // that reaches this method.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Shows no loading dialog; the swipe layout's own spinner shows progress until
        // setRefreshing(false) is called.
        problem.problemList(this);
    }

    @Override
    public void onBankCheck(Map<String, String> data) {

    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_common_problems;
    }
}
