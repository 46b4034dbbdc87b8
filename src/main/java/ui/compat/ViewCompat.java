/*
 * Gives views transition names, attached-to-window checks and overlapping-rendering answers across
 * Android versions. A static block picks one implementation by SDK level, and every static method
 * forwards to it. Below level 21, transition names live in one shared WeakHashMap keyed by view,
 * so an entry goes away with its view. From level 21 the view's own property is used; level 16 and
 * up ask the view about overlapping rendering, and level 19 and up ask it about attachment.
 */
package ui.compat;

import android.os.Build;
import android.view.View;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewCompat {
    public static ViewCompatBaseImpl IMPL;

    static {
        // The tests run from the highest level down and the first match wins. For example, on
        // level 22 they fall through to ViewCompatApi21, which then uses the view's native
        // transition name.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 26) {
            IMPL = new ViewCompatApi26();
        } else if (sdkInt >= 24) {
            IMPL = new ViewCompatApi24();
        } else if (sdkInt >= 23) {
            IMPL = new ViewCompatApi23();
        } else if (sdkInt >= 21) {
            IMPL = new ViewCompatApi21();
        } else if (sdkInt >= 19) {
            IMPL = new ViewCompatApi19();
        } else if (sdkInt >= 18) {
            IMPL = new ViewCompatApi18();
        } else if (sdkInt >= 17) {
            IMPL = new ViewCompatApi17();
        } else if (sdkInt >= 16) {
            IMPL = new ViewCompatApi16();
        } else if (sdkInt >= 15) {
            IMPL = new ViewCompatApi15();
        } else {
            IMPL = new ViewCompatBaseImpl();
        }
    }


    public static void setTransitionName(View view, String transitionName) {
        IMPL.setTransitionName(view, transitionName);
    }


    public static boolean hasOverlappingRendering(View view) {
        return IMPL.hasOverlappingRendering(view);
    }

    public static boolean isAttachedToWindow(View view) { return IMPL.isAttachedToWindow(view); }

    public static String getTransitionName(View view) {
        return IMPL.getTransitionName(view);
    }

    public static class ViewCompatBaseImpl {
        public static final AtomicInteger
                sNextGeneratedId = new AtomicInteger(1);
        public WeakHashMap<View, ?> viewTags = null;
        public boolean hasOverlappingRendering(View view) {
            // Reports overlapping rendering on levels where the view cannot be asked.
            return true;
        }

        public void setTransitionName(View view, String transitionName) {

            // The map is created on first use. It is static, so names set through any instance
            // share it.
            if (sTransitionNameMap == null) {
                sTransitionNameMap = new WeakHashMap<>();
            }
            sTransitionNameMap.put(view, transitionName);
        }

        public static WeakHashMap<View, String> sTransitionNameMap;

        public boolean isAttachedToWindow(View view) {
            // A window token is present only while the view is attached, and that decides the
            // answer below level 19.
            return view.getWindowToken() != null;
        }

        public String getTransitionName(View view) {
            if (sTransitionNameMap == null) {
                // No name has ever been set on this level, so every view reports null.
                return null;
            }
            return sTransitionNameMap.get(view);
        }
    }

    public static class ViewCompatApi15 extends ViewCompatBaseImpl {
    }

    public static class ViewCompatApi16 extends ViewCompatApi15 {


        @Override
        public boolean hasOverlappingRendering(View view) {
            return view.hasOverlappingRendering();
        }
    }

    public static class ViewCompatApi17 extends ViewCompatApi16 {
    }

    public static class ViewCompatApi18 extends ViewCompatApi17 {
    }

    public static class ViewCompatApi19 extends ViewCompatApi18 {

        @Override
        public boolean isAttachedToWindow(View view) {
            return view.isAttachedToWindow();
        }
    }

    public static class ViewCompatApi21 extends ViewCompatApi19 {

        @Override
        public void setTransitionName(View view, String transitionName) {
            view.setTransitionName(transitionName);
        }
        @Override
        public String getTransitionName(View view) {
            return view.getTransitionName();
        }
    }

    public static class ViewCompatApi23 extends ViewCompatApi21 {

    }

    public static class ViewCompatApi24 extends ViewCompatApi23 {

    }

    public static class ViewCompatApi26 extends ViewCompatApi24 {

    }
}
