package com.galrevex.shjjh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the game shell's tests: a fresh process state, the process exit, the stand-in server.
 * Waiting and reading the server's log are CoreTestSupport's.
 */
final class ShellTestSupport {

    /** Classes whose singletons and flags outlive a test in the one test process. */
    private static final String[] STATE = {
            "com.velvonex.api.ChannelApi", "com.velvonex.core.parse.project.ProjectManager",
            "com.velvonex.core.parse.channel.ChannelManager", "com.velvonex.core.parse.init.InitManager",
            "com.velvonex.core.agreement.AgreementAction", "com.velvonex.core.update.UpdateAction",
            "com.velvonex.core.order.OrderAction", "com.velvonex.core.account.AccountAction",
            "com.velvonex.core.announcement.AnnouncementAction", "com.velvonex.core.heartbeat.GameTimeHeartbeatTask",
            "com.velvonex.core.role.UploadRoleAction", "com.velvonex.core.certification.UserOnAndOffLineAction",
            "com.velvonex.core.social.ShareAction", "com.velvonex.core.utils.SwitchXinChenUtil",
            "com.velvonex.core.utils.TemporaryLogUtil", "com.velvonex.base.plugin.PluginManager",
            "com.velvonex.base.db.DBManager", "com.velvonex.base.db.DBHelper", "com.velvonex.base.db.UserDao",
            "com.velvonex.base.db.OrderDao", "com.velvonex.base.db.AccountDao", "com.velvonex.base.db.EventDao",
            "com.velvonex.base.widget.dialog.DialogUtils", "com.velvonex.base.utils.ToastUtil",
            "com.velvonex.base.statistics.VelvonexStatisticsUtil", "com.velvonex.base.network.base.RequestContent",
            "com.velvonex.base.utils.ChannelConfigUtil", "com.zk.chameleon.channel.ZKChannelSdkInfo",
            "com.zk.chameleon.channel.ZKChannelInterface", "com.zk.chameleon.channel.utils.PreferenceUtil",
            "com.talroto.sdk.msdk.TalroToGameSDK", "org.egret.egretnativeandroid.EgretNativeAndroid",
            "app.floatwindow.ui.FloatBall"};

    private ShellTestSupport() {
    }

    /**
     * Forgets what earlier tests left in static state, then runs the application's start again on it,
     * as a new process would.
     */
    static void freshProcess() throws Exception {
        for (String name : STATE) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType().isArray()) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) {
                    f.set(null, false);
                } else if (!f.getType().isPrimitive()) {
                    f.set(null, null);
                }
            }
        }
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs the action and gives the status it ends the process with (the process goes on), or -1. */
    @SuppressWarnings("removal")
    static int exitStatus(Runnable action) {
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exited) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** A test's own call to the stand-in server ("host/path", form body). */
    static String server(String hostAndPath, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + hostAndPath).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
