package com.velvonex.base.network;

import static com.velvonex.base.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The platform calls against the stand-in server, as the SDK's jobs chain them. */
@RunWith(RobolectricTestRunner.class)
// the base layer alone, without the game's application start (YYApplication) running beside it
@Config(application = Application.class)
public class HttpHelperUtilsTest {

    /**
     * Robolectric's application; the calls use it as their context, and the settings and user
     * tables are stored under it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call creates a new account on the server and returns the reply's data, which includes
     * its authorize code.
     */
    private User quickAccount() throws Exception {
        AtomicReference<ResponseResult<User>> quick = new AtomicReference<>();
        HttpHelperUtils.quickAccount(app, quick::set);
        return await(quick).getData();
    }

    /** The game server's exchange of an authorize code for the player's token. */
    private String token(User user) throws Exception {
        AtomicReference<ResponseResult<JSONObject>> token = new AtomicReference<>();
        // The access token is read from the reply's data. A missing key throws JSONException and
        // fails the test.
        HttpHelperUtils.tokenVerify(app, user.getAuthorizeCode(), 10001, "1700000000", "sign", token::set);
        return await(token).getData().getString("access_token");
    }

    private String sms(String phone, int type, String token) throws Exception {
        AtomicReference<ResponseResult<String>> sent = new AtomicReference<>();
        HttpHelperUtils.sendCode(app, phone, type, token, sent::set);
        // A status other than 1 stops the test here, before it asks the server for the code.
        assertEquals(1, await(sent).getStatusCode());
        // The code is looked up by phone and type, so a bind code and a forget-password code for
        // the same phone are kept apart.
        return StandIn.test("sms?phone=" + phone + "&type=" + type, null).getString("code");
    }

    @Test
    public void accountProfileAndPasswordCalls() throws Exception {
        User user = quickAccount();
        String token = token(user);

        AtomicReference<ResponseResult<User>> auth = new AtomicReference<>();
        // The reply's user must be marked adult after certification with this name and ID number.
        HttpHelperUtils.certification(app, token, "张三", "110101200001011234", auth::set);
        assertEquals(1, await(auth).getStatusCode());
        assertTrue(auth.get().getData().isAdult());

        // "138" plus the last eight digits of nanoTime, zero-padded: a value ending 00012345 gives
        // 13800012345. A new number each run keeps the bind from clashing with earlier runs.
        String phone = "138" + String.format("%08d", (int) (System.nanoTime() % 100000000));
        AtomicReference<ResponseResult<JSONObject>> bind = new AtomicReference<>();
        HttpHelperUtils.bindPhone(app, token, phone, sms(phone, HttpHelperUtils.BIND_PHONE, token), bind::set);
        assertEquals(1, await(bind).getStatusCode());

        AtomicReference<ResponseResult<User>> detail = new AtomicReference<>();
        HttpHelperUtils.getUserInfo(app, token, detail::set);
        assertEquals(1, await(detail).getStatusCode());
        assertEquals(user.getUserName(), detail.get().getData().getUserName());
        assertEquals(phone, detail.get().getData().getPhoneNumber());
        assertEquals(0, detail.get().getData().getCertificationStatus());

        AtomicReference<ResponseResult<String>> forget = new AtomicReference<>();
        // Password reset needs no token, only the phone and the code sent for FORGET_PASSWORD.
        HttpHelperUtils.forgetPassword(app, "", phone, sms(phone, HttpHelperUtils.FORGET_PASSWORD, ""), "newpass123", forget::set);
        assertEquals(1, await(forget).getStatusCode());
        AtomicReference<ResponseResult<User>> login = new AtomicReference<>();
        HttpHelperUtils.accountLogin(app, HttpHelperUtils.PHONE_LOGIN, "", phone, "newpass123", login::set);
        // A password login to an existing account returns status 4 here, the same value autoLogin
        // expects below, and gives back the original account's name.
        assertEquals(4, await(login).getStatusCode());
        assertEquals(user.getUserName(), login.get().getData().getUserName());
    }

