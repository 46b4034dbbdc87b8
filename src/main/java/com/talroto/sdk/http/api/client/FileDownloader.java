/*
 * Starts, pauses and resumes one file download and forwards its progress, completion and errors to
 * a DownloadProgressListener. startDownload first sets up the shared helper with the application
 * context and points the downloader at CryptoUtil.getDownloadDir. It then builds and stores the
 * task that pauseDownload and resumeDownload act on, so those two may only be called after
 * startDownload.
 */
package com.talroto.sdk.http.api.client;

import a.a.a.a.a.j.c;
import a.a.a.a.d.c.b;

import android.app.Application;
import android.content.Context;

import com.talroto.sdk.http.api.listener.DownloadProgressListener;
import com.talroto.sdk.msdk.utils.CryptoUtil;

import java.io.File;

public class FileDownloader {

    /**
     * Only startDownload sets this, and each new call replaces it.
     */
    private b task;
    private a.a.a.a.d.a_2 downloader;

    public void pauseDownload() {
        task.a();
    }

    public void startDownload(final Context context, String durl, final String savePath, final DownloadProgressListener listener) {
        a.a.a.a.a.a_2.g().a((Application) context.getApplicationContext());
        downloader = a.a.a.a.d.a_2.b();
        downloader.b(CryptoUtil.getDownloadDir(context));
        task = a.a.a.a.d.a_2.a(durl,
                a.a.a.a.a.a_2.a(durl))
                .a(savePath)
                .b()
                .a(new a.a.a.a.d.c.a_2(durl) {
                    @Override
                    public void a(c downloadTaskInfo) {
                        // The first argument is g times f truncated to a long, and the third is f
                        // times 100 truncated to an int. For example, g=2000 and f=0.25 give 500,
                        // 2000 and 25.
                        listener.onProgress((long) (downloadTaskInfo.g * downloadTaskInfo.f),downloadTaskInfo.g,(int) (downloadTaskInfo.f * 100));
                        System.out.println("下载进度progress：" + downloadTaskInfo.f);
                    }

                    @Override
                    public void a(File file, c downloadTaskInfo) {
                        listener.onFinish(file);
                    }

                    // This callback is left empty, so the listener hears nothing for it.
                    @Override
                    public void b(c downloadTaskInfo) {
                    }

                    @Override
                    public void c(c downloadTaskInfo) {
                        // Passes the task info's j and a_5 fields straight to onError.
                        listener.onError(downloadTaskInfo.j,downloadTaskInfo.a_5);
                    }
                });
    }
    public void resumeDownload() {
        task.c();
    }

}
