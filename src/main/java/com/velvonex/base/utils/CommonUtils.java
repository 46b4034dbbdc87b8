/*
 * Static helpers for device and screen state: status bar height, whether a package is installed,
 * screen rotation, the full-screen flag and landscape orientation. The rotation checks cast the
 * Context to Activity, so they must be given an Activity.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CommonUtils {

    public CommonUtils() {
    }

    /**
     * Looks up the status_bar_height resource id in the platform's internal dimen class by
     * reflection and converts it to pixels; any failure is logged and -1 is returned.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            Log.e(e.toString());
        }
        return statusHeight;
    }

    /**
     * 判断是否已安装某app
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 是否已安装
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        boolean hasInstalled = false;
        // A null or empty name returns false without querying the package manager.
        if (packageName != null && !packageName.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            // Scans the full list of installed packages in order, stopping at the first exact name
            // match.
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            for (int i = 0; i < pinfo.size(); i++) {
                if (packageName.equals(pinfo.get(i).packageName)) {
                    hasInstalled = true;
                    break;
                }
            }
        }
        return hasInstalled;
    }

    /**
     * 判断当前（全屏显示时）是否是右全屏
     *
     * @return true-是右全屏
     */
    public static boolean isRightLandscape(Context context) {
        //右全屏的rotation值是3
        return Surface.ROTATION_270 == ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 判断当前（全屏显示时）是否是左全屏
     *
     * @return true-是左全屏
     */
    public static boolean isLeftLandscape(Context context) {
        //左全屏的rotation值是1
        return Surface.ROTATION_90 == ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 判断当前Activity是否全屏显示
     *
     * @return true-全屏显示
     */
    public static boolean isFullScreen(Activity activity) {
        // True only when the FLAG_FULLSCREEN bit is set in the window's layout flags; other flags
        // do not matter.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 判断当前Activity手机横屏
     *
     * @return true-屏幕横屏
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        // Uses the resource configuration rather than the display rotation, so both landscape
        // rotations, 90 and 270, give true.
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isQQClientAvailable(Context context) {
        // Checks one fixed package name through isInstalledApp.
        return isInstalledApp(context, "com.tencent.mobileqq");
    }
}
