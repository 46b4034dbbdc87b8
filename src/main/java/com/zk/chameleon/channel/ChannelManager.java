/*
 * Lazily created singleton whose one job is to turn a class name into a ChannelAPI instance by
 * reflection.
 */
package com.zk.chameleon.channel;

import android.util.Log;

class ChannelManager {
    private static ChannelManager _manager = null;

    public static ChannelManager getInstance() {
        if (_manager == null) {
            synchronized (ChannelManager.class) {
                if (_manager == null)
                    _manager = new ChannelManager();
            }
        }
        return _manager;
    }

    private ChannelManager() {
    }

    /**
     * Any failure, such as an unknown name, no usable no-argument constructor or a class that is
     * not a ChannelAPI, is logged and yields null, so callers must check for null.
     */
    ChannelAPI loadChannelAPI(String pClsName) {
        ChannelAPI sdk = null;
        try {
            Class cls = Class.forName(pClsName);
            sdk = (ChannelAPI) cls.newInstance();
        } catch (Exception e) {
            Log.e("ChannelManager", "寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return sdk;
    }
}
