/*
 * WebView for the agreement dialog. It attaches an AgreementJsImpl bound to its owning dialog and
 * load type, so the page's exit and consent calls act on that dialog.
 */
package com.velvonex.core.agreement;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

/**
 * 协议WebView
 * */
class AgreementWebView extends BaseWebView {
    private final Dialog mDialog;
    private final int mLoadTypeDialog;
    protected AgreementWebView(Context context,Dialog dialog,int loadType) {
        super(context);
        this.mDialog = dialog;
        this.mLoadTypeDialog = loadType;
    }

    @Override
    public void addJsInterface() {
        AgreementJsImpl agreementJsImpl = new AgreementJsImpl(mContext, this, mLoadTypeDialog);
        agreementJsImpl.setDialog(mDialog);
        // Must be called before loadUrl so the page can use the bridge as soon as it loads.
        addJavascriptInterface(agreementJsImpl);
    }
}
