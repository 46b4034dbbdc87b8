/*
 * Receives a request's outcome as either a ResponseSuccess or a ResponseFailure.
 */
package com.velvonex.base.network.base;

public interface CallBack {

    void onSuccess(ResponseSuccess responseSuccess);

    void onFail(ResponseFailure responseFailure);
}
