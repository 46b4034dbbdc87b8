// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk.entry;

/** A plain stand-in for the Xiaomi game SDK's signed-in account (not served). */
public class MiAccountInfo {
    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() { return uid; }

    public String getSessionId() { return sessionId; }
}
