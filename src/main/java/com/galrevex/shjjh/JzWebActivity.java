/*
 * Shows one web page in a WebView filling the activity. onCreate finds its views by resource name,
 * loads the URL passed in the "url" intent extra, and keeps followed links inside the same
 * WebView. The hardware back key steps back through page history first, while the on-screen back
 * button closes the activity at once. onDestroy blanks and detaches the WebView before destroying
 * it.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

public class JzWebActivity extends Activity {
    WebView mWebview;
    WebSettings mWebSettings;
    TextView mTitle;
    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "jz_activity_web"));
        mWebview = findViewById(ResourceUtils.getId(this, "jzWebView"));
        mTitle = findViewById(ResourceUtils.getId(this, "jzLabTitle"));
        btnBack = findViewById(ResourceUtils.getId(this, "jzBtnBack"));

        // The title view starts hidden and nothing here shows it again, so titles written later by
        // onReceivedTitle stay invisible.
        mTitle.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebSettings = mWebview.getSettings();

        String url = getIntent().getStringExtra("url");
        mWebview.loadUrl(url);
        // Each followed link is loaded into this same view, and true is returned to mark the
        // navigation as handled here.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The page is blanked and its history cleared, then the view is detached from its parent
        // before destroy(). The field is set to null so the check above skips a second teardown.
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            // 清空历史记录
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while a previous page exists; only when none is
        // left does the key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
