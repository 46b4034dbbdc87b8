/*
 * Keeps the one spinner in a static field. Showing a new spinner first dismisses the old one. The
 * spinner cannot be cancelled by the user, so only dismissLoadingDialog closes it.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading spinner at a time. It shows only over a live Activity.
 */
public class LoadingDialog {

    private static ProgressDialog sDialog;

    public static void showLoadingDialog(Context context) {
        dismissLoadingDialog();
        // The old dialog is already gone at this point, so a non-Activity or finishing context
        // leaves no spinner at all.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(context);
        sDialog.setMessage("加载中...");
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    // Dismissing after the Activity's window is gone can throw
                    // IllegalArgumentException, which is logged here.
                    sDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.e("dismissLoadingDialog: " + e);
                }
            }
            // The field is cleared even when the dialog was not showing, so the next show starts
            // fresh.
            sDialog = null;
        }
    }
}
