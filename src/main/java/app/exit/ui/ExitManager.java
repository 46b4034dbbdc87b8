/*
 * Lazily created singleton that puts the exit dialog on screen. exitGame hops to the UI thread,
 * refills the static controller with AppConfig.exitImg and AppConfig.exitUrl, then shows a
 * cancelable ExitDialog, which reads controller in its onCreate. The caller's listener gets
 * onSuccess with an empty Bundle only when the user picks exit. Cancelling the dialog reports
 * nothing.
 */
package app.exit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.config.AppConfig;
import app.account.AccountInfo;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LogUtil;

public class ExitManager {
    public static ExitManager instance;
    /**
     * Replaced on every exitGame call and read by ExitDialog.onCreate.
     */
    public static AccountInfo controller;

    /**
     * The null check and the creation happen under the class lock. The return reads the field
     * after the lock is released.
     */
    public static ExitManager getInstance() {
        synchronized (ExitManager.class) {
            if (instance == null) {
                instance = new ExitManager();
            }
        }
        return instance;
    }

    /**
     * Calls getInstance only while no instance exists yet; otherwise it returns the existing one.
     */
    public static ExitManager getCachedInstance() {
        if (instance == null) {
            return getInstance();
        }
        return instance;
    }

    /**
     * A null context returns silently. Any other context must be an Activity, because it is cast
     * to run the work on the UI thread.
     */
    public void exitGame(final Context context, final SDKResultListener listener) {
        if (context == null) {
            return;
        }
        LogUtil.w("S层开始退出游戏");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller = new AccountInfo();
                controller.setUserName(AppConfig.exitImg);
                controller.setToken(AppConfig.exitUrl);
                ExitDialog exitDialog = new ExitDialog(context, new ExitDialog.OnExitListener() {
                    @Override
                    public void onExit() {
                        listener.onSuccess(new Bundle());
                        LogUtil.w("S层退出游戏成功");
                    }
                });
                exitDialog.setCanceledOnTouchOutside(true);
                exitDialog.setCancelable(true);
                exitDialog.show();
            }
        });
    }
}
