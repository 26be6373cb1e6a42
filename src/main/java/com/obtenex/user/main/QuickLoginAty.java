/*
 * Lets a user sign in with an account and a one-time SMS code instead of a password. Tapping the
 * code button checks the account field and asks SMS.sendVerify for a code with purpose "login".
 * Tapping login checks both fields and calls Main.smsLogin. Both requests pass this activity as
 * the callback, so their replies arrive in onHttpSucceed, which tells them apart by a substring of
 * the request URL. On code "1" it either starts the resend timer or stores the session and opens
 * the main screen. The timer is built in onPrepare and cancelled in onDestroy.
 */
package com.obtenex.user.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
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
import com.obtenex.user.utils.Token;
import com.obtenex.user.web.WebAty;

import java.util.Map;

public class QuickLoginAty extends BaseAty {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.btn_login)
    private ShapeButton btn_login;
    @ViewInject(R.id.tv_user_protocol)
    private TextView tv_user_protocol;
    @ViewInject(R.id.tv_privacy_protocol)
    private TextView tv_privacy_protocol;
    /**
     * These helpers and the timer are assigned in onPrepare and stay null until it has run.
     */
    private Main main;
    private SMS sms;
    private SMSTimer timer;
    /**
     * Hold the last text read from the inputs, overwritten on each tap rather than tracked while
     * typing.
     */
    private String account;
    private String verify;
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_quick_login;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        main=new Main();
        sms=new SMS();
        // Passes 60 * 1000 = 60,000 and 1000 along with tv_code; the timer is started only after
        // the server accepts a send-code request.
        timer=new SMSTimer(60*1000,1000,tv_code);
    }
    /**
     * One handler serves all five views by switching on the view id; an early return after a toast
     * keeps a request from being sent when a required field is empty.
     */
    @OnClick({R.id.iv_back,R.id.tv_code,R.id.btn_login,R.id.tv_privacy_protocol,R.id.tv_user_protocol})
    private void onClick(View view){
        Bundle bundle;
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
                showLoadingDialog(LoadingMode.DIALOG);
                sms.sendVerify(account,"login",this);
                break;
            case R.id.btn_login:
                // The keyboard is hidden before validation, so it closes even when a check below
                // stops the login.
                SoftKeyboard.with(this).hide(this,et_code);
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
                showLoadingDialog(LoadingMode.DIALOG);
                main.smsLogin(account,verify,this);
                break;
            case R.id.tv_user_protocol:
                // Both agreement links open WebAty with a display title and a type constant; only
                // those two extras differ between them.
                bundle = new Bundle();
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
        // Only code "1" counts as success; any other code shows the server message and leaves the
        // form as entered.
        if(body.getCode().equals("1")){
            if(response.url().contains("sendVerify")){
                showToast(body.getMessage());
                timer.start();
            }
            if(response.url().contains("smsLogin")){
                // The data payload is parsed into a string map whose "token" entry is stored; the
                // login flag, user info and token are all saved before MainAty is started.
                Map<String,String> map = JsonParser.parseJSONObject(body.getData());
                setLogin(true);
                setUserInfo(map);
                Token.setValue(map.get("token"));
                // LoginAty is dropped from the ActivityManager registry and this screen is
                // finished, so neither login screen is left open behind MainAty.
                ActivityManager.getInstance().removeActivity(LoginAty.class);
                startActivity(MainAty.class,null);
                finish();
            }
        }else {
            showToast(body.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer started after a sent code so it stops once this screen is destroyed.
        timer.cancel();
    }
}
