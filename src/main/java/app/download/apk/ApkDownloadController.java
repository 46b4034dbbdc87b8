/*
 * Wraps ApkDownloadManager for a caller that wants a single callback. start() builds the manager
 * on the application context and installs a listener that logs each result and forwards it to
 * whatever callback is set at that moment. Failures are turned into one message string. start()
 * must run before download(), because downloader is only assigned in start().
 */
package app.download.apk;

import android.content.Context;

import com.talroto.sdk.msdk.utils.LogUtil;

public class ApkDownloadController {

    public String tag = ApkDownloadController.class.getSimpleName();

    public ApkDownloadManager downloader;

    public ApkDownloadCallback<DownloadFileBean> callback;

    public void start(Context context){
        downloader = new ApkDownloadManager(context.getApplicationContext());
        downloader.setListener(new ApkDownloadManager.ApkDownloadListener() {
            @Override
            public void onCompleted(DownloadFileBean downloadFileBean) {
                LogUtil.w("download is completed, "+downloadFileBean.toString());
                if (callback != null){
                    callback.onCompleted(downloadFileBean);
                }else{
                    LogUtil.w("callBack is null!");
                }
            }

            @Override
            public void onFailure(int code, String fileName, String msg) {
                LogUtil.w("download is failure! fileName: "+fileName + " msg: "+msg);
                if (callback != null){
                    // The numeric failure code is dropped here; the caller receives only the file
                    // name, a fixed error text and the message.
                    callback.onError(fileName +"下载出错！" + msg);
                }else{
                    LogUtil.w("callBack is null!");
                }
            }
        });
    }

    public void download(String url){
        downloader.download(url);
    }

    public void setCallback(ApkDownloadCallback callback) {
        this.callback = callback;
    }
}
