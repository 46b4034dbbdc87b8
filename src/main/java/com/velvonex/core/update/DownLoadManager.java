/*
 * Wraps the system DownloadManager for a single update APK. startDownload enqueues the file into
 * the public Downloads folder and saves the returned id in shared preferences under
 * "UPDATE_DOWNLOAD_ID"; checkStatus, installApk and the completion flow read that id back.
 * checkStatus turns the system status into the three DOWNLOAD_ constants, deleting records that
 * failed or whose file is gone and trying to resume the rest. Pause, resume and restart bypass the
 * public API and update the downloads content provider directly, with where clauses built from the
 * ids. One DownloadManager handle, set by the first getInstance call, serves every method.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class DownLoadManager {

    /**
     * Results of checkStatus: the APK is on disk, the download is in some other in-flight state,
     * or there is no usable download and a new one is needed.
     */
    static final int DOWNLOAD_SUCCESS = 1;
    static final int DOWNLOAD_PROCESS = 2;
    static final int DOWNLOAD_NEVER = 3;
    /**
     * Filled only when the singleton is first created, so it comes from the first caller's
     * context.
     */
    private static DownloadManager mDownloadManager;
    private static DownLoadManager instance = null;

    private DownLoadManager() {
    }

    /**
     * Later calls ignore their context argument because the instance already exists.
     */
    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            instance = new DownLoadManager();
        }
        return instance;
    }

    void installApk(Context context) {
        long downLoadId = SharedPreferencesHelper.getLong(context, "UPDATE_DOWNLOAD_ID");
        // An id with no record yields an empty string, and the method then returns without
        // launching anything.
        String downLoadFileUri = getFileUri(downLoadId);
        if (downLoadFileUri != null && !downLoadFileUri.isEmpty()) {
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            File file = new File(Uri.parse(downLoadFileUri).getPath());
            if (Build.VERSION.SDK_INT >= 24) {
                Uri photoURI = FileProvider.getUriForFile(context, PackageInfo.getApkPackageName(context) + ".velvonex.fileprovider", file);
                installIntent.setDataAndType(photoURI, "application/vnd.android.package-archive");
                // Each activity that can handle the install intent gets read and write access to
                // the content URI, because grants are made per package.
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Required because the context passed in need not be an Activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        }
    }

    int checkStatus(Context context) {
        long downLoadId = SharedPreferencesHelper.getLong(context, "UPDATE_DOWNLOAD_ID");
        Log.d("checkStatusToDownload, the downloadId is " + downLoadId);
        // -1 means the id matched no record; a failed record has already been removed inside
        // queryDownloadStatus.
        int status = queryDownloadStatus(downLoadId);
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:
                String apkFilePath = getFileUri(downLoadId);
                String _apkFilePath = Uri.parse(apkFilePath).getPath();
                if (hasFile(_apkFilePath)) {
                    return DOWNLOAD_SUCCESS;
                } else {
                    // The system reports success but the file is missing, so the stale record is
                    // dropped and a fresh download is needed.
                    mDownloadManager.remove(downLoadId);
                    return DOWNLOAD_NEVER;
                }
            case DownloadManager.STATUS_FAILED:
            case -1:
                return DOWNLOAD_NEVER;
            // Paused, pending and running all land here. Example: STATUS_PAUSED asks
            // resumeDownload to restart it; a running or pending download only makes
            // resumeDownload log and return. Either way DOWNLOAD_PROCESS is reported.
            default:
                resumeDownload(context, downLoadId);
                return DOWNLOAD_PROCESS;
        }
    }

    void startDownload(Context context, String title, String url) {
        Log.d("startDownload");
        long downLoadId = downloadApk(url, title);
        Log.d("downloadId is " + downLoadId);
        // Replaces any earlier id. installApk, checkStatus, the completion receiver and the
        // progress screen all read it back from this key.
        SharedPreferencesHelper.save(context, "UPDATE_DOWNLOAD_ID", downLoadId);
    }

    /**
     * Returns the id DownloadManager assigns. The title also names the file, appName + ".apk", in
     * the public Downloads directory.
     */
    private long downloadApk(String apkUrl, String appName) {
        Log.d("downloadApk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //设置在通知栏显示下载的标题
        request.setTitle(appName);
        //设置在系统下载界面中可见
        request.setVisibleInDownloadsUi(true);
        // 默认为3 ，是全网络类型，WIFI网络蜂窝网络
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置是否允许漫游状态下下载
        request.setAllowedOverRoaming(false);
        //设置通知栏上一串文字
        request.setDescription("正在为您更新游戏，请稍候...");
        // 设置下载路径和文件名
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        // 加入下载队列并返回下载ID
        return mDownloadManager.enqueue(request);
    }

    /**
     * 通过ID重新开始已完成或已失败的下载。
     */
    public void restartDownload(Context context, long... ids) {
        // Each matched record must be finished, either successful or failed; the first one that is
        // not aborts the call before anything is written.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                    Log.e("Cannot restart incomplete download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        // Resets progress to zero and total size to unknown (-1), clears the stored path, and sets
        // status 190 (pending), so the rows download again. These are the provider's own columns,
        // written without going through DownloadManager.
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads.DATA);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * 通过ID暂停当前正在运行的下载
     */
    public void pauseDownload(Context context, long... ids) {
        // Only running or pending records may be paused; any other status stops the call with
        // nothing changed.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PENDING) {
                    Log.e("Can only pause a running download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        // Control 1 is the same value as Downloads.CONTROL_PAUSED and asks the download to pause.
        values.put(Downloads.COLUMN_CONTROL, 1);
        values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Acts only when every matched record is paused; for the running or pending downloads that
     * checkStatus also sends here, it just logs and returns.
     */
    private void resumeDownload(Context context, long... ids) {
        Log.d("resumeDownload");
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_PAUSED) {
                    Log.e("Cann only resume a paused download: " + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        context.getContentResolver().update(Downloads.CONTENT_URI, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Reads only the first matching row and returns its raw status, or -1 when the cursor is null
     * or empty; the switch logs each known status and passes it through unchanged.
     */
    private int queryDownloadStatus(long... ids) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(ids);
        Cursor cursor = mDownloadManager.query(query);
        int result = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Log.d("强更下载状态：STATUS_PAUSED");
                        result = DownloadManager.STATUS_PAUSED;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Log.d("强更下载状态：STATUS_PENDING");
                        result = DownloadManager.STATUS_PENDING;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Log.d("强更下载状态：STATUS_RUNNING");
                        result = DownloadManager.STATUS_RUNNING;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.d("强更下载状态：下载完成");
                        result = DownloadManager.STATUS_SUCCESSFUL;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Log.d("强更下载状态：STATUS_FAILED");
                        result = DownloadManager.STATUS_FAILED;
                        // The failed record is deleted at once, so a later query for the same id
                        // finds nothing and returns -1.
                        mDownloadManager.remove(ids);
                        break;
                    default:
                        result = status;
                        break;
                }
            } else {
                Log.d("查询不到id");
            }
        } else {
            Log.d("查询不到id");
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the downloaded share as a whole percentage from 0 to 100, or -100 when the id has no
     * record; the progress screen treats -100 as an interrupted download.
     */
    int queryDownloadProcess(long mDownLoadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownLoadId);
        Cursor cursor = mDownloadManager.query(query);
        int mDownloadRate = -100;
        if (cursor != null && cursor.moveToFirst()) {
            int bytesum = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            //下载完成的大小除以总大小乘以100以获取百分比
            Formatter mFormatter = new Formatter(Locale.US);
            // Locale.US keeps the decimal separator a dot, so parseFloat can read the text back.
            // Example: 512 of 1024 bytes gives 0.5, which formats as "0.50" and becomes 50;
            // rounding to two places means 1020 of 1024 already formats as "1.00" and reports 100.
            mFormatter.format("%.2f", (float) bytes_downloaded * 1.0f / bytesum);
            mDownloadRate = (int) (Float.parseFloat(mFormatter.toString()) * 100);
            mFormatter.close();
        }
        if (cursor != null) {
            cursor.close();
        }
        return mDownloadRate;
    }

    /**
     * Returns the record's COLUMN_LOCAL_URI string, or an empty string when no row matches.
     */
    private String getFileUri(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        String fileUri = "";
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                fileUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("getFileUri, the fileUri is " + fileUri);
        return fileUri;
    }

    private static boolean hasFile(String path) {
        return new File(path).exists();
    }

    /**
     * 根据 IDs 生成 where 子句
     *
     * @param ids The IDs to create a where clause for
     * @return The where clause with a ? for each ID
     */
    private String getWhereClauseForIds(long[] ids) {
        // Example: ids {5, 7} give "(_id = ? OR _id = ? )", with one placeholder per id, filled in
        // order by getWhereArgsForIds.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append(DownloadManager.COLUMN_ID);
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * 获取 IDs数组
     *
     * @param ids The IDs to make the array out of
     * @return An array of all of the IDs as strings
     */
    private String[] getWhereArgsForIds(long[] ids) {
        // Example: {5, 7} becomes {"5", "7"}; the order must match the placeholders from
        // getWhereClauseForIds.
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * This class contains all of the standard columns for the download manager.
     */
    private static class Downloads {

        /**
         * The name of the column storing the internal control flags.
         */
        static final String COLUMN_CONTROL = "control";

        /**
         * The name of the column that disables the integrity check.
         */
        static final String COLUMN_NO_INTEGRITY = "no_integrity";

        /**
         * The name of the column storing the download status.
         */
        static final String COLUMN_STATUS = "status";

        /**
         * The name of the column containing the total size of the file being downloaded.
         */
        static final String COLUMN_TOTAL_BYTES = "total_bytes";

        /**
         * The name of the column containing the number of bytes downloaded so far.
         */
        static final String COLUMN_CURRENT_BYTES = "current_bytes";

        /**
         * The name of the column containing the path of the downloaded file.
         */
        static final String DATA = "_data";

        /**
         * This download is allowed to run.
         */
        static final int CONTROL_RUN = 0;

        /**
         * This download must pause at the first opportunity.
         */
        static final int CONTROL_PAUSED = 1;

        /**
         * This download hasn't started yet.
         */
        static final int STATUS_PENDING = 190;

        /**
         * The content:// URI to access downloads owned by the current application
         */
        static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    }
}
