/*
 * Receives a finished request's ResponseResult, typed by its data T.
 */
package com.velvonex.base.network;

public interface HttpCallBack<T> {

    void onFinished(ResponseResult<T> responseResult);
}
