/*
 * Handles a form that binds a phone number to the account using an SMS code. sendCode validates
 * the number and requests a code, and on a 200 response it starts a 60-second countdown on the
 * fetch label through the single timer field. resetPassword validates the number and code and
 * calls bindMobile. On 200 it closes the host dialog and sets AppConfig.mobileBound, which
 * LoginDialog.login checks to skip its bind-phone step.
 */
package app.account.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppConfig;
import app.login.dialog.LoginDialog;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import net.garrobex.SdkApiClient;

public class SmsCodeHelper {
	public SdkApiClient api;
    public Context context;
    public LoginDialog dialog;
    public CountDownTimer timer;

    public SmsCodeHelper(Context context, LoginDialog dialog, SdkApiClient api) {
        this.context = context;
        this.dialog = dialog;
        this.api = api;
    }

    public void dismissDialog() {
    	dialog.dismiss();
    }

    public void sendCode(EditText etPhone, final TextView tvFetchCode) {
        String phone = etPhone.getText().toString();
		// An empty number and a bad format each get their own toast and stop before any request.
		if (TextUtils.isEmpty(phone) || "" == phone) {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
        // Uses "2" where RegisterDialog sends "3".
        api.sendMobileVcode(phone, "2", new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getCode() == 200) {
                    ToastUtils.showToast(context, "验证码已发送，请耐心等待！");
                    startCountDown(60, tvFetchCode);
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }
            
            @Override
            public void onFail(int code, String msg){}
        });
    }

    public void resetPassword(EditText etPhone, EditText etSmsCode) {
        String phone = etPhone.getText().toString();
        String msgCode = etSmsCode.getText().toString();
		if (TextUtils.isEmpty(phone) || "" == phone) {
            ToastUtils.showToast(context, "请输入您的手机号码");
            return;
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(context, "请输入正确的手机号码");
            return;
        }
		if (TextUtils.isEmpty(msgCode) || "" == msgCode) {
            ToastUtils.showToast(context, "请输入短信验证码");
            return;
        }
        api.bindMobile(phone, msgCode, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                // The server message is shown for each successful callback; only a 200 code closes
                // the dialog and marks the phone as bound.
                ToastUtils.showToast(context, result.getMsg());
                if (result.getCode() == 200) {
                	dialog.dismiss();
                	AppConfig.mobileBound = true;
                }
            }
            
            @Override
            public void onFail(int code, String msg){}
        }, true);
    }

    public final void startCountDown(long delays, TextView tvCode) {
        try {
            // A new request cancels any running countdown, so only one timer updates the label.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // A delay of 60 gives a 60000 ms countdown ticking every 1000 ms.
            timer = new SmsCodeCountDown(delays * 1000, 1000, tvCode);
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SmsCodeCountDown extends CountDownTimer {
    	public TextView tvCode;

        public SmsCodeCountDown(long millisInFuture, long countDownInterval, TextView tvCode) {
            super(millisInFuture, countDownInterval);
            this.tvCode = tvCode;
            // The label stays disabled from here until onFinish, so no second request can start
            // while the countdown runs.
            tvCode.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
            	// Shows the whole seconds left, rounded down: 42300 ms gives "42s".
            	tvCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        	// Resets the label so a new code can be requested.
        	tvCode.setText("获取验证码");
        	tvCode.setEnabled(true);
        }
    }
}
