/*
 * Watches the external image collection in the media store and, when a changed image's file path
 * looks like a screenshot, opens the share panel and notifies an optional listener. startListen
 * registers a MediaContentObserver on a main-looper handler. Each onChange for an item URI queries
 * that image's path and passes it to handleMediaRowData, which matches it against KEYWORDS and
 * uses hasCallbackPaths so each path is reported once. Creation, start and stop must run on the
 * main thread, and stopListen unregisters what startListen registered.
 */
package com.velvonex.share;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListenManager {
    // 多关键字匹配，不区分大小写
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture","screencap", "screen_cap", "screen-cap",
            "screen cap", "截屏"
    };
    /**
     * Paths already reported, oldest first; checkCallback keeps it near 20 entries, and
     * startListen and stopListen empty it.
     */
    private final List<String> hasCallbackPaths = new ArrayList<String>();
    // 只取需要的几个字段解析
    private static final String[] MEDIA_PROJECTIONS =  {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };
    private Context mContext;
    private Share mShare;
    private MediaContentObserver mContentObserver;
    /**
     * Observer callbacks are posted to this main-looper handler, so the queries, the share panel
     * and the listener call all run on the main thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ScreenshotListener screenshotListener;


    /**
     * Throws unless the current looper is the main looper; stack element 3 is read only to name a
     * caller in the exception message, and stays null if the trace is shorter than four entries.
     */
    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (elements.length >= 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("需要在主线程调用：" + methodMsg);
        }
    }

    public interface ScreenshotListener {
        void onShot(String path);
    }

    public void setScreenshotListener(ScreenshotListener listener) {
        this.screenshotListener = listener;
    }

    public static ScreenshotListenManager newInstance(Context context, Share share) {
        assertInMainThread();
        return new ScreenshotListenManager(context, share);
    }

    private ScreenshotListenManager(Context context, Share share) {
        if (context == null) {
            throw new IllegalArgumentException("上下文不能为空");
        }
        mContext = context;
        mShare = share;
    }

    /**
     * Returns true for a path seen before; otherwise records it and returns false. Example: with
     * 20 paths stored, a new path first drops the oldest five, leaving 16 entries including the
     * new one.
     */
    private boolean checkCallback(String imagePath) {
        if (hasCallbackPaths.contains(imagePath)) {
            return true;
        }
        // 达到20个，移除前5个
        if (hasCallbackPaths.size() >= 20) {
            hasCallbackPaths.subList(0, 5).clear();
        }
        hasCallbackPaths.add(imagePath);
        return false;
    }



    /**
     * Emptying the history first lets paths reported in an earlier session be reported again;
     * notifyForDescendants is true so changes to single image URIs under the collection reach
     * onChange.
     */
    public void startListen() {
        assertInMainThread();
        hasCallbackPaths.clear();
        mContentObserver = new MediaContentObserver(mUiHandler);
        mContext.getContentResolver()
                .registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true,
                        mContentObserver
                );
        Log.d("开始监听截屏事件");
    }

    /**
     * Does nothing to the resolver if no observer is held, so it can be called before startListen;
     * an unregister failure is only printed.
     */
    public void stopListen() {
        assertInMainThread();
        if (mContentObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            } catch (Exception e) {
               e.printStackTrace();
            }
            mContentObserver = null;
        }
        hasCallbackPaths.clear();
        Log.d("停止监听截屏事件");
    }

    /**
     * Case-insensitive substring test against every keyword; null or empty paths give false.
     */
    private boolean checkScreenShot(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        data = data.toLowerCase();
        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorting by date_added descending means only the newest matching row is read; any failure,
     * including an empty result, ends without a callback.
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    contentUri,
                    MEDIA_PROJECTIONS,
                    null,
                    null,
                    "date_added desc"
            );
            if (!cursor.moveToFirst()) {
                Log.d("查询不到数据");
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            String data = cursor.getString(dataIndex);
            handleMediaRowData(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * While the path fails the check, sleeps 100 ms per pass until currentTime exceeds 1000, which
     * is 11 sleeps, about 1.1 s, on the calling thread.
     */
    private void handleMediaRowData(String data) {
        long currentTime = 0;
        while(!checkScreenShot(data) && currentTime <= 1000){
            currentTime += 100;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A matching path that was already reported falls into the else branch and is only logged.
        if (checkScreenShot(data) && !checkCallback(data)) {
            mShare.showSharePanelView(mContext);
            if (screenshotListener != null){
                screenshotListener.onShot(data);
            }
        }else {
            Log.d("这不是截屏，路径：" + data);
        }

    }

    private class MediaContentObserver extends ContentObserver {

        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.e("uri:"+uri.toString());
            Log.e("EXTERNAL_CONTENT_URI:"+MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
            // A change reported for the whole collection URI is skipped; only URIs naming a single
            // item are queried.
            if(uri.toString().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())){
                return;
            }
            handleMediaContentChange(uri);
        }
    }
}
