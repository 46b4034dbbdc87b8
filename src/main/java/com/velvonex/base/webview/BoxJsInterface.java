/*
 * Declares the calls page script can make into the box page. They cover closing, switching account
 * and logout, and fetching package, role and user data as JSON strings. Numbered action messages
 * and height resizing are also declared here.
 */
package com.velvonex.base.webview;

interface BoxJsInterface {
    /**
     * 关闭当前界面
     *
     */
    void callExit();

    /**
     * 更换账号
     *
     */
    void changeAccount();

    /**
     * 获取渠道ID
     *
     */
    String getPackageInfo();

    /**
     * 获取角色信息
     *
     */
    String getRoleInfo();

    /**
     * 获取用户登录ID和Token
     *
     */
    String getUser();

    /**
     * 账号注销
     *
     */
    void logout();

    /**
     * 由H5调用，用于规范操作
     *
     */
    void postMessage(String actionData);

    /**
     * 由H5调用，用于调整显示的长宽
     *
     */
    void resize(float dpHeight);

}
