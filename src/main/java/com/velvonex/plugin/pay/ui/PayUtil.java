/*
 * Hands a payment URL to whatever app handles it through an ACTION_VIEW intent, then tidies up the
 * payment dialog. Both methods start the activity first and only then check whether the payment
 * app's package is installed. If it is, the dialog held by PayPlugin is dismissed; otherwise a
 * toast is shown. wechatPay also reports the order to the PayPlugin listener as soon as the
 * activity has started.
 */
package com.velvonex.plugin.pay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;

public class PayUtil {
    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    static PayUtil payUtil;


    private PayUtil() {

    }

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    public void aliPay(Context context, String data) {
        Log.d("aliPay context:" + context);
        try {
            Uri uri = Uri.parse(data);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (CommonUtils.isInstalledApp(context, "com.eg.android.AlipayGphone")) {
                // The dialog is null until PayPlugin.pay has run, hence the check.
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                ToastUtil.getInstance(context).showLongToast("未安装支付宝,请下载安装");
            }
        } catch (Exception e) {
            // This catch is also reached by ActivityNotFoundException when nothing handles the
            // URI. That case gets the same message as a missing app, shown as a short toast.
            e.printStackTrace();
            ToastUtil.getInstance(context).showShortToast("未安装支付宝,请下载安装");
        }
    }

    public void wechatPay(Context context, String data, String orderId) {
        Log.d("wechatPay context:" + context);
        try {
            Uri uri = Uri.parse(data);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Called right after the intent starts and before the install check, so the listener
            // is told about the order even when the toast below follows.
            PayPlugin.getInstance().getPayListener().onPaySuccess(orderId);
            if (CommonUtils.isInstalledApp(context, "com.tencent.mm")) {
                if (PayPlugin.getInstance().getPayDialog() != null) {
                    PayPlugin.getInstance().getPayDialog().dismiss();
                }
            } else {
                ToastUtil.getInstance(context).showLongToast("请先安装微信客户端");
            }
        } catch (ActivityNotFoundException anfe) {
            // startActivity throws this when no app handles the URI; any other exception falls to
            // the next catch, which shows a different message.
            anfe.printStackTrace();
            ToastUtil.getInstance(context).showLongToast("请先安装微信客户端");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance(context).showLongToast("微信支付异常，请使用支付宝支付");
        }
    }
}
