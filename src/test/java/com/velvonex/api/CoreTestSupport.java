package com.velvonex.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velvonex.core.callback.InitListener;
import com.velvonex.project.application.ProjectApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the core tests: the application start (ProjectApplication's chain) on a fresh
 * process state, the game's activity, the stand-in server's test calls and waiting.
 */
public final class CoreTestSupport {

    /** Classes whose static singletons and caches outlive a test in the one test process. */
    private static final String[] STATE = {
            "com.velvonex.api.ChannelApi", "com.velvonex.core.parse.project.ProjectManager",
            "com.velvonex.core.parse.channel.ChannelManager", "com.velvonex.core.parse.init.InitManager",
            "com.velvonex.core.agreement.AgreementAction", "com.velvonex.core.update.UpdateAction",
            "com.velvonex.core.update.DownLoadManager", "com.velvonex.core.order.OrderAction",
            "com.velvonex.core.account.AccountAction", "com.velvonex.core.announcement.AnnouncementAction",
            "com.velvonex.core.heartbeat.GameTimeHeartbeatTask", "com.velvonex.core.role.UploadRoleAction",
            "com.velvonex.core.certification.UserOnAndOffLineAction", "com.velvonex.core.social.ShareAction",
            "com.velvonex.core.utils.SwitchXinChenUtil", "com.velvonex.core.utils.TemporaryLogUtil",
            "com.velvonex.base.plugin.PluginManager", "com.velvonex.base.db.DBManager", "com.velvonex.base.db.DBHelper",
            "com.velvonex.base.db.UserDao", "com.velvonex.base.db.OrderDao", "com.velvonex.base.db.AccountDao",
            "com.velvonex.base.db.EventDao", "com.velvonex.base.widget.dialog.DialogUtils",
            "com.velvonex.base.utils.ToastUtil", "com.velvonex.base.statistics.VelvonexStatisticsUtil",
            "com.velvonex.base.network.base.RequestContent", "com.velvonex.base.network.base.DelayRetryPolicy",
            "com.velvonex.base.utils.ChannelConfigUtil", "com.velvonex.base.webview.BoxJsInterfaceImpl",
            "com.zk.chameleon.channel.ZKChannelSdkInfo", "com.zk.chameleon.channel.ZKChannelInterface",
            "com.zk.chameleon.channel.utils.PreferenceUtil", "com.welrilio.channel.demosdk.DemoSdk"};

    /** The demo channel stands for the channel SDK below ZKChannelInterface in these tests. */
    static final String DEMO_CHANNEL = "com.welrilio.channel.demochannel.ZhangkunDemoChannelApi";

    private CoreTestSupport() {
    }

    /**
     * Forgets the state earlier tests left, then starts the application as ProjectApplication does
     * (environment, channel, project, plugins) and opens the game's activity.
     */
    /**
     * Stops the last session's timers and forgets what the SDK keeps in statics, and gives the
     * channel meta-data back, so that later tests (of any part) start as a fresh process would.
     */
    static void finish() throws Exception {
        reset();
        metaData().putString("ZKFX_CHANNEL_CLASS", sChannelClass);
    }

    private static android.os.Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private static String sChannelClass;

    private static void reset() throws Exception {
        // timers of the last test's session stop as a logout would stop them
        com.velvonex.core.order.OrderAction.getInstance().stopPolling();
        com.velvonex.core.heartbeat.GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        for (String name : STATE) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && f.getType() != String.class && !f.getType().isArray()) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == boolean.class) {
                    f.setAccessible(true);
                    f.set(null, false);
                }
            }
        }
        for (String name : new String[]{"com.zk.chameleon.channel.ZKChannelSdkInfo", "com.zk.chameleon.channel.ZKChannelInterface"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    static Activity start() throws Exception {
        reset();
        sChannelClass = metaData().getString("ZKFX_CHANNEL_CLASS");
        metaData().putString("ZKFX_CHANNEL_CLASS", DEMO_CHANNEL);
        ProjectApplication application = new ProjectApplication();
        application.attachBaseContext(RuntimeEnvironment.getApplication());
        application.onCreate();
        // the game's activity forwards its start to the SDK before it inits it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelApi.getInstance().onCreate(activity);
        ChannelApi.getInstance().onStart(activity);
        ChannelApi.getInstance().onResume(activity);
        return activity;
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Sets the platform operators' settings (api.platform.example/test/config). */
    static JSONObject config(String json) throws Exception {
        return test("config", json);
    }

    /** A test-only call of the stand-in platform (what its operators or a payment would do). */
    static JSONObject test(String pathAndQuery) throws Exception {
        return test(pathAndQuery, "{}");
    }

    private static JSONObject test(String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.platform.example/test/" + pathAndQuery).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** How many requests the stand-in server logged whose line holds every fragment. */
    public static int served(String... fragments) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get("target/stub-server.log"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        int n = 0;
        for (String line : lines) {
            boolean all = true;
            for (String f : fragments) all &= line.contains(f);
            if (all) n++;
        }
        return n;
    }

    /** The first view of this class in the dialog's window, or null. */
    static <T> T find(Dialog dialog, Class<T> type) {
        return find(dialog.getWindow().getDecorView(), type);
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text that the dialog's views show. */
    static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The JS bridge ("unionMessage") that a web view of the SDK hands its page. */
    static Object jsBridge(com.tencent.smtt.sdk.WebView webView) throws Exception {
        View inner = webView.getView();
        return shadowOf((android.webkit.WebView) inner).getJavascriptInterface("unionMessage");
    }

    static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    /** An init listener that records its outcome in the events. */
    static InitListener initListener(List<String> events) {
        return new InitListener() {
            @Override
            public void initSuccess() {
                events.add("initSuccess");
            }

            @Override
            public void initFail(int code, String message) {
                events.add("initFail:" + message);
            }
        };
    }
}
