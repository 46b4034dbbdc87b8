/*
 * Hosts the personal-center account page. It inflates a layout and, if the personal menu has an
 * "account" second-level item, adds an AccountWebView that fills the root and loads that item's
 * URL. Before loading, it hands the web view the delete-account URL found under that item's
 * "delete_account" third-level entry, and AccountJsImpl later reports this URL to the page.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.bean.LevelThreeFloatMenuItem;
import com.velvonex.plugin.floatmenu.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.Map;

public class AccountView extends BaseRelativeLayout {

    /**
     * Static, so once a non-empty URL is found, every AccountView in the process returns it
     * without walking the menu again.
     */
    private static String deleteAccountUrl = null;
    private final PersonalCenterContainer mPersonalCenterContainer;
    private final FloatMenuManager mFloatMenuManager;

    private RelativeLayout mRlRootView;

    public AccountView(Context context, PersonalCenterContainer personalCenterContainer, FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
        this.mPersonalCenterContainer = personalCenterContainer;
        this.mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_view, this);
    }

    /**
     * Walks the personal menu, then "account", then "delete_account", then the URL. Any missing
     * step yields an empty string, which the page then sees as is_show_delete_account false.
     */
    public String getDeleteAccountUrl() {
        if (deleteAccountUrl != null && !deleteAccountUrl.isEmpty()) {
            return deleteAccountUrl;
        }
        if (mFloatMenuManager == null) {
            return "";
        }
        Map<String, LevelTwoFloatMenuItem> mLevelTwoFloatMenuItemMap = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        // Checking both containsKey and the value treats a key mapped to null the same as an
        // absent key.
        if (!mLevelTwoFloatMenuItemMap.containsKey("account") || mLevelTwoFloatMenuItemMap.get("account") == null) {
            return "";
        }
        LevelTwoFloatMenuItem LevelTwoFloatMenuItem = mLevelTwoFloatMenuItemMap.get("account");
        if (LevelTwoFloatMenuItem.getLevelThreeFloatMenuItems() == null) {
            return "";
        }

        Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItemMap = LevelTwoFloatMenuItem.getLevelThreeFloatMenuItems();
        if (levelThreeFloatMenuItemMap.containsKey("delete_account") && levelThreeFloatMenuItemMap.get("delete_account") != null) {
            deleteAccountUrl = levelThreeFloatMenuItemMap.get("delete_account").getUrl();
            return deleteAccountUrl;
        } else {
            return "";
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initVariable() {
        // initView adds the web view to this root, so it depends on initVariable having run first.
        mRlRootView = findViewById(R.id.jh_rl_root);
    }

    @Override
    public void initView() {
        if (mFloatMenuManager == null || mFloatMenuManager.getPersonal() == null) {
            return;
        }
        Map<String, LevelTwoFloatMenuItem> map = mFloatMenuManager.getPersonal().getLevelTwoFloatMenuItems();
        // Without an "account" entry the root stays empty and no page is loaded.
        if (map != null && map.containsKey("account") && map.get("account") != null) {
            // -1 is MATCH_PARENT for both dimensions, so the web view fills the root.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            final AccountWebView accountWebView = new AccountWebView(mContext, mPersonalCenterContainer);
            accountWebView.addJsInterface();
            accountWebView.setLayoutParams(layoutParams);
            // Set before loadUrl so the URL is already in place when the page calls
            // personPageConfigInfo.
            accountWebView.setDeleteAccountUrl(getDeleteAccountUrl());

            mRlRootView.addView(accountWebView);
            accountWebView.loadUrl(map.get("account").getUrl());
        }
    }
}
