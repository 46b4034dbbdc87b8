/*
 * Content view for the help tab. It inflates its layout and, when the menu's customer-service item
 * has a non-null customer_help entry, adds a full-size CustomerWebView to its root and loads that
 * entry's URL. Activity results and onResume reach the web view only when it was created.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class CustomerView extends BaseRelativeLayout {

    private final FloatMenuManager mFloatMenuManager;

    private CustomerWebView mCustomerWebView;
    private RelativeLayout mRlRootView;

    public CustomerView(Context context, CustomerServiceContainer customerServiceContainer, FloatMenuManager floatMenuManager) {
        super(context);
        mContext = context;
        this.mFloatMenuManager = floatMenuManager;
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_view, this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initVariable() {
        // initView adds the web view to this root, so the root must be bound first.
        mRlRootView = findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initView() {
        // A missing manager, customer-service item, entry map or help entry each end setup early
        // and leave mCustomerWebView null. The tab then stays empty and the lifecycle methods
        // below do nothing.
        if (mFloatMenuManager == null) {
            return;
        }

        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }

        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getCustomerService().getLevelTwoFloatMenuItems();

        // 是否有自定义入口
        if (levelTwoFloatMenuItems == null) {
            return;
        }

        // 有配置之定义入口，那么就加载 CustomWebView 并加载对应的 URL
        if (levelTwoFloatMenuItems.containsKey("customer_help")
                && levelTwoFloatMenuItems.get("customer_help") != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mCustomerWebView = new CustomerWebView(mContext, mFloatMenuManager);
            // The JavaScript interface is added before loadUrl so the bridge already exists when
            // the page runs its scripts.
            mCustomerWebView.addJsInterface();
            mCustomerWebView.setLayoutParams(layoutParams);
            mRlRootView.addView(mCustomerWebView);
            mCustomerWebView.loadUrl(levelTwoFloatMenuItems.get("customer_help").getUrl());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCustomerWebView == null) {
            return;
        }

        mCustomerWebView.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        if (mCustomerWebView == null) {
            return;
        }

        mCustomerWebView.onResume();
    }

}
