/*
 * Panel with a red-packet tab and a benefits tab, built from the level-two items of one level-one
 * menu item. On attach it checks which keys are present, creates a RedPacketView and/or a
 * BenefitView, hides any missing tab, and shows the red-packet page first when it exists. Tab
 * clicks swap the single displayed page, which mCurrentView tracks through the addView override,
 * and mark the chosen tab selected. Closing detaches the panel and then tells the close listener.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BenefitCenterContainer extends BaseContainerLayout {

    private final LevelOneFloatMenuItem mBenefit;
    private ImageView mClose;
    private TextView mRedPacketItem;
    private TextView mBenefitItem;
    private RedPacketView mRedPacketView;
    private BenefitView mBenefitView;
    /**
     * The page currently shown; only the one-argument addView sets it, so it stays null when
     * neither tab exists.
     */
    private View mCurrentView;
    private boolean hasRedPacket = false;
    private boolean hasBenefit = false;
    private final FloatMenuManager mFloatMenuManager;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;
    /**
     * Keys looked up in the level-two item map.
     */
    private static final String RED_PACKET = "red_envelope";
    private static final String BENEFITS = "benefits";

    public BenefitCenterContainer(Context context,LevelOneFloatMenuItem benefit,FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mBenefit = benefit;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_center_container, this);
        // Runs from the base constructor, so only mContext is usable here. In landscape on a
        // notched screen, the notch view is shown with a width equal to the notch height.
        if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext),ViewGroup.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initVariable() {
        mClose = findViewById(R.id.jh_close);
        mRedPacketItem = findViewById(R.id.jh_red_packet_item);
        mBenefitItem = findViewById(R.id.jh_benefit_item);
    }

    @Override
    public void initView() {
        // initViewList must run first, because the flags it sets decide which tabs show and which
        // page is added.
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mRedPacketItem.setOnClickListener(this);
        mBenefitItem.setOnClickListener(this);
    }

    private void initNavigationBar() {
        // Cases: with both pages, red packet is selected and benefits unselected; with red packet
        // only, benefits is hidden; with benefits only, red packet is hidden and benefits
        // selected; with neither, both tabs are hidden.
        if (hasRedPacket) {
            setRedPacketItemStatus(true);
        } else {
            mRedPacketItem.setVisibility(View.GONE);
        }
        if (hasBenefit && hasRedPacket) {
            setBenefitItemStatus(false);
        } else if (hasBenefit) {
            setBenefitItemStatus(true);
        } else {
            mBenefitItem.setVisibility(View.GONE);
        }
    }

    private void initViewList() {
        Map<String, LevelTwoFloatMenuItem> map = mBenefit.getLevelTwoFloatMenuItems();
        // Red packet needs the key with a non-null value, since its URL is read from that value;
        // benefits needs only the key, so a null value still enables that tab.
        if (map.containsKey(RED_PACKET) && map.get(RED_PACKET) != null) {
            hasRedPacket = true;
            String url = map.get(RED_PACKET).getUrl();
            mRedPacketView = new RedPacketView(mContext,mFloatMenuManager.getRoleInfo(),this, url);
        }
        if (map.containsKey(BENEFITS)) {
            hasBenefit = true;
            mBenefitView = new BenefitView(mContext,this);
        }
    }

    private void addDefaultView() {
        if(hasRedPacket){
            // Red packet wins when both exist; with neither, no page is added.
            addView(mRedPacketView);
        } else if (hasBenefit) {
            addView(mBenefitView);
        }
    }

    public LevelOneFloatMenuItem getBenefit() {
        return mBenefit;
    }

    /**
     * The panel is also its own click listener from the base constructor; ids other than these
     * three are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_red_packet_item) {
            redPacketItemSelected();
        } else if (id == R.id.jh_benefit_item) {
            benefitItemSelected();
        }
    }

    private void benefitItemSelected() {
        setRedPacketItemStatus(false);
        setBenefitItemStatus(true);
        // Removes the shown page before adding the other one, and the addView override then
        // records the new page. The selected tab is made non-clickable, so clicking the active tab
        // cannot re-add its own page.
        removeView(mCurrentView);
        addView(mBenefitView);
    }

    private void redPacketItemSelected() {
        setRedPacketItemStatus(true);
        setBenefitItemStatus(false);
        removeView(mCurrentView);
        addView(mRedPacketView);
    }

    private void setBenefitItemStatus(boolean selected) {
        if (selected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare_selected);
            // setCompoundDrawables uses the drawable's bounds as already set, so these 36x36 pixel
            // bounds are needed for the icon to appear.
            drawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, drawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mBenefitItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_welfare);
            drawable.setBounds(0, 0, 36, 36);
            mBenefitItem.setCompoundDrawables(null, drawable, null, null);
            mBenefitItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mBenefitItem.setClickable(true);
        }
    }

    private void setRedPacketItemStatus(boolean selected) {
        if (selected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet_selected);
            drawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, drawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mRedPacketItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_red_packet);
            drawable.setBounds(0, 0, 36, 36);
            mRedPacketItem.setCompoundDrawables(null, drawable, null, null);
            mRedPacketItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mRedPacketItem.setClickable(true);
        }
    }

    @Override
    public void addView(View child) {
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void close() {
        // Detaches first and notifies second, so the listener sees the panel already removed.
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }
}
