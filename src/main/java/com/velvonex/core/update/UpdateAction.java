/*
 * Decides which update flow to start from the UpdateApkInfo cached in SharedPreferences: none, an
 * optional prompt, or a forced flow. checkUpdate must be called first, because it stores the
 * context and listener used by the private flows and later returned to the update screens through
 * getters. When a download already exists, the choice of screen depends on
 * DownLoadManager.checkStatus. The class is a lazily created singleton, so one listener is shared
 * by every screen.
 */
package com.velvonex.core.update;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UpdateAction {
    private Context mContext;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpdateAction action;
    private UpdateListener mUpdateListener;
    private ConfigInfo.UpdateApkInfo mUpdateApkInfo;

    public Context getContext() {
        return mContext;
    }

    public ConfigInfo.UpdateApkInfo getUpdateApkInfo() {
        return mUpdateApkInfo;
    }

    /**
     * Stays null until checkUpdate has run. SoftUpdateTipActivity calls updateFinish on this
     * value.
     */
    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public static UpdateAction getInstance() {
        if (action == null) {
            action = new UpdateAction();
        }
        return action;
    }

    public void checkUpdate(Context context, UpdateListener updateListener) {
        mContext = context;
        mUpdateListener = updateListener;
        mUpdateApkInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.UpdateApkInfo.class);
        // If nothing is cached, or the cached info has no update, the listener finishes at once
        // and no screen is shown.
        if (mUpdateApkInfo == null || !mUpdateApkInfo.isUpdate()) {
            mUpdateListener.updateFinish();
            return;
        }

        // A forced update takes precedence, so the soft-update "no notice" flag cannot suppress
        // it.
        if (mUpdateApkInfo.isForceUpdate()) {
            forceUpdate(mUpdateApkInfo);
        } else {
            softUpdate(mUpdateApkInfo);
        }
    }

    private void softUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        // This flag is written by the "no notice" choice in SoftUpdateTipActivity.
        if (SharedPreferencesHelper.getBoolean(mContext, "SOFT_UPDATE_NOTIFY")) {
            mUpdateListener.updateFinish();
            return;
        }
        Intent intent = new Intent();
        // Any status other than 1 or 2 falls through to the update prompt.
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        // 1: download finished, 2: download in progress
        if (status == 1) {
            intent.setClass(mContext, InstallTipActivity.class);
            // updateFinish is not called on this path. It is left to the screen started here.
            mContext.startActivity(intent);
        } else if (status == 2) {
            mUpdateListener.updateFinish();
        } else {
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_URL, updateApkInfo.getPackageUrl());
            intent.putExtra(SoftUpdateTipActivity.PACKAGE_SIZE, updateApkInfo.getPackageSize());
            intent.setClass(mContext, SoftUpdateTipActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * updateFinish is never called here, so the caller is released only by the screen that gets
     * started.
     */
    private void forceUpdate(ConfigInfo.UpdateApkInfo updateApkInfo) {
        Intent intent = new Intent();
        int status = DownLoadManager.getInstance(mContext).checkStatus(mContext);
        // 1: download finished, 2: download in progress
        if (status == 1) {
            intent.setClass(mContext, InstallTipActivity.class);
        } else if (status == 2) {
            // These literal keys equal the values of SoftUpdateTipActivity's constants, but the
            // constants themselves are not used.
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateProcessActivity.class);
        } else {
            intent.putExtra("PACKAGE_URL", updateApkInfo.getPackageUrl());
            intent.putExtra("PACKAGE_SIZE", updateApkInfo.getPackageSize());
            intent.setClass(mContext, ForceUpdateTipActivity.class);
        }
        mContext.startActivity(intent);
    }
}
