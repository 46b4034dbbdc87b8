package com.chuanglan.shanyan_sdk.listener;

/** A plain stand-in for the ShanYan one-key login SDK's InitListener (no registry serves that SDK). */
public interface InitListener {
    void getInitStatus(int code, String result);
}
