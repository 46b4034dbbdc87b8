/*
 * Measures the display cutout of an Activity's window as the largest of its four safe insets. It
 * gives 0 below Android P, for a non-Activity context, or when no insets or cutout are available.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Height of the display cutout (notch) of the Activity's window; 0 when there is none.
 */
public class NotchScreenUtil {

    public static int getNotchScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call made before the
        // window shows returns 0.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // The largest side is taken so that a notch on any edge counts; insets of top 80 and left
        // 0 give 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
