package com.bun.miitmdid.core;

import android.content.Context;

/**
 * A plain stand-in for the MSA OAID SDK's entry (the real one loads the SDK's native library).
 * There is nothing to load here.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
