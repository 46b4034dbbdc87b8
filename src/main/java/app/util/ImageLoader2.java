/*
 * Loads bitmaps by URL through three levels: a soft-reference map in memory, then files under
 * <external storage>/simsdk_bitmap/ named by the md5 of the URL, then an HTTP download on a shared
 * pool of eight threads. A cache hit is returned directly. Otherwise null is returned, and the
 * callback later receives the bitmap, or null on failure, through a Handler created on the calling
 * thread. Downloads fill both the disk file and the memory map so later calls can hit them.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
    /*
     * 缓存下载任务
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(8);
    public Context context;
    /**
     * Guarded by synchronizing on the map itself, since pool threads write it while the caller's
     * thread reads it.
     */
    public HashMap<String, SoftReference<Bitmap>> bitmapCache;

    public ImageLoader2(Context context) {
        this.context = context;

        /*
         * 以图片的网络地址为key，Bitmap为value，SoftReference为了释放内存
         */
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public Bitmap loadBitmap(final String url, final ImageView imageView, final Callback2 callback) {

        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must run on
        // a thread that has one, and the callback runs on that thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                callback.onLoaded(bitmap, imageView, url);
            }
        };

        SoftReference<Bitmap> reference;
        synchronized (bitmapCache) {
            reference = bitmapCache.get(url);
        }
        // A present but cleared reference skips the disk check and goes straight to a new
        // download; only a missing key consults the disk cache. No synchronous return invokes the
        // callback.
        if (reference != null) {
            Bitmap bitmap = reference.get();
            if (bitmap != null) {
                return bitmap;
            }
        } else {//缓存内存没有时，判断本地有没有图片缓存，有就返回
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {//判断SD
                int num = url.lastIndexOf("/");
                int num1 = url.lastIndexOf(".");
                // When storage is mounted, a URL lacking either / or . returns null with no
                // download and no callback.
                if (num == -1 || num1 == -1) {
                    return null;
                }
                String fileName = CryptoUtil.md5(url);
                File cache = new File(Environment.getExternalStorageDirectory().getPath() + "/simsdk_bitmap/");
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                File[] files = cache.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                int i = 0;
                // Linear scan of the directory listing for the md5 name; a hit is decoded
                // synchronously on the calling thread.
                for (; i < files.length; i++) {//遍历本地虚拟目录中的文件
                    if (fileName.equals(files[i].getName())) {
                        break;
                    }
                }
                if (i < files.length) {//本地虚拟目录中存在，直接返回
                    return BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/simsdk_bitmap/" + fileName);
                }
            }
        }

        // Passed to the pool as a Runnable, so its run method executes on a pool thread and the
        // Thread itself is never started.
        Thread dowmLoadTask = new Thread() {

            @Override
            public void run() {
                Message message;
                File bitmapFile = null;
                HttpURLConnection con = null;
                InputStream inputStream = null;
                FileOutputStream fs = null;
                try {
                    URL mURL = new URL(url);
                    con = (HttpURLConnection) mURL
                            .openConnection();
                    con.setConnectTimeout(8 * 1000);
                    // Any status other than 200 delivers null to the callback and caches nothing.
                    if (con.getResponseCode() == 200) {
                        inputStream = con.getInputStream();
                        final Bitmap bitmap;
                        String state = Environment.getExternalStorageState();
                        // With storage mounted, the body is written to the cache file first and
                        // decoded from it; otherwise it is decoded straight from the stream and
                        // nothing is saved to disk.
                        if (state.equals(Environment.MEDIA_MOUNTED)) {//判断SD
                            File cache = new File(Environment.getExternalStorageDirectory().getPath() + "/simsdk_bitmap/");
                            if (!cache.exists()) {
                                cache.mkdirs();
                            }
                            String fileName = CryptoUtil.md5(url);
                            bitmapFile = new File(Environment.getExternalStorageDirectory().getPath() + "/simsdk_bitmap/" + fileName);
                            if (!bitmapFile.exists()) {//创建一个缓存图片
                                bitmapFile.createNewFile();
                            }
                            fs = new FileOutputStream(bitmapFile);
                            int len = 0;
                            byte[] buf = new byte[1024];
                            while ((len = inputStream.read(buf)) != -1) {
                                fs.write(buf, 0, len);
                            }
                            fs.close();
                            inputStream.close();

                            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/simsdk_bitmap/" + fileName);
                        } else {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                        message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);

                        // The bitmap may be null if decoding failed, and such an entry makes later
                        // calls download again.
                        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
                        synchronized (bitmapCache) {
                            bitmapCache.put(url, reference);
                        }
                    } else {
                        message = handler.obtainMessage(0, null);
                        handler.sendMessage(message);
                    }

                } catch (Exception e1) {
                    // On any exception the callback gets null, and a partly written cache file is
                    // deleted so it cannot be served as a disk hit later.
                    message = handler.obtainMessage(0, null);
                    handler.sendMessage(message);
                    if (bitmapFile != null && bitmapFile.exists()) {
                        bitmapFile.delete();
                    }
                } finally {
                    // Closing again after the explicit closes above is allowed; closeQuietly also
                    // covers the paths where an exception skipped them.
                    closeQuietly(fs);
                    closeQuietly(inputStream);
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        };

        threadPool.execute(dowmLoadTask);
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface Callback2 {
        /**
         * 当图片下载完成的时候，执行该方法
         *
         * @param bitmap    下载完成的图片
         * @param imageView 图片显示对象
         * @param url       下载图片的网络地址
         */
        public void onLoaded(Bitmap bitmap, ImageView imageView, String url);
    }
}
