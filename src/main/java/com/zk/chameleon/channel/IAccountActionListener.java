/*
 * Declares one no-argument method, onAccountLogout, for listeners to implement.
 */
package com.zk.chameleon.channel;

/**
 * 渠道账号动作监听：渠道侧注销或切换账号时通知。
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
