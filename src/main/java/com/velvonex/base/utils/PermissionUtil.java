/*
 * Checks runtime permissions and reports the outcome to a listener. When all permissions are
 * already held, onGranted fires at once; otherwise the missing ones are requested from the
 * Activity. The answer arrives later through onRequestPermissionsResult, which the host Activity
 * must forward. The listener is kept in an instance field between the two calls, so the same
 * instance must receive the result.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvonex.base.callback.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: granted permissions answer at once, the rest go to the system
 * prompt; the Activity forwards onRequestPermissionsResult here.
 */
public class PermissionUtil {

    /**
     * Matches the system's answer to this utility's own request; results carrying any other code
     * are ignored.
     */
    private static final int REQUEST_CODE = 0x4A48;
    private PermissionListener mListener;

    public void requestPermissions(Context context, String[] permissions, PermissionListener listener) {
        mListener = listener;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        } else {
            // When some permissions are missing but there is no Activity or the API is below M, no
            // prompt can be shown, so the missing ones are reported as denied at once.
            listener.onDenied(denied);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        PermissionListener listener = mListener;
        // The field is cleared before calling back so that a repeated result delivery cannot
        // notify the same listener twice.
        mListener = null;
        List<String> denied = new ArrayList<>();
        // Pairs each permission with its result by index and stops at the shorter of the two
        // arrays.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
