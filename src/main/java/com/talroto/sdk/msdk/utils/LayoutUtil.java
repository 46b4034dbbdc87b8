/*
 * Looks up resource IDs by name and type through Resources.getIdentifier, defaulting to the
 * Context's own package; the lookup returns 0 when nothing matches. inflate builds a layout by
 * name with no parent view.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称查找资源
 */
public class LayoutUtil {

    public static int getIdByName(String name, String type, Context context) {
        return getIdByName(name, type, context.getPackageName(), context);
    }

    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static View inflate(Context context, String layoutName) {
        return LayoutInflater.from(context).inflate(getIdByName(layoutName, "layout", context), null);
    }
}
