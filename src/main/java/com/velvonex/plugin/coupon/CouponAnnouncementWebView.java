package com.velvonex.plugin.coupon;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

/**
 * WebView for the coupon announcement that keeps the owning dialog and its load type, so that
 * addJsInterface can build a CouponAnnouncementJsImpl with them, give it the dialog and register
 * it on this view.
 */
class CouponAnnouncementWebView extends BaseWebView {

    private final int mLoadTypeDialog;
    private final Dialog mDialog;

    protected CouponAnnouncementWebView(Context context, Dialog dialog, int loadTypeDialog) {
        super(context);
        this.mDialog = dialog;
        this.mLoadTypeDialog = loadTypeDialog;
    }

    @Override
    public void addJsInterface() {
        CouponAnnouncementJsImpl couponAnnouncementJs = new CouponAnnouncementJsImpl(mContext, this, mLoadTypeDialog);
        couponAnnouncementJs.setDialog(mDialog);
        addJavascriptInterface(couponAnnouncementJs);
    }
}
