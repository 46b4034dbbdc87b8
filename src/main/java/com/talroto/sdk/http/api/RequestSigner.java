/*
 * Builds and signs request parameters for the SDK's HTTP calls and parses the JSON envelope the
 * server sends back. addCommonParams fills a caller's map with timestamp, app, device and screen
 * fields, then runs computeSign over every entry and stores the result under sign, so signing has
 * to come last. joinParams turns a signed map into a URL-encoded query, which buildUserInfoUrl and
 * buildPayUrl append to a page URL. parseResponse reads code, msg and data from a response body.
 */
package com.talroto.sdk.http.api;

import android.content.Context;
import android.os.Build;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.CryptoUtil;
import com.talroto.sdk.msdk.utils.DeviceIdUtils;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.NetworkUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;
import com.talroto.sdk.msdk.utils.app.DeviceInfo2;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {

    /**
     * Missing or JSON-null fields become 0 or an empty string. A body that is not a JSON object,
     * or a code that is not numeric, throws JSONException here, and the method then returns null,
     * so callers must check for it.
     */
    public static ApiResponse parseResponse(String content) {
        ApiResponse response = null;
        try {
            JSONObject respObj = new JSONObject(content);

            int code = respObj.isNull("code") ? 0 : respObj.getInt("code");
            String msg = respObj.isNull("msg") ? "" : respObj.getString("msg");
            String data = respObj.isNull("data") ? "" : respObj.getString("data");
            response = new ApiResponse(code, msg, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * Appends with & when baseUrl already has a query and with ? otherwise, so "page?x=1" becomes
     * "page?x=1&access_token=...". Pairs come in HashMap order, not the sorted order used for
     * signing.
     */
    public static String buildUserInfoUrl(Context context, String baseUrl) throws IOException {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", LoginDataConfig.getLoginToken(context));
        String requestParams = joinParams(addCommonParams(context, params));
        if (baseUrl.contains("?")) {
            url = baseUrl + "&" + requestParams;
        } else {
            url = baseUrl + "?" + requestParams;
        }
        LogUtil.w("用户信息页面请求参数----->" + baseUrl);
        return url;
    }

    /**
     * Joins the same way as buildUserInfoUrl. Numbers become strings through "" +, so a zero
     * amount is sent as "0". A null text field ends up as the literal "null", both in the sign and
     * in the query.
     */
    public static String buildPayUrl(Context context, String baseUrl, MPayInfo dmPayInfo) throws IOException {
        String url;
        HashMap<String, String> params = new HashMap<>();

        params.put("order_amt", "" + dmPayInfo.getDmoney());
        params.put("m_order_no", dmPayInfo.getMoid());
        params.put("product_name", dmPayInfo.getProductName());
        params.put("ext", dmPayInfo.getExt());

        params.put("product_id", "" + dmPayInfo.getProductId());
        params.put("product_amount", "" + dmPayInfo.getProductNum());
        params.put("product_desc", dmPayInfo.getProductDesc());

        params.put("access_token", LoginDataConfig.getLoginToken(context));

        String requestParams = joinParams(addCommonParams(context, params));
        if (baseUrl.contains("?")) {
            url = baseUrl + "&" + requestParams;
        } else {
            url = baseUrl + "?" + requestParams;
        }
        LogUtil.w("支付页面请求参数----->" + baseUrl);
        return url;
    }


    /**
     * Returns null for a null map. Keys are written raw and only values are URL-encoded as UTF-8;
     * the loop leaves a trailing &, which lastIndexOf and substring cut off. An empty map gives
     * lastIndexOf -1, and substring then throws StringIndexOutOfBoundsException; maps from
     * addCommonParams always hold entries.
     */
    public static String joinParams(HashMap<String, String> params) throws IOException {
        String paramsString = null;
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                String key = p.getKey();
                String value = p.getValue();
                builder.append(key + "=" + URLEncoder.encode(String.valueOf(value), "utf-8") + "&");
            }
            paramsString = builder.toString();
            int lastIndex = paramsString.lastIndexOf("&");
            paramsString = paramsString.substring(0, lastIndex);
        }
        return paramsString;
    }


    // 按键排序拼接非空参数，末尾追加签名密钥后取 MD5
    public static String computeSign(HashMap<String, String> params, Context context) throws IOException {
        // TreeMap sorts keys in plain String order, and the server must sort the same way for the
        // sign to match. For example, app_ver sorts before appid because '_' (0x5F) is lower than
        // 'i' (0x69).
        Set<Map.Entry<String, String>> parameters = new TreeMap<String, String>(params).entrySet();
        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> param : parameters) {
            String value = param.getValue();
            // Empty values are left out of the base string, so the many fields addCommonParams
            // sets to "" are sent but not signed. A null value is not equal to "", so
            // StringBuilder writes it as "null".
            if (!"".equals(value)) {
                switch (param.getKey()) {
                    // These two values are stored URL-encoded in the map (verifyLoginData encodes
                    // cch_login_data). They are decoded here so the signature covers the raw text,
                    // while the map keeps the encoded form.
                    case "receipt_sign":
                    case "cch_login_data":
                        value = URLDecoder.decode(param.getValue(), "utf-8");
                        break;
                    default:
                        value = param.getValue();
                }
                basestring.append(param.getKey()).append("=").append(value).append("&");
            }
        }
        // The key goes after the last &, as in "a=1&b=2&KEY". It never enters the map, so it is
        // not sent.
        basestring.append(CryptoUtil.getSignKey(context));
        byte[] bytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bytes = md.digest(basestring.toString().getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
            throw new IOException(gse);
        }
        StringBuilder sign = new StringBuilder();
        // Each byte is masked with 0xFF so it does not sign-extend, then padded to two digits, so
        // 0x0A becomes "0a". The result is always 32 lowercase hex characters.
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex);
        }
        return sign.toString();
    }


    /**
     * Unlike joinParams, values are not encoded and the trailing & is kept. Pairs follow the map's
     * own iteration order.
     */
    public static String toQueryString(Map<String, String> params) {
        Set<Map.Entry<String, String>> parameters = params.entrySet();
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> param : parameters) {
            queryString.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }
        return queryString.toString();
    }

    /**
     * Changes and returns the very map passed in, so a caller entry with any of these keys is
     * overwritten. tm is in Unix seconds: 1234567890123 ms becomes "1234567890". Any field put
     * into the map after this call is not covered by the sign.
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) throws IOException {
        params.put("tm", "" + System.currentTimeMillis() / 1000L);
        params.put("appid", SDKDataConfig.getAppID(context));
        params.put("cchid", SDKDataConfig.getCCHID(context));

        params.put("mdid", DeviceIdUtils.getMdid(context));
        params.put("dev_id", new CryptoUtil(context).getDeviceId());

        //sdk版本
        params.put("sdk_ver", "1.0.0");
        //app版本
        params.put("app_ver", AppUtils.getVersionName(context));
        params.put("app_verno", "" + AppUtils.getVersionCode(context));

        params.put("pkg_name", context.getPackageName());
        String oaid = SDKDataConfig.getOAID(context);
        params.put("oaid", oaid);

        params.put("app_dev", AppUtils.getAppDeviceId(context));
        params.put("dev_brand", DeviceInfo2.getBrand());
        params.put("dev_model", DeviceInfo2.getModel());

        params.put("net", NetworkUtils.getNetworkType(context));
        params.put("os", "android");
        params.put("os_ver", "" + Build.VERSION.SDK_INT);

        // getScreenSize is called twice, once for the width (x) and once for the height (y).
        params.put("wpi", "" + DeviceInfo2.getScreenSize(context).x);
        params.put("hpi", "" + DeviceInfo2.getScreenSize(context).y);

        params.put("az_imei", SDKDataConfig.getDeviceIMEI(context));

        params.put("mac", SDKDataConfig.getDeviceMac(context));

        // These four keys are always empty, so computeSign skips them: they are sent but never
        // signed.
        params.put("az_advid", "");
        params.put("az_id", "");

        params.put("ios_idfa", "");
        params.put("ios_idfv", "");

        //user_agent
        params.put("user_agent", SDKDataConfig.getUA(context));

        String sign = computeSign(params, context);
        params.put("sign", sign);
        return params;
    }

}
