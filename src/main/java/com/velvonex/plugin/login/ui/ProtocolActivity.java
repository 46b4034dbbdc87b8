/*
 * Shows a protocol page in a WebView, with the URL and a flag read from the "action_params" bundle
 * extra under PROTOCOL_URL and PROTOCOL_FLAG. Flag 1 gives the user-agreement title and any other
 * value gives the privacy title.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static final String PROTOCOL_URL = "PROTOCOL_URL";
    public static final String PROTOCOL_FLAG = "PROTOCOL_FLAG";
    public static final int USER_PROTOCOL_FLAG = 1;
    public static final int PRIVACY_PROTOCOL_FLAG = 2;

    private TextView mProtocolTitle;
    private ImageView mProtocolClose;
    private WebView mProtocolContent;
    private String mProtocolUrl;
    private int mProtocolFlag;

    @Override
    public int getContentView() {
        return R.layout.jh_activity_protocol;
    }

    @Override
    public void initListener() {
        mProtocolClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mProtocolTitle = (TextView) findViewById(R.id.jh_protocol_title);
        mProtocolClose = (ImageView) findViewById(R.id.jh_protocol_close);
        mProtocolContent = (WebView) findViewById(R.id.jh_protocol_content);
        mProtocolContent.getSettings().setJavaScriptEnabled(true);
        Bundle bundle = getIntent().getBundleExtra("action_params");
        // Without the bundle, mProtocolUrl stays null and mProtocolFlag stays 0, so initView
        // passes null to loadUrl and shows the privacy title.
        if (bundle == null) {
            return;
        }
        // A missing URL key gives "" rather than null.
        mProtocolUrl = bundle.getString(PROTOCOL_URL, "");
        mProtocolFlag = bundle.getInt(PROTOCOL_FLAG);
    }

    @Override
    public void initView() {
        mProtocolContent.loadUrl(mProtocolUrl);
        if (mProtocolFlag == USER_PROTOCOL_FLAG) {
            mProtocolTitle.setText("用户注册服务协议");
        } else {
            mProtocolTitle.setText("隐私政策");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any click here drops the WebView
        // reference and finishes.
        if (mProtocolContent != null) {
            mProtocolContent = null;
        }
        finish();
    }
}
