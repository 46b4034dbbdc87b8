/*
 * Registers a new account from an account and password form, then passes the returned user into
 * the shared login path. initVariable looks up the widgets and initListener makes this activity
 * the click listener for all of them, so both need the same view ids. initView then sets which
 * entry points are visible from stored switch settings, the register way and the local user table.
 * Tapping the enter button runs local checks in a fixed order and only then sends the register
 * request. On status 2 the typed credentials are set on the returned user before accountLogin, and
 * a single boolean tracks the password toggle.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

public class AccountRegisterActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private CheckBox mProtocolCheckBox;
    private Button mEnterGame;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private ImageView mQuickGameImage;
    private TextView mQuickGame;
    private TextView mPhoneLogin;
    private TextView mAccountLogin;
    /**
     * Records what the next toggle does, not what is shown now: it starts false, so the first tap
     * applies masking and the invisible icon, and the second tap reveals the text.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    public int getContentView() {
        // Both layouts are inflated for the same initVariable lookups, so each must contain every
        // id found there, or a later setOnClickListener hits null.
        boolean hasShowLogo = MetaInfo.hasShowLogo(this);
        if (hasShowLogo) {
            return R.layout.jh_activity_account_register_with_logo;
        } else {
            return R.layout.jh_activity_account_register_no_logo;
        }
    }

    @Override
    public void initVariable() {
        // Fills the fields that initListener and initView dereference, so it must run before
        // either of them.
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mQuickGameImage = findViewById(R.id.jh_quick_game_image);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
        mAccountLogin = findViewById(R.id.jh_account_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        // The watchers read the EditText's current text rather than s. A delete icon becomes
        // INVISIBLE, keeping its layout space, only while its field is empty, and it changes only
        // on text edits.
        mAccount.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAccountDelete.setVisibility(mAccount.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // Order matters: setDefaultUI may show the quick game views, then hideQuickGameUI hides
        // them again when a stored login user exists. Swapping the two calls would let register
        // way 1 override that.
        isShowBackUI();
        setDefaultUI();
        hideQuickGameUI();
    }

    private void isShowBackUI() {
        // The back button shows only when the stored switch enables one-key login and
        // HAS_PHONE_INFO is true. Otherwise it is GONE and takes no space.
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        boolean showOneKeyLogin = switchInfo.isShowOneKeyLogin();
        boolean hasPhoneInfo = SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO");
        if (showOneKeyLogin && hasPhoneInfo) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    private void setDefaultUI() {
        // Only register way 1 makes the quick game views visible. Any other value leaves them as
        // the layout declares.
        int registerWay = getRegisterWay();
        if (registerWay == 1) {
            mQuickGame.setVisibility(View.VISIBLE);
            mQuickGameImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideQuickGameUI() {
        UserDao userDao = UserDao.getInstance(this);
        // Any user returned for argument 0 hides the quick game entry, whatever setDefaultUI
        // decided.
        User latestLoginUser = userDao.getLatestLoginUser(0);
        if (latestLoginUser != null) {
            mQuickGame.setVisibility(View.GONE);
            mQuickGameImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void enterGame() {
        // Both values are trimmed, so " abc1 " is checked and sent as "abc1", and input made only
        // of spaces counts as empty.
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        // Checks stop at the first failure with one toast, in this order: empty account, empty
        // password, account format, password format, unchecked agreement. The format rules
        // themselves live in VerifyUtil.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!VerifyUtil.isAccountLegal(account)) {
            showToast("请输入6-20位英文加数字进行账号注册");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        // The progress dialog appears only after every local check passes and is hidden first in
        // the callback, whatever the status.
        showMyDialog();
        HttpHelperUtils.accountRegister(this, account, password, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                hideMyDialog();
                int statusCode = result.getStatusCode();
                User user = result.getData();
                // handlerResult receives the status and data for every response, before the
                // success branch runs.
                action.handlerResult(statusCode, user);
                // Status 2 is the success path. The returned user gets the typed account, the
                // trimmed password and type 1 before accountLogin. Any other status shows the
                // server's message.
                if (statusCode == 2) {
                    user.setUserName(account);
                    user.setPassword(password);
                    user.setUserType(1);
                    accountLogin(user);
                } else {
                    showToast(result.getMessage());
                }
            }
        });

    }


    private void setPasswordVisibility() {
        if (mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            PasswordTransformationMethod transformationMethod = PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(transformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    private void accountDelete() {
        mAccount.setText("");
    }

    private void passwordDelete() {
        mPassword.setText("");
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id picks the action; ids not listed here do
        // nothing more in this method.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_account_delete) {
            accountDelete();
        } else if (id == R.id.jh_password_delete) {
            passwordDelete();
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_user_protocol) {
            // The agreement links read UrlInfo from preferences on each click, opening the
            // register URL with type 1 and the privacy URL with type 2.
            ConfigInfo.UrlInfo registerUrlInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class);
            String registerUrl = registerUrlInfo.getRegisterUrl();
            openProtocol(1, registerUrl);
        } else if (id == R.id.jh_privacy_protocol) {
            ConfigInfo.UrlInfo privacyUrlInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class);
            String privacyUrl = privacyUrlInfo.getPrivacyUrl();
            openProtocol(2, privacyUrl);
        } else if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_quick_game) {
            quickGame();
        } else if (id == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_account_login) {
            jumpToAccountLoginActivity();
        } else if (id == R.id.jh_back) {
            backToOneKeyLogin();
        }
    }

}
