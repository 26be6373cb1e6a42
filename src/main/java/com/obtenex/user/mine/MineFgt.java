/*
 * Fills the member-centre page from one memberCenter reply: avatar, nickname, score, balances,
 * three order counts and the support phone number. Each tap then opens the matching screen. The
 * first request is sent from onHttpRequest behind a loading dialog, and every later onResume
 * repeats it without a dialog, so figures are current after the user comes back from another
 * screen. Support is two steps: the tap asks for CALL_PHONE, and only a granted result opens the
 * confirm dialog. That dialog dials the number saved from the last memberCenter reply.
 */
package com.obtenex.user.mine;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.address.AddressListAty;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.order.MineOrderAty;
import com.obtenex.user.utils.ImageLoader;
import com.obtenex.user.utils.Number;
import com.obtenex.user.utils.Price;
import com.obtenex.user.utils.Tel;
import com.obtenex.user.wallet.WalletAty;

import java.util.Map;

/**
 * 我的页面
 **/
public class MineFgt extends BaseFgt {

    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_order_normal)
    private TextView tv_order_normal;
    @ViewInject(R.id.tv_group_order)
    private TextView tv_group_order;
    @ViewInject(R.id.tv_skill_order)
    private TextView tv_skill_order;
    @ViewInject(R.id.ll_integral)
    private LinearLayout ll_integral;
    @ViewInject(R.id.ll_wallet)
    private LinearLayout ll_wallet;
    @ViewInject(R.id.tv_order_normal_num)
    private TextView tv_order_normal_num;
    @ViewInject(R.id.tv_group_order_num)
    private TextView tv_group_order_num;
    @ViewInject(R.id.tv_skill_order_num)
    private TextView tv_skill_order_num;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_integral)
    private TextView tv_integral;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_collection)
    private TextView tv_collection;
    @ViewInject(R.id.tv_coupons)
    private TextView tv_coupons;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;
    @ViewInject(R.id.tv_can_draw)
    private TextView tv_can_draw;

    private User user;

    /**
     * False until the first onResume has run, so only later resumes send memberCenter.
     */
    private boolean isOnResume;
    /**
     * Set only by a successful memberCenter reply and null before one arrives, so a call confirmed
     * before then passes null to Tel.dial.
     */
    private String web_site_tel;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        user = new User();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);
        user.memberCenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // E.g. returning from the wallet screen resumes this fragment and re-requests
        // memberCenter, so a changed balance shows without a manual refresh.
        if(isOnResume){
            user.memberCenter(this);
        }

        isOnResume = true;
    }

    @OnClick({R.id.iv_head, R.id.tv_order_normal, R.id.ll_integral, R.id.tv_group_order, R.id.tv_skill_order, R.id.ll_wallet, R.id.tv_address, R.id.tv_collection, R.id.tv_coupons, R.id.tv_service, R.id.tv_setting})
    private void onClick(View view){
        // Stays null for the entries that start a screen without extras.
        Bundle bundle = null;
        switch (view.getId()){
            case R.id.iv_head://个人资料
                startActivity(PersonalInfoAty.class, null);
                break;
            case R.id.tv_order_normal://普通订单
                // Every order entry opens MineOrderAty at position 0 with its own pair of codes:
                // normal 0 and 6, tv_skill_order 2 and 5, tv_group_order 3 and 7.
                bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putInt("order_type", 0);
                bundle.putInt("good_type", 6);
                startActivity(MineOrderAty.class, bundle);
                break;
            case R.id.tv_skill_order://秒杀订单
                bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putInt("order_type", 2);
                bundle.putInt("good_type", 5);
                startActivity(MineOrderAty.class, bundle);
                break;
            case R.id.tv_group_order://拼单订单
                bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putInt("order_type", 3);
                bundle.putInt("good_type", 7);
                startActivity(MineOrderAty.class, bundle);
                break;
            case R.id.ll_integral://积分
                bundle = new Bundle();
                // The score is passed as the text already on screen, i.e. Number.format's output,
                // so MineIntegralAty shows the same string without a request of its own.
                bundle.putString("score", tv_integral.getText().toString());
                startActivity(MineIntegralAty.class, bundle);
                break;
            case R.id.ll_wallet://钱包
                startActivity(WalletAty.class, null);
                break;
            case R.id.tv_address://地址
                startActivity(AddressListAty.class, null);
                break;
            case R.id.tv_collection://收藏
                startActivity(MineCollectionAty.class, null);
                break;
            case R.id.tv_coupons://优惠劵
                startActivity(MineCouponsAty.class, null);
                break;
            case R.id.tv_service://客服
                // Nothing is dialled here; the dialog comes from onRequestPermissionsSucceed once
                // the permission is granted.
                checkRunTimePermissions(new String[]{Manifest.permission.CALL_PHONE});
                break;
            case R.id.tv_setting://设置
                startActivity(SettingAty.class, null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);

        // A new dialog is built for each granted request, and dialling happens only on confirm.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.msg("是否拨打客服电话?");
        builder.confirm("拨打");
        builder.cancel("取消");
        builder.translucent(true);
        builder.listener(new AlertDialog.OnAlertDialogListener() {
            @Override
            public void onAlertDialogCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onAlertDialogConfirm(Dialog dialog) {
                dialog.dismiss();
                Tel.dial(getContext(), web_site_tel, false);
            }
        });
        builder.build().show();
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if(body.getCode().equals("1")){
            if(httpResponse.url().contains("memberCenter")){
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                // The phone number is kept in a field because it is read later, when the call
                // dialog is confirmed, not while this reply is handled.
                web_site_tel = map.get("web_site_tel");

                ImageLoader.showHead(map.get("head_pic"), iv_head);
                tv_nickname.setText(map.get("nickname"));
                tv_integral.setText(Number.format(map.get("score")));
                String balance = map.get("balance");
                String allBalance = map.get("all_balance");
                // The main price shows all_balance, while the withdrawable line shows balance;
                // these are two separate fields of the reply.
                tv_price.setText(Price.format(allBalance));
                tv_can_draw.setText("可提现："+Price.format(balance));
                tv_order_normal_num.setText(Number.format(map.get("order_num")));
                tv_group_order_num.setText(Number.format(map.get("group_buy_num")));
                tv_skill_order_num.setText(Number.format(map.get("spike_num")));
            }
        }else{
            // Nothing is retried; the fields keep their earlier values until the next resume
            // requests again.
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine;
    }
}
