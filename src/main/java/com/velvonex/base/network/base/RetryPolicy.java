package com.velvonex.base.network.base;

import android.content.Context;

/**
 * How a request is retried: its read timeout, the retries made so far, and retry, which waits
 * before the next attempt or throws RetryException when none is left.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(Context context) throws RetryException;
}
