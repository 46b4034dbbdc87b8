package app.download.apk;

/**
 * <p> 描述： apk下载回调</p>
 */
public interface ApkDownloadCallback<T> {

    void onCompleted(T t);

    void onError(String msg);

}
