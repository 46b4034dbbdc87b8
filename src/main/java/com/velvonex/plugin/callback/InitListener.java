/*
 * Plugin initialisation callback, with a code and message on failure.
 */
package com.velvonex.plugin.callback;

/**
 * 插件初始化回调
 */
public interface InitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
