/*
 * Splash screen that waits one second, then opens MainAty when isLogin reports a stored login and
 * LoginAty otherwise, and finishes itself in both cases. The wait is a delayed message on handler,
 * posted in onPrepare and cleared in onDestroy.
 */
package com.obtenex.user.main;

import android.os.Handler;
import android.os.Message;

import com.android.utils.StatusBar;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;

public class LauncherAty extends BaseAty {

    // 用来跳转到主页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Transition animations are turned off before the next screen starts.
            startAnimation(false);
            finishAnimation(false);
            if (isLogin()) {
                startActivity(MainAty.class, null);
            } else {
                startActivity(LoginAty.class, null);
            }
            finish();
        }
    };

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_launcher;
    }

    /**
     * 实例化对象
     */
    @Override
    protected void onPrepare() {
        // Posts message 0 with a 1000 ms delay; handleMessage does not check the message, so
        // whatever arrives triggers the jump.
        super.onPrepare();

        /* 设置全屏 */
        StatusBar.setTranslucent(this, null);

        // 跳转主页面
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue on destroy means a screen closed within that second never jumps.
        // Setting handler to null makes this block run only once.
        if (handler != null) {
            // 清空所有消息
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
