/*
 * Small string helpers: an emptiness test that treats null as empty, and a copy of plain text to
 * the system clipboard.
 */
package com.velvonex.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Copies the text to the clipboard.
     */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is missing, the copy is skipped without any error.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
