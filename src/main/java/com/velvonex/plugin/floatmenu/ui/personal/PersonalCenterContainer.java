/*
 * Hosts the personal-center panel: a tab bar of up to four items (account, coupon, message, VIP)
 * and a content area that shows one page at a time. initView calls initViewList, which creates a
 * page and shows a tab only for each key present in mPersonal's second-level items. It then chains
 * the requests: the message list first when a message tab exists, then the auto-received coupons
 * when a coupon tab exists. Either path ends in one call to initNavigationBar. That call opens the
 * coupon tab if coupons were auto-received and the account tab otherwise, then fires
 * PersonalCenterListener.initSuccess. Each *Selected method sets all four tab states and swaps
 * mCurrentView through the overridden addView.
 */
package com.velvonex.plugin.floatmenu.ui.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.account.AccountView;
import com.velvonex.plugin.floatmenu.ui.personal.coupon.CouponContainer;
import com.velvonex.plugin.floatmenu.ui.personal.msg.MsgContainer;
import com.velvonex.plugin.floatmenu.ui.personal.vip.VipSystemContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenterContainer extends BaseContainerLayout {

    /**
     * Keys looked up in the second-level item map to decide which tabs and pages exist.
     */
    private static final String ACCOUNT = "account";
    private static final String COUPON = "coupon";
    private static final String MESSAGE = "message";
    private static final String VIP_SYSTEM = "vip_system";
    private final FloatMenuManager mFloatMenuManager;
    private final LevelOneFloatMenuItem mPersonal;
    private final OnItemMenuCloseListener mOnItemMenuCloseListener;
    private TextView mAccountItem;
    private TextView mCouponItem;
    private TextView mMsgItem;
    private TextView mVipSystemItem;
    private AccountView mAccountView;
    private CouponContainer mCouponContainer;
    private MsgContainer mMsgContainer;
    private VipSystemContainer mVipSystemContainer;
    /**
     * Every view added through addView is pushed here, so the newest view sits at the head.
     */
    private ArrayDeque<View> mFillViews;
    /**
     * The page now shown in the content area. It is removed before the next page is added.
     */
    private View mCurrentView;
    private ImageView mClose;
    /**
     * hasCoupon and hasMsg are set by initViewList and decide the request chain. autoSelectCoupon
     * is set when the coupon response has a non-empty "list".
     */
    private boolean hasCoupon = false;
    private boolean hasMsg = false;
    private boolean autoSelectCoupon = false;
    private PersonalCenterListener mPersonalCenterListener;
    /**
     * Last successful message-list response. It is read by hasMsgRedDot and cleared once the red
     * dot has been shown.
     */
    private JSONObject mMsgData;

    public PersonalCenterContainer(Context context, LevelOneFloatMenuItem personal,
                                   FloatMenuManager floatMenuManager, OnItemMenuCloseListener onItemMenuCloseListener) {
        super(context);
        this.mPersonal = personal;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = onItemMenuCloseListener;
    }

    private void getAutoReceivedCoupon() {
        // When no user is logged in, an empty token is sent instead of skipping the request.
        User mCurrentLoginUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        HttpHelperUtils.getAutoReceivedCouponList(mContext, mCurrentLoginUser == null ? "" : mCurrentLoginUser.getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        // Status 0 counts as failure here, but initNavigationBar still runs so the
                        // panel finishes setting up, just without coupon auto-selection.
                        if (responseResult.getStatusCode() == 0) {
                            Log.e("自动获取优惠券接口请求错误");
                            initNavigationBar();
                            return;
                        }
                        JSONObject couponData = responseResult.getData();
                        // optJSONArray gives null for a missing or non-array "list", so only a
                        // list with at least one element selects the coupon tab. For example,
                        // {"list":[{}]} opens the coupon tab first.
                        if (couponData != null && couponData.optJSONArray("list") != null
                                && couponData.optJSONArray("list").length() > 0) {
                            autoSelectCoupon = true;
                        }
                        if (mCouponContainer != null) {
                            // The coupon page gets the data even when the list is empty. If
                            // autoSelectCoupon stays false, initNavigationBar then calls
                            // accountSelected, which passes null to the same setter.
                            mCouponContainer.setCouponData(couponData);
                        }
                        initNavigationBar();
                    }
                });
    }

    private void getMsgList() {
        User mCurrentLoginUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        HttpHelperUtils.getMessageList(mContext, mCurrentLoginUser == null ? "" : mCurrentLoginUser.getAccessToken(),
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        // Only status 1 stores the data. Any other status leaves mMsgData as it
                        // was, which is null on the first load, so no red dot is shown.
                        if (responseResult.getStatusCode() == 1) {
                            mMsgData = responseResult.getData();
                            if (mMsgContainer != null) {
                                mMsgContainer.setMsgData(mMsgData);
                            }
                        }
                        // The coupon request starts only after the message response arrives. Each
                        // branch reaches initNavigationBar once per callback.
                        if (hasCoupon) {
                            getAutoReceivedCoupon();
                        } else {
                            initNavigationBar();
                        }
                    }
                });
    }

    /**
     * Compares the stored count with the length of the current "content" array and saves the new
     * length. Example: stored 3 and response 5 returns true and saves 5; the same data again gives
     * 5 < 5, which is false. With no message data it returns false and saves nothing.
     */
    private boolean hasMsgRedDot() {
        int oldMsgCount = SharedPreferencesHelper.getInt(mContext, "MSG_COUNT");
        if (mMsgData == null) {
            return false;
        }
        JSONArray msgArray = mMsgData.optJSONArray("content");
        int newMsgCount = msgArray.length();
        SharedPreferencesHelper.save(mContext, "MSG_COUNT", newMsgCount);
        return oldMsgCount < newMsgCount;
    }

    /**
     * Runs at the end of the request chain, or directly from initViewList when neither a message
     * tab nor a coupon tab exists.
     */
    private void initNavigationBar() {
        if (autoSelectCoupon) {
            couponSelected();
        } else {
            accountSelected();
        }
        if (mPersonalCenterListener != null) {
            mPersonalCenterListener.initSuccess();
        }
    }

    private void initViewList() {
        Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems = mPersonal.getLevelTwoFloatMenuItems();
        // The map is used without a null check. Each tab is made visible only when its key is
        // present.
        if (levelTwoFloatMenuItems.containsKey(ACCOUNT)) {
            mAccountView = new AccountView(mContext, PersonalCenterContainer.this,
                    mFloatMenuManager);
            mAccountItem.setVisibility(VISIBLE);
        }

        if (levelTwoFloatMenuItems.containsKey(COUPON)) {
            hasCoupon = true;
            mCouponContainer = new CouponContainer(mContext, PersonalCenterContainer.this,
                    mFloatMenuManager);
            mCouponItem.setVisibility(VISIBLE);
        }

        if (levelTwoFloatMenuItems.containsKey(MESSAGE)) {
            hasMsg = true;
            mMsgContainer = new MsgContainer(mContext, PersonalCenterContainer.this);
            mMsgItem.setVisibility(VISIBLE);
        }

        if (levelTwoFloatMenuItems.containsKey(VIP_SYSTEM)) {
            mVipSystemContainer = new VipSystemContainer(mContext,
                    PersonalCenterContainer.this, mFloatMenuManager);
            mVipSystemItem.setVisibility(VISIBLE);
        }

        // Order of the chain: messages, then coupons, then the navigation bar. Whatever tabs
        // exist, exactly one of these starts it.
        if (hasMsg) {
            getMsgList();
        } else {
            if (hasCoupon) {
                getAutoReceivedCoupon();
            } else {
                initNavigationBar();
            }
        }
    }

    /**
     * A selected tab gets the highlighted icon and colour and is made unclickable, so tapping it
     * again does nothing. Unselecting makes it clickable again. Explicit 36x36 bounds are needed
     * because setCompoundDrawables draws using the drawable's own bounds.
     */
    private void setAccountItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account_selected);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mAccountItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_account);
            drawable.setBounds(0, 0, 36, 36);
            mAccountItem.setCompoundDrawables(null, drawable, null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mAccountItem.setClickable(true);
        }
    }

    private void setCouponItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon_selected);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mCouponItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_coupon);
            drawable.setBounds(0, 0, 36, 36);
            mCouponItem.setCompoundDrawables(null, drawable, null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCouponItem.setClickable(true);
        }
    }

    private void setMsgItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_selected);
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mMsgItem.setClickable(false);
        } else {
            Drawable drawable;
            // hasMsgRedDot updates the stored count. Clearing mMsgData after the dot is shown
            // makes later refreshes return false without touching the count, and every switch to
            // another tab calls this, so the dot disappears on the next one.
            if (hasMsgRedDot()) {
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_with_red_dot);
                mMsgData = null;
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg);
            }
            drawable.setBounds(0, 0, 36, 36);
            mMsgItem.setCompoundDrawables(null, drawable, null, null);
            mMsgItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mMsgItem.setClickable(true);
        }
    }

    private void setVipSystemItemStatus(boolean isSelected) {
        if (isSelected) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_vip_system_selected);
            drawable.setBounds(0, 0, 36, 36);
            mVipSystemItem.setCompoundDrawables(null, drawable, null, null);
            mVipSystemItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mVipSystemItem.setClickable(false);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_vip_system);
            drawable.setBounds(0, 0, 36, 36);
            mVipSystemItem.setCompoundDrawables(null, drawable, null, null);
            mVipSystemItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mVipSystemItem.setClickable(true);
        }
    }

    /**
     * Reached only from the VIP tab click.
     */
    private void vipSystemSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(false);
        setMsgItemStatus(false);
        setVipSystemItemStatus(true);

        removeView(mCurrentView);
        addView(mVipSystemContainer);
    }

    public void accountSelected() {
        setAccountItemStatus(true);
        setCouponItemStatus(false);
        setMsgItemStatus(false);
        setVipSystemItemStatus(false);

        // The account page is swapped in only if it was created. Otherwise the current page stays.
        if (mAccountView != null) {
            removeView(mCurrentView);
            addView(mAccountView);
        }
        if (mCouponContainer != null) {
            mCouponContainer.setCouponData(null);
        }
    }

    /**
     * A view can have only one parent, so the child is detached first to avoid the exception
     * addView throws for a child that already has one. The child is then pushed onto mFillViews
     * and recorded as current.
     */
    @Override
    public void addView(View child) {
        if (child != null && (child.getParent() != null)) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.removeView(child);
        }
        super.addView(child);
        mFillViews.push(child);
        mCurrentView = child;
    }

    @Override
    public void close() {
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }

    public void couponSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(true);
        setMsgItemStatus(false);
        setVipSystemItemStatus(false);

        removeView(mCurrentView);
        addView(mCouponContainer);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_center_container, this);
        // In landscape with a notch height above 0, the notch spacer is shown with a width equal
        // to that height and full height.
        if (CommonUtils.isScreenOrientationLandscape(mContext) && NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
            View notchView = findViewById(R.id.jh_notch_view);
            notchView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    NotchScreenUtil.getNotchScreenHeight(mContext), ViewGroup.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(params);
        }
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }

    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }

    @Override
    public void initListener() {
        // This container handles every click, and onClick dispatches by view id.
        mClose.setOnClickListener(this);
        mAccountItem.setOnClickListener(this);
        mCouponItem.setOnClickListener(this);
        mMsgItem.setOnClickListener(this);
        mVipSystemItem.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);
        // The deque is created here, before the first page is added, because addView pushes onto
        // it.
        mFillViews = new ArrayDeque<>();
        mAccountItem = (TextView) findViewById(R.id.jh_account_item);
        mCouponItem = (TextView) findViewById(R.id.jh_coupon_item);
        mMsgItem = (TextView) findViewById(R.id.jh_msg_item);
        mVipSystemItem = (TextView) findViewById(R.id.jh_vip_system_item);
    }

    @Override
    public void initView() {
        initViewList();
    }

    public void msgSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(false);
        setMsgItemStatus(true);
        setVipSystemItemStatus(false);

        removeView(mCurrentView);
        addView(mMsgContainer);
        if (mCouponContainer != null) {
            mCouponContainer.setCouponData(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its *Selected method, and the close button closes the panel.
        int vId = v.getId();
        if (vId == R.id.jh_close) {
            close();

        } else if (vId == R.id.jh_account_item) {
            accountSelected();

        } else if (vId == R.id.jh_coupon_item) {
            couponSelected();

        } else if (vId == R.id.jh_msg_item) {
            msgSelected();

        } else if (vId == R.id.jh_vip_system_item) {
            vipSystemSelected();

        }
    }

    /**
     * The listener must be set before initNavigationBar runs, or initSuccess is missed. That can
     * happen during initView itself when neither a message tab nor a coupon tab exists.
     */
    public void setPersonalCenterListener(PersonalCenterListener listener) {
        this.mPersonalCenterListener = listener;
    }

    /**
     * Fired once after the first tab has been selected and its page added.
     */
    public interface PersonalCenterListener {
        void initSuccess();
    }

}
