/*
 * Checks what ChannelProxyApplication leaves behind when it starts as the Robolectric application.
 * It must store three non-empty device-id preferences and load a channel of the class that the
 * ZKFX_CHANNEL_CLASS meta-data names.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.zk.chameleon.channel.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The application start of the channel layer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChannelProxyApplication.class)
public class ChannelProxyApplicationTest {

    @After
    public void forget() throws Exception {
        ChannelTestSupport.forget();
    }

    @Test
    public void startStoresTheDeviceIdsAndLoadsTheChannelTheMetaDataNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"zkOaid", "zkAaid", "zkVaid"}) {
            // Passing the key as the message names the missing id if the assertion fails.
            assertFalse(key, PreferenceUtil.getString(app, key).isEmpty());
        }
        assertEquals(ChannelTestSupport.metaData().getString("ZKFX_CHANNEL_CLASS"),
                ChannelTestSupport.loadedChannel().getClass().getName());
    }
}
