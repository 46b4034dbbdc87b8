/*
 * Web view for the account page. It installs AccountJsImpl as its script bridge and carries the
 * delete-account URL that AccountView sets and AccountJsImpl reads.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.content.Context;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.tencent.smtt.sdk.WebView;

public class AccountWebView extends BaseWebView {

    private final PersonalCenterContainer mPersonalCenterContainer;
    /**
     * Stays null until setDeleteAccountUrl is called, so it must be set before the page asks for
     * its config.
     */
    private String mDeleteAccountUrl;

    public AccountWebView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.mPersonalCenterContainer = personalCenterContainer;
    }

    @Override
    public void addJsInterface() {
        // The bridge gets the PersonalCenterContainer so that its logout paths can reach the float
        // menu listener.
        AccountJsImpl mAccountJsImpl = new AccountJsImpl(mContext, this, mPersonalCenterContainer);
        addJavascriptInterface(mAccountJsImpl);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the web view load every navigated link itself.
                return false;
            }
        };
    }

    public String getDeleteAccountUrl() {
        return mDeleteAccountUrl;
    }

    public void setDeleteAccountUrl(String deleteAccountUrl) {
        this.mDeleteAccountUrl = deleteAccountUrl;
    }
}
