/*
 * Shows a coupon announcement page in a dialog: the dialog's root layout receives a
 * CouponAnnouncementWebView sized from the screen, with its JavaScript bridge attached, and that
 * view loads the coupon notice URL read from the stored ConfigInfo.UrlInfo. BaseDialog drives
 * setup through getContentView, initVariable and initView, and initView relies on mLlRoot having
 * been found in initVariable.
 */
package com.velvonex.plugin.coupon;

import android.content.Context;
import android.widget.LinearLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;

public class CouponAnnouncementDialog extends BaseDialog {

    private LinearLayout mLlRoot;

    public CouponAnnouncementDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_dialog_coupon_tips");
    }

    @Override
    public void initVariable() {
        mLlRoot = (LinearLayout) findViewById(ResourceUtils.getId(mContext, "ll_root"));
    }

    @Override
    public void initView() {
        int width;
        int height;
        // Width is 9/10 and height 2/5 of the screen, with the two screen dimensions swapped in
        // landscape; e.g. with a screen width of 1080 and height of 1920, portrait gives 972 x 768
        // and landscape gives 1728 x 432. Multiplying before dividing keeps integer division from
        // truncating early.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            width = DensityUtil.getScreenHeight(mContext) * 9 / 10;
            height = DensityUtil.getScreenWidth(mContext) * 2 / 5;
        } else {
            width = DensityUtil.getScreenWidth(mContext) * 9 / 10;
            height = DensityUtil.getScreenHeight(mContext) * 2 / 5;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        // The dialog itself is passed so that the web view can hand it to its JavaScript bridge.
        CouponAnnouncementWebView announcementWebView = new CouponAnnouncementWebView(mContext,
                this, 0);
        announcementWebView.addJsInterface();
        announcementWebView.setLayoutParams(params);
        mLlRoot.addView(announcementWebView);
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        String couponNoticeUrl = urlInfo.getCouponNoticeUrl();
        announcementWebView.loadUrl(couponNoticeUrl);
    }
}
