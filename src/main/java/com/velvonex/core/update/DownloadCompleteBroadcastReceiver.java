/*
 * Reacts to the system's download-complete broadcast by opening the install prompt. It does so
 * only when the download saved under "UPDATE_DOWNLOAD_ID" reports 100 percent and UpdateAction's
 * current update info is marked as forced; other actions are ignored.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * 监听下载任务完成的广播
 */

public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DownloadCompleteBroadcastReceiver, onReceive");
        Log.d("intent action: " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Log.d(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            Log.d("start InstallTipActivity to install apk");
            long downloadId = SharedPreferencesHelper.getLong(context, "UPDATE_DOWNLOAD_ID");
            // Progress is read for the saved id rather than the id carried in the broadcast; -100
            // means that record is gone.
            if (DownLoadManager.getInstance(context).queryDownloadProcess(downloadId) == 100
                    && UpdateAction.getInstance().getUpdateApkInfo().isForceUpdate()) {
                Intent installTipIntent = new Intent(context, InstallTipActivity.class);
                // A receiver's context is not an Activity, so the new-task flag is needed to start
                // one.
                installTipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installTipIntent);
            }
        }
    }
}
