/*
 * Opens a URL in an external viewer. When the host belongs to one of the portal domains, it first
 * appends app id, channel id, device id, login token and other login parameters.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;

public class BrowserUtil {


    public static String appendLoginParams(Context context, String url) {

        boolean isDNSAddr = false;
        String host = Uri.parse(url).getHost();
        // Hosts match exactly or as subdomains, so a.portal.example qualifies while
        // myportal.example does not.
        if (host != null && (isHostOf(host, "portal.example") || isHostOf(host, "portal.example") || isHostOf(host, "portal-cn.example"))) {
            isDNSAddr = true;
        }
        if (isDNSAddr) {
            String params = "?appid=" + SDKDataConfig.getAppID(context) + "&cchid=" + SDKDataConfig.getCCHID(context) + "&dev=" + SDKDataConfig.getDeviceID(context) +
                    "&token=" + LoginDataConfig.getLoginToken(context) + "&sversion=1.1.0&mdid=" + SDKDataConfig.getMDID(context);
            if (url.contains("?")) {
                params = params.replace("?", "&");
            }
            url += params;
        }

        // 日志中不输出查询参数（含登录token）
        LogUtil.i("portal weburl：" + url.split("\\?")[0]);
        return url;
    }

    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public static void openUrl(Context context, String url) {
        if (url == null)
            return;
        url = appendLoginParams(context, url);
        startBrowser(context, url);
    }

    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent();
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri url2 = Uri.parse(url);
        intent.setData(url2);
        context.startActivity(intent);
    }
}
