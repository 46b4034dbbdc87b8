/*
 * Full-screen dialog that hosts an AgreementWebView in its root layout and loads either the
 * agreement-update URL or the agreement-confirm URL from the saved UrlInfo. The layout is padded
 * by the notch height on the side the notch occupies. In landscape, an orientation listener
 * repositions that padding as the device turns, and dismiss turns the listener off again.
 * BaseDialog is expected to call getContentView, initVariable and initView in that order, so the
 * root view exists before the web view is added.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;

/**
 * 协议弹窗
 * */
public class AgreementDialog extends BaseDialog {
    private RelativeLayout mRlRootView;
    /**
     * Read once in the constructor and reused for every later padding change.
     */
    private final int notchScreenHeight;
    private AgreementWebView mAgreementWebView;
    private final boolean mIsAgreementUpdate;
    /**
     * Only created when the dialog is built in landscape, so it stays null in portrait.
     */
    private OrientationEventListener orientationEventListener;

    protected AgreementDialog(Context context,boolean isAgreementUpdate) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        mIsAgreementUpdate = isAgreementUpdate;
        notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            setOrientationEventListener();
        }
    }

    /**
     * Returns early until initView has built both views, because sensor callbacks can arrive
     * before that.
     */
    private void refreshView(int sensorRotation) {
        if (mRlRootView == null || mAgreementWebView == null) {
            return;
        }
        // 根据传感器角度把刘海高度的间距放到对应一侧
        if (sensorRotation > 80 && sensorRotation < 100) {
            mRlRootView.setPadding(0, 0, notchScreenHeight, 0);
        } else if (sensorRotation > 260 && sensorRotation < 280) {
            mRlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else {
            return;
        }
        // The web view is only detached and reattached after one of the two padding bands matched;
        // every other angle returned above.
        mRlRootView.removeAllViews();
        mRlRootView.addView(mAgreementWebView);
    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int sensorRotation) {
                refreshView(sensorRotation);
            }
        };
        // If the device cannot report orientation, the listener is left disabled and the padding
        // chosen in initView is kept.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // In portrait no listener was created, so there is nothing to disable.
        if (orientationEventListener == null) {
            return;
        }
        // Stops sensor callbacks from calling refreshView once the dialog is gone.
        orientationEventListener.disable();
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_dialog_agreement_detail");
    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    public void initView() {
        // Portrait reserves the notch height at the top. Landscape puts it on the left or right
        // side, and gets no padding if neither side check matches.
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            mRlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else {
            if (CommonUtils.isLeftLandscape(mContext)) {
                mRlRootView.setPadding(notchScreenHeight, 0, 0, 0);
            } else if (CommonUtils.isRightLandscape(mContext)) {
                mRlRootView.setPadding(0, 0, notchScreenHeight, 0);
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Load type 0 is passed to AgreementJsImpl unchanged through the web view.
        mAgreementWebView = new AgreementWebView(mContext, this, 0);
        // The JavaScript bridge is attached before any URL is loaded, so the page can call it from
        // the start.
        mAgreementWebView.addJsInterface();
        mAgreementWebView.setLayoutParams(layoutParams);
        mRlRootView.addView(mAgreementWebView);
        // AgreementAction passes true only when the privacy URL changed and re-showing is switched
        // on.
        if (mIsAgreementUpdate) {
            ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
            mAgreementWebView.loadUrl(urlInfo.getAgreementUpdateUrl());
        } else {
            ConfigInfo.UrlInfo info = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
            mAgreementWebView.loadUrl(info.getAgreementConfirmUrl());
        }
    }
}
