/*
 * A plain stand-in for DeviceID of Android_CN_OAID (com.github.gzuliyujiang.oaid), a device-id
 * library that no reachable registry serves; only the members this app calls. A device without a
 * vendor OAID service (as here) has no OAID: the getter hears onOAIDGetError, on a worker thread
 * as the library answers.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static void getOAID(Context context, final IGetter getter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
            }
        }, "oaid").start();
    }
}
