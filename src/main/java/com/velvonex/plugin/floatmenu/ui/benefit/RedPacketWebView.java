/*
 * Web view for the red-packet page; addJsInterface registers a RedPacketJsImpl bridge that carries
 * the role info given at construction.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;

import com.velvonex.base.bean.Role;
import com.velvonex.base.webview.BaseWebView;

public class RedPacketWebView extends BaseWebView {

    private final Role mRoleInfo;

    public RedPacketWebView(Context context,Role roleInfo) {
        super(context);
        mRoleInfo = roleInfo;
    }

    @Override
    public void addJsInterface() {
        addJavascriptInterface(new RedPacketJsImpl(mContext,this,mRoleInfo));
    }
}
