/*
 * Answers whether a ViewGroup acts as a transition group, with the implementation chosen once by
 * SDK level in a static block. From level 21 the platform answers. Below it, the group counts when
 * its tag holds true, it has a background, or ViewCompat holds a transition name for it.
 */
package ui.compat;

import android.os.Build;
import android.view.ViewGroup;

public final class ViewGroupCompat {
    public static ViewGroupCompatBaseImpl IMPL;

    public ViewGroupCompat() {
    }

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return IMPL.isTransitionGroup(viewGroup);
    }

    static {
        int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
            IMPL = new ViewGroupCompatApi21();
        } else if (version >= 18) {
            IMPL = new ViewGroupCompatApi18();
        } else {
            IMPL = new ViewGroupCompatBaseImpl();
        }

    }

    public static class ViewGroupCompatBaseImpl {

        public boolean isTransitionGroup(ViewGroup viewGroup) {
            // The cast assumes the tag, if set, is a Boolean. && binds tighter than ||, so the tag
            // must be true, or one of the other two tests must pass.
            Boolean current = (Boolean)viewGroup.getTag(-10000);
            return current != null && current || viewGroup.getBackground() != null || ViewCompat.getTransitionName(viewGroup) != null;
        }
    }

    public static class ViewGroupCompatApi18 extends ViewGroupCompatBaseImpl {
    }

    public static class ViewGroupCompatApi21 extends ViewGroupCompatApi18 {

        @Override
        public boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }
    }
}
