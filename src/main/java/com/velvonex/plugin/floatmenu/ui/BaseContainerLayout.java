/*
 * Base for floating-menu panels that fill one side of the screen. getContainerLayoutParams sizes
 * the outer panel inside a FrameLayout host, and getFillViewLayoutParams sizes a content page
 * inside the panel; both depend on orientation. The panel is larger than its content page by the
 * close-button allowance, plus the notch in landscape, so the page leaves that strip free. close
 * detaches the panel from its parent ViewGroup.
 */
package com.velvonex.plugin.floatmenu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.NotchScreenUtil;

public abstract class BaseContainerLayout extends BaseRelativeLayout{

    /**
     * Both sizes are in dp and go through dip2px before being added to pixel screen sizes.
     */
    private static final int CLOSE_BUTTON_HEIGHT = 40;
    private static final int NAVIGATION_BAR_HEIGHT = 54;

    protected BaseContainerLayout(Context context) {
        super(context);
    }

    /**
     * Landscape example: with dip2px giving 120 and 162, a screen height of 1080 and a notch of
     * 80, width = 120 + 1080 + 162 + 80 = 1442 at full height, pinned to the start. Portrait drops
     * the notch, uses screen width as the height and pins to the bottom.
     */
    public static FrameLayout.LayoutParams getContainerLayoutParams(Context context){
        FrameLayout.LayoutParams layoutParams;
        int containerHeight;
        int containerWidth;
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            containerWidth = DensityUtil.dip2px(context,CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenHeight(context) + DensityUtil.dip2px(context,NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(context);
            layoutParams = new FrameLayout.LayoutParams(
                    containerWidth,ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.START;
        } else {
            containerHeight =  DensityUtil.dip2px(context,CLOSE_BUTTON_HEIGHT) + DensityUtil.getScreenWidth(context) + DensityUtil.dip2px(context,NAVIGATION_BAR_HEIGHT);
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            layoutParams.gravity = Gravity.BOTTOM;
        }
        return layoutParams;
    }

    /**
     * The panel must be attached: with no parent, the cast passes null through and the removeView
     * call throws NullPointerException.
     */
    protected void close(){
        ((ViewGroup)getParent()).removeView(this);
    }

    /**
     * Reads mContext, so it works only after the base constructor has run. The landscape left
     * margin skips the navigation and notch allowances, and the portrait page sits at the bottom
     * above a navigation-sized margin.
     */
    public RelativeLayout.LayoutParams getFillViewLayoutParams(){
        LayoutParams layoutParams;
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            layoutParams = new LayoutParams(
                    DensityUtil.getScreenHeight(mContext),ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DensityUtil.dip2px(mContext,NAVIGATION_BAR_HEIGHT) + NotchScreenUtil.getNotchScreenHeight(mContext);
        } else {
            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(mContext));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin =  DensityUtil.dip2px(mContext,NAVIGATION_BAR_HEIGHT);
        }
        return layoutParams;
    }
}
