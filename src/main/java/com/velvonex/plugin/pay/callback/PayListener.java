/*
 * Receives a payment's outcome: success or wallet success with an order id, or failure.
 */
package com.velvonex.plugin.pay.callback;

/**
 * 插件支付回调
 */
public interface PayListener {

    void onPaySuccess(String velvonexOrderId);

    void onPayFail(int code, String msg);

    void onWalletPaySuccess(String velvonexOrderId);
}
