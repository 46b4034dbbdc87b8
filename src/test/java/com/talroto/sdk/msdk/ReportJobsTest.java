/*
 * One test drives a registered account through role reports, a channel login failure, the web
 * popup's two JavaScript bridges and its exit. It checks each effect on the server at
 * api.primary.example through that server's test query endpoints. The account and call helpers
 * turn those queries into strings, and waitFor polls them until they contain an expected marker.
 */
package com.talroto.sdk.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.module.views.ProgressWebView;
import com.talroto.sdk.msdk.utils.SDKUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.login.dialog.LoginJobsTest;
import app.privacy.dialog.WebPopupDialog;

/** Role reports, error and event logs, the web popup and opening a page in the browser. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends TalrotoTestBase {

    @Test
    public void roleReportsErrorLogAndWebPopupEventsReachTheServer() throws Exception {
        Activity a = activity();
        // quickRegister returns the account name that the /test/account query below is keyed by.
        String vname = LoginJobsTest.quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0&active2=1");
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r9");
        role.put("roleLevel", "12");
        TalroToGameSDK.getInstance().createRoleInfo(a, role);
        TalroToGameSDK.getInstance().enterGameInfo(a, role);
        TalroToGameSDK.getInstance().upgradeRoleInfo(a, role);
        // Each of the three role calls must show up in the account log; contains checks only that
        // each is present, not their order.
        waitFor(() -> account(vname).contains("role_up_level") && account(vname).contains("role_enter")
                && account(vname).contains("role_create"));

        ((Platform) BaseGameApi.sdkapi).onLoginFail("渠道登录失败");
        String dev = new SDKUtils(a).getDev();
        // The error log is keyed by the device id from SDKUtils, and the failure appears there as
        // "login:" followed by the message given to onLoginFail.
        waitFor(() -> call("/test/errlog", "dev_id=" + dev).contains("login:渠道登录失败"));

        WebPopupDialog popup = dialog(WebPopupDialog.class);
        // The popup's page address must carry the current login token as its access_token
        // parameter.
        assertTrue(shadowOf(popup.webView).getLastLoadedUrl().contains("access_token=" + LoginDataConfig.getLoginToken(a)));
        WebPopupDialog.JsBridge js = (WebPopupDialog.JsBridge) shadowOf(popup.webView).getJavascriptInterface("talrotoSDK");
        js.gameEvent("click_gift");
        // The name passed to gameEvent comes back in the account log with an "event_" prefix.
        waitFor(() -> account(vname).contains("event_click_gift"));

        ((ProgressWebView.JsBridge) shadowOf(popup.webView).getJavascriptInterface("androidUtils")).OpenUrl("https://portal.example/gift");
        Intent browser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // OpenUrl starts an ACTION_VIEW intent through the application, and the opened address
        // must gain the login token.
        assertTrue(browser.getDataString().contains("token=" + LoginDataConfig.getLoginToken(a)));

        js.exit();
        assertFalse(popup.isShowing());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WK2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    static String account(String vname) {
        return call("/test/account", "vname=" + vname);
    }

    /**
     * Any exception yields "", so a failing request only makes waitFor poll again until its
     * 30-second limit.
     */
    static String call(String path, String form) {
        try {
            return server(path, form);
        } catch (Exception e) {
            return "";
        }
    }
}
