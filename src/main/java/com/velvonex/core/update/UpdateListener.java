/*
 * Callback run when the update check ends, so initialisation can go on.
 */
package com.velvonex.core.update;

/**
 * 更新检查结束回调, 之后继续初始化
 */
public interface UpdateListener {
    void updateFinish();
}
