/*
 * Generic callback: a typed result on success, a code and message on failure.
 */
package com.velvonex.core.callback;

/**
 * 通用结果回调
 */
public interface CallBackListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
