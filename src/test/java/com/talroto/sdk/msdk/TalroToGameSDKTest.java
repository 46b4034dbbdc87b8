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
        click(privacy, "confirm");

        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3003, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] granted = new int[perms.length];
        for (String p : perms) shadowOf(activity.getApplication()).grantPermissions(p);
        TalroToGameSDK.getInstance().onRequestPermissionsResult(activity, 3003, perms, granted);

        SplashDialog splash = dialog(SplashDialog.class);
        assertTrue(ApiConfig.loginPath.endsWith("/v1/user/login"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitFor(() -> init.done);
        assertNotNull(init.bundle);
    }
}
