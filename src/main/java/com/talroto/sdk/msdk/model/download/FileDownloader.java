/*
 * Wraps a DownloadManager built from the application context and forwards its success or failure
 * events to one DownloadCallback. initDownloader must run before download. The callback field is
 * read only when an event arrives, so setCallback may be called before or after init.
 */
package com.talroto.sdk.msdk.model.download;

import android.content.Context;

import com.talroto.sdk.msdk.utils.LogUtil;

/**
 * <pre>
 * 文件下载
 * </pre>
 */
public class FileDownloader {

    /**
     * Read at each event rather than captured, so it can be set or replaced at any time; while
     * null, events are only logged.
     */
    private DownloadCallback<DownloadResult> callback;
    private DownloadManager downloader;

    /**
     * Must run before download; the manager is built from the application context, so a passed
     * Activity is not held by it.
     */
    public void initDownloader(Context context){
        downloader = new DownloadManager(context.getApplicationContext());
        downloader.setDownloadListener(new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess(DownloadResult result) {
                LogUtil.w("download is completed, "+result.toString());
                if(callback!=null) callback.onSuccess(result);
                else LogUtil.w("callBack is null!");
            }

            @Override
            public void onFailure(int code, String fileName, String msg) {
                LogUtil.w("download is failure! fileName: "+fileName+" msg: "+msg);
                // The error reaches the callback as one string: the file name, the fixed Chinese
                // text, then msg; the numeric code is dropped.
                if(callback!=null) callback.onError(fileName+"下载出错！"+msg);
                else LogUtil.w("callBack is null!");
            }
        });
    }

    public void setCallback(DownloadCallback<DownloadResult> callback) {
        this.callback = callback;
    }

    /**
     * Throws NullPointerException if initDownloader was never called, since downloader is still
     * null.
     */
    public void download(String fileName){
        downloader.downloadFile(fileName);
    }
}
