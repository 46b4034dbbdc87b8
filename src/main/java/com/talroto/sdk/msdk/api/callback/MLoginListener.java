/*
 * Receives the server's reply data and the user info string after a channel login check.
 */
package com.talroto.sdk.msdk.api.callback;

/**
 * 渠道登录校验成功后回传服务器数据
 */
public interface MLoginListener {

    void data(String respData, String uinfo);
}
