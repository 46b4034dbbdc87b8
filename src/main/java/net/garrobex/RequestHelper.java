/*
 * Builds and signs request parameters and parses server replies. addCommonParams puts device, app
 * and channel fields and a timestamp in seconds into the caller's map. It then calls
 * computeSignature, which sorts the keys, joins the non-empty pairs, appends the secret key and
 * stores the lowercase hex MD5 as sign. The pay and user-info URL builders reuse that signing and
 * then turn the map into a URL-encoded query; parseResponse maps reply JSON to ResponseData, with
 * defaults for absent fields.
 */
package net.garrobex;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import app.device.DeviceInfo2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class RequestHelper {

  public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) throws IOException {

    String tm = System.currentTimeMillis() / 1000 + "";

    // The caller's map is changed in place and returned; any key it already holds with one of
    // these names is overwritten.
    params.put("tm", tm);
    params.put("appid", SDKDataConfig.getAppID(context));
    params.put("cchid", SDKDataConfig.getCCHID(context));
    params.put("mdid", SDKDataConfig.getMDID(context));
    params.put("dev_id", new SDKUtils(context).getDev());
    params.put("sdk_ver", "1.1.0");
    params.put("app_ver", AppUtils.getVersionName(context));
    params.put("app_verno", AppUtils.getVersionCode(context) + "");
    params.put("pkg_name", context.getPackageName());
    params.put("oaid", SDKDataConfig.getOAID(context));
    params.put("app_dev", AppUtils.getAppDeviceId(context));
    params.put("dev_brand", DeviceInfo2.getManufacturerOrEmpty());
    params.put("dev_model", DeviceInfo2.getModelOrEmpty());
    params.put("net", AppUtils.getNetType(context));
    params.put("os", "android");
    params.put("os_ver", Build.VERSION.SDK_INT + "");// 添加系统版本值
    params.put("wpi", DeviceInfo2.getScreenSize(context).x + "");// 屏幕宽度像素
    params.put("hpi", DeviceInfo2.getScreenSize(context).y + "");// 屏幕高度像素
    params.put("az_imei", SDKDataConfig.getDeviceIMEI(context));// 安卓设备 IMEI 号码
    params.put("mac", SDKDataConfig.getDeviceMac(context));// 设备的 MAC 地址
    // These constant empty values are still sent, but computeSignature skips them because it drops
    // empty values.
    params.put("az_advid", "");// 安卓设备广告 ID
    params.put("az_id", "");// 安卓设备 ID
    params.put("ios_idfa", "");// iOS 设备广告 ID
    params.put("ios_idfv", "");// iOS 设备 ID
    params.put("user_agent", SDKDataConfig.getUA(context));// 设备 UA
    // Signing must follow every other put so that all fields are covered. sign itself is added
    // afterwards, so it never enters its own base string, provided the incoming map had no sign
    // key.
    String sign = computeSignature(params, context);
    params.put("sign", sign);
    return params;
  }

  /**
   * A TreeMap fixes the key order regardless of HashMap iteration; a null key would make its
   * constructor throw NullPointerException. Example: {b=2, a=1, c=} gives a=1&b=2& and then the
   * secret key directly after the final &.
   */
  public static String computeSignature(HashMap<String, String> params, Context context) throws IOException {
    // 对参数按名称的字母升序排列
    Map<String, String> sortedMap = new TreeMap<>(params);
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> et : sortedMap.entrySet()) {
      // TextUtils.isEmpty is true for both null and "", so those pairs are left out of the
      // signature even though they are still sent.
      if (TextUtils.isEmpty(et.getValue())) {
        continue;
      }
      String origVal = "";
      switch (et.getKey()) {
        // Decoded so that the signature covers the raw text; channelLogin URL-encodes
        // cch_login_data before putting it.
        case "cch_login_data":
        case "receipt_sign":
          origVal = URLDecoder.decode(et.getValue(), "utf-8");
          break;
        default:
          origVal = et.getValue();
          break;
      }
      sb.append(et.getKey()).append("=").append(origVal).append("&");
    }
    LogUtil.w("basestring === " + sb);
    // 把key 追加到参数末尾
    sb.append(SDKUtils.getSecretKey(context));

    byte[] digest = null;
    try {
      // A missing algorithm is rethrown wrapped as IOException; an unsupported charset is already
      // an IOException and propagates as it is.
      MessageDigest md = MessageDigest.getInstance("MD5");
      digest = md.digest(sb.toString().getBytes("UTF-8"));
    } catch (GeneralSecurityException gse) {
      throw new IOException(gse);
    }

    StringBuilder s = new StringBuilder();
    for (int i = 0; i < digest.length; i++) {
      int num = digest[i] & 0xFF;
      String hex = Integer.toHexString(num);
      // Integer.toHexString drops leading zeros, so byte 0x0A gives "a". Padding it to "0a" keeps
      // the result at 32 hex characters.
      if (hex.length() == 1) {
        s.append("0");
      }
      s.append(hex);
    }
    return s.toString();
  }

  public static ResponseData parseResponse(String str) {
    int code = 0;
    String msg = "";
    String data = "";
    ResponseData result;
    try {
      JSONObject obj = new JSONObject(str);
      if (!obj.isNull("code")) {
        code = obj.getInt("code");
      }
      if (!obj.isNull("msg")) {
        msg = obj.getString("msg");
      }
      if (!obj.isNull("data")) {
        data = obj.getString("data");
      }
      result = new ResponseData(code, msg, data);
    } catch (JSONException e) {
      // Invalid JSON, or a code that getInt cannot read as a number, lands here; data is still ""
      // because it is the last field assigned.
      result = new ResponseData(-10010, "服务器出现了错误，请联系服务器开发人员！！", data);
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Joins pairs in the map's iteration order without encoding anything; an empty map gives ""
   * because there is no trailing & to strip.
   */
  public static String toQueryString(Map<String, String> queryParameter) {
    Set<Map.Entry<String, String>> set = queryParameter.entrySet();
    StringBuilder queryString = new StringBuilder();
    for (Map.Entry<String, String> entry : set) {
      queryString.append(entry.getKey()).append("=");
      queryString.append(entry.getValue()).append("&");
    }

    if (queryString.toString().endsWith("&")) {
      queryString.deleteCharAt(queryString.length() - 1);
    }

    return queryString.toString();
  }

  public static String buildPayUrl(Context context, String url, MPayInfo payInfo) throws IOException {
    HashMap<String, String> map = new HashMap<>();
    map.put("order_amt", payInfo.getDmoney() + "");
    map.put("m_order_no", payInfo.getMoid());
    map.put("product_name", payInfo.getProductName());
    map.put("ext", payInfo.getExt());
    map.put("product_id", payInfo.getProductId() + "");
    map.put("product_amount", payInfo.getProductNum() + "");
    map.put("product_desc", payInfo.getProductDesc());
    map.put("access_token", LoginDataConfig.getLoginToken(context));
    HashMap<String, String> params = addCommonParams(context, map);
    // The query carries URL-encoded values, while the signature above was computed on the raw
    // values.
    String query = mapToQueryString(params);

    StringBuilder builder = new StringBuilder();
    // A url that already contains ? gets &tm=... appended; one without gets ?tm=...
    if (url.contains("?")) {
      builder.append(url).append("&").append(query);
    } else {
      builder.append(url).append("?").append(query);
    }

    LogUtil.w("支付页面请求参数----->" + builder.toString());
    return builder.toString();
  }

  public static String buildUserInfoUrl(Context context, String url) throws IOException {
    HashMap<String, String> map = new HashMap<>();
    map.put("access_token", LoginDataConfig.getLoginToken(context));
    HashMap<String, String> params = addCommonParams(context, map);
    String query = mapToQueryString(params);
    StringBuilder sb = new StringBuilder();
    if (url.contains("?")) {
      sb.append(url).append("&").append(query);
    } else {
      sb.append(url).append("?").append(query);
    }
    LogUtil.w("用户信息页面请求参数----->" + sb.toString());
    return sb.toString();
  }

  /**
   * Returns null for a null map. It expects at least one entry: for an empty map lastIndexOf gives
   * -1 and substring(0, -1) throws StringIndexOutOfBoundsException. Only values are encoded; keys
   * go in as they are.
   */
  public static String mapToQueryString(HashMap<String, String> params) {
    String result = null;
    if (params != null) {
      StringBuilder sb = new StringBuilder();
      Set<Map.Entry<String, String>> set = params.entrySet();
      for (Map.Entry<String, String> entry : set) {
        sb.append(entry.getKey() + "=" + encodeQueryValue(entry.getValue()) + "&");
      }
      result = sb.toString();
      result = result.substring(0, result.lastIndexOf("&"));
    }
    return result;
  }

  private static String encodeQueryValue(String value) {
    // String.valueOf turns a null value into the text "null", which is then encoded and sent;
    // URLEncoder also writes spaces as +.
    String text = String.valueOf(value);
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return text;
    }
  }

}
