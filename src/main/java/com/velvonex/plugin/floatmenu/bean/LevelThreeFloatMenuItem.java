/*
 * Plain data for one third-level float menu entry: getters and setters only, with toString giving
 * the whole object as Gson JSON.
 */
package com.velvonex.plugin.floatmenu.bean;

import com.google.gson.Gson;

/**
 * One third-level menu entry (for example the account page's delete_account). userId, menuId,
 * menuName and parentMenuPid are stored; url and icon live only in memory.
 */
public class LevelThreeFloatMenuItem {
    private String userId;
    private String menuId;
    private String menuName;
    private String url;
    private String icon;
    private long id;//数据库中id
    /**
     * Links this entry to its parent menu. Like id, it is 0 until set, because long fields default
     * to 0.
     */
    private long parentMenuPid;

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Gson writes every field, including url and icon, but leaves out null ones. An item with
        // only menuId set prints that field and the two ids as 0.
        return new Gson().toJson(this);
    }
}
