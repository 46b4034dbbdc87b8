/*
 * Hosts the float menu's customer-service panel: a top bar with up to three tabs (help, feedback,
 * FAQ) and one content area showing CustomerView, WorkOrderView or FAQView. initViewList builds
 * all three views and gives each configured second-level entry a weight. initNavigationBar sums
 * those weights to decide which tabs to hide and which to highlight, and addDefaultView shows the
 * first configured view. Tab clicks swap the view tracked in mCurrentView, while close, activity
 * results and onResume are passed on to the listener or to the child views.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

/**
 * 客服功能模块
 */
public class CustomerServiceContainer extends BaseContainerLayout {

    /**
     * Each constant is a possible sum of the tab weights set in initViewList (help 5, feedback 3,
     * FAQ 1). Every combination of those weights gives a different sum, so the sum alone tells
     * which tabs exist; for example, help and FAQ only gives 5 + 1 = 6.
     */
    public static final int SELECT_FAQ_HIDE_CUSTOMER_AND_FAQ = 1;
    public static final int SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ = 3;
    public static final int SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ = 4;
    public static final int SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ = 5;
    public static final int SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK = 6;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ = 8;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ = 9;

    private final OnItemMenuCloseListener mOnItemMenuCloseListener;
    private final FloatMenuManager mFloatMenuManager;
    private final LevelOneFloatMenuItem mCustomerService;

    // 客服 View
    private CustomerView mCustomerView;
    // 反馈 View
    private WorkOrderView mWorkOrderView;
    // 常见问题 View
    private FAQView mFaqView;
    // 当前的 View
    private View mCurrentView;
    /**
     * Set in initViewList from the configured entries; addDefaultView uses them to pick the first
     * view shown.
     */
    private boolean hasCustomerHelp = false;
    private boolean hasCustomerChat = false;
    private boolean hasFaq = false;
    /**
     * Each becomes its tab's weight (5, 3 or 1) once the matching entry is present and stays 0
     * otherwise.
     */
    private int customWeight = 0;
    private int customerChatWeight = 0;
    private int faqWeight = 0;

    private ImageView mClose;
    private TextView mCustomerHelpItem;
    private TextView mCustomerChatItem;
    private TextView mFaqItem;

    public CustomerServiceContainer(Context context, LevelOneFloatMenuItem levelOneFloatMenuItem,
                                    FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mCustomerService = levelOneFloatMenuItem;
        mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    /**
     * 展示默认的 View
     */
    private void addDefaultView() {
        // The priority is help, then feedback, then FAQ, which matches the tab initNavigationBar
        // highlights for every sum; for example, sum 4 highlights feedback and shows
        // WorkOrderView. With no entry configured, nothing is added and mCurrentView stays null.
        if (hasCustomerHelp) {
            addView(mCustomerView);
        } else if (hasCustomerChat) {
            addView(mWorkOrderView);
        } else if (hasFaq) {
            addView(mFaqView);
        }
    }

    @Override
    public void addView(View child) {
        // Every view added through this override becomes mCurrentView, which the tab handlers
        // remove before adding the next view; adding other children this way would change what
        // gets removed.
        mCurrentView = child;
        super.addView(child);
    }

    /**
     * 关闭
     */
    @Override
    protected void close() {
        super.close();
        // The owner is told only after the base close has run.
        mOnItemMenuCloseListener.onClosed();
    }

    /**
     * 点击帮助按钮
     */
    private void customerHelpSelected() {
        // Each tab handler highlights its own tab, resets the other two, then swaps the content
        // view; the status setters also make the highlighted tab unclickable.
        setCustomerHelpItemStatus(true);
        setFeedBackItemStatus(false);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mCustomerView);
    }

