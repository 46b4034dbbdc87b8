/*
 * Holds one compile-time constant for the SDK log switch, set to -1.
 */
package com.velvonex.base.environment;

public class SDKSwitchConfig {
    public static final int LOG_SWITCH = -1;//日志开关
}
