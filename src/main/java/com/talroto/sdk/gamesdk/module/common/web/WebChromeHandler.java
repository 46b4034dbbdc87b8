/*
 * Supplies the WebView's browser-chrome callbacks: JavaScript alert, confirm and prompt become
 * native AlertDialogs, load progress goes to a WebCallback, and file-input requests launch an
 * image chooser. Each dialog method returns true and later settles its JsResult from a button or
 * cancel listener, and the page's script waits for that. onShowFileChooser keeps the WebView's
 * ValueCallback in a public field while the chooser runs, and the result for request code 10000
 * has to reach that field. The context must be an Activity for the chooser to start; the other
 * overrides defer to WebChromeClient.
 */
package com.talroto.sdk.gamesdk.module.common.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import app.webview.WebCallback;

public class WebChromeHandler extends WebChromeClient {
    private Context context;
    private WebCallback pageListener;
    /**
     * Set by onShowFileChooser; the WebView needs onReceiveValue called on it, with null if
     * nothing is picked, before it offers another file chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public WebChromeHandler(Context activity, WebCallback webPageListener) {
        this.pageListener = webPageListener;
        this.context = activity;
    }

    private void openFileChooser() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Override // android.webkit.WebChromeClient
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
        // Building the dialog on the WebView's own context places it on the window that shows the
        // page.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("来自\"" + url + "\"的提示:").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jsResult.confirm();
            }
        });
        // Every key is consumed, back included, and with setCancelable(false) the dialog closes
        // only through its button, so jsResult is always confirmed.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        // Returning true tells the WebView that this client shows the dialog and will settle
        // jsResult itself.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jsResult.confirm();
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jsResult.cancel();
            }
        });
        // Any dismissal that bypasses the buttons still cancels the result, so the waiting script
        // receives false.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                jsResult.cancel();
            }
        });
        // Keys are swallowed so the back key cannot dismiss the dialog; unlike onJsAlert this
        // dialog stays cancelable, and the cancel listener above covers that case.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.create().show();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult jsPromptResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setTitle("对话框").setMessage(message);
        final EditText edittext = new EditText(webView.getContext());
        edittext.setSingleLine();
        // The field starts with the page's default answer, so confirming without edits returns
        // that default.
        edittext.setText(defaultValue);
        builder.setView(edittext).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The EditText is read when the button is clicked, so the script receives the text
                // as edited in the dialog.
                jsPromptResult.confirm(edittext.getText().toString());
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jsPromptResult.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                jsPromptResult.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.create().show();
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // The listener is called without a null check, so a null listener from the constructor
        // throws here on the first progress update.
        this.pageListener.onProgressChanged(newProgress);
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override // android.webkit.WebChromeClient
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser opens so the later activity result can reach
        // it; returning true tells the WebView that this client handles the request.
        this.filePathCallback = valueCallback;
        openFileChooser();
        return true;
    }
}
