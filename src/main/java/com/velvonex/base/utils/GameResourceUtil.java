/*
 * Reads jh_sdk_fileVersion.json from assets and exposes parts of it. The parts are a map of the
 * "jh_sdk_res" object, the "jh_sdk_base_cdn_url" string, and streams for files under
 * jh_sdk_h5_res/. Every lookup of the version file goes through transformVersionFile, which opens
 * and parses the asset afresh on each call. A missing asset makes that parser return null.
 * Malformed JSON or a missing key becomes a RuntimeException.
 */
package com.velvonex.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameResourceUtil {

    private GameResourceUtil() {

    }

    /**
     * Returns null only when the version asset cannot be opened. Each value is stored via
     * String.valueOf, so a numeric version 3 becomes "3".
     */
    public static HashMap<String, String> gameResObjectToHashMap(Context context) {
        JSONObject agent_versionFile = transformVersionFile(context);
        if (agent_versionFile == null) {
            return null;
        }
        JSONObject game_res = getGameResObject(agent_versionFile);
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> it = game_res.keys();

        while (it.hasNext()) {
            String s = String.valueOf(it.next());
            String resType = null;
            try {
                resType = String.valueOf(game_res.get(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(s, resType);
        }
        return map;
    }

    /**
     * There is no null check here, so a missing version file reaches getString as null and the
     * caller gets a NullPointerException.
     */
    public static String getBaseCDNUrl(Context context) {
        JSONObject agent_versionFile = transformVersionFile(context);
        String base_cdn_url;
        try {
            base_cdn_url = agent_versionFile.getString("jh_sdk_base_cdn_url");
        } catch (JSONException e) {
            throw new RuntimeException("base_cdn_url is invalid");
        }
        return base_cdn_url;
    }

    public static JSONObject getGameResObject(JSONObject agent_versionFile) {
        JSONObject game_res;
        try {
            game_res = agent_versionFile.getJSONObject("jh_sdk_res");
        } catch (JSONException e) {
            throw new RuntimeException("game_res is invalid");
        }
        return game_res;
    }

    /**
     * Returns null when resType is not a key of the map built by gameResObjectToHashMap.
     */
    public static String getGameResVersion(HashMap<String, String> map, String resType) {
        return map.get(resType);
    }

    /**
     * The caller owns the returned stream and must close it. For resType "js" the asset path is
     * jh_sdk_h5_res/js.
     */
    public static InputStream getLocalGameRes(Context context, String resType) {
        InputStream inputStream;
        String resPath = "jh_sdk_h5_res" + "/" + resType;
        try {
            inputStream = context.getAssets().open(resPath);
            return inputStream;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("LocalGameRes is invalid");
        }
    }

    public static String getResTypeWithURL(String game_CDNURL) {
        String resType = "";
        if (game_CDNURL == null || !game_CDNURL.contains("?")) {
            return resType;
        }
        String[] split = game_CDNURL.split("\\?");
        if (split.length == 2) {
            int i = split[0].lastIndexOf(".");
            resType = split[0].substring(i + 1);
        }
        return resType;
    }

    /**
     * Returns null instead of throwing so transformVersionFile can report a missing asset as a
     * null result.
     */
    private static InputStream getVersionFileStream(Context context) {
        InputStream inputStream;
        String path = "jh_sdk_fileVersion.json";
        try {
            inputStream = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return inputStream;
    }

    /**
     * Appends "\n" after every line, the last one included. After an IOException the outer loop
     * resumes reading the same reader and keeps the text already collected.
     */
    private static String transStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        // 读取出错时继续读取
        while (true) {
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stream is closed in finally whether parsing succeeds or throws.
     */
    public static JSONObject transformVersionFile(Context context) {
        JSONObject object = null;
        InputStream versionFileStream = getVersionFileStream(context);
        if (versionFileStream == null) {
            return object;
        }
        try {
            object = new JSONObject(transStreamToString(versionFileStream));
        } catch (JSONException e) {
            throw new RuntimeException("agent_versionFile is invalid");
        } finally {
            try {
                versionFileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
