/*
 * Static helpers that build and immediately show either a message dialog or a web popup dialog.
 */
package app.ui.dialog2;

import app.privacy.dialog.MessageDialog;
import app.privacy.dialog.WebPopupDialog;

import android.content.Context;

public class DialogHelper {
    /**
     * 显示提示框
     *
     * @param context    上下文
     */
    public static void showMessageDialog(Context context, Boolean cancelable, String title, String msg, String btnText) {

        MessageDialog msgDialog = new MessageDialog(context, cancelable, title, msg, btnText);
        msgDialog.show();

    }

    /**
     * 使用WebPopupDialog显示网页，showExceptionTips为true时不可取消
     * @param context                       上下文
     */
    public static void showLoadingDialog(Context context, String dialogTag, boolean showExceptionTips) {
        
        WebPopupDialog popwnd = new WebPopupDialog(context, showExceptionTips);
        // When showExceptionTips is true the popup cannot be cancelled, and the same flag also
        // goes to the popup's constructor.
        if (showExceptionTips) {
            popwnd.setCancelable(false);
        }
        // dialogTag is what the popup loads as its URL.
        popwnd.setUrl(dialogTag);
        popwnd.show();
        if (showExceptionTips) {
            popwnd.setCancelable(false);
        }
    }
    
    
}
