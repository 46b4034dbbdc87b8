/*
 * Payment result callback, carrying an order id on success.
 */
package com.velvonex.core.callback;

/**
 * 支付结果回调, 成功时带平台订单号
 */
public interface PayListener {
    void paySuccess(String orderId);

    void payFail();
}
