/*
 * Builds a password-recovery screen with phone, SMS code and new-password fields, a get-code
 * button, an eye icon and a submit button. The view only finds and tints widgets; every click is
 * handed to a RegisterDialog presenter, which does the checks and requests. setPresenter must be
 * called before the user clicks, or the listener dereferences a null presenter.
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.dialog.RegisterDialog;
import app.ui.base.BaseView;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class FindPasswordView extends BaseView {

    public View rootView;
    public EditText phoneInput;
    public TextView codeButton;
    public EditText codeInput;
    public EditText pwdInput;
    public ImageView eyeIcon;
    public Button submitButton;
    /**
     * Null until setPresenter is called.
     */
    public RegisterDialog presenter;

    public FindPasswordView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        rootView = LayoutUtil.inflate(context, "sim_login_find_account");
        phoneInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_userPhone", "id", context));
        codeButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_getVerificationCode", "id", context));
        codeInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_verificationCode", "id", context));
        pwdInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_pwd", "id", context));
        eyeIcon = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_eye", "id", context));
        submitButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_find_pwd_Btn", "id", context));
        // Both the submit button and the get-code text are tinted through AppUtils.
        AppUtils.setButtonColor(context, submitButton);
        AppUtils.setTextViewColor(context, codeButton);

        return rootView;
    }

    @Override
    public void setUpView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks are separate ifs, but each clicked view is one widget, so at most one
                // branch runs per click.
                if (view == codeButton) {
                    // The code button is passed along so the presenter can show a countdown on it.
                    presenter.sendCode(phoneInput, codeButton);
                }
                if (view == eyeIcon) {
                    presenter.togglePasswordVisibility(eyeIcon, pwdInput);
                }
                if (view == submitButton) {
                    presenter.register(phoneInput, pwdInput, codeInput);
                }
            }
        };

        // Only these three widgets get the listener; the text fields keep their default behaviour.
        codeButton.setOnClickListener(clickListener);
        eyeIcon.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    public void setPresenter(RegisterDialog presenter) {
        this.presenter = presenter;
    }
}
