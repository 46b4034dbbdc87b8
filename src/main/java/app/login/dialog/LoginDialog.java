/*
 * Runs the login flow in one dialog whose content frame shows a single page at a time: account
 * login, account registration, phone registration, password recovery or phone binding. Layout and
 * pages are built only in onCreate, on the first show, so the page-switching methods need the
 * dialog to have been shown once. Each page gets a presenter that receives this dialog and the
 * shared SdkApiClient. A back press reports cancellation to the listener unless the phone binding
 * page has been shown.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.dialog.AccountSaveDialog;
import app.account.dialog.CodeVerifyPresenter;
import app.account.dialog.RegisterDialog;
import app.account.dialog.SmsCodeHelper;
import app.config.AppConfig;
import app.login.view.FindPasswordView;
import app.login.view.LoginHomeView;
import app.login.view.LoginPage;
import app.login.view.PhoneBindView;
import app.login.view.PhoneRegisterPage;
import app.user.info.UserInfoBean;
import app.util.AccountStore;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import java.util.List;
import net.garrobex.SdkApiClient;

public class LoginDialog extends Dialog
{
    private Context context;
    private FrameLayout contentLayout;
    private RelativeLayout backgroundLayout;
    private TextView versionText;
    private ImageView closeButton;
    private TextView titleText;
    private SDKResultListener listener;
    private SdkApiClient apiClient;
    /**
     * Package-visible page views, set once in initPages and null until onCreate runs.
     */
    LoginHomeView loginView;
    LoginPage accountRegisterView;
    FindPasswordView forgetPasswordView;
    PhoneBindView bindPhoneView;
    PhoneRegisterPage phoneRegisterView;
    /**
     * Saved accounts loaded in initPages; a null list and an empty list lead to different checks
     * for the first page.
     */
    List<UserInfoBean> accountList;
    /**
     * Set by showBindPhone; nothing shown clears it, so afterwards back presses dismiss without
     * reporting cancellation.
     */
    private boolean bindingPhone  = false;

    public LoginDialog(Context context, SDKResultListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        this.apiClient = new SdkApiClient(context);
    }

    /**
     * Called from onCreate. The close button starts hidden, only showForgetPassword reveals it,
     * and clicking it returns to the login page.
     */
    private void initViews()
    {
        getContext().setTheme(LayoutUtil.getIdByName("sim_common_Mdialog", "style", this.context));
        int view = LayoutUtil.getIdByName("sim_login_dialog", "layout", context);
        setContentView(view);
        this.contentLayout = ((FrameLayout)findViewById(LayoutUtil.getIdByName("content", "id", this.context)));
        this.backgroundLayout = ((RelativeLayout)findViewById(LayoutUtil.getIdByName("dialog_bg", "id", this.context)));
        this.versionText = ((TextView)findViewById(LayoutUtil.getIdByName("sdkVersion", "id", this.context)));
        this.titleText = ((TextView)findViewById(LayoutUtil.getIdByName("sim_login_title", "id", this.context)));
        this.closeButton = ((ImageView)findViewById(LayoutUtil.getIdByName("sim_login_close", "id", this.context)));
        closeButton.setVisibility(View.GONE);
        this.versionText.setText("v" + "1.1.0");
        this.backgroundLayout.getBackground().setAlpha(150);
        if ("1".equals(AppConfig.pureUiFlag)) {
            this.versionText.setVisibility(View.GONE);
        }

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v == LoginDialog.this.closeButton) {
                        LoginDialog.this.showLogin();
                    }
                }
            });
                initPages();

    }

    private void initPages() {
        this.loginView = new LoginHomeView(context);
        // The presenter is the class of the same name in app.account.dialog, written fully
        // qualified so it does not clash with this class.
        this.loginView.setPresenter(new app.account.dialog.LoginDialog(context, this, apiClient));
        this.accountRegisterView = new LoginPage(context);
        this.accountRegisterView.setPresenter(new AccountSaveDialog(context, this, apiClient));
        this.phoneRegisterView = new PhoneRegisterPage(context);
        this.phoneRegisterView.setPresenter(new CodeVerifyPresenter(context, this, apiClient));
        this.forgetPasswordView = new FindPasswordView(context);
        this.forgetPasswordView.setPresenter(new RegisterDialog(context, this, apiClient));
        this.bindPhoneView = new PhoneBindView(context);
        this.bindPhoneView.setPresenter(new SmsCodeHelper(context,this,apiClient));
        // First page: phone registration when the saved list is empty and the saved name is empty,
        // otherwise login; e.g. one saved account or any saved name opens login. A null list is
        // decided by the saved name alone.
        String loginName = LoginDataConfig.getAccountUname(this.context);
        this.accountList = new AccountStore(context).loadAccounts(context);
        if (this.accountList != null) {
            if (this.accountList.size() <= 0 && "".equals(loginName)) {
                showPhoneRegister();
            } else{
                showLogin();
            }

        } else {
            LogUtil.w("L accountList == NULL");
           if ("".equals(loginName)) {
                showPhoneRegister();
            } else {
                showLogin();
            }
        }
    }
    public void showBindPhone() {
        setPage(bindPhoneView.getView());
        this.titleText.setText("绑定手机");
        this.closeButton.setVisibility(View.GONE);
        this.bindingPhone  =true;
    }

    public void dismiss() {
        super.dismiss();
    }
    public void showForgetPassword() {
        setPage(forgetPasswordView.getView());
        this.titleText.setText("找回密码");
        this.closeButton.setVisibility(View.VISIBLE);
    }

    public void showLogin() {
        setPage(loginView.getView());
        this.titleText.setText("用户登陆");
        this.closeButton.setVisibility(View.GONE);
    }

    public void showAccountRegister() {
        setPage(this.accountRegisterView.getView());
        this.titleText.setText("账号注册");
        this.closeButton.setVisibility(View.GONE);
    }

    public void showPhoneRegister() {
        setPage(this.phoneRegisterView.getView());
        this.titleText.setText("手机注册");
        this.closeButton.setVisibility(View.GONE);
    }

    /**
     * super dismisses first; cancellation with code 205 is reported only if the phone binding page
     * was never shown on this instance.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        if (!bindingPhone) {
            this.listener.onFail(205, "取消登陆");
            bindingPhone = false;
        }

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void show()
    {
        super.show();
    }

    /**
     * Clears the frame before adding, so exactly one page is visible and the previous page view is
     * detached.
     */
    public void setPage(View view) {
        this.contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    public SDKResultListener getListener() {
        return this.listener;
    }
}
