/*
 * Routes login and payment either to the SwitchXinChenUtil flow or to the channel SDK backed by
 * the server, choosing by SDKJudgeUtils switches checked on each call. On the channel path, login
 * has two stages: the channel's login params are Base64-encoded as JSON and exchanged through
 * HttpHelperUtils.oauth for the authorize code and extra data. Payment first asks the server for
 * an order through initOrder. It then copies the returned number and notify URL onto the Order and
 * calls the channel pay. Orders are recorded through OrderAction only on the channel path; the
 * switched path passes results straight through.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.SwitchXinChenUtil;
import com.velvonex.core.utils.TemporaryLogUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/*
    Project类代码实现集合模块相关功能：登陆，支付
 */
public class JuHeProject extends Project {

    //用于监听公告状态回调
    private final AnnouncementListener mAnnouncementListener=new AnnouncementListener()
    {
        @Override
        public void onAnnouncementClosed() {
            //判断是否切换为辛晨SDK登录
            if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
                // On this path the authorize code goes to mLoginListener unchanged, and no Login
                // log is uploaded for either outcome.
                SwitchXinChenUtil.getInstance().login(mContext, new CallBackListener<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        mLoginListener.onLoginFail(statusCode, message);
                    }
                });
            } else {
                mChannel.login(new CallBackListener<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        JSONObject loginParams = loginInfo.getLoginParams();
                        Log.s("loginInfo: " + loginParams.toString());
                        Log.s("loginJson Base64: " + Base64.encode(loginParams.toString()
                                .trim().getBytes(StandardCharsets.UTF_8)));
                        // The params text is trimmed and UTF-8 encoded before Base64; the same
                        // encoding is computed once for the log line above and again here for the
                        // request.
                        String loginJson = Base64.encode(loginParams.toString().trim().getBytes(StandardCharsets.UTF_8));

                        HttpHelperUtils.oauth(mContext, loginJson, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onFinished(ResponseResult<JSONObject> result) {
                                // A status code of 0 is the only failure case here; its code and
                                // message go to the listener unchanged, and no Login log is
                                // uploaded, unlike the channel failure below.
                                if (result.getStatusCode()==0)
                                {
                                    mLoginListener.onLoginFail(result.getStatusCode(), result.getMessage());
                                }
                                else {
                                    // An is_first of 1 triggers the registration report; a missing
                                    // key reads as 0 through optInt, so the report is skipped.
                                    if (result.getData().optInt("is_first") == 1) {
                                        /*
                                              用于注册上报埋点
                                          */
                                        PluginManager.getInstance().onRegister(mContext, true);
                                    }
                                    // The server's authorize_code overwrites the one in loginInfo,
                                    // so mLoginListener receives the server's code, not the
                                    // channel's.
                                    loginInfo.setAuthorizeCode(result.getData().optString("authorize_code"));
                                    //获取extra数据
                                    getUserInfo().setExtraData(result.getData().optString("extra"));
                                    //上传渠道登录埋点日志
                                    TemporaryLogUtil.uploadLog(mContext, "Login", 1);
                                    mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(int statusCode, String message) {
                        //上传渠道登录埋点日志
                        TemporaryLogUtil.uploadLog(mContext, "Login", 0);
                        mLoginListener.onLoginFail(statusCode, message);
                    }
                });
            }
        }
    };

    @Override
    public AnnouncementListener getAnnouncementListener() {
        return mAnnouncementListener;
    }

    /*
          支付接口，根据参数判断，是否使用辛晨SDK的支付
          如果使用，则走辛晨SDK支付逻辑
          否则先请求订单号，未成年充值受限时记录日志并回调支付失败，
          下单成功再调用渠道支付。
     */
    @Override
    public void pay(final Order order, final PayListener payListener) {
        Log.d("JuHeProject pay");
        Log.s("order:" + order.toString());
        // On the switched path the result goes straight to the caller, and OrderAction is never
        // called.
        if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            SwitchXinChenUtil.getInstance().pay(mContext, getUserInfo(), order, new PayListener() {
                @Override
                public void paySuccess(String jhOrderId) {
                    payListener.paySuccess(jhOrderId);
                }
                @Override
                public void payFail() {
                    payListener.payFail();
                }
            });
        } else {
            // getOrder hands this listener on through realPay to mChannel.pay, so addOrder runs
            // only after the channel reports success. A failed initOrder also ends in onPayFail.
            getOrder(order, new PayListener() {
                @Override
                public void paySuccess(String orderId) {
                    /*
                        将order上传至平台（公用方法）
                     */
                    OrderAction.getInstance().addOrder(mContext, order);
                    payListener.paySuccess(orderId);
                }
                @Override
                public void payFail() {
                    OrderAction.getInstance().onPayFail(mContext, order);
                    payListener.payFail();
                }
            });
        }
    }

    /**
     * Sends the order with the current role, the age the channel reports and the user's access
     * token. A status code of 1 means success here, whereas oauth above treats only 0 as failure.
     */
    private void getOrder(final Order order, final PayListener payListener){
        HttpHelperUtils.initOrder(mContext, order, mRole, mChannel.getAge(), getUserInfo().getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> result) {
                        if (result.getStatusCode() == 1) {
                            realPay(result, order, payListener);
                        } else {
                            payListener.payFail();
                        }
                    }
                });
    }

    private void realPay(ResponseResult<JSONObject> result, final Order order, final PayListener payListener){
        // A URL in the result marks the minor top-up limit, as the log line says; the payment then
        // fails without reaching the channel.
        if (result.hasUrl())
        {
            Log.d("未成年充值限制");
            payListener.payFail();
        }else {
            JSONObject jsonObject = result.getData().optJSONObject("go");
            if (jsonObject == null) {
                return;
            }
            // number becomes the order's Velvonex id and notify its notify URL; both are set
            // before mChannel.pay, so the channel receives the server's values.
            order.setVelvonexOrderId(jsonObject.optString("number"));
            order.setNotifyUrl(jsonObject.optString("notify"));
            mChannel.pay(order, payListener);
        }

    }
}
