/*
 * Builds a phone-binding screen with phone and SMS code fields, a get-code button, submit and
 * close buttons, and an agreement checkbox. Clicks are handed to an SmsCodeHelper presenter, which
 * must be set through setPresenter before the user clicks. The checkbox state is mirrored in a
 * field and saved through GameBindPrefs only when the close button is used. The close button is
 * hidden when AppConfig.bindMobileFlag is "2".
 */
package app.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.account.dialog.SmsCodeHelper;
import app.config.AppConfig;
import app.login.check.GameBindPrefs;
import app.ui.base.BaseView;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class PhoneBindView extends BaseView {

    public View rootView;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView codeButton;
    public Button submitButton;
    public Button closeButton;
    public CheckBox agreeCheck;

    public SmsCodeHelper presenter;
    /**
     * False until the checkbox changes; updated on every check change and read only on close.
     */
    public boolean agreed;

    public PhoneBindView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        rootView = LayoutUtil.inflate(context, "sim_phone_binding");
        phoneInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_pb_userPhone", "id", context));
        codeInput = rootView.findViewById(LayoutUtil.getIdByName("sim_login_pb_verificationCode", "id", context));
        codeButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_pb_getVerificationCode", "id", context));
        submitButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_pb_btn", "id", context));
        closeButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_close_btn", "id", context));
        agreeCheck = rootView.findViewById(LayoutUtil.getIdByName("sim_bindphone_tips", "id", context));
        AppUtils.setButtonColor(context, submitButton);
        AppUtils.setTextViewColor(context, codeButton);

        // In mode "2" binding cannot be skipped
        if (AppConfig.bindMobileFlag.equals("2")) {
            closeButton.setVisibility(View.GONE);
        }

        // Set in createView, so the field tracks the checkbox before setUpView runs.
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        return rootView;
    }

    @Override
    public void setUpView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    // The dialog is dismissed first, then the current checkbox value, true or
                    // false, is saved as the game-bound flag.
                    presenter.dismissDialog();
                    GameBindPrefs.setGameBound(context, agreed);
                }
                if (view == codeButton) {
                    presenter.sendCode(phoneInput, codeButton);
                }
                if (view == submitButton) {
                    // The phone and code fields are passed on without local checks; any validation
                    // is left to the presenter.
                    presenter.resetPassword(phoneInput, codeInput);
                }
            }
        };

        closeButton.setOnClickListener(clickListener);
        // The input fields get the listener, but clicks on them match no branch and do nothing.
        phoneInput.setOnClickListener(clickListener);
        codeInput.setOnClickListener(clickListener);
        codeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    public void setPresenter(SmsCodeHelper presenter) {
        this.presenter = presenter;
    }
}
