/*
 * Groups configuration values into static nested holder classes, each a set of private fields with
 * plain getters and setters: contact text, display and login switches, link strings, order polling
 * counts, login tips, apk update data, upload switches, reporting ids and deductions, an init
 * interval, deletion text, weixin account data and share keys. The outer class declares no fields
 * or methods, and each nested class is static, so each holder is created and passed on its own
 * without a ConfigInfo instance. No setter checks or changes what it gets, so a null or
 * out-of-range value is stored and returned as given. String fields start as "", numbers as 0, and
 * every boolean starts false except whetherUseSdkReport, which starts true.
 */
package com.velvonex.base.bean;

public class ConfigInfo {

    /**
     * Holds two contact strings. Both read as "" until set, so a caller that shows them needs an
     * emptiness test and not only a null test. A setter given null stores it, and the getter then
     * returns null.
     */
    public static class ContactInfo {
        /**
         * 客服渠道配置，微信公众号
         */
        private String gongZhongHao = "";
        /**
         * 公众号名称的简写, 用于公众号名称中英混合过长时用到
         */
        private String gameShortName = "";

        /**
         * gameShortName and gongZhongHao are stored separately, and nothing here falls back from
         * one to the other when one is empty. A caller that wants the short form in place of a
         * long name must choose it itself.
         */
        public String getGameShortName() {
            return gameShortName;
        }

        public String getGongZhongHao() {
            return gongZhongHao;
        }

        public void setGameShortName(String gameShortName) {
            this.gameShortName = gameShortName;
        }

        public void setGongZhongHao(String gongZhongHao) {
            this.gongZhongHao = gongZhongHao;
        }
    }

    /**
     * Holds the switches for login and agreement screens, plus the register ways and the one-key
     * app id. The six is-prefixed flags and whetherUseXinchenPay start false, so every screen flag
     * reads as off until a setter turns it on.
     */
    public static class SwitchInfo {
        /**
         * 是否显示一键登录
         */
        private boolean isShowOneKeyLogin = false;
        /**
         * 是否显示服务条款确认内容
         */
        private boolean isShowAgreementConfirm = false;
        /**
         * 是否显示隐私协议内容
         */
        private boolean isShowPrivacy = false;
        /**
         * 是否显示用户协议内容
         */
        private boolean isShowUserProtocol = false;
        /**
         * 隐私弹框重新显示
         */
        private boolean isReShowPrivacy = false;
        /**
         * 是否显示权限协议
         */
        private boolean isShowPermissionAgreement = false;
        /**
         * 注册方式
         */
        private int registerWay;
        /**
         * 模拟器注册方式
         */
        private int emulatorRegisterWay;
        /**
         * 是否开启新橙支付通道
         */
        private boolean whetherUseXinchenPay;
        /**
         * 一键登录参数
         */
        private String oneKeyAppId = "";

        /**
         * registerWay and emulatorRegisterWay are plain ints that start at 0. This class gives no
         * meaning to any value, and neither falls back to the other, so the reader chooses which
         * one applies and how each number is read.
         */
        public int getEmulatorRegisterWay() {
            return emulatorRegisterWay;
        }

        /**
         * oneKeyAppId is set independently of isShowOneKeyLogin, and nothing here checks that an
         * id is present when that flag is true. A flag of true alongside the default "" is
         * therefore a possible state.
         */
        public String getOneKeyAppId() {
            return oneKeyAppId;
        }

        public int getRegisterWay() {
            return registerWay;
        }

        /**
         * Named with get rather than is although the field is a boolean. JavaBeans naming accepts
         * both forms for a primitive boolean, so the property still reads as whetherUseXinchenPay.
         */
        public boolean getWhetherUseXinchenPay() {
            return whetherUseXinchenPay;
        }

        public boolean isReShowPrivacy() {
            return isReShowPrivacy;
        }

        public boolean isShowAgreementConfirm() {
            return isShowAgreementConfirm;
        }

        public boolean isShowOneKeyLogin() {
            return isShowOneKeyLogin;
        }

        public boolean isShowPermissionAgreement() {
            return isShowPermissionAgreement;
        }

        public boolean isShowPrivacy() {
            return isShowPrivacy;
        }

        public boolean isShowUserProtocol() {
            return isShowUserProtocol;
        }

        public void setEmulatorRegisterWay(int emulatorRegisterWay) {
            this.emulatorRegisterWay = emulatorRegisterWay;
        }

