/*
 * Shows the optional-update prompt with the package size and acts on the player's choice.
 * Confirming asks for storage permission and, once it is granted, starts a background download of
 * the package URL through DownLoadManager. "No notice" stores the SOFT_UPDATE_NOTIFY flag, which
 * UpdateAction.softUpdate reads to skip later prompts. Every path that closes the screen first
 * calls updateFinish on the listener held by UpdateAction. initVariable must run before
 * initListener and initView, because both use the views it binds.
 */
package com.velvonex.core.update;

import android.Manifest;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.core.base.BaseActivity;

import java.util.List;

public class SoftUpdateTipActivity extends BaseActivity {

    /**
     * Intent extra keys read here. UpdateAction.softUpdate fills them through these constants,
     * while forceUpdate writes the same strings as literals.
     */
    public static final String PACKAGE_URL = "PACKAGE_URL";
    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";

    private TextView mTvUpdateTips;
    private Button mConfirm;
    private Button mNextTime;
    private TextView mTvNoNotice;

    /**
     * Read once in initVariable and used later, in the permission-granted callback, as the
     * download source.
     */
    private String mPackageUrl;

    @Override
    public int getContentView() {
        // The layout is looked up by name at runtime through ResourceUtils, not through a
        // generated R constant.
        return ResourceUtils.getLayoutId(this, "jh_activity_soft_update_tip");
    }

    @Override
    public void initListener() {
        // The tips text also gets this listener, but onClick has no branch for its id, so tapping
        // it does nothing.
        mTvUpdateTips.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mNextTime.setOnClickListener(this);
        mTvNoNotice.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mTvUpdateTips = findViewById(ResourceUtils.getId(this, "tv_update_tips"));
        mConfirm = findViewById(ResourceUtils.getId(this, "btn_update"));
        mNextTime = findViewById(ResourceUtils.getId(this, "btn_next_time"));
        mTvNoNotice = findViewById(ResourceUtils.getId(this, "tv_no_notice"));
        // UpdateAction.softUpdate puts both extras before starting this screen, so getExtras is
        // expected to be non-null here.
        mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
    }

    @Override
    public void initView() {
        // The size string is shown as given. If the extra is absent, getString returns null and
        // the message reads "null".
        String size = getIntent().getExtras().getString(PACKAGE_SIZE);
        String msg = "检测到游戏有更新，本次包大小约" + size + "，\n是否开启后台更新？\n下载完成后下次进入游戏安装.";
        mTvUpdateTips.setText(msg);
        // The underline flag is ORed into the existing flags so that paint flags already set stay
        // in place.
        mTvNoNotice.getPaint().setFlags(mTvNoNotice.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by comparing the clicked view's id with each bound view's id.
        if (v.getId() == mConfirm.getId()) {
            //申请权限 开启更新功能
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onDenied(List<String> deniedList) {
                    // Both dialog buttons are empty, so after a denial the prompt stays open and
                    // the player can tap update again.
                    DialogUtils.getInstance().showTipsDialog(SoftUpdateTipActivity.this,
                            "授权提示",
                            "更新功能需要获取存储权限，请开启权限后重试",
                            "下次再说",
                            "进行授权",
                            new CommonDialog.OnClickListener() {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                }

                @Override
                public void onGranted() {
                    // The download is keyed by this app's package name and uses the URL passed in
                    // by UpdateAction.
                    DownLoadManager.getInstance(mContext).startDownload(
                            mContext,
                            PackageInfo.getApkPackageName(mContext),
                            mPackageUrl
                    );
                    // The caller is released to continue while the download runs, and the prompt
                    // closes.
                    UpdateAction.getInstance().getUpdateListener().updateFinish();
                    SoftUpdateTipActivity.this.finish();
                }
            });
        } else if (v.getId() == mTvNoNotice.getId()) {
            // Once stored, every later softUpdate returns at once without prompting. forceUpdate
            // never reads this flag.
            SharedPreferencesHelper.save(mContext, "SOFT_UPDATE_NOTIFY", true);
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            SoftUpdateTipActivity.this.finish();
        } else if (v.getId() == mNextTime.getId()) {
            // No flag is stored on this path, so the prompt appears again on the next checkUpdate.
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            SoftUpdateTipActivity.this.finish();
        }
    }
}
