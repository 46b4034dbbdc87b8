/*
 * Drives the channel layer through a whole session with the server switch cdata=0, which makes the
 * channel SDK sign in on its channel platform. The steps go init, login, pay, logout, exit in that
 * order. Each step waits on the shared result that ChannelTestSupport's callbacks fill, and server
 * request counts taken before a step prove that the step reached the server. The finally block
 * sets the switch back to cdata=1&pay_flag=1 because the server keeps that setting after the test.
 */
package com.zk.chameleon.channel;

import static com.talroto.sdk.msdk.TalrotoTestBase.server;
import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.talroto.sdk.msdk.TalrotoTestBase;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;


/** With the server's cdata 0 the WK channel's SDK runs on its channel platform, the Xiaomi one (TalroToGameSDK.getPlatform). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelProxyApplication.class)
public class ChannelLoginTest {
    /**
     * Filled by the most recent callback(); callback() empties it first, so a value from an
     * earlier step never satisfies the next wait.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @After
    public void forget() throws Exception {
        ChannelTestSupport.forget();
    }

    private <T> ZKChannelUnionCallBack<T> callback() {
        return ChannelTestSupport.callback(result);
    }

    @Test
    public void xiaomiLoginIsCheckedByServerAndPayStaysUnpaid() throws Exception {
        ChannelTestSupport.reload();
        Activity activity = TalrotoTestBase.activity();
        server("/test/switch", "cdata=0&pay_flag=0");
        try {
            // Count taken before init; activation is done once the server has served one more
            // dev_init than this.
            int activations = served("/v1/dev_init");
            assertEquals(0, ChannelTestSupport.initThroughTheSdk(activity, result));
            await(() -> served("/v1/dev_init") > activations);

            // login: the Xiaomi sign-in, the SDK server's channel_login check, its login_token traded by the union server
            int checks = served("/v1/user/channel_login");
            AtomicInteger logouts = new AtomicInteger();
            ZKChannelInterface.login(activity, callback(), logouts::incrementAndGet);
            JSONObject user = (JSONObject) ChannelTestSupport.awaitResult(result);
            // The login makes exactly one channel_login check: the count rises by one, not merely
            // above the old value.
            assertEquals(checks + 1, served("/v1/user/channel_login"));
            assertFalse(user.optString("user_id").isEmpty());

            Thread.sleep(600); // the SDK drops a pay within 500 ms of the login (isQuickClick)
            ZKChannelInterface.buy(activity, "g-mi", 600, "p1", "60元宝", 1, "元宝", "r1", "角色", "1", 0,
                    "1", "无", "s1", "一服", "vx-g-mi", null, callback());
            // With pay_flag=0 the pay is expected to fail, and the callback joins code and message
            // as "208:支付失败".
            assertEquals("208:支付失败", ChannelTestSupport.awaitResult(result));

            ZKChannelInterface.logout(activity);
            // A logout reaches the game only through the listener given to login, so the test
            // waits for exactly one call.
            await(() -> logouts.get() == 1);

            ZKChannelInterface.exit(activity, callback());
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "确定退出游戏？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // Confirming the exit dialog completes the exit callback with 0 and kills the process,
            // which ShadowProcess records instead of ending the test JVM.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(0, ChannelTestSupport.awaitResult(result));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            server("/test/switch", "cdata=1&pay_flag=1");
        }
    }
}
