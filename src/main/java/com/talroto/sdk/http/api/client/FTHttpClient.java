/*
 * Sends GET and POST requests with string parameters through a shared HTTP helper and reports each
 * result to a ResponseCallback. A lazily created singleton holds this client. Its constructor
 * builds an OkHttpClient with 10-second read, write and connect timeouts and registers it with
 * a_2.g() along with the application context before any request is made. getInstance tracks the
 * most recent Activity as the current context and clears the progress dialog, so get rebuilds the
 * dialog against that Activity. Both request methods copy the map into a request parameter object
 * and log the query string. A reply is parsed by RequestHelper.parseResponse; a failure reports
 * code 211.
 */
package com.talroto.sdk.http.api.client;

import a.a.a.a.a.d.c;
import a.a.a.a.a.j.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import net.garrobex.RequestHelper;
import app.util.ProgressDialog;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FTHttpClient {
    /**
     * The single shared instance. init creates it once, and every later getInstance call reuses
     * it.
     */
    private static FTHttpClient mHttpClient;
    /**
     * The context used to build the progress dialog. getInstance replaces it whenever a different
     * Activity is passed; a non-Activity context never replaces it.
     */
    private Context mContext;
    /**
     * The dialog shown by get. It is set to null when the context changes and rebuilt lazily on
     * the next get.
     */
    private ProgressDialog dialog;

    private FTHttpClient(Context context) {
        // 网络客户端的三项超时均为 10000 毫秒
        OkHttpClient.Builder build = new OkHttpClient.Builder();
        build.readTimeout(10000L, TimeUnit.MILLISECONDS);
        build.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        build.connectTimeout(10000L, TimeUnit.MILLISECONDS);

        // The built client is registered together with the application context rather than the
        // Activity, so this setup happens only once, when the singleton is first constructed.
        a.a.a.a.a.a_2.g()
                .a((Application) context.getApplicationContext())
                .a(build.build());
        mContext = context;
        dialog = new ProgressDialog(context);
    }

    public static FTHttpClient getInstance(Context context) {
        // The first call creates the instance. Later calls with a new Activity swap in that
        // Activity and drop the dialog, so the next get builds one on the new window.
        if (mHttpClient == null) {
            mHttpClient = init(context);
        } else if (context instanceof Activity && mHttpClient.mContext != context) {
            mHttpClient.mContext = context;
            mHttpClient.dialog = null;
        }
        return mHttpClient;
    }

    private static FTHttpClient init(Context context) {
        // The lock and the second null check ensure that two threads reaching init together
        // construct only one instance.
        synchronized (FTHttpClient.class) {
            if (mHttpClient == null) {
                mHttpClient = new FTHttpClient(context);
            }
        }
        return mHttpClient;
    }

    /**
     * isShow decides whether the progress dialog appears, and both the success and failure
     * handlers dismiss it if it is showing. callback must be non-null because both outcomes call
     * it.
     */
    public void get(final String url, final Map<String, String> params, final ResponseCallback callback, boolean isShow) {
        printLog("调用get方法");
        // Rebuilds the dialog that getInstance cleared, using whatever context is current.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
        }

        if (isShow) {
            // Skips showing the dialog when the context is an Activity that is finishing, to avoid
            // putting a window on a closing screen.
            if (dialog != null && mContext != null
                    && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                dialog.show();
            }
        }

        /*通过 requestParams 构造请求数据的参数*/
        b requestParams = new b();
        // A null or empty map leaves the parameter object empty, so the request goes out with no
        // parameters.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }
        LogUtil.w("request: > "+ url + "?\n    " + RequestHelper.toQueryString(params));

        /*发起 get 请求*/
        a.a.a.a.a.a_2.<String>a(url)
                .a(this)
                .a(requestParams)
                .a(new c() {
                    @Override
                    public void a(a.a.a.a.a.j.d<String> response) {
                        // The body is logged after SDKUtils.encoding2Str and converted by
                        // RequestHelper.parseResponse into the ResponseData handed to onSuccess.
                        // The dialog is dismissed only after the callback returns.
                        LogUtil.w("response: > " + url + "\n   " + SDKUtils.encoding2Str(response.a()));
                        callback.onSuccess(RequestHelper.parseResponse(response.a()));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void b(a.a.a.a.a.j.d<String> response) {
                        // Runs the parent handling first, then reports the fixed code 211 with a
                        // generic message whatever the actual failure was.
                        super.b(response);
                        LogUtil.w("response: > " + response.b().toString());
                        callback.onFail(211, "服务器请求失败");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as get but involves no progress dialog, so nothing is shown or
     * dismissed.
     */
    public void post(final String url, final Map<String, String> params, final ResponseCallback callback) {
        printLog("调用post方法");
        /*通过 requestParams 构造请求数据的参数*/
        b requestParams = new b();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.a(entry.getKey(), entry.getValue());
            }
        }
        LogUtil.w("request: > " + url + "?\n    " + RequestHelper.toQueryString(params));

        /*发起 post 请求*/
        a.a.a.a.a.a_2.<String>b(url)
                .a(this)
            .a(requestParams)
            .a(new c() {
                @Override
                public void a(a.a.a.a.a.j.d<String> response) {
                    LogUtil.w("response: > "+ url + "\n   " + SDKUtils.encoding2Str(response.a()));
                    callback.onSuccess(RequestHelper.parseResponse(response.a()));
                }

                @Override
                public void b(a.a.a.a.a.j.d<String> response) {
                    super.b(response);
                    LogUtil.w("response: > " + response.b().toString());
                    callback.onFail(211, "服务器请求失败");
                }
            });

    }

    /**
     * Prints to standard output with a DHttp prefix, separately from LogUtil.
     */
    public void printLog(String message) {
        System.out.println("DHttp--->" + message);
    }


    /**
     * On failure, get and post always pass 211 as the code.
     */
    public interface ResponseCallback {
        void onSuccess(ResponseData response);
        void onFail(int code, String msg);
    }
}
