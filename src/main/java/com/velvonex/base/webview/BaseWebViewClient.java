/*
 * A page client that shows the shared loading dialog when a page starts and dismisses it when the
 * page finishes. The CDN base URL is looked up and logged only when a resource map is passed in.
 * Requests are not intercepted here but handed to the default handling.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.velvonex.base.utils.GameResourceUtil;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class BaseWebViewClient extends WebViewClient {

    private final Context mContext;
    /**
     * May be null; the constructor resolves baseCDNUrl only when a map is given.
     */
    private final HashMap<String, String> mGameResHashMap;
    private String baseCDNUrl;

    public BaseWebViewClient(Context context, HashMap<String, String> gameResHashMap) {
        this.mContext = context;
        this.mGameResHashMap = gameResHashMap;
        if (gameResHashMap != null) {
            baseCDNUrl = GameResourceUtil.getBaseCDNUrl(context);
            Log.d("baseCDNUrl:" + baseCDNUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingDialog.dismissLoadingDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return super.shouldInterceptRequest(webView, request);
    }

}
