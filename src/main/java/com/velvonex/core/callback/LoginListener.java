/*
 * Login result callback, carrying an authorization code on success.
 */
package com.velvonex.core.callback;

/**
 * 登录结果回调, 成功时带平台的授权码
 */
public interface LoginListener {
    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int code, String message);
}
