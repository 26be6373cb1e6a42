/* Stand-in for the JPush SDK (cn.jpush.android.api): push-service control without a push server.
   The stopped state, the alias and the tags are kept in SharedPreferences ("jpush_standin"); each
   alias or tag operation succeeds (error code 0) and is reported on the main thread to the app's
   receiver of cn.jpush.android.intent.RECEIVE_MESSAGE (a JPushMessageReceiver). Pushes themselves
   are the broadcasts the app's own receiver reads. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Connected while the push service is not stopped. */
    public static boolean getConnectionState(Context context) {
        return !isPushStopped(context);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        report(context, true, new JPushMessage(sequence, alias, null, 0));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        report(context, false, new JPushMessage(sequence, null, new HashSet<>(tags), 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    /** Hands the result to the app's JPushMessageReceiver, found as the manifest names it. */
    private static void report(Context context, final boolean alias, final JPushMessage message) {
        final Context app = context.getApplicationContext();
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            final JPushMessageReceiver receiver;
            try {
                receiver = (JPushMessageReceiver) Class.forName(info.activityInfo.name, true, app.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("receiver " + info.activityInfo.name, e);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (alias) {
                        receiver.onAliasOperatorResult(app, message);
                    } else {
                        receiver.onTagOperatorResult(app, message);
                    }
                }
            });
        }
    }
}
