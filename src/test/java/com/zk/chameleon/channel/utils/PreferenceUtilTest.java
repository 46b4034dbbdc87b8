package com.zk.chameleon.channel.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void storesValuesInTheAppsUserPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putString(context, "oaid", "device-1");
        assertEquals("device-1", context.getSharedPreferences(PreferenceUtil.USER, Context.MODE_PRIVATE).getString("oaid", null));
        assertEquals("shjjh", context.getString(com.velvonex.sdk.mkt.R.string.app_name));
    }
}
