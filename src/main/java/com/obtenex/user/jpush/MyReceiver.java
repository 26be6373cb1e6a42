/*
 * Handles JPush broadcasts by branching on the intent action. Registration IDs, connection changes
 * and rich-push callbacks are only logged. A custom message goes to processCustomMessage, and
 * opening a notification starts the message list. Each action first logs all extras through
 * printBundle. Any exception thrown while handling is caught and logged, so it does not leave
 * onReceive.
 */
package com.obtenex.user.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.json.JsonParser;
import com.android.utils.Badge;
import com.obtenex.user.R;
import com.obtenex.user.message.MessageListAty;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "Jpush";
    /**
     * context is replaced on every onReceive. message and extras keep the values from the latest
     * broadcast that set them.
     */
    private Context context;
    private String message;
    private String extras;
    private int badgeCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action is checked, so every broadcast's extras reach the
            // log.
            Log.e(TAG, "[MyReceiver] onReceive - Action: " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);//handle msg

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {


                Log.i("RRL", getClass().getSimpleName() + "----------[onReceive]---------->接收到推送下来的通知");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");

                // A received notification's title, alert and extras are only logged; nothing is
                // shown or started here.
                String title=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content=bundle.getString("cn.jpush.android.ALERT");

                extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG,"title:"+title+",content："+content+",extras："+extras);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                Badge.reset(context);

                //打开消息列表
                extras = bundle.getString("cn.jpush.android.EXTRA");
                Log.e(TAG, "extras:=================>" + extras);
                // The list always opens with type 2, whatever the extras hold.
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                Intent i = new Intent(context, MessageListAty.class);
                i.putExtra("type", 2);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the broadcast carries no connection flag.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they are read with typed getters; every
            // other key goes through bundle.get.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty EXTRA is skipped with an info log and adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each JSON key becomes its own line. For example, EXTRA {"video_type":"1"}
                    // gives "key:cn.jpush.android.EXTRA, value: [video_type - 1]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure adds nothing for EXTRA, and the loop goes on with the
                    // remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // Badge.add runs for every custom message before its extras are examined.
        Badge.add(context);
        String title = bundle.getString("cn.jpush.android.TITLE");
        String msgId = bundle.getString("cn.jpush.android.MSG_ID");
        message = bundle.getString("cn.jpush.android.MESSAGE");
        extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.e("RRL",getClass().getSimpleName()+"--------[processCustomMessage]---------> extras;==>"+extras);

        // Extras that are null, "{}" or empty skip the sound check.
        if(extras!=null && !extras.equals("{}") && !extras.equals("")) {
            Map<String, String> map = JsonParser.parseJSONObject(extras);
            String type = map.get("video_type");
            // A message without video_type throws here, and the catch in onReceive logs it.
            if(type.equals("1")){//语音提示
                // Each message with video_type "1" creates its own player, and the completion
                // listener releases it once playback ends.
                MediaPlayer player= MediaPlayer.create(context, R.raw.order);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
    }
}
