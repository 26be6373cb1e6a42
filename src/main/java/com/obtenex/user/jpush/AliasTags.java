/*
 * Static helpers that register the device with JPush under an alias or a single tag. They use the
 * application context from BaseApplication.app and one shared sequence number.
 */
package com.obtenex.user.jpush;

import cn.jpush.android.api.JPushInterface;

import com.android.app.BaseApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Used for set alias and tags
 */
public class AliasTags {
    /**
     * variant() of a UUID from randomUUID is always 2, so this sequence has that same value on
     * every run.
     */
    public static int sequence = UUID.randomUUID().variant();
    public static String name;
    public static void setAlias(String alias){
        JPushInterface.setAlias(BaseApplication.app.getApplicationContext(),sequence,alias);
    }
    public static void setTags(String tags){
        Set<String> set = new HashSet<String>();
        set.add(tags);
        JPushInterface.setTags(BaseApplication.app.getApplicationContext(),sequence,set);//设置极光标签
    }
}
