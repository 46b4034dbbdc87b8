/*
 * Shows the saved account name for three seconds and then logs in with the saved credentials,
 * unless the player picks another account first. initView starts the countdown; when it ends the
 * dialog dismisses itself and login sends the request. LoginCallback either reports success and
 * may ask for phone binding, or falls back to the full LoginDialog. Switching accounts cancels the
 * timer and opens that LoginDialog, and pressing back cancels it and reports failure code 205 to
 * the listener.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ZipString;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import app.config.AppConfig;
import app.login.check.GameBindPrefs;
import login.result.LoginSuccessHandler;
import net.garrobex.SdkApiClient;

public class AutoLoginDialog extends Dialog {
    private Context context;
    private TextView accountText;
    private Button changeAccountButton;
    private SDKResultListener listener;
    private SdkApiClient apiClient;
    /**
     * Created in the constructor but not shown; every fallback and the phone binding prompt reuse
     * this one instance.
     */
    private LoginDialog loginDialog;
    private LinearLayout contentLayout;
    /**
     * Filled from the first context passed to getWindowManager and reused after that, whatever
     * context later calls pass.
     */
    private static WindowManager windowManager = null;

    // Logs in automatically with the saved account once the countdown ends.
    class AutoLoginTimer extends CountDownTimer {
        AutoLoginTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Ticks are ignored; only the end of the countdown matters.
         */
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // 8 is View.GONE.
            AutoLoginDialog.this.changeAccountButton.setVisibility(8);
            // The dialog closes before the request, so it is gone whether login succeeds or fails.
            AutoLoginDialog.this.dismiss();
            AutoLoginDialog.this.login();
        }
    }

    class ChangeAccountClickListener implements View.OnClickListener {

        ChangeAccountClickListener() {
        }

        /**
         * The timer is cancelled first; otherwise onFinish would still log in with the saved
         * account after the player chose to switch.
         */
        public void onClick(View v) {
            if (AutoLoginDialog.this.autoLoginTimer != null) {
                AutoLoginDialog.this.autoLoginTimer.cancel();
            }
            AutoLoginDialog.this.loginDialog.show();
            AutoLoginDialog.this.dismiss();
        }
    }

    class LoginCallback implements FTHttpClient.ResponseCallback {
        LoginCallback() {
        }

        public void onSuccess(ResponseData responseData) {
            // Without a response, context or listener the success cannot be reported, so the
            // manual login form is shown instead.
            if (responseData == null || AutoLoginDialog.this.context == null || AutoLoginDialog.this.listener == null) {
                AutoLoginDialog.this.loginDialog.show();
                return;
            }
            // Only code 200 counts as success; any other code falls through to showing the login
            // form.
            if (responseData.getCode() == 200) {
                LoginSuccessHandler.handleLoginSuccess(AutoLoginDialog.this.context, responseData, null, AutoLoginDialog.this.listener);
                // Binding is offered only when no mobile is bound and the form is not already up.
                // bindMobileFlag "0" skips it, "1" asks only when GameBindPrefs has no record for
                // this game, and "2" always asks and makes the form non-cancelable.
                if (!AppConfig.mobileBound) {
                    if (AutoLoginDialog.this.loginDialog != null) {
                        if (!AutoLoginDialog.this.loginDialog.isShowing()) {
                            if (AutoLoginDialog.this.context == null) {
                                return;
                            }
                            if (AppConfig.bindMobileFlag.equals("0")) {
                                return;
                            }
                            if (AppConfig.bindMobileFlag.equals("1")) {
                                if (!GameBindPrefs.isGameBound(AutoLoginDialog.this.context)) {
                                    // show must come before showBindPhone because LoginDialog
                                    // builds its pages in onCreate, which the first show triggers.
                                    AutoLoginDialog.this.loginDialog.show();
                                    AutoLoginDialog.this.loginDialog.showBindPhone();
                                }
                            } else if (AppConfig.bindMobileFlag.equals("2")) {
                                AutoLoginDialog.this.loginDialog.setCancelable(false);
                                AutoLoginDialog.this.loginDialog.show();
                                AutoLoginDialog.this.loginDialog.showBindPhone();
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            AutoLoginDialog.this.loginDialog.show();
        }

        public void onFail(int code, String message) {
            // On a failed request the login form is shown unless it already is.
            if (!AutoLoginDialog.this.loginDialog.isShowing()) {
                if (AutoLoginDialog.this.context == null) {
                    return;
                }
                if (AutoLoginDialog.this.loginDialog != null) {
                    AutoLoginDialog.this.loginDialog.show();
                }
            }
        }
    }

    /**
     * A field initializer runs before the constructor body, so the timer exists when initView
     * starts it: 3000 ms in total with 1000 ms ticks.
     */
    private final CountDownTimer autoLoginTimer = new AutoLoginTimer(3000, 1000);

    public AutoLoginDialog(Context context, SDKResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.apiClient = new SdkApiClient(context);
        this.loginDialog = new LoginDialog(this.context, this.listener);
        initView();
    }

    /**
     * Stops the pending auto login, reports the cancel to the listener with code 205, then lets
     * Dialog handle the back press.
     */
    public void onBackPressed() {
        if (this.autoLoginTimer != null) {
            this.autoLoginTimer.cancel();
        }
        this.listener.onFail(205, "取消登陆");
        super.onBackPressed();
    }

    /**
     * Resources are found by name at run time through LayoutUtil, so the loaded layout must define
     * each of these names.
     */
    private void initView() {
        getContext().setTheme(LayoutUtil.getIdByName("sim_Mdialog", "style", this.context));
        setContentView(LayoutUtil.getIdByName("sim_auto_login_view", "layout", this.context));
        getWindow().setWindowAnimations(LayoutUtil.getIdByName("sim_sim_top_animstyle", "style", this.context));
        this.accountText = (TextView) findViewById(LayoutUtil.getIdByName("text_account", "id", this.context));
        this.changeAccountButton = (Button) findViewById(LayoutUtil.getIdByName("btn_changeAccount", "id", this.context));
        this.contentLayout = (LinearLayout) findViewById(LayoutUtil.getIdByName("sim_auto_layout", "id", this.context));
        // Alpha 150 out of 255 leaves the panel about 59% opaque.
        this.contentLayout.getBackground().setAlpha(150);
        AppUtils.setButtonColor(this.context, this.changeAccountButton);
        this.accountText.setText(LoginDataConfig.getAccountUname(this.context));
        this.autoLoginTimer.start();
        // Panel width is a share of the display width: 85% in portrait and 50% in landscape, e.g.
        // 1080 px gives 918 px and 2400 px gives 1200 px.
        int width = getWindowManager(this.context).getDefaultDisplay().getWidth();
        if (SDKUtils.isScreenOrientationPortrait(this.context)) {
            this.contentLayout.getLayoutParams().width = (int) (((double) width) * 0.85d);
        } else {
            this.contentLayout.getLayoutParams().width = (int) (((double) width) * 0.5d);
        }
        this.changeAccountButton.setOnClickListener(new ChangeAccountClickListener());
    }

    private void login() {
        // Sends the same saved name shown in accountText, with the stored password passed through
        // ZipString.zipString2Json.
        this.apiClient.accountLogin(LoginDataConfig.getAccountUname(this.context), ZipString.zipString2Json(LoginDataConfig.getAccountPwd(this.context)), new LoginCallback(), true);
    }

    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService("window");
        }
        return windowManager;
    }
}
