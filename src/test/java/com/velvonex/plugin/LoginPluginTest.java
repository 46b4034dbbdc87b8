/*
 * Drives the login plugin end to end under Robolectric against a test server. Each test resets
 * shared singletons, makes a game activity, serves a config with a chosen one-key switch, runs
 * init, then calls login and checks which screen, dialog or recorded callback follows. init must
 * run before login. quickAccountCode makes a server account whose code loggedInUser then stores as
 * the signed-in player. started drains the game activity's queue of started intents.
 */
package com.velvonex.plugin;

import static com.velvonex.plugin.PluginTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.galrevex.zk5.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.velvonex.api.CoreTestSupport;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** LoginPlugin.init and the login router, as XinChenSDK drives them. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    /**
     * Created fresh in setUp; every helper and plugin call in this class uses it as the context
     * and as the activity that starts screens.
     */
    private Activity game;
    /**
     * Collects login callbacks: loginCode stays null until a login succeeds, and events records
     * named events such as register.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Waits for any auto-login banner to finish before the server is put back, so the order of the
     * two calls matters.
     */
    @org.junit.After
    public void tearDown() throws Exception {
        awaitBannerClosed();
        restoreServer();
    }

    /**
     * resetSingletons runs first so that the new game activity and the later init see no plugin
     * state left by an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        resetSingletons();
        game = gameActivity();
    }

    /**
     * The oneKey text is spliced unquoted into the JSON, so callers pass "0" or "1". The config is
     * loaded before init, and init is checked to have reported success.
     */
    private void init(String oneKey) throws Exception {
        // Besides the switch, the config carries a one-key app id and an enabled WeChat subscribe
        // block with template t1 and scene 1, which the subscribe test expects to come back.
        server("config", "{\"switch\":{\"onekey\":" + oneKey + "},\"switch_param\":{\"onekey_appid\":\"sy10001\"},"
                + "\"weixin_param\":{\"subscribe\":{\"enable\":1,\"appid\":\"wx10001\",\"scene\":\"1\",\"template_id\":\"t1\"}}}");
        loadConfig(game);
        // Read right after init returns, so this passes only if initSuccess has run by then; a
        // call to initFail leaves the flag false and the assertion fails.
        AtomicBoolean ok = new AtomicBoolean();
        LoginPlugin.getInstance().init(game, new InitListener() {
            @Override
            public void initSuccess() {
                ok.set(true);
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
        assertTrue(ok.get());
    }

    /**
     * Blocks in waitFor until the quick-account callback has stored its User, then returns that
     * user's authorize code.
     */
    private String quickAccountCode() {
        AtomicReference<User> user = new AtomicReference<>();
        HttpHelperUtils.quickAccount(game, r -> user.set(r.getData()));
        waitFor(() -> user.get() != null);
        return user.get().getAuthorizeCode();
    }

    /**
     * Pops started intents until one targets the given class. Intents for other screens are
     * dropped along the way, so a later call cannot see them, and null means the queue ran out
     * without a match.
     */
    private Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = nextStarted(game)) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /**
     * With one-key off, init alone must store HAS_PHONE_INFO and build the WeChat API. A first
     * login with no stored player then opens the index screen and sets IS_FIRST_LOGIN.
     */
    @Test
    public void initPrefetchesTheNumberAndAFirstLoginOpensTheIndexScreen() throws Exception {
        init("0");
        assertTrue(SharedPreferencesHelper.getBoolean(game, "HAS_PHONE_INFO"));
        assertNotNull(com.velvonex.plugin.utils.WeChatUtil.getInstance().getWxApi());
        LoginPlugin.getInstance().login(recorder);
        assertNotNull(started(LoginIndexActivity.class));
        assertTrue(SharedPreferencesHelper.getBoolean(game, "IS_FIRST_LOGIN"));
    }

    /**
     * With one-key on, login shows the auth page as a dialog, and its first CheckBox and first
     * Button are taken as the privacy box and the login button.
     */
    @Test
    public void oneKeyLoginSignsANewPlayerInFromTheAuthPage() throws Exception {
        init("1");
        LoginPlugin.getInstance().login(recorder);
        Dialog page = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        CheckBox privacy = find(content, CheckBox.class);
        Button login = find(content, Button.class);
        // This first click comes while the privacy box is still unchecked, so the page must stay
        // open.
        login.performClick();
        assertTrue("the privacy box is checked first", page.isShowing());
        privacy.setChecked(true);
        login.performClick();
        // The second click signs in, and the register event shows the player was treated as new.
        waitFor(() -> recorder.loginCode() != null);
        assertTrue(recorder.events.contains("register"));
        // a new player's account and password are saved as a picture once the game grants storage
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Login has asked the game activity for storage. The grant is then handed back through the
        // plugin with request code 1001, after which the folder must hold exactly one file.
        assertEquals(storage[0], org.robolectric.Shadows.shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        LoginPlugin.getInstance().onRequestPermissionsResult(game, 1001, storage,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(1, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "velvonex").list().length);
    }

    @Test
    public void theAuthPagesOtherLoginLinkOpensTheIndexScreen() throws Exception {
        // With one-key on, the first RelativeLayout under the page content is clicked.
        init("1");
        LoginPlugin.getInstance().login(recorder);
        Dialog page = ShadowDialog.getLatestDialog();
        // the app's own "other login" view on the page
        find(page.findViewById(android.R.id.content), android.widget.RelativeLayout.class).performClick();
        // That one click must both dismiss the auth page and start the index screen.
        assertFalse(page.isShowing());
        assertNotNull(started(LoginIndexActivity.class));
    }

    @Test
    public void aStoredPlayerLogsInAutomaticallyAndTheWelcomeBannerCloses() throws Exception {
        // A stored player (flag 1 in loggedInUser) is signed in with no screen at all. The
        // reported code must differ from the stored one, so the stored code is not simply handed
        // back.
        init("0");
        String code = quickAccountCode();
        loggedInUser(game, code, 1);
        LoginPlugin.getInstance().login(recorder);
        waitFor(() -> recorder.loginCode() != null);
        assertNotEquals(code, recorder.loginCode());
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof AutoLoginTipDialog);
        assertTrue(banner.isShowing());
        // No click is made; the banner must dismiss itself before waitFor gives up.
        waitFor(() -> !banner.isShowing());
    }

    @Test
    public void theBannersSwitchAccountLinkLogsOut() throws Exception {
        // The logout listener is set before login so the banner's switch-account click can report
        // through it. The click must close the banner, call onLogoutSuccess and set
        // IS_SWITCH_ACCOUNT.
        init("0");
        AtomicBoolean out = new AtomicBoolean();
        LoginPlugin.getInstance().setLogoutListener(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                out.set(true);
            }

            @Override
            public void onLogoutFail() {
            }
        });
        loggedInUser(game, quickAccountCode(), 1);
        LoginPlugin.getInstance().login(recorder);
        waitFor(() -> recorder.loginCode() != null);
        Dialog banner = ShadowDialog.getLatestDialog();
        banner.findViewById(com.velvonex.sdk.mkt.R.id.jh_switch_account).performClick();
        assertFalse(banner.isShowing());
        assertTrue(out.get());
        assertTrue(SharedPreferencesHelper.getBoolean(game, "IS_SWITCH_ACCOUNT"));
    }

    @Test
    public void afterALogoutAnAccountPlayerGetsTheAccountLoginScreen() throws Exception {
        // An explicit logout must call onLogoutSuccess before returning. The next login then
        // starts the account screen instead of the index screen, and, unlike the banner link,
        // leaves IS_SWITCH_ACCOUNT false.
        init("0");
        loggedInUser(game, quickAccountCode(), 1);
        AtomicBoolean out = new AtomicBoolean();
        LoginPlugin.getInstance().logout(new com.velvonex.plugin.callback.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                out.set(true);
            }

            @Override
            public void onLogoutFail() {
            }
        });
        assertTrue(out.get());
        LoginPlugin.getInstance().login(recorder);
        assertNotNull(started(AccountLoginActivity.class));
        assertFalse(SharedPreferencesHelper.getBoolean(game, "IS_SWITCH_ACCOUNT"));
    }

    @Test
    public void threeFailedAutoLoginsShowTheFailTip() throws Exception {
        // The stored code is overwritten with "expired" and saved through UserDao, so every
        // auto-login of this player fails.
        init("0");
        User user = loggedInUser(game, quickAccountCode(), 1);
        user.setAuthorizeCode("expired");
        com.velvonex.base.db.UserDao.getInstance(game).updateUser(user);
        for (int i = 1; i <= 3; i++) {
            LoginPlugin.getInstance().login(recorder);
            final int tries = i;
            // tries % 3 traces LOGIN_FAIL_COUNT: round 1 expects 1, round 2 expects 2, and round 3
            // expects 0, because the third failure resets the counter.
            waitFor(() -> SharedPreferencesHelper.getInt(game, "LOGIN_FAIL_COUNT") == tries % 3);
            // Rounds 1 and 2 must start no fail tip; round 3 must start one.
            assertEquals(i < 3, started(LoginFailTipActivity.class) == null);
        }
        // None of the three failed attempts may report a login code.
        assertNull(recorder.loginCode());
    }

    @Test
    public void weChatsSubscribeAnswerReachesTheServerForTheLatestPlayer() throws Exception {
        // The answer's template, action and scene match the subscribe block served in init.
        // Exactly one subscribe call must reach the server carrying the latest player's token,
        // openid t1, reserved confirm and code 200.
        init("0");
        User player = loggedInUser(game, quickAccountCode(), 1);
        // WeChat's answer to the subscribe request, sent as its SDK sends messages to an app's WXEntryActivity
        ShowMessageFromWX.Req answer = new ShowMessageFromWX.Req();
        answer.message = new WXMediaMessage();
        answer.message.messageExt = "weixin://subscribemessage?wx_internal_resptype=subscribemessage&ret=0"
                + "&template_id=t1&action=confirm&scene=1";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.bundle = new android.os.Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(game, args));
        // send only queues an activity start; the test builds WXEntryActivity from that queued
        // intent so its create path runs. It must finish at once.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, nextStarted(game)).setup().get();
        assertTrue(entry.isFinishing());
        waitFor(() -> CoreTestSupport.served("/profile/subscribe", player.getAccessToken(),
                "\"openid\":\"t1\"", "\"reserved\":\"confirm\"", "\"code\":200") == 1);
    }

    /**
     * Depth-first search that returns the first view of the given type, root included. Children
     * are visited in index order, and null means none matched. PayPluginTest imports it as well.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
