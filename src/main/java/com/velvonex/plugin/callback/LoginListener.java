/*
 * Plugin login callback that also reports registration success and failure separately.
 */
package com.velvonex.plugin.callback;

/**
 * 插件登录回调
 */
public interface LoginListener {

    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int code, String msg);

    void onRegisterSuccess();

    void onRegisterFail();
}
