/*
 * Single-method callback handed a typed ResponseResult when work finishes.
 */
package com.velvonex.base.webview;

import com.velvonex.base.network.ResponseResult;

public interface JsCallBack<T> {

    void onFinished(ResponseResult<T> responseResult);

}
