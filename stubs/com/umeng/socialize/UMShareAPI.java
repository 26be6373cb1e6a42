/* Stand-in for the Umeng social SDK (com.umeng.socialize): platform sign-in. No QQ or WeChat app is
   here: getPlatformInfo answers onStart, then onComplete with a fixed stand-in account of the
   platform asked (uid, name, gender, iconurl), on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action reported with a platform's account (the SDK's "get profile" action). */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, account(platform));
            }
        });
    }

    /** Nothing to hand on: the answer does not wait for another app's result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.QQ) {
            data.put("uid", "qq-standin-openid");
            data.put("name", "QQ测试用户");
            data.put("gender", "男");
            data.put("iconurl", "http://mall.example/standin/avatar_qq.png");
        } else {
            data.put("uid", "weixin-standin-openid");
            data.put("name", "微信测试用户");
            data.put("gender", "女");
            data.put("iconurl", "http://mall.example/standin/avatar_weixin.png");
        }
        return data;
    }
}
