/*
 * Checks ZKChannelInterface against the demo channel, whose screens are plain alert dialogs that
 * the tests answer by title and button. loadDemoChannel writes the demo class into the
 * ZKFX_CHANNEL_CLASS meta-data, reloads the layer and calls onCreate on a new activity, and forget
 * clears the static state afterwards. The init, login and buy helpers each start one call with a
 * fresh callback, so a test must finish a call with awaitResult before it starts the next one.
 * Effects on the server are checked through served request counts.
 */
package com.zk.chameleon.channel;

import static com.velvonex.api.CoreTestSupport.await;
import static com.zk.chameleon.channel.ChannelTestSupport.press;
import static com.velvonex.api.CoreTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.exception.ZhangKunRuntimeException;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** ZKChannelInterface's jobs with the demo channel that the meta-data names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelProxyApplication.class)
public class ZKChannelInterfaceTest {
    private Activity activity;
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Incremented by the logout listener that every login call passes; tests compare it with an
     * exact count.
     */
    private final AtomicInteger logouts = new AtomicInteger();

    @Before
    public void loadDemoChannel() throws Exception {
        // Must come before reload, which loads the channel class named in this meta-data.
        ChannelTestSupport.metaData().putString("ZKFX_CHANNEL_CLASS", ChannelTestSupport.DEMO);
        ChannelTestSupport.reload();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZKChannelInterface.onCreate(activity, new Bundle());
    }

    @After
    public void forget() throws Exception {
        ChannelTestSupport.forget();
    }

    private <T> ZKChannelUnionCallBack<T> callback() {
        return ChannelTestSupport.callback(result);
    }

    private Object awaitResult() throws InterruptedException {
        return ChannelTestSupport.awaitResult(result);
    }

    private void init() throws Exception {
        ZKChannelInterface.init(activity, callback());
        assertEquals(0, awaitResult());
    }

    private JSONObject login() throws Exception {
        ZKChannelInterface.login(activity, callback(), logouts::incrementAndGet);
        // In the demo's login dialog the negative button is the successful sign-in; the login test
        // uses neutral for the cancel.
        press("这是登录界面", AlertDialog.BUTTON_NEGATIVE);
        return (JSONObject) awaitResult();
    }

    private void buy(String outTradeNo) {
        // The extend is "vx-" plus the game's order number, so a test can find its own order in
        // the server's request log.
        ZKChannelInterface.buy(activity, outTradeNo, 600, "p1", "60元宝", 1, "元宝", "r1", "角色", "12", 0,
                "1", "无", "s1", "一服", "vx-" + outTradeNo, null, callback());
    }

    @Test
    public void initStartsTheChannelAndReportsActivation() throws Exception {
        assertEquals(ChannelTestSupport.DEMO, ChannelTestSupport.loadedChannel().getClass().getName());
        // Activation requests for game_id 1001 are counted before init. The report may arrive
        // after init's callback, so the check waits for the count to rise.
        int before = served("api.sdk.example/activate/init", "game_id=1001");
        init();
        await(() -> served("api.sdk.example/activate/init", "game_id=1001") > before);
    }

    @Test
    public void initRefusesWithoutTheChannelIds() throws Exception {
        // Without the package id the reloaded layer has no channel ids, so init shows an error
        // dialog instead of calling back.
        ChannelTestSupport.metaData().remove("ZKFX_PACKID");
        ChannelTestSupport.reload();
        ZKChannelInterface.init(activity, callback());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败,渠道信息为空", shadowOf(dialog).getMessage().toString());
        // Confirming the error finishes the activity. The callback is never called, so result
        // stays null.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, result.get());
    }

    @Test
    public void loginTradesTheChannelCodeForUnionUserAndLogoutReachesTheListener() throws Exception {
        init();
        JSONObject user = login();
        assertFalse(user.optString("user_id").isEmpty());
        assertFalse(user.optString("session_id").isEmpty());

        ZKChannelInterface.logout(activity);
        await(() -> logouts.get() == 1);

        // cancelled in the channel: its "code" is no code the union server issued
        ZKChannelInterface.login(activity, callback(), logouts::incrementAndGet);
        // Neutral is the channel's cancel. The union server rejects the code it returns, and the
        // failure arrives with code -1.
        press("这是登录界面", AlertDialog.BUTTON_NEUTRAL);
        assertTrue(String.valueOf(awaitResult()).startsWith("-1:"));

        // an error of the channel's login (its account server refuses the app's sign) comes as status 4
        ChannelTestSupport.metaData().putString("ZK_APPKEY", "not-issued");
        ZKChannelInterface.login(activity, callback(), logouts::incrementAndGet);
        press("这是登录界面", AlertDialog.BUTTON_NEGATIVE);
        await(() -> logouts.get() == 2);
        assertEquals(null, result.get());
    }

