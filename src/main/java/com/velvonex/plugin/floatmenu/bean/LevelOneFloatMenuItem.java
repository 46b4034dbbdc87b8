/*
 * Holds one top-level floating-menu entry: its user, menu id, name, target url, icon as a string
 * and as a local resource id, red-dot flag, database row id, raw child JSON and a map of
 * second-level items. FloatMenuDao fills only id, userId, menuName, menuId and showRedDot from the
 * level-one table, so the url, icon, child and child-map fields must come from elsewhere.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class LevelOneFloatMenuItem {
    private String userId;//用户id
    private String menuId;//一级菜单唯一id
    private String menuName;//一级菜单名
    private String url;//一级菜单跳转的url
    private String icon;//一级菜单对应的icon
    private int iconResId;//本地icon资源id
    /**
     * Stored in show_red_dot as 1 or 0; on reading, only the value 1 counts as true.
     */
    private boolean showRedDot;
    private long id;//数据库中id
    /**
     * Kept beside levelTwoFloatMenuItems, and nothing in this class keeps the two in step.
     */
    private JSONObject child;// 二级菜单Json数据
    private Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems;//二级菜单数据

    public JSONObject getChild() {
        return child;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getId() {
        return id;
    }

    public Map<String, LevelTwoFloatMenuItem> getLevelTwoFloatMenuItems() {
        return levelTwoFloatMenuItems;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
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

    public void setChild(JSONObject child) {
        this.child = child;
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

    public void setLevelTwoFloatMenuItems(Map<String, LevelTwoFloatMenuItem> levelTwoFloatMenuItems) {
        this.levelTwoFloatMenuItems = levelTwoFloatMenuItems;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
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
        // Builds a new Gson on every call and serializes all non-transient fields by reflection,
        // so nested second-level items appear in the output as well.
        return new Gson().toJson(this);
    }
}
