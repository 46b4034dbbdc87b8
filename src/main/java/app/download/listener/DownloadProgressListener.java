/*
 * Receives status messages, byte and percent progress, and the finished file of one download.
 */
package app.download.listener;

import java.io.File;

public interface DownloadProgressListener
{
    public void onStatus(int code, String message);
    public void onProgress(long downloadedBytes, long fileTotalBytes, int percent);
    public void onFinished(File savedFile);
}
