/*
 * Reports a user's online and offline events to the server through a single shared instance. An
 * online call arms hasUploadOnline, and offline calls made before that are dropped. Each report
 * also needs the saved log switch to be on and a user record in the local database. The request is
 * signed with the MD5 of the access token followed by the login time, and its callback only logs
 * the outcome.
 */
package com.velvonex.core.certification;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UserOnAndOffLineAction {
    public static final int ONLINE = 1;
    public static final int OFFLINE = 0;

    private static UserOnAndOffLineAction mInstance;

    /**
     * 标记是否已上报过上线,未上报上线之前调用下线不上报
     */
    private boolean hasUploadOnline = false;

    private UserOnAndOffLineAction() {

    }

    public static UserOnAndOffLineAction getInstance() {
        if (mInstance == null) {
            mInstance = new UserOnAndOffLineAction();
        }
        return mInstance;
    }

    /**
     * 上报接口
     */
    private void uploadInfo(Context context, User user, int type, int loginTime) {
        // The signature joins token and time as text, e.g. token "abc" with login time 1700 is
        // hashed as "abc1700".
        HttpHelperUtils.uploadUserUpDownLog(context, user, type, MD5Util.md5(user.getAccessToken() + loginTime), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // Status code 1 counts as success; any other code only logs the server message,
                // with no retry.
                if (result.getStatusCode() == 1) {
                    Log.d("上报成功");
                } else {
                    Log.e("上报失败:" + result.getMessage());
                }
            }
        });
    }

    /**
     * 上报关键用户行为 上线 下线
     */
    public void uploadUserInfo(Context context, UserInfo userInfo, int type) {
        //若为上线,后续上报下线时可以上报
        if (type == ONLINE)
            hasUploadOnline = true;
        
        //若还未上报上线, 不会上报下线日志
        if (!hasUploadOnline)
            return;

        //日志开关
        if (!SharedPreferencesHelper.getObject(context, ConfigInfo.LogSwitchInfo.class).whetherSendUserEvent()) {
            return;
        }

        // The user sent to the server comes from the database, not from userInfo; userInfo
        // supplies only the login time.
        User user = UserDao.getInstance(context).getLatestLoginUser(OFFLINE);
        if (user == null) {
            Log.e("获取用户信息失败, 无法进行上下线上报");
            return;
        }

        // Reached only after the online flag, the log switch and the user lookup all pass.
        uploadInfo(context, user, type, userInfo.getLoginTime());
    }
}
