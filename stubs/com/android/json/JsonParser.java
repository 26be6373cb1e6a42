/* Stand-in for the app's private helper framework (com.android.*): JSON text to entities,
   maps and lists of strings over org.json. Every value is a String: numbers as their text,
   nested objects/arrays as JSON text, JSON null as "null". */
package com.android.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonParser {

    private static final String TAG = "JsonParser";

    /**
     * A new cls whose String fields are filled from the keys of the same name. Invalid JSON leaves
     * the fields unset.
     */
    public static <T> T parseJSONObject(Class<T> cls, String json) {
        T entity;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Map<String, String> map = parseJSONObject(json);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
                        || !map.containsKey(field.getName())) continue;
                try {
                    field.setAccessible(true);
                    field.set(entity, map.get(field.getName()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return entity;
    }

    /** The object's keys and values; empty for null, blank or invalid text. */
    public static Map<String, String> parseJSONObject(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.trim().isEmpty()) return map;
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(object.get(key)));
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object: " + json);
        }
        return map;
    }

    /** The array's objects as maps; never null, empty for null, blank or invalid text. */
    public static List<Map<String, String>> parseJSONArray(String json) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    list.add(parseJSONObject(item.toString()));
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON array: " + json);
        }
        return list;
    }

    /** The list as JSON array text, e.g. [{"cart_id":"3","num":"2"}]. */
    public static String parseMapList(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
