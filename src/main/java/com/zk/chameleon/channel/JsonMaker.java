/*
 * Builds the login-response JSONObject in one fixed shape from whatever fields a channel SDK
 * supplies. The first two overloads reject empty input by throwing, while the third returns null
 * when required fields are missing or a put fails.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种SDK返回的json和我们需要的不一致，在这里统一处理下。
 */
public class JsonMaker {

    public static JSONObject makeLoginResponse(String code) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one throws
        // NullPointerException; a code such as "abc" yields {"code":"abc"}.
        if (TextUtils.isEmpty(code)) {
            throw new NullPointerException("code is null");
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("code", code);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject makeLoginResponse(String code, String account) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(account)) {
            throw new NullPointerException("code or account is null");
        }

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("code", code);
            json.put("account", account);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }

        return json;
    }

    public static JSONObject makeLoginResponse(String uid, String username, String sessionId,
                                               String channel, boolean guest, String others) {
        // Only sessionId and channel are required; a null uid, username or others is allowed, and
        // org.json's put with a null value stores nothing, so that key is simply absent.
        if (sessionId == null || channel == null) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject();
            if (others != null) {
                try {
                    // others is stored as a plain string value, not parsed into nested JSON.
                    jo.put("others", others);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(Constants.TAG, "fail to make json", e);
                    return null;
                }
            }
            jo.put("uid", uid);
            jo.put("user_name", username);
            jo.put("session_id", sessionId);
            jo.put("channel", channel);
            // The flag is written as an integer, so guest true gives "guest":1 and false gives
            // "guest":0.
            if (guest) {
                jo.put("guest", 1);
            } else {
                jo.put("guest", 0);
            }
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Constants.TAG, "fail to make json", e);
            return null;
        }
    }

}
