/*
 * Entry point for sending requests: each call to sendRequest wraps the content and callback in a
 * RequestTask and hands it to one shared Dispatcher. Finished tasks report back to that same
 * Dispatcher.
 */
package com.velvonex.base.network.base;

import android.content.Context;

/**
 * 请求
 */
public class Requester {
    private static volatile Requester instance;
    private static volatile Dispatcher mDispatcher;

    /**
     * 获取实例
     *
     * @return Requester
     */
    public static synchronized Requester getInstance() {
        if (instance == null) {
            synchronized (Requester.class) {
                if (instance == null) {
                    instance = new Requester();
                    // The Dispatcher is created in the same step as the instance, so getDispatcher
                    // returns non-null once getInstance has run.
                    mDispatcher = new Dispatcher();
                }
            }
        }
        return instance;
    }

    Dispatcher getDispatcher() {
        return mDispatcher;
    }

    /**
     * 发送请求
     *
     * @param context        Context
     * @param requestContent RequestContent
     * @param callBack       CallBack
     */
    public void sendRequest(Context context, RequestContent requestContent, CallBack callBack) {
        RequestTask requestTask = new RequestTask(context, instance, requestContent, callBack);
        getDispatcher().enqueue(requestTask);
    }
}
