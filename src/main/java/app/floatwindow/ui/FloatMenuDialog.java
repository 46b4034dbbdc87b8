/*
 * Full-screen floating menu dialog with four tabs (account, gifts, service, more), each loading a
 * page built from an ApiConfig path into one shared WebViewBase. onCreate looks up the views,
 * sizes the content panel by orientation and starts the APK download controller. It then sets up
 * the WebView with shared page callbacks, a script bridge named "androidUtils", a changed user
 * agent and a download hand-off, loads the account page and hides tabs whose path is empty. Page
 * script can ask to log out: the bridge shows a confirm dialog, and confirming posts message 0 to
 * handler, which closes the dialogs, clears AppConfig.loggedIn and notifies LoginProxy.listener.
 * Leaving through the back key or the overlay re-attaches FloatBall.
 */
package app.floatwindow.ui;

import app.webview.PayWebClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.privacy.dialog.ConfirmDialog;
import app.download.apk.ApkDownloadCallback;
import app.download.apk.ApkDownloadController;
import app.download.apk.DownloadFileBean;
import app.login.LoginProxy;
import app.user.info.UserInfoBean;
import app.util.AccountStore;
import app.webview.WebCallback;
import app.webview.WebChromeHandler;

import app.config.AppConfig;
import net.garrobex.ApiConfig;
import net.garrobex.RequestHelper;
import net.garrobex.SdkApiClient;

import com.talroto.sdk.gamesdk.module.common.web.WebViewBase;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;

import java.io.IOException;

