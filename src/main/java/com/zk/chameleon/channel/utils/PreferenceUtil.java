/*
 * Static helpers that read and write single booleans, ints and strings in the private "user"
 * SharedPreferences file. Every call goes through getSharedPreferences, which opens the file once
 * and caches it in a static field. Each write gets a fresh Editor and commits it before returning.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    //存放偏好的数据
    public static final String USER = "user";
    /**
     * Set on the first call from any Context and reused afterwards, so later Context arguments
     * only matter while it is still null.
     */
    private static SharedPreferences sharedPreferences;


    private static SharedPreferences.Editor getEditor(Context context) {

        return getSharedPreferences(context).edit();
    }


    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether it succeeded; the result is ignored here
        // and in the other put methods.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        // Missing keys read as false here, 0 in getInt and an empty string in getString.
        return sharedPreferences.getBoolean(key, false);

    }

    public static int getInt(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, 0);

    }

    public static String getString(Context context, String key) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, "");

    }
}
