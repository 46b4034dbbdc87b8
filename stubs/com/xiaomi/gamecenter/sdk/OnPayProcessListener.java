package com.xiaomi.gamecenter.sdk;

/** A plain stand-in for the Xiaomi game SDK's pay callback (billing service; not served). */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
