/*
 * JavaScript bridge for the red-packet page. postMessage takes a JSON string holding an action and
 * a data object. Action 3 posts data.body to RequestUrl.BASE_URL plus data.uri and passes the
 * response to the named JS callback. Action 8 with data.type 5 answers with role, server and
 * middleware-version fields as JSON. Other actions, a missing data object and malformed JSON
 * produce no callback.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketJsImpl extends BaseJsImpl {

    /**
     * May be null; action 8 then answers with only the middleware version.
     */
    private final Role roleInfo;

    public RedPacketJsImpl(Context context, RedPacketWebView webView, Role roleInfo) {
        super(context, webView);
        this.roleInfo = roleInfo;
    }

    @Override
    @JavascriptInterface
    public void postMessage(String actionData) {
        Log.d("actionData:"+actionData);
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            // optInt yields 0 for a missing action, which matches no case.
            int action = jsonObject.optInt("action");
            switch (action) {
                case 3:
                    postRequest(data.optString("uri"),data.optJSONObject("body"),
                            data.optString("callback"));
                    break;
                case 8:
                    if (data.optInt("type") == 5) {
                        // TreeMap keeps keys sorted, so Gson writes them in alphabetical order,
                        // e.g. middlewareversion before role_id.
                        TreeMap<String, Object> params = new TreeMap<>();
                        if (roleInfo != null) {
                            // A null or empty specific server id is sent as the number 0;
                            // otherwise it is sent as the string.
                            params.put("specific_server_id", (roleInfo.getSpecificServerId() != null && !roleInfo.getSpecificServerId().isEmpty()) ? roleInfo.getSpecificServerId() : 0);
                            //服务器id
                            params.put("server_id", roleInfo.getServerId());
                            //服务器名称
                            params.put("server_name", roleInfo.getServerName());
                            //区服开服时间
                            params.put("server_at", roleInfo.getServerStartTime());
                            //角色id
                            params.put("role_id", roleInfo.getRoleId());
                            //角色名称
                            params.put("role_name", roleInfo.getRoleName());
                            //角色等级
                            params.put("role_level", roleInfo.getRoleLevel());
                            //角色创建时间
                            params.put("role_created_at", roleInfo.getRoleCreateTime());
                        }
                        params.put("middlewareversion", PackageInfo.getMiddlewareVersion(mContext));
                        onCallback(data.optString("callback"), new Gson().toJson(params));
                    }
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and dropped, so the page receives no callback.
            e.printStackTrace();
        }
    }

    //公共的请求方法
    private void postRequest(String uri, JSONObject body, String callback) {
        // A null body gives an empty parameter map. Each value is turned into a string with
        // optString, e.g. body {"id":5} becomes the parameter id = "5".
        Iterator<String> iterator = body != null ? body.keys() : null;
        TreeMap<String,Object> params= new TreeMap<>();
        while (iterator != null && iterator.hasNext()){
            String key = iterator.next();
            params.put(key,body.optString(key));
        }
        // Bridge requests pass the code and validation headers as empty strings.
        redPackagePostRequest(uri, body, params, callback, "", "");
    }

    /**
     * Posts params to BASE_URL plus uri. Success and failure both report to the same JS callback,
     * so the two results can be told apart only by their content.
     */
    public void redPackagePostRequest(String uri, final JSONObject body, TreeMap<String, Object> params, final String callback, String codeHead, String codeBody) {
        new HttpRequest.HttpRequestBuilder()
                .addContext(mContext)
                .addUrl(RequestUrl.BASE_URL + uri)
                .addParams(params)
                .addCodeHeader(codeHead)
                .addValidationHeader(codeBody)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess responseSuccess) {
                        Log.d("redPackagePostRequest onSuccess:" + responseSuccess);
                        try {
                            // The original request body is added to the response content under
                            // "body" before serializing, so the page gets its request back with
                            // the answer; a failed put is only logged.
                            responseSuccess.getResponseContent().put("body", body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("redPackagePostRequest onSuccess:" + responseSuccess);
                        RedPacketJsImpl.this.onCallback(callback,responseSuccess.toString());
                    }

                    @Override
                    public void onFail(ResponseFailure failure) {
                        // The failure is logged and then passed to the page as its string form
                        // through the same callback.
                        Log.e("redPackagePostRequest onFail:" + failure);
                        //回调到js
                        RedPacketJsImpl.this.onCallback(callback, failure.toString());
                    }
                });
    }
}
