/*
 * Looks up resource ids by name at run time in the app's own package. Each typed getter passes its
 * resource type to one shared lookup. An absent name gives 0, which callers must check before use.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when absent).
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // The search is by name against the running app's package, so it works without the R class
        // but is slower than a direct field access.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
