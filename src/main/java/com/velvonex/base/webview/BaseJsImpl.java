package com.velvonex.base.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge ("unionMessage") of the SDK's web views, with the calls BoxJsInterfaceImpl offers
 * the popover page. callExit closes what holds the web view, chosen by the load type: the dialog
 * (BaseWebView.LOAD_TYPE_DIALOG, set with setDialog) or the Activity (LOAD_TYPE_ACTIVITY). A web
 * view with neither (a float menu page) stays.
 */
public class BaseJsImpl {

    protected Context mContext;
    protected BaseWebView mWebView;
    private final int mLoadType;
    private Dialog mDialog;

    public BaseJsImpl(Context context, BaseWebView webView) {
        this(context, webView, BaseWebView.LOAD_TYPE_DIALOG);
    }

    public BaseJsImpl(Context context, BaseWebView webView, int loadType) {
        this.mContext = context;
        this.mWebView = webView;
        this.mLoadType = loadType;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * Calls the page's JS function fn with arg (a JS literal) on the main thread.
     */
    protected void onCallback(final String fn, final String arg) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("BaseJsImpl callback method = " + fn + ", params = " + arg);
                mWebView.loadUrl("javascript:" + fn + "(" + arg + ")");
            }
        });
    }

    @JavascriptInterface
    public void callExit() {
        Log.d("callExit was called");
        final Dialog dialog = mDialog;
        final Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadType == BaseWebView.LOAD_TYPE_DIALOG && dialog != null) {
                    dialog.dismiss();
                } else if (mLoadType == BaseWebView.LOAD_TYPE_ACTIVITY && activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getRoleInfo was called");
        if (UserDao.getInstance(mContext).getLatestLoginUser(0) == null) {
            return "";
        }
        return new BoxJsInterfaceImpl(mContext).getRoleInfo();
    }

    @JavascriptInterface
    public String getUser() {
        Log.d("getUser was called");
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        JsonObject userJson = new JsonObject();
        if (user != null) {
            userJson.addProperty("user_id", user.getUserId());
            userJson.addProperty("access_token", user.getAccessToken());
        }
        return userJson.toString();
    }

    /**
     * Actions 1 and 4 close the page; the rest are the popover page's (BoxJsInterfaceImpl).
     */
    @JavascriptInterface
    public void postMessage(String actionData) {
        Log.d("actionData:" + actionData);
        try {
            int action = new JSONObject(actionData).optInt("action");
            if (action == 1 || action == 4) {
                callExit();
            }
        } catch (JSONException e) {
            Log.e("postMessage: " + e);
        }
    }

    /**
     * Closes the dialog or activity that shows this page, by load type (as callExit does).
     */
    protected void closeCurrentView() {
        callExit();
    }
}
