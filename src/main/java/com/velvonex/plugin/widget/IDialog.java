/*
 * Contract with two calls: one shows a loading dialog, the other hides it.
 */
package com.velvonex.plugin.widget;

/**
 * 显示、隐藏加载框
 */
public interface IDialog {

    void showMyDialog();

    void hideMyDialog();
}
