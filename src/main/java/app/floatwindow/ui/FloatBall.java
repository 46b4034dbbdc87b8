/*
 * Keeps one floating button above other windows, added through the window manager, along with the
 * menu dialog it opens. attach stores the context, creates the dialog once and adds the button;
 * hideFloat removes it again, and the attached flag stops either step from repeating. Touches and
 * clicks never animate the button themselves: they post numbered messages to the handler, which
 * docks the button at a screen edge and slides most of it out of view, pulls it back, or opens the
 * menu. When AppConfig.floatViewFlag is "0", adding and hiding both do nothing.
 */
package app.floatwindow.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.config.AppConfig;

public class FloatBall extends FloatButtonHelper
{
    /**
     * Created on first use by getInstance under a double-checked lock; every caller shares this
     * object and its attached state.
     */
    public static FloatBall instance;
    /**
     * Zero-length array that serves only as the monitor for getInstance.
     */
    private static byte[] lock=new byte[0];
    /**
     * Created once in attach with that call's context; attach sets context and then this dialog,
     * so after attach both are present.
     */
    private FloatMenuDialog dialog;
    /**
     * True from attach until hideFloat; attach checks it so the view is not added twice, and
     * handler message 0 checks it before updateViewLayout.
     */
    public Boolean attached=false;
    /**
     * Docking animation built by handler message 0; it is cancelled on touch down and on removal
     * so a delayed slide does not act on a moved or removed button.
     */
    private AnimatorSet dockSet;
    private ObjectAnimator slideAnimator =null;
    private ObjectAnimator returnAnimator =null;
    /**
     * Short animation from handler message 1 that returns translationX to 0.
     */
    private AnimatorSet restoreSet;

    public static FloatBall getInstance()
    {
        if(FloatBall.instance==null)
        {
            synchronized (FloatBall.lock)
            {
                if(FloatBall.instance==null)
                {
                    FloatBall.instance=new FloatBall();
                }
            }
        }
        return FloatBall.instance;
    }

    /**
     * Opens the menu and then removes the ball so the two are never on screen together; posted as
     * message 2 after a click, and without a stored context it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void showDialog()
    {
        if (this.context == null)
        {
            return;
        }
        int mcroots=Build.VERSION.SDK_INT;
            this.dialog.show();
            this.hideFloat();

    }

    /**
     * Detaches the button from the window manager and returns without action if the context,
     * window manager or button is missing; any exception from removeView is caught and only
     * printed.
     */
    public void removeFloat()
    {
        try
        {
            if (this.context == null) {
                return;
            }
            if (windowManager == null) {
                return;
            }
            if (this.floatButton == null) {
                return;
            }
            // Stops a pending dock slide before the view leaves the window.
            if (this.dockSet != null) {
                this.dockSet.cancel();
            }
            if (this.dockSet != null) {
                this.dockSet.cancel();
            }
            windowManager.removeView(this.floatButton);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears attached before removing, so a later attach adds the button again.
     */
    public void hideFloat()
    {
        if (AppConfig.floatViewFlag.equals("0")) {
            return;
        }
        if (this.attached.booleanValue())
        {
            this.attached=false;
            removeFloat();
        }
    }

    /**
     * Reads the context stored by attach rather than its parameter, so a null stored context stops
     * it. Order matters: screen size feeds the layout params, the button must exist before
     * listeners are set and it is added, and message 0 after 100 ms then docks it at the nearest
     * edge.
     */
    public final void addFloat(Context context)
    {

        if (this.context == null) {
            return;
        }
        if ("0".equals(AppConfig.floatViewFlag)) {
            return;
        }
        updateScreenSize();
        initLayoutParams();
        createButton();
        // This listener returns true for every event, so the click listener runs only through
        // performClick on release.
        this.floatButton.setOnTouchListener(new FloatTouchListener());
        this.floatButton.setOnClickListener(this.clickListener);
        windowManager.addView(this.floatButton, this.layoutParams);
        this.handler.sendEmptyMessageDelayed(0, 100L);
    }

    // Dragging moves the ball; on release it is either clicked or docked to the nearest edge.
    public class FloatTouchListener implements View.OnTouchListener
    {
        FloatTouchListener() {}

        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
                default:
                    break;
                // Action 0 is ACTION_DOWN. Raw Y minus the status bar height gives a position
                // measured from below the status bar, e.g. raw Y 300 with a 60 px bar gives 240.
                case 0:

                    // Stops a running or delayed dock so the button does not slide away under the
                    // finger.
                    if (FloatBall.this.dockSet != null) {
                        FloatBall.this.dockSet.cancel();
                    }
                    if (FloatBall.this.dockSet != null) {
                        FloatBall.this.dockSet.cancel();
                    }
                    FloatBall.this.downX = event.getX();
                    FloatBall.this.downY = event.getY();
                    FloatBall.this.downRawX = event.getRawX();
                    FloatBall.this.downRawY = (event.getRawY() - FloatBall.this.getStatusBarHeight());
                    FloatBall.this.touchX = event.getRawX();
                    FloatBall.this.touchY = (event.getRawY() - FloatBall.this.getStatusBarHeight());
                    // Message 1 pulls a docked, partly hidden button back into full view.
                    FloatBall.this.handler.sendEmptyMessageDelayed(1, 100L);
                    break;
                // Action 2 is ACTION_MOVE: each move reposts message 1, stores the new finger
                // position in touchX and touchY, then calls savePosition with those fields
                // updated.
                case 2:
                    FloatBall.this.handler.sendEmptyMessageDelayed(1, 100L);
                    FloatBall.this.touchX = event.getRawX();
                    FloatBall.this.touchY = (event.getRawY() - FloatBall.this.getStatusBarHeight());
                    FloatBall.this.savePosition();
                    break;
                // Action 1 is ACTION_UP; updateScreenSize runs first because isOnRightHalf and the
                // right-edge position below depend on screenWidth.
                case 1:
                    FloatBall.this.updateScreenSize();
                    if (isClick(v))
                    {
                        FloatBall.this.floatButton.performClick();
                    }
                    else
                    {
                        FloatBall.this.handler.sendEmptyMessageDelayed(0, 100L);
                        if (isOnRightHalf())
                        {
                            // Snaps past the right edge by the button width, e.g. 1080 + 120 =
                            // 1200; the left half snaps to 0.
                            FloatBall.this.touchX = (FloatBall.this.screenWidth + FloatBall.this.floatButton.getWidth());
                        }
                        else
                        {
                            FloatBall.this.touchX = 0.0F;
                        }
                        FloatBall.this.savePosition();
                    }
                    break;
            }
            // Consuming every event keeps the view from producing its own click.
            return true;
        }
    }

