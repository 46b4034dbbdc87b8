/*
 * Shows the payment page in a dialog. initVariable finds the title bar, content area and error
 * view. initView builds a PayWebView and decodes the stored pay URL; when the URL is empty it
 * shows the error view, otherwise it adds the web view and loads the URL. The web view client
 * calls hideTitleView and showTitleView as pages start or fail, placing the web view either at the
 * top or below a 40 dp title bar. Tapping the title bar dismisses the dialog.
 */
package com.velvonex.plugin.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.pay.webview.PayWebView;
import com.velvonex.sdk.mkt.R;

import java.nio.charset.StandardCharsets;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    /**
     * WECHAT and ALIPAY are compared with the "type" value the page sends to
     * PayJsImpl.notifyPayResult.
     */
    public static final int WECHAT = 1;
    public static final int ALIPAY = 2;
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlPayContent;
    private LinearLayout mLlNetworkError;
    private PayWebView mPayWebView;

    public PayDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    private void showNetworkErrorView() {
        mPayWebView.setVisibility(View.GONE);
        mLlNetworkError.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        mPayWebView.setVisibility(View.VISIBLE);
        mLlNetworkError.setVisibility(View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_pay;
    }

    public void hideTitleView() {
        mRlTitle.setVisibility(View.GONE);
        // Removing and re-adding the view applies the new layout params with no top margin.
        // removeView does nothing if the view was never added, as happens when the URL was empty.
        mRlPayContent.removeView(mPayWebView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        mPayWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mPayWebView);
    }

    @Override
    public void initListener() {

        mRlTitle.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mRlTitle = findViewById(R.id.rl_title);
        mRlPayContent = findViewById(R.id.rl_pay_content);
        mLlNetworkError = findViewById(R.id.ll_network_error);
    }

    @Override
    public void initView() {
        // Uses mRlPayContent and mLlNetworkError, so initVariable must have run first. The 0 is
        // the load type passed on to PayJsImpl.
        mPayWebView = new PayWebView(mContext, this, 0);
        mPayWebView.addJsInterface();
        // The stored URL is Base64 text, and the decoded bytes are read as UTF-8.
        String payUrl = new String(Base64.decode(SharedPreferencesHelper
                .getObject(mContext, ConfigInfo.UrlInfo.class).getPayUrl()), StandardCharsets.UTF_8);
        if (payUrl.isEmpty()) {
            showNetworkErrorView();
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPayWebView.setLayoutParams(layoutParams);
            mRlPayContent.addView(mPayWebView);
            showWebView();
            Log.s("payUrl:" + payUrl);
            mPayWebView.loadUrl(payUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar has this listener, so a tap there closes the dialog.
        if (v.getId() == R.id.rl_title) {
            dismiss();
        }
    }

    public void showTitleView() {
        mRlTitle.setVisibility(View.VISIBLE);
        mRlPayContent.removeView(mPayWebView);
        // 40 dp is converted to pixels for the current screen, leaving room for the title bar
        // above the web view.
        int space = DensityUtil.dip2px(mContext, 40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = space;
        mPayWebView.setLayoutParams(layoutParams);
        mRlPayContent.addView(mPayWebView);
    }
}
