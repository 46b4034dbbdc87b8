/*
 * Asks for the phone state and external storage permissions until both are held, then calls
 * api.handleInitFlow. requestPermissions requests each missing permission with code 3003. Results
 * come back through onRequestPermissionsResult, which hands them to EasyPermissions with this
 * handler as the callbacks, and through onActivityResult when returning from the settings screen.
 * These public entry points run only if the host forwards its own callbacks to them. A denial
 * shows a reused dialog that either opens the app settings screen or continues initialisation
 * without the permissions.
 */
package com.talroto.sdk.msdk.module.easypermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.module.easypermissions.helper.PermissionRequester;
import com.talroto.sdk.msdk.module.views.ConfirmDialog;
import com.talroto.sdk.msdk.utils.LayoutUtil;

import java.util.List;

/**
 * 整合权限请求处理器
 */
public class PermissionRequestHandler implements EasyPermissions.PermissionCallbacks{
    /**
     * The shared tipDialog is created once, on the first denial, and is shown again on each later
     * denial.
     */
    private Activity activity;
    private BaseGameApi api;
    private ConfirmDialog tipDialog;
    public PermissionRequestHandler(BaseGameApi game,Activity act){
        this.api=game;
        this.activity=act;
    }

    /**
     * 请求敏感权限READ_PHONE_STATE
     */
    @PermissionRequestCode(2457)
    private void requestPhoneStatePermission() {

        // Skips the request when the permission is already held, so repeated calls only ask for
        // what is missing.
        if(!EasyPermissions.hasPermissions(activity,Manifest.permission.READ_PHONE_STATE)) {
            PermissionRequester.newInstance(activity)
                    .requestPermissions(3003,Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 请求敏感权限WRITE_EXTERNAL_STORAGE
     */
    @PermissionRequestCode(2730)
    private void requestStoragePermission() {
        if(!EasyPermissions.hasPermissions(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            PermissionRequester.newInstance(activity)
                    .requestPermissions(3003,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * The else binds to the inner if, so a result with any request code other than 3003 does
     * nothing. Code 3003 comes from the settings screen launched in onConfirm.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(3003==requestCode)
            if (hasAllPermissions()){
                api.handleInitFlow();
                Log.w("perm_flow","权限跳转完成");
            }else{
                requestPermissions();
            }
    }

    @Override
    public void handlePermissionsGranted(int requestCode, List<String> list) {
        // Grants can arrive one permission at a time. If phone state is granted while storage is
        // still missing, requestPermissions asks again only for storage, because the phone state
        // check skips it.
        if(hasAllPermissions()){
            api.handleInitFlow();
            Log.w("perm_flow","权限跳转完成2");
        }else{
            requestPermissions();
        }
    };

    public boolean hasAllPermissions(){
        return EasyPermissions.hasPermissions(activity,Manifest.permission.READ_PHONE_STATE)
                && EasyPermissions.hasPermissions(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Both requests are issued back to back with the same code, each only when its permission is
     * missing.
     */
    public void requestPermissions(){
        requestPhoneStatePermission();
        requestStoragePermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if(!hasAllPermissions()) {
            if (tipDialog == null) {
                // Looks up the dialog theme id from the style name at runtime.
                int dialogTheme = LayoutUtil.getIdByName("sim_Mdialog", "style",activity.getPackageName(), activity);
                tipDialog = new ConfirmDialog(activity, dialogTheme, "程序需要开启所有权限才能正常运行！\n请打开设置界面-权限管理，开启所有权限！");
                tipDialog.setConfirmText("马上开启");
                tipDialog.setCancelText("下次再说");
                tipDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        tipDialog.dismiss();
                        // Cancelling still continues initialisation, so the flow goes on without
                        // the permissions.
                        api.handleInitFlow();
                    }

                    @Override
                    public void onConfirm() {
                        tipDialog.dismiss();
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").
                                setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // Launching with code 3003 makes the return from settings reach
                        // onActivityResult, which checks the permissions again.
                        activity.startActivityForResult(intent, 3003);
                    }
                });
            }
            tipDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

}
