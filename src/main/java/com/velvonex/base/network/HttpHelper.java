/*
 * Posts a request through HttpRequest and turns the JSON reply into a ResponseResult that is
 * handed to the caller's HttpCallBack, with status 1 for success and 0 for failure. A reply with a
 * non-empty "popover" value can open BoxWebActivity instead. In that case the request and its
 * partial result are first stored in static fields, and the getters let the activity read them
 * back. The public alreadyHaveBoxUrl latch lets only one popover open while it stays true. A null
 * response or null content returns without calling the callback.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.webview.BoxWebActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class HttpHelper {

    /**
     * Static state written only by dealBoxUrl and read through the getters below; each call
     * overwrites the previous values, so only the latest popover request is kept.
     */
    private static ResponseResult<JSONObject> mResponseResult;
    private static HttpCallBack<JSONObject> mHttpCallBack;
    private static String mBoxUrl;
    private static String mUrl;
    private static TreeMap<String, Object> mTreeMap;
    private static String mResponseCode;
    /**
     * Set to true just before dealBoxUrl runs, so later popover replies skip the activity while it
     * stays true; nothing in this class sets it back to false.
     */
    public static boolean alreadyHaveBoxUrl = false;

    /**
     * Stores everything the activity needs before starting it, so the getters already return this
     * request when the activity reads them. FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * non-Activity context. httpCallBack is null on the 200 path, because that caller is answered
     * directly.
     */
    private static void dealBoxUrl(Context mContext, String boxUrl, String url, TreeMap<String, Object> treeMap, String responseCode, ResponseResult<JSONObject> responseResult, HttpCallBack<JSONObject> httpCallBack) {

        mResponseResult = responseResult;
        mHttpCallBack = httpCallBack;
        mBoxUrl = boxUrl;
        mUrl = url;
        mTreeMap = treeMap;
        mResponseCode = responseCode;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, BoxWebActivity.class);
        mContext.startActivity(intent);
    }

    public static String getResponseCode() {
        return mResponseCode;
    }

    public static ResponseResult<JSONObject> getResponseResult() {
        return mResponseResult;
    }

    public static HttpCallBack<JSONObject> getHttpCallBack() {
        return mHttpCallBack;
    }

    public static String getBoxUrl() {
        return mBoxUrl;
    }

    public static TreeMap<String, Object> getTreeMap() {
        return mTreeMap;
    }

    public static String getUrl() {
        return mUrl;
    }

    /**
     * lastResponseCode goes into the code header and responseCode into the validation header. A
     * fresh ResponseResult is built for each call and filled inside the callback.
     */
    public static void postRequest(final Context context, final String url, final TreeMap<String, Object> treeMap,
                                   String lastResponseCode, String responseCode, final HttpCallBack<JSONObject> httpCallBack) {

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();

        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl(url)
                .addParams(treeMap)
                .addCodeHeader(lastResponseCode)
                .addValidationHeader(responseCode)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess responseSuccess) {
                        if (responseSuccess == null) {
                            return;
                        }
                        JSONObject jo = responseSuccess.getResponseContent();
                        if (jo == null) {
                            return;
                        }

                        // optString returns "" when "popover" is missing, so hasUrl is true only
                        // for a non-empty value.
                        String boxUrl = jo.optString("popover");

                        if (!(boxUrl.isEmpty())) {
                            responseResult.setHasUrl(true);
                        } else {
                            responseResult.setHasUrl(false);
                        }
                        // Code 200 stores "data" (null if missing or not an object). It still
                        // calls onFinished right away, even when a popover is opened as well.
                        if (jo.optInt("code") == 200) { //正常返回逻辑

                            responseResult.setStatusCode(1);
                            JSONObject data = jo.optJSONObject("data");
                            responseResult.setData(data);
                            if (!(boxUrl.isEmpty()) && !alreadyHaveBoxUrl) {
                                alreadyHaveBoxUrl = true;
                                dealBoxUrl(context, boxUrl, url, treeMap, String.valueOf(jo.optInt("code")), responseResult, null);
                            }
                            httpCallBack.onFinished(responseResult);
                        } else if (jo.optInt("code") == 201 || jo.optInt("code") == 202) {

                            // For 201 or 202 with a new popover, the caller's callback is handed
                            // to dealBoxUrl, and onFinished is not called here.
                            if (!(boxUrl.isEmpty()) && !alreadyHaveBoxUrl) {  //如果有响应的接口需要调用
                                alreadyHaveBoxUrl = true;
                                dealBoxUrl(context, boxUrl, url, treeMap, String.valueOf(jo.optInt("code")), responseResult, httpCallBack);
                            } else {  // 如果没有响应需要调的接口
                                responseResult.setStatusCode(0);
                                responseResult.setMessage(jo.optString("message"));
                                httpCallBack.onFinished(responseResult);
                            }
                        } else {
                            // Any other code, including 0 when "code" is absent, reports status 0
                            // with the server's "message".
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(jo.optString("message"));
                            httpCallBack.onFinished(responseResult);
                        }
                    }

                    @Override
                    public void onFail(ResponseFailure responseFailure) {
                        // A transport failure never opens the popover. It reports status 0 with
                        // the failure's message.
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(responseFailure.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });

    }
}
