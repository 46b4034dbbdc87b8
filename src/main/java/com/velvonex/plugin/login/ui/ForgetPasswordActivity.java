/*
 * Runs the forgot-password screen: the user enters a phone number, requests a verification code,
 * types the code and a new password, and submits a reset. Views are bound in initVariable, wired
 * in initListener and prefilled in initView, so those fields must be set before the listener and
 * view methods touch them. Every click goes through onClick to one private handler per view id. A
 * successful code request locks the code button and starts a per-second countdown on mTimer, which
 * onDestroy cancels. A successful reset returns to AccountLoginActivity carrying the phone and the
 * new password.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;                // 返回图标
    private EditText mPhoneNumber;          // 手机号编辑
    private EditText mVerifyCode;           // 验证码编辑
    private ImageView mPhoneDelete;         // 手机号删除图标
    private ImageView mVerifyCodeDelete;    // 验证码删除图标
    private Button mGetVerifyCode;          // 获取验证码按钮
    private Button mResetPassword;           // 重置密码按钮
    private TextView mContactService;        // 联系客服
    private EditText mPassword;             // 密码输入框
    private ImageView mPasswordDelete;      // 密码删除图标
    private ImageView mPasswordVisibility;  // 密码可见图标
    /**
     * Starts false, so the first click masks the password and sets the flag; each later click
     * alternates between plain text and mask.
     */
    private boolean mIsPasswordVisibility = false;      // 为true时下次点击显示明文
    /**
     * Holds only the most recent countdown timer so onDestroy can stop it; schedule replaces it on
     * each successful code request.
     */
    private Timer mTimer;                   // 验证码倒计时

    /**
     * 返回，跳转到账号登录界面
     */
    private void back() {
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    /**
     * 联系客服
     */
    private void contactService() {
        startActivity(false, new Bundle(), ContactServiceActivity.class);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        final String phone = mPhoneNumber.getText().toString().trim();
        // Only an empty field is rejected before the request; no format check is done here.
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        // The dialog shown here is hidden in the callback on both success and failure.
        showMyDialog();
        HttpHelperUtils.sendCode(this, phone, 3, "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                // A status code of 1 is treated as success; any other code shows the message from
                // the result instead.
                if (result.getStatusCode() == 1) {
                    showToast("验证码已发送，请注意查收");
                    // Making the button unclickable stops a second request, and so a second timer,
                    // until the countdown makes it clickable again.
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    schedule();
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * 清除密码
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 清除手机号
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        final String phone = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        // Checks run in the order phone, code, password, legality, and the first failure shows its
        // toast and returns without sending anything.
        if (phone.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        // The trimmed password is what gets checked and sent, so spaces the user typed at either
        // end are dropped.
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        showMyDialog();
        HttpHelperUtils.forgetPassword(this, "", phone, verifyCode, password, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                hideMyDialog();
                Log.d("forgetPassword:" + result);
                if (result.getStatusCode() == 1) {
                    showToast("密码修改成功~");
                    // The phone and new password are handed to AccountLoginActivity under the keys
                    // phone and password.
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("password", password);
                    startActivity(true, bundle, AccountLoginActivity.class);
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    /**
     * 倒计时，单位为秒
     */
    private void schedule() {
        // Passing true makes the timer thread a daemon, so it does not keep the process alive.
        Timer timer = new Timer(true);
        mTimer = timer;
        TimerTask timerTask = new TimerTask() {
            // The counter lives in the task, so each countdown starts fresh at 60.
            private int time = 60;
            @Override
            public void run() {
                // Timer ticks arrive on the timer thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        // Trace: the first tick shows 60 and the post-decrement leaves 59. Ticks
                        // show 60 down to 1, then the sixty-first tick, at time 0, cancels the
                        // timer and restores the button's text, background and clickability.
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);         // 立即启动任务，每1s执行一次
    }

    /**
     * 设置密码可见和不可见
     */
    private void setPasswordVisibility() {
        if (mIsPasswordVisibility) {        // 显示明文
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
        } else {                            // 隐藏密码
            PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(method);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        // Flipping after the branch means the flag always describes what the next click will do.
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * 清除验证码
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_forget_password;
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mContactService.setOnClickListener(this);
        // Each watcher shows a field's delete icon only while that field has text, and hides it as
        // INVISIBLE so the layout keeps its space.
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhoneNumber = findViewById(R.id.jh_edit_phone);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mResetPassword = findViewById(R.id.jh_reset_password);
        mContactService = findViewById(R.id.jh_contact_service);
        mPassword = findViewById(R.id.jh_edit_password);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
    }

    @Override
    public void initView() {
        // Optional extras under action_params prefill the phone and verification code; a missing
        // or empty bundle leaves both fields as the layout defines them.
        Bundle bundle = getIntent().getBundleExtra("action_params");
        if (bundle != null && !bundle.isEmpty()) {
            mPhoneNumber.setText(bundle.getString("phone"));
            mVerifyCode.setText(bundle.getString("verify_code"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one handler; clicks from any other view do nothing here.
        int viewId = v.getId();
        if (viewId == R.id.jh_back) {
            back();
        } else if (viewId == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (viewId == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (viewId == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (viewId == R.id.jh_reset_password) {
            resetPassword();
        } else if (viewId == R.id.jh_contact_service) {
            contactService();
        } else if (viewId == R.id.jh_password_delete) {
            passwordDelete();
        } else if (viewId == R.id.jh_password_visibility) {
            setPasswordVisibility();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further countdown ticks from touching this activity's views after it is
        // destroyed; mTimer is null if no code was ever sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
