/*
 * Base class for plugins. Every event hook is empty, so a subclass overrides only the events it
 * handles, and PluginManager calls these hooks on each loaded plugin. initPlugin is synchronized
 * and sets hasInit on its first call; later calls return at once.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;

public class BasePlugin {

    /**
     * Read directly by PluginManager, which compares its plugin name with plugin_msa. toString
     * also prints it.
     */
    PluginBeanList.PluginBean mPluginBean;
    private boolean hasInit;

    /**
     * 初始化，初始化成功后，hasInit变为true，避免了初始化多次的情况
     */
    synchronized void initPlugin() {
        if (hasInit) {
            return;
        }
        hasInit = true;
    }

    public void onApplicationOnCreate(Context context) {

    }

    public void onCreate(Context context) {

    }

    public void onDestroy(Context context) {

    }

    public void onExit(Context context) {

    }

    public void onInit(Context context) {

    }

    public void onLoginResponse(Context context, UserInfo result) {

    }

    public void onPause(Context context) {

    }

    public void onPayFail(Context context, Order order) {

    }

    public void onPaySuccess(Context context, Order order) {

    }

    public void onRegister(Context context, boolean success) {

    }

    public void onResume(Context context) {

    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pluginMessage=" + mPluginBean +
                ", hasInited=" + hasInit +
                '}';
    }

    public void uploadRoleInfo(Context context, Role roleMessage, int roleMessageFlag) {

    }
}
