/*
 * Callback run when the float menu's item container closes.
 */
package com.velvonex.plugin.floatmenu;

/**
 * 悬浮窗菜单容器关闭回调
 */
public interface OnItemMenuCloseListener {

    void onClosed();
}