    @Test
    public void initAndActivationStoreServerSettings() throws Exception {
        // Turns on pushing users and sets order polling to 3 times at interval 7. The finally
        // block puts back 5 and 10 with pushing off.
        StandIn.test("config", "{\"users\":{\"enable\":1},\"order_polling\":{\"times\":3,\"interval\":7}}");
        try {
            // Created after the switch, so deviceActive later has this account's name and password
            // to match.
            User pushed = quickAccount();
            AtomicReference<ResponseResult<JSONObject>> init = new AtomicReference<>();
            HttpHelperUtils.getSDKConfigInfo(app, init::set);
            assertEquals(1, await(init).getStatusCode());
            // getSDKConfigInfo stores its URL and switch settings in SharedPreferences, where they
            // are read back by class.
            assertTrue(SharedPreferencesHelper.getObject(app, ConfigInfo.UrlInfo.class).getPrivacyUrl().endsWith("/privacy_agreement"));
            assertTrue(SharedPreferencesHelper.getObject(app, ConfigInfo.SwitchInfo.class).isShowPrivacy());

            AtomicReference<ResponseResult<JSONObject>> active = new AtomicReference<>();
            HttpHelperUtils.deviceActive(app, Collections.emptyList(), active::set);
            assertEquals(1, await(active).getStatusCode());
            // deviceActive stores the pay settings, so the polling count matches the 3 set above
            // and the login flag is set.
            assertEquals(3, SharedPreferencesHelper.getObject(app, ConfigInfo.PayConfigInfo.class).getOrderPollingTimes());
            assertTrue(SharedPreferencesHelper.getBoolean(app, "IS_USE_XC_LOGIN"));
            boolean saved = false;
            // Any stored user with both the pushed name and the pushed password counts; other
            // users in the table are ignored.
            for (User u : UserDao.getInstance(app).queryAllUser(0)) {
                saved |= pushed.getUserName().equals(u.getUserName()) && pushed.getPassword().equals(u.getPassword());
            }
            assertTrue("pushed account saved", saved);
        } finally {
            StandIn.test("config", "{\"users\":{\"enable\":0},\"order_polling\":{\"times\":5,\"interval\":10}}");
        }
    }

    @Test
    public void ordersStayUnpaidUntilPaid() throws Exception {
        String token = token(quickAccount());
        Order order = new Order();
        // A new game order id each run, so the server cannot see a repeat.
        order.setCpOrderId("cp-" + System.nanoTime());
        order.setMoney(600);
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setNotifyUrl("https://game.example/notify");
        order.setPayExtraData("");
        Role role = new Role();
        role.setServerId("s1");
        role.setRoleId("r1");
        AtomicReference<ResponseResult<JSONObject>> init = new AtomicReference<>();
        HttpHelperUtils.initOrder(app, order, role, -1, token, init::set);
        assertEquals(1, await(init).getStatusCode());
        // The reply carries no URL, so the order goes on to getOrder.
        assertFalse(init.get().hasUrl());
        // The server's order number, read from the "go" object, is used by every later step.
        String number = init.get().getData().getJSONObject("go").getString("number");

        AtomicReference<ResponseResult<JSONObject>> place = new AtomicReference<>();
        // The reply's next field must contain the order number.
        HttpHelperUtils.getOrder(app, token, 1, number, 1, place::set);
        assertTrue(await(place).getData().getString("next").contains(number));

        // completed reads 0 before the server's test pay call and 1 after it, showing that only
        // that call marks the order paid.
        assertEquals(0, status(token, number).getJSONObject(0).getInt("completed"));
        StandIn.test("pay?number=" + number, null);
        assertEquals(1, status(token, number).getJSONObject(0).getInt("completed"));
    }

