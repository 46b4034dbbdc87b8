package com.velvonex.base.network.base;

/**
 * Thrown by a RetryPolicy when no retry is left.
 */
public class RetryException extends Exception {

    public RetryException() {
        super("no retry left");
    }
}
