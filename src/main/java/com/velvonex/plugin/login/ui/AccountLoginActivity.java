/*
 * Login screen for an account or phone number plus password, filled in from a forget-password
 * return bundle or else from the first stored record. initView loads stored users into mRecords,
 * which the drop-down popup shares with its adapter and item clicks, so a deletion there updates
 * the list, the database and, when it matches, the form together. enterGame validates the form in
 * order, tags the user as a phone or account type and hands it to accountLogin in the base
 * activity. Other clicks go through onClick to the base activity's helpers for registration, phone
 * login, protocols and going back to one-key login.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录页面：账号（或手机号）加密码登录，历史账号下拉选择，忘记密码、注册和手机登录入口。
 * Users after a logout and users of the server-pushed account list land here; ForgetPasswordActivity
 * comes back with "phone" and "password" in the "action_params" bundle.
 */
public class AccountLoginActivity extends BaseAccountActivity {

    private ImageView mBack;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mAccountDelete;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    private ImageView mAccountRecord;
    private CheckBox mProtocolCheckBox;
    private TextView mUserProtocol;
    private TextView mPrivacyProtocol;
    private Button mEnterGame;
    private TextView mForgetPassword;
    private TextView mAccountRegister;
    private TextView mPhoneLogin;
    /**
     * Rebuilt on every opening and non-null from then on, so it is the popup that deleteRecord
     * dismisses.
     */
    private PopupWindow mRecordPopup;
    /**
     * Distinct stored users by name; the same list backs the popup adapter, so removals show after
     * notifyDataSetChanged.
     */
    private List<User> mRecords;
    /**
     * Toggled by setPasswordVisibility; true means the password shows as plain text.
     */
    private boolean mIsPasswordVisibility = false;

    @Override
    public int getContentView() {
        // Both layouts must hold every id looked up in initVariable, since initListener calls
        // methods on each of those views.
        if (MetaInfo.hasShowLogo(this)) {
            return R.layout.jh_activity_account_login_with_logo;
        } else {
            return R.layout.jh_activity_account_login_no_logo;
        }
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mAccount = findViewById(R.id.jh_edit_account);
        mPassword = findViewById(R.id.jh_edit_password);
        mAccountDelete = findViewById(R.id.jh_account_delete);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
        mAccountRecord = findViewById(R.id.jh_account_record_icon);
        mProtocolCheckBox = findViewById(R.id.jh_protocol_checkbox);
        mUserProtocol = findViewById(R.id.jh_user_protocol);
        mPrivacyProtocol = findViewById(R.id.jh_privacy_protocol);
        mEnterGame = findViewById(R.id.jh_enter_game);
        mForgetPassword = findViewById(R.id.jh_forget_password);
        mAccountRegister = findViewById(R.id.jh_account_register);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mAccountDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mAccountRecord.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        mPrivacyProtocol.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        // Each watcher shows its field's clear icon only while the field has text; INVISIBLE keeps
        // the icon's space so the layout does not shift.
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
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        // Back is offered only when one-key login is switched on and the HAS_PHONE_INFO flag is
        // set; otherwise it is removed from the layout.
        boolean canGoBack = switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO");
        mBack.setVisibility(canGoBack ? View.VISIBLE : View.GONE);

        mRecords = loadRecords();
        // The drop-down icon is hidden when no named user is stored.
        mAccountRecord.setVisibility(mRecords.isEmpty() ? View.GONE : View.VISIBLE);
        Bundle params = getIntent().getBundleExtra(ACTION_PARAMS);
        // A returned phone takes precedence over the stored records, so the new password is not
        // overwritten by an old one.
        if (params != null && params.getString("phone") != null) {
            // back from ForgetPasswordActivity: the phone and its new password
            mAccount.setText(params.getString("phone"));
            mPassword.setText(params.getString("password"));
        } else if (!mRecords.isEmpty()) {
            // Otherwise the first record fills both fields, and the text watchers bring up the
            // clear icons.
            selectRecord(mRecords.get(0));
        }
    }

    /**
     * The stored users that have a name, newest first, one per name.
     */
    private List<User> loadRecords() {
        List<User> records = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The names list tracks what was already seen, so only the first user of each name is
        // kept: users a, b, a give records a and b, and null or empty names are skipped.
        for (User user : UserDao.getInstance(this).queryAllUser(0)) {
            String name = user.getUserName();
            if (name != null && !name.isEmpty() && !names.contains(name)) {
                names.add(name);
                records.add(user);
            }
        }
        return records;
    }

    private void selectRecord(User user) {
        // Fills in the stored password as well, so the user can log in without typing it.
        mAccount.setText(user.getUserName());
        mPassword.setText(user.getPassword());
    }