    /**
     * Binds the ball to a context; the dialog is created only on the first call and kept after
     * that. Nothing is added while the menu is showing or the ball is already attached.
     */
    public void attach(Context context)
    {
        this.context = context;
        if (this.dialog == null) {
            this.dialog = new FloatMenuDialog(context);
        }
        if (!AppConfig.floatViewFlag.equals("0")) {
            if (!this.dialog.isShowing()) {
                if (!this.attached.booleanValue()) {
                    this.attached=true;
                    addFloat(context);
                }
            }
        }
    }
    /**
     * A click posts message 0 at 100 ms (dock) and message 2 at 200 ms (menu), so the docking step
     * runs while the view is still attached and showDialog then removes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (FloatBall.this.floatButton == v)
            {
                FloatBall.this.handler.sendEmptyMessageDelayed(0, 100L);
                FloatBall.this.handler.sendEmptyMessageDelayed(2, 200L);
            }
        }
    };
    // 0: slide half out of view at the edge, 1: pull back into view, 2: open the menu
    private Handler handler = new Handler()
    {
        // Built with no Looper argument, so the handler binds to the thread that first calls
        // getInstance; that thread must have a Looper, and every message below runs on it.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    break;
                case 0:
                    // All four must be present, so messages that arrive before attach has set
                    // things up are ignored.
                    if ((FloatBall.this.context!=null)&&(FloatBall.this.floatButton!=null)&&(FloatBall.this.windowManager!=null)&&(FloatBall.this.layoutParams!=null)) {
                        if (FloatBall.this.isOnRightHalf())
                        {
                            // The slide distance is 2/3 of the measured width in integer
                            // arithmetic, e.g. 100 px gives 66 px to the right; the left branch
                            // uses -66.
                            FloatBall.this.slideAnimator =ObjectAnimator.ofFloat(FloatBall.this.floatButton, "translationX", new float[] { 0.0F, FloatBall.this.floatButton.getMeasuredWidth() * 2 / 3 });
                            // layoutParams.x jumps to the edge at once, while the slide waits for
                            // the 3000 ms start delay below.
                            FloatBall.this.layoutParams.x = FloatBall.this.screenWidth;
                        }
                        else
                        {
                            FloatBall.this.slideAnimator =ObjectAnimator.ofFloat(FloatBall.this.floatButton, "translationX", new float[] { 0.0F, 0 - FloatBall.this.floatButton.getMeasuredWidth() * 2 / 3 });
                            FloatBall.this.layoutParams.x = 0;
                        }
                        if (FloatBall.this.attached.booleanValue()) {
                            windowManager.updateViewLayout(FloatBall.this.floatButton, FloatBall.this.layoutParams);
                        }
                        // A new set replaces any running one, so only one dock animation targets
                        // the button.
                        if ((FloatBall.this.dockSet != null) && (FloatBall.this.dockSet.isStarted())) {
                            FloatBall.this.dockSet.cancel();
                        }
                        FloatBall.this.dockSet = new AnimatorSet();
                        FloatBall.this.dockSet.setTarget(FloatBall.this.floatButton);
                        FloatBall.this.dockSet.playTogether(new Animator[] { FloatBall.this.slideAnimator});
                        FloatBall.this.dockSet.setDuration(200L);
                        FloatBall.this.dockSet.setStartDelay(3000L);
                        FloatBall.this.dockSet.start();
                    }
                    break;
                case 1:
                    if ((FloatBall.this.context!=null)&&(FloatBall.this.floatButton!=null)&&(FloatBall.this.windowManager!=null)&&(FloatBall.this.layoutParams!=null)) {
                        // Starts from the current translation so a partly hidden button returns to
                        // 0; with a 10 ms duration the return is nearly instant.
                        FloatBall.this.returnAnimator = ObjectAnimator.ofFloat(FloatBall.this.floatButton, "translationX", new float[]{FloatBall.this.floatButton.getTranslationX(), 0.0F});
                        FloatBall.this.restoreSet = new AnimatorSet();
                        FloatBall.this.restoreSet.setTarget(FloatBall.this.floatButton);
                        FloatBall.this.restoreSet.playTogether(new Animator[]{FloatBall.this.returnAnimator});
                        FloatBall.this.restoreSet.setDuration(10L);
                        FloatBall.this.restoreSet.setStartDelay(1L);
                        FloatBall.this.restoreSet.start();
                    }
                    break;
                case 2:
                    FloatBall.this.showDialog();
                    break;
            }
        }
    };
}
