/*
 * On startup, builds a version string from two JSON config files in the app's assets and uses it
 * as the channel when crash reporting is initialized with CrashReport.
 */
package com.galrevex.shjjh;

import android.content.Context;
import android.content.res.AssetManager;

import com.velvonex.project.application.ProjectApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class YYApplication extends ProjectApplication {
    // JSON文件获取
    private JSONObject getConfigJson(String jsonPath) {
        // Reads the asset file line by line into one string, dropping line breaks, and parses it
        // as a JSON object. A missing file, read error or invalid JSON is printed and gives null.
        JSONObject jsonObject = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            AssetManager assetManager = YYApplication.this.getApplicationContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(jsonPath)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            jsonObject = new JSONObject(stringBuilder.toString());
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取SDK版本
    public String getSDKVersion() {
        // Joins the version fields of the two config files with "#", so "1.2" and "3.4" give
        // "1.2#3.4". A missing file or field leaves its side empty, and if both are missing the
        // result is "#".
        String version = "";
        JSONObject jsonObject = getConfigJson("xc_jh_sdk/mkt_middleware_info.json");
        if (jsonObject != null) {
            version += jsonObject.optString("version", "");
        }
        jsonObject = getConfigJson("xc_jh_sdk/xc_channel_config.json");
        version += "#";
        if (jsonObject != null) {
            version += jsonObject.optString("version", "");
        }
        return version;
    }


    /**
     * The strategy is set up with the version string as its app channel before initCrashReport
     * receives it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppChannel(getSDKVersion()); //设置渠道
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, userStrategy);

    }

}
