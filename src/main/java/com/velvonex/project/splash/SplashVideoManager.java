/*
 * Plays a raw video resource full screen on a black or white background and calls back when
 * playback ends or fails. play builds a FrameLayout holding a centered VideoView, replaces the
 * activity's content with it, attaches both listeners and starts playback; what happens next is up
 * to the caller's listener.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 闪屏视频: 在黑色或白色背景上全屏播放 raw 视频, 播放结束(或无法播放)后回调
 */
public class SplashVideoManager {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final Activity mActivity;
    private final int mRawResId;
    private final boolean mIsDarkTheme;

    public SplashVideoManager(Activity activity, int rawResId, boolean isDarkTheme) {
        mActivity = activity;
        mRawResId = rawResId;
        mIsDarkTheme = isDarkTheme;
    }

    public void play(final OnCompletionListener listener) {
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(mIsDarkTheme ? Color.BLACK : Color.WHITE);
        VideoView videoView = new VideoView(mActivity);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mActivity.setContentView(root);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onCompletion();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the callback runs once for the failure.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + mRawResId));
        videoView.start();
    }
}
