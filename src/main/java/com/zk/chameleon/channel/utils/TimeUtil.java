/*
 * Gives the current Unix time in whole seconds, as a long or a decimal string, with milliseconds
 * truncated.
 */
package com.zk.chameleon.channel.utils;

/**
 * 时间工具：unix 时间戳（秒）。
 */
public class TimeUtil {
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
