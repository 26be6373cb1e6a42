/*
 * Wraps member profile, password, account binding, coupon and favourites requests. Each method
 * creates its own RequestParams, adds the token header and its fields, and posts it with the
 * caller's listener. Two methods add a field only when its argument is non-null. Nothing is kept
 * between calls.
 */
package com.obtenex.user.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obtenex.user.utils.Token;

import java.io.File;

public class User {

    public void memberCenter(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/memberCenter", httpParams, listener);
    }

    public void memberBaseData(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/memberBaseData", httpParams, listener);
    }

    /**
     * head_pic is sent as a file part only when headPic is non-null, so passing null keeps the
     * request to text fields. nickname, age and sex are added unconditionally.
     */
    public void modMemberBaseData(String nickname, File headPic, String age, String sex, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("nickname", nickname);
        if(headPic != null)
            httpParams.add("head_pic", headPic);
        httpParams.add("age", age);
        httpParams.add("sex", sex);
        OkHttp.post("http://mall.example/index.php/Api/Member/modMemberBaseData", httpParams, listener);
    }

    /**
     * verify and password are added exactly as passed in.
     */
    public void modPassword(String verify, String password, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("verify", verify);
        httpParams.add("password", password);
        OkHttp.post("http://mall.example/index.php/Api/Member/modPassword", httpParams, listener);
    }

    /**
     * Sends the new account together with its verify value.
     */
    public void bindAccount(String account, String verify, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("account", account);
        httpParams.add("verify", verify);
        OkHttp.post("http://mall.example/index.php/Api/Member/bindAccount", httpParams, listener);
    }

    /**
     * Only a null type drops the field. Unlike the TextUtils checks in Order, an empty string is
     * still added as type.
     */
    public void memberCouponList(String type, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        if(type != null)
            httpParams.add("type", type);
        OkHttp.post("http://mall.example/index.php/Api/Member/memberCouponList", httpParams, listener);
    }

    /**
     * The page goes out under the short key p.
     */
    public void collectList(String page, OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        httpParams.add("p", page);
        OkHttp.post("http://mall.example/index.php/Api/Member/collectList", httpParams, listener);
    }

    /**
     * Sends no fields, only the token header.
     */
    public void delALLCollect(OnHttpListener listener) {
        RequestParams httpParams = new RequestParams();
        httpParams.addHeader("token", Token.value());
        OkHttp.post("http://mall.example/index.php/Api/Member/delALLCollect", httpParams, listener);
    }
}
