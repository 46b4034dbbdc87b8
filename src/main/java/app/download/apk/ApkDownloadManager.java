/*
 * Downloads an APK through the system DownloadManager, so the download shows in the notification
 * bar and the downloads list, and reports the outcome to one ApkDownloadListener. download()
 * checks the URL and derives a file name. It then either opens the installer for a file already in
 * the download folder or enqueues a request on a worker thread. The enqueued bean is kept in
 * tasksById under the id DownloadManager returns. A receiver registered in the constructor maps
 * the system's completion broadcast back to that bean and calls notifyCompleted or notifyFailed.
 * Where DownloadManager cannot be used, the URL goes to a browser through a VIEW intent.
 */
package app.download.apk;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talroto.sdk.msdk.utils.LogUtil;

import java.io.File;
import java.util.HashMap;

/**
 * <p> 描述： apk 的下载，通过downloadManager下载并显示在下载列表，添加广播监听下载完成。</p>
 */
public class ApkDownloadManager {

    /**
     * 回调
     */
    public ApkDownloadListener listener;

    /**
     * Replaces any earlier listener; while none is set, notifyCompleted and notifyFailed only log.
     */
    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Application context, which is not an activity, so each startActivity made through it below
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public Context appContext;
    /**
     * 存储通过downloadManager下载的任务转化为DownloadFileBean
     */
    public HashMap<Long, DownloadFileBean> tasksById = new HashMap<>();
    /**
     * 存储文件名对应的下载任务id
     */
    public HashMap<String, Long> idsByFileName = new HashMap<>();

