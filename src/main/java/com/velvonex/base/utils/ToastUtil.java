/*
 * Keeps one shared instance that posts each toast to a main-looper Handler, so any thread may call
 * it. getInstance replaces the stored application context on every call.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whatever thread calls.
 */
public class ToastUtil {

    private static ToastUtil instance;
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil();
        }
        // The application context is kept rather than the caller's, so no Activity is held after
        // it ends.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    private void show(final String msg, final int duration) {
        // The context is captured now, so a later getInstance call cannot change the one this
        // toast uses.
        final Context context = mContext;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }
}
