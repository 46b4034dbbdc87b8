/*
 * Keeps login and account state in one named preferences store through static getter and setter
 * pairs built on the PrefsBase helpers. Each pair reads and writes the same key, so a value saved
 * by a setter comes back from the matching getter. Every getter passes a default, false for flags
 * and an empty string for text, for when the key has not been written. No instance is needed and
 * no state is held in memory here.
 */
package com.talroto.sdk.msdk.model.login;

import app.util.PrefsBase;

import android.content.Context;

public class LoginDataConfig extends PrefsBase {
	/**
	 * Every accessor passes this store name, so changing it makes values saved under the old name
	 * unreachable through this class.
	 */
	private static final String JSP_FILE_NAME = "simgame_prefs";

	private static final String KEY_USER_IS_LOGIN = "user_islogin";// 是否已经登录
	private static final String KEY_ACCOUNT_NAME = "user_accountname";// 登录账号
	private static final String KEY_ACCOUNT_PWD = "user_accountpwd";// 登录密码
	private static final String KEY_LOGIN_UTYPE = "login_utype";// 登录类型
	private static final String KEY_LOGIN_USERNAME = "login_username";// 登录用户名
	private static final String KEY_LOGIN_USERID = "login_userid";// 登录的userid
	/**
	 * The user info is kept as a single string in whatever form the caller supplies; nothing here
	 * parses it.
	 */
	private static final String KEY_LOGIN_UINFO = "login_uinfo";// 登录返回的用户信息
	private static final String KEY_LOGIN_TOKEN = "login_token";// 登录的token
	private static final String KEY_IS_IMGSAVE = "save_img";// 是否保存图片

	/**
	 * Passes false as the default, so image saving counts as off until setIsImgSave stores true.
	 */
	public static boolean getIsImgSave(Context ctx) {
		return getBooleanData(JSP_FILE_NAME, ctx, KEY_IS_IMGSAVE, false);
	}

	public static void setIsImgSave(Context ctx, Boolean value) {
		putBooleanData(JSP_FILE_NAME, ctx, KEY_IS_IMGSAVE, value);
	}

	/**
	 * Passes false as the default, so a fresh install reads as logged out.
	 */
	public static boolean getIsLogin(Context ctx) {
		return getBooleanData(JSP_FILE_NAME, ctx, KEY_USER_IS_LOGIN, false);
	}

	public static void setIsLogin(Context ctx, boolean value) {
		putBooleanData(JSP_FILE_NAME, ctx, KEY_USER_IS_LOGIN, value);
	}

	public static void setAccountUname(Context ctx, String uname) {
		putStringData(JSP_FILE_NAME, ctx, KEY_ACCOUNT_NAME, uname);
	}

	/**
	 * The default is an empty string rather than null, so callers test for emptiness to detect an
	 * unset account.
	 */
	public static String getAccountUname(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_ACCOUNT_NAME, "");
	}

	/**
	 * Despite the parameter name, the argument is stored under the password key and read back by
	 * getAccountPwd.
	 */
	public static void setAccountPwd(Context ctx, String uname) {
		putStringData(JSP_FILE_NAME, ctx, KEY_ACCOUNT_PWD, uname);
	}

	public static String getAccountPwd(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_ACCOUNT_PWD, "");
	}

	public static void setLoginUtype(Context ctx, String utype) {
		putStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_UTYPE, utype);
	}

	public static String getLoginUtype(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_UTYPE, "");
	}

	public static void setLoginUname(Context ctx, String uname) {
		putStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_USERNAME, uname);
	}

	public static String getLoginUname(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_USERNAME, "");
	}

	public static void setLoginUid(Context ctx, String uid) {
		putStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_USERID, uid);
	}

	public static String getLoginUid(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_USERID, "");
	}

	public static void setLoginUinfo(Context ctx, String uinfo) {
		putStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_UINFO, uinfo);
	}

	public static String getLoginUinfo(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_UINFO, "");
	}

	/**
	 * Despite the parameter name, the argument is stored under the token key and read back by
	 * getLoginToken.
	 */
	public static void setLoginToken(Context ctx, String uinfo) {
		putStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_TOKEN, uinfo);
	}

	public static String getLoginToken(Context ctx) {
		return getStringData(JSP_FILE_NAME, ctx, KEY_LOGIN_TOKEN, "");
	}
}
