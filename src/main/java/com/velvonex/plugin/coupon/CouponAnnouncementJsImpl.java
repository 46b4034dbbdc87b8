package com.velvonex.plugin.coupon;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.plugin.api.CouponAction;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;

/**
 * JavaScript bridge for the coupon announcement page: one call closes the announcement and opens
 * the floating menu's personal center on its coupon tab, and the other returns the current coupon
 * content as JSON. Both reach the floating menu through the CouponAction singleton.
 */
class CouponAnnouncementJsImpl extends BaseJsImpl {

    public CouponAnnouncementJsImpl(Context context, CouponAnnouncementWebView baseWebView, int loadUrlType) {
        super(context, baseWebView, loadUrlType);
    }

    @JavascriptInterface
    public void JumpToCoupon () {
        Log.d("JumpToCoupon was called");
        closeCurrentView();
        if (!( mContext instanceof Activity)) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager floatMenuManager = CouponAction.getInstance().getFloatMenuManager();
                // Clicking position 0 builds a new PersonalCenterContainer and makes it the
                // current container, which is why the cast below holds; this needs show() to have
                // run first, since that is what creates the float window.
                floatMenuManager.getFloatWindow().getOnMenuClickListener().onItemClick(0);

                final PersonalCenterContainer personalCenterContainer = (PersonalCenterContainer) floatMenuManager.getCurrentContainer();
                // 个人中心初始化完成后切换到优惠券页
                personalCenterContainer.setPersonalCenterListener(new PersonalCenterContainer.PersonalCenterListener() {
                    @Override
                    public void initSuccess() {
                        personalCenterContainer.couponSelected();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getAnnouncementCoupon () {
        Log.d("getAnnouncementCoupon was called");
        JsonObject jsonObject = new JsonObject();
        // The result is a JSON object string with a single "url" key holding CouponAction's
        // content.
        jsonObject.addProperty("url", CouponAction.getInstance().getContent());
        return jsonObject.toString();
    }

}
