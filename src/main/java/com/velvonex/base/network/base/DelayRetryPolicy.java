/*
 * Counts retries for one request and blocks the calling thread for a growing delay before each
 * one. It throws RetryException once the count passes the limit. When retries run out, a long
 * network-error toast is posted once per instance through a static Handler.
 */
package com.velvonex.base.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvonex.base.utils.ToastUtil;

class DelayRetryPolicy implements RetryPolicy {

    private static final String TAG = "JHLOG-DelayRetryPolicy";
    /**
     * Built in the static initializer with the no-argument Handler constructor, so it posts to the
     * looper of whichever thread first loads this class.
     */
    private static final Handler handler;
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_MAX_RETRIES = 3;
    private static final int DEFAULT_BACKOFF_MULT = 5000;

    private int mCurrentRetryCount;

    private final int mMaxNumRetries;
    private final int mBackoffMultiplier;
    /**
     * Fixed at construction; the timeout never grows with retries, only the sleep does.
     */
    private final int mCurrentTimeoutMs;

    /**
     * Static, so the toast uses the context passed to the most recent retry call on any instance.
     */
    private static Context mContext;


    static {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        ToastUtil.getInstance(mContext).showLongToast("网络异常，请关闭后重新打开移动网络或WiFi重试");
                        break;
                    }
                }
            }
        };
    }

    /**
     * Per instance, so each exhausted policy shows at most one toast even if retry is called
     * again.
     */
    private boolean isShowToast = false;

    DelayRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    DelayRetryPolicy(int initialTimeoutMs, int maxNumRetries, int backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    private boolean hasAttemptRemaining() {
        return getCurrentRetryCount() <= mMaxNumRetries;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public void retry(Context context) throws RetryException {
        mContext = context;
        mCurrentRetryCount++;
        // With the defaults, calls 1 to 3 pass because count <= 3, and the fourth call (count 4)
        // throws.
        if (!hasAttemptRemaining()) {
            if (!isShowToast) {
                handler.sendEmptyMessage(0);
                isShowToast = true;
            }
            throw new RetryException();
        }

        Log.e(TAG, Thread.currentThread().getName() + " retry " + mCurrentRetryCount + " time");
        // Linear backoff: retry n sleeps n * mBackoffMultiplier ms. With the defaults that gives
        // 5000, 10000 and 15000 ms.
        long delay = getCurrentRetryCount() * mBackoffMultiplier;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            // Restores the interrupt flag, so retry returns without waiting the full delay.
            Thread.currentThread().interrupt();
        }
    }
}
