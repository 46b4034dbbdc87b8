package com.zk.chameleon.channel;

/**
 * 游戏侧传入的账号动作监听，ZKChannelInterface 直接把它交给渠道的 login。
 */
public interface ZKChannelAccountActionListener extends IAccountActionListener {
}
