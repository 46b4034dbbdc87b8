/*
 * Application subclass that prepares the device-identifier library while the base context is
 * attached. On creation it starts that SDK, saves the OAID, VAID and AAID it reports into
 * preferences under the keys zkOaid, zkVaid and zkAaid, and then asks ZKChannelInterface to load
 * the channel implementation.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.zk.chameleon.channel.utils.PreferenceUtil;
import com.welrilio.channel.wkchannel.ZKWKChannelApplication;

public class ChannelProxyApplication extends ZKWKChannelApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Exceptions from this initialization are caught and printed, so a failure here does not
        // stop the app from starting.
        try {
            // 1. 首先在 Application attachBaseContext() 中添加如下初始化代码：
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                String oaid = idSupplier.getOAID();
                String vaid = idSupplier.getVAID();
                String aaid = idSupplier.getAAID();
                PreferenceUtil.putString(ChannelProxyApplication.this, "zkOaid", oaid);
                PreferenceUtil.putString(ChannelProxyApplication.this, "zkAaid", aaid);
                PreferenceUtil.putString(ChannelProxyApplication.this, "zkVaid", vaid);
            }
        });
        // Nothing here waits for the OnSupport callback, so this call is not ordered after the
        // identifiers are written.
        ZKChannelInterface.loadChannelImp(this);
    }
}
