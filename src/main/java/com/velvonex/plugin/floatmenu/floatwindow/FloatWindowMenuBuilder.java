/*
 * Gathers appearance, item layout, timing and menu-item settings for a floating window menu, then
 * passes itself to FloatWindow.getInstance to produce the window. The setters return the builder
 * so calls can be chained, and the getters are how the window side reads the settings back. Menu
 * items are kept in a map keyed by id. Every value is returned as stored except the vertical
 * default offset, which is recomputed from the display height on each read while in portrait.
 */
package com.velvonex.plugin.floatmenu.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowMenuBuilder {

    /**
     * Final, and the only Context the builder holds: getDefOffsetY uses it for the orientation
     * check and the WindowManager lookup.
     */
    private final Activity mActivity;
    private int mLogoRes;
    private int mBackgroundRadius = 100;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mLogoWidth = 50;
    private int marginLogoLeft = 0;
    private int marginLogoRight = 0;

    private int mItemIconSize = 20;
    private int mItemTextSize = 10;
    private int mItemMarginLeft = 15;
    private int mItemMarginRight = 6;
    private int mItemMarginTop = 6;
    private int mItemMarginBottom = 1;
    private int mTextMarginTop = 1;

    private int mDefPositionShow = 1;
    /**
     * Read back only in landscape, or when no WindowManager is available, because getDefOffsetY
     * replaces it in portrait.
     */
    private int mDefOffsetY = 70;
    private float mViewAlpha  =0.5f;
    private boolean mRotateLogo = false;
    private boolean mCenterInLogo = true;

    private int millisInFuture = 6;
    private int mHideLogoSize = 20;
    private boolean onceShow = false;

    /**
     * A HashMap, so iteration order follows neither id nor insertion order, and one id can hold
     * only one item.
     */
    private Map <Integer, LevelOneFloatMenuItem> menuItemMap = new HashMap <>();

    public FloatWindowMenuBuilder(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Putting an id that is already present replaces its earlier item instead of adding a second
     * one.
     */
    public void addMenuItem(int id, LevelOneFloatMenuItem item) {
        menuItemMap.put(id, item);
    }

    /**
     * The builder itself is handed over, not a snapshot, so whatever FloatWindow reads from it
     * later sees its current field values.
     */
    public FloatWindow build() {
        return FloatWindow.getInstance(this);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getBackgroundRadius() {
        return mBackgroundRadius;
    }

    public int getDefOffsetY() {
        // In portrait, the offset is derived from the screen height instead of the stored value
        if (!CommonUtils.isScreenOrientationLandscape(mActivity)){
            // The screen height is fetched again on every call, so the result follows rotation
            // rather than the state at construction. For example, a 1920-pixel-tall portrait
            // display gives 1920 / 6 = 320, and a 1000-pixel one gives 166 because integer
            // division drops the remainder.
            WindowManager wm = (WindowManager) mActivity.getSystemService(
                    Context.WINDOW_SERVICE);
            // If the service lookup yields null, control falls through and the stored offset is
            // used even in portrait.
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                int height = display.getHeight();
                return height / 6;
            }
        }
        return mDefOffsetY;
    }

    public int getDefPositionShow() {
        return mDefPositionShow;
    }

    public int getHideLogoSize() {
        return mHideLogoSize;
    }

    public int getItemIconSize() {
        return mItemIconSize;
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public int getItemTextSize() {
        return mItemTextSize;
    }

    public int getLogoRes() {
        return mLogoRes;
    }

    public int getLogoWidth() {
        return mLogoWidth;
    }

    public int getMarginLogoLeft() {
        return marginLogoLeft;
    }

    public int getMarginLogoRight() {
        return marginLogoRight;
    }

    /**
     * Returns the live map rather than a copy, so changes the caller makes go straight into the
     * builder's items.
     */
    public Map<Integer, LevelOneFloatMenuItem> getMenuItemMap() {
        return menuItemMap;
    }

    public int getMillisInFuture() {
        return millisInFuture;
    }

    public int getTextMarginTop() {
        return mTextMarginTop;
    }

    public float getViewAlpha() {
        return mViewAlpha;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public boolean isCenterInLogo() {
        return mCenterInLogo;
    }

    public boolean isOnceShow() {
        return onceShow;
    }

    public boolean isRotateLogo() {
        return mRotateLogo;
    }

    /**
     * Like the other setters below, it only overwrites the field and returns this for chaining; no
     * value is range-checked.
     */
    public FloatWindowMenuBuilder setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public FloatWindowMenuBuilder setBackgroundRadius(int backgroundRadius) {
        mBackgroundRadius = backgroundRadius;
        return this;
    }

    public FloatWindowMenuBuilder setCenterInLogo(boolean centerInLogo) {
        mCenterInLogo = centerInLogo;
        return this;
    }

    /**
     * Has no effect on getDefOffsetY's result while in portrait with a WindowManager available.
     */
    public FloatWindowMenuBuilder setDefOffsetY(int defOffsetY) {
        mDefOffsetY = defOffsetY;
        return this;
    }

    public FloatWindowMenuBuilder setDefPositionShow(int defPositionShow) {
        mDefPositionShow = defPositionShow;
        return this;
    }

    public FloatWindowMenuBuilder setHideLogoSize(int hideLogoSize) {
        mHideLogoSize = hideLogoSize;
        return this;
    }

    public FloatWindowMenuBuilder setItemIconSize(int itemIconSize) {
        mItemIconSize = itemIconSize;
        return this;
    }

    public FloatWindowMenuBuilder setItemMarginBottom(int itemMarginBottom) {
        mItemMarginBottom = itemMarginBottom;
        return this;
    }

    public FloatWindowMenuBuilder setItemMarginLeft(int itemMarginLeft) {
        mItemMarginLeft = itemMarginLeft;
        return this;
    }

    public FloatWindowMenuBuilder setItemMarginRight(int itemMarginRight) {
        mItemMarginRight = itemMarginRight;
        return this;
    }

    public FloatWindowMenuBuilder setItemMarginTop(int itemMarginTop) {
        mItemMarginTop = itemMarginTop;
        return this;
    }

    public FloatWindowMenuBuilder setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        return this;
    }

    public FloatWindowMenuBuilder setLogoRes(int logoRes) {
        mLogoRes = logoRes;
        return this;
    }

    public FloatWindowMenuBuilder setLogoWidth(int logoWidth) {
        mLogoWidth = logoWidth;
        return this;
    }

    public FloatWindowMenuBuilder setMarginLogoLeft(int marginLogoLeft) {
        this.marginLogoLeft = marginLogoLeft;
        return this;
    }

    public FloatWindowMenuBuilder setMarginLogoRight(int marginLogoRight) {
        this.marginLogoRight = marginLogoRight;
        return this;
    }

    /**
     * Swaps in the caller's map as the backing store without copying, so items added earlier
     * through addMenuItem are discarded and later addMenuItem calls write into the caller's map.
     */
    public FloatWindowMenuBuilder setMenuItemMap(Map<Integer, LevelOneFloatMenuItem> menuItemMap) {
        this.menuItemMap = menuItemMap;
        return this;
    }

    public FloatWindowMenuBuilder setMillisInFuture(int millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public FloatWindowMenuBuilder setOnceShow(boolean onceShow) {
        this.onceShow = onceShow;
        return this;
    }

    public FloatWindowMenuBuilder setRotateLogo(boolean rotateLogo) {
        mRotateLogo = rotateLogo;
        return this;
    }

    public FloatWindowMenuBuilder setTextMarginTop(int textMarginTop) {
        mTextMarginTop = textMarginTop;
        return this;
    }

    public FloatWindowMenuBuilder setViewAlpha(float viewAlpha) {
        mViewAlpha = viewAlpha;
        return this;
    }
}
