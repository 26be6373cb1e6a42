/*
 * Exercises the app's answers to callers from outside: JPush broadcasts built the way the push
 * service sends them, WeChat SDK responses delivered through MMessageActV2, and the home screen's
 * upgrade prompt. Push registration is checked through the alias and tags kept in the
 * jpush_standin preferences, and message counting through a count in the badge preferences. WeChat
 * pay results come back as ACTION_PAY_FINISH broadcasts, which a receiver registered in the test
 * records. The update test edits the mall server's site record by reflection before logging in, so
 * that MainAty finds a newer version to offer.
 */
package com.obtenex.user.jpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.message.MessageListAty;
import com.obtenex.user.utils.Token;
import com.obtenex.user.wxapi.WXEntryActivity;
import com.obtenex.user.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mall.MallServer;

public class PushJobsTest extends AppCase {

    /**
     * A single application instance provides the preferences, sends the broadcasts and holds the
     * started-activity queue read through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A broadcast as the push service sends it to this app. */
    private void push(String action, String extra) {
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "您有新的订单");
        // A null extra leaves the EXTRA key absent, which customMessages uses for a message with
        // no JSON at all.
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // The broadcast is queued on the main looper; idling runs the receiver before the caller
        // checks preferences or players.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerForPush() { // J108
        // Stopping first means that a false isPushStopped afterwards comes from logging in, not
        // from an earlier test.
        JPushInterface.stopPush(app);
        login("13800000001");
        // Main-looper time is advanced 400 ms before the checks, giving delayed work after login
        // time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(JPushInterface.isPushStopped(app));
        String token = Token.value();
        assertEquals(token, prefs("jpush_standin").getString("alias", null));
        // Both the alias and the tag set hold the login token, and the set must contain exactly
        // that one value.
        assertEquals(Collections.singleton(token), prefs("jpush_standin").getStringSet("tags", null));
        // AliasTags and Token must agree on the sequence number.
        assertEquals(AliasTags.sequence, Token.sequence());
        // No log line under the RRL tag may contain the token.
        assertTrue(ShadowLog.getLogsForTag("RRL").stream().noneMatch(l -> l.msg.contains(token)));
        // Push stops when the home screen goes.
        Robolectric.buildActivity(MainAty.class).setup().destroy();
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void customMessages() { // J109
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 1000 ms duration and no preparation delay, so a player that is
        // started counts as really playing at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the shadow of each MediaPlayer the app creates, so players.size() is the number of
        // sounds made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        push("MESSAGE_RECEIVED", "{\"video_type\":\"1\"}");
        assertEquals(1, prefs("badge").getInt("count", 0));
        assertEquals(1, players.size());
        assertEquals(R.raw.order, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
        // No sound without video_type "1", but the badge still counts each message.
        push("MESSAGE_RECEIVED", "{}");
        push("MESSAGE_RECEIVED", "{\"video_type\":\"0\"}");
        push("MESSAGE_RECEIVED", null);
        push("NOTIFICATION_RECEIVED", "{\"video_type\":\"1\"}");
        // Four comes from the first MESSAGE_RECEIVED plus the three after it; the
        // NOTIFICATION_RECEIVED broadcast adds to neither the count nor the players.
        assertEquals(4, prefs("badge").getInt("count", 0));
        assertEquals(1, players.size());
    }

    @Test
    public void openNotification() { // J110
        login("13800000002");
        push("MESSAGE_RECEIVED", "{}");
        push("NOTIFICATION_OPENED", "{\"order_id\":\"201\"}");
        // The default of -1 makes a missing key fail, so the badge must really have been written
        // back to 0.
        assertEquals(0, prefs("badge").getInt("count", -1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageListAty.class.getName(), next.getComponent().getClassName());
        // The activity is started from the application context, hence the FLAG_ACTIVITY_NEW_TASK
        // requirement.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MessageListAty list = Robolectric.buildActivity(MessageListAty.class, next).setup().get();
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_content)).getCount() > 0);
        assertEquals("订单消息", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The list opened for this member holds three entries once loaded.
        assertEquals(3, ((ListView) list.findViewById(R.id.lv_content)).getCount());
    }

