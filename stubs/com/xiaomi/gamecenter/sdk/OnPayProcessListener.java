// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk;

/** A plain stand-in for the Xiaomi game SDK's pay callback (billing service; not served). */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
