/*
 * WebView for the announcement dialog. It attaches an AnnouncementJsImpl bound to its owning
 * dialog and load type.
 */
package com.velvonex.core.announcement;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

class AnnouncementWebView extends BaseWebView {
    private final Dialog mDialog;
    private final int mLoadTypeDialog;
    protected AnnouncementWebView(Context context,Dialog dialog,int loadType) {
        super(context);
        mDialog = dialog;
        mLoadTypeDialog = loadType;
    }

    @Override
    public void addJsInterface() {
        AnnouncementJsImpl jsImpl = new AnnouncementJsImpl(mContext, this, mLoadTypeDialog);
        jsImpl.setDialog(mDialog);
        // Must be called before loadUrl so the page can read the announcement when it loads.
        this.addJavascriptInterface(jsImpl);
    }
}
