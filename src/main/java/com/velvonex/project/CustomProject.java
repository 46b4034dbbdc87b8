/*
 * Adapts the channel SDK to the Project base class. Closing the announcement starts the channel
 * login, and its outcome goes to mLoginListener. pay forwards the order to the channel's own
 * payment and records the result through OrderAction before the caller's PayListener hears of it.
 * The announcement listener is created once per instance and handed out by
 * getAnnouncementListener, so whoever shows the announcement also triggers the login.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.TemporaryLogUtil;

public class CustomProject extends Project {
    //用于监听公告状态回调
    private final AnnouncementListener mAnnouncementListener=new AnnouncementListener()
    {
        @Override
        public void onAnnouncementClosed() {
            //公告关闭的时候需要进行登录操作
            mChannel.login(new CallBackListener<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    //上传渠道登录埋点日志
                    TemporaryLogUtil.uploadLog(mContext, "Login", 1);
                    // The authorize code goes to the listener exactly as the channel returned it,
                    // with no server exchange in between.
                    mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                }
                @Override
                public void onFailure(int statusCode, String message) {
                    //上传渠道登录埋点日志
                    TemporaryLogUtil.uploadLog(mContext, "Login", 0);
                    mLoginListener.onLoginFail(statusCode, message);
                }
            });
        }
    };

    @Override
    public AnnouncementListener getAnnouncementListener() {
        return mAnnouncementListener;
    }

    /**
     * The id the channel returns is stored as the order's Velvonex id before addOrder, so the
     * uploaded order carries it. On failure the order goes through onPayFail before the caller
     * hears of it.
     */
    @Override
    public void pay(final Order order, final PayListener payListener) {
        Log.d("CustomProject pay");
        Log.s("Order : " + order.toString());

        //渠道支付方法，调用渠道支付
        mChannel.pay(order, new PayListener(){
            @Override
            public void paySuccess(String orderId) {
                order.setVelvonexOrderId(orderId);
                //将order上传至平台（公用方法）
                OrderAction.getInstance().addOrder(mContext, order);
                payListener.paySuccess(orderId);
            }

            @Override
            public void payFail() {
                // onPayFail receives the same Order that was passed in, and it runs before payFail
                // reaches the caller.
                OrderAction.getInstance().onPayFail(mContext, order);
                payListener.payFail();
            }
        });
    }


}
