/*
 * Gives the login and register screens their shared account flows: password or phone login, quick
 * account creation, moving between account screens and opening protocol pages. Server replies
 * arrive through HttpCallBack, which hides the loading dialog and passes the result to
 * AccountAction.handlerResult. On success the screen finishes; on failure it shows the server
 * message, reports an empty User and stays open. A new quick account may first be saved as a
 * gallery image, limited by a permission request interval kept in shared preferences.
 */
package com.velvonex.plugin.login.base;

import android.Manifest;
import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.plugin.api.OneKeyLoginAction;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.AccountRegisterActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.login.ui.ProtocolActivity;
import com.velvonex.plugin.utils.Screenshot;

import java.util.List;

public abstract class BaseAccountActivity extends BaseActivity {

    /**
     * Asks for storage permission only when more seconds have passed since the last stored denial
     * than the configured interval in hours times 3600; for example, an interval of 24 gives 86400
     * seconds. Only a denial stores the time, so after a refusal the request is skipped for that
     * long. Each of the three branches reports the result and then finishes.
     */
    private void saveQuickAccountImage(final int statusCode,final User user) {
        int lastRequestTime = SharedPreferencesHelper.getInt(this, "LAST_REQUEST_PERMISSION_TIME");
        int unixTime = TimeUtil.unixTime();
        Log.d("last write external storage time is " + (unixTime - lastRequestTime));
        int internal = SharedPreferencesHelper.getObject(this, ConfigInfo.InitParamInfo.class).getPermissionRequestInterval() * 3600;
        if ((unixTime - lastRequestTime) > internal) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    Log.d("WRITE_EXTERNAL_STORAGE onGranted");
                    Screenshot.save(BaseAccountActivity.this, user);
                    showToast("账号密码已保存在手机图库中");

                    action.handlerResult(statusCode, user);
                    finish();
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    Log.d("WRITE_EXTERNAL_STORAGE onDenied");
                    SharedPreferencesHelper.save(BaseAccountActivity.this, "LAST_REQUEST_PERMISSION_TIME", unixTime);
                    action.handlerResult(statusCode, user);
                    finish();
                }
            });
        } else {
            Log.d("No save Image");
            action.handlerResult(statusCode, user);
            finish();
        }
    }

    protected void accountLogin(final User user) {
        showMyDialog();

        HttpHelperUtils.accountLogin(this,
                user.getUserType(),
                user.getUserName(),
                user.getPhoneNumber(),
                user.getPassword(),
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> responseResult) {
                        hideMyDialog();

                        int statusCode = responseResult.getStatusCode();
                        // Status 4 marks a successful login. Only the authorize code is taken from
                        // the reply; the rest of the caller's User is kept and reported.
                        if (statusCode == 4) {
                            User responseUser = responseResult.getData();
                            user.setAuthorizeCode(responseUser.getAuthorizeCode());

                            action.handlerResult(statusCode, user);
                            finish();
                        } else {
                            showToast(responseResult.getMessage());

                            action.handlerResult(statusCode, new User());
                        }
                    }
                });
    }

    protected void backToOneKeyLogin() {
        // Reopens the one-key login page before closing this screen.
        OneKeyLoginAction.getInstance().openLoginAuth(this);
        finish();
    }

    protected int getRegisterWay() {
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(this, ConfigInfo.SwitchInfo.class);
        String isEmulator = DeviceInfo.checkIsEmulator(this);
        // A result of "0" from checkIsEmulator selects the normal register way; any other value
        // selects the emulator one.
        if ("0".equals(isEmulator)) {
            return switchInfo.getRegisterWay();
        } else {
            return switchInfo.getEmulatorRegisterWay();
        }
    }

    protected void jumpToAccountLoginActivity() {
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    protected void jumpToAccountRegisterActivity() {
        startActivity(true, new Bundle(), AccountRegisterActivity.class);
    }

    protected void jumpToPhoneLoginActivity() {
        startActivity(true, new Bundle(), PhoneLoginActivity.class);
    }

    protected void openProtocol(final int flag, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("PROTOCOL_FLAG", flag);
        // url must be a format string, and its placeholder is filled with the result of
        // MetaInfo.hasShowLogo.
        bundle.putString("PROTOCOL_URL", String.format(url, MetaInfo.hasShowLogo(this)));

        // Passing false keeps this screen open under the protocol page.
        startActivity(false, bundle, ProtocolActivity.class);
    }

    protected void quickGame() {
        // Ignores rapid repeated taps before any dialog or request starts.
        if (LimitFastCallUtil.isFastCall()) {
            return;
        }
        showMyDialog();

        HttpHelperUtils.quickAccount(this,
                new HttpCallBack<User>() {
                    @Override
                    public void onFinished(ResponseResult<User> responseResult) {
                        hideMyDialog();

                        int statusCode = responseResult.getStatusCode();
                        // Status 6 marks a created quick account, which goes through the
                        // gallery-save step before the result is reported.
                        if (statusCode == 6) {
                            User user = responseResult.getData();
                            saveQuickAccountImage(statusCode,user);

                        } else {
                            showToast(responseResult.getMessage());

                            action.handlerResult(statusCode, new User());
                        }
                    }
                });
    }
}
