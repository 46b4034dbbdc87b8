/*
 * Static one-line wrappers that read or write a single typed value in a named SharedPreferences
 * file, opening the file again on every call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsBase {

    public static boolean getBooleanData(String strFile, Context context, String key, boolean def) {
        // Mode 0 is Context.MODE_PRIVATE. Getters return def when the key is absent and throw
        // ClassCastException if the key holds another type.
        return context.getSharedPreferences(strFile, 0).getBoolean(key, def);
    }

    public static int getIntData(String strFile, Context context, String key, int def) {
        return context.getSharedPreferences(strFile, 0).getInt(key, def);
    }

    public static long getLongData(String strFile, Context context, String key, long def) {
        return context.getSharedPreferences(strFile, 0).getLong(key, def);
    }

    public static String getStringData(String strFile, Context context, String key, String def) {
        return context.getSharedPreferences(strFile, 0).getString(key, def);
    }

    public static void putBooleanData(String strFile, Context context, String key, boolean flg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(strFile, 0).edit();
        editor.putBoolean(key, flg);
        // commit writes synchronously on the calling thread, and its success flag is not passed
        // back to the caller.
        editor.commit();
    }

    public static void putIntData(String strFile, Context context, String key, int possize) {
        SharedPreferences.Editor editor = context.getSharedPreferences(strFile, 0).edit();
        editor.putInt(key, possize);
        editor.commit();
    }

    public static void putLongData(String strFile, Context context, String key, long lval) {
        SharedPreferences.Editor editor = context.getSharedPreferences(strFile, 0).edit();
        editor.putLong(key, lval);
        editor.commit();
    }

    public static void putStringData(String strFile, Context context, String key, String val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(strFile, 0).edit();
        editor.putString(key, val);
        editor.commit();
    }

}
