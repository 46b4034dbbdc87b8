/*
 * Routes navigations inside the WebView: shouldOverrideUrlLoading checks each URL's prefix and
 * sends it to an external-app intent, the dialer, mail, copy-then-launch for chat accounts, a
 * reload with a Referer header, or a plain load in this view. ZipString decodes two URL prefixes
 * once when the class loads, and every navigation is compared against them. Page start, finish and
 * error events go to an optional WebCallback, and any SSL error cancels the load.
 * PayDialog2.canHandleIntent checks the VIEW intents, so a missing handler gives a toast instead
 * of a launch.
 */
package com.talroto.sdk.gamesdk.module.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.garrobex.ApiConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import app.webview.WebCallback;
import pay.core.PayDialog2;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageClient extends WebViewClient {
    /**
     * Decoded once at class load; URLs that start with it, and intent URLs that contain it, are
     * opened in an external app.
     */
    private static final String externalAppPrefix = ZipString.zipString2Json("UEsDBBQACAgIAPWRqkwAAAAAAAAAAAAAAAABAAAAMEvMySxIrAQAUEsHCLekSGkIAAAABgAAAA==");
    /**
     * Decoded once at class load; URLs that start with it are reloaded with a Referer header when
     * the messaging app is installed.
     */
    private static final String refererUrlPrefix = ZipString.zipString2Json("UEsDBBQACAgIAFuPqkwAAAAAAAAAAAAAAAABAAAAMMsoKSkottLXL6/QK0nNK0is1EvOz9UHAFBLBwhqeNBMGAAAABYAAAA=");
    private Context context;
    private WebCallback pageListener;

    public WebPageClient(Context context, WebCallback webPageListener) {
        LogUtil.w("APLIPAY = " + externalAppPrefix);
        LogUtil.w("WXH5 = " + refererUrlPrefix);
        this.pageListener = webPageListener;
        this.context = context;
    }

    // Rewrites an intent: URL to its declared scheme and targets its declared package
    private void openIntentUrl(String url) {
        try {
            Matcher schemeMatcher = Pattern.compile("scheme=(.*?);").matcher(url);
            String scheme = schemeMatcher.find() ? schemeMatcher.group(1) : null;
            Matcher packageMatcher = Pattern.compile("package=(.*?);").matcher(url);
            String packageName = packageMatcher.find() ? packageMatcher.group(1) : null;
            Intent intent = new Intent("android.intent.action.VIEW");
            if (!TextUtils.isEmpty(scheme)) {
                url = url.replaceFirst("intent", scheme);
            }

            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(packageName)) {
                // Setting the package sends the VIEW intent only to the app named in the URL.
                intent.setPackage(packageName);
            }

            if (PayDialog2.canHandleIntent(this.context, intent)) {
                this.context.startActivity(intent);
            } else {
                Toast.makeText(this.context, "没有找到可用的应用", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openViewUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (PayDialog2.canHandleIntent(this.context, intent)) {
            this.context.startActivity(intent);
        } else {
            Toast.makeText(this.context, "没有找到可用的应用.", 0).show();
        }

    }

    private void openQqChat(String qq) {
        Intent intent = new Intent("android.intent.action.SEND");
        AppUtils.copyString2System(this.context, qq, "已复制QQ号码到剪贴版");
        // This replaces the action given in the constructor, so the intent is sent as SENDTO.
        intent.setAction("android.intent.action.SENDTO");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("imto://qq"));

        try {
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast(this.context, "您的手机未安装手机QQ");
        }

    }

    public void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pageListener may be null, and each forwarding callback checks it.
        if (this.pageListener != null) {
            this.pageListener.onPageFinished();
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.pageListener != null) {
            this.pageListener.onPageStarted(url);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.pageListener != null) {
            this.pageListener.onReceivedError(description);
        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling rejects the certificate, so a page with any SSL error stops loading instead
        // of going on.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        LogUtil.w("shouldOverrideUrlLoading:" + url);
        if (url != null) {
            if (url.startsWith("weixin://")) {
                this.openViewUrl(url);
                LogUtil.w("微信网页支付");
            } else if (url.startsWith(externalAppPrefix)) {
                this.openViewUrl(url);
            } else if (url.startsWith("intent") && url.contains(externalAppPrefix)) {
                this.openIntentUrl(url);
            } else {
                Intent intent;
                if (url.startsWith("tel:")) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse(url));
                    // Unlike the VIEW branches, this start has no handler check and no catch.
                    this.context.startActivity(intent);
                } else {
                    String account;
                    String tip;
                    if (url.startsWith("qq:")) {
                        // Drops the 3-character 'qq:' prefix, so 'qq:12345' yields '12345'.
                        account = url.substring(3);
                        this.openQqChat(account);
                    } else if (url.startsWith("weixin:")) {
                        LogUtil.w("打开微信");
                        // Drops the 7-character 'weixin:' prefix, so 'weixin:abc' yields 'abc'; if
                        // the app is absent nothing happens and no toast is shown.
                        account = url.substring(7);
                        if (AppUtils.isInstallApp(this.context, "com.tencent.mm")) {
                            AppUtils.launchApp(this.context, "com.tencent.mm");
                            tip = "微信号已复制到粘贴板";
                            AppUtils.copyString2System(this.context, account, tip);
                        }
                    } else if (url.startsWith("mailto:")) {
                        Uri uri = Uri.parse(url);
                        intent = new Intent("android.intent.action.VIEW", uri);
                        this.context.startActivity(intent);
                    } else if (url.startsWith(refererUrlPrefix)) {
                        if (AppUtils.isInstallApp(this.context, "com.tencent.mm")) {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Referer", "" + ApiConfig.payRefererPath);
                            // The URL is reloaded in this view with the Referer header set,
                            // instead of the WebView's default navigation, which sends no custom
                            // Referer.
                            view.loadUrl(url, headers);
                        } else {
                            this.showToast(this.context, "未安装微信，无法打开");
                        }
                    } else {
                        // Ordinary URLs are loaded here because this method returns true for every
                        // URL.
                        view.loadUrl(url);
                    }
                }
            }
        }

        // Returning true for every URL, null included, means the WebView never navigates by
        // itself; the branches above decide what loads.
        return true;
    }
}
