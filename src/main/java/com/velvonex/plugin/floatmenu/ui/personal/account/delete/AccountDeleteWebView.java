/*
 * Web view for the delete-account page. It installs AccountDeleteJsImpl and passes along its
 * hosting dialog and load type.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account.delete;

import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

public class AccountDeleteWebView extends BaseWebView {

    private final Dialog mDialog;
    private final int mLoadTypeDialog;

    public AccountDeleteWebView(Context context, Dialog dialog, int loadTypeDialog) {
        super(context);
        this.mDialog = dialog;
        this.mLoadTypeDialog = loadTypeDialog;
    }

    @Override
    public void addJsInterface() {
        AccountDeleteJsImpl mAccountDeleteJsImpl = new AccountDeleteJsImpl(mContext, this, mLoadTypeDialog);
        // The bridge receives the hosting dialog through setDialog, separately from its
        // constructor arguments.
        mAccountDeleteJsImpl.setDialog(mDialog);
        addJavascriptInterface(mAccountDeleteJsImpl);
    }
}
