/*
 * Logout result callback, with separate success and failure calls.
 */
package com.velvonex.core.callback;

/**
 * 登出结果回调
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFail();
}
