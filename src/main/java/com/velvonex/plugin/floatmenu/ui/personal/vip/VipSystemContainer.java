/*
 * Hosts the VIP page of the personal center, sized by the personal center's fill layout params,
 * and shows a single VipSystemView that receives the float menu manager. Every view added through
 * addView is also pushed on mFillViews, which initVariable must create first.
 */
package com.velvonex.plugin.floatmenu.ui.personal.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

public class VipSystemContainer extends BaseContainerLayout {

    private final FloatMenuManager mFloatMenuManager;
    private ArrayDeque<View> mFillViews;

    public VipSystemContainer(Context context, PersonalCenterContainer personalCenterContainer, FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
        mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void addView(View view) {
        mFillViews.push(view);
        super.addView(view);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_vip_system_container, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initView() {
        addView(new VipSystemView(mContext, mFloatMenuManager));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing both the deque and the children on detach means the deque holds no reference to
        // a detached view.
        mFillViews.clear();
        removeAllViews();
    }
}