    @Test
    public void buyTakesTheServersOrderToTheChannelPay() throws Exception {
        init();
        login();
        buy("g-1");
        // press returns the dialog, and its message is the order JSON that the channel pay
        // received.
        AlertDialog pay = press("这是支付界面", AlertDialog.BUTTON_NEGATIVE);
        JSONObject shown = new JSONObject(shadowOf(pay).getMessage().toString());
        // The channel gets the server's own order number, which starts with "ZK", not the game's
        // "g-1"; the amount 600 arrives as totalCharge "600".
        assertTrue(shown.getString("outTradeNo").startsWith("ZK"));
        assertEquals("600", shown.getString("totalCharge"));
        assertEquals(0, awaitResult());
        // the order that the server took carries the game's extend
        assertEquals(1, served("api.sdk.example/order", "%22extend%22%3A%22vx-g-1%22"));

        buy("g-2");
        press("这是支付界面", AlertDialog.BUTTON_NEUTRAL);
        // The neutral button fails the pay, which is reported as "11:支付失败".
        assertEquals("11:支付失败", awaitResult());
    }

    @Test
    public void buyFailsBeforeInitAndWhenTheServerRefusesTheOrder() throws Exception {
        try {
            // Before init, buy throws ZhangKunRuntimeException instead of using the callback.
            buy("g-3");
            fail("buy before init");
        } catch (ZhangKunRuntimeException expected) {
        }
        init();
        // no login: the server takes no order without a union user
        buy("g-4");
        // A refused order comes back as code -1 with the layer's own message.
        assertEquals("-1:获取订单失败", awaitResult());
    }

    @Test
    public void exitEndsOrHandsTheExitDialogToTheGame() throws Exception {
        init();
        ZKChannelInterface.exit(activity, callback());
        // Negative confirms the exit and gives 0; neutral hands the exit to the game's own dialog
        // and is reported as a -1 failure.
        press("是否确认要退出？", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, awaitResult());
        ZKChannelInterface.exit(activity, callback());
        press("是否确认要退出？", AlertDialog.BUTTON_NEUTRAL);
        assertEquals("-1:游戏退出框", awaitResult());
    }

    @Test
    public void uploadInformationReachesTheChannelAndTheServer() throws Exception {
        init();
        login();
        // A server id unique to this run lets the counts below expect exactly one request, even
        // though the server keeps requests from earlier runs.
        String server = "s" + System.nanoTime();
        JSONObject role = new JSONObject().put("server_id", server).put("role_id", "r1").put("role_name", "角色")
                .put("role_level", 12);
        // Each row gives the report type, the server path it must reach and, for role changes
        // only, the action_type that tells a creation from a level-up.
        String[][] expected = {
                {"ENTER_LOGIN_SERVER", "api.sdk.example/game/server_access"},
                {"ENTER_GAME_SERVER", "api.sdk.example/game/game_access"},
                {"ROLE_CREATE", "api.sdk.example/role/role_change", "action_type=0"},
                {"ROLE_LEVEL_UP", "api.sdk.example/role/role_change", "action_type=1"}};
        for (String[] e : expected) {
            ZKChannelInterface.uploadInformation(activity, InfomationType.valueOf(e[0]), role);
            // The demo shows a dialog titled "Report" plus the type, which proves the channel
            // received the report before the server check.
            assertEquals("Report" + e[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            String kind = e.length == 3 ? e[2] : "";
            // one request, taken by the server (all its fields, a logged-in user)
            await(() -> served(e[1], "server_id=" + server, kind) == 1
                    && served(e[1], "server_id=" + server, kind, "\"state\":1") == 1);
        }
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        init();
        // No hook is checked on its own; the demo's exit dialog later reports every hook it
        // received.
        ZKChannelInterface.onStart(activity);
        ZKChannelInterface.onRestart(activity);
        ZKChannelInterface.onResume(activity);
        ZKChannelInterface.onPause(activity);
        ZKChannelInterface.onStop(activity);
        ZKChannelInterface.onDestroy(activity);
        ZKChannelInterface.onNewIntent(activity, new Intent());
        ZKChannelInterface.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        ZKChannelInterface.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        ZKChannelInterface.onConfigurationChanged(activity, new Configuration());
        ZKChannelInterface.onSaveInstanceState(activity, new Bundle());
        ZKChannelInterface.onBackPressed(activity);
        ZKChannelInterface.exit(activity, callback());
        // The exit dialog's message is a JSON flag per hook. Each call above, plus init and the
        // onCreate from setup, must be true.
        JSONObject flags = new JSONObject(shadowOf(press("是否确认要退出？", AlertDialog.BUTTON_NEGATIVE)).getMessage().toString());
        for (String hook : new String[]{"init", "onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged",
                "onSaveInstanceState", "onBackPressed"}) {
            assertTrue(hook, flags.getBoolean(hook));
        }
    }
}
