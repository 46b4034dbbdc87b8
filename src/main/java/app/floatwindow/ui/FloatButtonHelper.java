/*
 * Holds the state of a draggable floating button window: screen size, status bar height, window
 * layout params and a position kept in the Activity's preferences. context must be set first and
 * must be an Activity. Call updateScreenSize before initLayoutParams, since the default y is half
 * of screenHeight. initLayoutParams must run before savePosition, which writes through prefs.
 * touchX and touchY follow the pointer, offsetX and offsetY are subtracted from them, and the
 * saved x snaps to 0 when the button sits on the left half.
 */
package app.floatwindow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.config.AppConfig;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class FloatButtonHelper {
    /**
     * Static, so every instance shares the window manager fetched with the first context passed to
     * getWindowManager.
     */
    public static WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ImageView floatButton;
    public SharedPreferences prefs;
    /**
     * Current pointer position. initLayoutParams seeds it from the saved preferences.
     */
    public float touchX;
    public float touchY;
    /**
     * Subtracted from touchX and touchY in savePosition to get the window's top-left corner.
     */
    public float offsetX;
    public float offsetY;
    public int statusBarHeight;
    public Context context;
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Pointer position at touch-down. isClick compares downRawX and downRawY with touchX and
     * touchY.
     */
    public float downX;
    public float downY;
    public float downRawX;
    public float downRawY;

    /**
     * Reads the default display through the shared window manager. context must already be set.
     */
    public void updateScreenSize() {
        screenWidth = getWindowManager(context).getDefaultDisplay().getWidth();
        screenHeight = getWindowManager(context).getDefaultDisplay().getHeight();
    }

    /**
     * The value is cached once it is nonzero. If reflection fails, it stays 0 and the lookup is
     * tried again on the next call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // The status bar height dimension is hidden, so it is read through reflection
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                Object instance = cls.newInstance();
                int resourceId = cls.getField("status_bar_height").getInt(instance);
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(-2, -2,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        layoutParams.type = 1003;
        // The window is tied to the Activity's decor-view token, so context must be an Activity.
        layoutParams.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        layoutParams.gravity = 51;
        // Defaults are x 0 and y screenHeight / 2. For example, a 1920-pixel-high screen gives y
        // 960, and a screenHeight still at 0 gives y 0.
        prefs = ((Activity) context).getPreferences(0);
        touchX = (float) prefs.getFloat("x", 0);
        touchY = (float) prefs.getFloat("y", screenHeight / 2);
        layoutParams.x = (int) touchX;
        layoutParams.y = (int) touchY;
    }

    public void createButton() {
        floatButton = new ImageView(context);
        String iconMode = AppConfig.pureUiFlag;
        if ("1" == iconMode || "1".equals(iconMode)) {
            floatButton.setImageResource(LayoutUtil.getIdByName("sim_float_button_icon",
                    "drawable", context));
        } else {
            floatButton.setImageResource(LayoutUtil.getIdByName("sim_float_button_icon",
                    "drawable", context));
        }
    }

    /**
     * Uses integer division. For example, with width 1080 the midpoint is 540, so touchX 600
     * counts as right and 540 does not.
     */
    public boolean isOnRightHalf() {
        return touchX > screenWidth / 2;
    }

    /**
     * Does nothing unless the window manager, the button and the params all exist. It moves the
     * window to the touch position minus the offset. For example, touchX 300 with offsetX 20 puts
     * the window at x 280, but on a 1080-wide screen 0 is stored for x, so the button reopens at
     * the left edge.
     */
    public void savePosition() {
        if (windowManager != null && floatButton != null && layoutParams != null) {
            layoutParams.x = (int) (touchX - offsetX);
            layoutParams.y = (int) (touchY - offsetY);
            windowManager.updateViewLayout(floatButton, layoutParams);
            SharedPreferences.Editor editor = prefs.edit();
            if (isOnRightHalf()) {
                editor.putFloat("x", layoutParams.x);
            } else {
                editor.putFloat("x", 0);
            }
            editor.putFloat("y", layoutParams.y);
            // commit writes synchronously, so the position is stored before the method returns.
            editor.commit();
        }
    }

    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Counts as a click when the pointer stayed within 12 pixels of its down position on both
     * axes. For example, downRawX 100 and touchX 110 differ by 10, which passes. The view argument
     * is not used.
     */
    public boolean isClick(View view) {
        return Math.abs(Math.abs(downRawX) - Math.abs(touchX)) < 12
                && Math.abs(Math.abs(downRawY) - Math.abs(touchY)) < 12;
    }
}
