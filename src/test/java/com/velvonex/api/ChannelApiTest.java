package com.velvonex.api;

import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.call;
import static com.velvonex.api.CoreTestSupport.config;
import static com.velvonex.api.CoreTestSupport.find;
import static com.velvonex.api.CoreTestSupport.jsBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.callback.InitListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    private final InitListener initListener = new InitListener() {
        @Override
        public void initSuccess() {
            events.add("initSuccess");
        }

        @Override
        public void initFail(int code, String message) {
            events.add("initFail:" + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        config("{\"switch\":{\"agreement_confirm\":0},\"up\":{\"enable\":0,\"force\":0},\"notice\":{},"
                + "\"share\":{\"enable\":0},\"role_popover\":{}}");
    }

    @Test
    public void initAsksForConsentAndPhoneStateThenInitsTheChannel() throws Exception {
        config("{\"switch\":{\"agreement_confirm\":1}}");
        ChannelApi.getInstance().init(activity, initListener);
        await(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(events.isEmpty());

        call(jsBridge(find(agreement, BaseWebView.class)), "agreeAgreement");
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertFalse(agreement.isShowing());
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "IS_PRIVACY_AGREED"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.READ_PHONE_STATE", request.requestedPermissions[0]);

        ChannelApi.getInstance().onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> events.contains("initSuccess"));
        assertTrue(SharedPreferencesHelper.getInt(activity, "LAST_REQUEST_PERMISSION_TIME") > 0);
    }
}
