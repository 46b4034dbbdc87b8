package com.chuanglan.shanyan_sdk.listener;

/** A plain stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener (no registry serves that SDK). */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
