/*
 * JavaScript bridge exposed to the agreement page. Its two consent callbacks record the current
 * privacy URL and the agreed flag in shared preferences, then notify the listener held by
 * AgreementAction. The exit callback ends the process. getAgreeUrl gives the page a JSON object
 * with whichever agreement links the saved switches enable.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

/**
 * 协议Js接口实现
 * */
public class AgreementJsImpl extends BaseJsImpl {
    public AgreementJsImpl(Context context, BaseWebView baseWebView, int loadType) {
        super(context, baseWebView, loadType);
    }

    /**
     * 点击同意按钮回调
     * */
    @JavascriptInterface
    public void agreeAgreement() {
        // This calls the base callExit, not the override below, so the process keeps running.
        super.callExit();
        Log.d("agreeAgreement was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            // Saving this URL lets AgreementAction compare it with a later privacy URL and re-show
            // the page if they differ.
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        // Reaches the listener stored by the latest AgreementAction.dealAgreement call.
        AgreementAction.getInstance(mContext).getAgreementListener().agree();

    }
    /**
     * 点击同意按钮回调,用于更新协议
     * */
    @JavascriptInterface
    public void agreeAgreementUpdate() {
        // Does the same as agreeAgreement; the update page calls this name instead.
        super.callExit();
        Log.d("agreeAgreementUpdate was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        AgreementAction.getInstance(mContext).getAgreementListener().agree();

    }

    /**
     * 退出游戏
     * */
    @Override
    @JavascriptInterface
    public void callExit() {
        super.callExit();
        Log.d("callExit was called");
        // Ends the whole process after the base exit handling.
        System.exit(0);
    }
    /**
     * 获取协议地址
     * */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
        // Keys are added only for enabled switches. For example, if only the user-protocol switch
        // is on, the result holds just "user_agreement_url", and a missing UrlInfo yields "{}".
        JsonObject urlData = new JsonObject();
        if (urlInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                urlData.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            // The privacy link is also sent when only the re-show switch is on, so the update page
            // can link the new policy.
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                urlData.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                urlData.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("urlData:" + urlData);
        return urlData.toString();
    }
}
