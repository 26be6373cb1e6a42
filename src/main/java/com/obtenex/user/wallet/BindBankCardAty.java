/*
 * A form that binds a bank card. It picks the bank through BankListAty with request code 111,
 * checks the fields, and then sends them with wallet.addBank. A successful add shows the server's
 * message and closes the screen; an error code leaves the form open with a toast.
 */
package com.obtenex.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.view.ShapeButton;
import com.obtenex.user.R;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

public class BindBankCardAty extends BaseAty {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.tv_bank)
    private TextView tv_bank;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.btn_add)
    private ShapeButton btn_add;
    private Wallet wallet;
    /**
     * Null until a bank is picked; it is passed back to the picker so that the current choice
     * stays selected.
     */
    private String support_bank_id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bind_bank_card;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("绑定银行卡");
        wallet=new Wallet();
    }

    @OnClick({R.id.iv_back, R.id.btn_add,R.id.tv_bank})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bank:
                Bundle bundle=new Bundle();
                bundle.putString("support_bank_id",support_bank_id);
                // Request code 111 must match the check in onActivityResult, or the chosen bank is
                // ignored.
                startActivityForResult(BankListAty.class,bundle,111);
                break;
            case R.id.btn_add:
                String name = et_name.getText().toString();
                // Checks run in order: name, bank, card number, phone. The first one that fails
                // shows its toast and returns, so only one message appears.
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入持卡人姓名");
                    return;
                }

                if (TextUtils.isEmpty(support_bank_id)) {
                    showToast("请选择开户银行");
                    return;
                }

                String account_number = et_account.getText().toString();
                if(TextUtils.isEmpty(account_number)){
                    showToast("请输入银行卡号");
                    return;
                }
                // Only the length is checked. Example: a 15-character number is rejected, while 16
                // to 19 characters pass.
                if(account_number.length()<16){
                    showToast("银行卡号位数太少");
                    return;
                }

                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入预留手机号");
                    return;
                }
                // The phone must be exactly 11 characters; both 10 and 12 are rejected.
                if(phone.length()!=11){
                    showToast("请输入正确手机号位数");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                wallet.addBank(name,support_bank_id,account_number,phone,this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns something other than RESULT_OK, so the previous choice and
        // its label are kept.
        if(resultCode==RESULT_OK&&requestCode==111){
            support_bank_id = data.getStringExtra("support_bank_id");
            String bank_name = data.getStringExtra("bank_name");
            data.getStringExtra("bank_icon");
            tv_bank.setText(bank_name);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if(body.getCode().equals("1")){
            // The screen closes only on an addBank success; BankCardManagementAty then reloads on
            // resume.
            if(response.url().contains("addBank")){
                showToast(body.getMessage());
                finish();
            }
        }else{
            showToast(body.getMessage());
        }
    }
}
