/*
 * Shows the user agreement page in a web view inside a dialog, with a close button and a
 * JavaScript bridge through which the page itself can close the dialog. createView loads the page,
 * registers the bridge and changes the user agent; setUpView wires the close button. Both close
 * paths dismiss the same dialog passed to the constructor.
 */
package app.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import app.ui.base.BaseView;
import app.webview.JsBridge;
import com.talroto.sdk.msdk.module.views.ProgressWebView;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import net.garrobex.ApiConfig;

public class AgreementView extends BaseView {

    public View rootView;
    public ImageView closeButton;
    public ProgressWebView webView;
    public Dialog dialog;

    public AgreementView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public View createView() {
        rootView = LayoutUtil.inflate(context, "sim_login_agreement");
        closeButton = rootView.findViewById(LayoutUtil.getIdByName("sim_login_close", "id", context));
        webView = rootView.findViewById(LayoutUtil.getIdByName("sim_webview_notice", "id", context.getPackageName(), context));
        webView.loadUrl(ApiConfig.userAgreementPath);
        webView.addJavascriptInterface(new AgreementJsBridge(context), "androidUtils");
        String oriAgent = webView.getSettings().getUserAgentString();
        // Every "Android" in the user agent becomes "androidWebView", so the page sees that token
        // in its requests and scripts.
        String newAgent = oriAgent.replace("Android", "androidWebView");
        webView.getSettings().setUserAgentString(newAgent);
        return rootView;
    }

    @Override
    public void setUpView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    dialog.dismiss();
                }
            }
        };

        closeButton.setOnClickListener(clickListener);
    }

    public class AgreementJsBridge extends JsBridge {

        public AgreementJsBridge(Context context) {
            // The context is cast to Activity, so this view must be built with an Activity context
            // or construction throws ClassCastException; the bridge is created in createView after
            // webView has been found.
            super((Activity) context, AgreementView.this.webView);
        }

        @JavascriptInterface
        public void closeView() {
            dialog.dismiss();
        }
    }
}
