/*
 * Shows the VIP page in a web view placed inside the inflated root layout. The page URL is the one
 * stored under "vip_system" among the personal level-two menu items from FloatMenuManager. If that
 * entry is absent or null, the web view stays empty.
 */
package com.velvonex.plugin.floatmenu.ui.personal.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class VipSystemView extends BaseRelativeLayout {

    private final FloatMenuManager mFloatMenuManager;
    private RelativeLayout mRlRootView;

    public VipSystemView(Context context, FloatMenuManager floatMenuManager) {
        super(context);
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_vip_system_view, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(R.id.rl_root);
    }

    @Override
    public void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 41 dp top margin leaves that strip of the root layout above the web view uncovered;
        // dip2px converts it to pixels for the screen's density.
        layoutParams.topMargin = DensityUtil.dip2px(mContext, 41);

        BaseWebView baseWebView = new BaseWebView(mContext);
        // Registers the JavaScript interface before loadUrl runs, so it is in place when the page
        // loads.
        baseWebView.addJsInterface();
        baseWebView.setLayoutParams(layoutParams);
        mRlRootView.addView(baseWebView);

        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        if (levelTwoFloatMenuItems.containsKey("vip_system") && levelTwoFloatMenuItems.get("vip_system") != null){
            baseWebView.loadUrl(levelTwoFloatMenuItems.get("vip_system").getUrl());
        }
    }
}
