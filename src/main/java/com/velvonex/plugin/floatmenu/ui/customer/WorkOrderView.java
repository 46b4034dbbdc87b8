/*
 * Embeds a CustomerWebView that loads the URL of the "customer_chat" second-level item under the
 * manager's customer-service entry. initView creates the web view only when the manager, the
 * customer-service entry and a non-null "customer_chat" item all exist. Otherwise
 * mWorkOrderWebView stays null, and the attach reload, onActivityResult and onResume hooks return
 * early. Each time the page is attached to a window, an existing web view reloads.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

/**
 * Page that hosts a web view for the "customer_chat" entry of the customer-service menu.
 */
public class WorkOrderView extends BaseRelativeLayout {

    private final FloatMenuManager mFloatMenuManager;
    private RelativeLayout mRlRootView;
    /**
     * Null until initView finds a usable "customer_chat" item; every other method checks it before
     * use.
     */
    private CustomerWebView mWorkOrderWebView;

    public WorkOrderView(Context context, CustomerServiceContainer floatMenuContainer,
                         FloatMenuManager floatMenuManager) {
        super(context);
        this.mContext = context;
        this.mFloatMenuManager = floatMenuManager;
        setLayoutParams(floatMenuContainer.getFillViewLayoutParams());
        // Reloads on every attach, such as when the page is added to a window again. Nothing
        // happens if initView has not yet created the web view.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mWorkOrderWebView == null) {
                    return;
                }
                mWorkOrderWebView.reload();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_work_order_view, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        mRlRootView = (RelativeLayout) findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initView() {
        if (mFloatMenuManager == null) {
            return;
        }
        if (mFloatMenuManager.getCustomerService() == null) {
            return;
        }
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mFloatMenuManager.getCustomerService()
                .getLevelTwoFloatMenuItems();
        // A key that maps to null counts as missing, so getUrl below is never called on null.
        if (levelTwoFloatMenuItems == null || !levelTwoFloatMenuItems.containsKey("customer_chat")
                || levelTwoFloatMenuItems.get("customer_chat") == null) {
            return;
        }
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view fills the root container, and its JS interface is added before loadUrl so
        // the interface is in place for the first page load.
        mWorkOrderWebView = new CustomerWebView(mContext, mFloatMenuManager);
        mWorkOrderWebView.addJsInterface();
        mWorkOrderWebView.setLayoutParams(lps);
        // mRlRootView comes from initVariable, so that method must have run before this one.
        mRlRootView.addView(mWorkOrderWebView);
        mWorkOrderWebView.loadUrl(levelTwoFloatMenuItems.get("customer_chat").getUrl());
    }

    /**
     * Hands activity results to the web view. When no web view was created, the results are
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWorkOrderWebView == null) {
            return;
        }
        mWorkOrderWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is not an override, so the host must call it to pass resume events to the web view.
     */
    public void onResume() {
        if (mWorkOrderWebView == null) {
            return;
        }
        mWorkOrderWebView.onResume();
    }
}
