/*
 * Keeps bitmaps by url within a 4 MiB budget measured by getByteCount, evicting the least recently
 * used first; every method locks the instance.
 */
package com.velvonex.plugin.utils.imageloader;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存：按访问顺序保留最近使用的图片，超过上限时丢弃最久未用的
 */
public class ImageMemoryCache {

    private static final int MAX_SIZE = 4 * 1024 * 1024;
    private int mSize;
    /**
     * The true flag orders entries by access, so even get reorders them.
     */
    private final LinkedHashMap<String, Bitmap> mCache = new LinkedHashMap<>(16, 0.75f, true);

    public synchronized Bitmap get(String url) {
        return mCache.get(url);
    }

    /**
     * A null bitmap (a failed download) is not kept.
     */
    public synchronized void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        Bitmap old = mCache.put(url, bitmap);
        if (old != null) {
            mSize -= old.getByteCount();
        }
        mSize += bitmap.getByteCount();
        Iterator<Map.Entry<String, Bitmap>> it = mCache.entrySet().iterator();
        // Iteration starts at the least recently used entry: two 3 MiB bitmaps total 6 MiB, so the
        // first is dropped, leaving 3 MiB.
        while (mSize > MAX_SIZE && it.hasNext()) {
            mSize -= it.next().getValue().getByteCount();
            it.remove();
        }
    }

    public synchronized void clear() {
        mCache.clear();
        mSize = 0;
    }
}
