/*
 * Checks phone-registration input, asks the API client to send SMS codes and to register with
 * phone, code and password, and shows a toast for each rejected input. A LoginDialog is used to
 * switch screens and to close the dialog after a registration answered with code 200. One shared
 * timer field holds the resend countdown, so a new countdown replaces any running one on the same
 * button. The password-visibility flag flips on every toggle, so the eye icon and the field's
 * masking change together.
 */
package app.account.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.dialog.LoginDialog;
import app.user.info.UserInfoBean;
import login.result.LoginSuccessHandler;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;
import net.garrobex.SdkApiClient;

public class CodeVerifyPresenter {

    public Context context;
    public LoginDialog navigator;
    public SdkApiClient api;
    /**
     * Starts true, so the first toggle reveals the password; after each call it holds the opposite
     * of the mode just applied.
     */
    public boolean passwordVisible = true;
    /**
     * Holds at most one running countdown; startCountdown cancels the old one first so two timers
     * never write to one button.
     */
    public CountDownTimer countdownTimer;

    public CodeVerifyPresenter(Context context, LoginDialog navigator, SdkApiClient api) {
        this.context = context;
        this.navigator = navigator;
        this.api = api;
    }

    public void goBack() {
        navigator.showAccountRegister();
    }

    /**
     * Processes mobile registration with verification code
     *
     * @param phoneNumberInput Phone number input field
     * @param passwordInput Password input field
     * @param verificationCodeInput Verification code input field
     * @param termsAgreed Whether user agreed to terms
     */
    public void submitPhoneBinding(EditText phoneNumberInput, EditText passwordInput,
                                   EditText verificationCodeInput, boolean termsAgreed) {
        final String phoneNumber = phoneNumberInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String verificationCode = verificationCodeInput.getText().toString();

        // Checks run in this order: empty phone, phone format, empty password, empty code, terms
        // not agreed; the first failure toasts and returns before any network call.
        if (phoneNumber.equals("") || phoneNumber == "") {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        }

        if (!AppUtils.isMobileNO(phoneNumber)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }

        if (password.equals("") || password == "") {
            ToastUtils.showToast(context, "请输入密码");
            return;
        }

        if (verificationCode.equals("") || verificationCode == "") {
            ToastUtils.showToast(context, "请输入短信验证码");
            return;
        }

        if (!termsAgreed) {
            ToastUtils.showToast(context, "请阅读用户协议后勾选同意");
            return;
        }

        // Call API to register with mobile and verification code
        api.mobileRegister(phoneNumber, verificationCode, password, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // A new UserInfoBean carrying only the typed password goes to the login-success
                // handler together with the server response and the dialog's listener; the handler
                // runs for every response, but the dialog closes only on code 200.
                UserInfoBean user = new UserInfoBean();
                user.setPwd(password);
                LoginSuccessHandler.handleLoginSuccess(context, data, user, navigator.getListener());
                if (data.getCode() == 200) {
                    navigator.dismiss();
                }
            }

            // Network failure is ignored here: no toast, and the dialog stays open.
            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Sends SMS verification code to phone number
     *
     * @param phoneNumberInput Phone number input field
     * @param getCodeButton Button to display countdown timer
     */
    public void requestVerifyCode(EditText phoneNumberInput, TextView getCodeButton) {
        final String phoneNumber = phoneNumberInput.getText().toString();

        // Uses the same phone checks as registration, so an empty or badly formed number never
        // reaches sendMobileVcode.
        if (phoneNumber.equals("") || phoneNumber == "") {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        }

        if (!AppUtils.isMobileNO(phoneNumber)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }

        // Call API to send verification code
        api.sendMobileVcode(phoneNumber, "1", new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                // On 200 the button is locked and counts down from 60 seconds; any other code
                // shows the server's message and leaves the button usable.
                if (data.getCode() == 200) {
                    startCountdown(60, getCodeButton);
                    ToastUtils.showToast(context, "验证码已发送，请耐心等待！");
                } else {
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Switches the dialog to the login screen.
     */
    public void proceed() {
        navigator.showLogin();
    }

    /**
     * Toggles password visibility in input field and updates eye icon
     */
    public void togglePasswordVisibility(ImageView eyeIcon, EditText passwordInput) {
        // True means the field is currently masked: it switches to plain text with the open-eye
        // icon; false restores masking with the closed-eye icon.
        if (passwordVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", context));
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(LayoutUtil.getIdByName("sim_close_eye_icon", "drawable", context));
        }
        passwordVisible = !passwordVisible;

        // Move cursor to end of text
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * Starts countdown timer for verification code
     *
     * @param seconds Countdown duration in seconds
     * @param button Button to display countdown
     */
    public final void startCountdown(long seconds, TextView button) {
        // Any exception while building or starting the timer is printed and swallowed, which can
        // leave the field null.
        try {
            // Cancel existing timer if any
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            // Start new timer
            countdownTimer = new CodeCountDownTimer(seconds * 1000, 1000, button);
            countdownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class for countdown timer to update button UI
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public TextView timerButton;

        public CodeCountDownTimer(long totalMillis, long intervalMillis, TextView button) {
            super(totalMillis, intervalMillis);
            this.timerButton = button;
            // Disabling here locks the button as soon as the timer is built, even before start()
            // runs.
            this.timerButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the button so a new code can be
            // requested.
            timerButton.setText("获取验证码");
            timerButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division drops the remainder, so 59999 ms left shows as "59s".
                timerButton.setText(millisUntilFinished / 1000 + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
