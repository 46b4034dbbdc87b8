/*
 * Drives TalroToGameSDK.initSDK through its user-facing steps: the privacy dialog, the permission
 * request with code 3003, a settings detour, a forced-update dialog and the splash, then checks
 * the listener result. Responses come from the server at api.primary.example, whose update switch
 * one test sets and then resets. Two paths end early: with no active network init fails with code
 * 211, and refusing the privacy policy calls System.exit(0), which a SecurityManager turns into an
 * exception.
 */
package com.talroto.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.privacy.dialog.PrivacyPolicyDialog;
import app.privacy.dialog.SplashDialog;
import net.garrobex.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class TalroToGameSDKTest extends TalrotoTestBase {

    @Test
    public void initShowsPrivacyAsksPermissionsLoadsConfigAndSucceeds() throws Exception {
        Activity activity = activity();
        Result init = new Result();
        TalroToGameSDK.getInstance().initSDK(activity, appKey(), init);

        PrivacyPolicyDialog privacy = dialog(PrivacyPolicyDialog.class);
        android.widget.TextView tip = (android.widget.TextView) view(privacy, "tv_content");
        android.text.Spanned text = (android.text.Spanned) tip.getText();
        // Index 1 picks the second agreement link in the tip text; clicking it must open the
        // privacy page at the expected address.
        text.getSpans(0, text.length(), PrivacyPolicyDialog.AgreementSpan.class)[1].onClick(tip);
        app.privacy.dialog.WebNoticeDialog policy = dialog(app.privacy.dialog.WebNoticeDialog.class);
        assertEquals("https://api.primary.example/h5/privacy", shadowOf(policy.webView).getLastLoadedUrl());
        policy.dismiss();
        click(privacy, "confirm");

        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3003, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A fresh int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[perms.length];
        // Granting in the shadow application as well keeps any later permission check in line with
        // the reported result.
        for (String p : perms) shadowOf(activity.getApplication()).grantPermissions(p);
        TalroToGameSDK.getInstance().onRequestPermissionsResult(activity, 3003, perms, granted);

        SplashDialog splash = dialog(SplashDialog.class);
        // By the time the splash shows, ApiConfig.loginPath must already point at /v1/user/login.
        assertTrue(ApiConfig.loginPath.endsWith("/v1/user/login"));
        // Advancing the main looper's clock runs the tasks posted up to four seconds ahead, so
        // init can finish without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> init.done);
        assertNotNull(init.bundle);
    }

    @Test
    public void initWithoutANetworkFailsInsteadOfWaiting() throws Exception {
        Activity activity = activity();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result init = new Result();
        TalroToGameSDK.getInstance().initSDK(activity, appKey(), init);
        waitFor(() -> init.done);
        // 211 is the code init reports when no active network exists; the test expects a failure
        // rather than a hang.
        assertEquals(211, init.code);
    }

    @Test
    public void deniedPermissionsOpenSettingsAndInitGoesOnAfterwardsWithForcedUpdate() throws Exception {
        // update=2 with a higher apk version makes the server ask for a forced update; the finally
        // block sends update=0 so later tests see no update.
        server("/test/switch", "update=2&apk_ver=9.9.9");
        try {
            Activity activity = activity();
            Result init = new Result();
            TalroToGameSDK.getInstance().initSDK(activity, appKey(), init);
            click(dialog(PrivacyPolicyDialog.class), "confirm");
            waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
            String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            int[] denied = new int[perms.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            TalroToGameSDK.getInstance().onRequestPermissionsResult(activity, 3003, perms, denied);

            click(dialog(app.privacy.dialog.ConfirmDialog.class), "confirm");
            // Confirming the denied-permission dialog opens a screen for result under the same
            // code 3003.
            assertEquals(3003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            // Returning RESULT_OK with no data lets init carry on to the update check.
            TalroToGameSDK.getInstance().onActivityResult(activity, 3003, Activity.RESULT_OK, null);

            app.privacy.dialog.MessageDialog update = dialog(app.privacy.dialog.MessageDialog.class);
            // With cancel hidden, the update cannot be skipped.
            assertEquals(android.view.View.GONE, view(update, "cancel").getVisibility());
            click(update, "confirm");
            // Confirm starts the apk download page but leaves the dialog showing.
            assertTrue(update.isShowing());
            assertEquals("https://api.primary.example/download/game.apk",
                    shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
            dialog(SplashDialog.class);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
            waitFor(() -> init.done);
            assertNotNull(init.bundle);
        } finally {
            server("/test/switch", "update=0");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void refusingPrivacyPolicyEndsTheApp() {
        Activity activity = activity();
        TalroToGameSDK.getInstance().initSDK(activity, appKey(), new Result());
        PrivacyPolicyDialog privacy = dialog(PrivacyPolicyDialog.class);
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so every other check passes; checkExit throws, so
        // System.exit unwinds into this test instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(privacy, "cancel");
            // Reaching this line means cancel returned without exiting; an AssertionError is not a
            // SecurityException, so it escapes the catch below.
            throw new AssertionError("the app went on");
        } catch (SecurityException exit) {
            // The message carries the exit status, so "exit 0" means the app ended with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
