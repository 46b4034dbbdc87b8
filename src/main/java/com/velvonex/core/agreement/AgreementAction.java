/*
 * Decides whether the user must see the agreement page: it either opens an AgreementDialog or
 * reports agreement straight to the caller's listener. One shared instance keeps the listener set
 * by dealAgreement. AgreementJsImpl later reads that listener through getAgreementListener when
 * the page reports consent, so dealAgreement must run first.
 */
package com.velvonex.core.agreement;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * 协议动作
 * */
public class AgreementAction {
    /**
     * Created by the first getInstance call; the context given then is kept, and contexts passed
     * to later calls are ignored.
     */
    private static AgreementAction mInstance;
    private final Context mContext;
    private AgreementListener mAgreementListener;
    private AgreementAction(Context context) {
        mContext = context;
    }
    public static AgreementAction getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AgreementAction(context);
        }
        return mInstance;
    }

    /**
     * 显示协议
     * */
    private void showAgreementDialog(Context context,boolean isShowUpdate) {
        AgreementDialog dialog = new AgreementDialog(context,isShowUpdate);
        dialog.show();
    }

    /**
     * 处理协议
     * */
    public void dealAgreement(AgreementListener listener,boolean isShowUpdate) {
        mAgreementListener = listener;
        if (isShowUpdate) {
            // Clearing the stored consent means a later call without the flag shows the confirm
            // page again, if the confirm switch is on, until the user agrees.
            SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", false);
            showAgreementDialog(mContext,false);
        }else {
            ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
            ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
            String currPrivacyUrl = urlInfo.getPrivacyUrl();
            // The agreed URL is stored only on consent by AgreementJsImpl, so a non-empty value
            // that differs from the current one means the privacy policy changed after the user
            // last agreed.
            String oldPrivacyUrl = SharedPreferencesHelper.getString(mContext, "PRIVACY_PROTOCOL");
            // 隐私协议地址发生变化时检测是否需要重新展示协议
            if (!oldPrivacyUrl.isEmpty() && !currPrivacyUrl.equals(oldPrivacyUrl) && switchInfo != null && switchInfo.isReShowPrivacy()) {
                showAgreementDialog(mContext, true);
                return;
            }
            // Without the confirm switch, or once IS_PRIVACY_AGREED is true, no page is shown and
            // agree() fires at once.
            if (switchInfo != null && switchInfo.isShowAgreementConfirm() && !SharedPreferencesHelper.getBoolean(mContext, "IS_PRIVACY_AGREED")) {
                showAgreementDialog(mContext, false);
            } else {
                mAgreementListener.agree();
            }
        }
    }

    /**
     * 获取协议监听器
     * */
    AgreementListener getAgreementListener() {
        return mAgreementListener;
    }

}
