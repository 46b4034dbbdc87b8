/*
 * Runs the app's startup environment setup through initEnvironment, the only public method, in a
 * fixed order. It hands loader settings to QbSdk, calls Log.getLogLevel, pre-initializes the share
 * module by reflection, and fetches or reuses a cached OAID. On Android P and later it then gives
 * WebView a per-process data directory suffix. Failures in the reflective and WebView steps are
 * logged and swallowed, so startup continues past them.
 */
package com.velvonex.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class EnvironmentUtil {

    /**
     * 初始相关环境
     */
    public static void initEnvironment(Context context) {
        // These flags go to QbSdk.initTbsSettings before any of the other steps below run.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // The return value is discarded; the call is made only for whatever work it does with the
        // context.
        Log.getLogLevel(context);
        preInitShare(context);

        getOAID(context);
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28.
        // The suffix must be set before any WebView is created in this process, otherwise it
        // throws; that case is logged and skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WebView 已初始化");
            }
        }
    }

    /**
     * Builds a throwaway instance through the declared no-arg constructor, made accessible even if
     * private, and calls getInstance on it. It then calls preInit(Context) on the returned object.
     * A missing ShareAction class or method is only logged, so startup carries on without the
     * share module.
     */
    private static void preInitShare(Context context) {
        try {
            // 反射调用ShareAction单例的preInit
            Class<?> clazz = Class.forName("com.velvonex.core.social.ShareAction");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();

            Method getInstance = clazz.getMethod("getInstance");
            Object instance = getInstance.invoke(object);
            Method preInit = clazz.getMethod("preInit", Context.class);
            preInit.invoke(instance, context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                 InstantiationException e) {
            Log.s(EnvironmentUtil.class
                    + ":调用ShareAction preInit异常:\n"
                    + Log.getExceptionMessage(e));
        }
    }

    /**
     * Channel "800" skips the OAID entirely. Otherwise the value cached under "android_oaid" is
     * reused. A new DeviceID lookup starts only when that value is empty. The success callback
     * writes to the same key, so later calls skip the lookup; after an error nothing is stored and
     * the next call tries again.
     */
    private static void getOAID(final Context context) {
        if ("800".equals(MetaInfo.getChannelId(context))) {
            return;
        }
        String oaid = SharedPreferencesHelper.getString(context, "android_oaid");
        if (StrUtil.isEmpty(oaid)) {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    Log.d("getOAID onOAIDGetComplete, oaid is " + oaid);
                    SharedPreferencesHelper.save(context, "android_oaid", oaid);
                }

                @Override
                public void onOAIDGetError(Exception exception) {
                    // 获取OAID失败
                    Log.d("getOAID onOAIDGetError error, msg is " + exception);
                }
            });
        }
    }
}
