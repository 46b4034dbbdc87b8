package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

/**
 * A plain stand-in for the MSA OAID SDK (a vendor device-id service that no registry serves). Where
 * the real SDK asks the phone maker's id service, this one keeps one random id of each kind in its
 * own preferences file, so the ids stay the same for the install, and hands them to the listener.
 */
public class MdidSdkHelper {

    /** The real SDK's code for "ids delivered". */
    public static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final SharedPreferences prefs = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
        final String oaid = id(prefs, "oaid");
        final String vaid = id(prefs, "vaid");
        final String aaid = id(prefs, "aaid");
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return INIT_OK;
    }

    private static String id(SharedPreferences prefs, String kind) {
        String id = prefs.getString(kind, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(kind, id).apply();
        }
        return id;
    }
}
