package app.webview;

import pay.core.PayDialog2;

import net.garrobex.ApiConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理支付时混合页面处理
 */
public class PayWebClient extends WebViewClient {

    /**
     * Both prefixes are built once by ZipString when the class loads; the constructor logs them
     * and shouldOverrideUrlLoading matches URLs against them.
     */
    public static final String alipayUrlPrefix = ZipString.zipString2Json("UEsDBBQACAgIAPWRqkwAAAAAAAAAAAAAAAABAAAAMEvMySxIrAQAUEsHCLekSGkIAAAABgAAAA==");
    public static final String wechatUrlPrefix = ZipString.zipString2Json("UEsDBBQACAgIAFuPqkwAAAAAAAAAAAAAAAABAAAAMMsoKSkottLXL6/QK0nNK0is1EvOz9UHAFBLBwhqeNBMGAAAABYAAAA=");

    public WebCallback listener; //web页面回调
    public Context context;

    public PayWebClient(Context context, WebCallback listener) {
        super();
        LogUtil.w(("APLIPAY = " + alipayUrlPrefix));
        LogUtil.w(("WXH5 = " + wechatUrlPrefix));
        this.listener = listener;
        this.context = context;
    }

    public final void openIntentUrl(String url) {
        try {
            Pattern scheme = Pattern.compile("scheme=(.*?);");
            Matcher schemeresult = scheme.matcher(url);
            String mscheme = schemeresult.find() ? schemeresult.group(1) : null;

            Pattern packages = Pattern.compile("package=(.*?);");
            Matcher pkresult = packages.matcher(url);
            String mpackage = pkresult.find() ? pkresult.group(1) : null;

            Intent it = new Intent(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(mscheme)) {
                String urlHasSchemeChanged = url.replaceFirst("intent", mscheme);
                it.setData(Uri.parse(urlHasSchemeChanged));
            } else {
                it.setData(Uri.parse(url));
            }
            if (!TextUtils.isEmpty(mpackage)) {
                it.setPackage(mpackage);
            }
            if (PayDialog2.canHandleIntent(this.context, it)) {
                this.context.startActivity(it);

            } else {
                Toast.makeText(this.context, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including one from a failed start, is only logged.
            e.printStackTrace();
        }
    }

    public final void openViewUrl(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        // Starts the activity only when PayDialog2 reports a handler; otherwise shows a toast.
        if (PayDialog2.canHandleIntent(context, it)) {
            context.startActivity(it);
        } else {
            Toast.makeText(context, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }

    }

    public final void openQqChat(String qq) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        AppUtils.copyString2System(this.context, qq, "已复制QQ号码到剪贴版");
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("imto://qq"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            this.showMessage(this.context, "您的手机未安装手机QQ");
        }
    }

    /**
     * 完成加载网页
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The listener is optional here, so each forwarded event checks it for null.
        if (listener != null)
            listener.onPageFinished();
    }

    /**
     * 网页加载开始
     *
     * @param url 加载地址
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null)
            listener.onPageStarted(url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (listener != null)
            listener.onReceivedError(description);
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
        return;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass result is ignored. This method always returns true, so the WebView never
        // navigates on its own, and every URL that matches nothing is loaded explicitly at the
        // end.
        super.shouldOverrideUrlLoading(view, url);
        LogUtil.w("shouldOverrideUrlLoading:" + url);

        // A null URL is consumed without loading anything.
        if (null == url) {
            return true;
        }
        if (url.startsWith("weixin://")) {
            this.openViewUrl(url);
            LogUtil.w("微信网页支付");
            return true;
        }

        if (url.startsWith(alipayUrlPrefix)) {
            openViewUrl(url);
            return true;
        }

        // Intent URLs are converted only when they contain alipayUrlPrefix; other intent URLs fall
        // through to the later checks and finally to loadUrl.
        if (url.startsWith("intent") && url.contains(alipayUrlPrefix)) {
            openIntentUrl(url);
            return true;
        }

        if (url.startsWith("tel:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
        if (url.startsWith("qq:")) {
            // Everything after qq: is treated as the number; qq:12345 gives 12345.
            String qq = url.substring(3);
            openQqChat(qq);
            return true;
        }


        if (url.startsWith("weixin:")) {
            LogUtil.w("打开微信");
            // substring(7) drops the seven characters of weixin:, so weixin:abc gives abc. When
            // WeChat is not installed nothing happens, but the URL is still consumed.
            String weixin = url.substring(7);
            if (AppUtils.isInstallApp(this.context, "com.tencent.mm")) {
                AppUtils.launchApp(this.context, "com.tencent.mm");
                AppUtils.copyString2System(this.context, weixin, "微信号已复制到粘贴板");
            }
            return true;
        }

        if (url.startsWith("mailto:")) {
            Uri uri = Uri.parse(url);
            Intent inte = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(inte);

            return true;
        }
        // Stays in the WebView but sends a Referer header built by string concatenation from
        // ApiConfig.payRefererPath.
        if (url.startsWith(wechatUrlPrefix)){
            if (AppUtils.isInstallApp(this.context, "com.tencent.mm")) {
                Map<String, String> extras = new HashMap<>();
                extras.put("Referer", "" + ApiConfig.payRefererPath);
                view.loadUrl(url, extras);
            } else {
                this.showMessage(this.context, "未安装微信，无法打开");
            }
            return true;
        }

        // Default case: keep navigation inside this WebView.
        view.loadUrl(url);
        return true;
    }

    public void showMessage(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
