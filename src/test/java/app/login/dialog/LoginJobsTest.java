/*
 * Robolectric tests of the SDK's login dialogs, opened through TalroToGameSDK.login. They cover
 * quick and phone registration, auto-login with saved credentials, switching among saved accounts,
 * password reset, phone binding, real-name certification, and failures that carry the server's
 * message. Each test sets the server's feature switches before initialising the SDK. The public
 * quickRegister also gives other test classes a signed-in starting point. Results land in a Result
 * whose done flag the tests poll, and whose code, message and bundle they then read.
 */
package app.login.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talroto.sdk.msdk.TalroToGameSDK;
import com.talroto.sdk.msdk.TalrotoTestBase;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.util.AccountStore;

/** Login with the SDK's own dialogs, started through TalroToGameSDK.login as the channel calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends TalrotoTestBase {

    static String text(LoginDialog d, String id) {
        return ((EditText) view(d, id)).getText().toString();
    }

    /** Quick registration from the login dialog (create_account fills the form, acount_reg signs in). */
    public static String quickRegister(Activity a) throws Exception {
        return quickRegister(a, "auto_login=1&bind_mobile=0&certificate=0");
    }

    /**
     * Sets the switches with active2=0 always put in front, initialises the SDK, then registers
     * through the dialog and returns the generated account name. The 600 ms waits before and after
     * keep both this login and the caller's next one out of the quick-click window.
     */
    public static String quickRegister(Activity a, String switches) throws Exception {
        server("/test/switch", "active2=0&" + switches);
        initSdk(a);
        Thread.sleep(600); // the SDK drops a login within 500 ms of the last login or pay (isQuickClick)
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        LoginDialog d = dialog(LoginDialog.class);
        click(d, "sim_login_home_regaccount");
        // Waits until the dialog has filled in a generated account name.
        waitFor(() -> text(d, "sim_login_reg_accountCod").length() > 0);
        String vname = text(d, "sim_login_reg_accountCod");
        // This first press comes with the agreement box unticked, and the dialog must stay open.
        click(d, "sim_login_reg_registerBtn");
        assertTrue(d.isShowing());
        ((CheckBox) view(d, "sim_login_user_agree")).setChecked(true);
        click(d, "sim_login_reg_registerBtn");
        waitFor(() -> r.done);
        assertNotNull(r.bundle.getString("login_token"));
        // The token in the result must match the one the SDK stored.
        assertEquals(r.bundle.getString("login_token"), LoginDataConfig.getLoginToken(a));
        assertFalse(d.isShowing());
        // Keeps the caller's next login or pay more than the 500 ms quick-click window away from
        // this login.
        Thread.sleep(600);
        return vname;
    }

    @Test
    public void quickRegistrationThenAutoLoginWithSavedCredentials() throws Exception {
        Activity a = activity();
        String vname = quickRegister(a);
        // Kept so the test can show that auto-login issues a fresh token rather than reusing this
        // one.
        String firstToken = LoginDataConfig.getLoginToken(a);
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        AutoLoginDialog auto = dialog(AutoLoginDialog.class);
        // The auto-login dialog shows the saved account's name.
        assertEquals(vname, ((android.widget.TextView) view(auto, "text_account")).getText().toString());
        // Advances the main looper's clock by 3 seconds so that auto-login goes ahead without any
        // press.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> r.done);
        assertFalse(firstToken.equals(r.bundle.getString("login_token")));
    }

    @Test
    public void changeAccountShowsLoginWithSavedAccountDropDown() throws Exception {
        Activity a = activity();
        String vname = quickRegister(a);
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        // Change account leaves auto-login and opens the full dialog with the saved name filled
        // in.
        click(dialog(AutoLoginDialog.class), "btn_changeAccount");
        LoginDialog d = dialog(LoginDialog.class);
        assertEquals(vname, text(d, "sim_login_home_username"));

        ((EditText) view(d, "sim_login_home_pwd")).setText("wrong-pwd");
        click(d, "sim_login_home_arrowR1");
        app.account.dialog.LoginDialog presenter = d.loginView.presenter;
        // The drop-down is the presenter's popup, holding one row for the one saved account.
        ListView list = (ListView) presenter.popup.getContentView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(vname, text(d, "sim_login_home_username"));
        click(d, "sim_login_home_loginBtn");
        waitFor(() -> r.done);
        assertNotNull(r.bundle);

        // Pressing the row's delete view removes the account from the store, which may then load
        // as null or as an empty list.
        presenter.adapter.getView(0, null, list).findViewById(
                a.getResources().getIdentifier("delete", "id", a.getPackageName())).performClick();
        java.util.List<?> left = new AccountStore(a).loadAccounts(a);
        assertTrue(left == null || left.isEmpty());
    }

    /**
     * Builds an 11-digit number starting with 138. nextInt gives 0 to 89999999, so the sum runs
     * from 10000000 to 99999999, always eight digits.
     */
    static String mobile() {
        return "138" + (10000000 + new java.util.Random().nextInt(90000000));
    }

    static void type(LoginDialog d, String id, String value) {
        ((EditText) view(d, id)).setText(value);
    }

    /** The code the stand-in server sent to the mobile (what the SMS shows). */
    static String smsCode(String mobile, String type) throws Exception {
        // Polls the verification-code endpoint until its reply has a digit string under data,
        // counting any error as not ready. It then asks once more and keeps only those digits. The
        // type follows the flow: 1 for phone registration, 2 for binding and 3 for password reset,
        // as used in this class.
        waitFor(() -> {
            try {
                return server("/test/vcode", "mobile=" + mobile + "&vcode_type=" + type).matches(".*\"data\":\"\\d+\".*");
            } catch (Exception e) {
                return false;
            }
        });
        String reply = server("/test/vcode", "mobile=" + mobile + "&vcode_type=" + type);
        return reply.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }

    /**
     * Fills the phone-registration fields directly, ticks the agreement and waits for the login
     * result, then returns the number.
     */
    static String phoneRegister(Activity a, Result r, String mobile) throws Exception {
        TalroToGameSDK.getInstance().login(a, r);
        LoginDialog d = dialog(LoginDialog.class);
        type(d, "sim_login_phonereg_userPhone", mobile);
        click(d, "sim_login_phonereg_getVerificationCode");
        type(d, "sim_login_phonereg_verificationCode", smsCode(mobile, "1"));
        type(d, "sim_login_phonereg_pwd", "pass123");
        ((CheckBox) view(d, "sim_login_user_agree")).setChecked(true);
        click(d, "sim_login_phonereg_loginBtn");
        waitFor(() -> r.done);
        return mobile;
    }

    @Test
    public void phoneRegistrationWithSmsCode() throws Exception {
        Activity a = activity();
        server("/test/switch", "auto_login=0&bind_mobile=0&certificate=0");
        initSdk(a);
        Result r = new Result();
        String mobile = phoneRegister(a, r, mobile());
        assertNotNull(r.bundle.getString("login_token"));
        // The account record comes back with its JSON escaped inside a string, which is why the
        // quotes are backslashed.
        assertTrue(server("/test/account", "vname=" + mobile).contains("\\\"mobile\\\":\\\"" + mobile));
    }

    @Test
    public void passwordResetWithSmsCodeLogsIn() throws Exception {
        Activity a = activity();
        server("/test/switch", "auto_login=0&bind_mobile=0&certificate=0");
        initSdk(a);
        String mobile = phoneRegister(a, new Result(), mobile());
        // Steps out of the quick-click window that followed the registration's login before
        // logging in again.
        Thread.sleep(600);
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        LoginDialog d = dialog(LoginDialog.class);
        click(d, "sim_login_home_forgetPwd");
        type(d, "sim_login_find_pwd_userPhone", mobile);
        click(d, "sim_login_find_pwd_getVerificationCode");
        type(d, "sim_login_find_pwd_verificationCode", smsCode(mobile, "3"));
        type(d, "sim_login_find_pwd_pwd", "newpass456");
        click(d, "sim_login_find_pwd_Btn");
        waitFor(() -> r.done);
        assertNotNull(r.bundle);
        // The new password must reach the stored account.
        assertTrue(server("/test/account", "vname=" + mobile).contains("newpass456"));
    }

    @Test
    public void bindPhoneAfterAutoLogin() throws Exception {
        Activity a = activity();
        // With bind_mobile=1, the login dialog comes back after auto-login so that a phone can be
        // bound.
        String vname = quickRegister(a, "auto_login=1&bind_mobile=1&certificate=0");
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        dialog(AutoLoginDialog.class);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> r.done);
        LoginDialog d = dialog(LoginDialog.class);
        String mobile = mobile();
        type(d, "sim_login_pb_userPhone", mobile);
        click(d, "sim_login_pb_getVerificationCode");
        type(d, "sim_login_pb_verificationCode", smsCode(mobile, "2"));
        click(d, "sim_login_pb_btn");
        // Binding is done once the dialog closes, and the account record then holds the number.
        waitFor(() -> !d.isShowing());
        assertTrue(server("/test/account", "vname=" + vname).contains(mobile));
    }

    @Test
    public void realNameDialogAfterLoginCertifies() throws Exception {
        Activity a = activity();
        // With certificate=2, the real-name dialog appears straight after registration and its
        // close button is gone.
        String vname = quickRegister(a, "auto_login=1&bind_mobile=0&certificate=2");
        app.ui.dialog.RealNameDialog real = dialog(app.ui.dialog.RealNameDialog.class);
        assertEquals(android.view.View.GONE, view(real, "sim_close_btn").getVisibility());
        ((EditText) view(real, "sim_cert_name")).setText("张三");
        ((EditText) view(real, "sim_cert_userId")).setText("11010519491231002X");
        // Submits the name and the ID number; the dialog must close and the server must keep the
        // number.
        click(real, "sim_cert_completeBtn");
        waitFor(() -> !real.isShowing());
        assertTrue(server("/test/account", "vname=" + vname).contains("11010519491231002X"));
    }

    @Test
    public void wrongPasswordAndWrongSmsCodeFailWithTheServersMessage() throws Exception {
        Activity a = activity();
        String vname = quickRegister(a, "auto_login=0&bind_mobile=0&certificate=0");
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        // This second call comes at once and so falls within the quick-click window; the dialog
        // and the result stay with r.
        TalroToGameSDK.getInstance().login(a, new Result());
        LoginDialog d = dialog(LoginDialog.class);
        assertEquals(vname, text(d, "sim_login_home_username"));
        type(d, "sim_login_home_pwd", "not-the-password");
        click(d, "sim_login_home_loginBtn");
        waitFor(() -> r.done);
        // Code 207 and the message come from the server's reply to a wrong password.
        assertEquals(207, r.code);
        assertEquals("账号或密码错误", r.message);
        assertTrue(d.isShowing());

        // Resets the flag so the same Result can wait for the next failure.
        r.done = false;
        d.showPhoneRegister();
        String mobile = mobile();
        type(d, "sim_login_phonereg_userPhone", mobile);
        click(d, "sim_login_phonereg_getVerificationCode");
        // Waits only until a code has been sent; that code is ignored and a fixed wrong one is
        // typed in its place.
        smsCode(mobile, "1");
        type(d, "sim_login_phonereg_verificationCode", "000000");
        type(d, "sim_login_phonereg_pwd", "pass123");
        ((CheckBox) view(d, "sim_login_user_agree")).setChecked(true);
        click(d, "sim_login_phonereg_loginBtn");
        waitFor(() -> r.done);
        assertEquals("验证码错误", r.message);
        // A failure leaves the dialog open for another try.
        assertTrue(d.isShowing());
    }
}
