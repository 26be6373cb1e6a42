/*
 * Base for the app's fragments. onCreateView inflates the layout a subclass names, injects the
 * annotated views, then calls onPrepare and onHttpRequest, so the first request can rely on views
 * set up in onPrepare. The fragment is its own HTTP listener, and both result callbacks close the
 * loading dialog, so overrides must call super. One ProgressDialog is created on first use,
 * reused, and closed again in onDestroyView. Run-time permission checks end in
 * onRequestPermissionsSucceed only when every asked permission is granted.
 */
package com.obtenex.user.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有Fragment的基类：onCreateView 中依次 加载布局 → 注入控件 → onPrepare() → onHttpRequest()。
 * 网络请求以本页面为监听，成功或失败都会关闭加载框。
 */
public abstract class BaseFgt extends Fragment implements OnHttpListener {

    // 加载框
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(setContentLayoutById(), container, false);
        // Injection must come before onPrepare, which subclasses use to set up the injected
        // fields.
        ViewUtils.inject(this, view);
        onPrepare();
        // Runs after onPrepare, so a first request can use anything prepared there.
        onHttpRequest();
        return view;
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
        // 0 here, so a subclass that calls addFragment overrides this with its container's id.
        return 0;
    }

    /**
     * 在容器中显示子页面（替换原有的）
     */
    public void addFragment(Fragment fragment) {
        // replace removes any child fragment already in that container before adding the new one.
        getChildFragmentManager().beginTransaction().replace(setFragmentContainerViewById(), fragment).commit();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog(LoadingMode mode) {
        // Built once and kept in the field, so later calls reuse the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("加载中...");
        }
        // The isShowing check makes a call while the dialog is up do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if no dialog was created yet or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls, Bundle options) {
        Intent intent = new Intent(getContext(), cls);
        // A null Bundle starts the activity with no extras.
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

    /**
     * 结果回到本页面的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, Bundle options, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (options != null) {
            intent.putExtras(options);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 所在页面的状态栏颜色，colorRes 为颜色资源id
     */
    protected void setStatusBarColor(int colorRes) {
        ((BaseAty) getActivity()).setStatusBarColor(colorRes);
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
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Nothing to ask for: a new int array is all zeros, which equals PERMISSION_GRANTED,
            // so two permissions give the callback {0, 0}.
            onRequestPermissionsSucceed(requestCode, permissions, new int[permissions.length]);
        } else {
            // Only the missing permissions are requested; the answer arrives in
            // onRequestPermissionsResult with the same requestCode.
            requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array calls nothing.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // One denial skips the success callback, and no other callback is made for it.
            if (result != PackageManager.PERMISSION_GRANTED) {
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
     * 登录时保存的用户信息（与 BaseAty.getUserInfo() 相同）
     */
    public Map<String, String> getUserInfo() {
        // Parses the JSON text saved under "user_info" into a map.
        return JsonParser.parseJSONObject(DataStorage.with(getContext()).getString("user_info", ""));
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog before the view is torn down so it is not left on screen.
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
