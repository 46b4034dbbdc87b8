/*
 * Builds small JSON event records and sends them as strings through
 * HttpHelperUtils.uploadMediaLog. uploadChannelPayLog adds a user id, which it caches in a static
 * field after the first successful lookup. uploadLog turns an integer result into a text label.
 */
package com.velvonex.core.utils;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryLogUtil {
    /**
     * Channel names meant for the channelName argument of uploadChannelPayLog.
     */
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_YSDK = "ysdk";

    /**
     * uploadLog maps only ACTION_SUCCEED to "succeed". Every other value, not just ACTION_FAILED,
     * is sent as "failed".
     */
    public static final int ACTION_SUCCEED = 1;
    public static final int ACTION_FAILED = 0;

    /**
     * Action names meant for the action argument of uploadLog.
     */
    public static final String PRIVACY = "Privacy";
    public static final String PERMISSIONS = "Permissions";
    public static final String REGISTER = "register";
    public static final String LOGIN = "Login";
    public static final String LOGIN_RESPONSE = "LoginResponse";
    public static final String INIT = "Init";
    public static final String ACTIVE = "Active";

    /**
     * Stays empty until a user is found. While empty, each call repeats the database lookup and
     * sends "".
     */
    private static String userId = "";
    public TemporaryLogUtil() {
    }

    public static void uploadChannelPayLog(Context context, String channelName, String eventName, String extraInfo) {
        Log.s("uploadChannelLog, channelName:" + channelName + ", eventName:" + eventName + ", extraInfo:" + extraInfo);

        if (userId.isEmpty()) {
            // Fills the cache once a user is found. After that, later logins do not change the
            // cached id.
            User user = UserDao.getInstance(context).getLatestLoginUser(0);
            if (user != null) {
                userId = user.getUserId();
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("channelName", channelName);
            object.put("eventName", eventName);
            object.put("extraInfo", extraInfo);
            object.put("time", TimeUtil.unixTime());
            // Sent only if every put succeeded. A JSONException skips the upload and just prints
            // the stack trace.
            HttpHelperUtils.uploadMediaLog(context, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void uploadLog(Context context, String action, int actionResult) {
        Log.s("uploadLog, action:" + action + ", resultType:" + actionResult);
        String actionResultText = "failed";
        // For example, uploadLog(ctx, LOGIN, 1) sends
        // {"action":"Login","result":"succeed","time":...}. Passing 0 or 5 gives "failed".
        if (actionResult == ACTION_SUCCEED) {
            actionResultText = "succeed";
        }

        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            object.put("result", actionResultText);
            object.put("time", TimeUtil.unixTime());
            HttpHelperUtils.uploadMediaLog(context, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
