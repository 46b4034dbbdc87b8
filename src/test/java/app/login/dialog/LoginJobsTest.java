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
    static String quickRegister(Activity a) throws Exception {
        server("/test/switch", "auto_login=1&bind_mobile=0&certificate=0");
        initSdk(a);
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        LoginDialog d = dialog(LoginDialog.class);
        click(d, "sim_login_home_regaccount");
        waitFor(() -> text(d, "sim_login_reg_accountCod").length() > 0);
        String vname = text(d, "sim_login_reg_accountCod");
        click(d, "sim_login_reg_registerBtn");
        assertTrue(d.isShowing());
        ((CheckBox) view(d, "sim_login_user_agree")).setChecked(true);
        click(d, "sim_login_reg_registerBtn");
        waitFor(() -> r.done);
        assertNotNull(r.bundle.getString("login_token"));
        assertEquals(r.bundle.getString("login_token"), LoginDataConfig.getLoginToken(a));
        assertFalse(d.isShowing());
        Thread.sleep(600);
        return vname;
    }

    @Test
    public void quickRegistrationThenAutoLoginWithSavedCredentials() throws Exception {
        Activity a = activity();
        String vname = quickRegister(a);
        String firstToken = LoginDataConfig.getLoginToken(a);
        Result r = new Result();
        TalroToGameSDK.getInstance().login(a, r);
        AutoLoginDialog auto = dialog(AutoLoginDialog.class);
        assertEquals(vname, ((android.widget.TextView) view(auto, "text_account")).getText().toString());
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
        click(dialog(AutoLoginDialog.class), "btn_changeAccount");
        LoginDialog d = dialog(LoginDialog.class);
        assertEquals(vname, text(d, "sim_login_home_username"));

        ((EditText) view(d, "sim_login_home_pwd")).setText("wrong-pwd");
        click(d, "sim_login_home_arrowR1");
        app.account.dialog.LoginDialog presenter = d.loginView.presenter;
        ListView list = (ListView) presenter.popup.getContentView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(vname, text(d, "sim_login_home_username"));
        click(d, "sim_login_home_loginBtn");
        waitFor(() -> r.done);
        assertNotNull(r.bundle);

        presenter.adapter.getView(0, null, list).findViewById(
                a.getResources().getIdentifier("delete", "id", a.getPackageName())).performClick();
        java.util.List<?> left = new AccountStore(a).loadAccounts(a);
        assertTrue(left == null || left.isEmpty());
    }
}
