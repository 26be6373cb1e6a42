/* Stand-in for the app's private helper framework (com.android.*): app-wide key/values in one
   SharedPreferences file. */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

    private static final String NAME = "data_storage";

    private final SharedPreferences preferences;

    private DataStorage(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static DataStorage with(Context context) {
        return new DataStorage(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
