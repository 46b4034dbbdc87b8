/*
 * Shows the flip tips dialog unless the user has opted out through the saved NO_SHOW_FLIP_TIPS
 * flag. A single lazily created instance keeps the last dialog it showed, so a request made while
 * that dialog is still visible is ignored.
 */
package com.velvonex.plugin.floatmenu.service;

import android.content.Context;

import com.velvonex.base.utils.SharedPreferencesHelper;

public class FlipTipsAnimation {
    private static FlipTipsAnimation mFlipTipsAnimation;

    private FlipTipsAnimationDialog mFlipTipsAnimationDialog;

    private FlipTipsAnimation() {
    }

    public static FlipTipsAnimation getInstance() {
        if (mFlipTipsAnimation == null) {
            mFlipTipsAnimation = new FlipTipsAnimation();
        }
        return mFlipTipsAnimation;
    }


    public void showFlipTipsAnimation(Context context, FlipTipsAnimationDialog.OnClickListener listener) {
        // The dialog's checkbox writes this flag, and when it is true nothing is shown.
        boolean isNoShow = SharedPreferencesHelper.getBoolean(context, "NO_SHOW_FLIP_TIPS");
        if (isNoShow) {
            return;
        }
        if (mFlipTipsAnimationDialog != null && mFlipTipsAnimationDialog.isShowing()) {
            return;
        }
        // A new dialog is built for each showing, bound to the given context.
        mFlipTipsAnimationDialog = new FlipTipsAnimationDialog(context);
        mFlipTipsAnimationDialog.show();
        mFlipTipsAnimationDialog.setOnClickListener(listener);
    }
}
