/*
 * Handles a form that takes a phone number, a password and an SMS code. sendCode validates the
 * number and requests a code, and on a 200 response startCountDown disables the fetch label for 60
 * seconds. register validates all three fields, sends them with resetPassword, and passes the
 * reply to LoginSuccessHandler, closing the host dialog on 200. The single timer field keeps one
 * countdown at a time on the label.
 */
package app.account.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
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

public class RegisterDialog {
	public SdkApiClient api;
	public LoginDialog dialog;
	public Context context;
	/**
	 * True means the next toggle reveals the password; it starts true, so the first tap shows the
	 * text.
	 */
	public boolean passwordVisible = true;
	public CountDownTimer timer;

    public RegisterDialog(Context context, LoginDialog dialog, SdkApiClient api) {
        this.context = context;
        this.dialog = dialog;
        this.api = api;
    }
    
    public void register(EditText etPhone, final EditText etPwd, EditText etMsgCode) {
        final String phone = etPhone.getText().toString();
        final String password = etPwd.getText().toString();
        String msgCode = etMsgCode.getText().toString();
		// The phone is checked first for emptiness and then for format with AppUtils.isMobileNO.
		// Each failure shows its own toast and sends nothing.
		if (TextUtils.isEmpty(phone) || "" == phone) {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
		if (TextUtils.isEmpty(password) || "" == password) {
            ToastUtils.showToast(context, "请输入密码");
            return;
        }
		if (TextUtils.isEmpty(msgCode) || "" == msgCode) {
            ToastUtils.showToast(context, "请输入短信验证码");
            return;
        }
        api.resetPassword(phone, msgCode, password, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                // The server message is shown for every successful callback, whatever its code,
                // before the response goes to LoginSuccessHandler.
                ToastUtils.showToast(context, result.getMsg());
                UserInfoBean uinfo = new UserInfoBean();
                uinfo.setPwd(password);
                LoginSuccessHandler.handleLoginSuccess(context, result, uinfo, dialog.getListener());
                if (result.getCode() == 200) {
                	dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg){}
        });
    }

    public void sendCode(EditText etPhone, final TextView tvFetchCode) {
        String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone) || "" == phone) {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
        // Sends "3" where SmsCodeHelper sends "2" for its code request.
        api.sendMobileVcode(phone, "3", new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getCode() == 200) {
                    // The countdown starts only on a 200 code; any other code shows the server
                    // message and leaves the label enabled.
                    startCountDown(60, tvFetchCode);
                    ToastUtils.showToast(context, "验证码已发送，请耐心等待！");
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void onFail(int code, String msg){}
        });
    }

    public void togglePasswordVisibility(ImageView whetherSeePwd, EditText etLoginPwd) {
        if (passwordVisible) {
            etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", context));
        } else {
            etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_close_eye_icon", "drawable", context));
        }
        passwordVisible = !passwordVisible;
    }

    public final void startCountDown(long delays, TextView tvCode) {
        try {
            // Cancelling the old timer first keeps two countdowns from writing to the label when a
            // new code is requested.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // 60 seconds becomes 60000 ms, with a tick every 1000 ms.
            timer = new RegisterCodeCountDown(delays * 1000, 1000, tvCode);
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RegisterCodeCountDown extends CountDownTimer {
    	public TextView tvCode;

        public RegisterCodeCountDown(long millisInFuture, long countDownInterval, TextView tvCode) {
            super(millisInFuture, countDownInterval);
            this.tvCode = tvCode;
            // Disabling the label here blocks new code requests until onFinish enables it again.
            tvCode.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
            	// Integer division rounds down, so 59800 ms left shows "59s".
            	tvCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        	// Restores the label text and lets the user request a new code.
        	tvCode.setText("获取验证码");
        	tvCode.setEnabled(true);
        }
    }
}
