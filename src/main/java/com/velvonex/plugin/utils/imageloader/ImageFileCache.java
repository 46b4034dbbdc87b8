/*
 * Maps each image url to a file in a jh_images folder under the app cache directory, creating the
 * folder on construction; clear empties it.
 */
package com.velvonex.plugin.utils.imageloader;

import android.content.Context;

import java.io.File;

/**
 * 图片文件缓存：每个图片地址对应应用缓存目录下的一个文件
 */
public class ImageFileCache {

    private final File mCacheDir;

    public ImageFileCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), "jh_images");
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * The file for this url; it exists only once the image was downloaded.
     */
    public File getFile(String url) {
        // The name is the url's hashCode in decimal, so the same url always maps to the same file.
        return new File(mCacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
