/*
 * Routes a host app's calls to a single Project object, which it takes from ProjectManager when
 * the singleton is first built. Lifecycle hooks and ID getters are forwarded at once on the
 * caller's thread. Login, payment, sharing, privacy, logout-listener and role calls are wrapped in
 * Runnables and run on an Activity's UI thread. The newer overloads use the Activity saved by
 * init, so init must be called before them. The deprecated overloads take the Activity as an
 * argument instead. Role uploads go to the Project first and then to PluginManager, inside the
 * same UI-thread task.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;

public class ChannelApi {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static ChannelApi mChannelApi;
    /**
     * Set once, when the singleton is constructed, so every forwarded call reaches whichever
     * Project ProjectManager held at that moment.
     */
    private final Project mProject = ProjectManager.getInstance().getProject();
    /**
     * Written only by init. Every non-deprecated action method calls runOnUiThread on it, so
     * calling one of them before init throws a NullPointerException.
     */
    private Activity mActivity;

    public static ChannelApi getInstance() {
        if (mChannelApi == null) {
            mChannelApi = new ChannelApi();
        }
        return mChannelApi;
    }

    /**
     * Uses the activity passed in rather than the stored one, so exit does not depend on init
     * having been called.
     */
    public void exit(final Activity activity, final ExitListener exitListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.exit(activity, exitListener);
            }
        });
    }

    /**
     * The three ID getters are synchronous: they run on the caller's thread and return whatever
     * the Project returns.
     */
    public String getAppId(Context context) {
        return mProject.getAppId(context);
    }

    public String getChannelId(Context context) {
        return mProject.getChannelId(context);
    }

    /**
     * 获取挖孔屏幕的刘海高度
     * @param context
     * @return
     */
    public int getNotchScreenHeight(Context context) {
        // Goes to NotchScreenUtil rather than the Project, so it answers even before init.
        return NotchScreenUtil.getNotchScreenHeight(context);
    }

    public String getPackageId(Context context) {
        return mProject.getPackageId(context);
    }

    /**
     * 检测分享 Panel 是否展示
     * @param context
     * @param shareSwitchListener
     * @deprecated 使用
     *            {@link #getShareSwitch(ShareSwitchListener)}
     */
    @Deprecated
    public void getShareSwitch(final Context context, final ShareSwitchListener shareSwitchListener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mProject.checkShareSwitch(shareSwitchListener);
            }
        };
        // An Activity context uses runOnUiThread, which runs the task immediately when already on
        // the UI thread. Any other context posts through a Handler on its main looper, which
        // always queues the task, even from the main thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(task);
        } else {
            new Handler(context.getMainLooper()).post(task);
        }
    }

    /**
     * 检测分享 Panel 是否展示
     */
    public void getShareSwitch(final ShareSwitchListener shareSwitchListener) {
        // Takes the activity from init rather than as a parameter; that is the only difference
        // from the deprecated overload above.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.checkShareSwitch(shareSwitchListener);
            }
        });
    }

    public void init(final Activity activity, final InitListener initListener) {
        // Saved before posting, so the no-activity overloads can run as soon as init returns, even
        // while Project.init is still queued.
        mActivity = activity;
        // If init is called from a background thread, Project.init runs later on the UI thread, so
        // initListener fires only after init has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.init(activity, initListener);
            }
        });
    }

    /**
     * 处理登录
     * @param activity
     * @param loginListener
     * @deprecated 使用
     *            {@link #login(LoginListener)}
     */
    @Deprecated
    public void login(final Activity activity, final LoginListener loginListener) {
        // Ignores the activity for the Project call; it only picks which UI thread runs the login.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.login(loginListener);
            }
        });
    }

    /**
     * 处理登录
     */
    public void login(final LoginListener loginListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.login(loginListener);
            }
        });
    }

    /**
     * Needs init first, because it posts through the stored activity.
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.logout();
            }
        });
    }

    /**
     * 处理登出
     *
     * @param activity
     * @deprecated 使用
     *            {@link #logout()}
     */
    @Deprecated
    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.logout();
            }
        });
    }

    /**
     * This and the lifecycle forwards below run synchronously on the caller's thread with no UI
     * posting. They take the activity directly, so they work whether or not init has run.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mProject.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mProject.onConfigurationChanged(activity, newConfig);
    }

    @Deprecated
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not passed on; both onCreate overloads end in the same
        // Project.onCreate(activity) call.
        mProject.onCreate(activity);
    }

    public void onCreate(Activity activity) {
        mProject.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        mProject.onDestroy(activity);
    }

    /**
     * 返回一个成功登录的 UserInfo
     *
     * @param activity
     * @param userInfo
     * @deprecated 使用
     *            {@link #onLoginResponse(UserInfo)}
     */
    @Deprecated
    public void onLoginResponse(final Activity activity, final UserInfo userInfo) {
        // runOnUiThread queues the task when called off the UI thread, so the Project may receive
        // the UserInfo only after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onLoginResponse(userInfo);
            }
        });
    }

    /**
     * 返回一个成功登录的 UserInfo
     *
     * @param userInfo
     */
    public void onLoginResponse(final UserInfo userInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onLoginResponse(userInfo);
            }
        });
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mProject.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        mProject.onPause(activity);
    }

    /**
     * The permissions and grantResults arrays go to the Project unchanged; pairing them by index
     * is left to the Project.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        mProject.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mProject.onResume(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        mProject.onSaveInstanceState(activity, outState);
    }

    public void onStart(Activity activity) {
        mProject.onStart(activity);
    }

    public void onStop(Activity activity) {
        mProject.onStop(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        mProject.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * @param activity
     * @param order
     * @param payListener
     * @deprecated 使用
     *            {@link #pay(Order, PayListener)}
     */
    @Deprecated
    public void pay(final Activity activity, final Order order, final PayListener payListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.pay(order, payListener);
            }
        });
    }

    /**
     * 处理支付
     *
     * @param order
     * @param payListener
     */
    public void pay(final Order order, final PayListener payListener) {
        // The order and listener are captured by the Runnable and handed over as-is when it runs
        // on the stored activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.pay(order, payListener);
            }
        });
    }

    /**
     * shareChannel and the byte array are passed unchanged to Project.share. The Runnable holds
     * the same array reference, so edits made before it runs are visible to the Project.
     */
    public void screenshotAndShare(final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.share(shareChannel, cpShareBitmap, shareListener);
            }
        });
    }

    /**
     * 处理分享
     *
     * @param activity
     * @param shareChannel
     * @param cpShareBitmap
     * @param shareListener
     * @deprecated 使用
     *            {@link #screenshotAndShare(int, byte[], ShareListener)}
     */
    @Deprecated
    public void screenshotAndShare(final Activity activity, final int shareChannel, final byte[] cpShareBitmap, final ShareListener shareListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.share(shareChannel, cpShareBitmap, shareListener);
            }
        });
    }

    /**
     * When called off the UI thread the listener is registered later, so a logout that happens
     * before the task runs may not reach it.
     */
    public void setLogoutListener(final LogoutListener logoutListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.setLogoutListener(logoutListener);
            }
        });
    }

    /**
     * 显示隐私协议
     * @deprecated 使用
     *            {@link #showPrivacy()}
     */
    @Deprecated
    public void showPrivacy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy();
            }
        });
    }

    /**
     * 显示隐私协议
     */
    public void showPrivacy() {
        // Shows the privacy screen through the Project on the stored activity's UI thread, so init
        // must have been called first.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy();
            }
        });
    }

    @Deprecated
    public void uploadRoleInfo(final Activity activity, final Role role, final int actionType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Project is always notified before PluginManager, and both calls run in one
                // UI-thread task, so they cannot interleave with other posted calls.
                mProject.uploadRoleInfo(role, actionType);
                PluginManager.getInstance().uploadRoleInfo(mActivity, role, actionType);
            }
        });
    }

    /**
     * Same order as the deprecated overload: Project first, then PluginManager. Both use the
     * activity stored by init.
     */
    public void uploadRoleInfo(final Role role, final int actionType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.uploadRoleInfo(role, actionType);
                PluginManager.getInstance().uploadRoleInfo(mActivity, role, actionType);
            }
        });
    }
}
