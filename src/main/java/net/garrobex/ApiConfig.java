/*
 * Holds the server addresses as mutable static strings, plus a table from action names to endpoint
 * paths. The full init and notice URLs are built from baseUrl when the class initializes, so they
 * move to the other server only because enableAltServer rebuilds them. The per-action path fields
 * start empty, and callers such as SdkApiClient read them directly.
 */
package net.garrobex;

import java.util.HashMap;

public class ApiConfig {

    // 默认生产环境
    public static String baseUrl = "https://api.primary.example";
  
    
    /**
     * Derived once from baseUrl, so changing baseUrl by itself leaves these pointing at the
     * earlier server.
     */
    public static String initUrl = baseUrl + "/v1/init";
    public static String noticeUrl = baseUrl + "/v1/notice";
    public static String devInitPath = "";
    public static String channelLoginPath = "";
    public static String orderCenterPath = "";
    public static String sdkRunlogPath = "";
    public static String roleInfoPath = "";
    public static String sdkErrlogPath = "";
    /**
     * Filled in the static block below. Each entry stores the string its path field held at that
     * moment, so assigning a path field later does not change its map entry.
     */
    public static HashMap<String, String> endpointsByAction = new HashMap<>();
    public static final String testGoodsUrl = "http://test.gamehelper." + baseUrl + "/mlTestGoods.php?cchid=";
    public static String sdkLogPath = "";
    public static String loginPath = "";
    public static String accountRegPath = "";
    public static String mobileRegPath = "";
    public static String mobileVcodePath = "";
    public static String createAccountPath = "";
    public static String certificatePath = "";
    public static String bindMobilePath = "";
    public static String findPwdPath = "";
    public static String payCenterPath = "";
    public static String payRefererPath = "";
    public static String userCenterPath = "";
    public static String giftsCenterPath = "";
    public static String serviceCenterPath = "";
    public static String moreInfoPath = "";
    public static String userAgreementPath = "";

    static {

        // 映射接口 action 到具体的 path 值
        endpointsByAction.put("dev_init", devInitPath);
        endpointsByAction.put("role_info", roleInfoPath);
        endpointsByAction.put("sdk_runlog", sdkRunlogPath);
        endpointsByAction.put("sdk_errlog", sdkErrlogPath);
        endpointsByAction.put("channel_login", channelLoginPath);
        endpointsByAction.put("order_center", orderCenterPath);
        endpointsByAction.put("login", loginPath);
        endpointsByAction.put("acount_reg", accountRegPath);
        endpointsByAction.put("mobile_reg", mobileRegPath);
        endpointsByAction.put("mobile_vcode", mobileVcodePath);
        endpointsByAction.put("create_account", createAccountPath);
        endpointsByAction.put("certificate", certificatePath);
        endpointsByAction.put("bind_mobile", bindMobilePath);
        endpointsByAction.put("find_pwd", findPwdPath);
        endpointsByAction.put("pay_center", payCenterPath);
        endpointsByAction.put("pay_referer", payRefererPath);
        endpointsByAction.put("user_center", userCenterPath);
        endpointsByAction.put("gifts_center", giftsCenterPath);
        endpointsByAction.put("service_center", serviceCenterPath);
        endpointsByAction.put("more_info", moreInfoPath);
        endpointsByAction.put("user_agreement", userAgreementPath);
        endpointsByAction.put("sdk_log", sdkLogPath);
    }

  
    public static void enableAltServer(boolean active) {
        // Passing false keeps the current server; this method never switches back to the primary
        // address.
        if (!active) {
            return;
        }
        // 切换到备用服务器
        baseUrl = "https://api.backup.example";


        // Rebuilt here because they were concatenated at class initialization; testGoodsUrl and
        // the path fields are not recomputed.
        initUrl = baseUrl + "/v1/init";
        noticeUrl = baseUrl + "/v1/notice";

    }
}
