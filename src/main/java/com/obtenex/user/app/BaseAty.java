/*
 * Base class for the app's screens: it sets the layout, injects views, and calls onPrepare() and
 * then onHttpRequest() during onCreate. It also registers itself with ActivityManager until
 * onDestroy. It keeps one shared loading dialog that callers show before a request and that both
 * HTTP callbacks dismiss. Other helpers switch fragments by class, start screens with or without
 * transition animations, colour the status bar, and run runtime permission checks that end in
 * onRequestPermissionsSucceed only when all permissions are granted. Login state and user info are
 * kept through DataStorage under "is_login" and "user_info".
 */
package com.obtenex.user.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.image.ImageSelector;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有页面的基类：onCreate 中依次 设置布局 → 注入控件 → onPrepare() → onHttpRequest()。
 * 网络请求以本页面为监听，成功或失败都会关闭加载框。
 */
public abstract class BaseAty extends FragmentActivity implements OnHttpListener {

    // 加载框
    private ProgressDialog loadingDialog;
    // 跳转、关闭页面时是否有动画
    private boolean isStartAnimation = true;
    /**
     * Like isStartAnimation, this stays in force for every later call until it is changed.
     */
    private boolean isFinishAnimation = true;
    // addFragment 添加过的页面，每个类一个实例
    private Map<Class<?>, Fragment> fragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is added before its layout is set, and onDestroy removes it.
        ActivityManager.getInstance().add(this);
        setContentView(setContentLayoutById());
        ViewUtils.inject(this);
        // Subclasses can use injected views in onPrepare, and whatever onPrepare sets up is ready
        // before the first request starts.
        onPrepare();
        onHttpRequest();
    }

    /**
     * 页面布局
     */
    protected abstract int setContentLayoutById();

    /**
     * 初始化，控件此时已注入
     */
    protected void onPrepare() {
    }

    /**
     * 页面的首次请求，onPrepare() 之后调用
     */
    public void onHttpRequest() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        // Subclasses that override these callbacks must call super, or the loading dialog stays
        // open.
        dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        dismissLoadingDialog();
    }

    /**
     * addFragment 使用的容器id
     */
    protected int setFragmentContainerViewById() {
        // The default 0 is not a real view id, so any screen that calls addFragment must override
        // this.
        return 0;
    }

    /**
     * 页面标题栏的id
     */
    protected int setNavigationBarViewById() {
        return 0;
    }

    /**
     * 显示 cls 的页面并隐藏其它页面；第一次时创建并添加到容器，以后调用其 onResume()。
     */
    protected void addFragment(Class<?> cls, Bundle data) {
        // Fragments are keyed by class, so a second call with the same class reuses the first
        // instance.
        Fragment fragment = fragments.get(cls);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment item : fragments.values()) {
            // Every other fragment added so far is hidden, so only the requested one stays
            // visible.
            if (item != fragment) {
                transaction.hide(item);
            }
        }
        if (fragment == null) {
            try {
                // The class needs a public no-argument constructor. Any failure is rethrown
                // unchecked and crashes the screen.
                fragment = (Fragment) cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Arguments are set only when the fragment is created, so data passed on later calls
            // for the same class is ignored.
            fragment.setArguments(data);
            fragments.put(cls, fragment);
            transaction.add(setFragmentContainerViewById(), fragment, cls.getName());
            transaction.commit();
        } else {
            transaction.show(fragment);
            transaction.commit();
            // Called directly because show() does not resume an already-added fragment, which lets
            // it refresh each time it comes back into view.
            fragment.onResume();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(ToastMode mode, String msg) {
        // The mode is ignored; every toast is a plain short Toast.
        showToast(msg);
    }

    public void showLoadingDialog(LoadingMode mode) {
        showLoadingDialog(mode, "加载中...");
    }

    public void showLoadingDialog(LoadingMode mode, String hint) {
        if (loadingDialog == null) {
            // One dialog is created lazily and reused, so repeated calls only change its message.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(hint);
        // A dialog is not shown on a finishing screen, because showing a window there would fail.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls, Bundle options) {
        Intent intent = new Intent(this, cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
        // Overriding the transition right after startActivity replaces the default animation with
        // none.
        if (!isStartAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    public void startActivityForResult(Class<?> cls, Bundle options, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
        if (!isStartAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    public void startAnimation(boolean isAnimation) {
        isStartAnimation = isAnimation;
    }

    public void finishAnimation(boolean isAnimation) {
        isFinishAnimation = isAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        if (!isFinishAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 状态栏颜色，colorRes 为颜色资源id；白色时状态栏文字为深色
     */
    protected void setStatusBarColor(int colorRes) {
        // colorRes is a resource id, resolved to an ARGB value here; Color.WHITE requires that
        // value to be exactly 0xFFFFFFFF.
        int color = ContextCompat.getColor(this, colorRes);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Dark status bar icons need API 23. This call also replaces any other system UI flags set
        // on the decor view.
        if (color == Color.WHITE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void checkRunTimePermissions(String[] permissions) {
        checkRunTimePermissions(permissions, 0);
    }

    /**
     * 已全部授权时立即回调 onRequestPermissionsSucceed，否则申请未授权的权限
     */
    public void checkRunTimePermissions(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
            // permission as granted.
            int[] grantResults = new int[permissions.length];
            onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        } else {
            // Only the missing permissions are requested, so the later callback receives that
            // shorter list, not the full array given here.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 高16位不为0的是页面内Fragment的申请
        if ((requestCode & 0xffff0000) != 0 || grantResults.length == 0) {
            // An empty result means the request was interrupted, so nothing is reported.
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single denial cancels the callback, and no failure callback exists.
                return;
            }
        }
        onRequestPermissionsSucceed(requestCode, permissions, grantResults);
    }

    /**
     * 申请的权限全部授权
     */
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 选择图片，结果在 onImageSelectSucceed(Uri)
     */
    public void showImageSelector(ImageSelector.Builder builder) {
        // A selector that returns a Uri straight away calls onImageSelectSucceed directly; a null
        // Uri is ignored.
        Uri uri = builder.build().select();
        if (uri != null) {
            onImageSelectSucceed(uri);
        }
    }

    public void onImageSelectSucceed(Uri uri) {
    }

    public void setLogin(boolean isLogin) {
        // Stored as 1 or 0, and isLogin treats a missing value as 0, meaning logged out.
        DataStorage.with(this).put("is_login", isLogin ? 1 : 0);
    }

    public boolean isLogin() {
        return DataStorage.with(this).getInt("is_login", 0) == 1;
    }

    public void setUserInfo(Map<String, String> map) {
        // The whole map is saved as one JSON object text, replacing any earlier value.
        DataStorage.with(this).put("user_info", new JSONObject(map).toString());
    }

    public Map<String, String> getUserInfo() {
        return JsonParser.parseJSONObject(DataStorage.with(this).getString("user_info", ""));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is destroyed so it is not left attached to a
        // dead screen.
        dismissLoadingDialog();
        ActivityManager.getInstance().remove(this);
        super.onDestroy();
    }
}
