/*
 * Share result callback, with success, failure and cancel cases.
 */
package com.velvonex.core.social;

/**
 * 分享结果回调
 */
public interface ShareListener {
    void shareSuccess();

    void shareFailed();

    void shareCancel();
}
