/*
 * A WebView that sets itself up in both constructors with a transparent background, an app cache
 * in the application cache directory, zoom turned off, a wide viewport, JavaScript on, a changed
 * user agent and a script bridge named androidUtils. Page titles from the chrome client and close
 * requests from page script both go to the single TitleListener given to
 * setOnReceivedTitleListener. The two constructors repeat the same setup, so a change to one must
 * be copied to the other.
 */
package com.talroto.sdk.msdk.module.views;

import app.util.BrowserUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProgressWebView extends WebView {

    private TitleListener mOnReceivedTitleListener;

    public ProgressWebView(Context context) {
        super(context);
        // Any WebViewClient keeps navigation inside this view; hosts may replace this one, as
        // TitledWebDialog does.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new ProgressChromeClient());
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        WebSettings settings = getSettings();
        // Cache cap is 1024 * 1024 * 5 = 5,242,880 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        // Every occurrence of Android in the default agent string becomes androidWebView, so
        // served pages see that token instead.
        settings.setUserAgentString(userAgent.replace("Android", "androidWebView"));
        // Page script calls these as androidUtils.OpenUrl(url) and androidUtils.closeView().
        addJavascriptInterface(new JsBridge(), "androidUtils");
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new ProgressChromeClient());
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        WebSettings settings = getSettings();
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        String cacheDirPath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent.replace("Android", "androidWebView"));
        addJavascriptInterface(new JsBridge(), "androidUtils");
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Methods exposed to page scripts as "androidUtils".
     */
    public class JsBridge {

        @JavascriptInterface
        public void OpenUrl(String url) {
            Log.i("ftgame m web", " web open url by browser:" + url);
            // The URL goes to BrowserUtil with this view's context instead of being loaded in this
            // view.
            BrowserUtil.openUrl(getContext(), url);
        }

        @JavascriptInterface
        public void closeView() {
            Log.i("ftgame m web", "onClose ");
            // With no listener set, a close request from the page is only logged.
            if (null != mOnReceivedTitleListener) {
                mOnReceivedTitleListener.onClose();
            }
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are passed on only when a listener is set; the same listener also receives
            // onClose.
            if (null != mOnReceivedTitleListener) {
                mOnReceivedTitleListener.onTitleReceived(title);
            }
        }
    }

    public void setOnReceivedTitleListener(TitleListener listener) {
        // Replaces any earlier listener; null turns off both the title and the close callbacks.
        mOnReceivedTitleListener = listener;
    }

    public interface TitleListener {

        void onTitleReceived(String title);

        void onClose();
    }
}
