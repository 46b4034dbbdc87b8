/*
 * Holds one download's file name, URL and intended local path. download() fills it in, and
 * ApkDownloadManager keeps it in its task map until the completion broadcast arrives.
 */
package app.download.apk;

/**
 * <p> 描述： apk文件下载信息bean。</p>
 */
public class DownloadFileBean {
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 下载本地路径
     */
    public String fileLocalPath;
    /**
     * 下载的URL
     */
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Prints all three fields, including fileLocalPath, which has no getter; the controller logs
     * this text on completion.
     */
    @Override
    public String toString() {
        return "DownloadFileBean{" +
                "fileName='" + fileName + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }
}
