package com.velvonex.base.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Application start: environment set-up, then the plugin loader and its statistics switch. */
@RunWith(RobolectricTestRunner.class)
// the base layer alone, without the game's application start (YYApplication) running beside it
@Config(application = Application.class)
public class PluginManagerTest {

    @Test
    public void startSetsUpEnvironmentAndReadsStatisticsSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.test("config", "{\"sdk\":{\"enable\":0,\"id\":\"yyb-7\"}}");
        try {
            EnvironmentUtil.initEnvironment(app);
            // the manifest's application (YYApplication) already ran the start in an earlier test
            java.lang.reflect.Field started = PluginManager.class.getDeclaredField("pluginManager");
            started.setAccessible(true);
            started.set(null, null);
            PluginManager manager = PluginManager.init(app);
            for (int i = 0; i < 1500 && SharedPreferencesHelper.getObject(app, ConfigInfo.SDKStatisticsInfo.class).getYybId().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("yyb-7", SharedPreferencesHelper.getObject(app, ConfigInfo.SDKStatisticsInfo.class).getYybId());
            assertFalse(manager.whetherUseSdkReport());
            // this device has no OAID service, so nothing is cached and the next start asks again
            assertEquals("", SharedPreferencesHelper.getString(app, "android_oaid"));
        } finally {
            StandIn.test("config", "{\"sdk\":{\"enable\":1,\"id\":\"\"}}");
        }
    }
}
