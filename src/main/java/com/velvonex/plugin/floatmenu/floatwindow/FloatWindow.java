/*
 * Builds a draggable floating button and a horizontal menu row entirely in code, and adds them
 * over the Activity's content view. The constructor reads every size, colour and item from the
 * builder, and a single static instance is replaced whenever a new one is built. showFloat
 * attaches and wakes the float; hideFloat and destroyFloat take it away. Touches on the logo go to
 * DragListener, which either toggles the menu or drags the bar and docks it again. Each wake-up
 * restarts a main-thread timer that later half hides the logo, and a tap on a menu item reports
 * that item's position to the OnMenuClickListener.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 悬浮球和它的一级菜单。The ball sits at the screen's left or right edge over the activity's
 * content; it can be dragged and snaps back to the nearer edge. A tap opens or closes the menu
 * row (one icon and name per item, in position order); a tap on an item closes the menu and
 * reports the position. When left alone for millisInFuture seconds the ball shrinks to
 * hideLogoSize, fades to viewAlpha and half hides at its edge until touched again.
 */
public class FloatWindow {

    /**
     * The float currently in use; getInstance replaces it, and destroyFloat clears it only while
     * it still points to that float.
     */
    private static FloatWindow sInstance;

    private final FloatWindowMenuBuilder mBuilder;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mRoot;
    private final LinearLayout mBar;
    private final ImageView mLogo;
    private final LinearLayout mMenu;
    /**
     * Parallel lists: the icon at an index belongs to the menu position at the same index, and
     * setItemBackground relies on this.
     */
    private final List<ImageView> mItemIcons = new ArrayList<>();
    private final List<Integer> mItemPositions = new ArrayList<>();
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * True when the float is docked at the left edge. It decides the bar's gravity, the logo's
     * side in layoutBar, and the direction of the half hide and the rotation.
     */
    private boolean mIsLeft;
    /**
     * Starts true so the auto-hide runnable does nothing before showFloat; hideFloat sets it true
     * again.
     */
    private boolean mIsHide = true;
    private boolean mMenuShown;
    /**
     * Records that showFloat has run once, for the builder's show-once option.
     */
    private boolean mHasShown;

