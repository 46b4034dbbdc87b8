/*
 * Runs a download through the DownloadClient library and relays its events to a
 * DownloadProgressListener. startDownload initialises the library with the application and sets
 * the save folder from SDKUtils.getSDPath. It then builds a task tagged from the URL and keeps it,
 * so pause() and start() can act on that task later.
 */
package app.download.task;

import app.lib.net.download.client.DownloadClient;
import app.lib.net.download.client.listener.DownloadFileHandler;
import app.lib.net.download.client.listener.DownloadListener2;
import app.lib.net.download.core.DownloadInitializer;
import app.lib.net.download.core.model.DownloadTaskInfo;
import app.download.listener.DownloadProgressListener;

import android.app.Application;
import android.content.Context;

import com.talroto.sdk.msdk.utils.SDKUtils;

import java.io.File;

public class DownloadTask
{
    public DownloadClient downloader;
    public DownloadFileHandler task;

    public void startDownload(Context context, String url, String fileName, final DownloadProgressListener listener)
    {
        DownloadInitializer.getInstance().init((Application) context.getApplicationContext());
        
        downloader = DownloadClient.getInstance();
        downloader.setSavePath(SDKUtils.getSDPath(context));   //下载文件的保存路径
        
        task = DownloadClient.newTask(url, DownloadInitializer.generateTag(url)).setFileName(fileName).build()
                .setListener(new DownloadListener2(url)
        {
            @Override
            public void onStatus(DownloadTaskInfo downloadTaskInfo)
            {
                // listener must not be null, since every callback here dereferences it.
                listener.onStatus(downloadTaskInfo.code, downloadTaskInfo.message);
            }

            @Override
            public void onStarted(DownloadTaskInfo downloadTaskInfo)
            {
            }

            @Override
            public void onProgress(DownloadTaskInfo downloadTaskInfo)
            {
                // progress is treated as a fraction. With totalBytes 2000 and progress 0.25, this
                // reports 500 downloaded bytes and 25 percent; the casts truncate both values.
                listener.onProgress((long) (downloadTaskInfo.totalBytes * downloadTaskInfo.progress), downloadTaskInfo.totalBytes,
                        (int) (downloadTaskInfo.progress * 100.0F));
                System.out.println("下载进度progress：" + downloadTaskInfo.progress);
            }

            @Override
            public void onFinished(File file, DownloadTaskInfo downloadTaskInfo)
            {
                listener.onFinished(file);
            }
        });
    }
    
    
    public void pause()
    {
        // pause() and start() need startDownload to have run first, because task is only assigned
        // there.
        task.pause();
    }
    public void start()
    {
        task.start();
    }
}
