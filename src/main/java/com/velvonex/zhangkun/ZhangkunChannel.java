/*
 * Adapts a channel interface to the core Channel type. Each override casts a context to Activity,
 * calls the matching static ZKChannelInterface method and turns its callbacks into core listeners.
 * login, logout, pay and uploadRoleInfo take the Activity from the inherited mContext rather than
 * from a parameter. pay reads the role saved by uploadRoleInfo, so role info has to be uploaded
 * before paying. Logouts started by the channel reach the inherited mLogoutListener through the
 * account listener that login registers, and the lifecycle methods forward without logging.
 */
package com.velvonex.zhangkun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangkunChannel extends Channel {

    /**
     * Role from the latest uploadRoleInfo call; pay reads its fields when building the purchase.
     */
    private Role mRole;

    @Override
    public void exit(final Context context, final ExitListener exitListener) {
        Log.d("zhangkun exit");
        // Every context given to this class is cast to Activity, so callers must pass an Activity
        // or the cast throws.
        ZKChannelInterface.exit((Activity) context, new ZKChannelUnionCallBack<Integer>() {

            @Override
            public void onFailure(int code, String msg) {
                // On failure, the fallback exit dialog appears only for code -1 and other codes do
                // nothing; exitListener hears only about success.
                if (code == -1) {
                    DialogUtils.getInstance().showExitDialog(context);
                }
            }

            @Override
            public void onSuccess(Integer arg0) {
                Log.d("zhangkun exit success");
                exitListener.exitSuccess();
            }
        });
    }

    @Override
    public void init(Context context, final InitListener initListener) {
        Log.d("zhangkun init");
        // The parent's init runs before the channel's own init is started.
        super.init(context, initListener);

        ZKChannelInterface.init((Activity) context,
                new ZKChannelUnionCallBack<Integer>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d("zhangkun init fail");
                        // The channel's code and message are dropped, and fixed values go to
                        // initListener instead.
                        initListener.initFail(0, "");
                    }

                    @Override
                    public void onSuccess(Integer arg0) {
                        Log.d("zhangkun init success");
                        initListener.initSuccess();
                    }
                });
    }

    @Override
    public void login(final CallBackListener<LoginInfo> loginListener) {
        // The second listener passed here reports account logouts for as long as the channel keeps
        // it.
        ZKChannelInterface.login((Activity) mContext,
                new ZKChannelUnionCallBack<JSONObject>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d("zhangku login fail, code is " + code + ", msg is " + msg);
                        // The code and message are logged, then replaced by fixed values for the
                        // caller.
                        loginListener.onFailure(0, "");
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        Log.d("zhangkun login success");
                        try {
                            LoginInfo info = new LoginInfo();
                            // Only user_id and session_id are copied into a fresh object that
                            // becomes the login params; if either key is missing, getString
                            // throws, the exception is printed and no listener method runs.
                            JSONObject mJsonObject = new JSONObject();
                            mJsonObject.put("user_id", obj.getString("user_id"));
                            mJsonObject.put("session_id", obj.getString("session_id"));
                            info.setLoginParams(mJsonObject);
                            loginListener.onSuccess(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new ZKChannelAccountActionListener() {

                    @Override
                    public void onAccountLogout() {
                        Log.d("zhangkun logout success");
                        // Fires when the channel reports the account as logged out, using the
                        // logout listener inherited from Channel.
                        mLogoutListener.onLogoutSuccess();
                    }
                });
    }

    @Override
    public void logout() {
        Log.d("zhangkun logout");
        // Nothing is returned here; the account listener registered in login is this class's only
        // logout notice.
        ZKChannelInterface.logout((Activity) mContext);
    }

    @Override
    public void onActivityResult(Context context, int requestCode,
                                 int resultCode, Intent data) {
        ZKChannelInterface.onActivityResult((Activity) context, requestCode, resultCode,
                data);
    }

    @Override
    public void onConfigurationChanged(Context context,
                                       Configuration newConfig) {
        ZKChannelInterface.onConfigurationChanged((Activity) context,
                newConfig);
    }

    @Override
    public void onCreate(Context context) {
        // A new empty Bundle is passed every time, not a saved instance state.
        ZKChannelInterface.onCreate((Activity) context, new Bundle());
    }

    @Override
    public void onDestroy(Context context) {
        ZKChannelInterface.onDestroy((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent new_intent) {
        ZKChannelInterface.onNewIntent((Activity) context, new_intent);

    }

    @Override
    public void onPause(Context context) {
        ZKChannelInterface.onPause((Activity) context);
    }

    @Override
    public void onRequestPermissionsResult(Context context,
                                           int requestCode, String[] permissions,
                                           int[] grantResults) {
        ZKChannelInterface.onRequestPermissionsResult((Activity) context, requestCode, permissions,
                grantResults);
    }

    @Override
    public void onRestart(Context context) {
        ZKChannelInterface.onRestart((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        ZKChannelInterface.onResume((Activity) context);
    }

    @Override
    public void onStart(Context context) {
        ZKChannelInterface.onStart((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        ZKChannelInterface.onStop((Activity) context);
    }

    /**
     * mRole must already be set by uploadRoleInfo, since its getters are read while the call's
     * arguments are built.
     */
    @Override
    public void pay(final Order order, final PayListener payListener) {
        // The Velvonex order id is passed twice: first as the order id and again after the server
        // name. Role level and VIP level are converted to strings.
        ZKChannelInterface.buy((Activity) mContext,
                order.getVelvonexOrderId(), order.getMoney(),
                order.getProductId(), order.getProductName(),
                order.getProductCount(), order.getProductDescription(),
                mRole.getRoleId(), mRole.getRoleName(),
                String.valueOf(mRole.getRoleLevel()), mRole.getBalance(),
                String.valueOf(mRole.getVipLevel()), mRole.getPartyName(),
                mRole.getServerId(), mRole.getServerName(),
                order.getVelvonexOrderId(), null,
                new ZKChannelUnionCallBack<Integer>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // The channel's code and message are not passed to payListener.
                        payListener.payFail();
                    }

                    @Override
                    public void onSuccess(Integer arg0) {
                        Log.d("zhangkun pay success");
                        // Success reports the order's own Velvonex order id. The channel's Integer
                        // result is ignored.
                        payListener.paySuccess(order.getVelvonexOrderId());
                    }
                });
    }

    @Override
    public void uploadRoleInfo(int type, Role mRole) {
        // The parameter shadows the field, which is why the assignment and the reads below go
        // through this.mRole.
        this.mRole = mRole;

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("server_id", this.mRole.getServerId());
            dataJson.put("role_level", this.mRole.getRoleLevel());
            dataJson.put("role_name", this.mRole.getRoleName());
            dataJson.put("role_id", this.mRole.getRoleId());
            dataJson.put("server_name", this.mRole.getServerName());
            dataJson.put("create_time", this.mRole.getRoleCreateTime());
            dataJson.put("vip_lv", this.mRole.getVipLevel());
            // The gold field is sent empty in every report.
            dataJson.put("gold", "");
            dataJson.put("guild_name", this.mRole.getPartyName());
            // repo_time takes the role's update time, and create_time above takes its creation
            // time.
            dataJson.put("repo_time",
                    this.mRole.getRoleUpdateTime());

            // Type picks the report. Type 1 sends two reports with the same JSON, entering the
            // login server and then the game server. Type 2 reports a role creation and type 3 a
            // level-up. Any other type sends nothing, though the role has still been stored.
            switch (type) {
                case 1:
                    ZKChannelInterface.uploadInformation((Activity) mContext,
                            InfomationType.ENTER_LOGIN_SERVER, dataJson);
                    ZKChannelInterface.uploadInformation((Activity) mContext,
                            InfomationType.ENTER_GAME_SERVER, dataJson);
                    break;
                case 2:
                    ZKChannelInterface.uploadInformation((Activity) mContext,
                            InfomationType.ROLE_CREATE, dataJson);
                    break;
                case 3:
                    ZKChannelInterface.uploadInformation((Activity) mContext,
                            InfomationType.ROLE_LEVEL_UP, dataJson);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A JSONException from any put skips every report, but the role was already stored
            // above.
            e.printStackTrace();
        }
    }
}
