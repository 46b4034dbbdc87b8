/*
 * Asks whether to install the downloaded update; the download-complete receiver is what opens it.
 * Cancel quits through exitGame. Confirm requests permission to write to external storage and,
 * once granted, lets DownLoadManager.installApk launch the system installer for the APK whose id
 * is saved under "UPDATE_DOWNLOAD_ID". On refusal, a dialog offers to quit or to authorize, and
 * authorizing does nothing.
 */
package com.velvonex.core.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.base.BaseActivity;

import java.util.List;

public class InstallTipActivity extends BaseActivity {
    private TextView mInstallTip;
    private Button mCancel;
    private Button mConfirm;

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "jh_activity_install_tip");
    }

    @Override
    public void initVariable() {
        mInstallTip = findViewById(ResourceUtils.getId(this, "jh_install_tip"));
        mCancel = findViewById(ResourceUtils.getId(this, "jh_cancel"));
        mConfirm = findViewById(ResourceUtils.getId(this, "jh_confirm"));
    }

    @Override
    public void initView() {
        // The %s is filled with the app name from PackageInfo.
        mInstallTip.setText(String.format("%s下载已完成，是否安装?", PackageInfo.getApkName(this)));
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The two buttons are told apart by view id; a click on any other view does nothing here.
        if (id == mCancel.getId()) {
            exitGame();
        } else if (id == mConfirm.getId()) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionListener() {
                @Override
                public void onGranted() {
                   // Does nothing if the stored download has no local file URI, since installApk
                   // then returns early.
                   DownLoadManager.getInstance(InstallTipActivity.this).installApk(InstallTipActivity.this);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    DialogUtils.getInstance()
                            .showTipsDialog(InstallTipActivity.this,
                                    "授权提示",
                                    "更新功能需要获取存储权限，请开启权限后重试",
                                    "退出游戏",
                                    "进行授权", new CommonDialog.OnClickListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            // Ends the whole process.
                                            System.exit(0);
                                        }

                                        // Empty, so choosing to authorize starts no new request
                                        // from here.
                                        @Override
                                        public void onPositiveClick() {

                                        }
                                    });
                }
            });
        }
    }

    /**
     * 直接退出游戏
     */
    private void exitGame() {
        // UpdateAction's stored context must be an Activity, or this cast throws
        // ClassCastException; it is finished before the process exits.
        Activity activity = (Activity) UpdateAction.getInstance().getContext();
        activity.finish();
        System.exit(0);
    }
}
