/*
 * Single-method callback; whoever implements it switches whether the floating window is shown.
 */
package com.velvonex.plugin.floatmenu.service;

/**
 * 手机翻转回调，切换悬浮窗的显示状态
 */
public interface FlipListener {

    void switchFloatWindowStatus();
}
