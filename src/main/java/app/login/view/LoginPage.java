/*
 * Builds the account login and registration form from a layout looked up by name, wires its taps,
 * and passes the user's input to an AccountSaveDialog presenter. createView must run first,
 * because it fills the widget fields that setUpView and setPresenter read. The agreement checkbox
 * keeps the agreed field current, and that flag goes to presenter.save with the account and
 * password on each registration tap.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import app.account.dialog.AccountSaveDialog;
import app.config.AppConfig;
import app.privacy.dialog.WebNoticeDialog;
import app.ui.base.BaseView;

public class LoginPage extends BaseView{
    public View rootView;
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView eyeIcon;
    public Button registerButton;
    public LinearLayout phoneRegisterLayout;
    public LinearLayout homeLayout;
    public CheckBox agreeCheckBox;
    public TextView userAgreementText;
    public TextView userPolicyText;
    /**
     * Mirrors the agreement checkbox. It starts false, so a fresh page counts as not agreed until
     * the box is checked.
     */
    public boolean agreed = false;

    /**
     * Set only through setPresenter. The click handler dereferences it, so a tap before
     * setPresenter has run throws NullPointerException.
     */
    public AccountSaveDialog presenter;


    public LoginPage(Context context) {
        super(context);
    }




    @Override
    public View createView() {
        // Views and ids are resolved by resource name at runtime through LayoutUtil, so these
        // names must match the layout's ids. A missing id makes findViewById return null, and
        // attaching a listener to that view then throws.
        rootView=LayoutUtil.inflate(context,"sim_login_reg");
        accountInput=(EditText) rootView.findViewById(LayoutUtil.getIdByName("sim_login_reg_accountCod","id",context));
        passwordInput=(EditText) rootView.findViewById(LayoutUtil.getIdByName("sim_login_reg_pwd","id",context));
        eyeIcon=(ImageView) rootView.findViewById(LayoutUtil.getIdByName("sim_login_reg_eye","id",context));
        registerButton=(Button) rootView.findViewById(LayoutUtil.getIdByName("sim_login_reg_registerBtn","id",context));
        phoneRegisterLayout=(LinearLayout) rootView.findViewById(LayoutUtil.getIdByName("sim_login_reg_phoneRegister","id",context));
        homeLayout=(LinearLayout) rootView.findViewById(LayoutUtil.getIdByName("sim_login_home","id",context));
        agreeCheckBox = (CheckBox) rootView.findViewById(LayoutUtil.getIdByName("sim_login_user_agree", "id", context));
        userAgreementText= (TextView) rootView.findViewById(LayoutUtil.getIdByName("sim_regist_user_aggrement", "id", context));
        userPolicyText= (TextView) rootView.findViewById(LayoutUtil.getIdByName("sim_regist_user_policy", "id", context));

        // Moves the cursor to the end of any text already in the account field; for example, six
        // characters put it after the sixth.
        accountInput.setSelection(accountInput.getText().toString().length());

        AppUtils.setButtonColor(context,registerButton);

        if (AppConfig.pureUiFlag =="1" || "1".equals(AppConfig.pureUiFlag)) {
            // the flag is checked, but nothing depends on it
        }
        // Listening for check changes rather than taps keeps agreed in step even when the box is
        // toggled from code.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        return rootView;
    }

    @Override
    public void setUpView() {
        // A single listener serves every clickable view and picks its action by comparing the
        // tapped view's identity against each field.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == eyeIcon) {
                    presenter.togglePasswordVisibility(eyeIcon, passwordInput);
                }
                if (view == registerButton) {
                    presenter.save(accountInput, passwordInput,agreed);
                }
                if (view == phoneRegisterLayout) {
                    presenter.hideLoading();
                }
                if (view == homeLayout) {
                    presenter.showLoading();
                }
                // Each tap builds a new notice dialog titled with the link's current text and
                // pointed at the policy address from SDKConstant.
                if (view == userPolicyText) {
                    WebNoticeDialog policyDialog = new WebNoticeDialog(context, true, true, userPolicyText.getText().toString());
                    policyDialog.setUrl(SDKConstant.policyUrl);
                    policyDialog.show();
                }

                // Same pattern as the policy link, but pointed at the user agreement address.
                if (view == userAgreementText) {
                    WebNoticeDialog userDialog = new WebNoticeDialog(context, true, true, userAgreementText.getText().toString());
                    userDialog.setUrl(SDKConstant.userUrl);
                    userDialog.show();
                }
            }
        };

        eyeIcon.setOnClickListener(onClickListener);
        registerButton.setOnClickListener(onClickListener);
        phoneRegisterLayout.setOnClickListener(onClickListener);
        homeLayout.setOnClickListener(onClickListener);
        // The checkbox also gets this listener, but no branch matches it, so a tap only changes
        // agreed through the checked-change listener.
        agreeCheckBox.setOnClickListener(onClickListener);
        userAgreementText.setOnClickListener(onClickListener);
        userPolicyText.setOnClickListener(onClickListener);
    }

    /**
     * Also asks the presenter to fill the account, password and eye widgets from a saved account,
     * so createView must have run before this call.
     */
    public void setPresenter(AccountSaveDialog presenter) {
        this.presenter = presenter;
        presenter.fetchSavedAccount(accountInput, passwordInput, eyeIcon);
    }
}
