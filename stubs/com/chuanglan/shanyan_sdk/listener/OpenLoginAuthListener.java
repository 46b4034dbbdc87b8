package com.chuanglan.shanyan_sdk.listener;

/** A plain stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener (no registry serves that SDK). */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
