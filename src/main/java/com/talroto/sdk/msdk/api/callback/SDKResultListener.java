/*
 * Reports an SDK call's outcome: a Bundle on success, or a code and message on failure.
 */
package com.talroto.sdk.msdk.api.callback;

import android.os.Bundle;

/**
 * SDK接口的结果回调
 */
public interface SDKResultListener {

    void onSuccess(Bundle bundle);

    void onFail(int code, String message);
}
