/*
 * Stores the SDK's settings in one private preferences file, opened through the application
 * context on every call. save picks a typed putter from the value's runtime class and writes with
 * apply. Objects are stored as Gson JSON keyed by their class's full name, so there is one stored
 * instance per class. The readers return fixed defaults for missing keys.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's preferences. Objects are stored as Gson JSON under their class name; getObject gives a
 * new default instance when nothing is stored, since callers use the result at once. getString
 * gives "" for a missing key.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "velvonex_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        // Using the application context gives every caller the same file and holds no Activity.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored through toString, so a Double 1.5 becomes "1.5". A null
            // value becomes an empty string, so a later getString reads "" either way.
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply();
    }

    public static void putObject(Context context, Object object) {
        // The key is the class's full name, so putting a second object of the same class replaces
        // the first; object must not be null.
        prefs(context).edit().putString(object.getClass().getName(), new Gson().toJson(object)).apply();
    }

    public static <T> T getObject(Context context, Class<T> clazz) {
        String json = prefs(context).getString(clazz.getName(), "");
        try {
            if (!json.isEmpty()) {
                return new Gson().fromJson(json, clazz);
            }
            // With nothing stored, a fresh instance is built from the no-argument constructor, so
            // the class needs one. A failure there or in parsing is rethrown as
            // IllegalStateException.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot restore " + clazz.getName(), e);
        }
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }
}
