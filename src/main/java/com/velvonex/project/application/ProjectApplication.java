/*
 * After the parent ChannelProxyApplication setup, initialises the environment in every process.
 * Only in the process whose name equals the package name does it then run the channel, project and
 * plugin initialisation through InitManager, in that order.
 */
package com.velvonex.project.application;

import android.content.Context;

import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ProcessUtil;
import com.velvonex.core.parse.init.InitManager;
import com.zk.chameleon.channel.ChannelProxyApplication;

public class ProjectApplication extends ChannelProxyApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EnvironmentUtil.initEnvironment(this);
        //获取当前APP的包名字
        String apkPackageName = PackageInfo.getApkPackageName(this);
        //获取当前的进程的名字
        String curProcessName = ProcessUtil.getCurrentProcessName(this);
        // Other processes return here, so the three InitManager steps run only in the main
        // process, while the environment setup above runs in all of them.
        if (!apkPackageName.equals(curProcessName)) {//非主进程
            return;
        }
        Log.d("middleware sdk application init");
        /*
        分别进行渠道SDK初始化，业务SDK初始化和插件初始化。
         */
        InitManager.getInstance().initChannel(this);
        InitManager.getInstance().initProject(this);
        InitManager.getInstance().initPluginInit(this);
    }
}
