package com.velvonex.base.plugin;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

import java.util.List;

/**
 * The plugin list of assets xc_jh_sdk/plugin_config.json:
 * {"plugin": [{"plugin_name": "...", "class_name": "a BasePlugin subclass"}]}.
 */
public class PluginBeanList {

    private List<PluginBean> plugin;

    public List<PluginBean> getPlugin() {
        return plugin;
    }

    @Override
    public String toString() {
        return "PluginBeanList{plugin=" + plugin + '}';
    }

    public static class PluginBean {

        @SerializedName("plugin_name")
        private String pluginName;
        @SerializedName("class_name")
        private String className;

        public String getPluginName() {
            return pluginName;
        }

        /**
         * Creates the named plugin (its static getInstance(), else its no-argument constructor)
         * and hands it this bean; null when the class cannot be made.
         */
        BasePlugin invokeGetInstance() {
            try {
                Class<?> clazz = Class.forName(className);
                Object instance;
                try {
                    instance = clazz.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    instance = clazz.getDeclaredConstructor().newInstance();
                }
                BasePlugin plugin = (BasePlugin) instance;
                plugin.mPluginBean = this;
                return plugin;
            } catch (Exception e) {
                Log.e("create plugin " + pluginName + " (" + className + ") failed: " + e);
                return null;
            }
        }

        @Override
        public String toString() {
            return "PluginBean{pluginName='" + pluginName + "', className='" + className + "'}";
        }
    }
}
