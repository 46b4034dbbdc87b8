/*
 * Reports whether isFastCall was last invoked less than 1000 ms ago, using one static timestamp
 * shared by every caller.
 */
package com.velvonex.base.utils;

public class LimitFastCallUtil {

    private static final int MIN_CALL_DELAY_TIME = 1000;

    private static long lastCallTime;

    /**
     * The timestamp is updated even on fast calls, so taps each within a second of the previous
     * keep returning true. The first call compares against 0 and returns false.
     */
    public static boolean isFastCall() {
        long currentTime = System.currentTimeMillis();
        long callInterval = currentTime - lastCallTime;
        boolean isFast = callInterval < MIN_CALL_DELAY_TIME;
        lastCallTime = currentTime;
        return isFast;
    }
}
