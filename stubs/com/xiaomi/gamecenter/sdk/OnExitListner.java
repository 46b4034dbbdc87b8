// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk;

/** A plain stand-in for the Xiaomi game SDK's exit callback (not served). */
public interface OnExitListner {
    void onExit(int code);
}
