// A plain stand-in for the Xiaomi game SDK (a sign-in and billing service no registry serves): only what XmChannelSDK calls.
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/** A plain stand-in for the Xiaomi game SDK's order (not served): the fields XmChannelSDK sets. */
public class MiBuyInfo {
    public String cpOrderId, cpUserInfo;
    public int amount;
    public Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }

    public void setAmount(int amount) { this.amount = amount; }

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }
}