        public void setOneKeyAppId(String oneKeyAppId) {
            this.oneKeyAppId = oneKeyAppId;
        }

        /**
         * The setters for the is-prefixed fields drop that prefix while the getters keep it.
         * Bean-style property names therefore come out as reShowPrivacy, showPrivacy and so on,
         * while the field names keep the is prefix.
         */
        public void setReShowPrivacy(boolean reShowPrivacy) {
            isReShowPrivacy = reShowPrivacy;
        }

        public void setRegisterWay(int registerWay) {
            this.registerWay = registerWay;
        }

        public void setShowAgreementConfirm(boolean showAgreementConfirm) {
            isShowAgreementConfirm = showAgreementConfirm;
        }

        public void setShowOneKeyLogin(boolean showOneKeyLogin) {
            isShowOneKeyLogin = showOneKeyLogin;
        }

        public void setShowPermissionAgreement(boolean showPermissionAgreement) {
            isShowPermissionAgreement = showPermissionAgreement;
        }

        public void setShowPrivacy(boolean showPrivacy) {
            isShowPrivacy = showPrivacy;
        }

        public void setShowUserProtocol(boolean showUserProtocol) {
            isShowUserProtocol = showUserProtocol;
        }

        public void setWhetherUseXinchenPay(boolean whetherUseXinchenPay) {
            this.whetherUseXinchenPay = whetherUseXinchenPay;
        }

        /**
         * Prints only four display flags and oneKeyAppId. isShowAgreementConfirm,
         * isShowPermissionAgreement, registerWay, emulatorRegisterWay and whetherUseXinchenPay do
         * not appear, so a logged SwitchInfo cannot be used to read those five.
         */
        @Override
        public String toString() {
            return "SwitchInfo{" +
                    "isShowOneKeyLogin=" + isShowOneKeyLogin +
                    ", isShowPrivacy=" + isShowPrivacy +
                    ", isShowUserProtocol=" + isShowUserProtocol +
                    ", isReShowPrivacy=" + isReShowPrivacy +
                    ", oneKeyAppId='" + oneKeyAppId + '\'' +
                    '}';
        }
    }

    /**
     * Holds twelve link strings. Each starts as "", so a link that was never set reads as empty
     * text, and a getter returns null only after its setter was given null.
     */
    public static class UrlInfo {
        /**
         * 注册页面
         */
        private String registerUrl = "";
        /**
         * 服务条款链接
         */
        private String privacyTemplateUrl = "";
        /**
         * 隐私协议链接
         */
        private String privacyUrl = "";
        /**
         * 权限申请说明链接
         */
        private String permissionAgreementUrl = "";
        /**
         * 用户注销链接
         */
        private String deleteAgreementUrl = "";
        /**
         * 橙支付链接
         */
        private String payUrl = "";
        /**
         * 防沉迷客服链接
         */
        private String certificationCustomerUrl = "";
        /**
         * 优惠券说明链接
         */
        private String couponDescUrl = "";
        /**
         * 游戏公告链接
         */
        private String noticeUrl = "";
        /**
         * 优惠券公告链接
         */
        private String couponNoticeUrl = "";
        /**
         * 服务协议确认的链接
         */
        private String agreementConfirmUrl = "";
        /**
         * 服务协议更新说明链接
         */
        private String agreementUpdateUrl = "";

        /**
         * agreementConfirmUrl and agreementUpdateUrl are plain strings like the rest. No code here
         * ties them to SwitchInfo.isShowAgreementConfirm, so whoever fills both keeps the switch
         * and the links in step.
         */
        public String getAgreementConfirmUrl() {
            return agreementConfirmUrl;
        }

        public String getAgreementUpdateUrl() {
            return agreementUpdateUrl;
        }

        public String getCertificationCustomerUrl() {
            return certificationCustomerUrl;
        }

        public String getCouponDescUrl() {
            return couponDescUrl;
        }

        public String getCouponNoticeUrl() {
            return couponNoticeUrl;
        }

