/*
 * Callback reporting whether an exit went ahead or was cancelled.
 */
package com.velvonex.core.callback;

/**
 * 退出结果回调
 */
public interface ExitListener {
    void exitSuccess();

    void exitCancel();
}
