/*
 * Bridge object exposed to the payment page's JavaScript. getOrderInfo gives the page the session
 * data stored in PayPlugin. postMessage with action 3 forwards a request to the server and hands
 * the reply back to a named page callback. notifyPayResult looks the order up on the server and,
 * depending on the pay type, either passes a URL back to the page or opens one through
 * PayUtil.wechatPay. A successful lookup sets isPayFinish, which PayPlugin.onResume reads and
 * clears.
 */
package com.velvonex.plugin.pay.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayDialog;
import com.velvonex.plugin.pay.ui.PayUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsImpl extends BaseJsImpl {
    /**
     * Static and shared with PayPlugin: it is set here after any lookup with a non-zero status and
     * reset by PayPlugin.onResume.
     */
    public static boolean isPayFinish = false;

    public PayJsImpl(Context context, PayWebView payWebView, int loadType) {
        super(context, payWebView, loadType);
    }

    private void sendRequest(final String url, JSONObject body, final String callbackName, final int close) {
        // The JSON body is flattened into a TreeMap, so parameters are sent sorted by key with
        // every value as a string. For example, body {"b":1,"a":"x"} becomes a="x", b="1". A null
        // body sends an empty map.
        Iterator<String> keys = body != null ? body.keys() : null;
        TreeMap<String, Object> params = new TreeMap<>();
        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            String value = body.optString(key);
            params.put(key, value);
        }
        // The path sent by the page is appended to RequestUrl.BASE_URL.
        HttpHelper.postRequest(mContext, RequestUrl.BASE_URL + url, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(final ResponseResult<JSONObject> responseResult) {
                Log.s(url + " responseResult:" + responseResult.toString());
                // A status code of 0 counts as failure. The message is toasted and the page is
                // closed on the UI thread, which requires mContext to be an Activity for the cast.
                if (responseResult.getStatusCode() == 0) {
                    Log.e(url + "接口出错");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance(mContext).showLongToast(responseResult.getMessage());
                            callExit();
                        }
                    });
                } else if (responseResult.hasUrl()) {
                    // A reply for which hasUrl is true closes the page instead of being passed
                    // back.
                    callExit();
                } else {
                    // Otherwise the whole response, as its toString text, goes to the JavaScript
                    // function named by callbackName.
                    onCallback(callbackName, responseResult.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public String getOrderInfo() {
        Log.d("getOrderInfo was called");
        JsonObject order = new JsonObject();
        order.addProperty("access_token", PayPlugin.getInstance().getUser().getAccessToken());
        order.addProperty("out_number", PayPlugin.getInstance().getOrder().getCpOrderId());
        order.addProperty("total", Integer.valueOf(PayPlugin.getInstance().getOrder().getMoney()));
        order.addProperty("server_id", PayPlugin.getInstance().getRole().getServerId());
        order.addProperty("server_name", PayPlugin.getInstance().getRole().getServerName());
        order.addProperty("role_id", PayPlugin.getInstance().getRole().getRoleId());
        order.addProperty("role_name", PayPlugin.getInstance().getRole().getRoleName());
        order.addProperty("level", Integer.valueOf(PayPlugin.getInstance().getRole().getRoleLevel()));
        order.addProperty("vip_level", Integer.valueOf(PayPlugin.getInstance().getRole().getVipLevel()));
        order.addProperty("product_id", PayPlugin.getInstance().getOrder().getProductId());
        order.addProperty("product_name", PayPlugin.getInstance().getOrder().getProductName());
        order.addProperty("notify", PayPlugin.getInstance().getOrder().getNotifyUrl());
        order.addProperty("extend", PayPlugin.getInstance().getOrder().getPayExtraData());
        Log.s("orderJson:" + order.toString());
        return order.toString();
    }


    @Override
    @JavascriptInterface
    public void postMessage(final String actionData) {
        Log.s("actionData:" + actionData);
        try {
            // Expects input such as
            // {"action":3,"data":{"uri":...,"body":{...},"callback":"cb","close":0}}. Without a
            // "data" object nothing happens, and a missing action reads as 0, which the switch
            // ignores.
            JSONObject jsonObjectActionData = new JSONObject(actionData);
            JSONObject data = jsonObjectActionData.optJSONObject("data");
            if (data == null) {
                return;
            }
            int action = jsonObjectActionData.optInt("action");
            // action 3: forward a request to the server
            switch (action) {
                // Only action 3 is handled; any other value falls to default and is dropped.
                case 3:
                    sendRequest(data.optString("uri"), data.optJSONObject("body"),
                            data.optString("callback"), data.optInt("close"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void notifyPayResult(String data) {
        Log.s("notifyPayResult:" + data);
        JSONObject orderInfo = null;
        try {
            // Malformed JSON is printed by the catch below, and no lookup is made.
            orderInfo = new JSONObject(data);
            String accessToken = PayPlugin.getInstance().getUser().getAccessToken();
            // A missing "type" reads as 0, which matches neither pay type, so a successful lookup
            // then only sets isPayFinish.
            int payType = orderInfo.optInt("type");
            final String velvonexOrderId = orderInfo.optString("number");
            HttpHelperUtils.getOrder(mContext, accessToken, payType, velvonexOrderId, 1, new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> result) {
                    // Status 0 means the lookup failed: only the server message is toasted, and
                    // isPayFinish stays unchanged.
                    if (result.getStatusCode() == 0) {
                        ToastUtil.getInstance(mContext).showShortToast(result.getMessage());
                    } else {
                        if (payType == PayDialog.ALIPAY) {
                            PayPlugin.getInstance().getPayListener().onPaySuccess(velvonexOrderId);
                            // The "next" value is wrapped in double quotes so it reaches the page
                            // callback as a quoted string.
                            onCallback("getAliPayUrl", "\"" + result.getData().optString("next") + "\"");
                        } else if (payType == PayDialog.WECHAT) {
                            // Here "next" is the URL that PayUtil opens with an ACTION_VIEW
                            // intent, and the order id is forwarded so wechatPay can report it to
                            // the listener.
                            PayUtil.getInstance().wechatPay(mContext, result.getData().optString("next"), velvonexOrderId);
                        }
                        // Set after any successful lookup, whatever the type.
                        isPayFinish = true;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
