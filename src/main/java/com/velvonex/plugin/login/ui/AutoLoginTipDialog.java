/*
 * Shows a welcome banner pinned near the top of the screen that closes itself about two seconds
 * after creation, or at once when switch account is tapped. The constructor styles the window,
 * then onCreate runs initVariable, initView, initListener and schedule in that order, because each
 * step uses views or the Timer made earlier. initView also updates a stored LOGIN_TIMES counter
 * that decides when an extra configured tip appears.
 */
package com.velvonex.plugin.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be an Activity, because schedule casts it to post the dismissal onto the UI thread.
     */
    private final Context mContext;
    private final User mUser;
    private final OnSwitchAccountListener mOnSwitchAccountListener;
    private TextView mWelcomeContent;
    private TextView mSwitchAccount;
    private Timer mTimer;
    private boolean isAutoLogin;
    private TextView mExtraTips;


    public AutoLoginTipDialog(Context context, User user, OnSwitchAccountListener onSwitchAccountListener) {
        super(context, R.style.jh_dialog_auto_login_tip_style);
        mContext = context;
        mUser = user;
        mOnSwitchAccountListener = onSwitchAccountListener;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.jh_dialog_auto_login_tip);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Point size = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            window.getWindowManager().getDefaultDisplay().getSize(size);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With TOP gravity, y = 100 places the banner 100 px below the top edge.
            lp.y = 100;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.jh_dialog_auto_login_tip_animation_style);
            window.setGravity(Gravity.TOP);
        }
    }

    private void initVariable() {
        mWelcomeContent = findViewById(R.id.jh_account_welcome);
        mSwitchAccount = findViewById(R.id.jh_switch_account);
        mExtraTips = findViewById(R.id.tv_extra_tips);
        // A daemon timer thread does not keep the process alive on its own.
        mTimer = new Timer(true);

        // Defaults to false. When false the switch account link is hidden and only the timer
        // closes the dialog.
        isAutoLogin = SharedPreferencesHelper.getBoolean(mContext, "IS_AUTO_LOGIN", false);
    }


    private void initView() {

        if (!isAutoLogin) {
            mSwitchAccount.setVisibility(View.GONE);
        }

        // Type 2 users with a phone number see the masked number from getInsensitivePhoneNumber;
        // everyone else sees the user name.
        if (mUser.getUserType() == 2 && mUser.getPhoneNumber() != null) {
            mWelcomeContent.setText(mUser.getInsensitivePhoneNumber() + "，欢迎进入游戏");

        } else {
            mWelcomeContent.setText(mUser.getUserName() + "，欢迎进入游戏");
        }


        boolean isShowLoginTips = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).isShowLoginTips();
        int loginTimes = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).getLoginTimes();
        int localLoginTimes = SharedPreferencesHelper.getInt(mContext, "LOGIN_TIMES");
        // Example: with loginTimes 3, a stored count of 3 shows the tip and resets the count to 1,
        // while a stored count of 1 hides the tip and saves 2.
        if (isShowLoginTips && (localLoginTimes >= loginTimes)) {
            mExtraTips.setVisibility(View.VISIBLE);
            String loginTipsContent = SharedPreferencesHelper.getObject(mContext, ConfigInfo.TipsInfo.class).getLoginTipsContent();
            mExtraTips.setText(loginTipsContent);
            //重置登录计数器
            localLoginTimes = 1;
        } else {
            mExtraTips.setVisibility(View.GONE);
            localLoginTimes++;
        }
        SharedPreferencesHelper.save(mContext, "LOGIN_TIMES", localLoginTimes);
    }


    private void initListener() {
        mSwitchAccount.setOnClickListener(this);
    }


    private void schedule() {
        // Runs at 0, 1000 and 2000 ms: the first run lowers time to 2 and the second to 1, and the
        // third, at about two seconds, posts the cancel.
        mTimer.schedule(new TimerTask() {
            private int time = 3;

            @Override
            public void run() {
                if (time == 1) {
                    Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cancel is posted to the UI thread because the timer thread may
                            // not touch the dialog, and stopping the timer prevents further posts.
                            mTimer.cancel();
                            AutoLoginTipDialog.this.cancel();
                        }
                    });
                } else {
                    time--;
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_switch_account) {
            // The timer stops before the dialog closes so that no scheduled run posts a second
            // cancel. The listener is told only after the dialog is gone.
            mTimer.cancel();
            cancel();
            mOnSwitchAccountListener.onSwitchAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
        schedule();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccount();
    }
}
