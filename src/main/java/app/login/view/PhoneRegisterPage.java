/*
 * Builds the phone-number registration form, with phone, verification code and password fields and
 * links to the user agreement and privacy policy. createView fills the widget fields and builds
 * both notice dialogs once. setUpView then routes every tap through a single listener to a
 * CodeVerifyPresenter, which must be set through setPresenter before the first tap. The agreement
 * checkbox keeps agreed current, and that flag goes to the presenter with the phone, password and
 * code when the login button is pressed.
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

import app.account.dialog.CodeVerifyPresenter;
import app.privacy.dialog.WebNoticeDialog;
import app.ui.base.BaseView;

public class PhoneRegisterPage extends BaseView{

    public View rootView;
    public EditText phoneInput;
    public TextView getCodeText;
    public EditText codeInput;
    public EditText passwordInput;
    public ImageView eyeIcon;
    public Button loginButton;
    public LinearLayout regAccountLayout;
    public LinearLayout homeLayout;
    public CheckBox agreeCheckBox;
    public TextView userText, policyText;
    /**
     * Built once in createView and reused, so repeated taps show the same dialog object instead of
     * a new one each time.
     */
    public WebNoticeDialog userDialog, policyDialog;
    /**
     * Starts false; only the checked-change listener below changes it.
     */
    public boolean agreed = false;

    public CodeVerifyPresenter presenter;


    public PhoneRegisterPage(Context context) {
        super(context);
    }



    @Override
    public View createView() {
        rootView=LayoutUtil.inflate(context,"sim_login_reg_by_phone");
        phoneInput = (EditText) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_userPhone", "id", context));
        getCodeText=(TextView) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_getVerificationCode","id",context));
        codeInput=(EditText) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_verificationCode","id",context));
        passwordInput=(EditText) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_pwd","id",context));
        eyeIcon=(ImageView) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_eye","id",context));
        loginButton=(Button) rootView.findViewById(LayoutUtil.getIdByName("sim_login_phonereg_loginBtn","id",context));
        regAccountLayout=(LinearLayout) rootView.findViewById(LayoutUtil.getIdByName("sim_login_home_regaccount","id",context));
        homeLayout=(LinearLayout) rootView.findViewById(LayoutUtil.getIdByName("sim_login_home","id",context));
        agreeCheckBox = (CheckBox) rootView.findViewById(LayoutUtil.getIdByName("sim_login_user_agree", "id", context));
        userText=(TextView) rootView.findViewById(LayoutUtil.getIdByName("user", "id", context));
        // The two text links are found under the short ids user and policy, not the prefixed ids
        // used above, and the layout must define them under those names.
        policyText=(TextView) rootView.findViewById(LayoutUtil.getIdByName("policy", "id", context));

        // Listening for check changes keeps agreed in step with the box even when it is toggled
        // from code.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        AppUtils.setButtonColor(context,loginButton);
        // The code link is tinted with the text colour helper; setUpView makes it tappable.
        AppUtils.setTextViewColor(context, getCodeText);

        // The dialog title is read from the link once, here; later changes to the link text do not
        // reach the dialog. The cast needs getText to return a String.
        userDialog = new WebNoticeDialog(context, true, true, (String) userText.getText());
        userDialog.setUrl(SDKConstant.userUrl);

        policyDialog = new WebNoticeDialog(context, true, true, (String) policyText.getText());
        policyDialog.setUrl(SDKConstant.policyUrl);



        return rootView;
    }

    @Override
    public void setUpView() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes both the phone field and the code link itself to the presenter.
                if (view == getCodeText) {
                    presenter.requestVerifyCode(phoneInput, getCodeText);
                }
                if (view == eyeIcon) {
                    presenter.togglePasswordVisibility(eyeIcon, passwordInput);
                }
                // Nothing is checked here; phone, password, code and the agreed flag go to the
                // presenter as they are.
                if (view == loginButton) {
                    presenter.submitPhoneBinding(phoneInput,passwordInput,codeInput, agreed);

                }
                // The account-registration layout calls goBack, and the home layout below calls
                // proceed.
                if (view == regAccountLayout) {
                    presenter.goBack();
                }
                if (view == homeLayout) {
                    presenter.proceed();
                }

                if (view == userText) {
                    userDialog.show();
                }
                if (view == policyText) {
                    policyDialog.show();
                }

            }
        };
        getCodeText.setOnClickListener(onClickListener);
        eyeIcon.setOnClickListener(onClickListener);
        loginButton.setOnClickListener(onClickListener);
        homeLayout.setOnClickListener(onClickListener);
        regAccountLayout.setOnClickListener(onClickListener);

        // No branch matches the checkbox, so tapping it only changes agreed through the
        // checked-change listener.
        agreeCheckBox.setOnClickListener(onClickListener);
        userText.setOnClickListener(onClickListener);
        policyText.setOnClickListener(onClickListener);
    }

    /**
     * Only stores the presenter. Unlike the login page, nothing is filled in from saved data.
     */
    public void setPresenter(CodeVerifyPresenter presenter) {
        this.presenter = presenter;
    }
}
