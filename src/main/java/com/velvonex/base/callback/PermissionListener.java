/*
 * Reports a permission request: onGranted, or onDenied with the permissions that were denied.
 */
package com.velvonex.base.callback;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
