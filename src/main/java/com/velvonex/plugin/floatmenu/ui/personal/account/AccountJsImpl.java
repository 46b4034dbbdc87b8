/*
 * Bridges the personal-center account web page to native code. The page calls the
 * @JavascriptInterface methods to read a JSON config, log out, start account deletion, open the
 * WeChat subscribe flow and clear a tips flag. personPageConfigInfo copies the delete URL from the
 * hosting AccountWebView into deleteAccountUrl, and deleteAccount later relies on that field, so
 * the page must fetch its config before it offers deletion. Deletion takes two steps: an HTML
 * confirmation built from stored tips, then an AccountDeleteDialog that loads the delete URL.
 * Confirmed logout, skipped logout and closing the deletion dialog all end in the float menu
 * listener's onLogoutSuccess.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.floatmenu.ui.personal.account.delete.AccountDeleteDialog;
import com.velvonex.plugin.utils.WeChatUtil;

public class AccountJsImpl extends BaseJsImpl {

    /**
     * Only a PersonalCenterContainer can reach the logout listener, so with any other container
     * type every logout path does nothing.
     */
    private final BaseContainerLayout mBaseContainerLayout;
    private final BaseWebView mBaseWebView;
    /**
     * Starts empty and is filled only by personPageConfigInfo; while it stays empty,
     * showDeleteAccountDialog logs an error and shows nothing.
     */
    private String deleteAccountUrl = "";

    public AccountJsImpl(Context context, BaseWebView baseWebView, BaseContainerLayout mBaseContainerLayout) {
        super(context, baseWebView);
        this.mBaseWebView = baseWebView;
        this.mBaseContainerLayout = mBaseContainerLayout;
    }

    /**
     * Checks for the WeChat package so that goFollow can show a toast instead of calling
     * WeChatUtil when the app is absent.
     */
    private boolean checkApplicationIsInstall(Context context) {
        return CommonUtils.isInstalledApp(context, "com.tencent.mm");
    }

    private void confirmExit() {
        // Only the positive button logs out; the negative button just closes the dialog.
        DialogUtils.getInstance().showTipsDialog(mContext, "确定退出", "确认退出当前账号吗？"
                , "取消", "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if (mBaseContainerLayout == null) {
                            Log.e("mPersonalCenterContainer == null");
                            return;
                        }
                        if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                            ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    private void showConfirmDeleteDialog() {
        // The confirmation text comes from the stored DeleteTipsInfo. If that object or its
        // content is missing or empty, the deletion flow stops here without any dialog.
        ConfigInfo.DeleteTipsInfo deleteTipsInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.DeleteTipsInfo.class);
        String deleteTipsContent = deleteTipsInfo == null ? null : deleteTipsInfo.getDeleteTipsContent();
        if (deleteTipsContent == null || deleteTipsContent.isEmpty()) {
            Log.e("deleteTipsContent error");
            return;
        }
        // The stored tips go through Html.fromHtml, so they may carry markup.
        DialogUtils.getInstance().showHtmlTipsDialog(mContext, "", Html.fromHtml(deleteTipsContent)
                , "取消", "确定", new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The second dialog is posted through runOnUiThread, which needs an
                        // Activity; with any other context, confirming does nothing.
                        if (!(mContext instanceof Activity)) {
                            return;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteAccountDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    private void showDeleteAccountDialog() {
        if (deleteAccountUrl.isEmpty()) {
            Log.e("deleteAccountUrl error");
            return;
        }

        AccountDeleteDialog accountDeleteDialog = new AccountDeleteDialog(mContext);
        accountDeleteDialog.setUrl(deleteAccountUrl);
        accountDeleteDialog.show();
        // Any dismissal of the deletion dialog, including the back button, triggers
        // onLogoutSuccess, whether or not the page finished the deletion.
        accountDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBaseContainerLayout == null) {
                    return;
                }
                if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                    ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
                }
            }
        });
    }

    @JavascriptInterface
    public void deleteAccount() {
        Log.d("deleteAccount was called");
        showConfirmDeleteDialog();
    }

    @JavascriptInterface
    public void goFollow() {
        Log.d("goFollow was called");
        if (!checkApplicationIsInstall(mContext)) {
            ToastUtil.getInstance(mContext).showShortToast("当前未安装微信，请安装后重试");
            return;
        }
        WeChatUtil.getInstance().callSubscribeMessage();
    }

    @JavascriptInterface
    public void logout(boolean skip) {
        Log.d("logout was called:" + skip);
        if (skip) {
            if (mBaseContainerLayout instanceof PersonalCenterContainer) {
                ((PersonalCenterContainer) mBaseContainerLayout).getFloatMenuManager().getFloatMenuListener().onLogoutSuccess();
            }
        } else {
            confirmExit();
        }
    }

    @JavascriptInterface
    public String personPageConfigInfo() {
        Log.d("personPageConfigInfo was called");
        JsonObject accountConfigInfo = new JsonObject();
        // Refreshes deleteAccountUrl on every call when the host is an AccountWebView; otherwise
        // the previous value is kept.
        if (mBaseWebView instanceof AccountWebView) {
            deleteAccountUrl = ((AccountWebView) mBaseWebView).getDeleteAccountUrl();
        }
        // True only when a non-empty delete URL is held, which is the same condition
        // showDeleteAccountDialog checks.
        accountConfigInfo.addProperty("is_show_delete_account", !deleteAccountUrl.isEmpty());
        //是否展示公众号信息标识位
        accountConfigInfo.addProperty("is_show_gongzhonghao_tips", SharedPreferencesHelper.getBoolean(mContext, "GONGZHONGHAO_TIPS_FLAG"));
        //xc版本信息
        accountConfigInfo.addProperty("xc_sdk_version", PackageInfo.getSDKVersion(mContext));
        //公众号信息
        ConfigInfo.WeixinParamInfo infoParam = SharedPreferencesHelper.getObject(mContext, ConfigInfo.WeixinParamInfo.class);
        // Without stored WeixinParamInfo, the icon, name and desc keys are left out of the JSON
        // rather than sent as null.
        if (infoParam != null) {
            //公众号头像
            accountConfigInfo.addProperty("weixin_account_icon_url", infoParam.getWeixinAccountIconUrl());
            //公众号名称
            accountConfigInfo.addProperty("weixin_account_name", infoParam.getWeixinAccountName());
            //公众号描述
            accountConfigInfo.addProperty("weixin_account_desc", infoParam.getWeixinAccountDesc());
        }
        // The result is returned as a JSON string for the page to parse.
        return accountConfigInfo.toString();
    }

    @JavascriptInterface
    public void updateGongZhongHaoTipsFlag() {
        Log.d("updateGongZhongHaoTipsFlag was called");
        // Writes false to the same key that personPageConfigInfo reads, so later config calls
        // report is_show_gongzhonghao_tips as false.
        SharedPreferencesHelper.save(mContext, "GONGZHONGHAO_TIPS_FLAG", false);
    }
}
