/*
 * Base for full-screen dialogs that cannot be cancelled. onCreate drops the title bar and inflates
 * the layout id from getContentView. It then sizes the window to its parent, gives it a panel type
 * and an animation style, and runs initVariable, initView and initListener in that order. An
 * attached BaseWebView is released when the dialog is dismissed.
 */
package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    /**
     * Optional; set through setWebView, then destroyed and cleared on the first dismiss after
     * that.
     */
    private BaseWebView mWebView;

    protected BaseDialog(Context context, int style) {
        super(context, style);
        mContext = context;
    }

    public abstract int getContentView();

    public void initListener() {
    }

    public abstract void initVariable();

    public void initView() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With no WebView attached, dismiss acts like the plain Dialog one.
        if (mWebView == null) {
            return;
        }
        Log.d("recycle webview");
        // Loading an empty page and clearing the history before destroy leaves nothing of the old
        // page behind; nulling the field makes a later dismiss skip this block.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        // 设置为应用面板窗口
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // 设置dialog全屏显示
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // 设置dialog显示动画
        getWindow().setWindowAnimations(ResourceUtils.getStyleId(mContext, "jh_base_dialog_anim"));
        // Subclasses look up their views in initVariable, so it must run first; initView and
        // initListener then use those views.
        initVariable();
        initView();
        initListener();
        // 在空白处点击不隐藏
        setCanceledOnTouchOutside(false);
        // 禁止点击返回键隐藏
        setCancelable(false);
    }

    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }
}
