/*
 * Shows a notice page in a ProgressWebView that fills the dialog. The URL is set beforehand either
 * as given through setUrl or with login parameters added through setResolvedUrl. onCreate reads
 * url once, so a setter must be called before the first show, and the later of the two calls wins.
 * Downloads go to another app through a view intent, a closeView call from page script dismisses
 * the dialog, and the back key walks web history first.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import app.util.BrowserUtil;

/**
 *
 * @description Dialog showing a web notice page
 * 
 */
public class WebNoticeDialog extends Dialog {

    private Context context;

    private ProgressWebView webView;

    private String url;

    WebNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public WebNoticeDialog(Context context, boolean cancelable) {
        // Delegates with the theme resolved from the sim_Mdialog style in the app package.
        this(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
    }

    public void setResolvedUrl(String rawUrl) {
        // BrowserUtil builds the final URL from rawUrl and the context, and the result replaces
        // any URL set before.
        url = BrowserUtil.appendLoginParams(getContext(), rawUrl);
        LogUtil.w("SDKNoticeDialog mUrl:" + url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setTitle(CharSequence title) {
        //不调用父类的setTitle，不设置默认标题
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutUtil.getIdByName("sim_notice_dialog", "layout", context.getPackageName(), context), null);

        // With a null or empty URL the layout is still shown, but nothing loads and webView stays
        // null, so back goes straight to the dialog.
        if (!TextUtils.isEmpty(url)) {
            webView = (ProgressWebView) view.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));

            DownloadListener downloadListener = new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                    // 跟浏览器结合处理
                    Uri uriurl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriurl);
                    // Opened through the dialog's context instead of being loaded in the view.
                    getContext().startActivity(intent);
                }
            };
            webView.setDownloadListener(downloadListener);

            LogUtil.w("SDKNoticeDialog mUrl：" + url);
            webView.loadUrl(url);
            webView.setOnReceivedTitleListener(new ProgressWebView.TitleListener() {

                @Override
                public void onTitleReceived(String title) {

                }

                @Override
                public void onClose() {
                    dismiss();
                }
            });
        }
        // The loadUrl call above runs before this layout is attached to the window.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
