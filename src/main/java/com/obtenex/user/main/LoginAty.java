/*
 * Login screen with two routes to MainAty: account and password through main.login, or WeChat or
 * QQ authorization followed by main.threeLogin. WeChat authorization starts at once, while QQ
 * first requests storage permissions and only starts in onRequestPermissionsSucceed. Authorization
 * results arrive in onComplete, which sends threeLogin with type "2" for WeChat or "1" for QQ. All
 * server replies come through onHttpSucceed. A login reply stores the login state, the user info
 * and the token. A threeLogin reply either logs the user in, or opens BingPhoneAty with the
 * third-party details when no phone is bound or the reply is not a success.
 */
package com.obtenex.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SoftKeyboard;
import com.obtenex.user.R;
import com.obtenex.user.api.Main;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;
import com.obtenex.user.utils.Token;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginAty extends BaseAty implements UMAuthListener {

    @ViewInject(R.id.et_account)
    // 手机号码
    private EditText et_account;

    @ViewInject(R.id.et_pwd)
    // 登录密码
    private EditText et_pwd;

    // 手机号码
    private String account;
    // 登录密码
    private String password;

    // 是否显示密码
    private boolean isShow;

    // 登录
    private Main main;

    // 第三方id
    private String uid;
    // 第三方昵称
    private String name;
    // 第三方性别
    private String gender;
    // 第三方头像
    private String iconurl;

    // 第三方类型
    private String type;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_login;
    }

    /**
     * 实例化对象
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();

        /* 设置状态栏 */
        super.setStatusBarColor(R.color.color_white);

        // 登录
        main = new Main();
    }

    @OnClick({
            // 返回上一页
            R.id.iv_back,
            // 注册账号
            R.id.tv_register,
            // 忘记密码
            R.id.tv_forget,
            // 是否显示密码
            R.id.cb_pwd,
            // 登录按钮
            R.id.btn_login,
            // 快速登录
            R.id.iv_phone,
            // QQ登录
            R.id.iv_qq,
            // 微信登录
            R.id.iv_wx
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register:
                startActivity(RegisterAty.class, null);
                break;
            case R.id.tv_forget:
                SoftKeyboard.with(this).hide(this,et_pwd);
                startActivity(RetrievePasswordAty.class, null);
                break;
            case R.id.cb_pwd:
                // 取反
                isShow = !isShow;
                // Both modes need TYPE_CLASS_TEXT combined with the password variation, to mask or
                // show the input.
                et_pwd.setInputType(isShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) :
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                break;
            // Both fields must be non-empty before the keyboard is hidden and the request is sent.
            case R.id.btn_login:
                account = et_account.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号为空");
                    return;
                }
                password = et_pwd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast("密码为空");
                    return;
                }
                // 隐藏输入法
                SoftKeyboard.with(this).hide(this,et_pwd);
                showLoadingDialog(LoadingMode.DIALOG);
                // The reply is handled in onHttpSucceed under /Member/login.
                main.login(account, password, this);
                break;
            case R.id.iv_phone:
                startActivity(QuickLoginAty.class, null);
                break;
            case R.id.iv_wx:
                // type is kept in a field because the threeLogin reply later forwards it to
                // BingPhoneAty; it matches the value onComplete sends for the same platform.
                type = "2";
                // 获取微信信息
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.iv_qq:
                type = "1";
                // QQ authorization waits for this permission request; onRequestPermissionsSucceed
                // starts it once a request whose code is not 555 is granted.
                checkRunTimePermissions(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"});
                break;
        }
    }

    // 动态申请权限代码
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Requested with code 555 so that this grant does not start QQ authorization.
        checkRunTimePermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA",
                "android.permission.CALL_PHONE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"}, 555);
    }

    // 申请权限后，申请第三方登录
    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // 555 is the request made on opening; only the QQ button's grant starts QQ authorization.
        if (requestCode != 555) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            if (response.url().contains("/Member/login")) {
                // The data map is stored whole as the user info, and its token entry is also kept
                // through Token.
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                // 存储是否登录
                setLogin(true);
                // 存储用户相关信息
                setUserInfo(map);
                // 存储token
                Token.setValue(map.get("token"));
                startActivity(MainAty.class, null);
                finish();
            }

            if (response.url().contains("/Member/threeLogin")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                // is_bind_account "0" means no phone is bound yet. In that case the token is
                // stored but the login state is not set, and this screen stays open beneath
                // BingPhoneAty. Any other value logs the user in and finishes this screen.
                String is_bind_account = map.get("is_bind_account");
                String m_bind_id = map.get("m_bind_id");
                String nickname = map.get("nickname");
                String head_pic = map.get("head_pic");
                // 存储token
                Token.setValue(map.get("token"));
                if (is_bind_account.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putString("m_bind_id", m_bind_id);
                    bundle.putString("nickname", nickname);
                    bundle.putString("head_pic", head_pic);
                    // LoginAty is not finished here, so backing out of BingPhoneAty returns to
                    // this screen.
                    startActivity(BingPhoneAty.class, bundle);
                } else {
                    // 存储是否登录
                    setLogin(true);
                    // 存储用户相关信息
                    setUserInfo(map);
                    startActivity(MainAty.class, null);
                    finish();
                }
            }
        } else {
            if (response.url().contains("/Member/threeLogin")) {
                // A failed threeLogin still reads m_bind_id and the token from the reply data.
                // nickname and head_pic come from the authorization's name and iconurl, not from
                // the server.
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                String is_bind_account = map.get("is_bind_account");
                String m_bind_id = map.get("m_bind_id");
                // 微信或者QQ
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("m_bind_id", m_bind_id);
                bundle.putString("nickname", name);
                bundle.putString("head_pic", iconurl);
                // 存储token
                Token.setValue(map.get("token"));

                startActivity(BingPhoneAty.class, bundle);
            } else {
                // For any other failed request only the server message is shown.
                showToast(body.getMessage());
            }
        }
    }

    //  此下代码是第三方登录的代码

    /* 转交第三方登录结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets it finish the authorization and call
        // onComplete, onError or onCancel on this class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // 授权开始的回调
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    // 授权成功的回调
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // 授权数据含令牌，不写入日志
        Log.i(getClass().getSimpleName(), "==>onComplete:" + platform);
        // 用户id
        uid = data.get("uid");
        // 昵称
        name = data.get("name");
        // 性别
        gender = data.get("gender");
        // 头像
        iconurl = data.get("iconurl");

        // 判断是否是微信登录
        if (platform == SHARE_MEDIA.WEIXIN) {
            // uid goes in as the third-party id, with iconurl and name as the picture and
            // nickname; the reply returns to onHttpSucceed under /Member/threeLogin. onError and
            // onCancel are empty, so a failed or cancelled authorization leaves the screen as it
            // is.
            main.threeLogin("2", uid, iconurl, name, this);
        }

        // 判断是否是QQ登录
        if (platform == SHARE_MEDIA.QQ) {
            main.threeLogin("1", uid, iconurl, name, this);
        }
    }

    // 授权失败的回调
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

    }

    // 授权取消的回调
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {

    }
}
