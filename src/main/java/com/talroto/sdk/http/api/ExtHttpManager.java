/*
 * Sends extra POST requests through the shared FTHttpClient after adding the common device and app
 * fields and a signature from RequestSigner to each parameter map. Both public methods sign first
 * and then post. The client's fail and success results are passed unchanged to the caller's
 * ExtCallback.
 */
package com.talroto.sdk.http.api;

import android.content.Context;

import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.http.api.listener.ExtCallback;

import java.io.IOException;
import java.util.HashMap;

public class ExtHttpManager {

    //上下文
    private Context mContext;


    public ExtHttpManager(Context context) {
        this.mContext = context;
    }


    /**
     * Fills the caller's map in place through RequestSigner. If signing throws IOException it
     * returns null, and that null map is still handed on to the post.
     */
    private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        HashMap<String, String> extParams = null;
        try {
            extParams = RequestSigner.addCommonParams(context, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return extParams;
    }

    /**
     * Gets the client from mContext, so every call shares one client instance. Unlike
     * SdkHttpService, there is no network check and no loading dialog.
     */
    private void reauset(String url, HashMap<String, String> params, final ExtCallback callback) {
        FTHttpClient.getInstance(mContext).post(url, params, new FTHttpClient.ResponseCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(ResponseData data) {
                callback.onSuccess(data);
            }
        });
    }

    public void extReauset(String url, HashMap<String, String> params, final ExtCallback callback) {
        params = addCommonParams(mContext, params);
        reauset(url, params, callback);
    }

    /**
     * Only action and err_msg are set here. The common fields and sign are added after them, so
     * the sign also covers these two.
     */
    public void sdkErrorLog(String action, String error, final ExtCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("err_msg", error);
        params = addCommonParams(mContext, params);
        reauset(ApiConstants.ERROR_LOG_URL, params, callback);
    }


}
