/*
 * A dialog that loads a web page under an optional title bar and shows a loading indicator while
 * pages load. Callers use the four-argument constructor, call setUrl and then show it; onCreate
 * reads url, cancelable, showTitleBar and message at that point, so all of them must be set
 * beforehand. Page start and finish events from the web client toggle the loading bar through
 * webCallback. The back key walks the page history before closing, and downloads are handed to
 * another app as a view intent.
 */
package app.privacy.dialog;

import app.webview.PayWebClient;
import app.webview.WebCallback;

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

import com.talroto.sdk.msdk.module.views.ProgressWebView;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

public class WebNoticeDialog extends Dialog {

    public Context context;
    public ProgressWebView webView;
    public String url;
    public Boolean cancelable;
    public Boolean showTitleBar;
    public String message;
    public CharSequence title;
    public RelativeLayout titleLayout;
    public View closeButton;
    public TextView titleView;
    public PayWebClient webClient = null;
    public ProgressBar loadingBar;

    /**
     * Handed to the web client in onCreate; showLoading and hideLoading use loadingBar, which
     * onCreate assigns before any page starts loading.
     */
    public WebCallback webCallback = new WebCallback() {
        @Override
        public void onPageStarted(String url) {
            showLoading();
        }

        @Override
        public void onPageFinished() {
            try {
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(int newProgress) {

        }

        @Override
        public void onReceivedError(String description) {
            // A load error is shown to the user as a toast but leaves the dialog open.
            ToastUtils.showToast(context, description);
        }
    };

    /**
     * The theme is a style resource looked up by name. onCreate unboxes cancelable and
     * showTitleBar, which only this constructor sets.
     */
    public WebNoticeDialog(Context context, boolean cancelable, boolean showTitleBar, String message) {
        this(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
        this.cancelable = cancelable;
        this.showTitleBar = showTitleBar;
        this.message = message;
    }

    public WebNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history; only when there is none, or no page was
        // loaded, does it fall through to the dialog's default cancel handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutUtil.getIdByName("wk_common_title_webview", "layout", context.getPackageName(), context), null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = view.findViewById(LayoutUtil.getIdByName("xy_text_notice_title", "id", context));
        closeButton = view.findViewById(LayoutUtil.getIdByName("xy_img_notice_close", "id", context));
        titleLayout = view.findViewById(LayoutUtil.getIdByName("xy_layout_webview_title", "id", context));
        loadingBar = view.findViewById(LayoutUtil.getIdByName("loading", "id", context));

        // The message is used as the title text, and it is set even when the bar is hidden.
        titleView.setText(message);
        if (!showTitleBar) {
            titleLayout.setVisibility(View.GONE);
        }

        setCancelable(cancelable);

        // Without a URL the web view stays null, so back goes straight to the default handling and
        // no loading events ever fire.
        if (!TextUtils.isEmpty(url)) {

            webView = view.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));
            webClient = new PayWebClient(context, webCallback);
            webView.setWebViewClient(webClient);
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            };
            webView.setDownloadListener(downloadListener);
            LogUtil.w("SDKNoticeDialog mUrl：" + url);
            webView.loadUrl(url);

            // Only onClose is acted on, letting the page view close the dialog; received titles
            // are ignored.
            webView.setOnReceivedTitleListener(new ProgressWebView.TitleListener() {
                @Override
                public void onTitleReceived(String title) {
                }

                @Override
                public void onClose() {
                    WebNoticeDialog.this.dismiss();
                }
            });
        }
        // The close control is optional in the layout; when present it dismisses the dialog
        // without notifying anyone.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Must be called before the dialog is first shown, because the URL is read only in onCreate.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
