package com.velvonex.api;

import static com.velvonex.api.CoreTestSupport.await;
import static com.velvonex.api.CoreTestSupport.call;
import static com.velvonex.api.CoreTestSupport.config;
import static com.velvonex.api.CoreTestSupport.find;
import static com.velvonex.api.CoreTestSupport.jsBridge;
import static com.velvonex.api.CoreTestSupport.served;
import static com.velvonex.api.CoreTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BoxJsInterfaceImpl;
import com.velvonex.base.webview.BoxWebActivity;
import com.velvonex.base.webview.BoxWebView;
import com.velvonex.plugin.api.CouponAction;
import com.velvonex.sdk.mkt.R;
import com.velvonex.core.announcement.AnnouncementDialog;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's session from ChannelApi: login, login response, pay, role reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadServiceShadow.class)
public class SessionTest {

    /**
     * Listeners can append from network threads while an await condition iterates the list, so a
     * copy-on-write list keeps the iteration from failing. Entries are tags such as "initSuccess"
     * or a prefix plus a value, e.g. "login:" followed by the authorize code, read back by event.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * Records "initSuccess", or "initFail:" with the message; initialized waits for the former.
     */
    private final InitListener initListener = CoreTestSupport.initListener(events);

    /**
     * Records the authorize code after "login:" on success and the numeric code after "loginFail:"
     * on failure; channelLogin and the real-name test read the code back with event.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(String authorizeCode) {
            events.add("login:" + authorizeCode);
        }

        @Override
        public void onLoginFail(int code, String message) {
            events.add("loginFail:" + code);
        }
    };

    /**
     * Records the order id after "paid:", which the pay test checks against the stored order, or a
     * bare "payFail".
     */
    private final PayListener payListener = new PayListener() {
        @Override
        public void paySuccess(String orderId) {
            events.add("paid:" + orderId);
        }

        @Override
        public void payFail() {
            events.add("payFail");
        }
    };

