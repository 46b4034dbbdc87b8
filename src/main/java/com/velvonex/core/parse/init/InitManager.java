/*
 * Keeps a lazily created singleton that records whether channel initialization succeeded, and
 * offers entry points that set up the channel, project and plugin managers. Project writes the
 * state flag from its channel init callbacks. initChannel must come before any use of
 * ChannelManager.getInstance, which stays null until then.
 */
package com.velvonex.core.parse.init;

import android.content.Context;

import com.velvonex.base.plugin.PluginManager;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.ProjectManager;

public class InitManager {

    private static InitManager mInitManager;

    private boolean initState = false;

    private InitManager() {

    }

    public static InitManager getInstance() {
        if (null == mInitManager) {
            mInitManager = new InitManager();
        }

        return mInitManager;
    }

    public boolean getInitState() {
        return initState;
    }

    public void setInitState(boolean state) {
        initState = state;
    }

    public void initChannel(Context context) {
        ChannelManager.init(context)
                .loadChannel();
    }

    public void initSharePlugin(Context context) {

    }

    public void initProject(Context context) {
        ProjectManager.init(context).loadProject();
    }

    public void initPluginInit(Context context) {
        PluginManager.init(context);
    }
}
