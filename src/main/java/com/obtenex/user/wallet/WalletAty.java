/*
 * Shows the user's wallet balances and links to the recharge, withdrawal, withdrawal-history,
 * bank-card and account-detail screens. onHttpRequest loads the wallet with a loading dialog, and
 * every resume after the first reloads it without one, so the figures refresh after returning from
 * another screen. onHttpSucceed writes the three amounts into their TextViews. The withdrawal
 * button later reads those texts back to pass them on, so it sends whatever the last successful
 * load displayed.
 */
package com.obtenex.user.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.Price;

import java.util.Map;

/**
 * 功能：我的钱包
 */
public class WalletAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_withdrawal_money)
    private TextView tv_withdrawal_money;

    @ViewInject(R.id.tv_recharge_money)
    private TextView tv_recharge_money;

    @ViewInject(R.id.tv_account_money)
    private TextView tv_account_money;

    /**
     * False until the first onResume, so only later returns to this screen trigger a reload from
     * onResume.
     */
    private boolean isOnResume;

    private Wallet wallet;

    @OnClick({R.id.iv_back, R.id.tv_withdrawal, R.id.tv_recharge, R.id.tv_withdrawal_detail, R.id.tv_bank_car, R.id.tv_account})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_withdrawal:
                // Passes the on-screen texts rather than raw numbers. WithdrawalAty shows and fills in
                // "all_balance", so it carries the withdrawable amount; "recharge_money" carries the
                // "¥ " prefix set in onHttpSucceed.
                Bundle bundle = new Bundle();
                bundle.putString("all_balance", tv_withdrawal_money.getText().toString());
                bundle.putString("recharge_money", tv_recharge_money.getText().toString());
                bundle.putString("balance", tv_withdrawal_money.getText().toString());
                startActivity(WithdrawalAty.class, bundle);
                break;

            case R.id.tv_recharge:
                startActivity(RechargeAty.class, null);
                break;

            case R.id.tv_withdrawal_detail:
                startActivity(WithdrawalDetailAty.class, null);
                break;

            case R.id.tv_bank_car:
                startActivity(BankCardManagementAty.class, null);
                break;

            case R.id.tv_account:
                startActivity(AccountDetailAty.class, null);
                break;
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("我的钱包");

        wallet = new Wallet();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        wallet.myWallet(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResume) {
            // Reloads without a loading dialog, unlike onHttpRequest, so the figures refresh
            // quietly after another screen closes.
            wallet.myWallet(this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // On an error code only a toast is shown and the previous figures stay on screen.
        if (body.getCode().equals("1")) {
            if (response.url().contains("myWallet")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());

                // Only the recharge figure gets the "¥ " prefix. All values go through Price.format
                // first.
                tv_withdrawal_money.setText(Price.format(map.get("balance")));
                tv_account_money.setText(Price.format(map.get("all_balance")));
                tv_recharge_money.setText("¥ " + Price.format(map.get("recharge_money")));
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_wallet;
    }
}
