/*
 * Shows a payment page in a full-screen dialog holding a WebView, and reports the outcome to an
 * SDKResultListener, or shows a toast when none is given. Page JavaScript reaches native code
 * through PayJsBridge under the name payUtils. Each bridge call, and a confirmed back press,
 * passes a result code to postResult. The handler then stops loading, closes the dialog,
 * reattaches the float ball and reports the result. payCallback is shared with both web clients;
 * it drives the loading box from page events and closes the dialog on load errors.
 */
package pay.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import java.util.List;

import com.talroto.sdk.gamesdk.module.common.web.WebViewBase;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

import app.floatwindow.ui.FloatBall;
import app.util.ProgressDialog;
import app.webview.JsBridge;
import app.webview.PayWebClient;
import app.webview.WebCallback;
import app.webview.WebChromeHandler;

public class PayDialog2 extends Dialog {
    public WebViewBase webView; //核心WebView
    public String url; //打开的链接

    public ProgressDialog loadingDialog; //加载框

    /**
     * May be null; the three report methods then show a toast instead.
     */
    public SDKResultListener listener; //支付监听器
    public WebChromeHandler chromeClient = null;
    public PayWebClient webViewClient = null;
    public Context context;
    public PayDialog2(Context context, String url, SDKResultListener listener) {
        super(context);
        this.context = context;
        this.url = url;
        this.listener = listener;
    }
    //用于线程间传递参数
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Loading is stopped before the dismiss so the page makes no further callbacks
                // once the dialog is closed.
                if (webView != null) {
                    webView.stopLoading();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The isShowing check means a second result message after the dialog has closed does
            // not dismiss again or reattach the float ball, but the result below is still
            // reported.
            if (isShowing()) {
                PayDialog2.this.dismiss();
                FloatBall.getInstance().attach(context);
            }
            // Code 0 reports failure as 208; 1 reports success with an empty Bundle; 2 reports
            // cancellation as 206; 3 only logs. Any other code is dropped after the dialog closes.
            switch (msg.what){
                //支付失败
                case 0:
                    cancelWithMessage("支付失败");
                    break;
                //支付成功
                case 1:
                    notifySuccess();
                    break;
                //支付取消
                case 2:
                    failWithMessage("支付取消");
                    break;
                //支付跳转
                case 3:
                    LogUtil.w("支付跳转");
                    break;
            }
        }
    };

    //是否能处理该Intent
    public static boolean canHandleIntent(Context context, Intent intent){
        // Returns true when at least one activity resolves the intent. With flags 0,
        // queryIntentActivities returns an empty list when none does.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Reports with code 208, while failWithMessage uses 206; listeners tell the cases apart by
     * this code.
     */
    public final void cancelWithMessage(String message){
        if (listener != null){
            listener.onFail(208,message);
        }else {
            ToastUtils.showToast(context, message);
        }
    }
    public final void failWithMessage(String message){
        if (listener != null) {
            listener.onFail(206, message);
        } else {
            //弹出短消息
            ToastUtils.showToast(context, message);
        }
    }
    /**
     * Success carries an empty Bundle, so listeners get no payment data from this dialog.
     */
    public final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(new Bundle());
        } else {
            ToastUtils.showToast(context, "支付成功");
        }
    }

    //显示加载框
    public final void showLoading(){
        // Created here when still null, so showLoading works even if a page event arrives before
        // onCreate has set one.
        if (loadingDialog == null){
            loadingDialog = new ProgressDialog(context);
        }
        loadingDialog.show();
    }

    //再加载框上显示文字
    public final void postLoadingMessage(String message){
        // Only updates a box that is showing, so progress events after onPageFinished change
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.setMessage(message);
        }
    }

    //关闭加载框
    public final void dismissLoading(){
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //发出支付信息
    public void postResult(int resultCode) {
        // Sends only the what code; for example, postResult(2) makes the handler close the dialog
        // and report cancellation with 206.
        handler.sendEmptyMessage(resultCode);
    }

    //核心WebChrome 行为回调
    public WebCallback payCallback = new WebCallback() {
        @Override
        public void onReceivedError(String err) {

            // Reports code 208 with the error text, then closes the dialog. The toast in finally
            // appears whether or not a listener exists, and even if dismiss throws.
            if (listener != null) {
                listener.onFail(208, err);
            }

            try {
                PayDialog2.this.dismiss();
                FloatBall.getInstance().attach(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ToastUtils.showToast(context, err);

            }
        }

        @Override
        public void onPageStarted(String url) {
            showLoading();
        }

        @Override
        public void onProgressChanged(int percents) {
            // Formats the percentage; for example, 45 becomes " 45 %".
            postLoadingMessage(" " + percents + " %");
        }

        @Override
        public void onPageFinished() {
            try {
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //打开前隐藏悬浮球
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("sampleuser","url:"+ url);
        // The theme is found by style name at runtime, so that style must exist in the host's
        // resources.
        getContext().setTheme(LayoutUtil.getIdByName("sim_Mdialog", "style", context));
        // The float ball stays hidden while the page is open and is reattached when the dialog
        // closes.
        FloatBall.getInstance().hideFloat();

        LinearLayout content = new LinearLayout(context);
        // -1 is MATCH_PARENT, so both the container and the WebView fill the dialog.
        content.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        content.setBackgroundDrawable(null);
        webView = new WebViewBase(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        content.addView(webView);

        setContentView(content,new ViewGroup.LayoutParams(-1,-1));
        chromeClient = new WebChromeHandler(context,payCallback);
        webViewClient = new PayWebClient(this.context,payCallback);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        // Page scripts call paySuccess, payFail and payClose on the object named payUtils.
        // PayJsBridge casts the context to Activity, so the dialog needs an Activity context.
        webView.addJavascriptInterface(new PayJsBridge(context), "payUtils");
        webView.getSettings().setDomStorageEnabled(true);

        // Replaces any box made earlier by showLoading. Back dismisses it, but an outside touch
        // does not.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        //加载地址
        webView.loadUrl(url);
        //设置背景透明
        webView.setBackgroundColor(0x00000000);
    }





    /**
     * Each override runs the base JsBridge behaviour first, then posts its result code: success 1,
     * fail 0, close 2.
     */
    public class PayJsBridge extends JsBridge {
        public PayJsBridge(Context act) {
            super((Activity)act, PayDialog2.this.webView);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            postResult(1);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            postResult(0);
        }

        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            postResult(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key asks for confirmation; repeats and all other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(context)
                    .setMessage("您确定要退出支付吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming is handled like payClose: code 2 closes the dialog and
                            // reports cancellation.
                            postResult(2);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only closes the prompt and leaves the payment page open.
                            dialog.cancel();
                        }
                    })
                    .show();
            // Consumes the back key so the default handling does not dismiss the dialog without a
            // result.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
