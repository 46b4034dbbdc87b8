/*
 * Sends periodic play-time heartbeats for the current user through a single shared instance. The
 * start method stores the token, login time, adult flag and player duration, then loads the latest
 * user from the database. A daemon Timer runs only when the adult flag is 0 or that user's age is
 * under 18. The Timer fires immediately and then every user.getInterval() seconds. Stopping
 * cancels the timer and clears the started flag, so a later start can schedule again.
 */
package com.velvonex.core.heartbeat;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

public class GameTimeHeartbeatTask {

    private static GameTimeHeartbeatTask gameTimeHeartbeatTask;
    private boolean isHeartbeatStarted = false;
    private Timer mTimer;
    private String mAccessToken;
    private int mTime;
    private int mIsAdult;
    private int mPlayerDuration;
    private Context mContext;

    private GameTimeHeartbeatTask() {

    }

    public static GameTimeHeartbeatTask getInstance() {
        if (gameTimeHeartbeatTask == null) {
            gameTimeHeartbeatTask = new GameTimeHeartbeatTask();
        }
        return gameTimeHeartbeatTask;
    }

    private void getUserInfo() {
        final User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (user == null) {
            Log.e("获取用户信息失败, 无法开启心跳包");
            return;
        }
        // Example: isAdult 0 always schedules; isAdult 1 with stored age 16 schedules; isAdult 1
        // with age 20 sends nothing.
        if (mIsAdult == 0) { // 不成年
            schedule(user);
        } else {
            if (user.getAge() < 18) {
                schedule(user);
            }
        }
    }

    private void schedule(final User user) {
        // The interval is in seconds, e.g. 30 becomes 30000 ms; 0 or a negative value stops here
        // without a timer.
        final long interval = 1000L * user.getInterval();
        if (interval <= 0) {
            Log.e("心跳包间隔为0, 无法设置定时器,不开启心跳包");
            return;
        }

        Log.d("GameTimeHeartbeatTask schedule");
        // The flag is set only once a timer exists, so if the user lookup or interval check fails,
        // a later start call tries again.
        isHeartbeatStarted = true;
        // A daemon timer thread does not keep the process alive on its own.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fields are read on each tick, but they stay fixed while running because start
                // returns early until stop is called.
                HttpHelperUtils.sendHeartbeat(mContext, user, MD5Util.md5(mAccessToken + mTime), mIsAdult, mPlayerDuration);
            }
        }, 0, interval);
    }

    public void startGameTimeHeartBeat(Context context, UserInfo userInfo, int isAdult, int playerDuration) {

        Log.d("GameTimeHeartbeatTask startGameTimeHeartbeat");
        if(isHeartbeatStarted){
            return;
        }
        mContext = context;
        mAccessToken = userInfo.getAccessToken();
        mTime = userInfo.getLoginTime();
        mIsAdult = isAdult;
        mPlayerDuration = playerDuration;
        getUserInfo();
    }

    public void stopGameTimeHeartbeat(){
        if(mTimer != null){
            Log.d("GameTimeHeartbeatTask stopHeartbeat");
            mTimer.cancel();
            mTimer = null;
            // Clearing the flag only when a timer existed keeps it consistent with mTimer.
            isHeartbeatStarted = false;
        }
    }
}