    /**
     * Field initializers run before this body, so downloadCompleteReceiver is already built when
     * it is registered, even though it is declared further down. It hears ACTION_DOWNLOAD_COMPLETE
     * for any download, so onReceive filters by id.
     */
    public ApkDownloadManager(Context context) {
        this.appContext = context.getApplicationContext();
        //监听下载完成
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    //广播监听下载完成
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager downManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // 0 is used when the extra is absent; the map lookup below then decides whether the
            // broadcast belongs to this instance.
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadFileBean fileBean = tasksById.get(downLoadId);
            // Only ids enqueued by this instance are in tasksById, so completions of any other
            // download stop here with a log line.
            if (fileBean == null) {
                LogUtil.w("This ApkDownloadManager instance has no exist the download task：" + downLoadId);
                return;
            }
            query.setFilterById(downLoadId);
            Cursor c = downManager.query(query);
            // A null cursor ends handling with no callback, so the listener hears nothing about
            // that download.
            if (c == null) {
                return;
            }
            try {
                // Filtering by id matches at most one row. Statuses other than successful or
                // failed produce no callback, and neither does a successful row without a local
                // URI.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String address = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (address != null) {
                            LogUtil.w("下载完成，收到广播，filePath：" + address);
                            notifyCompleted(fileBean);
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // DownloadManager's failure reason becomes the code, so listeners see its
                        // values here rather than the 0, 1 and 2 that download() uses.
                        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                        notifyFailed(reason, fileBean.getFileName(), "下载失败！");
                    }
                }
            } finally {
                // Runs in finally so the cursor is released on every path through the try.
                c.close();
            }
        }
    };

    /**
     * 开始下载
     *
     * @param url 下载的url
     */
    public void download(String url) {

        // A null or empty URL fails with code 2 and an empty file name, so fileNameFromUrl is
        // never called on it.
        if (url == null || "".equals(url)) {
            notifyFailed(2, "", "下载的URL为空！");
            return;
        }
        String fileName = fileNameFromUrl(url);
        // A null directory means external storage is not mounted; that branch reports code 1 with
        // just the file name.
        if (getDownloadDir() != null) {
            
            // getDownloadDir returns the path without a trailing separator, so one slash is added:
            // game.apk becomes <external storage>/download/game.apk.
            String filePath = getDownloadDir() + "/" + fileName;
            DownloadFileBean downloadFileBean = new DownloadFileBean();
            downloadFileBean.setFileName(fileName);
            downloadFileBean.setDownloadUrl(url);
            downloadFileBean.setFileLocalPath(filePath);

            // 再次验证文件是否已经下载
            File file = new File(filePath);
            // An existing file with the same name counts as already downloaded. The listener gets
            // code 0 with the full path in the file-name argument, and then the installer opens on
            // that file. Nothing is enqueued in this case.
            if (file.exists()) {
                // 文件已经下载
                notifyFailed(0, filePath, "文件已下载！无需重复下载！");
                installApk(appContext, file);
            } else {
                // The result arrives later through downloadCompleteReceiver, not through a return
                // value.
                enqueueDownload(downloadFileBean);
            }
        } else {
            notifyFailed(1, fileName, "下载失败，请插入SD卡！");
        }
    }

    /**
     * 开始下载
     *
     * @param downloadFileBean 文件下载对象
     */
    public final void enqueueDownload(final DownloadFileBean downloadFileBean) {
        // DownloadManager exists from API 9; older devices go straight to a browser VIEW intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                new ApkDownloadTask().enqueue(downloadFileBean);
            } catch (Exception e) {
                e.printStackTrace();
                //浏览器下载
                Uri uri = Uri.parse(downloadFileBean.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        } else {
            Uri uri = Uri.parse(downloadFileBean.getDownloadUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * 根据文件链接解析文件名称
     */
    public static String fileNameFromUrl(String url) {
        // Keeps the text up to and including the last ".apk", then the part after the last slash
        // before it, so a URL ending in /files/game.apk?v=2 gives game.apk. With no ".apk" at all,
        // the name is the current epoch milliseconds plus ".apk". url must not be null.
        int index = url.lastIndexOf(".apk");
        String fileName = "";
        if (index == -1) {
            fileName = System.currentTimeMillis() + ".apk";
        } else {
            fileName = url.substring(0, index + 4);
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
        }
        return fileName;
    }

    /**
     * 获取下载路径：SD卡/download
     */
    public static String getDownloadDir() {
        // Returns null unless external storage is in the MEDIA_MOUNTED state; otherwise it returns
        // the absolute path of the download folder on it.
        String sdPath;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/download/";
        } else {
            return null;
        }
        File fileDir = new File(sdPath);
        try {
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                // The path is returned whether or not mkdirs succeeded.
                fileDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileDir.getAbsolutePath();
    }


    /**
     *  API >= 9 以上版本的下载工具
     */
    @TargetApi(9)
    public class ApkDownloadTask {

        public DownloadManager downloadManager = null;

        /**
         * 构造方法
         */
        public ApkDownloadTask() {
            // Fetched per task object, and enqueueDownload creates a new ApkDownloadTask for every
            // call.
            downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        /**
         * 添加到队列
         */
        public void enqueue(final DownloadFileBean bean) {
            enqueueTask(bean);
        }


        /**
         * 开始下载任务
         */
        public final void enqueueTask(final DownloadFileBean bean) {
            // The toast is shown on the calling thread before the worker starts, so enqueueTask
            // needs a thread with a Looper, such as the main thread.
            Toast.makeText(appContext,"开始下载！",Toast.LENGTH_SHORT).show();
            // The request is built and enqueued off the calling thread; its outcome comes back
            // through the broadcast receiver.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = bean.getDownloadUrl();
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);

                    //设置网络类型，移动网络和wifi都可以下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    //设置漫游状态下是否可以下载
                    request.setAllowedOverRoaming(false);
                    //文件类型，根据url的扩展名获取
                    String mimeString = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    // The extension comes from the URL; if the map has no type for it, null is
                    // passed on as the MIME type.
                    request.setMimeType(mimeString);
                    //在通知栏显示
                    request.setShowRunningNotification(true);
                    request.setVisibleInDownloadsUi(true);
                    //sdcard的目录下的Download文件夹（系统只接受标准目录）
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, bean.getFileName());
                    LogUtil.w("start download fileName:" + bean.getFileName());

                    //设置通知栏的标题
                    request.setTitle(bean.getFileName());

                    //创建下载任务,downloadManager便是下载管理器
                    try {
                        // The returned id is the one the completion broadcast later carries, so it
                        // keys the bean that onReceive looks up.
                        long downloadId = downloadManager.enqueue(request);
                        LogUtil.w(bean.getFileName() + "对应创建的下载任务id为：" + downloadId);
                        //保存id
                        tasksById.put(downloadId, bean);
                        idsByFileName.put(bean.getFileName(), downloadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("-----enqueue Exception----");
                        Uri uri2 = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }

                }
            }).start();
        }
    }

    public final void notifyCompleted(DownloadFileBean downloadFileBean) {
        if (listener != null) {
            listener.onCompleted(downloadFileBean);
        }else{
            LogUtil.w("ApkDownloadListener is null!");
        }
    }

    /**
     * Every failure path funnels through here; without a listener the outcome is only logged.
     */
    public final void notifyFailed(int code, String fileName, String msg) {
        if (listener != null) {
            listener.onFailure(code, fileName, msg);
        }else{
            LogUtil.w("ApkDownloadListener is null!");
        }
    }

    /**
     * 开始下载监听器
     */
    public interface ApkDownloadListener {
        /**
         * code is 0 when the file already exists, 1 without external storage, 2 for an empty URL,
         * and otherwise DownloadManager's reason. fileName may be empty, a bare name or a full
         * path.
         */
        void onFailure(int code, String fileName, String msg);

        /**
         * Called only for a successful status with a local URI; the bean is the one stored when
         * the download was enqueued.
         */
        void onCompleted(DownloadFileBean downloadFileBean);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        // NEW_TASK lets callers pass the application context, as download() does. The file goes in
        // as a file URI with the package-archive MIME type.
        Intent intent = new Intent();
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
