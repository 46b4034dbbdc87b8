/*
 * Web view for the payment page. addJsInterface registers a PayJsImpl tied to the hosting dialog.
 * The custom client controls the dialog layout and how links open. Loading the exact pay URL hides
 * the dialog's title bar, while any other page or a load error shows it, so the user can tap it to
 * close. URLs starting with alipay go to PayUtil.aliPay, URLs starting with http load in this same
 * view, and every other URL is blocked.
 */
package com.velvonex.plugin.pay.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.ui.PayUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import java.nio.charset.StandardCharsets;

public class PayWebView extends BaseWebView {
    private final Dialog mDialog;
    private final int mLoadTypeDialog;
    /**
     * Decoded the same way as in PayDialog and kept only for the exact string comparison in
     * onPageStarted.
     */
    private final String payUrl;

    public PayWebView(Context context, Dialog dialog, int type) {
        super(context);
        mDialog = dialog;
        mLoadTypeDialog = type;
        payUrl = new String(Base64.decode(SharedPreferencesHelper
                .getObject(mContext, ConfigInfo.UrlInfo.class).getPayUrl()), StandardCharsets.UTF_8);
    }

    @Override
    public void addJsInterface() {
        PayJsImpl payJsImpl = new PayJsImpl(mContext, this, mLoadTypeDialog);
        // The JS bridge gets the dialog passed to the constructor, with the same load type.
        payJsImpl.setDialog(mDialog);
        addJavascriptInterface(payJsImpl);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Only an exact match counts, so the same page with an added query or fragment
                // shows the title bar. These callbacks reach the dialog through PayPlugin, so they
                // rely on PayPlugin holding the dialog that hosts this view.
                if (url.equals(payUrl)) {
                    PayPlugin.getInstance().getPayDialog().hideTitleView();
                } else {
                    PayPlugin.getInstance().getPayDialog().showTitleView();
                }
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // On a failed load the title bar comes back, so the dialog can still be closed by
                // tapping it.
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                PayPlugin.getInstance().getPayDialog().showTitleView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Matches any URL beginning with alipay, including alipays:. The launch is posted
                // to the UI thread, which requires mContext to be an Activity for the cast.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    ((Activity) PayWebView.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PayUtil.getInstance().aliPay(PayWebView.this.mContext, url);
                        }
                    });
                    return true;
                } else if ((url.startsWith("http") || url.startsWith("https"))) {
                    // Any URL starting with http, https included, is loaded inside this view
                    // rather than handed to another app.
                    view.loadUrl(url);
                    return true;
                } else {
                    // Every other scheme is swallowed: returning true stops the web view from
                    // loading it, and nothing else happens.
                    return true;
                }
            }
        };
    }
}