    /**
     * Every test gets a fresh activity and SDK statics, so no test depends on the order in which
     * the runner picks them.
     */
    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        // finish runs first so the channel meta-data is restored before anything else. The
        // platform's settings live on the server and outlive a test, so they are then put back to
        // their defaults: pay switch off, empty notice, sharing off, a popover with limit 0 and no
        // text, polling 5 times every 10, and the user and float features off.
        CoreTestSupport.finish();
        config("{\"switch\":{\"xc_pay\":0},\"notice\":{\"0\":{\"title\":\"\",\"content\":\"\"}},\"share\":{\"enable\":0},\"role_popover\":{\"limit\":0,\"title\":\"\",\"content\":\"\"},\"order_polling\":{\"times\":5,\"interval\":10},\"users\":{\"enable\":0},\"float\":{\"enable\":0}}");
    }

    /**
     * Set only after init succeeded, in initialized, as the game does; the logout test waits for
     * its "logout" entry.
     */
    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            events.add("logout");
        }

        @Override
        public void onLogoutFail() {
            events.add("logoutFail");
        }
    };

    /** Init as the game runs it, which sets its logout listener once init succeeded. */
    private void initialized() {
        // The phone-state permission is granted before init so init does not stop to ask for it.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ChannelApi.getInstance().init(activity, initListener);
        await(() -> events.contains("initSuccess"));
        ChannelApi.getInstance().setLogoutListener(logoutListener);
        // Idles once more so work that setting the logout listener posted to the main thread has
        // run before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the rest of the first event with the prefix, or null when none matches. With events
     * ["initSuccess", "login:abc"], event("login:") gives "abc"; a later second login entry would
     * be ignored.
     */
    private String event(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) return e.substring(prefix.length());
        }
        return null;
    }

    /** The channel's own login screen (the demo channel's dialog) is answered with its login button. */
    private String channelLogin() {
        // Several alert dialogs can show in one session, so the title picks out the demo channel's
        // login screen. Its negative button is the channel's login button, and the authorize code
        // then arrives through loginListener.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "这是登录界面".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> event("login:") != null);
        return event("login:");
    }

    /** The game's server takes the authorize code for the player's token, and the game reports it back. */
    private UserInfo loginResponse(String code) {
        // The reply comes back through a callback, so the token is held in an AtomicReference and
        // awaited.
        AtomicReference<JSONObject> token = new AtomicReference<>();
        HttpHelperUtils.tokenVerify(activity, code, 10001, "0", "sign", r -> token.set(r.getData()));
        await(() -> token.get() != null);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(token.get().optString("user_id"));
        userInfo.setAccessToken(token.get().optString("access_token"));
        // Reporting the token's user back is what makes the SDK store the session; waiting until
        // UserDao holds the user id means later checks of the stored user and the session's
        // requests see it.
        ChannelApi.getInstance().onLoginResponse(userInfo);
        await(() -> UserDao.getInstance(activity).hasUser(userInfo.getUserId()));
        return userInfo;
    }

    /**
     * The same role every time; the tests vary only the second argument of uploadRoleInfo, and the
     * one that passes 3 expects one more /role/role_change request.
     */
    private static Role role() {
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel(10);
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }

    /**
     * Each test passes its own cpOrderId, so orders of different tests stay distinct; the money,
     * 600, and the product are fixed.
     */
    private static Order order(String cpOrderId) {
        Order order = new Order();
        order.setCpOrderId(cpOrderId);
        order.setMoney(600);
        order.setProductId("p6");
        order.setProductName("60元宝");
        order.setProductCount(1);
        order.setProductDescription("60元宝");
        order.setNotifyUrl("https://game.example/notify");
        return order;
    }

    @Test
    public void loginShowsTheAnnouncementThenLogsInThroughTheChannel() throws Exception {
        config("{\"notice\":{\"0\":{\"title\":\"停服公告\",\"content\":\"今晚维护\"}}}");
        initialized();
        ChannelApi.getInstance().login(loginListener);
        // With a notice configured, login shows the announcement first; its web page's bridge
        // hands back the notice as JSON with title and content.
        await(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialog && ShadowDialog.getLatestDialog().isShowing());
        Object page = jsBridge(find(ShadowDialog.getLatestDialog(), BaseWebView.class));
        JSONObject notice = new JSONObject((String) call(page, "getAnnouncement"));
        assertEquals("停服公告", notice.getString("title"));
        assertEquals("今晚维护", notice.getString("content"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The request log is shared by all tests, so the count is taken before the call and the
        // assertion expects exactly one more.
        int logins = served("/account/thirdLogin", "login_code");
        // Closing the announcement through the page's own exit call is what lets the channel's
        // login screen appear.
        call(page, "callExit");
        String code = channelLogin();
        assertEquals(logins + 1, served("/account/thirdLogin", "login_code"));
        AtomicReference<JSONObject> token = new AtomicReference<>();
        HttpHelperUtils.tokenVerify(activity, code, 10001, "0", "sign", r -> token.set(r.getData()));
        await(() -> token.get() != null);
        assertFalse(token.get().optString("access_token").isEmpty());
    }

    @Test
    public void loginResponseSavesTheUserAndStartsHeartbeatAndOnlineEvent() throws Exception {
        initialized();
        ChannelApi.getInstance().login(loginListener);
        UserInfo user = loginResponse(channelLogin());
        // Index 0 of the latest login users is the one just saved, so its token must be the one
        // returned by the server.
        assertEquals(user.getAccessToken(), UserDao.getInstance(activity).getLatestLoginUser(0).getAccessToken());
        // the stand-in's accounts have no real-name age: a minor, whose play time is reported
        await(() -> served("/log/online", user.getAccessToken()) == 1);
        // Exactly one online-event request with action 1 is expected for the session's token.
        await(() -> served("/log/event", user.getAccessToken(), "\"action\":1") == 1);
    }

    @Test
    public void payOrdersOnThePlatformPaysInTheChannelAndPollsForDelivery() throws Exception {
        // Polling is set to 2 times at interval 1 so the test sees at least two status requests
        // without a long wait.
        config("{\"order_polling\":{\"times\":2,\"interval\":1}}");
        initialized();
        ChannelApi.getInstance().login(loginListener);
        loginResponse(channelLogin());
        ChannelApi.getInstance().uploadRoleInfo(role(), 1);

        ChannelApi.getInstance().pay(order("cp-1"), payListener);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "这是支付界面".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog cashier = ShadowAlertDialog.getLatestAlertDialog();
        // The demo channel's negative button completes payment, after which payListener gets the
        // order number.
        cashier.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> event("paid:") != null);
        String number = event("paid:");
        assertTrue(number.startsWith("GO"));
        // The number, which starts with "GO", is also the first order that has not arrived, so the
        // SDK stored it before paying.
        assertEquals(number, OrderDao.getInstance(activity).getNoArrivedOrder().get(0).getVelvonexOrderId());

        // polled while unpaid; once the platform has the payment the order has arrived
        await(() -> served("/go/status", number, "\"completed\":0") >= 2);
        CoreTestSupport.test("pay?number=" + number);
        await(() -> OrderDao.getInstance(activity).getNoArrivedOrder().isEmpty());
    }

    @Test
    public void withThePaySwitchPayGoesToTheSdksOwnCashier() throws Exception {
        // With xc_pay set to 1, pay must show the SDK's PayDialog and send no order request to the
        // channel's server, so that request count stays unchanged.
        config("{\"switch\":{\"xc_pay\":1}}");
        initialized();
        ChannelApi.getInstance().login(loginListener);
        loginResponse(channelLogin());
        ChannelApi.getInstance().uploadRoleInfo(role(), 1);
        int channelOrders = served("api.sdk.example/order");

        ChannelApi.getInstance().pay(order("cp-2"), payListener);
        await(() -> ShadowDialog.getLatestDialog() instanceof com.velvonex.plugin.pay.ui.PayDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(channelOrders, served("api.sdk.example/order"));
    }

    @Test
    public void roleReportsShowThePlatformsPopoverAndReachTheChannel() throws Exception {
        initialized();
        ChannelApi.getInstance().login(loginListener);
        UserInfo user = loginResponse(channelLogin());
        // The popover settings are posted after login, so they apply to the role report that
        // follows.
        config("{\"role_popover\":{\"limit\":0,\"title\":\"健康提示\",\"content\":\"请合理安排游戏时间\"}}");
        int shares = served("/app/share");

        ChannelApi.getInstance().uploadRoleInfo(role(), 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains("健康提示"));
        // With limit 0 the popover offers a close button; the report also reaches game_access with
        // role_info and triggers one share request.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("关闭"));
        await(() -> served("/game/game_access", "role_info") > 0 && served("/app/share") == shares + 1);
        assertEquals(1, served("/log/role", user.getAccessToken(), "\"action\":1"));

    }

    @Test
    public void aLimitPopoverOnLevelUpLeavesOnlyTheWayOut() throws Exception {
        initialized();
        ChannelApi.getInstance().login(loginListener);
        loginResponse(channelLogin());
        // With limit 1 the popover for a level-up (type 3) must offer only "退出游戏" and no close
        // button, while the level-up itself is still reported once.
        config("{\"role_popover\":{\"limit\":1,\"title\":\"防沉迷\",\"content\":\"今日游戏时间已用完\"}}");
        int levelUps = served("/role/role_change", "action_type");

        ChannelApi.getInstance().uploadRoleInfo(role(), 3);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains("防沉迷"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("退出游戏"));
        assertFalse(texts(ShadowDialog.getLatestDialog()).contains("关闭"));
        await(() -> served("/role/role_change", "action_type") == levelUps + 1);
    }

    @Test
    public void logoutEndsTheSessionAndExitAsksTheChannel() throws Exception {
        initialized();
        ChannelApi.getInstance().login(loginListener);
        UserInfo user = loginResponse(channelLogin());
        // Waiting for the online event first means the logout's action 0 event can be told apart
        // from the login's action 1.
        await(() -> served("/log/event", user.getAccessToken(), "\"action\":1") == 1);

        ChannelApi.getInstance().logout();
        await(() -> events.contains("logout"));
        await(() -> served("/log/event", user.getAccessToken(), "\"action\":0") == 1);

        // the lifecycle reaches the channel, whose exit dialog shows what it got
        ChannelApi.getInstance().onPause(activity);
        ChannelApi.getInstance().onStop(activity);
        ChannelApi.getInstance().onRestart(activity);
        ChannelApi.getInstance().onActivityResult(activity, 1, Activity.RESULT_OK, null);
        ChannelApi.getInstance().onNewIntent(activity, new android.content.Intent());
        ChannelApi.getInstance().onConfigurationChanged(activity, activity.getResources().getConfiguration());
        ChannelApi.getInstance().exit(activity, exitListener);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "是否确认要退出？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // The demo channel's exit dialog shows, as JSON, which lifecycle hooks it received; each
        // forwarded hook, including the three from start, must be true.
        JSONObject seen = new JSONObject(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        for (String hook : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onActivityResult", "onNewIntent", "onConfigurationChanged"}) {
            assertTrue(hook, seen.getBoolean(hook));
        }
        AlertDialog channelExit = ShadowAlertDialog.getLatestAlertDialog();
        // declined in the channel's dialog: the SDK's own exit dialog takes over
        channelExit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof com.velvonex.base.widget.dialog.ExitDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ChannelApi.getInstance().exit(activity, exitListener);
        // getLatestAlertDialog would still return the first dialog, so the wait requires a
        // different instance; its negative button confirms the exit.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != channelExit && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> events.contains("exit"));
    }

    @Test
    public void withTheXinChenLoginThePopoverRealNameClearsTheFloatMenusDot() throws Exception {
        // a device of its own: the switch's /app/active would push accounts that other tests made here
        com.velvonex.base.utils.SharedPreferencesHelper.save(activity, "CLIENTID", java.util.UUID.randomUUID().toString());
        // Turns on the user feature and a float menu with a personal entry, which shows a red dot
        // until the real-name step is done.
        config("{\"users\":{\"enable\":1},\"float\":{\"enable\":1,\"content\":{\"personal\":{\"url\":\"\",\"icon\":\"\",\"child\":{}}}}}");
        initialized();
        AtomicReference<User> quick = new AtomicReference<>();
        HttpHelperUtils.quickAccount(activity, r -> quick.set(r.getData()));
        await(() -> quick.get() != null);
        // After a quick account is made and marked as logged in here, login completes without the
        // channel's dialog, so the code is awaited directly.
        com.velvonex.plugin.PluginTestSupport.loggedInUser(activity, quick.get().getAuthorizeCode(), 1);
        ChannelApi.getInstance().login(loginListener);
        await(() -> event("login:") != null);
        UserInfo user = loginResponse(event("login:"));
        await(() -> served("/log/online", user.getAccessToken()) == 1);
        ChannelApi.getInstance().uploadRoleInfo(role(), 2);
        await(() -> CouponAction.getInstance().getFloatMenuManager() != null
                && CouponAction.getInstance().getFloatMenuManager().getPersonal() != null);
        assertTrue(CouponAction.getInstance().getFloatMenuManager().getPersonal().isShowRedDot());

        // the popover page's real-name form
        BoxJsInterfaceImpl page = (BoxJsInterfaceImpl) shadowOf((android.webkit.WebView) ((BoxWebView) Robolectric
                .setupActivity(BoxWebActivity.class).findViewById(R.id.wv_box)).getView())
                .getJavascriptInterface(BoxJsInterfaceImpl.INTERFACE_NAME);
        page.getUser();
        // The empty name goes first: it must fail with a toast, keep the red dot and leave
        // certification status at -1. The real name then clears the dot and sets the status to 0.
        for (String name : new String[]{"", "张三丰"}) {
            page.postMessage(new JSONObject().put("action", 3).put("data", new JSONObject().put("uri", "/profile/auth")
                    .put("callback", "onAuth").put("close", 0).put("body", new JSONObject().put("access_token",
                            user.getAccessToken()).put("real_name", name).put("id_card", "110101199001011234"))).toString());
            if (name.isEmpty()) {
                await(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
                assertTrue(CouponAction.getInstance().getFloatMenuManager().getPersonal().isShowRedDot());
                assertEquals(-1, UserDao.getInstance(activity).getLatestLoginUser(0).getCertificationStatus());
            }
        }
        await(() -> !CouponAction.getInstance().getFloatMenuManager().getPersonal().isShowRedDot());
        assertEquals(0, UserDao.getInstance(activity).getLatestLoginUser(0).getCertificationStatus());
    }

    /**
     * Records "exit" on a confirmed exit and "exitCancel" on a cancelled one; as a field
     * initializer it exists before any test runs.
     */
    private final ExitListener exitListener = new ExitListener() {
        @Override
        public void exitSuccess() {
            events.add("exit");
        }

        @Override
        public void exitCancel() {
            events.add("exitCancel");
        }
    };
}
