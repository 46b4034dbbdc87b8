package com.velvonex.base.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The SDK web views' chrome client (X5); subclasses add file choosers and the like.
 */
public class BaseWebChromeClient extends WebChromeClient {

    protected final Context mContext;

    public BaseWebChromeClient(Context context) {
        this.mContext = context;
    }
}