public class FloatMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * The Activity the dialog was built with. Both bridges cast it to Activity.
     */
    public Context context;
    public LinearLayout progressLayout;
    public ImageView accountIcon;
    public TextView accountText;
    public ImageView giftIcon;
    public TextView giftText;
    public ImageView serviceIcon;
    public TextView serviceText;
    public ImageView moreIcon;
    public TextView moreText;

    public LinearLayout accountButton;
    public LinearLayout giftButton;
    public LinearLayout serviceButton;
    public LinearLayout moreButton;
    /**
     * Static and cached by getWindowManager, so it holds the manager from the first context it was
     * given.
     */
    public static WindowManager windowManager;

    public RelativeLayout contentRoot;
    public FrameLayout contentContainer;
    public RelativeLayout overLayout;

    public WebChromeHandler chromeClient = null;
    public PayWebClient webViewClient = null;
    public WebViewBase webView;
    public LinearLayout webContainer;

    /**
     * Set to true by any tab click. It makes onPageStarted show the progress layout, so the first
     * page load in onCreate shows none.
     */
    public boolean navigated = false;

    /**
     * Assigned by JsBridge.changeAccountBtn and dismissed by handler when message 0 arrives.
     */
    public ConfirmDialog confirmDialog;
    public SdkApiClient helper;
    /**
     * Created in onCreate before the WebView, so it exists before any download event can reach it.
     */
    public ApkDownloadController dataLoader;


    /**
     * Shared by the chrome handler and the web client. Load errors appear as a toast, and the end
     * of a page load hides the progress layout.
     */
    public WebCallback callback = new WebCallback() {
        @Override
        public void onProgressChanged(int progress) {
        }

        @Override
        public void onPageStarted(String url) {
            if (navigated) {
                showProgress();
            }
        }

        @Override
        public void onReceivedError(String message) {
            ToastUtils.showToast(getAppContext(FloatMenuDialog.this), message);
        }

        @Override
        public void onPageFinished() {
            try {
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in onCreate under the name "androidUtils", so page script calls these methods
     * through that object.
     */
    public class JsBridge extends app.webview.JsBridge {
        public JsBridge(Context context) {
            super((Activity) context, getWebView(FloatMenuDialog.this));
        }

        /**
         * Needs LoginProxy.listener to be set, because handler calls it after logout is confirmed.
         * Without it, only a toast is shown.
         */
        @JavascriptInterface
        public void changeAccountBtn() {
            if (LoginProxy.listener == null) {
                ToastUtils.showToast(getAppContext(FloatMenuDialog.this), "请设置backToGameLoginListener监听");
                return;
            } else if (getAppContext(FloatMenuDialog.this) == null) {
                return;
            }
            // the page calls this on the bridge's thread: the dialog is made and shown on the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int id = LayoutUtil.getIdByName("sim_Mdialog", "style",
                            getAppContext(FloatMenuDialog.this).getPackageName(),
                            getAppContext(FloatMenuDialog.this));
                    confirmDialog = new ConfirmDialog(getAppContext(FloatMenuDialog.this),
                            id, "是否注销当前账号");
                    confirmDialog.setConfirmText("确定");
                    confirmDialog.setCancelText("取消");

                    confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Posting with a 10 ms delay lets the handler do the closing and
                            // logout after this callback has returned.
                            handler.sendEmptyMessageDelayed(0, 10L);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
        }

        /**
         * Stores the password compressed with ZipString in LoginDataConfig, then saves an account
         * record with the current account and login names.
         */
        @JavascriptInterface
        public void changePassword(String password) {
            if ((getAppContext(FloatMenuDialog.this) == null)) {
                return;
            }

            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.setVname(LoginDataConfig.getAccountUname(getAppContext(FloatMenuDialog.this)));
            userInfoBean.setUname(LoginDataConfig.getLoginUname(getAppContext(FloatMenuDialog.this)));
            userInfoBean.setPwd(password);
            LoginDataConfig.setAccountPwd(getAppContext(FloatMenuDialog.this),
                    ZipString.json2ZipString(userInfoBean.getPwd()));
            new AccountStore(getAppContext(FloatMenuDialog.this)).saveAccount(getAppContext(FloatMenuDialog.this), userInfoBean);
        }
    }

    /**
     * Offers the same two page calls as JsBridge. It keeps its confirm dialog in a local variable
     * and stores a LoginAccount instead of a UserInfoBean.
     */
    public class GameJsBridge extends app.webview.JsBridge {
        public GameJsBridge(Context context) {
            super((Activity) context, getWebView(FloatMenuDialog.this));
        }

        @JavascriptInterface
        public void changeAccountBtn() {
            if (LoginProxy.listener == null) {
                ToastUtils.showToast(getAppContext(FloatMenuDialog.this), "请设置backToGameLoginListener监听");
                return;
            } else if (getAppContext(FloatMenuDialog.this) == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int id = LayoutUtil.getIdByName("sim_Mdialog", "style",
                            getAppContext(FloatMenuDialog.this).getPackageName(),
                            getAppContext(FloatMenuDialog.this));
                    final com.talroto.sdk.msdk.module.views.ConfirmDialog confirmDialog = new com.talroto.sdk.msdk.module.views.ConfirmDialog(getAppContext(FloatMenuDialog.this),
                            id, "是否注销当前账号");
                    confirmDialog.setConfirmText("确定");
                    confirmDialog.setCancelText("取消");

                    confirmDialog.setListener(new com.talroto.sdk.msdk.module.views.ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            getHandler(FloatMenuDialog.this).sendEmptyMessageDelayed(0, 10L);
                        }
                    });
                    confirmDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void changePassword(String password) {
            if (getAppContext(FloatMenuDialog.this) == null) {
                return;
            }

            com.talroto.sdk.msdk.model.login.LoginAccount loginAccount = new com.talroto.sdk.msdk.model.login.LoginAccount();
            loginAccount.setAccountUname(LoginDataConfig.getAccountUname(getAppContext(FloatMenuDialog.this)));
            loginAccount.setLoginUname(LoginDataConfig.getLoginUname(getAppContext(FloatMenuDialog.this)));
            loginAccount.setPwd(password);
            // Unlike JsBridge, which compresses only the password, this compresses the whole
            // account JSON.
            LoginDataConfig.setAccountPwd(getAppContext(FloatMenuDialog.this),
                    ZipString.json2ZipString(loginAccount.getJson()));
            new AccountStore(getAppContext(FloatMenuDialog.this)).saveAccount(getAppContext(FloatMenuDialog.this), loginAccount);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it handles messages on the looper of
     * the thread that builds the dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 0 is sent once the logout has been confirmed
            if (message.what == 0) {
                getConfirmDialog(FloatMenuDialog.this).dismiss();
                if (FloatMenuDialog.this.isShowing()) {
                    FloatMenuDialog.this.dismiss();
                }
                AppConfig.loggedIn = false;
                // The listener gets an empty Bundle once both dialogs are closed and the logged-in
                // flag is cleared.
                LoginProxy.listener.onSuccess(new Bundle());
            }
        }
    };

    /**
     * helper is built here with the dialog's context.
     */
    public FloatMenuDialog(Context context) {
        super(context);
        this.context = context;
        helper = new SdkApiClient(context);
    }

    /**
     * These static accessors let the inner bridges and listeners read fields of the enclosing
     * dialog.
     */
    public static boolean isNavigated(FloatMenuDialog dialog) {
        return dialog.navigated;
    }

    public static Context getAppContext(FloatMenuDialog dialog) {
        return dialog.context;
    }

    public static Handler getHandler(FloatMenuDialog dialog) {
        return dialog.handler;
    }

    public static WebViewBase getWebView(FloatMenuDialog dialog) {
        return dialog.webView;
    }

    public static ConfirmDialog getConfirmDialog(FloatMenuDialog dialog) {
        return dialog.confirmDialog;
    }

    public static ConfirmDialog setConfirmDialog(FloatMenuDialog dialog, ConfirmDialog confirmDialog) {
        dialog.confirmDialog = confirmDialog;
        return confirmDialog;
    }

    public static ApkDownloadController getDataLoader(FloatMenuDialog dialog) {
        return dialog.dataLoader;
    }

    /**
     * After the default back handling cancels the dialog, the floating ball is shown again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FloatBall.getInstance().attach(this.context);
    }

    @Override
    public void onClick(View v) {
        // A tap on the overlay outside the panel closes the menu and brings the floating ball
        // back.
        if (v == this.overLayout) {
            dismiss();
            FloatBall.getInstance().attach(this.context);
        }

        // Each tab handler marks its tab, sets navigated, loads its page and shows the shared web
        // container. If building the URL throws IOException, the error is logged and the container
        // is still swapped in. The account and service tabs hide the progress layout first; the
        // gift and more tabs do not.
        if (v == this.accountButton) {
            setTabSelected(true, false, false, false);
            this.navigated = true;
            this.hideProgress();

            try {
                webView.loadUrl(RequestHelper.buildUserInfoUrl(this.context, ApiConfig.userCenterPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The same webContainer is reused for every tab. setContainerView clears the frame
            // first, so it never holds more than one child.
            this.setContainerView(webContainer);
        }

        if (v == this.giftButton) {
            setTabSelected(false, true, false, false);
            this.navigated = true;

            try {
                webView.loadUrl(RequestHelper.buildUserInfoUrl(this.context, ApiConfig.giftsCenterPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            setContainerView(webContainer);
        }

        if (v == this.serviceButton) {
            setTabSelected(false, false, true, false);
            this.navigated = true;
            this.hideProgress();

            try {
                webView.loadUrl(RequestHelper.buildUserInfoUrl(this.context, ApiConfig.serviceCenterPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.setContainerView(webContainer);
        }

        if (v == this.moreButton) {
            setTabSelected(false, false, false, true);
            this.navigated = true;

            try {
                webView.loadUrl(RequestHelper.buildUserInfoUrl(this.context, ApiConfig.moreInfoPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.setContainerView(webContainer);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        getContext().setTheme(LayoutUtil.getIdByName("sim_Mdialog", "style", this.context));
        setContentView(LayoutUtil.getIdByName("sim_float_main_layout", "layout", this.context));

        this.contentRoot = (RelativeLayout) findViewById(LayoutUtil.getIdByName(
                "sim_fw_ml_content_rl", "id", this.context));
        this.accountButton = (LinearLayout) findViewById(LayoutUtil.getIdByName(
                "sim_float_account_bt", "id", this.context));
        this.giftButton = (LinearLayout) findViewById(LayoutUtil.getIdByName(
                "sim_float_gift_bt", "id", this.context));
        this.serviceButton = (LinearLayout) findViewById(LayoutUtil.getIdByName(
                "sim_float_service_bt", "id", this.context));
        this.moreButton = (LinearLayout) findViewById(LayoutUtil.getIdByName(
                "sim_float_more_bt", "id", this.context));

        this.accountButton.setOnClickListener(this);
        this.giftButton.setOnClickListener(this);
        this.serviceButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.accountIcon = (ImageView) findViewById(LayoutUtil.getIdByName(
                "sim_float_account_img", "id", this.context));
        this.giftIcon = (ImageView) findViewById(LayoutUtil.getIdByName(
                "sim_float_gift_img", "id", this.context));
        this.serviceIcon = (ImageView) findViewById(LayoutUtil.getIdByName(
                "sim_float_service_img", "id", this.context));

        this.moreIcon = (ImageView) findViewById(LayoutUtil.getIdByName(
                "sim_float_more_img", "id", this.context));
        this.accountText = (TextView) findViewById(LayoutUtil.getIdByName(
                "sim_float_account_txt", "id", this.context));
        this.giftText = (TextView) findViewById(LayoutUtil.getIdByName(
                "sim_float_gift_txt", "id", this.context));

        this.serviceText = (TextView) findViewById(LayoutUtil.getIdByName(
                "sim_float_service_txt", "id", this.context));
        this.moreText = (TextView) findViewById(LayoutUtil.getIdByName(
                "sim_float_more_txt", "id", this.context));
        this.progressLayout = (LinearLayout) findViewById(LayoutUtil.getIdByName(
                "sim_float_main_progress", "id", this.context));
        // Alpha 250 of 255 leaves the panel and the progress layout almost opaque.
        this.contentRoot.getBackground().setAlpha(250);
        this.progressLayout.getBackground().setAlpha(250);
        getWindow().setLayout(-1, -1);
        getWindow().setWindowAnimations(LayoutUtil.getIdByName("sim_main_menu_animstyle",
                "style", this.context));
        setCanceledOnTouchOutside(true);
        // The panel takes 70% of the display width in portrait and 42% in landscape. For example,
        // width 1080 gives 756, and width 2340 gives 982 after the cast drops the fraction.
        int width = getWindowManager(this.context).getDefaultDisplay().getWidth();

        if (SDKUtils.isScreenOrientationPortrait(this.context)) {
            ((RelativeLayout.LayoutParams) this.contentRoot.
                    getLayoutParams()).width = (int) (width * 0.7d);
        } else {
            ((RelativeLayout.LayoutParams) this.contentRoot.
                    getLayoutParams()).width = (int) (width * 0.42d);
        }
        initDataLoader();

        this.contentContainer = (FrameLayout) findViewById(LayoutUtil.getIdByName(
                "fw_content", "id", this.context));

        this.overLayout = (RelativeLayout) findViewById(LayoutUtil.getIdByName(
                "sim_fw_over_layout", "id", this.context));
        this.overLayout.setOnClickListener(this);

        // One container and one WebView are built here and shared by all four tabs.
        this.webContainer = new LinearLayout(this.context);
        this.webContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.webView = new WebViewBase(this.context);
        this.webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        this.chromeClient = new WebChromeHandler(this.context, callback);
        this.webViewClient = new PayWebClient(context, callback);
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.setWebViewClient(this.webViewClient);

        // Only JsBridge is exposed to page script. GameJsBridge is not registered here.
        this.webView.addJavascriptInterface(new JsBridge(this.context), "androidUtils");
        WebSettings settings = this.webView.getSettings();
        String userAgentString = settings.getUserAgentString();
        // Every "Android" in the default user agent becomes "androidWebView". For example, "Linux;
        // Android 10" becomes "Linux; androidWebView 10".
        settings.setUserAgentString(userAgentString.replace("Android", "androidWebView"));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                LogUtil.w("捕抓到下载链接：" + url);
                // Downloads started by a page go to the download controller rather than the
                // browser.
                getDataLoader(FloatMenuDialog.this).download(url);
            }
        });
        try {
            // The account page loads first, before any path is checked for emptiness below.
            webView.loadUrl(RequestHelper.buildUserInfoUrl(this.context, ApiConfig.userCenterPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        webContainer.addView(this.webView);
        this.setContainerView(this.webContainer);
        // The account tab starts selected, matching the page just loaded.
        setTabSelected(true, false, false, false);

        // An empty path hides its tab. Each path must be non-null, since equals is called on it.
        String accountPath = ApiConfig.userCenterPath;
        if (accountPath == "" || accountPath.equals("")) {
            this.accountButton.setVisibility(View.GONE);
        }

        String giftPath = ApiConfig.giftsCenterPath;
        if (giftPath == "" || giftPath.equals("")) {
            this.giftButton.setVisibility(View.GONE);
        }

        String servicePath = ApiConfig.serviceCenterPath;
        if (servicePath == "" || servicePath.equals("")) {
            this.serviceButton.setVisibility(View.GONE);
        }

        String morePath = ApiConfig.moreInfoPath;
        if (morePath == "" || morePath.equals("")) {
            this.moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the controller with the dialog's context and then sets callbacks with empty bodies,
     * so completed or failed downloads cause no action here.
     */
    public final void initDataLoader() {
        dataLoader = new ApkDownloadController();
        dataLoader.start(context);
        dataLoader.setCallback(new ApkDownloadCallback<DownloadFileBean>() {
            @Override
            public void onCompleted(DownloadFileBean result) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Makes the progress layout clickable only while no tab has been used. The call from
     * onPageStarted happens only after navigation.
     */
    public void showProgress() {
        this.progressLayout.setVisibility(View.VISIBLE);
        if (!this.navigated) {
            this.progressLayout.setClickable(true);
        }
    }

    /**
     * Hiding also clears clickable, so the hidden layout no longer takes taps.
     */
    public void hideProgress() {
        this.progressLayout.setVisibility(View.GONE);
        this.progressLayout.setClickable(false);
    }

    /**
     * Does nothing when the container or the context is null. Otherwise it swaps in view as the
     * only child.
     */
    public void setContainerView(View view) {
        FrameLayout frameLayout = this.contentContainer;
        if (frameLayout != null && this.context != null) {
            frameLayout.removeAllViews();
            this.contentContainer.addView(view);
        }
    }

    /**
     * Keeps its own static cache, separate from the one in FloatButtonHelper.
     */
    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Sets the selected state on the icon, the text and the button of all four tabs. Callers pass
     * exactly one true, so one tab shows as active.
     */
    public final void setTabSelected(boolean account, boolean gift, boolean service, boolean more) {
        this.accountIcon.setSelected(account);
        this.accountText.setSelected(account);
        this.accountButton.setSelected(account);
        this.giftIcon.setSelected(gift);
        this.giftText.setSelected(gift);
        this.giftButton.setSelected(gift);
        this.serviceIcon.setSelected(service);
        this.serviceText.setSelected(service);
        this.serviceButton.setSelected(service);
        this.moreIcon.setSelected(more);
        this.moreText.setSelected(more);
        this.moreButton.setSelected(more);
    }
}
