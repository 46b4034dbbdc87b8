/*
 * Runs the runtime permission step before the game's init flow. requestPermissions either skips
 * straight to handleInitFlow when permission requests are switched off, or asks for
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. A permission is asked for only if it is missing and
 * was not requested in the last two days. The owning activity must forward its results here, and
 * PermissionUtil2 routes them to the granted or denied handler. A grant continues the init flow. A
 * denial shows a dialog that either opens the app settings page, whose return arrives in
 * onActivityResult, or continues the flow directly.
 */
package app.permission.request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talroto.sdk.msdk.api.BaseGameApi;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

import app.privacy.dialog.ConfirmDialog;
import app.sdk.module.common.ui.permission.request.PermissionRequester;

public class PermissionChecker implements PermissionUtil2.PermissionCallback
{
    /**
     * Built on the first denial and reused afterwards, so its texts and callback are set only
     * once.
     */
    public ConfirmDialog dialog;
    
    public BaseGameApi   gameApi;
    public Activity      activity;
    
    public PermissionChecker(BaseGameApi gameApi, Activity activity)
    {
        this.gameApi = gameApi;
        this.activity = activity;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionUtil2.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    /**
     * 3003 is the code onConfirm passes to startActivityForResult, so returning from settings
     * resumes the init flow whatever was changed there. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 从应用设置界面返回
        if (3003 == requestCode)
        {
            gameApi.handleInitFlow(activity);
        }
    }
    
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        // When both permissions are already held, the denial is ignored and nothing further is
        // called.
        if (!hasPermissions())
        {
            if (dialog == null)
            {
                int sim_Mdialog = LayoutUtil.getIdByName("sim_Mdialog", "style", activity.getPackageName(), activity);
                dialog = new ConfirmDialog(activity, sim_Mdialog,
                        "程序需要开启所有权限才能正常运行！\n请打开设置界面-权限管理，开启所有权限！");
                dialog.setConfirmText("马上开启");
                dialog.setCancelText("下次再说");
                dialog.setCancelable(false);
                dialog.setCallback(new ConfirmDialog.ConfirmCallback()
                {
                    @Override
                    public void onConfirm()
                    {
                        dialog.dismiss();
                        Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                .setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent2, 3003);
                    }
                    
                    @Override
                    public void onCancel()
                    {
                        dialog.dismiss();
                        gameApi.handleInitFlow(activity);
                    }
                });
            }
            dialog.show();
        }
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        gameApi.handleInitFlow(activity);
    }
    
    /**
     * True only when both permissions are held, the same pair requestPermissionsIfNeeded asks for.
     */
    public boolean hasPermissions()
    {
        String[] pes = { Manifest.permission.READ_PHONE_STATE };
        String[] spes = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        return PermissionUtil2.hasPermissions(activity, pes) && PermissionUtil2.hasPermissions(activity, spes);
    }
    
    public void requestPermissions(Context context)
    {
        if (SDKConstant.applyPermission)
        {
            requestPermissionsIfNeeded(context);
        }
        else
        {
            LogUtil.noDebug("===============不获取 权限===============");
            gameApi.handleInitFlow(context);
        }
    }
    
    // 同一权限两天内不重复申请
    @RequestCode(2457)
    public final void requestPermissionsIfNeeded(Context context)
    {
        List<String> permissionList = new LinkedList<String>();
        
        String phonePermission = Manifest.permission.READ_PHONE_STATE;
        
        // A permission is added only when it is not held and its stored timestamp is more than
        // 172,800,000 ms (two days) old. One asked 49 hours ago is requested again; one asked 47
        // hours ago is left out. The stored value must parse as a long, or parseLong throws.
        if (!PermissionUtil2.hasPermissions(activity, new String[] { phonePermission })
                && System.currentTimeMillis() - Long
                        .parseLong(SDKDataConfig.getLastPermissionTimestamp(context, phonePermission)) > 1000 * 60 * 60
                                * 24 * 2)
        {
            // The timestamp is saved before the request, so the two-day wait starts even if the
            // prompt is dismissed or denied.
            SDKDataConfig.setLastPermissionTimestamp(context, phonePermission);
            permissionList.add(phonePermission);
        }
        
        String sPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        
        if (!PermissionUtil2.hasPermissions(activity, new String[] { sPermission })
                && System.currentTimeMillis() - Long
                        .parseLong(SDKDataConfig.getLastPermissionTimestamp(context, sPermission)) > 1000 * 60 * 60 * 24
                                * 2)
        {
            
            SDKDataConfig.setLastPermissionTimestamp(context, sPermission);
            permissionList.add(sPermission);
        }
        
        // Nothing needs asking, either because both permissions are held or because the wait has
        // not passed, so the flow continues without a prompt.
        if (permissionList.size() == 0)
        {
            gameApi.handleInitFlow(context);
            return;
        }
        String[] strs = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++)
        {
            strs[i] = permissionList.get(i);
        }
        // The outcome returns through onRequestPermissionsResult.
        PermissionRequester.of(activity).requestPermissions(3003, strs);
    }
    
}
