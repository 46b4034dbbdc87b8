/*
 * First step of a forced update: shows the package size and, when confirm is tapped, asks for
 * permission to write to external storage. Once granted, it enqueues the APK download under the
 * app's package name, opens ForceUpdateProcessActivity with the same size text and closes itself.
 * If refused, a dialog offers to quit, which ends the process, or to authorize, whose handler is
 * empty.
 */
package com.velvonex.core.update;

import android.content.Intent;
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

public class ForceUpdateTipActivity extends BaseActivity {
    /**
     * Extra keys the starting intent must supply, read in initVariable, initView and onGranted.
     */
    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";
    public static final String PACKAGE_URL = "PACKAGE_URL";
    private TextView mPackageSize;
    private Button mConfirm;
    private String mPackageUrl;

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "jh_activity_force_update_tip");
    }

    @Override
    public void initVariable() {
        mConfirm = findViewById(ResourceUtils.getId(this, "jh_confirm"));
        mPackageSize = findViewById(ResourceUtils.getId(this, "jh_package_size"));
        mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
    }

    @Override
    public void initView() {
        mPackageSize.setText(getIntent().getExtras().getString(PACKAGE_SIZE));
    }

    @Override
    public void initListener() {
        // Only the confirm button is registered, so every onClick here comes from it.
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionListener() {
            @Override
            public void onGranted() {
                // The package name serves as both title and file name, so the APK is saved as
                // Downloads/<package>.apk.
                DownLoadManager.getInstance(mContext).startDownload(mContext, PackageInfo.getApkPackageName(mContext), mPackageUrl);

                Intent intent = new Intent();
                // Forwards the size text under the key that ForceUpdateProcessActivity reads.
                intent.putExtra(ForceUpdateTipActivity.PACKAGE_SIZE, getIntent().getExtras().getString(ForceUpdateTipActivity.PACKAGE_SIZE));
                intent.setClass(mContext, ForceUpdateProcessActivity.class);
                startActivity(intent);
                // Closed so that going back does not return to this prompt.
                finish();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                DialogUtils.getInstance()
                        .showTipsDialog(ForceUpdateTipActivity.this,
                                "授权提示",
                                "更新功能需要获取存储权限，请开启权限后重试",
                                "退出游戏",
                                "进行授权", new CommonDialog.OnClickListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        // Ends the whole process.
                                        System.exit(0);
                                    }

                                    // Empty, so choosing to authorize starts no new request from
                                    // here.
                                    @Override
                                    public void onPositiveClick() {

                                    }
                                });
            }
        });
    }
}
