package com.chuanglan.shanyan_sdk.listener;

/** A plain stand-in for the ShanYan one-key login SDK's OneKeyLoginListener (no registry serves that SDK). */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
