/*
 * Exercises ZKChannelInterface with the channel this app's meta-data names by clicking through the
 * SDK's own dialogs. Before each test, start reloads the channel and calls onCreate on a fresh
 * activity, and forget clears the static state afterwards. Each action gets its callback from
 * callback(), which empties the shared result, and awaitResult waits until that callback fills it.
 * A test must therefore have only one action in flight at a time. Logouts are counted separately,
 * through the listener given to login.
 */
package com.zk.chameleon.channel;

import static com.talroto.sdk.msdk.TalrotoTestBase.click;
import static com.talroto.sdk.msdk.TalrotoTestBase.dialog;
import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talroto.sdk.msdk.TalrotoTestBase;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.login.dialog.LoginDialog;
import pay.core.PayDialog2;

/** ZKChannelInterface with the channel this app loads: ZhangKunWKChannelAPI on the second SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelProxyApplication.class)
public class WKChannelTest {
    private Activity activity;
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Counts calls of the logout listener passed to login; a logout shows up here, never in
     * result.
     */
    private final AtomicInteger logouts = new AtomicInteger();

    @Before
    public void start() throws Exception {
        ChannelTestSupport.reload();
        activity = TalrotoTestBase.activity();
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

    @Test
    public void initFailureOfTheSdkReachesTheGame() throws Exception {
        // An app key the SDK does not accept makes init fail, and the game gets "1008:初始化失败"
        // through the callback.
        ChannelTestSupport.metaData().putString("ZK_QUICK_APP_KEY", "not-issued");
        ZKChannelInterface.init(activity, callback());
        assertEquals("1008:初始化失败", awaitResult());
    }

    @Test
    public void initLoginReportPayAndLogoutThroughTheSdk() throws Exception {
        // These server switches are set for this flow: auto_login on, bind_mobile and certificate
        // off. The dialog steps below rely on them.
        TalrotoTestBase.server("/test/switch", "auto_login=1&bind_mobile=0&certificate=0");
        assertEquals(0, ChannelTestSupport.initThroughTheSdk(activity, result));

        // login: the SDK's quick registration, then the union server trades its token for a user
        ZKChannelInterface.login(activity, callback(), logouts::incrementAndGet);
        LoginDialog login = dialog(LoginDialog.class);
        click(login, "sim_login_home_regaccount");
        // Waits until the quick registration has filled in the account field before ticking the
        // agreement and registering.
        await(() -> ((TextView) TalrotoTestBase.view(login, "sim_login_reg_accountCod")).length() > 0);
        ((CheckBox) TalrotoTestBase.view(login, "sim_login_user_agree")).setChecked(true);
        click(login, "sim_login_reg_registerBtn");
        JSONObject user = (JSONObject) awaitResult();
        assertFalse(user.optString("user_id").isEmpty());
        // The union server's answer must carry both a user id and a session id.
        assertFalse(user.optString("session_id").isEmpty());

        // the channel's own role report goes to the SDK's server
        int roleReports = served("/v1/log/role_info");
        JSONObject role = new JSONObject().put("server_id", "s1").put("server_name", "一服").put("role_id", "r1")
                .put("role_name", "角色").put("role_level", 1).put("create_time", 1700000000L);
        ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_CREATE, role);
        await(() -> served("/v1/log/role_info") > roleReports);

        // pay: the server's order goes to the SDK's cashier; its cancel reaches the game
        Thread.sleep(600); // the SDK drops a pay within 500 ms of the login (isQuickClick)
        ZKChannelInterface.buy(activity, "g-wk", 600, "p1", "60元宝", 1, "元宝", "r1", "角色", "1", 0,
                "1", "无", "s1", "一服", "vx-g-wk", null, callback());
        // Posting result 2 on the cashier dialog ends the pay unpaid, and the game sees it as
        // "206:支付失败".
        dialog(PayDialog2.class).postResult(2);
        assertEquals("206:支付失败", awaitResult());

        ZKChannelInterface.logout(activity);
        // Logout reaches the game through the listener given to login, exactly once.
        await(() -> logouts.get() == 1);
    }
}
