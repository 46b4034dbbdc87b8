/*
 * Four constants, running from entering the login server to a role's level-up.
 */
package com.zk.chameleon.channel;

/**
 * 游戏上报数据的类型。
 */
public enum InfomationType {
    ENTER_LOGIN_SERVER,
    ENTER_GAME_SERVER,
    ROLE_CREATE,
    ROLE_LEVEL_UP
}
