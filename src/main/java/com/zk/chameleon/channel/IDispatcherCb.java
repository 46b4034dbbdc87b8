package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * 渠道结果回调：status 为渠道的状态码，data 为渠道回传的数据（可为 null）。
 */
public interface IDispatcherCb {
    void onFinished(int status, JSONObject data);
}
