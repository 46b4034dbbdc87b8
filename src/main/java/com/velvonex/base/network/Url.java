/*
 * Lists the fixed endpoint addresses the network package posts to, grouped by area: app setup,
 * account, profile, logs, orders, coupons, sharing and messages. They are static final constants,
 * so each is computed once when this class initializes, and no code here changes them later.
 */
package com.velvonex.base.network;

import com.velvonex.base.url.RequestUrl;

/**
 * Every endpoint is BASE_URL plus a path, and the fields are package-private, so only
 * com.velvonex.base.network can read them. RequestContent treats any URL containing "/app/init" as
 * the init call. BY_INIT must keep that path, and no other path may contain it.
 */
public class Url {

    // 初始化
    static final String BY_INIT = RequestUrl.BASE_URL + "/app/init";
    /**
     * Device activation is also under /app/, but its path does not contain /app/init, so its
     * requests carry the full client payload.
     */
    static final String BY_DEVICE_ACTIVE = RequestUrl.BASE_URL + "/app/active";
    /**
     * Notice sits under /app/ as well and is treated as a normal, non-init request.
     */
    static final String BY_NOTICE = RequestUrl.BASE_URL + "/app/notice";
    // 浮标
    static final String BY_FLOAT_WINDOW = RequestUrl.BASE_URL + "/app/float";
    // 发送验证码
    static final String BY_SEND_CODE = RequestUrl.BASE_URL + "/app/sms";
    // 校验验证码
    static final String BY_CHECK_CODE = RequestUrl.BASE_URL + "/app/code";
    // 账号登录
    static final String BY_QUICK_LOGIN = RequestUrl.BASE_URL + "/account/quick";
    /**
     * Register and the login variants below share the /account/ prefix with quick login, each with
     * its own path.
     */
    static final String BY_ACCOUNT_REGISTER = RequestUrl.BASE_URL + "/account/register";
    static final String BY_ACCOUNT_LOGIN = RequestUrl.BASE_URL + "/account/login";
    static final String BY_PHONE_LOGIN = RequestUrl.BASE_URL + "/account/phoneLogin";
    static final String BY_AUTO_LOGIN = RequestUrl.BASE_URL + "/account/autoLogin";
    static final String BY_ONE_KEY_LOGIN = RequestUrl.BASE_URL + "/account/oneKeyLogin";
    /**
     * Token change is an /account/ endpoint too, and like the login calls it sends the full device
     * payload.
     */
    static final String BY_CHANGE_TOKEN = RequestUrl.BASE_URL + "/account/token";
    // 用户中心
    static final String BY_USER_INFO_DETAIL = RequestUrl.BASE_URL + "/profile/detail";
    /**
     * Changing and resetting a password are separate /profile/ endpoints.
     */
    static final String BY_CHANGE_PASSWORD = RequestUrl.BASE_URL + "/profile/changePassword";
    static final String BY_FORGET_PASSWORD = RequestUrl.BASE_URL + "/profile/forgetPassword";
    /**
     * Real-name verification path, kept separate from the profile detail endpoint.
     */
    static final String BY_CERTIFICATION = RequestUrl.BASE_URL + "/profile/auth";
    // 游戏过程日志
    static final String BY_HEARTBEAT = RequestUrl.BASE_URL + "/log/online";
    /**
     * Role logs share the /log/ prefix with the heartbeat above.
     */
    static final String BY_ROLE_LOG = RequestUrl.BASE_URL + "/log/role";
    // 关卡日志
    static final String BY_UPLOAD_USER_UP_DOWN_LOG = RequestUrl.BASE_URL + "/log/event";
    // 获取订单状态接口
    static final String BY_ORDER_QUERY = RequestUrl.BASE_URL + "/go/status";
    // 优惠券
    static final String BY_COUPON_LIST = RequestUrl.BASE_URL + "/coupon/list";
    /**
     * Manual coupon exchange. The automatic variant below uses a separate path.
     */
    static final String BY_GET_COUPON = RequestUrl.BASE_URL + "/coupon/exchange";
    static final String BY_AUTO_GET_COUPON = RequestUrl.BASE_URL + "/coupon/autoExchange";
    // 获取订单
    static final String BY_ORDER = RequestUrl.BASE_URL + "/go/place";
    // Oauth2
    static final String BY_OAUTH = RequestUrl.BASE_URL + "/account/thirdLogin";
    // 获取订单
    static final String BY_GET_ORDER = RequestUrl.BASE_URL + "/go/init";
    // 支付回调
    static final String BY_SEND_PAY_PROOF = RequestUrl.BASE_URL + "/go/verify";
    // 发送sdk日志
    static final String BY_LOG_APP = RequestUrl.BASE_URL + "/log/app";
    // 获取小游戏url
    static final String BY_GET_MICRO_GAME_URL = RequestUrl.BASE_URL + "/app/micro";
    // 获取分享信息
    static final String BY_SHARE_INFO = RequestUrl.BASE_URL + "/app/share";
    // 获取vip信息
    static final String BY_GET_VIP_INFO = RequestUrl.BASE_URL + "/app/vip";
    // 获取消息列表
    static final String BY_GET_MESSAGE_LIST = RequestUrl.BASE_URL + "/profile/message";
    // 消息订阅/取消订阅
    static final String BY_NOTIFY_SUBSCRIBE = RequestUrl.BASE_URL + "/profile/subscribe";
}