    @Test
    public void registerPhoneAutoAndChannelLogins() throws Exception {
        // A unique name per run, so the first register is a new account.
        String name = "player" + System.nanoTime() % 100000000;
        AtomicReference<ResponseResult<User>> register = new AtomicReference<>();
        HttpHelperUtils.accountRegister(app, name, "secret12", register::set);
        // Status 2 for a new account; registering the same name again returns 3.
        assertEquals(2, await(register).getStatusCode());
        AtomicReference<ResponseResult<User>> again = new AtomicReference<>();
        HttpHelperUtils.accountRegister(app, name, "secret12", again::set);
        assertEquals(3, await(again).getStatusCode());

        AtomicReference<ResponseResult<User>> auto = new AtomicReference<>();
        // The authorize code from registration logs in as an existing user, so isRegister is
        // false.
        HttpHelperUtils.autoLogin(app, register.get().getData().getAuthorizeCode(), auto::set);
        assertEquals(4, await(auto).getStatusCode());
        assertFalse(auto.get().getData().isRegister());

        String phone = "139" + String.format("%08d", (int) (System.nanoTime() % 100000000));
        AtomicReference<ResponseResult<User>> phoneLogin = new AtomicReference<>();
        // A number not seen before is registered by phone login, so the status is 2, as with a new
        // account.
        HttpHelperUtils.phoneLogin(app, phone, sms(phone, HttpHelperUtils.PHONE_LOGIN_AND_REGISTER, ""), phoneLogin::set);
        assertEquals(2, await(phoneLogin).getStatusCode());

        // NO_WRAP keeps the Base64 login code on one line.
        String loginCode = android.util.Base64.encodeToString("{\"user_id\":\"ch-42\",\"session_id\":\"s\"}"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        AtomicReference<ResponseResult<JSONObject>> oauth = new AtomicReference<>();
        HttpHelperUtils.oauth(app, loginCode, oauth::set);
        assertEquals(1, await(oauth).getStatusCode());
        assertFalse(oauth.get().getData().getString("authorize_code").isEmpty());
    }

    @Test
    public void loggedInPlayerCalls() throws Exception {
        // the server's VIP switch is shared by the whole run, and other classes' tests turn it on
        StandIn.test("config", "{\"vip\":{\"enable\":0}}");
        String token = token(quickAccount());
        Role role = new Role();
        role.setServerId("s1");
        role.setServerName("一服");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        AtomicReference<ResponseResult<JSONObject>> roleLog = new AtomicReference<>();
        HttpHelperUtils.uploadPlayerData(app, 1, token, role, roleLog::set);
        assertEquals(1, await(roleLog).getStatusCode());
        User user = new User();
        user.setAccessToken(token);
        AtomicReference<ResponseResult<String>> online = new AtomicReference<>();
        HttpHelperUtils.uploadUserUpDownLog(app, user, 1, "si", online::set);
        assertEquals(1, await(online).getStatusCode());

        AtomicReference<ResponseResult<JSONObject>> messages = new AtomicReference<>();
        HttpHelperUtils.getMessageList(app, token, messages::set);
        // The player's message list must hold exactly one entry.
        assertEquals(1, await(messages).getData().getJSONArray("content").length());
        AtomicReference<ResponseResult<JSONObject>> vip = new AtomicReference<>();
        HttpHelperUtils.getVipInfo(app, token, "s1", "", vip::set);
        // Reads 0 because the VIP switch was turned off at the start of this test.
        assertEquals(0, await(vip).getData().getInt("enable"));
        AtomicReference<ResponseResult<JSONObject>> coupons = new AtomicReference<>();
        HttpHelperUtils.getAutoReceivedCouponList(app, token, coupons::set);
        assertEquals(0, await(coupons).getData().getJSONArray("list").length());
        AtomicReference<ResponseResult<JSONObject>> menu = new AtomicReference<>();
        // An invalid token string gets status 0 and the login-expired message.
        HttpHelperUtils.getFloatMenuItem(app, role, "expired", menu::set);
        assertEquals(0, await(menu).getStatusCode());
        assertEquals("登录已失效", menu.get().getMessage());
    }

    /**
     * Asks for a single order's status and returns its array, one object per order number.
     */
    private JSONArray status(String token, String number) throws Exception {
        AtomicReference<ResponseResult<JSONArray>> status = new AtomicReference<>();
        HttpHelperUtils.getOrderStatus(app, token, Collections.singletonList(number), status::set);
        return await(status).getData();
    }
}
