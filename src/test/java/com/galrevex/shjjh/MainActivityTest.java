/*
 * Robolectric tests of the game shell, which call MainActivity the way game scripts do through the
 * engine's callFromGame. Messages sent back to the game are read from sentToGame. start() walks
 * the whole startup: launcher splash, privacy confirmation, permission grant and SDK splash. Every
 * test except the failed-init one runs it first. login() and session() then give a signed-in
 * player, whose token role() and the pay call rely on. Every wait goes through await, which polls
 * a condition.
 */
package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.floatwindow.ui.FloatBall;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvonex.api.CoreTestSupport;
import com.velvonex.base.network.HttpHelperUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The game shell's jobs, from MainActivity as the game's scripts call it through the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YYApplication.class)
public class MainActivityTest {

    /**
     * Set by start(); tests that drive the lifecycle use it to pause and resume the game screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    /**
     * The engine that MainActivity created last, taken only once it has a game URL.
     */
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
        // The switches for every test: auto-login on, phone binding and certification off,
        // pay_flag on.
        ShellTestSupport.server("api.primary.example/test/switch", "auto_login=1&bind_mobile=0&certificate=0&pay_flag=1");
    }

    @Test
    public void startRunsTheChainFromSplashToTheGameOnTheServersUrl() throws Exception {
        // The crash reporter's channel is already set once the application exists, before any
        // activity starts.
        assertEquals("2.0.0#1.0", CrashReport.getAppChannel());
        start();
        // The game URL comes from the server when the server offers one.
        assertEquals("https://game.example/h5/com_galrevex_wx4zd/index.html", engine.getGameUrl());
        View frame = game.findViewById(id("game_frame"));
        // The engine's root layout must be the first child of the game_frame container.
        assertEquals(engine.getRootFrameLayout(), ((android.view.ViewGroup) frame).getChildAt(0));
        assertTrue(engine.config.immersiveMode);
    }

    @Test
    public void withoutAGameUrlFromTheServerTheBuiltInOneIsUsed() throws Exception {
        // offline=1 makes the server offer no game URL. The finally block restores it even if
        // start fails, so later tests still get a URL.
        ShellTestSupport.server("game.example/test/offline", "bundleid=com.galrevex.wx4zd&offline=1");
        try {
            start();
        } finally {
            ShellTestSupport.server("game.example/test/offline", "bundleid=com.galrevex.wx4zd&offline=0");
        }
        // Falls back to the yyGameUrl string resource.
        assertEquals(game.getString(game.getResources().getIdentifier("yyGameUrl", "string", game.getPackageName())),
                engine.getGameUrl());
    }

    @Test
    public void aFailedInitOffersToQuitTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A wrong ZK_QUICK_APP_KEY in the manifest meta-data makes the SDK's init fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZK_QUICK_APP_KEY", "not-this-apps-key");
        // READ_PHONE_STATE is granted before the activity is built, as start() also does.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败，是否退出游戏?", shadowOf(failed).getMessage().toString());
        // Confirming must end the process with status 0 and finish the activity.
        assertEquals(0, ShellTestSupport.exitStatus(() -> failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(game.isFinishing());
        // No engine is created when init fails.
        assertNull(EgretNativeAndroid.last());
    }

    @Test
    public void nativeLoginSendsTheAuthorizeCodeAndAppIdToTheGame() throws Exception {
        start();
        JSONObject sent = login();
        // Login success hides the loading background as INVISIBLE, not GONE.
        assertFalse(sent.getString("authorize_code").isEmpty());
        assertEquals("10001", sent.getString("app_id"));
        assertEquals(View.INVISIBLE, game.findViewById(id("loadingBg")).getVisibility());
    }

    @Test
    public void nativeZFPaysTheOrderBuiltFromTheGamesJson() throws Exception {
        start();
        session(login());
        role(3, "role-88", 1);
        Thread.sleep(600); // the SDK drops a pay that comes within 500 ms of the login (BaseGameApi.isQuickClick)
        // The price of 6 reaches the server's order init as a total of 600, a factor of 100. The
        // cp order id ties that request to this pay.
        assertTrue(engine.callFromGame("nativeZF", "{\"price\":6,\"cpOrderId\":\"cp-9001\",\"productId\":\"p60\","
                + "\"goodsName\":\"60钻石\",\"goodsCount\":1,\"productDesc\":\"钻石\","
                + "\"callbackUrl\":\"https://game.example/pay/notify\"}"));
        // The SDK's pay dialog must open, matched by its exact class name.
        dialog("pay.core.PayDialog2");
        assertEquals(1, CoreTestSupport.served("/go/init", "cp-9001", "\"total\":600"));
    }

    @Test
    public void roleDataAndLoginResponseReachThePlatformAndTheChannel() throws Exception {
        start();
        String token = session(login());
        // The login response leads to a profile request that carries the token.
        await(() -> CoreTestSupport.served("/profile/detail", token) > 0);
        // Reports types 2, 3 and 4 for one role, with level 2 only on the level-up.
        for (int type = 2; type <= 4; type++) {
            role(type, "role-77", type == 4 ? 2 : 1);
        }
        // The three reports must fan out this way: all three logged, two role changes and one game
        // access.
        await(() -> CoreTestSupport.served("platform.example/log/role ", "role-77") == 3);
        await(() -> CoreTestSupport.served("/role/role_change", "role-77") == 2
                && CoreTestSupport.served("/game/game_access", "role-77") == 1);
    }

    @Test
    public void logoutPrivacyWebPageAndClipboardCalls() throws Exception {
        start();
        login();
        assertTrue(engine.callFromGame("sdkLogout", ""));
        // Logout is reported to the game under onSdkLogout.
        await(() -> sent("onSdkLogout") != null);

        assertTrue(engine.callFromGame("sdkShowPrivacy", ""));
        dialog("com.velvonex.core.agreement.AgreementDialog");

        // The text goes to the system clipboard as the first item of the primary clip.
        assertTrue(engine.callFromGame("copyToClipboard", "邀请码 A1B2"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(engine.callFromGame("openNativeWebview", "https://game.example/h5/notice/1.html"));
        // openNativeWebview starts JzWebActivity instead of loading inside the engine, and the
        // test then builds that activity from the intent.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(JzWebActivity.class.getName(), page.getComponent().getClassName());
        JzWebActivity web = Robolectric.buildActivity(JzWebActivity.class, page).setup().get();
        WebView view = web.findViewById(web.getResources().getIdentifier("jzWebView", "id", web.getPackageName()));
        assertEquals("https://game.example/h5/notice/1.html", shadowOf(view).getLastLoadedUrl());
        // Links followed on the page load in the same WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://game.example/h5/notice/2.html");
        assertEquals("https://game.example/h5/notice/2.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).setCanGoBack(true);
        // Back steps back through the page history while there is any, and the activity stays
        // open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The page's own back button closes the activity at once.
        web.findViewById(web.getResources().getIdentifier("jzBtnBack", "id", web.getPackageName())).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExitingAndLifecycleReachesTheEngineAndTheSdk() throws Exception {
        start();
        // Pausing and resuming the activity reach the engine and also detach or attach the SDK's
        // float ball.
        controller.pause();
        assertTrue(engine.isPaused());
        assertFalse(FloatBall.getInstance().attached);
        controller.resume();
        assertFalse(engine.isPaused());
        assertTrue(FloatBall.getInstance().attached);

        game.onBackPressed();
        Dialog ask = dialog("app.exit.ui.ExitDialog");
        // The stay button only closes the dialog.
        ask.findViewById(id("sim_btn_enter_bbs")).performClick();
        assertFalse(ask.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        Dialog again = dialog("app.exit.ui.ExitDialog");
        // The leave button ends the process with status 0 and finishes the activity.
        assertEquals(0, ShellTestSupport.exitStatus(() -> again.findViewById(id("sim_btn_exit_game")).performClick()));
        assertTrue(game.isFinishing());
    }

    /** nativeLogin as the game calls it, with a quick registration in the SDK's login dialog. */
    private JSONObject login() throws Exception {
        // Unlike LoginJobsTest.quickRegister, this ticks the agreement before the first press. It
        // returns the JSON the game receives with nativeLoginSuccess.
        assertTrue(engine.callFromGame("nativeLogin", ""));
        Dialog d = dialog("app.login.dialog.LoginDialog");
        d.findViewById(id("sim_login_home_regaccount")).performClick();
        await(() -> ((EditText) d.findViewById(id("sim_login_reg_accountCod"))).length() > 0);
        ((CheckBox) d.findViewById(id("sim_login_user_agree"))).setChecked(true);
        d.findViewById(id("sim_login_reg_registerBtn")).performClick();
        await(() -> sent("nativeLoginSuccess") != null);
        return new JSONObject(sent("nativeLoginSuccess"));
    }

    /** The game's server trades the authorize code for a token; the game hands it on with onLoginRsp. */
    private String session(JSONObject login) throws Exception {
        // Calls tokenVerify directly with the authorize code, the current Unix time in seconds and
        // a fixed sign. It then passes token, uid and unique_id to the game as loginInfo, with uid
        // and unique_id both taken from user_id, and returns the access token.
        JSONObject[] token = new JSONObject[1];
        HttpHelperUtils.tokenVerify(game, login.getString("authorize_code"), login.getInt("app_id"),
                String.valueOf(System.currentTimeMillis() / 1000), "game-server-sign", r -> token[0] = r.getData());
        await(() -> token[0] != null);
        JSONObject info = new JSONObject().put("token", token[0].getString("access_token"))
                .put("uid", token[0].getString("user_id")).put("unique_id", token[0].getString("user_id"));
        assertTrue(engine.callFromGame("onLoginRsp", new JSONObject().put("loginInfo", info).toString()));
        return info.getString("token");
    }

    /** uploadRoleData as the game calls it: 2 created, 3 entered the server, 4 levelled up. */
    private void role(int dataType, String roleId, int level) {
        // Server, names and balances are fixed; only the type, the role id and the level vary.
        assertTrue(engine.callFromGame("uploadRoleData", "{\"dataType\":" + dataType + ",\"serverId\":\"s7\","
                + "\"serverName\":\"七区\",\"roleId\":\"" + roleId + "\",\"roleName\":\"勇者\",\"roleLevel\":" + level
                + ",\"roleVip\":0,\"roleBalance\":\"0\",\"guildName\":\"\",\"serverOpenTime\":\"1700000000\",\"combat\":\"100\"}"));
    }

    /** The last value sent to the game under that name, or null. */
    private String sent(String name) {
        // Each entry holds a name and its value, and scanning all of them leaves the latest match.
        String value = null;
        for (String[] call : engine.sentToGame()) {
            if (call[0].equals(name)) value = call[1];
        }
        return value;
    }

    /** Opens the launcher, lets the splash hand on and runs the SDK's init as the player answers it. */
    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch; the other permissions the game asks for are granted further down.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two idle seconds let the splash start MainActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        game = controller.get();

        Dialog privacy = dialog("app.privacy.dialog.PrivacyPolicyDialog");
        privacy.findViewById(id("confirm")).performClick();
        // The privacy confirmation leads to a runtime permission request, and the test waits for
        // it.
        await(() -> shadowOf(game).getLastRequestedPermission() != null);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every name asked.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        dialog("app.privacy.dialog.SplashDialog");
        // Four idle seconds let the SDK splash run before the engine appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Waits for an engine that has a URL, not just for any engine.
        await(() -> EgretNativeAndroid.last() != null && EgretNativeAndroid.last().getGameUrl() != null);
        engine = EgretNativeAndroid.last();
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static Dialog dialog(String type) {
        // Polls until a showing dialog of that exact class exists, then looks it up again.
        await(() -> showing(type) != null);
        return showing(type);
    }

    private static Dialog showing(String type) {
        Dialog found = null;
        // Matches exact class names, so subclasses are missed; when several match, the last one
        // shown wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getClass().getName().equals(type) && d.isShowing()) found = d;
        }
        return found;
    }

    static void await(BooleanSupplier condition) {
        CoreTestSupport.await(condition);
    }
}