    /**
     * 点击常见问题按钮
     */
    private void faqSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(false);
        setFaqItemStatus(true);
        removeView(mCurrentView);
        addView(mFaqView);
    }

    /**
     * 点击意见反馈按钮
     */
    private void feedbackSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(true);
        setFaqItemStatus(false);

        removeView(mCurrentView);
        addView(mWorkOrderView);
    }

    @Override
    public void getContentView() {
        // The layout is inflated into this container itself, which is why initVariable can find
        // the tab views with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_service_center_container, this);
        // 解决异形屏适配（横屏模式）
        if (CommonUtils.isScreenOrientationLandscape(mContext)
                && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            // On landscape screens with a notch, the jh_notch_view spacer takes a width equal to
            // the notch height and the full height, reserving that strip of the panel.
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 根据所选功能初始化顶部导航栏，如客服帮助、意见反馈、常见问题，需要加载的模块
     */
    private void initNavigationBar() {
        // 根据权重标识，隐藏顶部导航栏
        switch (customWeight + customerChatWeight + faqWeight) {
            // Example: all three entries configured gives 5 + 3 + 1 = 9, so every tab stays
            // visible and help is highlighted. A sum of 0 (no entries, or no menu item) matches no
            // case and leaves the bar as inflated.
            case SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ:
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                setFaqItemStatus(false);
                break;
            // Help and FAQ only (5 + 1): the feedback tab is hidden, so its status is not set.
            case SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK:
                setCustomerHelpItemStatus(true);
                setFaqItemStatus(false);
                mCustomerChatItem.setVisibility(GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ:
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                mFaqItem.setVisibility(GONE);
                break;
            case SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ:
                setCustomerHelpItemStatus(true);
                mCustomerChatItem.setVisibility(GONE);
                mFaqItem.setVisibility(GONE);
                break;
            // Feedback and FAQ (3 + 1): help is hidden and feedback is highlighted, matching
            // WorkOrderView as the default view.
            case SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ:
                setFeedBackItemStatus(true);
                setFaqItemStatus(false);
                mCustomerHelpItem.setVisibility(GONE);
                break;
            case SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ:
                setFeedBackItemStatus(true);
                mCustomerHelpItem.setVisibility(GONE);
                mFaqItem.setVisibility(GONE);
                break;
            // FAQ alone (1) hides both other tabs.
            case SELECT_FAQ_HIDE_CUSTOMER_AND_FAQ:
                setFaqItemStatus(true);
                mCustomerHelpItem.setVisibility(GONE);
                mCustomerChatItem.setVisibility(GONE);
                break;
        }
    }

    private void initViewList() {
        // All three views are created even when their entry is missing, so the tab handlers and
        // the lifecycle forwarding always have a non-null target once this has run.
        mCustomerView = new CustomerView(mContext, this, mFloatMenuManager);
        mWorkOrderView = new WorkOrderView(mContext, this, mFloatMenuManager);
        mFaqView = new FAQView(mContext, this);

        // Without a menu item the flags and weights keep their defaults, so no tab is highlighted
        // and no default view is added.
        if (mCustomerService == null) {
            return;
        }

        // Only the presence of a key counts here: a key mapped to null still enables its tab,
        // while CustomerView also requires a non-null help entry before it loads a page.
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mCustomerService.getLevelTwoFloatMenuItems();

        if (levelTwoFloatMenuItems.containsKey("customer_help")) {
            hasCustomerHelp = true;
            customWeight = 5;
        }

        if (levelTwoFloatMenuItems.containsKey("customer_chat")) {
            hasCustomerChat = true;
            customerChatWeight = 3;
        }

        if (levelTwoFloatMenuItems.containsKey("faq")) {
            hasFaq = true;
            faqWeight = 1;
        }
    }

    /**
     * 设置顶部导航栏的客服帮助状态
     */
    private void setCustomerHelpItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_customer_help_selected);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first; the values are in pixels.
            drawable.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            // The selected tab is made unclickable, and the unselected branch makes it clickable
            // again.
            mCustomerHelpItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_customer_help);
            drawable.setBounds(0, 0, 44, 35);
            mCustomerHelpItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerHelpItem.setClickable(true);
        }
    }

    /**
     * 设置顶部导航栏的常见问题状态
     */
    private void setFaqItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_faq_selected);
            drawable.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, drawable, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mFaqItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_faq);
            drawable.setBounds(0, 0, 36, 36);
            mFaqItem.setCompoundDrawables(null, drawable, null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mFaqItem.setClickable(true);
        }
    }

    /**
     * 设置顶部导航栏的意见反馈状态
     */
    private void setFeedBackItemStatus(boolean isSelected) {
        // This styles mCustomerChatItem, the view bound to jh_feedback_item, which is the tab that
        // shows WorkOrderView.
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_feedback_selected);
            drawable.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCustomerChatItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_feedback);
            drawable.setBounds(0, 0, 36, 36);
            mCustomerChatItem.setCompoundDrawables(null, drawable, null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerChatItem.setClickable(true);
        }
    }

    @Override
    public void initListener() {
        // All four clicks go to this container's onClick, which dispatches by view id.
        mClose.setOnClickListener(this);
        mCustomerHelpItem.setOnClickListener(this);
        mCustomerChatItem.setOnClickListener(this);
        mFaqItem.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mClose = findViewById(R.id.jh_close);
        mCustomerHelpItem = findViewById(R.id.jh_customer_help_item);
        // The feedback tab is stored in mCustomerChatItem and is enabled by the customer_chat
        // entry.
        mCustomerChatItem = findViewById(R.id.jh_feedback_item);
        mFaqItem = findViewById(R.id.jh_faq_item);
    }

    @Override
    public void initView() {
        // initViewList must run first because the next two calls read the flags and weights it
        // sets; all three also need initVariable to have bound the tab views.
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both children get every result, and each decides by request code whether the result is
        // its own; CustomerWebView acts only on its file-chooser code.
        if (mWorkOrderView != null) {
            mWorkOrderView.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomerView != null) {
            mCustomerView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with if/else rather than switch, which also works where resource ids
        // are not compile-time constants, as in library modules.
        int id = v.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_customer_help_item) {
            customerHelpSelected();
        } else if (id == R.id.jh_feedback_item) {
            feedbackSelected();
        } else if (id == R.id.jh_faq_item) {
            faqSelected();
        }
    }

    public void onResume() {
        // CustomerView passes this on to its web view, which answers any file chooser still
        // waiting with null.
        if (mWorkOrderView != null) {
            mWorkOrderView.onResume();
        }
        if (mCustomerView != null) {
            mCustomerView.onResume();
        }
    }
}
