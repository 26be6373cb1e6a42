package com.obtenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.android.net.OkHttp;
import com.obtenex.user.main.LoginAty;
import com.obtenex.user.main.MainAty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import mall.MallServer;

/**
 * Runs the app in its host against a fresh mall stand-in for each test, with the location fix of the
 * merchant's street: what the README's start sets up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    public static final String FIX = "120.1355,30.2773,浙江省,杭州市,西湖区,文三路,浙江省杭州市西湖区文三路259号";

    /** What the app asks for at run time; the user grants them all. */
    public static final String[] PERMISSIONS = {"android.permission.CALL_PHONE", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    protected MallServer mall;

    @Before
    public void startMall() {
        mall = MallServer.start();
        mall.useAsProxy();
        System.setProperty("amap.location", FIX);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void stopMall() {
        mall.stop();
        System.clearProperty("amap.location");
        System.clearProperty("image.selector.file");
        System.clearProperty("capture.file");
    }

    /**
     * Runs the main looper until cond holds, while the app's HTTP answers arrive from the stand-in; then
     * lets the answers still on their way arrive too.
     */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                while (OkHttp.client().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    sleep();
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) fail("timed out");
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The network is down while action runs: the requests it makes fail. */
    protected void offline(Runnable action) {
        System.setProperty("http.proxyPort", "1");
        OkHttp.client().connectionPool().evictAll();
        action.run();
        waitFor(() -> OkHttp.client().dispatcher().runningCallsCount() == 0);
        mall.useAsProxy();
    }

    /** Runs action, waits until the stand-in has answered a request it made, and lets the answer arrive. */
    protected void request(Runnable action) {
        int before = mall.log().size();
        action.run();
        waitFor(() -> mall.log().size() > before);
        idleHttp();
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        T aty = Robolectric.buildActivity(cls, intent).setup().get();
        idleHttp();
        return aty;
    }

    /** Lets requests made so far be answered, however long the stand-in takes (up to 10 s). */
    protected void idleHttp() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        waitFor(() -> true);
    }

    /** Starts the activity that aty asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity aty, Class<T> expected) {
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(expected, next).setup().get();
        idleHttp();
        return started;
    }

    protected void type(Activity aty, int id, String text) {
        ((EditText) aty.findViewById(id)).setText(text);
    }

    protected void click(Activity aty, int id) {
        View v = aty.findViewById(id);
        v.performClick();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the stand-in last sent to account, read from its log as the phone would get the SMS. */
    protected String smsCode(String account) {
        List<String> log = mall.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            String prefix = "SMS to " + account + ": ";
            if (log.get(i).startsWith(prefix)) return log.get(i).substring(prefix.length()).trim();
        }
        fail("no SMS to " + account);
        return null;
    }

    /** Logs in through LoginAty with the seed password and returns the MainAty it opens. */
    protected MainAty login(String account) {
        LoginAty login = start(LoginAty.class, null);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainAty.class);
    }

    /** The user comes back to aty from the screen above it. */
    protected void back(Activity aty) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(aty);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(aty);
        idleHttp();
    }

    /** The user pulls srl down: its spinner shows and it asks its listener to refresh. */
    protected static void pull(View srl) {
        ((SwipeRefreshLayout) srl).setRefreshing(true);
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The user scrolls list in srl to its end and drags it on up, as to see more. */
    protected static void loadMore(View srl, View list) {
        if (list instanceof AbsListView) {
            for (int i = 0; i < 50 && list.canScrollVertically(1); i++) ((AbsListView) list).scrollListBy(list.getHeight());
        } else list.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** The mall stand-in's table of that name (seeded afresh for each test), for a state no screen reaches. */
    @SuppressWarnings("unchecked")
    protected List<JSONObject> table(String name) {
        try {
            Field f = MallServer.class.getDeclaredField("mall");
            f.setAccessible(true);
            Object state = f.get(mall);
            Method m = state.getClass().getDeclaredMethod("table", String.class);
            m.setAccessible(true);
            return (List<JSONObject>) m.invoke(state, name);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
