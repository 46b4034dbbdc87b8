/*
 * Presents the login entry screen and routes the user to quick game, account registration or phone
 * login. The layout variant depends on whether a logo is configured. initView decides which
 * buttons and whether the back icon appear, from stored switches and the register way. The back
 * icon returns to the one-key login flow and closes this screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.base.BaseAccountActivity;
import com.velvonex.sdk.mkt.R;

public class LoginIndexActivity extends BaseAccountActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mQuickGame;
    private TextView mAccountLogin;
    private TextView mPhoneLogin;

    @Override
    public int getContentView() {
        if (MetaInfo.hasShowLogo(this)) {
            return R.layout.jh_activity_login_index_with_logo;
        } else {
            return R.layout.jh_activity_login_index_no_logo;
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mQuickGame.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mQuickGame = findViewById(R.id.jh_quick_game);
        mAccountLogin = findViewById(R.id.jh_account_login);
        mPhoneLogin = findViewById(R.id.jh_phone_login);
    }

    @Override
    public void initView() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        // The back icon appears only when one-key login is switched on and HAS_PHONE_INFO is
        // stored as true, since back leads into that flow.
        if (switchInfo.isShowOneKeyLogin() && SharedPreferencesHelper.getBoolean(this, "HAS_PHONE_INFO")) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
        // Register way 1 shows account and quick game, and 3 shows account only; any other value
        // leaves both as the layout sets them.
        if (getRegisterWay() == 1) {        // 账户注册和快速游戏
            mAccountLogin.setVisibility(View.VISIBLE);
            mQuickGame.setVisibility(View.VISIBLE);
        } else if (getRegisterWay() == 3) {            // 账户注册
            mAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.jh_quick_game) {
            quickGame();
        } else if (viewId == R.id.jh_account_login) {
            jumpToAccountRegisterActivity();
        } else if (viewId == R.id.jh_phone_login) {
            jumpToPhoneLoginActivity();
        } else if (viewId == R.id.jh_back) {
            // The one-key login page is opened first and then this screen is finished, so it is
            // not left beneath that page.
            OneKeyLoginAction.getInstance().openLoginAuth(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
