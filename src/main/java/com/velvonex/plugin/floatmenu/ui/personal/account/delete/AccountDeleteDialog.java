/*
 * Full-screen dialog that loads the delete-account page in an AccountDeleteWebView below a title
 * bar with a back button. It pads its root by the notch height on the side where the notch sits.
 * An orientation listener started in the constructor moves that padding when the device turns to
 * either landscape side, and dismiss stops the listener. setUrl must be called before the views
 * are built, because initView loads mUrl once.
 */
package com.velvonex.plugin.floatmenu.ui.personal.account.delete;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class AccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Field initializers run after the superclass constructor, so mContext is available here; the
     * height is computed once per dialog.
     */
    private final int notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
    private TextView mTvBack;
    private String mUrl;

    private RelativeLayout rlRootView;
    private RelativeLayout rlTitle;
    private AccountDeleteWebView accountDeleteWebView;
    private OrientationEventListener orientationEventListener;

    public AccountDeleteDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
        // Registered before any views exist; refreshView ignores events until initView has built
        // the web view.
        setOrientationEventListener();

    }

    private void refreshView(int orientation) {
        if (rlRootView == null || accountDeleteWebView == null) {
            return;
        }

        // Angles near 90 pad the right and angles near 270 pad the left; for example, 95 sets the
        // right padding to notchScreenHeight. Other angles, including an unknown orientation, keep
        // the current padding.
        if (orientation > 80 && orientation < 100) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        } else if (orientation > 260 && orientation < 280) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        }
        // Clearing and re-adding only the title and the web view drops any other child of the root
        // on each refresh.
        rlRootView.removeAllViews();
        rlRootView.addView(rlTitle);
        rlRootView.addView(accountDeleteWebView);

    }

    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // LimitFastCallUtil throttles bursts of sensor readings so that not every reading
                // triggers a re-layout.
                if (LimitFastCallUtil.isFastCall()) {
                    return;
                }
                refreshView(orientation);
            }
        };
        // Only enabled when the device can report orientation; otherwise the padding set in
        // initView stays fixed.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (orientationEventListener == null) {
            return;
        }
        // Stops sensor callbacks once the dialog is gone.
        orientationEventListener.disable();
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_account_delete;
    }

    @Override
    public void initListener() {
        // mTvBack is found in initVariable, which must therefore run before this method.
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        rlRootView = findViewById(R.id.jh_rl_root);
        rlTitle = findViewById(R.id.rl_title);
        mTvBack = findViewById(R.id.jh_back);
    }

    @Override
    public void initView() {
        // 如果是竖屏, 则 padding top; 如果是左横屏, 则 padding left; 如果是右横屏, 则 padding right;
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            rlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else if (CommonUtils.isLeftLandscape(mContext)) {
            rlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else if (CommonUtils.isRightLandscape(mContext)) {
            rlRootView.setPadding(0, 0, notchScreenHeight, 0);
        }

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-1, -1);
        // The 41dp top margin keeps the web view below the title bar.
        layoutParam.topMargin = DensityUtil.dip2px(mContext, 41.0F);
        // The web view gets this dialog, and 0 is passed through as loadTypeDialog to its bridge.
        accountDeleteWebView = new AccountDeleteWebView(mContext, this, 0);
        accountDeleteWebView.addJsInterface();
        accountDeleteWebView.setLayoutParams(layoutParam);
        rlRootView.addView(accountDeleteWebView);
        // Loads whatever setUrl stored; AccountJsImpl calls setUrl before show().
        accountDeleteWebView.loadUrl(mUrl);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            dismiss();
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
