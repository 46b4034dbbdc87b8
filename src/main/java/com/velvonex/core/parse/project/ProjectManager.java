/*
 * Reads xc_jh_sdk/project_config.json from assets into a ProjectBean with Gson, then on demand
 * gets a Project from that bean and initializes it. init builds the static singleton once and
 * parses in its constructor. getInstance only returns what init stored, and loadProject must run
 * before getProject returns anything.
 */
package com.velvonex.core.parse.project;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import java.io.File;

/**
 * 渠道项目类管理
 */
public class ProjectManager {
    private final String configFileDir = "xc_jh_sdk" + File.separator; // 配置文件目录所在映射
    private static ProjectManager projectManager;
    private ProjectBean mProjectBean;       //法人类bean对象
    private Project mProject;               //法人类对象

    private ProjectManager(Context context) {
        parse(context);
    }

    public static ProjectManager getInstance() {
        return projectManager;
    }

    /**
     * Later calls ignore their Context and return the first instance, so the config file is read
     * only once.
     */
    public static ProjectManager init(Context context) {
        if (projectManager == null) {
            projectManager = new ProjectManager(context);
        }
        return projectManager;
    }

    /**
     * 解析/assets/xc_jh_sdk/project_config.json配置文件
     *
     * @param context 上下文对象
     */
    private void parse(Context context) {
        String configJson = configFileDir + "project_config.json";
        String jsonData = String.valueOf(FileUtils.readAssetsFile(context, configJson)); // 读取json文件内容

        if (!TextUtils.isEmpty(jsonData)) {
            try {
                mProjectBean = new Gson().fromJson(jsonData, ProjectBean.class);
            } catch (Exception e) {
                Log.e(configJson + " parse exception.");
            }
        } else {
            Log.e(configJson + " parse is blank.");
        }
    }

    public Project getProject() {
        return mProject;
    }

    /**
     * 加载法人类, 获取法人类对象
     */
    public void loadProject() {
        // Needs parse to have produced a bean, because a blank or unparsable config leaves
        // mProjectBean null. A null Project skips initProject.
        mProject = mProjectBean.invokeGetInstance();
        if (mProject != null) {
            mProject.initProject();
        }
    }

}
