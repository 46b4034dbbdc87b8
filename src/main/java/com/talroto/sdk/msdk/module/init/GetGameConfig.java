/*
 * Reads an app id, a channel id and an mdid from the SDKGame_config.xml asset, then stores them
 * with SDKDataConfig. The constructor does the parsing first and the saving second, so saving
 * still happens after a failure and writes whatever the fields hold then, defaults included. For
 * mdid, a value already stored wins over the file. Every problem is sent to the callback as onFail
 * with code 210, and construction still completes.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 加载游戏配置文件
 */

public class GetGameConfig {


    private Context context;
    private SDKResultListener initCallback;
    /**
     * These defaults are saved unchanged when the matching tag is missing or parsing stops early.
     */
    private String appid = "1000001";
    private String cchid = "1";
    private String mdid = "";

    public GetGameConfig(Context context, SDKResultListener initCallback) {
        this.context = context;
        this.initCallback = initCallback;
        // Saving must come after parsing so the parsed values, not the defaults, are stored; it
        // runs even when the listener has already received onFail.
        getGameInfo();
        saveConfigValue();
    }

    /**
     * 加载游戏参数配置文件
     */
    private void getGameInfo() {
        AssetManager localAssetManager = context.getAssets();
        // With no assets there is nothing to parse; returning here still leaves the constructor to
        // save the default values.
        if (localAssetManager == null) {
            LogUtil.e("Activity参数不能为空");
            if (initCallback != null) {
                String msg = "Activity参数不能为空";
                initCallback.onFail(210, msg);
            }
            return;
        }
        InputStream localInputStream = null;
        try {
            // A missing asset makes open throw, so that case is reported by the catch below with
            // the configuration-error message.
            localInputStream = localAssetManager.open("SDKGame_config.xml");
            if (localInputStream == null) {
                LogUtil.e("SDKGame_config.xml文件不存在");
                if (initCallback != null) {
                    String msg = "SDKGame_config.xml文件不存在";
                    initCallback.onFail(210, msg);
                }
                return;
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(localInputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // Tags are matched by name at any nesting depth; nextText reads the element's text,
            // which is trimmed, and a repeated tag overwrites the earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("appid")) {
                        setAppid(xmlPullParser.nextText().trim());
                    }
                    if (xmlPullParser.getName().equals("cchid")) {
                        setCchid(xmlPullParser.nextText().trim());
                    }
                    if (xmlPullParser.getName().equals("mdid")) {
                        // The trimmed file value is used only if no mdid has been stored yet.
                        setMdid(getLocalRefer(context, xmlPullParser.nextText().trim()));
                    }

                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
            LogUtil.e("SDKGame_config.xml文件配置错误");
            if (initCallback != null) {
                String msg = "SDKGame_config.xml文件配置错误";
                initCallback.onFail(210, msg);
            }
        } finally {
            // Close failures are ignored because the values have already been read.
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }


    /**
     * Writes the current field values, whether parsed or default, to persistent config.
     */
    private void saveConfigValue() {
        SDKDataConfig.putAppId(context, appid);
        SDKDataConfig.putCCHID(context, cchid);
        SDKDataConfig.putMDID(context, mdid);

    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCchid() {
        return cchid;
    }

    public void setCchid(String cchid) {
        this.cchid = cchid;
    }


    public String getMdid() {
        return mdid;
    }

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }


    /**
     * Example: stored "abc" with file value "xyz" returns "abc"; with an empty or null stored
     * value it returns "xyz".
     */
    public String getLocalRefer(Context context, String mdid) {
        String refer = SDKDataConfig.getMDID(context);
        if (TextUtils.isEmpty(refer)) {
            refer = mdid;
        }

        return refer;

    }


    @Override
    public String toString() {
        // Produces e.g. "appid:1000001 | cchid:1 | mdid:" for the defaults.
        StringBuilder sb = new StringBuilder();
        sb.append("appid:");
        sb.append(appid);
        sb.append(" | ");
        sb.append("cchid:");
        sb.append(cchid);
        sb.append(" | ");
        sb.append("mdid:");
        sb.append(mdid);
        return sb.toString();
    }

}
