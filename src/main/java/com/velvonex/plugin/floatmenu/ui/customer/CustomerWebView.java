/*
 * WebView for the help page. It exposes CustomerJsImpl to the page, keeps all navigation inside
 * itself, and lets the page pick images to upload. When the page opens a file input, the chrome
 * client stores the callback and starts a system image chooser with REQUEST_SELECT_FILE.
 * onActivityResult, forwarded from CustomerView, turns the chosen Uris into the callback's value,
 * and onResume answers any callback still waiting with null. Each stored callback is cleared right
 * after it is answered.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 客服中心使用的 WebView，支持选择图片上传
 */
public class CustomerWebView extends BaseWebView {

    private final FloatMenuManager mFloatMenuManager;

    public CustomerWebView(Context context, FloatMenuManager floatMenuManager) {
        super(context);
        this.mFloatMenuManager = floatMenuManager;
    }

    @Override
    public void addJsInterface() {
        addJavascriptInterface(new CustomerJsImpl(mContext, this, mFloatMenuManager));
    }

    @Override
    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context) {
            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer filePathCallback; the
                // callback is held in uploadMessageL until onActivityResult or onResume delivers a
                // value.
                uploadMessageL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        };
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load every URL itself instead of handing links
                // to another app.
                return false;
            }
        };
    }

    /**
     * 接受创建文件返回的路径，传递给 uploadMessage
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null && uploadMessageL == null) {
                return;
            }

            // -1 is Activity.RESULT_OK; any other result code or a missing intent gives null.
            Uri result = (intent == null || resultCode != -1) ? null : intent.getData();
            // The array callback stored by onShowFileChooser is answered through
            // onActivityResultL.
            if (uploadMessageL != null) {
                onActivityResultL(requestCode, resultCode, intent);
            } else {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SELECT_FILE || uploadMessageL == null) {
            return;
        }

        Uri[] results = null;
        // A canceled pick passes null to the callback, which the page sees as no file chosen.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData with one Uri per item. Example: three
                // picked images with no data string give an array of three Uris; if a data string
                // is also present, the one-element array below replaces them.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageL.onReceiveValue(results);
        // Cleared so a later result or onResume cannot answer the same request a second time.
        uploadMessageL = null;
    }

    /**
     * onResume 后将 uploadMessage 设置为空
     */
    @Override
    public void onResume() {
        // Any chooser callback still pending here is answered with null so the page's file input
        // is released.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageL != null) {
            uploadMessageL.onReceiveValue(null);
            uploadMessageL = null;
        }
    }

    /**
     * The context must be an Activity, because the chooser is started through its
     * startActivityForResult. The result comes back here only if the host forwards it down to
     * onActivityResult.
     */
    public void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_SELECT_FILE);
    }

    /**
     * Request code that marks results from the image chooser; onActivityResult ignores every other
     * code.
     */
    public static final int REQUEST_SELECT_FILE = 10000;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageL;
}
