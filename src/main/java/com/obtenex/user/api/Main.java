package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 登录、注册、设置
 */
public class Main {

    /**
     * 注册
     *
     * @param account    帐号
     * @param verify     验证码
     * @param password   密码
     */
    public void register(String account, String verify, String password, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/register";

        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("verify", verify);
        params.add("password", password);

        OkHttp.post(url, params, on);
    }

    /**
     * 登录
     *
     * @param account  帐号
     * @param password 密码
     */
    public void login(String account, String password, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/login";

        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("password", password);

        OkHttp.post(url, params, on);
    }

    /**
     * 短信登录
     *
     * @param account 帐号
     * @param verify  验证码
     */
    public void smsLogin(String account, String verify, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/smsLogin";

        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("verify", verify);

        OkHttp.post(url, params, on);
    }

    /**
     * 第三方登录
     *
     * @param type     类型
     * @param openid   三方openid
     * @param headPic  头像
     * @param nickname 用户名
     */
    public void threeLogin(String type, String openid, String headPic, String nickname, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/threeLogin";

        RequestParams params = new RequestParams();
        params.add("type", type);
        params.add("openid", openid);
        params.add("head_pic", headPic);
        params.add("nickname", nickname);

        OkHttp.post(url, params, on);
    }

    /**
     * 第三方账号绑定
     *
     * @param account   绑定帐号
     * @param verify    验证码
     * @param bindId    第三方绑定id
     */
    public void threeBindAccount(String account, String verify, String bindId, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/threeBindAccount";

        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("verify", verify);
        params.add("m_bind_id", bindId);

        OkHttp.post(url, params, on);
    }

    /**
     * 重置密码
     *
     * @param account  帐号
     * @param verify   验证码
     * @param password 密码
     */
    public void resetPassword(String account, String verify, String password, OnHttpListener on) {
        String url = "http://api.example/index.php/Api/Member/resetPassword";

        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("verify", verify);
        params.add("password", password);

        OkHttp.post(url, params, on);
    }

}
