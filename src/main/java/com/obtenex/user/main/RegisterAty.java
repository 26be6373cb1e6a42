/*
 * Creates an account from an account name, an SMS code and a password. The code button checks the
 * account field and calls SMS.sendVerify with purpose "register". The register button hides the
 * keyboard, checks account, code and password in that order, and calls Main.register. Both replies
 * arrive in onHttpSucceed, which picks a branch by URL substring: a sent code starts the resend
 * timer, and a completed registration shows a success toast and closes the screen. A checkbox
 * switches the password field between hidden and visible text, and the timer made in onPrepare is
 * cancelled in onDestroy.
 */
package com.obtenex.user.main;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SoftKeyboard;
import com.android.view.ShapeButton;
import com.obtenex.user.R;
import com.obtenex.user.api.Main;
import com.obtenex.user.api.SMS;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.SMSTimer;
import com.obtenex.user.web.WebAty;

public class RegisterAty extends BaseAty {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.cb_pwd)
    private CheckBox cb_pwd;
    @ViewInject(R.id.btn_register)
    private ShapeButton btn_register;
    @ViewInject(R.id.tv_user_protocol)
    private TextView tv_user_protocol;
    @ViewInject(R.id.tv_privacy_protocol)
    private TextView tv_privacy_protocol;
    private Main main;
    private SMS sms;
    private SMSTimer timer;
    /**
     * Whether the password is shown; it starts false to match the hidden input type and flips on
     * each checkbox tap.
     */
    private boolean isShow;
    private String account;
    private String verify;
    private String password;
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_register;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        main=new Main();
        sms=new SMS();
        // Same 60,000 and 1,000 arguments as the other SMS screens; the timer is started only
        // after a send-code reply with code "1".
        timer=new SMSTimer(60*1000,1000,tv_code);
    }
    @OnClick({R.id.iv_back,R.id.tv_code,R.id.btn_register,R.id.cb_pwd,R.id.tv_user_protocol,R.id.tv_privacy_protocol})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                account = et_account.getText().toString();
                if(TextUtils.isEmpty(account)){
                    showToast("账号为空");
                    return;
                }
                // Unlike the other requests on these screens, this loading dialog is also given a
                // label text.
                showLoadingDialog(LoadingMode.DIALOG,"获取验证");
                sms.sendVerify(account,"register",this);
                break;
            case R.id.btn_register:
                // The keyboard is hidden before any check, so it closes even when a field turns
                // out to be empty.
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
                // Checks stop at the first empty field, so only one toast appears; with both code
                // and password empty, only the code message is shown.
                verify = et_code.getText().toString();
                if(TextUtils.isEmpty(verify)){
                    showToast("验证码为空");
                    return;
                }
                password = et_pwd.getText().toString();
                if(TextUtils.isEmpty(password)){
                    showToast("密码为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                main.register(account,verify,password,this);
                break;
            case R.id.cb_pwd:
                isShow = !isShow;
                // The class stays TYPE_CLASS_TEXT and only the variation changes. On the first tap
                // isShow goes from false to true and the text becomes visible; the second tap
                // hides it again.
                et_pwd.setInputType(isShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case R.id.tv_user_protocol:
                // bundle is declared in this case and reused by the next one, which Java allows
                // because all case labels share the switch block's scope; the privacy case only
                // assigns it.
                Bundle bundle = new Bundle();
                bundle.putString("title","青禾优选用户协议");
                bundle.putString("type",WebAty.TYPE_USER_REGISTRATION);
                startActivity(WebAty.class,bundle);
                break;
            case R.id.tv_privacy_protocol:
                bundle = new Bundle();
                bundle.putString("title","隐私政策");
                bundle.putString("type",WebAty.TYPE_USER_PRIVACY_POLICY);
                startActivity(WebAty.class,bundle);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class,response.body());
        // Only code "1" is success; anything else shows the server message and keeps the form as
        // entered.
        if(body.getCode().equals("1")){
            if(response.url().contains("sendVerify")){
                showToast(body.getMessage());
                timer.start();
            }
            // On a successful registration a fixed toast is shown instead of the server message,
            // and this screen is finished.
            if(response.url().contains("register")){
                showToast("注册成功");
                finish();
            }
        }else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it stops once this screen is destroyed.
        timer.cancel();
    }
}
