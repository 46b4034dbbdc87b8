/*
 * Drives the game's account flow: it chooses between a login page, one-key login and automatic
 * login from the latest stored user, then routes server status codes to the game's LoginListener.
 * Shared preference flags (IS_SWITCH_ACCOUNT, IS_AUTO_LOGIN, LOGIN_FAIL_COUNT, IS_FIRST_LOGIN)
 * carry state between calls and app runs. The singleton keeps the game context, the user from the
 * last successful login and the floating menu. The menu is created on the first role report and
 * torn down on logout. Most steps read preferences, start activities or open dialogs through the
 * stored game context, so setGameContext has to run before login.
 */
package com.velvonex.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.callback.LoginListener;
import com.velvonex.plugin.callback.LogoutListener;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AutoLoginTipDialog;
import com.velvonex.plugin.login.ui.LoginFailTipActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;

public class AccountAction {

    /**
     * Set by setGameContext; startActivity casts it to Activity, so it must be one.
     */
    private Context mGameContext;
    /**
     * Null until the first reportRoleInfo; logout nulls it so the next role report builds a new
     * menu.
     */
    private FloatMenuManager mFloatMenuManager;
    /**
     * User handed to the last loginSuccess; onLoginResponse copies its authorize code, password,
     * register flag and type onto the stored row.
     */
    private User mLoginUser;
    /**
     * Reloaded from the database in onLoginResponse and onCertified; clearTempAccount reads its
     * user name.
     */
    private User mCurrentUser;
    /**
     * Called by onRegister and loginSuccess without a null check, so handlerResult needs an
     * earlier login call.
     */
    private LoginListener mLoginListener;
    /**
     * Optional; logout from the floating menu or the auto-login tip only happens once it is set.
     */
    private LogoutListener mLogoutListener;


    private static AccountAction instance;

    public static AccountAction getInstance() {
        if (instance == null) {
            instance = new AccountAction();
        }
        return instance;

    }


