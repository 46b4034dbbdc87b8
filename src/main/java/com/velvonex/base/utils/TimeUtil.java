/*
 * Gives the current Unix time in whole seconds, as an int or as its decimal string.
 */
package com.velvonex.base.utils;

public class TimeUtil {

    /**
     * Unix time in seconds.
     */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
