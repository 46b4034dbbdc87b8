/*
 * A dialog that shows a web page with JavaScript enabled and exposes a bridge object that page
 * script can call to copy a code to the clipboard and close, or to report events. setUrl appends
 * login parameters before storing the URL, and onCreate reads it when the dialog is first created,
 * so the order is construct, setUrl, then show. The back key steps through page history first, and
 * download links go to another app as a view intent.
 */
package app.privacy.dialog;

import app.config.AppConfig;
import sdk.log.SdkLogReporter;
import app.util.BrowserUtil;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.talroto.sdk.msdk.module.views.ProgressWebView;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

public class WebPopupDialog extends Dialog {

    public Context context;
    public ProgressWebView webView;
    public String url;
    public Boolean cancelable;
    public CharSequence title;
    public ImageView closeButton;

    /**
     * Only this constructor sets cancelable, which onCreate unboxes when a URL is present.
     */
    public WebPopupDialog(Context context, boolean cancelable) {
        this(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
        this.cancelable = cancelable;
    }

    public WebPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // The window's current layout parameters are reused below as the layout params of the
        // content view.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        window.setAttributes(wl);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutUtil.getIdByName("sim_notice_dialog", "layout", context.getPackageName(), context), null);
        // Everything here, including applying cancelable and wiring the close button, happens only
        // with a non-empty URL; otherwise the layout is shown with no page and no close handler.
        if (!TextUtils.isEmpty(url)) {

            webView = view.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            };
            setCancelable(cancelable);
            webView.setDownloadListener(downloadListener);
            LogUtil.w("SDKNoticeDialog mUrl：" + url);
            webView.loadUrl(url);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Page script reaches the bridge methods as members of a global object with this fixed
            // name.
            webView.addJavascriptInterface(new JsBridge(), "talrotoSDK");
            webView.setOnReceivedTitleListener(new ProgressWebView.TitleListener() {
                @Override
                public void onTitleReceived(String title) {
                }

                @Override
                public void onClose() {
                    WebPopupDialog.this.dismiss();
                }
            });

            closeButton = view.findViewById(LayoutUtil.getIdByName("sim_notice_dialog_close", "id", context));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
        setContentView(view, wl);

    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setUrl(String url) {
        // Login parameters are appended before storing, so the URL that onCreate loads already
        // carries them.
        url = BrowserUtil.appendLoginParams(getContext(), url);
        this.url = url;
        LogUtil.w("SDKNoticeDialog mUrl:" + url);
    }

    public class JsBridge {
        public boolean isDimssed = false;

        @JavascriptInterface
        public void exit() {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("code", AppConfig.popupGiftCode));
            dismiss();
        }

        @JavascriptInterface
        public void gameEvent(String eventCode) {
            // A null or empty event code is only logged as an error; any other value is uploaded
            // by the log reporter.
            if (eventCode == null || eventCode.equals("")) {
                LogUtil.e("上报动作为空");
            } else {
                SdkLogReporter.getInstance().uploadLog(context, eventCode);
            }
        }

    }
}
