/*
 * Generic callback that gets a typed result on success, or a code and a message.
 */
package com.zk.chameleon.channel;

/**
 * ZKChannelInterface 返回给游戏的结果回调。
 */
public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
