/*
 * Resets a forgotten password using an SMS code. The code button checks the account field and
 * calls SMS.sendVerify with purpose "reset". The confirm button hides the keyboard, checks
 * account, code and new password, and calls Main.resetPassword. onHttpSucceed tells the replies
 * apart by URL substring: a sent code starts the resend timer, and a finished reset shows the
 * server message and closes the screen. The timer is created in onPrepare and cancelled in
 * onDestroy.
 */
package com.obtenex.user.main;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SoftKeyboard;
import com.obtenex.user.R;
import com.obtenex.user.api.Main;
import com.obtenex.user.api.SMS;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.SMSTimer;

public class RetrievePasswordAty extends BaseAty {
    /**
     * The back and confirm buttons have no fields; they are wired only through the ids in the
     * OnClick list.
     */
    @ViewInject(R.id.cb_pwd)
    private CheckBox cb_pwd;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    private Main main;
    private SMS sms;
    private SMSTimer timer;
    /**
     * Starts false to match the hidden password field and flips on each checkbox tap.
     */
    private boolean isShow;
    private String account;
    private String verify;
    private String password;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_retrieve_password;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        main=new Main();
        sms=new SMS();
        timer=new SMSTimer(60*1000,1000,tv_code);
    }
    /**
     * Each case reads fresh text from the fields, since nothing is kept between taps apart from
     * the last values stored below.
     */
    @OnClick({R.id.cb_pwd,R.id.tv_code,R.id.btn_ok,R.id.iv_back})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_pwd:
                isShow = !isShow;
                // Only the variation changes: the first tap makes the text visible, and the next
                // tap masks it again.
                et_pwd.setInputType(isShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.tv_code:
                account = et_account.getText().toString();
                if(TextUtils.isEmpty(account)){
                    showToast("账号为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                sms.sendVerify(account,"reset",this);
                break;
            case R.id.btn_ok:
                // Hiding the keyboard first means it closes even if a check below returns early.
                SoftKeyboard.with(this).hide(this,et_pwd);
                account = et_account.getText().toString();
                if(TextUtils.isEmpty(account)){
                    showToast("账号为空");
                    return;
                }
                account = et_account.getText().toString();
                if(TextUtils.isEmpty(account)){
                    showToast("账号为空");
                    return;
                }
                verify = et_code.getText().toString();
                if(TextUtils.isEmpty(verify)){
                    showToast("验证码为空");
                    return;
                }
                // Here the new password is only checked for being non-empty.
                password = et_pwd.getText().toString();
                if(TextUtils.isEmpty(password)){
                    showToast("密码为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                main.resetPassword(account,verify,password,this);
                break;
        }
    }
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());

        // Only code "1" is success; any other code shows the server message and keeps the screen
        // open.
        if(body.getCode().equals("1")){
            if(response.url().contains("sendVerify")){
                showToast(body.getMessage());
                timer.start();
            }
            // Unlike registration, the server's own message is shown on success before the screen
            // closes.
            if(response.url().contains("resetPassword")){
                showToast(body.getMessage());
                finish();
            }
        }else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the resend timer so it stops with the screen.
        timer.cancel();
    }
}
