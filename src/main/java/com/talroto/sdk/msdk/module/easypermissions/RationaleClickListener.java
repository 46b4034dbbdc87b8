/*
 * Handles the buttons of a permission rationale dialog. The positive button asks again for the
 * same permissions with the same request code from the host. Any other button reports every
 * requested permission as denied. The host is found once in the constructor: the dialog's parent
 * fragment where that API exists and a parent is present, otherwise its activity. The rationale
 * callbacks are told of the choice before the request or the denial report.
 */
package com.talroto.sdk.msdk.module.easypermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;

import com.talroto.sdk.msdk.module.easypermissions.helper.PermissionRequester;

import java.util.Arrays;

/**
 * Basic rationale dialog click listener for starting permission requests from rationale dialogs. Will raise an
 * exception if the Object host is not an Activity or Fragment.
 */
class RationaleClickListener implements DialogInterface.OnClickListener {

    private Object host;
    private PermissionRequest request;
    private EasyPermissions.PermissionCallbacks callbacks;
    private EasyPermissions.RationaleCallbacks rationaleCallbacks;

    RationaleClickListener(RationaleDialogFragment host,
                                  PermissionRequest request,
                                  EasyPermissions.PermissionCallbacks callbacks,
                                  EasyPermissions.RationaleCallbacks rationaleCallbacks) {
        // getParentFragment exists only from API 17, so earlier versions always use the activity
        // as host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.host = (host.getParentFragment() != null) ?
                    host.getParentFragment() : host.getActivity();
        } else {
            // If the fragment is detached, getActivity can return null, and onClick would then
            // throw on the positive button because null matches neither type.
            this.host = host.getActivity();
        }
        this.request = request;
        this.callbacks = callbacks;
        this.rationaleCallbacks = rationaleCallbacks;
    }

    private void notifyCancelled() {
        if (callbacks != null) {
            // Reports the full permission list from the original request, not just the permissions
            // the user saw as missing.
            callbacks.onPermissionsDenied(request.requestCode, Arrays.asList(request.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int requestCode = request.requestCode;
        // Only BUTTON_POSITIVE leads to a new request; the negative and neutral buttons both count
        // as a denial.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            String[] perms = request.permissions;

            if (rationaleCallbacks != null) {
                rationaleCallbacks.onRationaleAccepted(requestCode);
            }

            if (host instanceof Fragment) {
                PermissionRequester.newInstance((Fragment) host).requestPermissions(requestCode, perms);
            } else if (host instanceof Activity) {
                PermissionRequester.newInstance((Activity) host).requestPermissions(requestCode, perms);
            } else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
        } else {

            if (rationaleCallbacks != null) {
                rationaleCallbacks.onRationaleDenied(requestCode);
            }

            notifyCancelled();
        }
    }
}
