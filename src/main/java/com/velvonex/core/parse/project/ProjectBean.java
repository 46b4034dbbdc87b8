/*
 * Holds the class name parsed from the project config JSON and creates an instance of that class
 * by reflection.
 */
package com.velvonex.core.parse.project;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

/**
 * assets/xc_jh_sdk/project_config.json 的解析对象, 按类名创建法人类
 */
public class ProjectBean {

    @SerializedName("class_name")
    private String className;

    /**
     * 反射创建法人类对象, 失败时返回null
     */
    public Project invokeGetInstance() {
        try {
            // newInstance needs a public no-argument constructor. Any failure, including a class
            // of the wrong type, is logged and yields null, so callers must check.
            return (Project) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("project [" + className + "] create fail:\n" + Log.getExceptionMessage(e));
            return null;
        }
    }
}
