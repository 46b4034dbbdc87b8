/*
 * Wraps either an Activity or a Fragment and asks the system for permissions through whichever one
 * it holds, so the result arrives at that host. Instances come only from the two of factories.
 */
package app.sdk.module.common.ui.permission.request;

import android.app.Activity;
import android.app.Fragment;

/**
 * 向系统申请运行时权限，结果回到宿主的 onRequestPermissionsResult
 */
public class PermissionRequester {

    private final Activity activity;
    private final Fragment fragment;

    private PermissionRequester(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PermissionRequester of(Activity activity) {
        return new PermissionRequester(activity, null);
    }

    public static PermissionRequester of(Fragment fragment) {
        return new PermissionRequester(null, fragment);
    }

    public void requestPermissions(int requestCode, String... perms) {
        // A Fragment, when held, takes the request; otherwise the Activity does.
        if (fragment != null) {
            fragment.requestPermissions(perms, requestCode);
        } else {
            activity.requestPermissions(perms, requestCode);
        }
    }
}
