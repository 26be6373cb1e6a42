/*
 * Main tab host: the RadioGroup swaps IndexFgt, ClassifyFgt, CartFgt and MineFgt into fl_content,
 * starting with IndexFgt. Once runtime permissions succeed, it asks Upgrade for an update check,
 * and onHttpSucceed turns the reply into an update dialog. The same step sets the JPush alias and
 * tags from the stored token after a short delay. Destroying the activity stops push, and
 * setJPushAliasTags resumes it if it was stopped. Back press asks for confirmation before closing
 * every activity.
 */
package com.obtenex.user.main;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.android.annotation.ViewInject;
import com.android.app.BaseApplication;
import com.android.app.dialog.AlertDialog;
import com.android.app.manager.ActivityManager;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obtenex.user.R;
import com.obtenex.user.api.Upgrade;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.cart.CartFgt;
import com.obtenex.user.classify.ClassifyFgt;
import com.obtenex.user.entity.Body;
import com.obtenex.user.index.IndexFgt;
import com.obtenex.user.jpush.AliasTags;
import com.obtenex.user.jpush.TagAliasHelper;
import com.obtenex.user.mine.MineFgt;
import com.obtenex.user.utils.LocationInfo;
import com.obtenex.user.utils.MengYunDialog;
import com.obtenex.user.utils.Token;

public class MainAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_menu)
    // 主页菜单
    private RadioGroup rg_menu;
    // 软件更新
    private Upgrade update;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_main;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }

    /**
     * 实例化对象
     */
    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The merchant id is reset to "0" each time this screen is prepared.
        LocationInfo.setMerchantId("0");
        // 按钮点击事件
        rg_menu.setOnCheckedChangeListener(this);
        // 动态申请权限代码
        checkRunTimePermissions(new String[]{
                "android.permission.CALL_PHONE",
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"});
        // 添加默认的index页面
        addFragment(IndexFgt.class, null);
    }

    // 主页按钮点击事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab id maps to one fragment class, added with no arguments; an id that matches no
        // case does nothing.
        switch (checkedId) {
            case R.id.rb_index:
                addFragment(IndexFgt.class, null);
                break;
            case R.id.rb_classify:
                addFragment(ClassifyFgt.class, null);
                break;
            case R.id.rb_cart:
                addFragment(CartFgt.class, null);
                break;
            case R.id.rb_mine:
                addFragment(MineFgt.class, null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // 软件更新
        update = new Upgrade();
        // Runs on each permission success callback; the upgrade reply is handled in onHttpSucceed
        // by its URL.
        update.upgrade("1", this);

        /* 初始化极光推送 */
        setJPushAliasTags();
    }

    //  极光推送标签
    private void setJPushAliasTags() {
        // 推送已停止时恢复推送
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            // onDestroy stops push, so a later MainAty resumes it here before the alias is set.
            JPushInterface.resumePush(getApplicationContext());
        }

        // The alias work runs on a message posted 400 ms later rather than inline.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /* 推送标签的定义 */
                AliasTags.sequence = Token.sequence();  //此处获取上个设置的唯一标识
                AliasTags.name = Token.value(); //此处用于保存别名

                TagAliasHelper.with(BaseApplication.app).addAlias(Token.value());
                TagAliasHelper.with(BaseApplication.app).addTags(Token.value());

                AliasTags.setAlias(AliasTags.name);
                Token.setSequence("" + AliasTags.sequence);//此处保存唯一标识

                AliasTags.setAlias(AliasTags.name);
                AliasTags.setTags(AliasTags.name);

                Log.i("RRL", getClass().getSimpleName() + "---[ConnectionState - 1]---->"
                        + JPushInterface.getConnectionState(getApplicationContext()));
                Log.i("RRL", getClass().getSimpleName() + "---[alias set]---->sequence:" + AliasTags.sequence);
            }
        };

        // 延迟上传别名
        handler.sendEmptyMessageDelayed(0, 400);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("1")) {
            if (response.url().contains("upgrade")) {
                // The reply data is parsed into a map and handed to MengYunDialog.showUpdate.
                MengYunDialog.showUpdate(this, JsonParser.parseJSONObject(body.getData()));
            }
        } else {
            // Any reply whose code is not "1" only shows its message.
            showToast(body.getMessage());
        }
    }

    /**
     * 销毁页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止极光推送
        JPushInterface.stopPush(getApplicationContext());
    }

    /**
     * 确定是否退出蒙云鲜坊
     */
    @Override
    public void onBackPressed() {
        // Back does not finish this activity directly. Confirming clears every activity through
        // ActivityManager, and cancelling only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.translucent(true);
        builder.msg("是否退出蒙云鲜坊?");
        builder.confirm("确认");
        builder.cancel("取消");
        builder.listener(new AlertDialog.OnAlertDialogListener() {
            @Override
            public void onAlertDialogConfirm(Dialog dialog) {
                // 所有ACtivity消除
                ActivityManager.getInstance().removeAllActivity();
            }

            @Override
            public void onAlertDialogCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }
}
