/*
 * Callback run when the announcement closes, or when there is none.
 */
package com.velvonex.core.announcement;

/**
 * 公告关闭(或无公告)回调
 */
public interface AnnouncementListener {
    void onAnnouncementClosed();
}
