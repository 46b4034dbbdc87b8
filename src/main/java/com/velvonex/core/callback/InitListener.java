/*
 * Initialisation result callback, with a code and message on failure.
 */
package com.velvonex.core.callback;

/**
 * 初始化结果回调
 */
public interface InitListener {
    void initSuccess();

    void initFail(int code, String message);
}
