/*
 * Checks and sorts Android runtime permissions. hasPermissions asks the Context about each
 * permission in turn. onRequestPermissionsResult splits a system result into granted and denied
 * lists and hands them to whichever receivers implement PermissionCallback.
 */
package app.permission.request;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查与结果分发
 */
public class PermissionUtil2 {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface PermissionResultListener {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission that is not granted; with no permissions passed, the loop
        // never runs and the result is true.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 全部授予时回调 onPermissionsGranted，有被拒绝的只回调 onPermissionsDenied（每次结果只走一条路） */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs permissions[i] with grantResults[i]. For example, [CAMERA, RECORD_AUDIO] with
        // [GRANTED, DENIED] puts CAMERA in granted and RECORD_AUDIO in denied, so callbacks get
        // onPermissionsDenied with [RECORD_AUDIO] only.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers of other types are skipped. Empty arrays leave denied empty, so callbacks get
        // onPermissionsGranted with an empty list.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallback) {
                if (denied.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionsGranted(requestCode, granted);
                } else {
                    ((PermissionCallback) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
