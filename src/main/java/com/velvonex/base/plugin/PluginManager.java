/*
 * Loads the plugins listed in a JSON file in assets and forwards app and SDK events to each of
 * them. init builds the manager once. Its constructor parses the file into entries keyed by name,
 * creates and initializes each plugin, then sends a statistics request over HTTP; only after that
 * request returns does onApplicationOnCreate reach the plugins. The other event methods loop over
 * the loaded plugins and call the matching BasePlugin hook, gated by mWhetherUseSdkReport. That
 * flag is refreshed from SharedPreferences only when whetherUseSdkReport runs. The maps are static
 * and HashMaps, so plugins are called in no fixed order.
 */
package com.velvonex.base.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class PluginManager {

    /**
     * 插件配置文件所在目录
     */
    private final static String CONFIG_FILE_DIR = "xc_jh_sdk" + File.separator;
    private final static String PLUGIN_CONFIG = CONFIG_FILE_DIR + "plugin_config.json";

    /**
     * 插件列表，在加载完插件后，保存到这个Map，这样在用户使用插件的时候，可以更容易获取，而不是每次使用的时候，取反射一波
     */
    private static final HashMap<String, BasePlugin> mPluginLists = new HashMap<>();
    /**
     * Config entries keyed by plugin name. A later entry with the same name replaces the earlier
     * one, so at most one plugin per name is loaded.
     */
    private static final HashMap<String, PluginBeanList.PluginBean> mPluginBeans = new HashMap<>();
    /**
     * Replaced on every init call, even when the manager already exists, so whetherUseSdkReport
     * reads preferences through the most recent context.
     */
    private static Context mContext;
    private static PluginManager pluginManager;
    private boolean hasLoaded;
    /**
     * Starts true, so the event methods other than onApplicationOnCreate call every plugin until
     * whetherUseSdkReport has run and stored the preference value.
     */
    private boolean mWhetherUseSdkReport = true;

    private PluginManager(Context context) {
        parse(context);
    }

    public static PluginManager getInstance() {
        return pluginManager;
    }

    /**
     * Only the first call parses the config and loads plugins. Later calls just replace the stored
     * context and return the same manager.
     */
    public static PluginManager init(Context context) {
        mContext = context;
        if (pluginManager == null) {
            pluginManager = new PluginManager(context);
        }
        return pluginManager;
    }

    /**
     * 加载插件
     *
     * @param pluginName 插件名
     */
    private void loadPlugin(String pluginName) {
        PluginBeanList.PluginBean pluginInfo = mPluginBeans.get(pluginName);
        if (pluginInfo == null) {
            Log.e("The plugin [" + pluginName + "] does not exists in " + PLUGIN_CONFIG);
            return;
        }
        // A null instance is skipped, so that plugin gets no events. A plugin that is created is
        // initialized before it is stored.
        BasePlugin plugin = pluginInfo.invokeGetInstance();
        if (plugin != null) {
            plugin.initPlugin();
            mPluginLists.put(pluginName, plugin);
        }
    }

    /**
     * 解析配置文件
     */
    private void parse(Context context) {
        // readAssetsFile never returns null, so this string is empty when the file is missing or
        // could not be opened.
        String json = String.valueOf(readAssetsFile(context));
        Gson gson = new Gson();
        if (TextUtils.isEmpty(json)) {
            Log.e(PLUGIN_CONFIG + " parse is blank");
        } else {
            // Any exception from Gson or from reading the list is caught and logged.
            // loadAllPlugins below still runs, so the statistics request is sent either way.
            try {
                PluginBeanList list = gson.fromJson(json, PluginBeanList.class);
                if (list.getPlugin() == null || list.getPlugin().size() == 0) {
                    Log.e(PLUGIN_CONFIG + " parse error.");
                } else {
                    for (PluginBeanList.PluginBean attribute : list.getPlugin()) {
                        mPluginBeans.put(attribute.getPluginName(), attribute);
                    }
                    Log.d(PLUGIN_CONFIG + " parse: \n" + mPluginBeans.toString());
                }
            } catch (Exception e) {
                Log.e(PLUGIN_CONFIG + " parse exception.");
            }
        }
        loadAllPlugins();
    }

    /**
     * 读取assets文件
     *
     * @param context Context
     * @return 文件内容，读取失败时为已读取的部分
     */
    private static StringBuilder readAssetsFile(Context context) {

        // Joins the file's lines with \r\n. On an IOException it returns whatever was read so far,
        // which is empty if the file could not be opened.
        StringBuilder builder = new StringBuilder();
        BufferedReader read = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(PLUGIN_CONFIG));
            read = new BufferedReader(isr);
            String line;
            while ((line = read.readLine()) != null) {
                // The separator goes only between lines: lines a and b give a\r\nb. Because the
                // check looks at the text built so far, leading blank lines add nothing.
                if (!builder.toString().isEmpty()) {
                    builder.append("\r\n");
                }
                builder.append(line);
            }
        } catch (IOException e) {
            return builder;
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    Log.e(e.toString());
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    Log.e(e.toString());
                }
            }
        }

        return builder;
    }

    /**
     * 根据之前从配置文件中读取的插件路径信息，加载所有插件
     */
    public synchronized void loadAllPlugins() {
        // This guard makes loading, and the statistics request it starts, happen once per manager
        // even though the method is public.
        if (hasLoaded) {
            return;
        }
        for (String next : mPluginBeans.keySet()) {
            loadPlugin(next);
        }

        Log.d("loadAllPlugins:" + mPluginLists.toString());
        hasLoaded = true;
        // This starts the statistics request. Plugins get their onApplicationOnCreate only in that
        // request's callback.
        onApplicationOnCreate(mContext);
    }


    public void onApplicationOnCreate(final Context context) {
        Log.d("onApplicationOnCreate start : " + Thread.currentThread().getName());
        // Plugins are notified in the callback whatever the request returned, because data is
        // never read. The thread names logged before and after show where each side runs.
        HttpHelperUtils.getStatisticsInfo(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> data) {
                Log.d("onApplicationOnCreate end : " + Thread.currentThread().getName());

                for (String pluginName : mPluginLists.keySet()) {
                    BasePlugin plugin = mPluginLists.get(pluginName);

                    // whetherUseSdkReport reads the preference again for each plugin and updates
                    // mWhetherUseSdkReport for later events. With reporting off, only the plugin
                    // whose bean is named plugin_msa still gets this call.
                    if (plugin != null && whetherUseSdkReport()) {
                        plugin.onApplicationOnCreate(context);
                    } else if (plugin != null && "plugin_msa".equals(plugin.mPluginBean.getPluginName())) {
                        plugin.onApplicationOnCreate(context);
                    }
                }
            }
        });

    }

    /**
     * Like the event methods below, this checks the stored flag rather than the preference. It
     * reflects the last whetherUseSdkReport call, or true if that has never run.
     */
    public void onCreate(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onCreate(context);
            }
        }
    }

    public void onDestroy(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onDestroy(context);
            }
        }
    }

    public void onExit(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onExit(context);
            }
        }
    }

    public void onInit(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onInit(context);
            }
        }
    }

    public void onLoginResponse(Context context, UserInfo result) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onLoginResponse(context, result);
            }
        }
    }

    public void onPause(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPause(context);
            }
        }
    }

    public void onPayFail(Context context, Order order) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPayFail(context, order);
            }
        }
    }

    public void onPaySuccess(Context context, Order order) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onPaySuccess(context, order);
            }
        }
    }

    public void onRegister(Context context, boolean success) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onRegister(context, success);
            }
        }
    }

    public void onResume(Context context) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.onResume(context);
            }
        }
    }

    public void uploadRoleInfo(Context context, Role roleMessage, int roleMessageFlag) {
        for (String next : mPluginLists.keySet()) {
            BasePlugin plugin = mPluginLists.get(next);
            if (plugin != null && mWhetherUseSdkReport) {
                plugin.uploadRoleInfo(context, roleMessage, roleMessageFlag);
            }
        }
    }

    public boolean whetherUseSdkReport() {
        // Reads the saved statistics settings through the latest context from init and stores the
        // flag in mWhetherUseSdkReport for the other event methods.
        mWhetherUseSdkReport = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SDKStatisticsInfo.class).whetherUseSdkReport();
        return mWhetherUseSdkReport;
    }
}