    /**
     * countDown posts this with a delay and every wake removes it, so only the last idle period
     * ends in a half hide.
     */
    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            halfHideLogo();
        }
    };

    /**
     * Builds a float window from the builder's settings; one float stands per app, so an earlier
     * one is destroyed first.
     */
    public static synchronized FloatWindow getInstance(FloatWindowMenuBuilder builder) {
        if (sInstance != null) {
            // Destroying the old float detaches its view and cancels its timer, so it does not
            // stay on screen next to the new one.
            sInstance.destroyFloat();
        }
        sInstance = new FloatWindow(builder);
        return sInstance;
    }

    private FloatWindow(FloatWindowMenuBuilder builder) {
        mBuilder = builder;
        mActivity = builder.getmActivity();
        // A default position of 1 docks the float left; any other value docks it right.
        mIsLeft = builder.getDefPositionShow() == 1;

        mRoot = new FrameLayout(mActivity);
        mBar = new LinearLayout(mActivity);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.getBackgroundColor());
        background.setCornerRadius(dp(builder.getBackgroundRadius()));
        mBar.setBackground(background);

        mLogo = new ImageView(mActivity);
        // A resource id of 0 means no logo image, so the logo keeps no background.
        if (builder.getLogoRes() != 0) {
            mLogo.setBackgroundResource(builder.getLogoRes());
        }
        mMenu = new LinearLayout(mActivity);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        mMenu.setVisibility(View.GONE);
        // positions in order, whatever order they were added in
        for (Map.Entry<Integer, LevelOneFloatMenuItem> entry
                : new TreeMap<>(builder.getMenuItemMap()).entrySet()) {
            addMenuItem(entry.getKey(), entry.getValue());
        }
        // The children are placed here once and placed again after each drag, because the docked
        // side may change.
        layoutBar();
        mRoot.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (mIsLeft ? Gravity.START : Gravity.END)));
        ((FrameLayout.LayoutParams) mBar.getLayoutParams()).topMargin = builder.getDefOffsetY();
        // The whole overlay stays hidden until showFloat is called.
        mRoot.setVisibility(View.GONE);
        // Only the logo takes touches; the menu items have their own click listeners.
        mLogo.setOnTouchListener(new DragListener());
    }

    private int dp(float value) {
        return DensityUtil.dip2px(mActivity, value);
    }

    private void addMenuItem(final int position, LevelOneFloatMenuItem item) {
        LinearLayout itemView = new LinearLayout(mActivity);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(mActivity);
        // An icon id of 0 leaves the icon empty; setItemBackground can set it later.
        if (item.getIconResId() != 0) {
            icon.setImageResource(item.getIconResId());
        }
        int iconSize = dp(mBuilder.getItemIconSize());
        itemView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(mActivity);
        name.setText(item.getMenuName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.getItemTextSize());
        // Item names are always drawn in opaque white, whatever the background colour.
        name.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(mBuilder.getTextMarginTop());
        itemView.addView(name, nameParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(mBuilder.getItemMarginLeft()), dp(mBuilder.getItemMarginTop()),
                dp(mBuilder.getItemMarginRight()), dp(mBuilder.getItemMarginBottom()));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the listener runs, so the listener sees the menu shut and
                // the idle timer already restarted.
                closeMenu();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onItemClick(position);
                }
            }
        });
        mMenu.addView(itemView, params);
        // Added in the same order as mItemPositions, so a position's index finds its icon.
        mItemIcons.add(icon);
        mItemPositions.add(position);
    }

    /** The logo stands on the screen's edge side of the menu row. */
    private void layoutBar() {
        // Removing all children first lets this run again after a drag changes the side without
        // adding the views twice.
        mBar.removeAllViews();
        int logoSize = dp(mBuilder.getLogoWidth());
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
        logoParams.leftMargin = dp(mBuilder.getMarginLogoLeft());
        logoParams.rightMargin = dp(mBuilder.getMarginLogoRight());
        // On the left the logo comes first, so it sits at the edge and the menu opens toward the
        // middle; on the right the order is reversed.
        if (mIsLeft) {
            mBar.addView(mLogo, logoParams);
            mBar.addView(mMenu);
        } else {
            mBar.addView(mMenu);
            mBar.addView(mLogo, logoParams);
        }
    }

    private void halfHideLogo() {
        // The logo never shrinks while the menu is open or the float is hidden.
        if (mMenuShown || mIsHide) {
            return;
        }
        int size = dp(mBuilder.getHideLogoSize());
        mLogo.getLayoutParams().width = size;
        mLogo.getLayoutParams().height = size;
        // Shifting by half the small size toward the edge puts half the logo off screen; a hide
        // size of 60 px moves it 30 px left when docked left.
        mLogo.setTranslationX(mIsLeft ? -size / 2f : size / 2f);
        mLogo.setAlpha(mBuilder.getViewAlpha());
        mLogo.requestLayout();
    }

    private void wakeLogo() {
        // Any pending half hide is cancelled before the logo gets back its full size, full opacity
        // and zero shift.
        mHandler.removeCallbacks(mAutoHide);
        int size = dp(mBuilder.getLogoWidth());
        mLogo.getLayoutParams().width = size;
        mLogo.getLayoutParams().height = size;
        mLogo.setTranslationX(0);
        mLogo.setAlpha(1f);
        mLogo.requestLayout();
    }

    private void countDown() {
        mHandler.removeCallbacks(mAutoHide);
        if (!mMenuShown) {
            // The builder's delay is in seconds, so 5 waits 5000 ms; no timer runs while the menu
            // is open.
            mHandler.postDelayed(mAutoHide, mBuilder.getMillisInFuture() * 1000L);
        }
    }

    private void toggleMenu() {
        if (mMenuShown) {
            closeMenu();
            return;
        }
        // Restores a half-hidden logo before the menu opens and cancels the pending hide.
        wakeLogo();
        mMenuShown = true;
        mMenu.setVisibility(View.VISIBLE);
        if (mBuilder.isRotateLogo()) {
            // The rotation applies only when the builder enables it, and its sign follows the
            // docked side.
            mLogo.setRotation(mIsLeft ? 360 : -360);
        }
        if (mOnMenuClickListener != null) {
            mOnMenuClickListener.onShowMenu();
        }
    }

    private void closeMenu() {
        mMenuShown = false;
        mMenu.setVisibility(View.GONE);
        // Clears any rotation set on opening, and the countDown that follows starts the idle timer
        // again.
        mLogo.setRotation(0);
        countDown();
    }

    public void setLogoBackground(int resId) {
        // An id of 0 is ignored, so the current background stays.
        if (resId != 0) {
            mLogo.setBackgroundResource(resId);
        }
    }

    /** Sets the icon of the item at this menu position. */
    public void setItemBackground(int position, int resId) {
        // Looks up by menu position, not by index: with positions 2 and 5 added, position 5 is at
        // index 1.
        int index = mItemPositions.indexOf(position);
        if (index >= 0 && resId != 0) {
            mItemIcons.get(index).setImageResource(resId);
        }
    }

    public void showFloat() {
        // With the show-once option, a float that was shown before and has since been detached is
        // not shown again; one still attached can be shown again.
        if (mBuilder.isOnceShow() && mHasShown && mRoot.getParent() == null) {
            return;
        }
        // The overlay fills the content view and is added only once; later calls just make it
        // visible.
        if (mRoot.getParent() == null) {
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mRoot,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mHasShown = true;
        mIsHide = false;
        mRoot.setVisibility(View.VISIBLE);
        // Brought to the front so that views added to the content later do not cover it.
        mRoot.bringToFront();
        wakeLogo();
        countDown();
    }

    public void hideFloat() {
        // Closes the menu and cancels the timer along with hiding the view, so the auto-hide
        // cannot run while the float is hidden.
        mIsHide = true;
        mMenuShown = false;
        mMenu.setVisibility(View.GONE);
        mHandler.removeCallbacks(mAutoHide);
        mRoot.setVisibility(View.GONE);
    }

    public boolean isHide() {
        return mIsHide;
    }

    public void destroyFloat() {
        // hideFloat cancels the pending timer first, so no half hide runs on a detached view.
        hideFloat();
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        // Clears the static field only if it still holds this float, so destroying an old float
        // cannot drop a newer one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public OnMenuClickListener getOnMenuClickListener() {
        return mOnMenuClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    /**
     * A tap toggles the menu; a drag moves the ball and, on release, snaps it to the nearer edge.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates of the press and the bar's top margin at that moment, used as the
         * base for the drag offsets.
         */
        private float mDownX, mDownY;
        private int mStartTop;
        private boolean mDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The whole bar moves, not just the logo, so its layout params are read on every
            // event.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBar.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A press wakes the logo at once and cancels any pending half hide.
                    wakeLogo();
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartTop = params.topMargin;
                    mDragging = false;
                    // Returning true on down is what lets this listener receive the move and up
                    // events of the same gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Movement becomes a drag only past the system touch slop, so a small wobble
                    // still counts as a tap; the menu then closes without starting a timer.
                    if (!mDragging && Math.hypot(dx, dy) > ViewConfiguration.get(mActivity).getScaledTouchSlop()) {
                        mDragging = true;
                        closeMenuQuietly();
                    }
                    if (mDragging) {
                        // A vertical drag changes the top margin, kept at 0 or more; a horizontal
                        // drag only translates the bar until release.
                        params.topMargin = Math.max(0, (int) (mStartTop + dy));
                        mBar.setTranslationX(dx);
                        mBar.setLayoutParams(params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A tap toggles the menu only on a real up; a cancelled tap does nothing.
                    if (!mDragging) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            toggleMenu();
                        }
                        return true;
                    }
                    // On release the translation is dropped and the side is chosen from where the
                    // finger left: with a root 1080 px wide, a release at x 700 docks right.
                    mBar.setTranslationX(0);
                    // A width of 0 means the root has not been laid out, so the previous side is
                    // kept.
                    if (mRoot.getWidth() > 0) {
                        mIsLeft = event.getRawX() < mRoot.getWidth() / 2f;
                    }
                    params.gravity = Gravity.TOP | (mIsLeft ? Gravity.START : Gravity.END);
                    mBar.setLayoutParams(params);
                    // The children are placed again because the logo must move to the new edge
                    // side.
                    layoutBar();
                    // Starts a fresh idle countdown after the drag.
                    countDown();
                    return true;
                default:
                    // Other actions are not consumed.
                    return false;
            }
        }

        private void closeMenuQuietly() {
            // Unlike closeMenu, this keeps the rotation and starts no timer, since the drag is
            // still under way.
            mMenuShown = false;
            mMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 悬浮菜单点击回调
     */
    public interface OnMenuClickListener {
        /**
         * Fires each time a tap opens the menu, after the logo has been woken.
         */
        void onShowMenu();

        /**
         * Receives the item's builder position, not its list index, after the menu has closed.
         */
        void onItemClick(int position);
    }
}
