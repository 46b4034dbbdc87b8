/*
 * Static helpers for an Android SDK: reading manifest metadata and version info, screen size,
 * device strings, network state, clipboard copy, installing an APK file and launching another app,
 * plus a hashed device identifier and a conditional button background. The methods keep no state
 * of their own. isSpace is the shared blank check, and getLaunchAppIntent decides both whether a
 * package counts as installed and what launchApp starts. getWpixels and getHpixels both parse the
 * "width*height" string that getDisplayScreenResolution builds.
 */
package com.talroto.sdk.msdk.utils.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import app.user.info.UserInfoBean;
import app.util.AccountStore;
import app.config.AppConfig;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/**
	 * @Description:判断设备是否安装应用
	 */
	public static boolean isInstallApp(Context context, String packageName) {
		// A package counts as installed only if PackageManager returns a launch intent for it, so
		// an installed package with no launcher activity reports false.
		return !isSpace(packageName) && getLaunchAppIntent(context, packageName) != null;
    }
	  /**
    * 判断字符串是否为null或全为空格.
    *
    * @param s 待校验字符串
    * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
    */
   private static boolean isSpace(final String s) {
       // An empty string never enters the loop and returns true, the same as null or all
       // whitespace.
       if (s == null) return true;
       for (int i = 0, len = s.length(); i < len; ++i) {
           if (!Character.isWhitespace(s.charAt(i))) {
               return false;
           }
       }
       return true;
   }
	
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			// Build.VERSION.SDK holds the API level as text; if parsing fails the result stays 0.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return sdkVersion;
	}

	public static boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits with a leading 1: "10000000000" matches, while "1000000000"
		// (10 digits) or a number starting with 2 does not.
		Pattern p = Pattern
				.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isNewUser(Context cxt) {
		String mAccount = LoginDataConfig.getAccountUname(cxt);
		AccountStore mAccountStore = new AccountStore(cxt);
		List<UserInfoBean> userList = mAccountStore.loadAccounts(cxt);

		// Any non-null stored account list, even an empty one, returns false here before the
		// stored user name is looked at.
		if (userList != null) {
			return false;
		}

		return (mAccount.equals("") || mAccount == "") && (userList == null || userList.size() <= 0);
	}

	public static int getApplicationIntInfo(Context context, String key) {
		int info = 0;
		try {
			// Any failure, including a missing meta-data bundle, falls through with 0;
			// Bundle.getInt also gives 0 for an absent key, so callers cannot tell "absent" from a
			// real 0.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getInt(key);
		} catch (Exception e) {

		}
		if (info == 0) {
			info = 0;
		}
		return info;
	}

	public static String getApplicationInfo(Context context, String key) {
		String info = "";
		try {
			// Bundle.getString gives null for an absent key, which the check below turns into "",
			// so callers never receive null.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(key);
		} catch (Exception e) {

		}
		if (info == null) {
			info = "";
		}
		return info;
	}
	public static String getOSversion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}
	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机宽高.
	 * @param context
	 * @return 屏幕宽高字符串
	 */
	private static String getDisplayScreenResolution(Context context) {
		int i = 0;
		int j = 0;
		try {
			// Builds "width*height", e.g. 1080 wide and 1920 high gives "1080*1920"; on an
			// exception the fallback keeps width 0 and the height read so far.
			i = context.getResources().getDisplayMetrics().heightPixels;
			j = context.getResources().getDisplayMetrics().widthPixels;
			return j + "*" + i;
		} catch (Exception localException) {
		}
		return 0 + "*" + i;
	}
	
	/**
	 * 获取手机宽.
	 * @param context
	 * @return
	 */
	public static int getWpixels(Context context){
		String display=getDisplayScreenResolution(context);
		// Takes the text before '*': "1080*1920" gives "1080", parsed to 1080.
		Integer wpix =Integer.valueOf(display.substring(0, display.indexOf("*")));
		return wpix;
	}
	/**
	 * 获取手机高.
	 * @param context
	 * @return
	 */
	public static int getHpixels(Context context){
		String display=getDisplayScreenResolution(context);
		// Takes the text after '*': "1080*1920" gives 1920.
		Integer hpix = Integer.valueOf(display.substring(display.indexOf("*")+1));
		return hpix;
	}
	/**
	 * 获取本地的版本名称.
	 *
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		String pkName;
		// This default is returned only when the package lookup throws.
		String versionName = "1.0.0.0";
		try {
			pkName = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取应用程序版本号.
	 * @param context 上下文
	 * @return 应用版本号
	 */
	public static int getVersionCode(Context context) {
		String pkName;
		int versionCode = 0;
		try {
			pkName = context.getPackageName();
			versionCode = context.getPackageManager().getPackageInfo(
					pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	  * Get the file by path.
	  *
	  * @param filePath The path of file.
	  * @return the file
	  */
	 public static File getFileByPath(final String filePath) {
	     // A blank path yields null, which isFileExists and getInstallAppIntent both treat as "no
	     // file".
	     return isSpace(filePath) ? null : new File(filePath);
	 }
	 /**
	  * Return whether the file exists.
	  *
	  * @param file The file.
	  * @return {@code true}: yes<br>{@code false}: no
	  */
	 public static boolean isFileExists(final File file) {
	     return file != null && file.exists();
	 }
	 /**
	  * Return the extension of file.
	  *
	  * @param file The file.
	  * @return the extension of file
	  */
	 public static String getFileExtension(final File file) {
	     if (file == null) return null;
	     return getFileExtension(file.getPath());
	 }
	 /**
	  * Return the extension of file.
	  *
	  * @param filePath The path of file.
	  * @return the extension of file
	  */
	 public static String getFileExtension(final String filePath) {
	     // A blank path is returned unchanged, so null stays null and "  " stays "  ".
	     if (isSpace(filePath)) return filePath;
	     int lastPoi = filePath.lastIndexOf('.');
	     int lastSep = filePath.lastIndexOf(File.separator);
	     // The dot must come after the last separator: "/x/app.apk" gives "apk", while "/a.b/c"
	     // and "/x/app" give "".
	     if (lastPoi == -1 || lastSep >= lastPoi) return "";
	     return filePath.substring(lastPoi + 1);
	 }
	 /**
	  * Install the app.
	  *
	  * @param context The context.
	  * @param filePath The path of file.
	  */
	 public static void installApp(final Context context, final String filePath) {
	     installApp(context, getFileByPath(filePath));
	 }
	 /**
	  * Install the app.
	  *
	  * @param context The context.
	  * @param file    The file.
	  */
	 public static void installApp(final Context context, final File file) {
	     // A missing file is ignored silently; no intent is started and nothing is reported back.
	     if (!isFileExists(file)) return;
	     context.startActivity(getInstallAppIntent(file));
	 }
	 /**
	  * Return the install app intent.
	  *
	  * @param file The file.
	  */
	 public static Intent getInstallAppIntent(final File file) {
	     if (file == null) return null;
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	     String type;
	     // Below API 23 the APK MIME type is fixed; from API 23 on it is looked up from the file
	     // extension, e.g. "apk".
	     if (Build.VERSION.SDK_INT < 23) {
	         type = "application/vnd.android.package-archive";
	     } else {
	         String extension = getFileExtension(file);
	         MimeTypeMap mime = MimeTypeMap.getSingleton();
	         type = mime.getMimeTypeFromExtension(extension);
	     }
	     intent.setDataAndType(Uri.fromFile(file), type);
	     // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context such as
	     // the application context.
	     return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 }
	 /**
	 * 复制到剪贴板
	 *
	 * @param context     上下文
	 * @param content     待复制内容
	 * @param toastString Toast消息
	 *
	 * @return 是否复制成功
	 */
	@SuppressWarnings("deprecation")
	public static boolean copyString2System(Context context, String content, String toastString) {
		boolean sysSupported = false;
		// Null or empty content returns false without touching the clipboard.
		if (content != null && !"".equals(content)) {
			try {
				// The newer API copies trimmed content under the label "code"; the legacy path
				// copies the text untrimmed.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager clip = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("code", content.trim()));
				} else {
					android.text.ClipboardManager clipboard;
					clipboard = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				}
				// The toast shows only after a successful copy; any exception skips it and leaves
				// the result false.
				ToastUtils.showToast(context, toastString);
				sysSupported = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sysSupported;
	}
	
	 /**
     * Return the intent to launch app.
     *
     * @param context     The context.
     * @param packageName The name of the package.
     * @return the intent to launch app
     */
    public static Intent getLaunchAppIntent(Context context, String packageName) {
        // Returns null when the package is not installed or has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
    
    public static void launchApp(Context context,String packageName) {
    	if (isSpace(packageName)) return;
    	Intent launchIntent = getLaunchAppIntent(context, packageName);
    	// A null intent means there is nothing to launch, so the call returns quietly.
    	if (launchIntent == null) return;
    	context.startActivity(launchIntent);
    }
    /**
     * 获取App设备标识符
     *
     * @param context 上下文
     *
     * @return App设备标识符
     */
    public static String getAppDeviceId(Context context) {
        // The app ID is joined with the SDKUtils device value, MD5-hashed and lowercased, so the
        // same app and device always give the same string.
        String appId = SDKDataConfig.getAppID(context);
        SDKUtils sdkUtils = new SDKUtils(context);
        appId += sdkUtils.getDev();
        return SDKUtils.Md5(appId).toLowerCase();
    }
    /**
     * 获取网络类型
     *
     * @param context 上下文
     *
     * @return 网络类型
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields the literal string "NULL" rather than null; otherwise the type
        // name, such as "WIFI" or "MOBILE".
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null) {
            return netinfo.getTypeName();
        }
        return "NULL";
    }
    /**
     * 判断网络是否存在
     *
     * @param context 上下文
     *
     * @return 是否存在
     */
    public static boolean isNetworkAvailable(Context context) {
        // The application context is used for the system service lookup; a missing
        // ConnectivityManager counts as no network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
    public static void setButtonColor(Context context, Button button) {
        // The background changes only when the flag is "1"; otherwise the view keeps its current
        // background.
        if (AppConfig.pureUiFlag == "1"
                || "1".equals(AppConfig.pureUiFlag)) {
            button.setBackgroundResource(LayoutUtil.getIdByName("sim_selector_btn_pure_bg", "drawable", context));
        }
    }
    public static void setTextViewColor(Context context, TextView textView) {
        if (AppConfig.pureUiFlag == "1" || "1".equals(AppConfig.pureUiFlag)) {
            textView.setBackgroundResource(LayoutUtil.getIdByName("sim_selector_btn_pure_bg", "drawable", context));
        }
    }

}
