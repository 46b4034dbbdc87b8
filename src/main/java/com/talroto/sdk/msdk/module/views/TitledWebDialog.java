/*
 * Shows an optional title bar and a close control, plus a ProgressWebView loading the URL if one
 * was set before the dialog is created. The public constructor fixes cancelability, title
 * visibility and title text. setUrl must be called before the first show, because onCreate reads
 * url only once. Page load events come back through webListener, which toggles the progress bar
 * and toasts load errors. The close control and a closeView call from page script both dismiss the
 * dialog, and the back key steps through web history before normal dialog handling.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talroto.sdk.gamesdk.module.common.web.WebPageClient;
import app.webview.WebCallback;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

/**
 *
 * @description Dialog containning title and web
 * 
 */
public class TitledWebDialog extends Dialog {

    /**
     * onCreate unboxes both flags, and only the four-argument constructor sets them, so the dialog
     * must be built through that constructor.
     */
    private Boolean cancelable, showTitle;

    private String title;

    private Context context;

    private ProgressWebView webView;

    private WebPageClient webClient = null;

    private String url;

    private RelativeLayout titleBar;

    private ProgressBar progressBar;

    private TextView titleView;

    private TextView closeButton;

    /**
     * Gets page events from WebPageClient once onCreate installs it. Progress values are ignored,
     * and only page start and finish change the progress bar.
     */
    private WebCallback webListener = new WebCallback() {

        @Override
        public void onPageFinished() {
            try {
                // Any exception from hiding the bar is printed and not rethrown.
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(String url) {
            showProgress();
        }

        @Override
        public void onProgressChanged(int progress) {

        }

        @Override
        public void onReceivedError(String error) {
            // The error text from the page client is shown unchanged in a toast.
            ToastUtils.showToast(context, error);
        }
    };

    TitledWebDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * @param title
     *            message title
     */
    public TitledWebDialog(Context context, boolean cancelable, boolean showTitle, String title) {
        // Delegates with the theme resolved from the sim_Mdialog style in the app package.
        this(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
        this.cancelable = cancelable;
        this.showTitle = showTitle;
        this.title = title;
    }

    /**
     * 隐藏加载提示框
     */
    public void hideProgress() {
        // progressBar is assigned in onCreate, so this method and showProgress need the dialog to
        // be created first.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        //不调用父类的setTitle，不设置默认标题
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 加载提示框
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history. Only when the web view is absent or has no history
        // does the dialog handle back, which closes it if it is cancelable.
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
        View view = inflater.inflate(LayoutUtil.getIdByName("wk_common_title_webview", "layout", context.getPackageName(), context), null);
        // The inflated layout fills the dialog window.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = (TextView) view.findViewById(LayoutUtil.getIdByName("xy_text_notice_title", "id", context));
        closeButton = (TextView) view.findViewById(LayoutUtil.getIdByName("xy_img_notice_close", "id", context));
        titleBar = view.findViewById(LayoutUtil.getIdByName("xy_layout_webview_title", "id", context));
        progressBar = (ProgressBar) view.findViewById(LayoutUtil.getIdByName("loading", "id", context));
        titleView.setText(title);

        // Only the bar's visibility changes; the title text is still set above.
        if (!showTitle)
            titleBar.setVisibility(View.GONE);

        setCancelable(cancelable);

        // Without a URL the web view is never looked up or loaded, webView stays null and back
        // presses go straight to the dialog.
        if (!TextUtils.isEmpty(url)) {
            webView = (ProgressWebView) view.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));

            webClient = new WebPageClient(context, webListener);
            // Replaces the plain client that ProgressWebView installs, so page events reach
            // webListener.
            webView.setWebViewClient(webClient);

            DownloadListener downloadListener = new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                    // 跟浏览器结合处理
                    Uri uriurl = Uri.parse(url);
                    // Downloads are not handled in the web view; the URL is sent out with
                    // ACTION_VIEW so another app can open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriurl);
                    getContext().startActivity(intent);
                }
            };
            webView.setDownloadListener(downloadListener);

            LogUtil.w("SDKNoticeDialog mUrl：" + url);
            webView.loadUrl(url);
            // Received titles are ignored; a closeView call from page script dismisses the dialog.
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
        // The close control dismisses the dialog whatever the cancelable flag says.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
