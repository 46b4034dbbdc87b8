/*
 * Builds a startup settings bean from a Properties object, parsing debug, splash, platform-exit
 * and test-environment flags as integers with fallback defaults. The testEnv flag both sets
 * testenv, showing a warning toast when on, and switches ApiConfig.enableAltServer. A null
 * Properties yields a bean with field defaults and an error toast.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;

import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

import net.garrobex.ApiConfig;

import java.util.Properties;

/**
 * <pre>
 * 入参
 * </pre>
 */
public class InitParams {
	/**
	 * Field defaults are 0/false and remain when inflactBean gets a null Properties; these differ
	 * from the parse defaults of 1 for isSplashShow and usePlatformExit.
	 */
	public int debug = 0;
	public int isSplashShow = 0; // 启动页是否展示
	public int usePlatformExit = 0; // 是否使用平台退出
	public boolean testenv = false; // 是否使用测试环境

	public int getDebug() {
		return debug;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public int getIsSplashShow() {return isSplashShow;}

	public void setIsSplashShow(int isSplashShow) {this.isSplashShow = isSplashShow;}

	public int getUsePlatformExit() { return usePlatformExit; }

	public void setUsePlatformExit(int usePlatformExit) { this.usePlatformExit = usePlatformExit; }

	public boolean isTestenv() {
		return testenv;
	}

	/**
	 * The warning toast appears only when switching on; turning it off is silent.
	 */
	public void setTestenv(Context context, boolean testenv) {
		if (testenv) {
			ToastUtils.showToast(context, "当前是测试环境，请勿正式上线");
		}

		this.testenv = testenv;
	}

	public static InitParams inflactBean(Context mContext, Properties prop){
		InitParams params = new InitParams();
		if(prop!=null){
			// Each property falls back to a default string before parsing: debug 0, isSplashShow
			// 1, usePlatformExit 1, testEnv 0. A present but non-numeric value such as "true" or
			// "" makes Integer.parseInt throw NumberFormatException out of this method.
			params.setDebug(Integer.parseInt(prop.getProperty("debug")==null?"0":prop.getProperty("debug")));
			params.setIsSplashShow(Integer.parseInt(prop.getProperty("isSplashShow")==null?"1":prop.getProperty("isSplashShow")));
			params.setUsePlatformExit(Integer.parseInt(prop.getProperty("usePlatformExit")==null?"1":prop.getProperty("usePlatformExit")));
			// Only exactly 1 enables the test environment; "2" gives false. Example: testEnv=1
			// sets testenv true and shows the warning toast.
			params.setTestenv(mContext, Integer.parseInt(prop.getProperty("testEnv")==null?"0":prop.getProperty("testEnv")) == 1);

			// testEnv is parsed again with the same rule, so ApiConfig.enableAltServer always
			// receives the same flag as testenv.
			ApiConfig.enableAltServer(
					Integer.parseInt(prop.getProperty("testEnv")==null?"0":prop.getProperty("testEnv")) == 1
			);
		} else {
			LogUtil.e("prop配置文件为null,请联系技术进行检查.............");
			ToastUtils.showToast(mContext, "配置文件解析失败，请联系技术进行检查~");
		}

		return params;
	}
}
