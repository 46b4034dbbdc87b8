/*
 * Defines three channel ID strings as public constants with no other behavior.
 */
package com.velvonex.base.channel;

public class ChannelConfig {
    public static final String XC_CHANNEL_ID = "800";
    public static final String HUAWEI_CHANNEL_ID = "807";
    public static final String BYTEDANCE_CHANNEL_ID = "882";
}
