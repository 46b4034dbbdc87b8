package com.velvonex.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.plugin.callback.LoginListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared steps of the plugin tests: the game's activity, the stand-in server's test calls, waiting. */
public class PluginTestSupport {

    /**
     * The SDK keeps its stores and actions in static singletons that hold the first context they
     * got; each test has a new application, so they are dropped before it starts.
     */
    public static void resetSingletons() throws Exception {
        String[] classes = {"com.velvonex.base.db.UserDao", "com.velvonex.base.db.DBManager",
                "com.velvonex.base.db.DBHelper", "com.velvonex.base.db.OrderDao", "com.velvonex.base.db.EventDao",
                "com.velvonex.base.db.AccountDao", "com.velvonex.plugin.floatmenu.db.FloatMenuDao",
                "com.velvonex.plugin.floatmenu.db.DBHelper", "com.velvonex.plugin.api.AccountAction",
                "com.velvonex.plugin.api.OneKeyLoginAction", "com.velvonex.plugin.api.CouponAction",
                "com.velvonex.plugin.api.VipTipsAction", "com.velvonex.plugin.utils.WeChatUtil",
                "com.velvonex.plugin.floatmenu.service.FlipTipsAnimation",
                "com.velvonex.plugin.floatmenu.floatwindow.FloatWindow"};
        for (String name : classes) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * The welcome banner closes itself from a timer thread about two seconds after a login; a
     * test that logged in waits for that, so the close does not land in the next test.
     */
    public static void awaitBannerClosed() {
        android.app.Dialog banner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (banner instanceof com.velvonex.plugin.login.ui.AutoLoginTipDialog) {
            waitFor(() -> !banner.isShowing());
        }
    }

    /** The game's screen on a device of its own (the server keeps each device's accounts apart). */
    public static Activity gameActivity() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        com.velvonex.base.utils.SharedPreferencesHelper.save(game, "CLIENTID",
                java.util.UUID.randomUUID().toString().replace("-", ""));
        return game;
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the looper's clock goes with the real one, so frames and delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A call to the stand-in server's test endpoints (what operators or the player's phone would do). */
    public static JSONObject server(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.platform.example/test/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Puts back the server settings that these tests change (the stand-in server is shared by
     * every test class).
     */
    public static void restoreServer() throws Exception {
        server("config", "{\"switch\":{\"onekey\":0,\"reg_icon\":1,\"emulator_reg_icon\":1},"
                + "\"switch_param\":{\"onekey_appid\":\"\"},\"weixin_param\":{\"subscribe\":{\"enable\":0}},"
                + "\"contact\":{\"mp\":\"\",\"mp_key\":\"\"},\"delete_prompt\":{\"content\":\"\"},"
                + "\"notice\":{\"1\":{\"title\":\"\",\"content\":\"\"}},\"float\":{\"enable\":0},"
                + "\"vip\":{\"enable\":0},\"users\":{\"enable\":0}}");
    }

    /** Fetches /app/init into the stored config, as the SDK's init does. */
    public static void loadConfig(Activity activity) {
        AtomicReference<Object> done = new AtomicReference<>();
        HttpHelperUtils.getSDKConfigInfo(activity, result -> done.set(result));
        waitFor(() -> done.get() != null);
    }

    /** Fetches /app/active into the stored config, as the SDK's init does. */
    public static void loadActive(Activity activity) {
        AtomicReference<Object> done = new AtomicReference<>();
        HttpHelperUtils.deviceActive(activity, null, result -> done.set(result));
        waitFor(() -> done.get() != null);
    }

    /** The next activity the screen under test started. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * A player whose game server took the authorize code: the user row that the SDK's core keeps
     * after onLoginResponse, with its access token.
     */
    public static User loggedInUser(Activity activity, String authorizeCode, int userType) {
        AtomicReference<JSONObject> token = new AtomicReference<>();
        HttpHelperUtils.tokenVerify(activity, authorizeCode, 10001, "0", "sign", r -> token.set(r.getData()));
        waitFor(() -> token.get() != null);
        User user = new User();
        user.setUserId(token.get().optString("user_id"));
        user.setAccessToken(token.get().optString("access_token"));
        user.setUserName(token.get().optString("username"));
        user.setAuthorizeCode(authorizeCode);
        user.setUserType(userType);
        UserDao.getInstance(activity).saveUser(user);
        return user;
    }

    /**
     * The game's sign-in as XinChenSDK runs it: LoginPlugin.init, login (here an auto-login of a
     * stored player), the game server's token, then onLoginResponse. Returns the player's row.
     */
    public static User signIn(Activity game, Recorder recorder) {
        com.velvonex.plugin.api.LoginPlugin plugin = com.velvonex.plugin.api.LoginPlugin.getInstance();
        plugin.init(game, new com.velvonex.plugin.callback.InitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
        AtomicReference<User> quick = new AtomicReference<>();
        HttpHelperUtils.quickAccount(game, r -> quick.set(r.getData()));
        waitFor(() -> quick.get() != null);
        User user = loggedInUser(game, quick.get().getAuthorizeCode(), 1);
        plugin.login(recorder);
        waitFor(() -> recorder.loginCode() != null);
        plugin.onLoginResponse(user.getUserId(), user.getAccessToken());
        return UserDao.getInstance(game).getLatestLoginUser(0);
    }

    public static com.velvonex.base.bean.Role role() {
        com.velvonex.base.bean.Role role = new com.velvonex.base.bean.Role();
        role.setServerId("s1");
        role.setSpecificServerId("s1-1");
        role.setServerName("一服");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel(10);
        role.setVipLevel(2);
        return role;
    }

    /** Records what the login plugin tells the game. */
    public static class Recorder implements LoginListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onLoginSuccess(String authorizeCode) {
            events.add("login:" + authorizeCode);
        }

        @Override
        public void onLoginFail(int code, String msg) {
            events.add("fail:" + code);
        }

        @Override
        public void onRegisterSuccess() {
            events.add("register");
        }

        @Override
        public void onRegisterFail() {
            events.add("registerFail");
        }

        public String loginCode() {
            for (String e : events) {
                if (e.startsWith("login:")) return e.substring(6);
            }
            return null;
        }
    }
}
