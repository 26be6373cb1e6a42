/*
 * Walks the account screens against the mall server: password and SMS-code login, registration,
 * password reset, QQ and WeChat sign-in followed by phone binding, the SMS countdown, and logging
 * out. Each test types into fields, taps buttons and reads the toast that follows. It then checks
 * the server's request log filtered by route, the activity started next, the login flag and user
 * info, and Token.value(). Input errors are expected to show a toast without any request being
 * sent. Server answers are read with toastOf, which waits for a toast newer than the tap.
 */
package com.obtenex.user.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.mine.SettingAty;
import com.obtenex.user.utils.Token;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

public class AccountJobsTest extends AppCase {

    /** The stand-in's log lines of one API route, e.g. "Member/threeLogin". */
    private List<String> calls(String route) {
        // The spaces on both sides make the match whole-route, so a route is not counted inside a
        // longer one that starts with it.
        return mall.log().stream().filter(l -> l.contains(" " + route + " ")).collect(Collectors.toList());
    }

    private void waitStarted(Activity aty) {
        // Peeks rather than takes, so the intent stays queued for the follow call that comes
        // after.
        waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
    }

    /** Taps id and returns the toast it leads to, once the answer has come. */
    private String toastOf(Activity aty, int id) {
        // Counting toasts before the tap makes the wait end on a toast caused by this tap, even
        // when its text matches an earlier one.
        int shown = ShadowToast.shownToastCount();
        click(aty, id);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** Asks for a code on tv_code and types the one the SMS brought. */
    private void code(Activity aty, String account) {
        type(aty, R.id.et_account, account);
        // The code request must succeed; the code typed is then the one smsCode gives for that
        // account.
        assertEquals("验证码已发送", toastOf(aty, R.id.tv_code));
        type(aty, R.id.et_code, smsCode(account));
    }

    /** J3: account and password; cb_pwd shows and hides the password; a wrong password stays here. */
    @Test
    public void logInWithPassword() {
        LoginAty login = start(LoginAty.class, null);
        click(login, R.id.btn_login);
        assertEquals("账号为空", toast());
        type(login, R.id.et_account, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("密码为空", toast());
        // An empty account, then an empty password, are rejected locally: no Member/login request
        // is sent.
        assertTrue(calls("Member/login").isEmpty());

        EditText pwd = login.findViewById(R.id.et_pwd);
        // cb_pwd toggles: the first tap shows the password as plain text, and the second restores
        // the password transformation.
        click(login, R.id.cb_pwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType() & InputType.TYPE_MASK_CLASS);
        click(login, R.id.cb_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.et_pwd, "654321");
        // A wrong password leaves the user logged out and starts nothing.
        assertEquals("密码错误", toastOf(login, R.id.btn_login));
        assertFalse(login.isLogin());
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        waitStarted(login);
        follow(login, MainAty.class);
        assertTrue(login.isFinishing());
        assertTrue(login.isLogin());
        assertEquals("13800000001", login.getUserInfo().get("account"));
        // After success the token in user info is the same one Token reports, and it is not empty.
        assertEquals(login.getUserInfo().get("token"), Token.value());
        assertFalse(Token.value().isEmpty());
    }

    /** J4 (+J116 start): the SMS code logs in and removes LoginAty; an unknown phone gets no countdown. */
    @Test
    public void logInWithSmsCode() {
        LoginAty login = start(LoginAty.class, null);
        click(login, R.id.iv_phone);
        QuickLoginAty quick = follow(login, QuickLoginAty.class);
        TextView tvCode = quick.findViewById(R.id.tv_code);
        click(quick, R.id.tv_code);
        assertEquals("账号为空", toast());

        type(quick, R.id.et_account, "13900000000");
        // An unregistered phone gets the server's message, and the button keeps its label and
        // stays enabled, so no countdown began.
        assertEquals("该手机号未注册", toastOf(quick, R.id.tv_code));
        assertTrue(tvCode.isEnabled());
        assertEquals("获取验证码", tvCode.getText().toString());

        type(quick, R.id.et_account, "13800000002");
        assertEquals("验证码已发送", toastOf(quick, R.id.tv_code));
        // Index 1 because the refused request for 13900000000 logged the first Sms/sendVerify
        // line; the login code is sent with send_type=login.
        assertTrue(calls("Sms/sendVerify").get(1).contains("send_type=login"));
        assertFalse(tvCode.isEnabled());
        // Either 60 or 59 may show, depending on whether a tick has passed since the send.
        assertTrue(tvCode.getText().toString().matches("重新获取\\((59|60)s\\)"));

        click(quick, R.id.btn_login);
        assertEquals("验证码为空", toast());
        // Picks a code that surely differs from the real one: 000000, or 111111 when 000000 is the
        // real code.
        type(quick, R.id.et_code, "000000".equals(smsCode("13800000002")) ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(quick, R.id.btn_login));

        type(quick, R.id.et_code, smsCode("13800000002"));
        click(quick, R.id.btn_login);
        waitStarted(quick);
        follow(quick, MainAty.class);
        assertTrue(quick.isFinishing());
        // Both QuickLoginAty and the LoginAty that opened it finish after the SMS login.
        assertTrue(login.isFinishing());
        assertTrue(quick.isLogin());
        assertEquals("13800000002", quick.getUserInfo().get("account"));
        assertEquals(quick.getUserInfo().get("token"), Token.value());
    }

    /** J5: register a new phone, then log in with it; it is not logged in by registering. */
    @Test
    public void register() {
        LoginAty login = start(LoginAty.class, null);
        click(login, R.id.tv_register);
        RegisterAty reg = follow(login, RegisterAty.class);
        click(reg, R.id.tv_code);
        assertEquals("账号为空", toast());
        type(reg, R.id.et_account, "13800000001");
        // A phone that is already known is refused at the code request.
        assertEquals("该手机号已注册", toastOf(reg, R.id.tv_code));

        code(reg, "13900000001");
        // Index 1 again: the refused request for 13800000001 was logged first.
        assertTrue(calls("Sms/sendVerify").get(1).contains("send_type=register"));
        click(reg, R.id.btn_register);
        assertEquals("密码为空", toast());
        // The code is cleared so that the next tap, with a password now typed, fails on the
        // missing code instead.
        type(reg, R.id.et_code, "");
        type(reg, R.id.et_pwd, "abc123");
        click(reg, R.id.btn_register);
        assertEquals("验证码为空", toast());
        type(reg, R.id.et_code, smsCode("13900000001"));
        assertEquals("注册成功", toastOf(reg, R.id.btn_register));
        assertTrue(reg.isFinishing());
        // Registering does not log in; the test then logs in with the new password on the LoginAty
        // left underneath.
        assertFalse(reg.isLogin());

        type(login, R.id.et_account, "13900000001");
        type(login, R.id.et_pwd, "abc123");
        click(login, R.id.btn_login);
        waitStarted(login);
        follow(login, MainAty.class);
    }

    /** J6: reset the password with an SMS code; the old one no longer works, the new one does. */
    @Test
    public void resetPassword() {
        LoginAty login = start(LoginAty.class, null);
        click(login, R.id.tv_forget);
        RetrievePasswordAty reset = follow(login, RetrievePasswordAty.class);
        click(reset, R.id.btn_ok);
        assertEquals("账号为空", toast());
        code(reset, "13800000001");
        // Index 0: this is the only code request in the test, and it is sent with send_type=reset.
        assertTrue(calls("Sms/sendVerify").get(0).contains("send_type=reset"));
        click(reset, R.id.btn_ok);
        assertEquals("密码为空", toast());
        type(reset, R.id.et_pwd, "newpass");
        assertEquals("密码重置成功", toastOf(reset, R.id.btn_ok));
        assertTrue(reset.isFinishing());

        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_pwd, "123456");
        // The old password 123456 is now refused.
        assertEquals("密码错误", toastOf(login, R.id.btn_login));
        type(login, R.id.et_pwd, "newpass");
        click(login, R.id.btn_login);
        waitStarted(login);
        follow(login, MainAty.class);
    }

    /** J7 + J9: opening the login screen signs in nowhere; QQ leads to binding a phone, then MainAty;
     *  the next QQ sign-in is bound and goes straight to MainAty. */
    @Test
    public void logInWithQqAndBindPhone() {
        LoginAty login = start(LoginAty.class, null);
        // Just opening the screen sends no threeLogin and starts nothing.
        assertTrue(calls("Member/threeLogin").isEmpty());
        assertNull(shadowOf(login).peekNextStartedActivity());

        click(login, R.id.iv_qq);
        waitStarted(login);
        Intent next = shadowOf(login).peekNextStartedActivity();
        // The first threeLogin sends type 1 with the QQ openid, and the binding screen receives
        // type, nickname and m_bind_id; a token is already held, but isLogin is still false.
        assertTrue(calls("Member/threeLogin").get(0).contains("type=1, openid=qq-standin-openid"));
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("QQ测试用户", next.getStringExtra("nickname"));
        assertNotNull(next.getStringExtra("m_bind_id"));
        assertFalse(Token.value().isEmpty());
        assertFalse(login.isLogin());

        BingPhoneAty bind = follow(login, BingPhoneAty.class);
        click(bind, R.id.btn_ok);
        assertEquals("账号为空", toast());
        type(bind, R.id.et_account, "13800000001");
        click(bind, R.id.btn_ok);
        // With an account but no code, the check fails on the missing code.
        assertEquals("验证码为空", toast());
        code(bind, "13800000001");
        assertTrue(calls("Sms/sendVerify").get(0).contains("send_type=bind_account"));
        click(bind, R.id.btn_ok);
        waitStarted(bind);
        follow(bind, MainAty.class);
        assertTrue(bind.isFinishing());
        assertTrue(bind.isLogin());
        assertEquals("13800000001", bind.getUserInfo().get("account"));
        assertEquals(bind.getUserInfo().get("token"), Token.value());
        // Binding ends with a second threeLogin whose openid is the m_bind_id returned by the
        // first.
        assertTrue(calls("Member/threeLogin").get(1).contains("type=1, openid=" + next.getStringExtra("m_bind_id")));

        LoginAty again = start(LoginAty.class, null);
        // The next QQ sign-in skips BingPhoneAty and lands straight on MainAty.
        click(again, R.id.iv_qq);
        waitStarted(again);
        follow(again, MainAty.class);
        assertTrue(again.isFinishing());
    }

    /** J8: WeChat signs in as type 2 and binds a new phone, which becomes a member. */
    @Test
    public void logInWithWeChat() {
        LoginAty login = start(LoginAty.class, null);
        click(login, R.id.iv_wx);
        waitStarted(login);
        assertEquals("2", shadowOf(login).peekNextStartedActivity().getStringExtra("type"));
        BingPhoneAty bind = follow(login, BingPhoneAty.class);
        code(bind, "13900000002");
        click(bind, R.id.btn_ok);
        waitStarted(bind);
        follow(bind, MainAty.class);
        // Index 1: the first threeLogin was the unbound one that led to BingPhoneAty.
        assertTrue(calls("Member/threeLogin").get(1).contains("type=2"));
        assertEquals("13900000002", bind.getUserInfo().get("account"));
        assertEquals("微信测试用户", bind.getUserInfo().get("nickname"));
    }

    /** J116: the countdown runs 60 s and then offers the code again; a closed screen stops it. */
    @Test
    public void smsCountdown() {
        RetrievePasswordAty reset = start(RetrievePasswordAty.class, null);
        TextView tvCode = reset.findViewById(R.id.tv_code);
        code(reset, "13800000001");
        // After 30 s of looper time the label reads 29 or 30, with the same one-tick leeway as the
        // 59/60 check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(tvCode.getText().toString().matches("重新获取\\((29|30)s\\)"));
        assertFalse(tvCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // At 60 s the label returns to plain 重新获取 and the button is enabled again.
        assertEquals("重新获取", tvCode.getText().toString());
        assertTrue(tvCode.isEnabled());

        ActivityController<RegisterAty> c = Robolectric.buildActivity(RegisterAty.class).setup();
        code(c.get(), "13900000003");
        TextView regCode = c.get().findViewById(R.id.tv_code);
        String counting = regCode.getText().toString();
        // Destroying the screen mid-countdown must stop its ticks: 61 s later the text and the
        // disabled state are unchanged.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(counting, regCode.getText().toString());
        assertFalse(regCode.isEnabled());
    }

    /** J102: Mine › 设置 › 退出登录 drops the login flag, stops push, closes all and opens LoginAty. */
    @Test
    public void logOut() {
        MainAty main = login("13800000001");
        String token = Token.value();
        click(main, R.id.rb_mine);
        // The Mine page's request is let through before tv_setting is tapped.
        idleHttp();
        click(main, R.id.tv_setting);
        SettingAty setting = follow(main, SettingAty.class);
        click(setting, R.id.btn_exit);
        follow(setting, LoginAty.class);
        assertFalse(setting.isLogin());
        assertTrue(JPushInterface.isPushStopped(setting));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        // The token value survives logout, and no Member/logout request is sent.
        assertEquals(token, Token.value());
        assertTrue(calls("Member/logout").isEmpty());
    }
}
