/*
 * Runs a launcher splash screen chosen by the JH_SPLASH_TYPE application meta-data. It either
 * moves straight on, shows the images under the xc_jh_sdk/splash assets for 1.5 seconds, or plays
 * a raw video through SplashVideoManager. Every path ends in onTimeout, which starts the class
 * named by this activity's prj.chameleon.intent.main meta-data and closes the splash. onCreate
 * also closes a repeated launcher start when the activity is not the task root, and it throws if
 * the main-activity meta-data is missing.
 */
package com.velvonex.project.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

    private final static String CUSTOMIZE_VIDEO = "CUSTOMIZE_VIDEO";
    private final static String BLACK_VIDEO = "BLACK_VIDEO";
    private final static String WHITE_VIDEO = "WHITE_VIDEO";
    private final static String IMAGE = "IMAGE";
    private String[] mImages;
    /**
     * Advanced once for each image opened in getImageDrawableList, so assets are read in the order
     * that list() returned them.
     */
    private int mImageIndex = 0;

    /**
     * Holds a fully qualified class name from meta-data; onCreate throws before any playback if it
     * is still null.
     */
    private String mMainActivity;

    /**
     * Overwritten in onCreate by getSplashType; playVideo's switch reads it afterwards.
     */
    private String splashType = "NONE";

    private Drawable[] getImageDrawableList() {
        Drawable[] drawableLst = new Drawable[mImages.length];
        for (int i = 0; i < mImages.length; i++) {
            InputStream is = null;
            try {
                is = getAssets().open("xc_jh_sdk/splash/" + mImages[mImageIndex++]);
                Drawable drawable = Drawable.createFromStream(is, null);
                drawableLst[i] = drawable;
            } catch (IOException e) {
                drawableLst = null;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawableLst;
    }

    private void hideVirtualButton() {//隐藏虚拟按键
        if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= 0x00001000;
            uiOptions |= 0x00000002;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * This is the common exit for every splash path. The finish() below runs even when the class
     * lookup failed and startRealMainAndKillSelf did not finish the activity.
     */
    private void onTimeout() {
        Log.d("SplashActivity on timeout");
        startRealMainAndKillSelf();

        /// 关闭Splash页窗口
        finish();
    }
    private void playImage() {
        try {
            // An IOException leaves mImages null, which the check below treats the same as an
            // empty folder.
            mImages = getAssets().list("xc_jh_sdk/splash");
        } catch (IOException e) {
            Log.e(e.toString());
        }
        if (mImages == null || mImages.length <= 0) {
            // With no images, the main activity starts through a zero-delay post rather than a
            // direct call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 启动MainActivity
                    onTimeout();
                }
            }, 0);

            return ;
        }
        Drawable[] drawables = getImageDrawableList();


        //创建动画对象
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        //设置每一个图片的播放间隔
        for (Drawable drawable : drawables) {
            animationDrawable.addFrame(drawable, 1500);
        }
        // A content view is set only when at least one frame was added; otherwise the window stays
        // as it is until the timer fires.
        if (animationDrawable.getNumberOfFrames() > 0) {
            ImageView imageView = new ImageView(this);
            setContentView(imageView);
            imageView.setImageDrawable(animationDrawable);
            imageView.getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // The splash lasts 1500 ms from this post, however many images were loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动MainActivity
                onTimeout();
            }
        }, 1500);
    }

    private void playVideo() {
        // 0 means no video: a splashType outside the three cases leaves it at 0, and the branch
        // below then skips straight to onTimeout.
        int videoRes = 0;
        boolean isDarkTheme = false;

        switch (splashType){
            case CUSTOMIZE_VIDEO:{
                videoRes = ResourceUtils.getRawId(SplashActivity.this, "velvonex_splash");
                break;
            }
            case BLACK_VIDEO:{
                videoRes = ResourceUtils.getRawId(SplashActivity.this, "velvonex_splash_black");
                // Only the black video asks SplashVideoManager for a dark theme.
                isDarkTheme = true;
                break;
            }
            case WHITE_VIDEO:{
                videoRes = ResourceUtils.getRawId(SplashActivity.this, "velvonex_splash_white");
                break;
            }
        }
        if(videoRes == 0){
            onTimeout();
        }else {
            SplashVideoManager manager = new SplashVideoManager(SplashActivity.this, videoRes, isDarkTheme);
            manager.play(new SplashVideoManager.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    onTimeout();
                }
            });
        }
    }

    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            // The meta-data name is resolved with Class.forName; if no such class exists, the
            // error is only logged and onTimeout closes the splash without starting anything.
            intent.setClass(getApplicationContext(), Class.forName(mMainActivity));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Log.e(e.toString());
        }
    }

    /**
     * Reads JH_SPLASH_TYPE from the application meta-data. A missing key becomes the text "null"
     * through String.valueOf; it matches neither NONE nor IMAGE, so it goes to playVideo, finds no
     * case, and reaches onTimeout. Any exception, such as no meta-data bundle, returns "NONE".
     */
    public String getSplashType(){
        String splash = "NONE";
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            splash = String.valueOf(appInfo.metaData.get("JH_SPLASH_TYPE"));
            return splash;

        } catch (Exception e) {
            return "NONE";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 28 and above, the layout extends into the display cutout on short edges, and the
        // window goes fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            // 设置全屏并隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        hideVirtualButton();


        // A launcher start arriving while this task already exists closes this extra instance, so
        // the splash does not run again on top of the app.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo info = packageManager.getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if (info.metaData != null) {
                // The key is read from this activity's own meta-data, not the application's.
                mMainActivity = info.metaData.getString("prj.chameleon.intent.main");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }
        // This also throws when the lookup above failed, because mMainActivity then stays null.
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }

        //获取Splash动画配置
        splashType = getSplashType();
        // "NONE" skips the splash entirely; IMAGE plays the asset images, and every other value
        // goes to playVideo, which falls back to onTimeout for unknown types.
        if("NONE".equals(splashType)){
            onTimeout();
        }else if(splashType.equals(IMAGE)){
            //播放图片
            playImage();
        }else {
            //播放视频
            playVideo();
        }
    }

}