    private void showAccountRecord() {
        // A second tap on the icon while the popup is showing closes it instead of opening
        // another.
        if (mRecordPopup != null && mRecordPopup.isShowing()) {
            mRecordPopup.dismiss();
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.jh_popup_account_record_listview, null);
        ListView listView = content.findViewById(R.id.jh_account_record_list_view);
        // The adapter wraps mRecords itself, so removing from mRecords and calling
        // notifyDataSetChanged drops the row.
        final ArrayAdapter<User> adapter = new ArrayAdapter<User>(this, R.layout.jh_popup_account_record_item, mRecords) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.jh_popup_account_record_item, parent, false);
                }
                final User user = getItem(position);
                ((TextView) convertView.findViewById(R.id.jh_account)).setText(user.getUserName());
                convertView.findViewById(R.id.jh_account_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteRecord may empty the list and dismiss the popup before this
                        // refresh runs.
                        deleteRecord(user);
                        notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mRecords because the adapter shows that same list.
                selectRecord(mRecords.get(position));
                mRecordPopup.dismiss();
            }
        });
        // Matches the account field's width once it is laid out; before measurement the width is 0
        // and the popup falls back to MATCH_PARENT.
        mRecordPopup = new PopupWindow(content, mAccount.getWidth() > 0 ? mAccount.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every dismissal, whether from a selection, a deletion or a second tap, turns the icon
        // back to the down arrow.
        mRecordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAccountRecord.setImageResource(R.drawable.jh_account_record_down_icon);
            }
        });
        mAccountRecord.setImageResource(R.drawable.jh_account_record_up_icon);
        mRecordPopup.showAsDropDown(mAccount);
    }

    private void deleteRecord(User user) {
        // Users without an id are deleted by name, others by id.
        if (user.getUserId() == null || user.getUserId().isEmpty()) {
            UserDao.getInstance(this).deleteUserWithoutId(user.getUserName());
        } else {
            UserDao.getInstance(this).deleteUser(user.getUserId());
        }
        mRecords.remove(user);
        // Clearing both fields keeps a deleted user's password from staying in the form.
        if (user.getUserName().equals(mAccount.getText().toString())) {
            mAccount.setText("");
            mPassword.setText("");
        }
        // With no records left the popup closes and the icon disappears, matching initView's rule.
        if (mRecords.isEmpty()) {
            mRecordPopup.dismiss();
            mAccountRecord.setVisibility(View.GONE);
        }
    }

    private void enterGame() {
        // Both values are trimmed, so surrounding spaces never reach the login request.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast: account, then
        // password, then protocol consent.
        if (account.isEmpty()) {
            showToast("请先输入账号");
            return;
        }
        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }
        if (!mProtocolCheckBox.isChecked()) {
            showToast("请先同意用户协议哦");
            return;
        }
        User user = new User();
        user.setPassword(password);
        // a mobile number logs in as a phone user, anything else as an account user
        if (account.matches("^1\\d{10}$")) {
            user.setUserType(HttpHelperUtils.PHONE_LOGIN);
            user.setPhoneNumber(account);
        } else {
            user.setUserType(HttpHelperUtils.ACCOUNT_LOGIN);
        }
        // The user name is set in both cases, so a phone user carries the number as both name and
        // phone number.
        user.setUserName(account);
        accountLogin(user);
    }

    private void setPasswordVisibility() {
        mIsPasswordVisibility = !mIsPasswordVisibility;
        if (mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            // HideReturnsTransformationMethod shows the characters as typed;
            // PasswordTransformationMethod masks them again.
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the ids below are then handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.jh_enter_game) {
            enterGame();
        } else if (id == R.id.jh_account_delete) {
            mAccount.setText("");
        } else if (id == R.id.jh_password_delete) {
            mPassword.setText("");
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        } else if (id == R.id.jh_account_record_icon) {
            showAccountRecord();
        } else if (id == R.id.jh_forget_password) {
            startActivity(true, new Bundle(), ForgetPasswordActivity.class);
        } else if (id == R.id.jh_account_register) {
            jumpToAccountRegisterActivity();
        } else if (id == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (id == R.id.jh_user_protocol) {
            // Protocol URLs are read from the stored UrlInfo on each tap, not cached.
            openProtocol(ProtocolActivity.USER_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getRegisterUrl());
        } else if (id == R.id.jh_privacy_protocol) {
            openProtocol(ProtocolActivity.PRIVACY_PROTOCOL_FLAG, SharedPreferencesHelper.getObject(this, ConfigInfo.UrlInfo.class).getPrivacyUrl());
        } else if (id == R.id.jh_back) {
            backToOneKeyLogin();
        }
    }
}