    /**
     * Picks one path. With no stored user and one-key login enabled, it opens one-key auth and
     * returns without starting any page. With the switch flag set and a stored user of type 1, it
     * opens the account page. A stored user otherwise goes to auto login, unless IS_USE_XC_LOGIN
     * is set and the user has no authorize code.
     */
    void login(final Context context, LoginListener loginListener) {
        if (loginListener == null) {
            // Thrown before any state changes, so a failed call leaves the previous listener in
            // place.
            throw new VelvonexRuntimeException("LoginListener不能为空");
        }
        mLoginListener = loginListener;
        // Set by logout and by a failed auto login; while true, the stored user is not logged in
        // automatically.
        boolean tag = SharedPreferencesHelper.getBoolean(mGameContext, "IS_SWITCH_ACCOUNT", false);
        User user = UserDao.getInstance(context).getLatestLoginUser(0);
        // Records whether no stored user was found, before any branch runs.
        SharedPreferencesHelper.save(context, "IS_FIRST_LOGIN", user == null);
        Bundle options = new Bundle();
        if (user == null) {
            if (SharedPreferencesHelper.getObject(context,
                    ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                OneKeyLoginAction.getInstance().openLoginAuth(context);
                return;
            }
            startActivity(options, LoginIndexActivity.class);
        } else if (tag) {
            // Cleared at once so that only this login skips auto login; the next one can
            // auto-login again.
            SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", false);
            // Type 1 goes to the account page, type 3 goes to one-key login when the switch allows
            // it, and every other type goes to the phone page.
            if (user.getUserType() == 1) {
                startActivity(options, AccountLoginActivity.class);
            } else if (user.getUserType() == 3 &&
                    SharedPreferencesHelper.getObject(mGameContext,
                            ConfigInfo.SwitchInfo.class).isShowOneKeyLogin()) {
                OneKeyLoginAction.getInstance().openLoginAuth(context);
            } else {
                startActivity(options, PhoneLoginActivity.class);
            }
        } else if (SharedPreferencesHelper.getBoolean(mGameContext, "IS_USE_XC_LOGIN")
                && user.getAuthorizeCode() == null) {
            startActivity(options, AccountLoginActivity.class);
        } else {
            // Sends the stored authorize code; handlerResult and the listener are reached only
            // from the network callback.
            autoLogin(user);
        }
    }

    /**
     * Sets the switch flag so the next login shows a login page instead of auto login. The
     * listener is told right away, possibly before the posted runnable has destroyed the menu.
     */
    void logout(Context context, LogoutListener logoutListener) {
        SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", true);
        SharedPreferencesHelper.save(context, "IS_AUTO_LOGIN", false);
        if (mFloatMenuManager != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFloatMenuManager.destroyFloatWindow();
                    mFloatMenuManager = null;
                }
            });
        }
        logoutListener.onLogoutSuccess();
    }

    /**
     * Status 1 also opens the VIP dialog; every status updates the floating menu or creates it.
     */
    void reportRoleInfo(int status, Role roleInfo) {
        if (status == 1) {
            VipTipsAction.getInstance().showVipDialog(mGameContext, roleInfo);
        }
        setFloatManager(roleInfo);
    }

    /**
     * Merges the game server's id and token with fields from the user kept at loginSuccess, saves
     * the row, then prunes accounts. loginSuccess must have run first.
     */
    void onLoginResponse(Context context, String userId, String accessToken) {
        mCurrentUser = UserDao.getInstance(mGameContext).getLatestLoginUser(0);
        mCurrentUser.setUserId(userId);
        mCurrentUser.setAccessToken(accessToken);
        mCurrentUser.setAuthorizeCode(mLoginUser.getAuthorizeCode());
        mCurrentUser.setPassword(mLoginUser.getPassword());
        mCurrentUser.setRegister(mLoginUser.isRegister());
        mCurrentUser.setUserType(mLoginUser.getUserType());
        UserDao.getInstance(mGameContext).updateUser(mCurrentUser);
        // Runs after the update because it reads the user name from the refreshed mCurrentUser.
        clearTempAccount();

    }

    void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    /**
     * 认证成功
     */
    void onCertified() {
        // the page saved the new status on the row; the user kept since login still holds the old one
        mCurrentUser = UserDao.getInstance(mGameContext).getLatestLoginUser(0);
        UserDao.getInstance(mGameContext).updateCertificationStatus(mCurrentUser);
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onCertified();
        }
    }

    void setGameContext(Context gameContext) {
        mGameContext = gameContext;
    }

    public void onResume() {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Goes to the one-key login action even when no floating menu exists.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OneKeyLoginAction.getInstance().onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    /**
     * A later role report only swaps the role into the existing menu. On first use, showing the
     * menu and fetching the coupon announcement wait for onInitSuccess.
     */
    private void setFloatManager(Role roleInfo) {
        if (mFloatMenuManager != null) {
            mFloatMenuManager.setRoleInfo(roleInfo);
        } else {
            mFloatMenuManager = new FloatMenuManager(mGameContext, roleInfo, new FloatMenuManager.FloatMenuListener() {
                @Override
                public void onInitSuccess() {
                    mFloatMenuManager.show();
                    CouponAction.getInstance().getCouponAnnouncement(
                            mGameContext, mFloatMenuManager);
                }

                @Override
                public void onLogoutSuccess() {
                    if (mLogoutListener != null) {
                        logout(mGameContext, mLogoutListener);
                    }
                }
            });
        }
    }

    /**
     * onRegister runs first, then 4 or 6 log in and 5 or 7 count a failure. Example: status 6 with
     * a registered user calls onRegisterSuccess, then onLoginSuccess. Statuses 2 and 3 only reach
     * the register callbacks.
     */
    public void handlerResult(int status, User user) {
        onRegister(status, user);
        if (status == 4) {
            loginSuccess(user);
        } else if (status == 5) {
            whetherShowLoginFailTip();
        } else if (status == 6) {
            loginSuccess(user);
        } else if (status == 7) {
            whetherShowLoginFailTip();
        }
    }

    private void onRegister(int status, User user) {
        // A null user passes this check; only a non-null unregistered user skips the register
        // callbacks.
        if (user != null && !user.isRegister()) {
            return;
        }
        if (status == 4 || status == 6 || status == 2) {
            mLoginListener.onRegisterSuccess();
        } else if (status == 5 || status == 7 || status == 3) {
            mLoginListener.onRegisterFail();
        }
    }

    private void loginSuccess(User user) {
        mLoginUser = user;
        showAutoLoginTip(mLoginUser);
        SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
        mLoginListener.onLoginSuccess(mLoginUser.getAuthorizeCode());
    }

    /**
     * Example: a stored count of 2 becomes 3, resets to 0 and opens the fail tip page. A stored 0
     * is saved as 1.
     */
    private void whetherShowLoginFailTip() {
        int count = SharedPreferencesHelper.getInt(mGameContext, "LOGIN_FAIL_COUNT", 0);
        if (++count == 3) {
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", 0);
            Bundle options = new Bundle();
            startActivity(options, LoginFailTipActivity.class);
        } else {
            SharedPreferencesHelper.save(mGameContext, "LOGIN_FAIL_COUNT", count);
        }
    }

    /**
     * Only status 4 counts as success here; the fresh authorize code and register flag are copied
     * onto the stored user object before handlerResult.
     */
    private void autoLogin(final User user) {
        SharedPreferencesHelper.save(mGameContext, "IS_AUTO_LOGIN", true);
        HttpHelperUtils.autoLogin(mGameContext, user.getAuthorizeCode(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                int statusCode = result.getStatusCode();
                if (statusCode == 4) {
                    user.setAuthorizeCode(result.getData().getAuthorizeCode());
                    user.setRegister(result.getData().isRegister());
                    handlerResult(statusCode, user);
                } else {
                    Toast.makeText(mGameContext, result.getMessage(), Toast.LENGTH_LONG).show();
                    // Set before calling login so that login takes the switch-account branch and
                    // opens a login page, rather than retrying auto login with the same stored
                    // user.
                    SharedPreferencesHelper.save(mGameContext, "IS_SWITCH_ACCOUNT", true);
                    login(mGameContext, mLoginListener);
                    // A failing status of 5 or 7 then adds to the fail counter.
                    handlerResult(statusCode, new User());
                }
            }
        });
    }

    private void showAutoLoginTip(User user) {
        new AutoLoginTipDialog(getGameContext(), user, new AutoLoginTipDialog.OnSwitchAccountListener() {
            @Override
            public void onSwitchAccount() {
                // The dialog's switch action logs out only when a logout listener is registered.
                if (mLogoutListener != null) {
                    logout(mGameContext, mLogoutListener);
                }
            }
        }).show();
    }

    /**
     * The bundle travels under "action_params". overridePendingTransition(0, 0) removes the
     * transition animation, and the cast needs the game context to be an Activity.
     */
    private void startActivity(Bundle options, Class activity) {
        Intent intent = new Intent();
        intent.putExtra("action_params", options);
        intent.setClass(getGameContext(), activity);
        getGameContext().startActivity(intent);
        ((Activity) getGameContext()).overridePendingTransition(0, 0);
    }

    public Context getGameContext() {
        return mGameContext;
    }

    private void clearTempAccount() {
        // For this channel id the stored accounts are kept unchanged.
        if ("800".equals(MetaInfo.getChannelId(mGameContext))) {
            return;
        }
        // mCurrentUser must already be set by onLoginResponse; its name is passed to
        // deleteUserWithoutId.
        String userName = mCurrentUser.getUserName();
        UserDao.getInstance(mGameContext).deleteUserWithoutId(userName);
    }
}
