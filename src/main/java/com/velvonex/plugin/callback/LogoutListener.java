/*
 * Plugin logout callback, with separate success and failure calls.
 */
package com.velvonex.plugin.callback;

/**
 * 插件退出登录回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFail();
}
