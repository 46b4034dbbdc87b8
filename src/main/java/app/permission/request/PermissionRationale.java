/*
 * Reads a rationale dialog's texts, theme, request code and permissions from a Bundle, and builds
 * the matching AlertDialog.
 */
package app.permission.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class PermissionRationale
{
    public String   positiveButton;
    public String   negativeButton;
    public String   rationaleMessage;
    public int      theme;
    public int      requestCode;
    public String[] permissions;
    
    /**
     * Keys missing from args leave the strings and the array null and the ints 0.
     */
    public PermissionRationale(Bundle args)
    {
        positiveButton = args.getString("positiveButton");
        negativeButton = args.getString("negativeButton");
        rationaleMessage = args.getString("rationaleMsg");
        theme = args.getInt("theme");
        requestCode = args.getInt("requestCode");
        permissions = args.getStringArray("permissions");
    }
    
    public AlertDialog createDialog(Context context, DialogInterface.OnClickListener clickListener)
    {
        AlertDialog.Builder builder;
        // A theme of 0, which is also what a missing key gives, falls back to the builder's
        // default theme.
        if (theme > 0)
        {
            builder = new AlertDialog.Builder(context, theme);
        }
        else
        {
            builder = new AlertDialog.Builder(context);
        }
        
        // Both buttons share one listener, which tells them apart by its which argument. Back and
        // outside taps cannot dismiss the dialog.
        return builder.setCancelable(false).setPositiveButton(positiveButton, clickListener)
                .setNegativeButton(negativeButton, clickListener).setMessage(rationaleMessage).create();
    }
}
