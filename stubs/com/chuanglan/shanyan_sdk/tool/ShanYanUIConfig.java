/*
 * Holds the auth-page theme as public fields filled by a Builder. The offset, slogan, nav,
 * checkbox-size and privacy text style setters return without storing anything, so those settings
 * have no effect here, unlike in ShanYan, where they lay out the page.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * A plain stand-in for the ShanYan one-key login SDK's auth-page theme (no registry serves that
 * SDK). It keeps what the stand-in auth page shows: background, logo, button, privacy line and
 * the app's custom view; the layout offsets are taken and not used.
 */
public class ShanYanUIConfig {

    public Drawable authBg;
    public Drawable logo;
    public int logoWidth;
    public int logoHeight;
    public int numberSize = 18;
    public Drawable logBtnBg;
    public int logBtnTextColor = 0xFFFFFFFF;
    public int logBtnTextSize = 16;
    public int logBtnWidth;
    public int logBtnHeight;
    public boolean privacyState;
    public String[] privacyText = {"", "", "", "", ""};
    public String privacyOneName = "", privacyOneUrl = "";
    public String privacyTwoName = "", privacyTwoUrl = "";
    public String privacyToast = "";
    public boolean backPressedAvailable = true;
    public boolean isDialog;
    public int dialogWidth;
    public int dialogHeight;
    public View customView;
    public ShanYanCustomInterface customListener;

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setAuthBGImgPath(Drawable d) { c.authBg = d; return this; }
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setNavReturnImgHidden(boolean b) { return this; }
        public Builder setNumberSize(int s) { c.numberSize = s; return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setSloganTextSize(int s) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setLogBtnWidth(int w) { c.logBtnWidth = w; return this; }
        public Builder setLogBtnHeight(int h) { c.logBtnHeight = h; return this; }
        public Builder setLogBtnTextSize(int s) { c.logBtnTextSize = s; return this; }
        public Builder setLogBtnImgPath(Drawable d) { c.logBtnBg = d; return this; }
        public Builder setLogBtnTextColor(int color) { c.logBtnTextColor = color; return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogoImgPath(Drawable d) { c.logo = d; return this; }
        public Builder setLogoWidth(int w) { c.logoWidth = w; return this; }
        public Builder setLogoHeight(int h) { c.logoHeight = h; return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setPrivacyOffsetX(int x) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean b) { return this; }
        public Builder setPrivacySmhHidden(boolean b) { return this; }
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setCheckBoxWH(int w, int h) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            c.privacyText = new String[]{t1, t2, t3, t4, t5};
            return this;
        }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }
        public Builder setPrivacyCustomToastText(String text) { c.privacyToast = text; return this; }
        public Builder setPrivacyTextSize(int s) { return this; }
        public Builder setPrivacyNavTextColor(int color) { return this; }
        public Builder setBackPressedAvailable(boolean b) { c.backPressedAvailable = b; return this; }
        /**
         * Keeps only the dialog flag, width and height and drops the offsets and bottom placement;
         * openLoginAuth reads none of the three that are kept.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            c.isDialog = isDialog;
            c.dialogWidth = width;
            c.dialogHeight = height;
            return this;
        }
        /**
         * The finish flag and the four margins are ignored.
         */
        public Builder setRelativeCustomView(View view, boolean finish, int l, int t, int r, int b, ShanYanCustomInterface listener) {
            c.customView = view;
            c.customListener = listener;
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
