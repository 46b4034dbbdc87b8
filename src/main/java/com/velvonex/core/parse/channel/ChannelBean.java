/*
 * Holds the class name parsed from the channel config JSON and creates an instance of that class
 * by reflection.
 */
package com.velvonex.core.parse.channel;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

/**
 * assets/xc_jh_sdk/channel_config.json 的解析对象, 按类名创建渠道类
 */
public class ChannelBean {

    @SerializedName("class_name")
    private String className;

    /**
     * 反射创建渠道类对象, 失败时返回null
     */
    public Channel invokeGetInstance() {
        try {
            // newInstance needs a public no-argument constructor. Any failure, including a class
            // of the wrong type, is logged and yields null, so callers must check.
            return (Channel) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("channel [" + className + "] create fail:\n" + Log.getExceptionMessage(e));
            return null;
        }
    }
}
