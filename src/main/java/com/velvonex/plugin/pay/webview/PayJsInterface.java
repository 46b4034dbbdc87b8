package com.velvonex.plugin.pay.webview;

interface PayJsInterface {
    /**
     * H5 模块退出回调
     */
    void callExit();

    /**
     * 订单信息获取
     *
     * @return 订单信息
     */
    String getOrderInfo();

    /**
     * 用户信息获取
     *
     * @return 用户信息
     */
    String getUser();

    /**
     * 事件上报
     *
     * @param event 事件名称
     */
    void onEvent(String event);

    /**
     * 消息发送
     *
     * @param actionData 上报数据
     */
    void postMessage(String actionData);


    /**
     * 接收网页支付结果
     *
     * @param data 订单结果
     */
    void notifyPayResult(String data);


}
