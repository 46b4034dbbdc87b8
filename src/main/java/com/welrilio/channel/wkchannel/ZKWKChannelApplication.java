package com.welrilio.channel.wkchannel;

import android.app.Application;

/**
 * WK 渠道的 Application，ChannelProxyApplication 的父类。TalroToGameSDK 没有 Application 级的入口，
 * 所以这里不另做初始化。
 */
public class ZKWKChannelApplication extends Application {
}
