package com.zk.chameleon.channel;

import static com.velvonex.api.CoreTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.msdk.TalrotoTestBase;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.privacy.dialog.PrivacyPolicyDialog;
import app.privacy.dialog.SplashDialog;

/** Shared steps of the channel layer's tests. */
final class ChannelTestSupport {
    static final String DEMO = "com.welrilio.channel.demochannel.ZhangkunDemoChannelApi";

    /** The application's meta-data, as the package manager hands it to the code. */
    static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Forgets what earlier tests left in the layer's static state (one process runs all tests),
     * then loads the channel from the meta-data as the application start does.
     */
    static void reload() throws Exception {
        forget();
        ZKChannelInterface.loadChannelImp(RuntimeEnvironment.getApplication());
    }

    /** Clears the layer's static state, so that the next test's application starts afresh. */
    static void forget() throws Exception {
        for (String name : new String[]{"game_id", "channel_id", "package_id", "mChannelCommonProject"}) {
            setStatic(ZKChannelSdkInfo.class, name, null);
        }
        setStatic(ZKChannelInterface.class, "isInit", false);
        setStatic(ZKEventAnalysisCenter.class, "muserInfo", new ZKChannelUserInfo());
        setStatic(PreferenceUtil.class, "sharedPreferences", null);
    }

    static ChannelAPI loadedChannel() throws Exception {
        Field f = ZKChannelInterface.class.getDeclaredField("_channelAPI");
        f.setAccessible(true);
        return (ChannelAPI) f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Waits for a dialog with this title and presses the button. */
    static AlertDialog press(String title, int button) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private ChannelTestSupport() {
    }

    /** A callback that puts its value, or "code:msg" on failure, into the result. */
    static <T> ZKChannelUnionCallBack<T> callback(AtomicReference<Object> result) {
        result.set(null);
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(code + ":" + msg);
            }
        };
    }

    /** Waits for the callback's result. */
    /**
     * The WK channel's init through the second SDK, as on a first start: the privacy dialog agreed,
     * the asked permissions granted, the splash waited out. Returns what the game got.
     */
    static Object initThroughTheSdk(Activity activity, AtomicReference<Object> result) throws InterruptedException {
        ZKChannelInterface.init(activity, callback(result));
        TalrotoTestBase.click(TalrotoTestBase.dialog(PrivacyPolicyDialog.class), "confirm");
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        for (String p : perms) shadowOf(activity.getApplication()).grantPermissions(p);
        ZKChannelInterface.onRequestPermissionsResult(activity, 3003, perms, new int[perms.length]);
        TalrotoTestBase.dialog(SplashDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return awaitResult(result);
    }

    static Object awaitResult(AtomicReference<Object> result) throws InterruptedException {
        await(() -> result.get() != null);
        return result.get();
    }
}
