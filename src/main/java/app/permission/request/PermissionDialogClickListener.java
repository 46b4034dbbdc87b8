/*
 * Handles the buttons of a permission rationale dialog shown from a RationaleDialogFragment. A
 * positive click reports acceptance and asks again for the rationale's permissions through the
 * fragment's parent fragment or its activity. Any other button reports refusal and then tells the
 * PermissionCallback that every permission in the rationale was denied.
 */
package app.permission.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;

import com.talroto.sdk.msdk.module.easypermissions.RationaleDialogFragment;

import java.util.Arrays;

import app.sdk.module.common.ui.permission.request.PermissionRequester;

public class PermissionDialogClickListener implements DialogInterface.OnClickListener
{
    
    public Object              host;
    public PermissionRationale rationale;
    public PermissionUtil2.PermissionCallback callback;
    public PermissionUtil2.PermissionResultListener requestCallback;
    
    public PermissionDialogClickListener(RationaleDialogFragment fragment, PermissionRationale rationale,
            PermissionUtil2.PermissionCallback callback, PermissionUtil2.PermissionResultListener requestCallback)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // getParentFragment exists from API 17, so older versions always use the activity; a
            // fragment nested in another requests through its parent.
            host = (fragment.getParentFragment() != null) ? fragment.getParentFragment() : fragment.getActivity();
        }
        else
        {
            host = fragment.getActivity();
        }
        
        this.rationale = rationale;
        this.callback = callback;
        this.requestCallback = requestCallback;
    }
    
    public final void notifyDenied()
    {
        if (callback != null)
        {
            // Reports the rationale's whole permission list as denied under its request code; with
            // no callback, nothing is reported.
            callback.onPermissionsDenied(rationale.requestCode, Arrays.asList(rationale.permissions));
        }
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        int requestCode = rationale.requestCode;
        
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            String[] perms = rationale.permissions;
            if (requestCallback != null)
            {
                requestCallback.onRationaleAccepted(requestCode);
            }
            
            if (host instanceof Fragment)
            {
                PermissionRequester.of((Fragment) host).requestPermissions(requestCode, perms);
            }
            else if (host instanceof Activity)
            {
                PermissionRequester.of((Activity) host).requestPermissions(requestCode, perms);
            }
            else
            {
                // A host of neither kind, such as a null activity from a detached fragment, ends
                // here after onRationaleAccepted has already been called.
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
        }
        else
        {
            if (requestCallback != null)
            {
                requestCallback.onRationaleDenied(requestCode);
            }
            notifyDenied();
        }
    }
}
