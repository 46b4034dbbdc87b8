/*
 * Dialog that sizes an AnnouncementWebView from the screen dimensions, adds it to the root layout
 * and loads the saved notice URL. The page then pulls its title and content through the bridge.
 */
package com.velvonex.core.announcement;

import android.content.Context;
import android.widget.LinearLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;

public class AnnouncementDialog extends BaseDialog {

    private LinearLayout mLlRootView;

    public AnnouncementDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_dialog_announcement");
    }

    @Override
    public void initVariable() {
        mLlRootView = findViewById(ResourceUtils.getId(mContext, "ll_root"));
    }

    @Override
    public void initView() {
        // Integer math truncates after multiplying. For example, in portrait with a width of 1080
        // and a height of 2340, the result is 972 × 936. In landscape the two screen dimensions
        // swap roles in the formulas.
        int dialogWidth;
        int dialogHeight;
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            dialogWidth = DensityUtil.getScreenHeight(mContext) * 9 / 10;
            dialogHeight = DensityUtil.getScreenWidth(mContext) * 2 / 5;
        } else {
            dialogWidth = DensityUtil.getScreenWidth(mContext) * 9 / 10;
            dialogHeight = DensityUtil.getScreenHeight(mContext) * 2 / 5;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
        AnnouncementWebView announcementWebView = new AnnouncementWebView(mContext, this, 0);
        // The bridge is added before loadUrl so the page can call getAnnouncement while it loads.
        announcementWebView.addJsInterface();
        announcementWebView.setLayoutParams(layoutParams);
        mLlRootView.addView(announcementWebView);
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        announcementWebView.loadUrl(urlInfo.getNoticeUrl());

    }
}
