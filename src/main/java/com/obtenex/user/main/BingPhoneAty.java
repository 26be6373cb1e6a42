/*
 * Binds a phone number to an account after an SMS code check, along one of two paths chosen by
 * whether the launching intent carried m_bind_id. The code button sends a request for the typed
 * account and starts the countdown timer only once the server answers with success. The confirm
 * button validates both fields, then calls threeBindAccount when m_bind_id is present and
 * bindAccount otherwise. Every reply comes back through onHttpSucceed, which branches on the
 * request URL: a plain bind updates the stored account and closes the screen, while a third-party
 * bind chains into threeLogin, whose reply logs the user in and opens MainAty.
 */
package com.obtenex.user.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SoftKeyboard;
import com.obtenex.user.R;
import com.obtenex.user.api.Main;
import com.obtenex.user.api.SMS;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.mine.AuthenticateAty;
import com.obtenex.user.utils.SMSTimer;

import java.util.Map;

public class BingPhoneAty extends BaseAty {
    // 手机号码
    @ViewInject(R.id.et_account)
    private EditText et_account;
    // 验证码
    @ViewInject(R.id.et_code)
    private EditText et_code;
    // 获取验证码
    @ViewInject(R.id.tv_code)
    private TextView tv_code;

    // 验证码
    private String verify;
    // 手机号码
    private String account;

    // 初始化短信接口
    private SMS sms;
    // 绑定手机号码
    private User user;
    // 获取验证码
    private SMSTimer timer;

    // 微信或者QQ
    private String type;
    // 用户id
    private String m_bind_id;
    // 昵称
    private String nickname;
    // 头像
    private String head_pic;

    // 主页
    private Main main;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bind_phone;
    }

    /**
     * 实例化对象
     */
    @Override
    protected void onPrepare() {
        // The intent extras read below fix the path for the whole screen: when m_bind_id is null
        // the plain bind is used, and type, nickname and head_pic are only used when threeLogin is
        // sent after a third-party bind.
        super.onPrepare();

        /* 设置状态栏 */
        super.setStatusBarColor(R.color.color_white);

        // 初始化短信接口
        sms = new SMS();
        // 绑定手机号码
        user = new User();
        // 获取验证码
        timer = new SMSTimer(60000, 1000, tv_code);
        // 绑定手机号码
        main = new Main();
        // 微信或者QQ
        type = getIntent().getStringExtra("type");
        // 用户id
        m_bind_id = getIntent().getStringExtra("m_bind_id");
        // 昵称
        nickname = getIntent().getStringExtra("nickname");
        // 头像
        head_pic = getIntent().getStringExtra("head_pic");
    }

    @OnClick({
            // 返回上一页
            R.id.iv_back,
            // 确认绑定
            R.id.btn_ok,
            // 获取手机验证码
            R.id.tv_code
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                // The keyboard is hidden before validation, so it is gone even when an empty field
                // stops the submit.
                SoftKeyboard.with(this).hide(this,et_code);
                account = et_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号为空");
                    return;
                }
                verify = et_code.getText().toString();
                if (TextUtils.isEmpty(verify)) {
                    showToast("验证码为空");
                    return;
                }
                // The loading dialog is shown only after both checks pass, so an empty field
                // returns without showing one.
                showLoadingDialog(LoadingMode.DIALOG);
                // 绑定手机号码
                if (m_bind_id != null) {
                    // Replies to either bind request are handled in onHttpSucceed by matching a
                    // substring of the URL.
                    main.threeBindAccount(account, verify, m_bind_id, this);
                } else {
                    user.bindAccount(account, verify, this);
                }
                break;
            case R.id.tv_code:
                account = et_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // bind_account is the purpose string sent with the code request; the countdown
                // starts only when the reply succeeds, and a failed reply just shows the server
                // message.
                sms.sendVerify(account, "bind_account", this);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Code "1" marks success, and any other code only shows the server message. The URL checks
        // below are separate ifs, each tested against the same reply.
        if (body.getCode().equals("1")) {
            if (response.url().contains("sendVerify")) {
                showToast(body.getMessage());
                timer.start();
            }
            if (response.url().contains("/Member/bindAccount")) {
                showToast(body.getMessage());
                // The stored user info gets the new account, as shown by the profile and used by
                // ModifyPasswordAty.
                Map<String,String> info = getUserInfo();
                info.put("account", account);
                setUserInfo(info);
                // 移除认证界面
                ActivityManager.getInstance().removeActivity(AuthenticateAty.class);
                finish();
            }
            if (response.url().contains("/Member/threeBindAccount")){
                // A successful third-party bind is followed by threeLogin with the intent's type,
                // m_bind_id, head_pic and nickname; its reply returns to this method under the
                // threeLogin check.
                main.threeLogin(type, m_bind_id, head_pic, nickname, this);
            }
            if (response.url().contains("threeLogin")) {
                // The threeLogin data map becomes the stored user info, and MainAty is started
                // before this screen finishes.
                Map<String,String> map = JsonParser.parseJSONObject(body.getData());
                // 存储是否登录
                setLogin(true);
                // 存储用户相关信息
                setUserInfo(map);
                startActivity(MainAty.class, null);
                finish();
            }
        } else {
            showToast(body.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that a successful code request started.
        timer.cancel();
    }
}
