/*
 * Callback for fetching the share switch, giving the ShareSwitch on success.
 */
package com.velvonex.core.social;

import com.velvonex.base.bean.ShareSwitch;

/**
 * 分享开关获取回调
 */
public interface ShareSwitchListener {
    void getShareSwitchSuccess(ShareSwitch shareSwitch);

    void getShareSwitchFailed();
}
