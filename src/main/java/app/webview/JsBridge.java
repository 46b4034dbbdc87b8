/*
 * Methods exposed to JavaScript in a WebView. They let a page read device identifiers and screen
 * orientation, and copy text. They also open mail, phone, QQ and WeChat, check for, install or
 * launch apps, move through WebView history and start a WeChat payment. JavaScript calls arrive on
 * a background thread, so the methods that touch the WebView post their work to the activity's UI
 * thread. payWeixin keeps the query URL and a started flag in fields; the pay status methods only
 * log.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 实名认证界面和游戏 JS交互
 */
public class JsBridge {
  public WebView webView;
  public Activity activity;
  /**
   * Set to true only in payWeixin, right before the payment app is launched; nothing here resets
   * it.
   */
  public boolean payStarted = false; //是否已经开始支付
  /**
   * Holds the queryUrl from the last parsed payWeixin call, or an empty string when the JSON had
   * none.
   */
  public String payQueryUrl; //支付查询地址

  public JsBridge(Activity activity, WebView webview) {
    this.webView = webview;
    this.activity = activity;
  }

  /**
   * Every JavaScript-exposed method calls this first, so the log shows each call under the webjs
   * tag.
   */
  public final void logCall(String method) {
    Log.w("webjs", "[WebviewJS接口调用]--->" + method);
  }

  @JavascriptInterface
  public void copyText(final String text) {
    logCall("copyText");
    // Null or empty text is ignored; otherwise surrounding whitespace is trimmed before the clip
    // is stored under the label code.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    ClipboardManager clipboard = (ClipboardManager) activity
            .getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("code", text.trim());
    clipboard.setPrimaryClip(clip);
  }

  @JavascriptInterface
  public void enClose() {
    logCall("enClose");
    // stopLoading must run on the UI thread; the null check covers a bridge built without a
    // WebView.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (webView != null) {
          webView.stopLoading();
        }
      }
    });
  }

  @JavascriptInterface
  public String getDeviceIMEI() {
    logCall("getDeviceIMEI");
    return SDKDataConfig.getDeviceIMEI(activity);
  }

  @JavascriptInterface
  public String getMacAddress() {
    logCall("getMacAddress");
    return SDKDataConfig.getDeviceMac(activity);
  }

  @JavascriptInterface
  public String getSdkDeviceID() {
    logCall("getSdkDeviceID");
    SDKUtils sdku = new SDKUtils(activity);
    String dev = sdku.getDev();
    return dev;
  }

  @JavascriptInterface
  public String getSdkVersion() {
    logCall("getSdkVersion");
    return "1.1.0";
  }

  @JavascriptInterface
  public int getWebOrientation() {
    logCall("getWebOrientation");
    // Returns 0 for portrait and 1 for anything else, including when no activity is set; a
    // landscape configuration, for example, gives 1.
    if (activity == null) {
      return 1;
    } else {
      int orientation = activity.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        return 0;
      } else {
        return 1;
      }
    }
  }

  @JavascriptInterface
  public void goBack() {
    logCall("goBack");
    // History calls must run on the UI thread; canGoBack makes this a no-op on the first page.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (webView.canGoBack()) {
          webView.goBack();
        }
      }
    });
  }

  @JavascriptInterface
  public void goForward() {
    logCall("goForward");
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // At the newest history entry this does nothing.
        if (webView.canGoForward()) {
          webView.goForward();
        }
      }
    });
  }

  @JavascriptInterface
  public void installApp(String packageName) {
    logCall("installApp");
    AppUtils.installApp(activity, packageName);
  }

  @JavascriptInterface
  public int isAppInstalled(String packageName) {
    logCall("isAppInstalled");
    boolean flag = AppUtils.isInstallApp(activity, packageName);
    // Maps the boolean to 1 or 0 for the caller.
    return flag ? 1 : 0;
  }

  /**
   * 跳转到QQ群聊天
   */
  @JavascriptInterface
  public boolean joinQQGroup(String qqNum) {
    logCall("joinQQGroup");
    Intent intent = new Intent();
    // The group key is appended unencoded to an already URL-encoded link. Any failure to start the
    // activity, such as no app handling the scheme, shows a toast and returns false.
    intent.setData(Uri
            .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + qqNum));

    try {
      activity.startActivity(intent);
      return true;
    } catch (Exception e) {
      // 未安装手Q或安装的版本不支持
      e.printStackTrace();
      showToast("未安装手Q或安装的版本不支持");
    }
    return false;
  }

  @JavascriptInterface
  public void launchApp(String packageName) {
    logCall("launchApp");
    AppUtils.launchApp(activity, packageName);
  }

  @JavascriptInterface
  public void openMail(String mail) {
    logCall("openMail");
    Intent i = new Intent();
    i.setAction(Intent.ACTION_VIEW);
    i.setData(Uri.parse("mailto:"+mail));
    // Without an app that handles mailto, the exception is logged and nothing else happens.
    try {
      activity.startActivity(i);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void openPhone(String phoneNum) {
    logCall("openPhone");
    Intent i = new Intent();
    // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
    i.setAction(Intent.ACTION_DIAL);
    i.setData(Uri.parse("tel:"+phoneNum));
    try {
      activity.startActivity(i);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  @JavascriptInterface
  public void openQQ(String qq) {
    logCall("openQQ");
    // Copies the number first so it is on the clipboard when the app opens; openWechat uses the
    // same order.
    copyText(qq);
    showToast("已复制QQ号码到剪贴板");
    launchApp("com.tencent.mobileqq");
  }

  @JavascriptInterface
  public void openWechat(String wechatNum) {
    logCall("openWechat");
    copyText(wechatNum);
    showToast("已复制微信号码到剪贴板");
    launchApp("com.tencent.mm");
  }

  @JavascriptInterface
  public void payClose() {
    logCall("payClose");
  }

  @JavascriptInterface
  public void payFail() {
    logCall("payFail");
  }

  @JavascriptInterface
  public void payQuery(String status) {
    logCall("payQuery");
  }

  @JavascriptInterface
  public void paySuccess() {
    logCall("paySuccess");
  }

  @JavascriptInterface
  public void payWeixin(String payInfo) {
    logCall("payWeixin：" + payInfo);
    try {
      // payInfo must be JSON with a payUrl string. If payUrl is missing or the JSON is malformed,
      // getString or the constructor throws JSONException, which is only logged. queryUrl is
      // optional and becomes an empty string when absent.
      JSONObject param = new JSONObject(payInfo);
      String payUrl = param.getString("payUrl");
      payQueryUrl = param.optString("queryUrl");
      logCall("payUrl:" + payUrl);
      logCall("queryUrl:" + payQueryUrl);
      // An empty payUrl shows a toast and returns before payStarted is touched, though payQueryUrl
      // has already been stored.
      if (TextUtils.isEmpty(payUrl)) {
        showToast("不支持的支付类型，请选择其他支付方式");
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(payUrl));
      // payStarted is set only when some activity can handle the URL, just before it is launched;
      // otherwise the user is asked to install WeChat.
      if (canHandleIntent(activity, intent)) {
        payStarted = true;
        activity.startActivity(intent);
      } else {
        showToast("请安装微信客户端");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  public final boolean canHandleIntent(Context context, Intent intent) {
    // Queries the package manager with no flags; any match counts, so the result is true exactly
    // when the list is non-empty.
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities = packageManager.queryIntentActivities(
            intent, 0);
    if (activities.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 显示Toast
   */
  @JavascriptInterface
  public void showToast(String message) {
    // Called by other bridge methods as well as from JavaScript; uses the short toast duration.
    logCall("showToast");
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }
}