        public String getDeleteAgreementUrl() {
            return deleteAgreementUrl;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getPermissionAgreementUrl() {
            return permissionAgreementUrl;
        }

        public String getPrivacyTemplateUrl() {
            return privacyTemplateUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getRegisterUrl() {
            return registerUrl;
        }

        public void setAgreementConfirmUrl(String agreementConfirmUrl) {
            this.agreementConfirmUrl = agreementConfirmUrl;
        }

        public void setAgreementUpdateUrl(String agreementUpdateUrl) {
            this.agreementUpdateUrl = agreementUpdateUrl;
        }

        public void setCertificationCustomerUrl(String certificationCustomerUrl) {
            this.certificationCustomerUrl = certificationCustomerUrl;
        }

        public void setCouponDescUrl(String couponDescUrl) {
            this.couponDescUrl = couponDescUrl;
        }

        public void setCouponNoticeUrl(String couponNoticeUrl) {
            this.couponNoticeUrl = couponNoticeUrl;
        }

        public void setDeleteAgreementUrl(String deleteAgreementUrl) {
            this.deleteAgreementUrl = deleteAgreementUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setPermissionAgreementUrl(String permissionAgreementUrl) {
            this.permissionAgreementUrl = permissionAgreementUrl;
        }

        public void setPrivacyTemplateUrl(String privacyTemplateUrl) {
            this.privacyTemplateUrl = privacyTemplateUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
        }

        /**
         * Lists ten of the twelve links in field order. agreementConfirmUrl and agreementUpdateUrl
         * are left out, so the output shows nothing for them even when they are set.
         */
        @Override
        public String toString() {
            return "UrlInfo{" +
                    "registerUrl='" + registerUrl + '\'' +
                    ", privacyTemplateUrl='" + privacyTemplateUrl + '\'' +
                    ", privacyUrl='" + privacyUrl + '\'' +
                    ", permissionAgreementUrl='" + permissionAgreementUrl + '\'' +
                    ", deleteAgreementUrl='" + deleteAgreementUrl + '\'' +
                    ", payUrl='" + payUrl + '\'' +
                    ", certificationCustomerUrl='" + certificationCustomerUrl + '\'' +
                    ", couponDescUrl='" + couponDescUrl + '\'' +
                    ", noticeUrl='" + noticeUrl + '\'' +
                    ", couponNoticeUrl='" + couponNoticeUrl + '\'' +
                    '}';
        }
    }

    /**
     * Holds the two numbers for polling an order's delivery: how many queries to make and the gap
     * between them. Both start at 0, and nothing here checks sign or range or fixes the unit of
     * the gap; the reader of these values decides both. For example, a holder set to times 5 and
     * interval 3 just returns 5 and 3, with no product or total computed here.
     */
    public static class PayConfigInfo {
        /**
         * 查询发货次数
         */
        private int orderPollingTimes;
        /**
         * 查询发货时间间隔
         */
        private int orderPollingInterval;

        public int getOrderPollingInterval() {
            return orderPollingInterval;
        }

        public int getOrderPollingTimes() {
            return orderPollingTimes;
        }

        public void setOrderPollingInterval(int orderPollingInterval) {
            this.orderPollingInterval = orderPollingInterval;
        }

        public void setOrderPollingTimes(int orderPollingTimes) {
            this.orderPollingTimes = orderPollingTimes;
        }

        @Override
        public String toString() {
            // Prints both values, times first. With nothing set it gives
            // PayConfigInfo{orderPollingTimes=0, orderPollingInterval=0}.
            return "PayConfigInfo{" +
                    "orderPollingTimes=" + orderPollingTimes +
                    ", orderPollingInterval=" + orderPollingInterval +
                    '}';
        }
    }

    /**
     * Holds the login tip: a count, a show flag and the tip text. showLoginTips starts false and
     * loginTipsContent starts "", so a holder left unset reads as off with empty text.
     */
    public static class TipsInfo {
        /**
         * 登录游戏的累计次数
         */
        private int loginTimes;
        /**
         * 是否显示登录提示框
         */
        private boolean showLoginTips = false;
        /**
         * 登录提示文案
         */
        private String loginTipsContent = "";

        /**
         * loginTimes is stored as given and nothing here increments it. To keep a running count,
         * the caller must read it, change it and set it back.
         */
        public int getLoginTimes() {
            return loginTimes;
        }

        public String getLoginTipsContent() {
            return loginTipsContent;
        }

        public boolean isShowLoginTips() {
            return showLoginTips;
        }

        public void setLoginTimes(int loginTimes) {
            this.loginTimes = loginTimes;
        }

        public void setLoginTipsContent(String loginTipsContent) {
            this.loginTipsContent = loginTipsContent;
        }

        public void setShowLoginTips(boolean showLoginTips) {
            this.showLoginTips = showLoginTips;
        }

        @Override
        public String toString() {
            // Prints all three values in a different order from the fields: showLoginTips first,
            // then loginTimes, then loginTipsContent.
            return "TipsInfo{" +
                    "showLoginTips=" + showLoginTips +
                    ", loginTimes=" + loginTimes +
                    ", loginTipsContent='" + loginTipsContent + '\'' +
                    '}';
        }
    }

    /**
     * Holds apk update data. isUpdate and isForceUpdate are separate flags with nothing tying them
     * together, so a holder can read isForceUpdate true with isUpdate false, and the reader
     * decides which one wins. packageSize is a String, not a number, so its text and unit stay
     * exactly as given.
     */
    public static class UpdateApkInfo {
        /**
         * 是否更新
         */
        private boolean isUpdate = false;
        /**
         * 是否强制更新
         */
        private boolean isForceUpdate = false;
        /**
         * 更新包的URL
         */
        private String packageUrl = "";
        /**
         * 更新包大小
         */
        private String packageSize = "";

        public String getPackageSize() {
            return packageSize;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public boolean isForceUpdate() {
            return isForceUpdate;
        }

        public boolean isUpdate() {
            return isUpdate;
        }

        /**
         * As in SwitchInfo, the setters drop the is prefix (setForceUpdate, setUpdate) while the
         * getters keep it.
         */
        public void setForceUpdate(boolean forceUpdate) {
            isForceUpdate = forceUpdate;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        @Override
        public String toString() {
            // Prints all four values in field order.
            return "UpdateApkInfo{" +
                    "isUpdate=" + isUpdate +
                    ", isForceUpdate=" + isForceUpdate +
                    ", packageUrl='" + packageUrl + '\'' +
                    ", packageSize='" + packageSize + '\'' +
                    '}';
        }
    }

    /**
     * Holds four upload switches, each false until set. They are read through whetherX() methods
     * rather than isX() or getX(), so tools that find properties by JavaBeans naming see these
     * four as write-only; code that reads the fields directly is not affected. There is no
     * toString, so printing one gives Object's class-name-and-hash form.
     */
    public static class LogSwitchInfo {
        /**
         * 是否发送心跳数据
         */
        private boolean whetherSendHeartbeat = false;
        /**
         * 是否发送角色信息
         */
        private boolean whetherSendRoleInfo = false;
        /**
         * 是否发送用户行为数据
         */
        private boolean whetherSendUserEvent = false;
        /**
         * 是否发送日志内容
         */
        private boolean whetherSendAppLog = false;

        public void setWhetherSendAppLog(boolean whetherSendAppLog) {
            this.whetherSendAppLog = whetherSendAppLog;
        }
        public void setWhetherSendHeartbeat(boolean whetherSendHeartbeat) {
            this.whetherSendHeartbeat = whetherSendHeartbeat;
        }

        public void setWhetherSendRoleInfo(boolean whetherSendRoleInfo) {
            this.whetherSendRoleInfo = whetherSendRoleInfo;
        }

        public void setWhetherSendUserEvent(boolean whetherSendUserEvent) {
            this.whetherSendUserEvent = whetherSendUserEvent;
        }

        public boolean whetherSendAppLog() {
            return whetherSendAppLog;
        }
        public boolean whetherSendHeartbeat() {
            return whetherSendHeartbeat;
        }

        public boolean whetherSendRoleInfo() {
            return whetherSendRoleInfo;
        }

        public boolean whetherSendUserEvent() {
            return whetherSendUserEvent;
        }
    }

    /**
     * Holds reporting settings. whetherUseSdkReport is the only boolean in ConfigInfo that starts
     * true, so it reads as on until it is set false. yybId and yybSecret start as "", and the
     * three deductions and yybDiscount start at 0; nothing here bounds them or says whether they
     * are percents, counts or amounts. Like LogSwitchInfo, it reads its flag through
     * whetherUseSdkReport() and has no toString.
     */
    public static class SDKStatisticsInfo {
        /**
         * 是否使用sdk上报归因
         */
        private boolean whetherUseSdkReport = true;
        /**
         * 应用宝上报归因需要
         */
        private String yybId = "";
        /**
         * 应用宝上报归因需要
         */
        private String yybSecret = "";
        /**
         * 激活上报抵扣
         */
        private int activeReportDeduction;
        /**
         * 注册上报抵扣
         */
        private int registerReportDeduction;
        /**
         * 充值上报抵扣
         */
        private int payReportDeduction;
        /**
         * 应用宝折扣
         */
        private int yybDiscount;

        /**
         * The three deduction values are independent ints, and no sum or cross-check is made here.
         * For example, 10, 20 and 30 are stored and returned as those three numbers.
         */
        public int getActiveReportDeduction() {
            return activeReportDeduction;
        }

        public int getPayReportDeduction() {
            return payReportDeduction;
        }

        public int getRegisterReportDeduction() {
            return registerReportDeduction;
        }

        public int getYybDiscount() {
            return yybDiscount;
        }

        public String getYybId() {
            return yybId;
        }

        public String getYybSecret() {
            return yybSecret;
        }

        public void setActiveReportDeduction(int activeReportDeduction) {
            this.activeReportDeduction = activeReportDeduction;
        }

        public void setPayReportDeduction(int payReportDeduction) {
            this.payReportDeduction = payReportDeduction;
        }

        public void setRegisterReportDeduction(int registerReportDeduction) {
            this.registerReportDeduction = registerReportDeduction;
        }

        public void setWhetherUseSdkReport(boolean whetherUseSdkReport) {
            this.whetherUseSdkReport = whetherUseSdkReport;
        }

        public void setYybDiscount(int yybDiscount) {
            this.yybDiscount = yybDiscount;
        }

        public void setYybId(String yybId) {
            this.yybId = yybId;
        }

        public void setYybSecret(String yybSecret) {
            this.yybSecret = yybSecret;
        }

        public boolean whetherUseSdkReport() {
            return whetherUseSdkReport;
        }
    }

    /**
     * Holds one int, 0 until set. No unit or lower bound is enforced, so a negative interval is
     * stored as given.
     */
    public static class InitParamInfo {
        /**
         * 权限申请间隔
         */
        private int permissionRequestInterval;

        public int getPermissionRequestInterval() {
            return permissionRequestInterval;
        }

        public void setPermissionRequestInterval(int permissionRequestInterval) {
            this.permissionRequestInterval = permissionRequestInterval;
        }

        @Override
        public String toString() {
            return "InitParamInfo{" +
                    "permissionRequestInterval=" + permissionRequestInterval +
                    '}';
        }
    }

    /**
     * Holds one text field that reads "" until set, and has no toString.
     */
    public static class DeleteTipsInfo {
        /**
         * 用户注销的提示文案
         */
        private String deleteTipsContent = "";

        public String getDeleteTipsContent() {
            return deleteTipsContent;
        }

        public void setDeleteTipsContent(String deleteTipsContent) {
            this.deleteTipsContent = deleteTipsContent;
        }
    }

    /**
     * Holds six weixin account strings, each "" until set. weixinTemplateTd keeps the same
     * spelling in its getter and setter, so renaming it means changing all three together.
     */
    public static class WeixinParamInfo {
        /**
         * 公众号头像url
         */
        private String weixinAccountIconUrl = "";
        /**
         * 公众号名称
         */
        private String weixinAccountName = "";
        /**
         * 公众号描述
         */
        private String weixinAccountDesc = "";
        /**
         * 公众号appId
         */
        private String weixinAppId = "";
        /**
         * 订阅消息场景值
         */
        private String weixinSubscribeMessageScene = "";
        /**
         * 订阅消息模板id
         */
        private String weixinTemplateTd = "";

        public String getWeixinAccountDesc() {
            return weixinAccountDesc;
        }

        public String getWeixinAccountIconUrl() {
            return weixinAccountIconUrl;
        }

        public String getWeixinAccountName() {
            return weixinAccountName;
        }

        public String getWeixinAppId() {
            return weixinAppId;
        }

        public String getWeixinSubscribeMessageScene() {
            return weixinSubscribeMessageScene;
        }

        public String getWeixinTemplateTd() {
            return weixinTemplateTd;
        }

        public void setWeixinAccountDesc(String weixinAccountDesc) {
            this.weixinAccountDesc = weixinAccountDesc;
        }

        public void setWeixinAccountIconUrl(String weixinAccountIconUrl) {
            this.weixinAccountIconUrl = weixinAccountIconUrl;
        }

        public void setWeixinAccountName(String weixinAccountName) {
            this.weixinAccountName = weixinAccountName;
        }

        public void setWeixinAppId(String weixinAppId) {
            this.weixinAppId = weixinAppId;
        }

        public void setWeixinSubscribeMessageScene(String weixinSubscribeMessageScene) {
            this.weixinSubscribeMessageScene = weixinSubscribeMessageScene;
        }

        public void setWeixinTemplateTd(String weixinTemplateTd) {
            this.weixinTemplateTd = weixinTemplateTd;
        }

        /**
         * Prints all six values in field order.
         */
        @Override
        public String toString() {
            return "WeixinParamInfo{" +
                    "weixinAccountIconUrl='" + weixinAccountIconUrl + '\'' +
                    ", weixinAccountName='" + weixinAccountName + '\'' +
                    ", weixinAccountDesc='" + weixinAccountDesc + '\'' +
                    ", weixinAppId='" + weixinAppId + '\'' +
                    ", weixinSubscribeMessageScene='" + weixinSubscribeMessageScene + '\'' +
                    ", weixinTemplateTd='" + weixinTemplateTd + '\'' +
                    '}';
        }
    }

    /**
     * Holds eight umeng-prefixed strings, each "" until set. They are one app key, then an id and
     * secret pair for each of the WeiXin, QQ and Sina groups, and one auth callback url for the
     * Sina group only.
     */
    public static class ShareParamInfo {
        /**
         * 友盟分享参数
         */
        private String umengAppKey = "";
        private String umengWeiXinAppId = "";
        private String umengWeiXinAppSecret = "";
        private String umengQQAppId = "";
        private String umengQQAppSecret = "";
        private String umengSinaAppId = "";
        private String umengSinaAppSecret = "";
        /**
         * Only the Sina group has a callback url field; the WeiXin and QQ groups have an id and a
         * secret and nothing more.
         */
        private String umengSinaAuthCallbackUrl = "";

        public String getUmengAppKey() {
            return umengAppKey;
        }

        public String getUmengQQAppId() {
            return umengQQAppId;
        }

        public String getUmengQQAppSecret() {
            return umengQQAppSecret;
        }

        public String getUmengSinaAppId() {
            return umengSinaAppId;
        }

        public String getUmengSinaAppSecret() {
            return umengSinaAppSecret;
        }

        public String getUmengSinaAuthCallbackUrl() {
            return umengSinaAuthCallbackUrl;
        }

        public String getUmengWeiXinAppId() {
            return umengWeiXinAppId;
        }

        public String getUmengWeiXinAppSecret() {
            return umengWeiXinAppSecret;
        }

        public void setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
        }

        public void setUmengQQAppId(String umengQQAppId) {
            this.umengQQAppId = umengQQAppId;
        }

        public void setUmengQQAppSecret(String umengQQAppSecret) {
            this.umengQQAppSecret = umengQQAppSecret;
        }

        public void setUmengSinaAppId(String umengSinaAppId) {
            this.umengSinaAppId = umengSinaAppId;
        }

        public void setUmengSinaAppSecret(String umengSinaAppSecret) {
            this.umengSinaAppSecret = umengSinaAppSecret;
        }

        public void setUmengSinaAuthCallbackUrl(String umengSinaAuthCallbackUrl) {
            this.umengSinaAuthCallbackUrl = umengSinaAuthCallbackUrl;
        }

        public void setUmengWeiXinAppId(String umengWeiXinAppId) {
            this.umengWeiXinAppId = umengWeiXinAppId;
        }

        public void setUmengWeiXinAppSecret(String umengWeiXinAppSecret) {
            this.umengWeiXinAppSecret = umengWeiXinAppSecret;
        }

        @Override
        public String toString() {
            // Prints all eight values in field order.
            return "ShareParamInfo{" +
                    "umengAppKey='" + umengAppKey + '\'' +
                    ", umengWeiXinAppId='" + umengWeiXinAppId + '\'' +
                    ", umengWeiXinAppSecret='" + umengWeiXinAppSecret + '\'' +
                    ", umengQQAppId='" + umengQQAppId + '\'' +
                    ", umengQQAppSecret='" + umengQQAppSecret + '\'' +
                    ", umengSinaAppId='" + umengSinaAppId + '\'' +
                    ", umengSinaAppSecret='" + umengSinaAppSecret + '\'' +
                    ", umengSinaAuthCallbackUrl='" + umengSinaAuthCallbackUrl + '\'' +
                    '}';
        }
    }
}
