/*
 * Settings screen. It links to the about and feedback pages, shows the cache size from
 * Cache.value, clears the cache after a confirm dialog, and logs out. Clearing is split in two:
 * the row click opens MengYunDialog.showClearCache with this activity as listener, and
 * onAlertDialogConfirm does the clearing.
 */
package com.obtenex.user.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.manager.ActivityManager;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.jpush.TagAliasHelper;
import com.obtenex.user.main.LoginAty;
import com.obtenex.user.utils.Cache;
import com.obtenex.user.utils.MengYunDialog;

/**
 * 设置
 */
public class SettingAty extends BaseAty implements AlertDialog.OnAlertDialogListener {
    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(value = R.id.tv_cache)
    private TextView tv_cache;

    @Override
    protected int setContentLayoutById()
    {
        return R.layout.aty_setting;
    }

    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);
        tv_title.setText("设置");
        tv_cache.setText(Cache.value());
    }

    @OnClick(value = { R.id.iv_back, R.id.tv_about, R.id.tv_advice, R.id.ll_clear, R.id.btn_exit })
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_about:
                startActivity(AboutUsAty.class, null);
                break;
            case R.id.tv_advice:
                startActivity(AdviceAty.class, null);
                break;
            case R.id.ll_clear:
                // Compares against the exact text 0M, the same string written after a clear, so a
                // second tap only toasts instead of opening the dialog.
                if (tv_cache.getText().toString().equals("0M")) {
                    showToast("您没有缓存需要清理");
                    return;
                }
                MengYunDialog.showClearCache(this, this);
                break;
            case R.id.btn_exit:
                // The order is: mark logged out, remove the push tag and alias, stop push, empty
                // the activity stack, and only then start LoginAty.
                setLogin(false);
                // 取消极光标签别名
                TagAliasHelper.with(getApplicationContext()).removeTagAlias();
                JPushInterface.stopPush(getApplicationContext());
                // 清理当前APP所有页面
                ActivityManager.getInstance().removeAllActivity();
                // 进入登录页面
                startActivity(LoginAty.class, null);
                break;
        }
    }

    @Override
    public void onAlertDialogCancel(Dialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onAlertDialogConfirm(Dialog dialog)
    {
        dialog.dismiss();
        // The label is set to 0M directly instead of rereading Cache.value, which keeps it equal
        // to the text the clear row checks for.
        Cache.clear();
        tv_cache.setText("0M");
    }
}
