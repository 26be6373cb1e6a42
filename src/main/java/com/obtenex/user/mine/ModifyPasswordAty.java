/*
 * Changes the password with two requests. sendVerify sends a code to the account shown on screen,
 * with "mod" as its second argument, and modPassword submits that code together with the new
 * password. Both reply to onHttpSucceed, which tells them apart by URL. A successful send starts
 * the countdown on tv_code, and a successful change shows the message and closes the screen. The
 * timer is created in onPrepare and cancelled in onDestroy.
 */
package com.obtenex.user.mine;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.obtenex.user.utils.SMSTimer;

/**
 * 修改密码
 **/
public class ModifyPasswordAty extends BaseAty {

    @ViewInject(R.id.tv_now_account)
    private TextView tv_now_account;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    private User user;
    private SMS sms;
    private SMSTimer timer;

    /**
     * Starts false, so the first tap on cb_pwd shows the password and the next tap hides it again.
     */
    private boolean isShow;

    private String verify;
    private String password;

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);

        tv_now_account.setText(getUserInfo().get("account"));

        user = new User();
        sms = new SMS();

        // 60*1000 ms in total with a tick every 1000 ms, i.e. 60 ticks shown on tv_code.
        timer = new SMSTimer(60*1000, 1000, tv_code);
    }

    @OnClick({R.id.iv_back, R.id.cb_pwd, R.id.tv_code, R.id.btn_ok})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_pwd:
                isShow = !isShow;
                et_pwd.setInputType(isShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.tv_code:
                showLoadingDialog(LoadingMode.DIALOG);
                // Uses the account text on screen, which onPrepare took from the stored user info.
                sms.sendVerify(tv_now_account.getText().toString(), "mod", this);
                break;
            case R.id.btn_ok:
                // The keyboard is hidden before the checks, so it closes even when a check fails.
                SoftKeyboard.with(this).hide(this, et_pwd);

                verify = et_code.getText().toString();
                // The code is checked before the password, so with both fields empty only the code
                // prompt appears.
                if(TextUtils.isEmpty(verify)){
                    showToast("请输入验证码");
                    return;
                }

                password = et_pwd.getText().toString();
                if(TextUtils.isEmpty(password)){
                    showToast("请输入密码");
                    return;
                }

                showLoadingDialog(LoadingMode.DIALOG);
                user.modPassword(verify, password, this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if(body.getCode().equals("1")){
            if(httpResponse.url().contains("sendVerify")){
                showToast(body.getMessage());
                // The countdown starts only once the server accepts the send, not on the tap, so a
                // rejected send leaves tv_code as it was.
                timer.start();
            }
            if(httpResponse.url().contains("modPassword")){
                showToast(body.getMessage());
                finish();
            }
        }else{
            showToast(body.getMessage());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_pwd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to tv_code after the screen is gone.
        timer.cancel();
    }
}
