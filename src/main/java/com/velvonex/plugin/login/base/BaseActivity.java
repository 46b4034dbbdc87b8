/*
 * Base for the login screens. onCreate sets the layout from getContentView, then calls
 * initVariable, initView and initListener in that order, so subclasses find their views before
 * filling them and attach listeners last. It also supplies the loading dialog, toasts, a
 * one-listener permission helper, launching other screens from the game context, and resources
 * that ignore system font scaling.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.widget.IDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends Activity implements IDialog, View.OnClickListener {

    public static final String ACTION_PARAMS = "action_params";

    private static final int REQUEST_PERMISSION_CODE = 1000;

    protected AccountAction action;
    private PermissionListener mPermissionListener;
    /**
     * This is reset to false in every onCreate, which makes finish suppress the exit animation;
     * setHasAnimation(true) keeps the default transition.
     */
    private boolean hasAnimation;

    @Override
    public void finish() {
        super.finish();
        if (!hasAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    public abstract int getContentView();

    @Override
    public Resources getResources() {
        // 重置为默认配置，忽略系统字体缩放。
        Resources res = super.getResources();
        // For example, a fontScale of 1.3 fails this check, and the whole configuration, not only
        // the scale, is replaced by defaults before res is returned.
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    public abstract void initListener();

    public abstract void initVariable();

    public abstract void initView();

    /**
     * Left empty so the back key does not close the screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放变化时重新重置为默认配置。
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasAnimation = false;
        action = AccountAction.getInstance();

        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // An empty result array means the request was interrupted, so every requested
                // permission is reported as denied.
                if (grantResults.length > 0) {
                    List<String> deniedList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        // Collects only the permissions whose result is not granted; onGranted
                        // runs only when none are collected.
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedList.add(permission);
                        }
                    }
                    if (deniedList.isEmpty()) {
                        mPermissionListener.onGranted();
                    } else {

                        mPermissionListener.onDenied(deniedList);
                    }
                } else {
                    mPermissionListener.onDenied(new ArrayList<>(Arrays.asList(permissions)));
                }
                break;
            default:
        }
    }

    /**
     * Only one listener is kept, so a second request made before the first is answered replaces
     * it. Permissions already held are left out, and if all are held, onGranted runs at once
     * without a system dialog.
     */
    public void requestPermissions(String[] permissions, PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {

            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE
            );
        } else {
            mPermissionListener.onGranted();
        }
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(this);
    }

    protected void showToast(final String message) {
        // Posting to the UI thread lets network callbacks call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(BaseActivity.this).showShortToast(message);
            }
        });
    }

    public void startActivity(boolean finishSelf, Bundle bundle, Class clazz) {
        try {
            // Launches from the game context held by AccountAction rather than from this activity;
            // the Bundle travels nested under ACTION_PARAMS.
            Context context = AccountAction.getInstance().getGameContext();

            Intent intent = new Intent();
            intent.setClass(context, clazz);
            intent.putExtra(ACTION_PARAMS, bundle);
            context.startActivity(intent);
            if (finishSelf) {
                finish();
            }
        } catch (Exception e) {
            // Any failure is only printed. Because finish follows the launch inside the try, a
            // failed launch leaves this screen open.
            e.printStackTrace();
        }
    }
}
