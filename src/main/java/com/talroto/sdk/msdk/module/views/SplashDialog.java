/*
 * Shows a full-window splash image picked by screen orientation and closes itself after a set
 * number of seconds. onCreate starts the countdown by posting a delayed message to the handler.
 * The handler then dismisses the dialog and calls the DelayListener if one is set. The delay is
 * read when onCreate runs, so the constructor argument fixes it.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 *
 * @description一定时间后自动关闭的弹出提示框
 *
 */
public class SplashDialog extends Dialog {

    private Context context;

    // 显示停留的秒数
    private int delaySeconds = 3;

    public interface DelayListener {

        void onFinished();
    }

    /* 设置Dialog关闭监听 */
    private DelayListener listener;

    public void setListener(DelayListener listener) {
        this.listener = listener;
    }

    public SplashDialog(Context context, int delaySeconds) {
        // The theme is resolved from the style named sim_Mdialog in the app's own package.
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));
        this.context = context;
        this.delaySeconds = delaySeconds;
    }

    /** 延时关闭handler */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before onFinished runs, so the listener is called after it
            // has closed.
            dismiss();
            if (listener!=null){
                listener.onFinished();
            }
        }
    };

    /**
     * Seconds become milliseconds for the delayed message. The default of 3 gives 3000 ms, and 0
     * posts the message with no delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // Portrait uses the sdk_splash_port drawable and landscape uses sdk_splash_land.
        if (SDKUtils.isScreenOrientationPortrait(context)) {
            layout.setBackgroundResource(LayoutUtil.getIdByName("sdk_splash_port", "drawable", context.getPackageName(), context));
        } else {
            layout.setBackgroundResource(LayoutUtil.getIdByName("sdk_splash_land", "drawable", context.getPackageName(), context));
        }

        // 延时 delaySeconds 秒后销毁
        handler.sendEmptyMessageDelayed(0, delaySeconds * 1000);
    }
}
