/*
 * Sets and clears the push alias and tags through JPushInterface, using one shared instance made
 * on the first call to with. Every operation passes AliasTags.sequence as its sequence number, and
 * the result callbacks only log the action name with the returned error code.
 */
package com.obtenex.user.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送别名、标签的设置与清除，以及其结果（由 MyJPushMessageReceiver 转来）的处理。
 */
public class TagAliasHelper {

    private static TagAliasHelper helper;
    private Context context;

    private TagAliasHelper(Context context) {
        // Keeps the application context, so the static instance does not hold on to the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static TagAliasHelper with(Context context) {
        // Later calls ignore their context and return the first instance.
        if (helper == null) {
            helper = new TagAliasHelper(context);
        }
        return helper;
    }

    // 设置别名
    public void addAlias(String alias) {
        JPushInterface.setAlias(context, AliasTags.sequence, alias);
    }

    // 设置标签
    public void addTags(String tag) {
        Set<String> tags = new HashSet<String>();
        // The single tag is wrapped in a new set, the form setTags takes.
        tags.add(tag);
        JPushInterface.setTags(context, AliasTags.sequence, tags);
    }

    // 清除别名和标签（退出登录）
    public void removeTagAlias() {
        JPushInterface.setAlias(context, AliasTags.sequence, "");
        // An empty set is passed for the tags.
        JPushInterface.setTags(context, AliasTags.sequence, new HashSet<String>());
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tags", jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias", jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage);
    }

    // errorCode 0 为成功
    private void log(String action, JPushMessage jPushMessage) {
        // Only logs; no result is acted on.
        Log.i("RRL", getClass().getSimpleName() + "---[" + action + "]---->errorCode:" + jPushMessage.getErrorCode());
    }
}
