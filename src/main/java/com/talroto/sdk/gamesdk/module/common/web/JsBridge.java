/*
 * Exposes methods that page JavaScript in a WebView can call, and passes each call to the host
 * Activity: clipboard, toasts, device identifiers, back and forward navigation, app install and
 * launch checks, mail and dialer intents, and a payment step that opens a payment URL in an
 * external app. Calls that touch the WebView are posted with runOnUiThread because
 * JavaScript-interface methods run on a WebView background thread. Every method shares the
 * activity and webView given to the constructor, and payWeixin stores its queryUrl in a field.
 */
package com.talroto.sdk.gamesdk.module.common.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.app.AppUtils;
import app.device.DeviceIdStore;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Host screen used for system services, intents, toasts and posting to the UI thread; only
     * getWebOrientation checks it for null.
     */
    public Activity activity;
    /**
     * Last queryUrl read from payWeixin's JSON; it is an empty string when that JSON had no
     * queryUrl.
     */
    public String queryUrl;
    public WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    private void logCall(String methodName) {
        Log.w("webjs", "[WebviewJS接口调用]--->" + methodName);
    }

    /**
     * True when at least one activity can handle the intent, so payWeixin can show a message
     * instead of calling startActivity with no handler.
     */
    private boolean canResolveIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    @JavascriptInterface
    public void copyText(String text) {
        logCall("copyText");
        // Null or empty text leaves the clipboard unchanged; otherwise the trimmed text is copied,
        // so ' 123 ' becomes '123'.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("code", text.trim()));
    }

    @JavascriptInterface
    public void enClose() {
        logCall("enClose");
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The field is read on the UI thread when the task runs; a null webView makes the
                // task a no-op.
                WebView webView = JsBridge.this.webView;
                if (webView != null) {
                    webView.stopLoading();
                }
            }
        });
    }

    @JavascriptInterface
    public String getDeviceIMEI() {
        logCall("getDeviceIMEI");
        return SDKDataConfig.getDeviceIMEI(this.activity);
    }

    @JavascriptInterface
    public String getMacAddress() {
        logCall("getMacAddress");
        return SDKDataConfig.getDeviceMac(this.activity);
    }

    @JavascriptInterface
    public String getSdkDeviceID() {
        logCall("getSdkDeviceID");
        return new DeviceIdStore(this.activity).getDeviceId();
    }

    @JavascriptInterface
    public String getSdkVersion() {
        logCall("getSdkVersion");
        return "1.0.0";
    }

    @JavascriptInterface
    public int getWebOrientation() {
        logCall("getWebOrientation");
        // Configuration orientation 1 is portrait, so portrait returns 0, while landscape,
        // undefined or a null activity return 1.
        return (this.activity == null || this.activity.getResources().getConfiguration().orientation != 1) ? 1 : 0;
    }

    @JavascriptInterface
    public void goBack() {
        logCall("goBack");
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (JsBridge.this.webView.canGoBack()) {
                    JsBridge.this.webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void goForward() {
        logCall("goForward");
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (JsBridge.this.webView.canGoForward()) {
                    JsBridge.this.webView.goForward();
                }
            }
        });
    }

    @JavascriptInterface
    public void installApp(String packageName) {
        logCall("installApp");
        AppUtils.installApp(this.activity, packageName);
    }

    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        logCall("isAppInstalled");
        // The boolean is mapped to 1 or 0 so JavaScript receives a plain number.
        return AppUtils.isInstallApp(this.activity, packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        logCall("joinQQGroup");
        Intent intent = new Intent();
        // The key is appended unencoded to an already percent-encoded URL, so it must not contain
        // characters that change that query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            this.activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    @JavascriptInterface
    public void launchApp(String packageName) {
        logCall("launchApp");
        AppUtils.launchApp(this.activity, packageName);
    }

    @JavascriptInterface
    public void openMail(String email) {
        logCall("openMail");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("mailto:" + email));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPhone(String text) {
        logCall("openPhone");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + text));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openQQ(String qq) {
        logCall("openQQ");
        // copyText, showToast and launchApp each log their own call, so one openQQ call writes
        // four log lines.
        copyText(qq);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    @JavascriptInterface
    public void openWechat(String wechatId) {
        logCall("openWechat");
        copyText(wechatId);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }

    @JavascriptInterface
    public void payClose() {
        logCall("payClose");
    }

    @JavascriptInterface
    public void payFail() {
        logCall("payFail");
    }

    @JavascriptInterface
    public void payQuery(String queryUrl) {
        logCall("payQuery");
    }

    @JavascriptInterface
    public void paySuccess() {
        logCall("paySuccess");
    }

    @JavascriptInterface
    public void payWeixin(String json) {
        logCall("payWeixin：" + json);
        try {
            JSONObject jSONObject = new JSONObject(json);
            // getString throws JSONException when payUrl is missing, which ends in the catch below
            // with no toast; optString gives an empty string when queryUrl is missing.
            String string = jSONObject.getString("payUrl");
            this.queryUrl = jSONObject.optString("queryUrl");
            logCall("payUrl:" + string);
            logCall("queryUrl:" + this.queryUrl);
            // An empty payUrl leaves no external app to pass the payment to.
            if (TextUtils.isEmpty(string)) {
                showToast("不支持的支付类型，请选择其他支付方式");
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(string));
            // The VIEW intent starts only when an installed app can resolve it; otherwise the user
            // is asked to install the client.
            if (canResolveIntent(this.activity, intent)) {
                this.activity.startActivity(intent);
            } else {
                showToast("请安装微信客户端");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showToast(String content) {
        logCall("showToast");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, content, 0).show();
    }
}
