/*
 * Builds the main login screen, fills the account and password fields from saved login data, and
 * hands every click to a LoginDialog presenter. createView finds the widgets and calls
 * restoreAccount, so the fields are filled before setUpView attaches listeners. Saved data comes
 * first from the last stored name and password, and otherwise from the last entry of the stored
 * account list. setPresenter must be called before any click, or the listener dereferences a null
 * presenter.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.account.dialog.LoginDialog;
import app.ui.base.BaseView;
import app.user.info.UserInfoBean;
import app.util.AccountStore;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.util.List;

public class LoginHomeView extends BaseView {

    public View rootView;
    public LoginDialog presenter;
    public EditText accountInput;
    public EditText pwdInput;
    public LinearLayout forgetPwdLayout;
    public Button loginButton;
    public LinearLayout phoneRegLayout;
    public LinearLayout fastRegLayout;
    public RelativeLayout arrowLayout;
    public LinearLayout unameLayout;
    public ImageView eyeIcon;
    /**
     * Filled only when the fallback path in restoreAccount runs; otherwise it stays null.
     */
    public List<UserInfoBean> accounts;

    public LoginHomeView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        rootView = LayoutUtil.inflate(context, "sim_login_home_view");
        accountInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_username", "id", context));
        pwdInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_pwd", "id", context));
        forgetPwdLayout = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_forgetPwd", "id", context));
        loginButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_loginBtn", "id", context));
        phoneRegLayout = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_phoneReg", "id", context));
        fastRegLayout = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_fastRegister", "id", context));
        arrowLayout = rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_arrowR1", "id", context));
        unameLayout = rootView.findViewById(LayoutUtil.getIdByName("sim_login_uname_layout", "id", context));
        eyeIcon = rootView.findViewById(LayoutUtil.getIdByName("sim_login_pwd_eye", "id", context));
        AppUtils.setButtonColor(context, loginButton);
        // Runs after the inputs are found, since it writes into accountInput and pwdInput.
        restoreAccount();

        return rootView;
    }

    @Override
    public void setUpView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each widget maps to exactly one presenter call, chosen by which view was
                // clicked.
                if (view == forgetPwdLayout) {
                    presenter.showProgress();
                }
                if (view == phoneRegLayout) {
                    presenter.hideProgress();
                }
                if (view == fastRegLayout) {
                    presenter.showAgreement();
                }
                if (view == loginButton) {
                    presenter.login(accountInput, pwdInput);
                }
                if (view == arrowLayout) {
                    // Hands over both inputs and the name row to the presenter.
                    presenter.toggleAccountPopup(accountInput, pwdInput, unameLayout);
                }
                if (view == eyeIcon) {
                    presenter.togglePasswordVisibility(eyeIcon, pwdInput);
                }
            }
        };

        forgetPwdLayout.setOnClickListener(clickListener);
        phoneRegLayout.setOnClickListener(clickListener);
        fastRegLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        arrowLayout.setOnClickListener(clickListener);
        eyeIcon.setOnClickListener(clickListener);
    }

    public void setPresenter(LoginDialog presenter) {
        this.presenter = presenter;
    }

    // Fills in the last used account, falling back to the stored account list
    public final void restoreAccount() {
        // Both getters must return non-null strings, since equals is called on them below; the
        // stored password goes through ZipString.zipString2Json before it is shown.
        String lastAccount = LoginDataConfig.getAccountUname(context);
        String lastPwd = ZipString.zipString2Json(LoginDataConfig.getAccountPwd(context));

        // If either saved value is empty, the last entry of the stored list is used: with three
        // accounts, index 2 fills both fields; a null or empty list leaves the fields blank.
        if (lastAccount.equals("") || lastPwd.equals("")) {
            AccountStore accountStore = new AccountStore(context);
            accounts = accountStore.loadAccounts(context);
            if (accounts != null && accounts.size() > 0) {
                accountInput.setText(accounts.get(accounts.size() - 1).getVname());
                pwdInput.setText(accounts.get(accounts.size() - 1).getPwd());
            }
        } else {
            accountInput.setText(lastAccount);
            pwdInput.setText(lastPwd);
        }

        // The cursor goes to the end of the account text, or to 0 when nothing was filled.
        accountInput.setSelection(accountInput.getText().toString().length());
    }
}
