/*
 * Fetches the announcement over HTTP and, when it has both a title and content, caches them and
 * shows an AnnouncementDialog. The dialog's page reads the cached text back through
 * AnnouncementJsImpl. The listener is told the announcement is closed either at once, when there
 * is nothing to show, or when the dialog is dismissed.
 */
package com.velvonex.core.announcement;

import android.content.Context;
import android.content.DialogInterface;

import com.velvonex.base.bean.Announcement;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;

public class AnnouncementAction {

    /**
     * Lazily created shared instance; the title and content stored here are what the page reads.
     */
    private static AnnouncementAction announcementAction;
    private AnnouncementDialog announcementDialog;
    private String mTitle;
    private String mContent;

    private AnnouncementAction(){

    }
    public static AnnouncementAction getInstance() {
        if (announcementAction == null) {
            announcementAction = new AnnouncementAction();
        }
        return announcementAction;
    }
    /**
     * The empty-string and zero arguments are passed to the request unchanged.
     */
    public void getAnnouncement(Context context,AnnouncementListener announcementListener) {
        HttpHelperUtils.getAnnouncement(context, "", 0, new HttpCallBack<Announcement>() {
            @Override
            public void onFinished(ResponseResult<Announcement> responseResult) {
                Announcement data = responseResult.getData();
                // A null body, or an empty or null title or content, skips the dialog and closes
                // at once.
                if (data == null || data.getTitle() == null || data.getTitle().isEmpty()
                        || data.getContent() == null || data.getContent().isEmpty()) {
                    announcementListener.onAnnouncementClosed();
                }else {
                    // Stored before the dialog is created, so the page's getAnnouncement call sees
                    // these values.
                    mTitle = data.getTitle();
                    mContent = data.getContent();
                    // If a dialog is already showing, no second one opens. It still picks up the
                    // new text, but only the first call's listener hears its dismissal.
                    if (announcementDialog == null || !announcementDialog.isShowing()) {
                        announcementDialog = new AnnouncementDialog(context);
                        announcementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                announcementListener.onAnnouncementClosed();
                            }
                        });
                        announcementDialog.show();
                    }
                }
            }
        });
    }
    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }
}
