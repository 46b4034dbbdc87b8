/*
 * Runs a phone-number-plus-SMS-code login screen. initVariable binds the views and loads the
 * latest stored user of type 2. initListener wires the clicks and the clear icons. initView
 * decides which alternate entries and back button show, then prefills the phone field. Get-code
 * sends a request and, on status 1, disables the button and starts a 60-second countdown kept in
 * mTimer, which onDestroy cancels. Enter-game checks the phone, code and protocol checkbox, calls
 * phoneLogin, passes the outcome to action.handlerResult and finishes.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;

    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;

    private Button mEnterGame;

    private TextView mAccountLogin;
    private ImageView mAccountLoginImage;
    private TextView mQuickGame;
    private ImageView mQuickGameImage;

    /**
     * Latest stored user of type 2, the same type enterGame assigns to phone logins; null when
     * there is none, in which case the phone field starts empty.
     */
    private User mCurrentUser;
    /**
     * Holds only the most recently started countdown so onDestroy can cancel it; each successful
     * code request replaces it.
     */
    private Timer mTimer;                   // 验证码倒计时

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        /*根据是否显示logo选择布局*/
        if (MetaInfo.hasShowLogo(this)) {
            // Both layouts must contain every id looked up in initVariable, or findViewById
            // returns null and the setOnClickListener calls in initListener throw.
            return R.layout.jh_activity_phone_login_with_logo;
        } else {
            return R.layout.jh_activity_phone_login_no_logo;
        }
    }

    @Override
    public void initListener() {
        // Every view dereferenced here is assigned in initVariable, so that method must run before
        // this one.
        mBack.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text appears or disappears.
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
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
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mAccountLoginImage = findViewById(R.id.jh_account_game_image);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        mCurrentUser = UserDao.getInstance(this).getLatestLoginUser(2);
    }

    @Override
    public void initView() {
        // Order matters: hideQuickGameUI runs after setDefaultView so it can hide the quick-game
        // entry that register way 1 has just made visible.
        isShowBackUI();/*处理显示返回一键登录的UI逻辑*/
        setDefaultView();/*设置默认UI*/
        hideQuickGameUI();/*处理显示快速游戏的UI逻辑*/
        setDefaultPhoneNumber();/*对记住的手机号填入editText中*/
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_account_login) {
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_user_protocol) {
            // The URL is read from the UrlInfo saved in preferences at click time, so a config
            // saved after the screen opened is still used.
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_quick_game) {
            quickGame();
        } else if (id == R.id.jh_back) {
            backToOneKeyLogin();
        }
    }

    /**
     * 处理显示返回一键登录的逻辑
     */
    private void isShowBackUI() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        // The back button shows only when the one-key-login switch is on and the HAS_PHONE_INFO
        // flag is stored; if either is missing it is GONE.
        if (switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 根据注册方式变化,显示快速游戏按键和账号登陆方式按键
     */
    private void setDefaultView() {

        // Way 1 shows both the account-login and quick-game entries, way 3 shows only account
        // login, and any other value leaves the visibility the layout declares.
        if (getRegisterWay() == 1) {
            mAccountLogin.setVisibility(View.VISIBLE);
            mAccountLoginImage.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        } else {
            //注册方式为3的时候只显示账号登陆
            if (getRegisterWay() == 3) {
                mAccountLogin.setVisibility(View.VISIBLE);
                mAccountLoginImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 隐藏快速游戏入口UI
     */
    private void hideQuickGameUI() {
        // Any stored user of type 0 hides the quick-game entry, overriding what setDefaultView
        // set.
        if (UserDao.getInstance(this).getLatestLoginUser(0) != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }


    /**
     * 对记住的手机号填入editText中
     */
    private void setDefaultPhoneNumber() {
        if (mCurrentUser != null) {
            mPhoneNumber.setText(mCurrentUser.getPhoneNumber());
        }
    }

    /**
     * 清空手机输入框内容
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 清空验证码输入框内容
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Trimming makes an all-space entry count as empty; only emptiness is checked, not the
        // number's format.
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }

        showMyDialog();
        HttpHelperUtils.sendCode(this, phoneNumber, 4, "", new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                // Only status 1 counts as sent. Any other status shows the server message and
                // leaves the button enabled for another try.
                if (responseResult.getStatusCode() == 1) {
                    showToast("验证码已发送，请注意查收");
                    // Disabling clicks keeps a second request from starting a second countdown
                    // while this one runs.
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    schedule();
                } else {
                    showToast(responseResult.getMessage());
                }
            }
        });

    }

    /**
     * 60秒倒计时
     */
    private void schedule() {
        // Daemon timer with no delay and a 1000 ms period, so 60 shows at once. Each tick posts to
        // the UI thread because views may only be touched there; time is read and lowered on that
        // thread. Ticks show 60, 59 … 1, then the 61st tick, about 60 s in, finds 0, cancels the
        // timer and restores the button.
        Timer timer = new Timer(true);
        mTimer = timer;
        timer.schedule(new TimerTask() {
            private int time = 60;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            // Post-decrement shows the current value and then lowers it, so the
                            // first label reads 60 and the last reads 1.
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 用户点击进入游戏
     */
    private void enterGame() {
        String phoneNum = mPhoneNumber.getText().toString().trim();
        String verifyCode = mVerifyCode.getText().toString().trim();
        // Checks run in a fixed order (phone, code, checkbox), and only the first failure is
        // shown.
        if (phoneNum.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        if (verifyCode.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        showMyDialog();
        HttpHelperUtils.phoneLogin(this, phoneNum, verifyCode, new HttpCallBack<User>() {

            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                hideMyDialog();
                int statusCode = responseResult.getStatusCode();
                User user = new User();
                // Status 5 reports an unregistered user and stops. Status 2 first reports a
                // registered user with code 2, then falls through like every other status to fill
                // in the user and report again with code 4, so the handler gets two calls. That
                // path reads getData(), so the response must carry data.
                if (statusCode == 5) {
                    showToast(responseResult.getMessage());
                    user.setRegister(false);
                    action.handlerResult(statusCode, user);
                    return;
                } else if (statusCode == 2) {
                    user.setRegister(true);
                    action.handlerResult(statusCode, user);
                }
                user.setUserName(phoneNum);
                user.setPhoneNumber(phoneNum);
                user.setAuthorizeCode(responseResult.getData().getAuthorizeCode());
                user.setPassword(responseResult.getData().getPassword());
                // Type 2 is the value initVariable looks up, so this login is the one prefilled on
                // the next visit.
                user.setUserType(2);
                action.handlerResult(4, user);
                // Finishing after the code-4 report closes the screen only on the success path;
                // status 5 returns early and leaves it open.
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // mTimer stays null until a code has been sent. Cancelling stops ticks that would
        // otherwise keep posting to this destroyed activity's views.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
