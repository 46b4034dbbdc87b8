/*
 * Loads images from URLs into ImageViews in the background, using a memory cache, a file cache and
 * a pool of five threads. disPlayImage records the URL each view currently wants, shows a memory
 * hit at once and otherwise submits a PictureLoader. The worker decodes the cached file or
 * downloads into it, stores the bitmap in memory and posts a BitmapDisplayer to the handler. The
 * view-to-URL map is checked before the download, after it and again on the UI side, so a view
 * rebound to another URL never gets a stale image.
 */
package com.velvonex.plugin.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    ImageMemoryCache imageMemoryCache = new ImageMemoryCache();
    ImageFileCache imageFileCache;
    /**
     * Weak keys let views be collected, and the map is synchronized because the UI thread and the
     * workers both use it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap <ImageView, String>());
    ExecutorService executorService;
    /**
     * The Handler binds to the constructing thread's looper, so the loader must be built on a
     * thread with a looper, normally the main thread, for displays to run there.
     */
    Handler handler = new Handler();

    private final static int THREAD_NUM = 5;
    private static final int DEFAULT_BG = 0;

    /**
     * In milliseconds, applied to both connect and read.
     */
    private static final int TIME_OUT = 30000;// 超时时间

    public ImageLoader(Context context) {
        imageFileCache = new ImageFileCache(context);
        executorService = Executors.newFixedThreadPool(THREAD_NUM);
    }

    /**
     * Called only after an OutOfMemoryError while fetching; it empties both caches to free memory.
     */
    private void clearCache() {
        imageMemoryCache.clear();
        imageFileCache.clear();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; any failure is rethrown as a
     * RuntimeException, which getBitmap catches.
     */
    private void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            int bc;
            while (true) {
                bc = is.read(bytes, 0, bytes.length);
                if (bc == -1) {
                    break;
                }
                os.write(bytes, 0, bc);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * 用于生成缓存的文件的解码生成Bitmap
     *
     * @param f
     * @return
     */
    private Bitmap decodeFile(File f) {
        // A missing file returns null, which is how getBitmap detects a cache miss; decodeStream
        // also yields null for data it can't decode.
        try {
            FileInputStream fis = new FileInputStream(f);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                return bitmap;
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * 用于下载图片,存储到SD卡内,并返回Bitmap
     *
     * @param url
     * @return
     */
    private Bitmap getBitmap(String url) {
        // The file cache maps the URL to this file, which serves both as the lookup and as the
        // download target.
        File f = imageFileCache.getFile(url);

        // from SD cache
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }

        // from web
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setInstanceFollowRedirects(true);
            // The nested finally blocks close the output, then the input, then the connection,
            // even when a step throws.
            try {
                InputStream is = conn.getInputStream();
                try {
                    OutputStream os = new FileOutputStream(f);
                    try {
                        copyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            // The result is decoded from the file just written, so the shown bitmap and the cached
            // copy come from the same bytes.
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Throwable exc) {
            // Deleting the file keeps a partial download from being decoded as a cache hit later;
            // any failure, including a bad URL, ends in null.
            f.delete();
            if (exc instanceof OutOfMemoryError) {
                clearCache();
            }
            return null;
        }
    }

    /**
     * 加载下载图片的消息到队列进行下载
     *
     * @param url
     * @param imageView
     */
    private void queueImage(String url, ImageView imageView) {
        ImageToLoad p = new ImageToLoad(url, imageView);
        executorService.submit(new PictureLoader(p));
    }

    /**
     * 显示图片
     *
     * @param url
     * @param imageView
     */
    public void disPlayImage(String url, ImageView imageView) {
        // The URL is recorded before the cache lookup, so a pending load of an older URL for this
        // view sees the view as reused.
        imageViews.put(imageView, url);
        Bitmap bitmap = imageMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // No placeholder is set while queued, so the view keeps its previous image until the
            // displayer runs.
            queueImage(url, imageView);
        }
    }

    /**
     * 用于加载图像资源
     *
     */
    class PictureLoader implements Runnable {
        ImageToLoad imageToLoad;

        public PictureLoader(ImageToLoad imageToLoad) {
            this.imageToLoad = imageToLoad;
        }

        /**
         * True when the map no longer holds this URL for the view; e.g. a view asked for A and
         * then B makes A's task see tag B and stop.
         */
        private boolean imageViewReused(ImageToLoad imageToLoad) {
            String tag = imageViews.get(imageToLoad.imageView);
            if (tag == null || !tag.equals(imageToLoad.url)) {
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // This first check skips the download altogether for a request that is already stale.
            if (imageViewReused(imageToLoad))
                return;
            Bitmap bitmap = getBitmap(imageToLoad.url);
            // The result is cached before the second check, so a stale request's download still
            // serves later requests for the same URL.
            imageMemoryCache.put(imageToLoad.url, bitmap);
            if (imageViewReused(imageToLoad))
                return;
            BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bitmap,
                    imageToLoad);
            handler.post(bitmapDisplayer);
        }

        class BitmapDisplayer implements Runnable {
            Bitmap bitmap;
            ImageToLoad photoToLoad;

            public BitmapDisplayer(Bitmap bitmap, ImageToLoad photoToLoad) {
                this.bitmap = bitmap;
                this.photoToLoad = photoToLoad;
            }

            @Override
            public void run() {
                // Checked again on the UI thread, because the view may have been rebound after the
                // post.
                if (imageViewReused(photoToLoad))
                    return;
                if (bitmap != null) {
                    photoToLoad.imageView.setImageBitmap(bitmap);
                } else {
                    photoToLoad.imageView.setImageResource(DEFAULT_BG);
                }
            }
        }
    }

    /**
     * 消息对象,标识下载图片的数据
     *
     *
     */
    private class ImageToLoad {
        public String url;
        public ImageView imageView;

        public ImageToLoad(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

}
