/*
 * WebChromeClient that replaces JavaScript alert, confirm and prompt with native AlertDialogs. It
 * forwards loading progress to a WebCallback and answers file chooser requests by launching an
 * image picker. Each JavaScript dialog must end with a confirm or cancel on its result; the button
 * and cancel listeners supply one. The file chooser callback is only stored, and the remaining
 * overrides just call the superclass.
 */
package app.webview;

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

/**
 * WebchromeClient辅助处理类
 */
public class WebChromeHandler extends WebChromeClient {
    /**
     * Must be an Activity when a file chooser is opened, since openFileChooser casts it.
     */
    public Context context;
    /**
     * Holds the callback from the latest onShowFileChooser, replacing any earlier one; this class
     * never invokes it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebCallback callback;

    public WebChromeHandler(Context context,WebCallback callback) {
        super();
        this.callback=callback;
        this.context = context;
    }

    public final void openFileChooser() {
        // Asks only for openable image content; 10000 is the request code the activity gets back
        // with the choice.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView this alert is handled here; the script waits until
        // confirm is called.
        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
        b.setTitle("来自\"" + url + "\"的提示:").setMessage(message).setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Consuming every key, back included, together with setCancelable(false) leaves the OK
        // button as the only way to close the alert.
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                return true;
            }
        });
        b.setCancelable(false);
        b.create().show();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
        // Uses a fixed title rather than showing the URL as onJsAlert does.
        b.setTitle("对话框").setMessage(message)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNeutralButton("取消", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        // Any other way the dialog gets cancelled also cancels the result, so the script is not
        // left waiting; the key listener below keeps back from causing that.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        // Swallows every key press, so back and other keys do not close the dialog.
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
        b.create().show();
        return true;
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
        b.setTitle("对话框").setMessage(message);
        // Single-line field prefilled with the page's default value. OK returns its current text,
        // so an untouched field returns that default.
        final EditText text = new EditText(view.getContext());
        text.setSingleLine();
        text.setText(defaultValue);
        b.setView(text)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(text.getText().toString());
                    }
                })
                .setNeutralButton("取消", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
        b.create().show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Unlike PayWebClient's listener, callback is not null-checked here; a null callback
        // throws NullPointerException, so one must be passed to the constructor.
        callback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }


    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that filePathCallback will be answered later; the
        // stored reference is what would carry the picked images back.
        this.filePathCallback = filePathCallback;
        openFileChooser();
        return true;
    }


}
