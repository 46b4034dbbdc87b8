/*
 * Closes streams without letting a close error escape.
 */
package com.velvonex.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The IOException is logged and dropped, so this call can sit in a finally block
            // without a try of its own.
            Log.e("close: " + e);
        }
    }
}