    /** WeChat's call back to this app with resp, as its SDK sends it. */
    private Intent weChat(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is written into the bundle together with the token key, and args name this
        // app's package and the entry class, so the intent that MMessageActV2 builds targets that
        // activity.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        assertTrue(MMessageActV2.send(app, args));
        // send starts the activity through the application, so the intent is read back from the
        // application's started queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void weChatCallbacks() { // J111, J112
        List<Integer> results = new ArrayList<>();
        // Records PAY_RESULT from each ACTION_PAY_FINISH, or 99 if the extra is missing; it is
        // registered on the application so that broadcasts from the pay entry reach it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getIntExtra("PAY_RESULT", 99));
            }
        }, new IntentFilter("ACTION_PAY_FINISH"));

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "wx-code";
        // A login response to WXEntryActivity only needs to make the screen finish.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, weChat(WXEntryActivity.class, login)).setup().get().isFinishing());

        // In the SDK's BaseResp.ErrCode, 0, -1 and -2 are success, general error and user cancel,
        // and -5 is ERR_UNSUPPORT, an answer outside those three.
        int[] codes = {0, -1, -2, -5};
        for (int code : codes) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.prepayId = "wxS1";
            WXPayEntryActivity aty = Robolectric.buildActivity(WXPayEntryActivity.class,
                    weChat(WXPayEntryActivity.class, resp)).setup().get();
            // Idling delivers the pay broadcast before the screen's state is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the three known answers close the screen; every one is broadcast.
            assertEquals(code != -5, aty.isFinishing());
        }
        // Results arrive in send order and include -5, so the broadcast is sent even when the
        // screen stays open.
        assertEquals(List.of(0, -1, -2, -5), results);

        // A response that is no payment closes the screen and is not broadcast.
        WXPayEntryActivity other = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChat(WXPayEntryActivity.class, login)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        // Still four entries: nothing was broadcast for it.
        assertEquals(4, results.size());
    }

    /** The view under v that shows text. */
    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose whole text equals text, or null
        // when there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the home screen and answers its update prompt with button; the download dialog, if any. */
    private Dialog update(String button) {
        // The dialog from before the start is kept so the wait ends only on a new prompt, not on
        // one left from an earlier update call.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainAty.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 1.1") != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), button).performClick();
        // Cancel only has to close the prompt; no download dialog follows.
        if (button.equals("取消")) {
            assertFalse(prompt.isShowing());
            return null;
        }
        // 更新 replaces the prompt with a download dialog, which must close on its own once the file
        // is done.
        Dialog download = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, download);
        assertTrue(download.isShowing());
        waitFor(() -> !download.isShowing());
        return download;
    }

    @Test
    public void updateApp() throws Exception { // J113
        // The stand-in's upgrade record offers version code 2 (the app is 1).
        Field state = MallServer.class.getDeclaredField("mall");
        state.setAccessible(true);
        Object m = state.get(mall);
        Field site = m.getClass().getDeclaredField("site");
        site.setAccessible(true);
        ((JSONObject) site.get(m)).getJSONObject("upgrade").put("code", "2").put("message", "发现新版本 1.1").put("name", "1.1");
        login("13800000001");
        // The activities started by login are cleared, so the started queue below holds only what
        // the update leads to.
        shadowOf(app).clearNextStartedActivities();

        update("取消");
        // A file that is no installable copy of this app is not installed.
        Dialog download = update("更新");
        // The download reaches 100% and the file stays at app-update.apk in the cache directory,
        // yet nothing is started.
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_percent)).getText().toString());
        assertTrue(new File(app.getCacheDir(), "app-update.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same package with the same signatures goes to the installer.
        Signature[] signed = {new Signature("30820122300d06092a864886f70d0101")};
        // The installed package and the archive at that path get the same package name and the
        // same signature array.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signed;
        File apk = new File(app.getCacheDir(), "app-update.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // The second 更新 downloads to the same path, whose archive info is now registered, so an
        // install intent follows.
        update("更新");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent must be a VIEW of that very file with the APK MIME type.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
