/* Stand-in for the app's private helper framework (com.android.*): the launcher badge count,
   kept in SharedPreferences (no launcher here to draw it). */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Badge {

    private static final String NAME = "badge";
    private static final String COUNT = "count";

    public static void add(Context context) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt(COUNT, preferences.getInt(COUNT, 0) + 1).commit();
    }

    public static void reset(Context context) {
        preferences(context).edit().putInt(COUNT, 0).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
