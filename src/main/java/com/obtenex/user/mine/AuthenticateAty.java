/*
 * Confirms the account phone with an SMS code before opening BingPhoneAty. The number comes from
 * the "account" extra and is shown in tv_phone. sendVerify and checkVerify both use that number
 * and the scene "bind_account". A successful send starts the countdown on tv_code, and a
 * successful check opens BingPhoneAty. onDestroy cancels the countdown.
 */
package com.obtenex.user.mine;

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
import com.android.utils.SoftKeyboard;
import com.obtenex.user.R;
import com.obtenex.user.api.SMS;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.main.BingPhoneAty;
import com.obtenex.user.utils.SMSTimer;

/**
 * @describe：账号认证
 */
public class AuthenticateAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.tv_code)
    private TextView tv_code;


    private SMSTimer timer;
    private SMS sms;
    private User user;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_authenticate;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        sms = new SMS();
        user = new User();
        tv_phone.setText(getIntent().getStringExtra("account"));
        // Built with 60000L and 1000L and the code button; start() runs only after a successful
        // send, and cancel() runs in onDestroy.
        timer = new SMSTimer(60000L,1000L,tv_code);
    }

    @OnClick({R.id.iv_back,R.id.tv_code,R.id.btn_next})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                showLoadingDialog(LoadingMode.DIALOG);
                // The number is read back from tv_phone, so it is the "account" extra.
                sms.sendVerify(tv_phone.getText().toString(),"bind_account",this);
                break;
            case R.id.btn_next:
                // The keyboard is hidden before the empty check, so it closes even when the code
                // is missing.
                SoftKeyboard.with(this).hide(this,et_code);
                String code = et_code.getText().toString();
                if(TextUtils.isEmpty(code)){
                    showToast("验证码为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // The check uses the same number and scene as the send; the server decides whether
                // the code matches.
                sms.checkVerify(tv_phone.getText().toString(),code,"bind_account",this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        if(body.getCode().equals("1")){
            if(response.url().contains("sendVerify")){
                showToast(body.getMessage());
                timer.start();
            }
            if(response.url().contains("checkVerify")){
                // BingPhoneAty opens with no extras, and this screen stays in the back stack.
                startActivity(BingPhoneAty.class,null);
            }
        }else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates tv_code after this screen is gone.
        timer.cancel();
    }
}
