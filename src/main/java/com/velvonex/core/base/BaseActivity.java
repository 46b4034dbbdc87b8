/*
 * Gives subclass screens a fixed start-up order: the layout from getContentView is set, then
 * initVariable, initView and initListener run, in that order. mContext is assigned before those
 * hooks, so subclasses can use it inside them. Alongside this, the class keeps text at the default
 * font scale through getResources and suppresses the exit animation. It also records click events
 * from a view's String tag and wraps runtime permission requests so a single PermissionListener
 * receives the outcome.
 */
package com.velvonex.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.statistics.VelvonexStatisticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener{

    /**
     * Request code that onRequestPermissionsResult matches; results carrying any other code are
     * passed to super and otherwise ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 1000;
    /**
     * Listener from the most recent requestPermissions call; a second call before the first result
     * arrives replaces it.
     */
    private PermissionListener mPermissionListener;

    private boolean hasAnimation;

    protected Context mContext;

    public abstract int getContentView();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();

    /**
     * No super call, so the system back key does nothing on these screens.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the init hooks run so subclasses can read it there.
        mContext = this;
        hasAnimation = false;
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Calls getResources only for its side effect of putting the font scale back to default
        // before super handles the change.
        if (config.fontScale != 1) { //非默认值
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // A user font size other than 1 is replaced by a default Configuration, so text in every
        // screen built on this class ignores the system font-size setting.
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void finish() {

        super.finish();

        // 禁用界面切换动画
        if (!hasAnimation) {
            // Passing 0 for both enter and exit animations suppresses the close transition; it
            // must follow super.finish to apply to this activity's exit.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are expected to carry a String tag as their event id; views with no tag are not
        // recorded.
        String id = (String) v.getTag();
        if (id != null) {
            VelvonexStatisticsUtil.getInstance().saveEvent(this, id);
        }
    }

    /**
     * 提供给子类统一调用 (动态授权) <br>
     */
    public void requestPermissions(String[] permission, PermissionListener permissionListener) {

        // 获取回调对象
        mPermissionListener = permissionListener;

        // Only permissions not yet granted are kept; for example, with CAMERA granted and
        // RECORD_AUDIO not, only RECORD_AUDIO is requested.
        List<String> permissionList = new ArrayList<>();
        for (String s : permission) {
            if (ContextCompat.checkSelfPermission(BaseActivity.this, s) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(s);
            }
        }

        // 授权区分,返回结果
        if (!permissionList.isEmpty()) {// 非空,申请授权
            ActivityCompat.requestPermissions(BaseActivity.this, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE);
        } else {// 已经授权成功
            // When everything is already granted, the listener is called at once, before
            // requestPermissions returns, and no system dialog appears.
            mPermissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0) {

                // 未授权的权限
                List<String> deniedPermissions = new ArrayList<>();

                // 遍历数组并添加
                for (int i = 0; i < grantResults.length; i++) {
                    // grantResults and permissions share indices, so each denied result maps to
                    // its permission name.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }

                // 判断是否全部授权
                if (deniedPermissions.isEmpty()) {
                    mPermissionListener.onGranted();
                } else {
                    mPermissionListener.onDenied(deniedPermissions);
                }

            } else {
                // An empty result array, as when the request is interrupted, is reported as every
                // requested permission being denied.
                mPermissionListener.onDenied(new ArrayList<>(Arrays.asList(permissions)));
            }
        }
    }
}
