package com.talroto.sdk.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared steps of the second SDK's tests: an activity, waiting on the main looper, the stand-in server. */
public abstract class TalrotoTestBase {

    /** The app key the stand-in server holds for appid 1000001 (the manifest's ZK_QUICK_APP_KEY, if any). */
    public static String appKey() {
        try {
            ApplicationInfo ai = RuntimeEnvironment.getApplication().getPackageManager()
                    .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("ZK_QUICK_APP_KEY") != null) {
                return String.valueOf(ai.metaData.get("ZK_QUICK_APP_KEY"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // default key
        }
        return "wk_app_key_1000001";
    }

    /** An activity on a device with mounted external storage. */
    public static Activity activity() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs initSDK as the channel does: agrees to the privacy dialog, grants the permissions, waits out the splash. */
    public static void initSdk(Activity activity) {
        Result init = new Result();
        TalroToGameSDK.getInstance().initSDK(activity, appKey(), init);
        click(dialog(app.privacy.dialog.PrivacyPolicyDialog.class), "confirm");
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        for (String p : perms) shadowOf(activity.getApplication()).grantPermissions(p);
        TalroToGameSDK.getInstance().onRequestPermissionsResult(activity, 3003, perms, new int[perms.length]);
        dialog(app.privacy.dialog.SplashDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> init.done);
        if (init.bundle == null) throw new AssertionError("init failed: " + init.message);
    }

    /** Waits until a dialog of the given type is showing. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    /** The last shown dialog of that type that is still showing, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) found = (T) d;
        }
        return found;
    }

    public static View view(Dialog d, String name) {
        return d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName()));
    }

    public static void click(Dialog d, String name) {
        view(d, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test's own call to the stand-in server (its test-only endpoints). */
    public static String server(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.primary.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Records the result of an SDK call. */
    public static class Result implements SDKResultListener {
        public Bundle bundle;
        public int code;
        public String message;
        public boolean done;

        @Override
        public void onSuccess(Bundle b) {
            bundle = b;
            done = true;
        }

        @Override
        public void onFail(int c, String m) {
            code = c;
            message = m;
            done = true;
        }
    }
}
