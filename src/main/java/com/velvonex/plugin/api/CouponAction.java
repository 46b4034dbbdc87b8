/*
 * Fetches a coupon announcement for the latest stored user and shows it in a dialog. The last
 * non-empty announcement text and the floating menu passed in are kept in a lazily created
 * singleton and exposed through getters.
 */
package com.velvonex.plugin.api;

import android.content.Context;

import com.velvonex.base.bean.Announcement;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.coupon.CouponAnnouncementDialog;
import com.velvonex.plugin.floatmenu.FloatMenuManager;

public class CouponAction {

    private static CouponAction couponAction;
    /**
     * Holds the last non-empty content; an empty reply leaves it unchanged, so getContent can
     * return older text.
     */
    private String mContent;
    private FloatMenuManager mFloatMenuManager;
    private CouponAnnouncementDialog mCouponAnnouncementDialog;

    private CouponAction() {

    }

    public static CouponAction getInstance() {
        if (couponAction == null) {
            couponAction = new CouponAction();
        }
        return couponAction;
    }

    void getCouponAnnouncement(final Context context, FloatMenuManager floatMenuManager) {
        mFloatMenuManager = floatMenuManager;
        final User user = UserDao.getInstance(context).getLatestLoginUser(0);
        // Returns quietly when no user is stored; no request is sent.
        if (user == null) {
            return;
        }

        HttpHelperUtils.getAnnouncement(context, user.getAccessToken(), 1, new HttpCallBack<Announcement>() {
            @Override
            public void onFinished(ResponseResult<Announcement> result) {
                Announcement data = result.getData();
                // A null body or empty content ends here without a dialog.
                if (data != null && !data.getContent().isEmpty()) {
                    mContent = data.getContent();
                } else {
                    return;
                }

                // At most one dialog is open at a time; mContent is already updated above even
                // when this returns.
                if (mCouponAnnouncementDialog != null && mCouponAnnouncementDialog.isShowing()) {
                    return;
                }

                mCouponAnnouncementDialog = new CouponAnnouncementDialog(context);
                mCouponAnnouncementDialog.show();
            }
        });

    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }


    public String getContent() {
        return mContent;
    }
}
