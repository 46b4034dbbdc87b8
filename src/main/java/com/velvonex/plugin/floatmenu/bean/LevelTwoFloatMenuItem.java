/*
 * Holds one second-level floating-menu entry, with the same fields as a level-one item plus a link
 * to its parent row and a map of third-level items. FloatMenuDao writes userId, menuId, menuName,
 * showRedDot and parentMenuPid, and reads back id, userId, menuName, menuId and showRedDot.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

import java.util.Map;

public class LevelTwoFloatMenuItem {
    private String userId;
    private String menuId;
    private String menuName;
    private String url;
    private String icon;
    private int iconResId;//本地icon资源id
    private boolean showRedDot;
    private long id;//数据库中id
    /**
     * Written to parent_menu_pid by saveLevelTwoMenuItem, but queryLevelTwoMenuItem does not
     * select that column, so a loaded item keeps the default 0 here.
     */
    private long parentMenuPid;
    /**
     * Not read from or written to the database by FloatMenuDao; it is filled only by whoever
     * builds the item.
     */
    private Map<String , LevelThreeFloatMenuItem> levelThreeFloatMenuItems;

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getId() {
        return id;
    }

    public Map<String, LevelThreeFloatMenuItem> getLevelThreeFloatMenuItems() {
        return levelThreeFloatMenuItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public long getParentMenuPid() {
        return parentMenuPid;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevelThreeFloatMenuItems(Map<String, LevelThreeFloatMenuItem> levelThreeFloatMenuItems) {
        this.levelThreeFloatMenuItems = levelThreeFloatMenuItems;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setParentMenuPid(long parentMenuPid) {
        this.parentMenuPid = parentMenuPid;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Uses a fresh Gson on each call and includes the nested third-level map when it is set.
        return new Gson().toJson(this);
    }
}
