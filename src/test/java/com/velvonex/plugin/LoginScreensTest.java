/*
 * Walks each login screen as a player would. setUp serves a config with one-key off, both
 * register-icon switches on and a contact block, loads config and active data, runs init and calls
 * login, so the index screen's intent is already queued. open turns a queued intent into a real
 * activity, so a test moves on by clicking a view and then opening the next class that was
 * started. Verification codes are read back from the server's sms endpoint, because no text
 * message arrives.
 */
package com.velvonex.plugin;

import static com.velvonex.plugin.PluginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.plugin.api.LoginPlugin;
import com.velvonex.plugin.callback.InitListener;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.ContactServiceActivity;
import com.velvonex.plugin.login.ui.ForgetPasswordActivity;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.sdk.mkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The login screens, reached from LoginPlugin.login as XinChenSDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private Activity game;
    /**
     * Passed to login in setUp, so a login finished on any screen reached from there shows up here
     * as a code.
     */
    private final Recorder recorder = new Recorder();

    @org.junit.After
    public void tearDown() throws Exception {
        awaitBannerClosed();
        restoreServer();
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        game = gameActivity();
        // Both register icons are on. The contact mp value is what the contact-service test later
        // expects to see shown and copied.
        server("config", "{\"switch\":{\"onekey\":0,\"reg_icon\":1,\"emulator_reg_icon\":1},"
                + "\"contact\":{\"mp\":\"jh_official\",\"mp_key\":\"jh\"}}");
        loadConfig(game);
        loadActive(game);
        LoginPlugin.getInstance().init(game, new InitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
        // login comes last in setUp; with one-key off it starts a screen instead of showing an
        // auth dialog.
        LoginPlugin.getInstance().login(recorder);
    }

    /**
     * Skips queued intents for other classes until one names the screen, asserts it was found,
     * then builds the activity from that intent and takes it through setup. Skipped intents are
     * gone for later calls.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = nextStarted(game);
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted(game);
        }
        assertNotNull(screen.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The id must name an EditText in that activity; a missing id gives null from findViewById,
     * and setText then throws a NullPointerException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the code the server issued for that phone and type from data.code in its reply. Tests
     * pass 4 before a phone login and 3 before a password reset.
     */
    private String smsCode(String phone, int type) throws Exception {
        return server("sms?phone=" + phone + "&type=" + type, null).getJSONObject("data").getString("code");
    }

    @Test
    public void registerScreenChecksTheFormRegistersAndLogsIn() throws Exception {
        // On the index screen, the account-login link leads to registration, whose user-agreement
        // link opens ProtocolActivity with a title and a loaded page.
        LoginIndexActivity index = open(LoginIndexActivity.class);
        index.findViewById(R.id.jh_account_login).performClick();
        AccountRegisterActivity register = open(AccountRegisterActivity.class);
        register.findViewById(R.id.jh_user_protocol).performClick();
        ProtocolActivity protocol = open(ProtocolActivity.class);
        assertEquals("用户注册服务协议", ((TextView) protocol.findViewById(R.id.jh_protocol_title)).getText().toString());
        assertNotNull(shadowOf((WebView) protocol.findViewById(R.id.jh_protocol_content)).getLastLoadedUrl());

        // nanoTime modulo 100000000 adds up to eight digits, so the name runs from 6 to 14
        // characters, inside the 6 to 20 rule that "ab1" breaks.
        String name = "player" + System.nanoTime() % 100000000;
        type(register, R.id.jh_edit_account, "ab1");
        type(register, R.id.jh_edit_password, "pass1234");
        // With "ab1" and the box unchecked, the toast about the account appears, so the account
        // check runs before the agreement check.
        register.findViewById(R.id.jh_enter_game).performClick();
        waitFor(() -> "请输入6-20位英文加数字进行账号注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.jh_edit_account, name);
        register.findViewById(R.id.jh_enter_game).performClick();
        // A valid name with the box still unchecked now stops at the agreement toast.
        waitFor(() -> "请先同意用户协议哦".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) register.findViewById(R.id.jh_protocol_checkbox)).setChecked(true);
        // With the box checked, the same click registers the player, logs in and closes the
        // screen.
        register.findViewById(R.id.jh_enter_game).performClick();
        waitFor(() -> recorder.loginCode() != null);
        assertTrue(recorder.events.contains("register"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void quickGameSavesTheAccountPictureAndLogsIn() throws Exception {
        LoginIndexActivity index = open(LoginIndexActivity.class);
        // Quick game asks the index activity for storage permission instead of opening a new
        // screen.
        index.findViewById(R.id.jh_quick_game).performClick();
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        waitFor(() -> shadowOf(index).getLastRequestedPermission() != null);
        shadowOf(index.getApplication()).grantPermissions(permission);
        // The grant is applied to the shadow application and then delivered by hand with request
        // code 1000, because the shadow only records the request.
        index.onRequestPermissionsResult(1000, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(recorder.loginCode());
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "velvonex").listFiles();
        // One non-empty picture must be in the folder once the grant arrives.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void quickGameLogsInWhenItsPermissionRequestIsInterrupted() throws Exception {
        LoginIndexActivity index = open(LoginIndexActivity.class);
        index.findViewById(R.id.jh_quick_game).performClick();
        waitFor(() -> shadowOf(index).getLastRequestedPermission() != null);
        // an interrupted request comes back with no permissions and no results
        index.onRequestPermissionsResult(1000, new String[0], new int[0]);
        // Even with no permission granted, the quick account still logs in and the index screen
        // finishes; no picture is checked in this case.
        assertNotNull(recorder.loginCode());
        assertTrue(index.isFinishing());
    }

    @Test
    public void phoneLoginSendsAnSmsCodeAndLogsIn() throws Exception {
        LoginIndexActivity index = open(LoginIndexActivity.class);
        index.findViewById(R.id.jh_phone_login).performClick();
        PhoneLoginActivity phone = open(PhoneLoginActivity.class);
        // 139 plus eight zero-padded digits gives an 11-digit number that varies between runs; a
        // nanoTime ending in 00012345 gives 13900012345.
        String number = "139" + String.format("%08d", System.nanoTime() % 100000000);
        type(phone, R.id.jh_edit_phone, number);
        phone.findViewById(R.id.jh_get_verify_code).performClick();
        // The wait for the sent toast comes first, so the code exists when smsCode asks the server
        // for it.
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(phone, R.id.jh_edit_verify_code, smsCode(number, 4));
        ((CheckBox) phone.findViewById(R.id.jh_protocol_checkbox)).setChecked(true);
        phone.findViewById(R.id.jh_enter_game).performClick();
        waitFor(() -> recorder.loginCode() != null);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void aResetPasswordLeadsBackToAccountLoginWhichLogsInWithIt() throws Exception {
        // The account is made directly through HttpHelperUtils: send a code, then log in by phone,
        // so the reset below has an account to act on.
        String number = "137" + String.format("%08d", System.nanoTime() % 100000000);
        AtomicReference<Object> done = new AtomicReference<>();
        HttpHelperUtils.sendCode(game, number, 4, "", r -> done.set(r));
        waitFor(() -> done.get() != null);
        // Cleared so the next wait passes only once phoneLogin has answered, not on the sendCode
        // reply.
        done.set(null);
        HttpHelperUtils.phoneLogin(game, number, smsCode(number, 4), r -> done.set(r));
        waitFor(() -> done.get() != null);

        Intent toForget = new Intent(game, ForgetPasswordActivity.class);
        // ForgetPasswordActivity is built straight from an intent instead of being reached by
        // clicks.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget).setup().get();
        type(forget, R.id.jh_edit_phone, number);
        forget.findViewById(R.id.jh_get_verify_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.jh_edit_verify_code, smsCode(number, 3));
        type(forget, R.id.jh_edit_password, "newpass88");
        forget.findViewById(R.id.jh_reset_password).performClick();
        // A successful reset finishes this screen and starts the account login screen.
        waitFor(forget::isFinishing);

        AccountLoginActivity login = open(AccountLoginActivity.class);
        // The account field must already hold the phone number that was reset.
        assertEquals(number, ((EditText) login.findViewById(R.id.jh_edit_account)).getText().toString());
        ((CheckBox) login.findViewById(R.id.jh_protocol_checkbox)).setChecked(true);
        // No password is typed on this screen, yet the click must still log in and finish it.
        login.findViewById(R.id.jh_enter_game).performClick();
        waitFor(() -> recorder.loginCode() != null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void serverPushedAccountsLandOnAccountLoginWhichOffersThem() throws Exception {
        // A quick account is made first, then active data is reloaded while the server's users
        // switch is on; finally turns the switch off even if loading fails.
        AtomicReference<com.velvonex.base.bean.User> pushed = new AtomicReference<>();
        HttpHelperUtils.quickAccount(game, r -> pushed.set(r.getData()));
        waitFor(() -> pushed.get() != null);
        server("config", "{\"users\":{\"enable\":1}}");
        try {
            loadActive(game);
        } finally {
            server("config", "{\"users\":{\"enable\":0}}");
        }
        // A second login after the one in setUp must now land on the account screen, prefilled
        // with the pushed user's name.
        LoginPlugin.getInstance().login(recorder);
        AccountLoginActivity login = open(AccountLoginActivity.class);
        EditText account = login.findViewById(R.id.jh_edit_account);
        assertEquals(pushed.get().getUserName(), account.getText().toString());
        account.setText("");
        // After the field is cleared, the record icon opens a popup whose list holds only the
        // pushed account.
        login.findViewById(R.id.jh_account_record_icon).performClick();
        android.widget.ListView records = shadowOf(login.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.jh_account_record_list_view);
        assertEquals(1, records.getAdapter().getCount());
        // performItemClick takes the row view, so the adapter builds it for position 0; the click
        // must refill the name.
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        assertEquals(pushed.get().getUserName(), account.getText().toString());
        ((CheckBox) login.findViewById(R.id.jh_protocol_checkbox)).setChecked(true);
        login.findViewById(R.id.jh_enter_game).performClick();
        waitFor(() -> recorder.loginCode() != null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void failTipLeadsToContactServiceWhichCopiesTheOfficialAccount() {
        // Built without an intent. Its contact link starts ContactServiceActivity, which must show
        // the contact mp value from setUp and copy it to the clipboard when clicked.
        LoginFailTipActivity tip = Robolectric.buildActivity(LoginFailTipActivity.class).setup().get();
        tip.findViewById(R.id.jh_contact_service).performClick();
        ContactServiceActivity contact = open(ContactServiceActivity.class);
        TextView official = contact.findViewById(R.id.tv_gongzhonghao_name);
        assertEquals("jh_official", official.getText().toString());
        official.performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("jh_official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
