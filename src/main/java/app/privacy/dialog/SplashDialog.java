/*
 * Shows a full-screen splash image chosen by screen orientation, dismisses itself after
 * delaySeconds, then notifies an optional DismissListener. onCreate builds the layout and posts a
 * delayed message, which handleMessage turns into dismiss plus onTimeout.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;

public class SplashDialog extends Dialog {

    /**
     * Read only in onCreate, so changing it after the dialog is shown has no effect; the value 3
     * becomes a 3000 ms delay.
     */
    public int delaySeconds = 3;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog, so the
     * dialog must be built on a thread that has one.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dismiss();
            // The listener is optional; without one the dialog simply closes.
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };
    public Context context;
    public DismissListener listener;

    public SplashDialog(Context context) {
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context.getPackageName(), context));

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        if(SDKUtils.isScreenOrientationPortrait(context)){
            layout.setBackgroundResource(LayoutUtil.getIdByName("sdk_splash_port", "drawable",
                    context.getPackageName(), context));
        }else{
            layout.setBackgroundResource(LayoutUtil.getIdByName("sdk_splash_land", "drawable",
                    context.getPackageName(), context));
        }

        // Each onCreate posts one message, and handleMessage ignores its what value of 0.
        handler.sendEmptyMessageDelayed(0, delaySeconds * 1000);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }
    /**
     * 页面展示监听
     */
    public interface DismissListener {

        void onTimeout();
    }

}
