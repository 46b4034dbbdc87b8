package com.velvonex.base.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the popover page (BoxWebActivity), inflated from jh_base_box_webview_dialog.
 */
public class BoxWebView extends BaseWebView {

    public BoxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
