/*
 * Handles the name-and-password login form and a drop-down list of saved accounts. login validates
 * the fields and calls accountLogin. On a 200 response it either closes the host dialog or moves
 * it to its bind-phone view, depending on AppConfig. toggleAccountPopup builds the popup once
 * through showAccountPopup and afterwards only shows or hides it, with isFastClick throttling the
 * taps. Picking a saved account copies its name and password into the form.
 */
package app.account.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.account.adapter.AccountAdapter;
import app.login.check.GameBindPrefs;
import app.user.info.UserInfoBean;
import app.util.AccountStore;
import login.result.LoginSuccessHandler;
import app.config.AppConfig;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.ToastUtils;

import net.garrobex.SdkApiClient;

import java.util.List;

public class LoginDialog {
	public Context context;
    public boolean passwordVisible = true;
	/**
	 * Host dialog from another package with the same simple name as this class, so the type is
	 * fully qualified.
	 */
	public app.login.dialog.LoginDialog dialog;
	public long lastClickTime = 0;
	public SdkApiClient api;
	public PopupWindow popup;
	public AccountAdapter adapter;
	/**
	 * Shared with the adapter, so a deletion there is seen by the item-click handler reading
	 * positions.
	 */
	public List<UserInfoBean> accountList;
	
	public LoginDialog(Context context, app.login.dialog.LoginDialog dialog, SdkApiClient api) {
        this.context = context;
        this.dialog = dialog;
        this.api = api;
    }

    public void login(final EditText account, final EditText password) {
    	final String username = account.getText().toString();
    	final String pwd = password.getText().toString();
		if (TextUtils.isEmpty(username) || "" == username) {
            ToastUtils.showToast(context, "请输入您的账号");
            return;
        }
		if (TextUtils.isEmpty(pwd) || "" == pwd) {
            ToastUtils.showToast(context, "请输入您的密码");
            return;
        }
        api.accountLogin(username, pwd, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                UserInfoBean uinfo = new UserInfoBean();
                uinfo.setPwd(pwd);
                // Every successful callback goes through LoginSuccessHandler, and only a 200 code
                // then decides what happens to the dialog.
                LoginSuccessHandler.handleLoginSuccess(context, result, uinfo, dialog.getListener());
                if (result.getCode() == 200) {
                	// After SmsCodeHelper has set this flag in the running process, the
                	// bindMobileFlag check is skipped.
                	if (AppConfig.mobileBound) {
                    	dialog.dismiss();
                		return;
                	}
                	// "0" closes the dialog. "1" opens the bind-phone view only if GameBindPrefs
                	// says the game is not yet bound. "2" always opens it and makes it
                	// non-cancelable. Any other value leaves the dialog as it is.
                	if (AppConfig.bindMobileFlag.equals("0")) {
                		dialog.dismiss();
                	} else if (AppConfig.bindMobileFlag.equals("1")) {
                		if (!GameBindPrefs.isGameBound(context)) {
                			dialog.showBindPhone();
                		} else {
                			dialog.dismiss();
                		}
                	} else if (AppConfig.bindMobileFlag.equals("2")) {
                		dialog.showBindPhone();
                		dialog.setCancelable(false);
                	}
                }
            }

            @Override
            public void onFail(int code, String msg){}
        }, true);
    }
    
    public void showProgress() {
    	dialog.showForgetPassword();
    }

    public void showAgreement() {
    	dialog.showAccountRegister();
    }

    public void hideProgress() {
    	dialog.showPhoneRegister();
    }
    
    public void togglePasswordVisibility(ImageView whetherSeePwd, EditText etLoginPwd) {
        if (passwordVisible) {
            etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", context));
        } else {
            etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_close_eye_icon", "drawable", context));
        }
        passwordVisible = !passwordVisible;
        // Puts the cursor back at the end of the password after the transformation is swapped.
        etLoginPwd.setSelection(etLoginPwd.getText().toString().length());
    }
    
    /**
     * 弹出/隐藏账号列表
     */
    public void toggleAccountPopup(EditText account, EditText password, LinearLayout layout) {
    	if (isFastClick()) return;
    	
    	if (popup != null) {
            if (popup.isShowing()) {
            	popup.dismiss();
            } else {
            	popup.showAsDropDown(layout);
            }
    	} else {
    		// The first call builds a popup that is not yet showing, so it is shown at once.
    		showAccountPopup(account, password, layout);
    		if (!popup.isShowing()) {
    			popup.showAsDropDown(layout);
    		} else {
    			popup.dismiss();
    		}
    	}
    }
    
    /**
     * 判断是否快速操作
     */
    public synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The timestamp is updated even on a rejected tap. With taps at t, t+400 and t+800, both
        // later taps are rejected, because a tap counts only after 500 ms with no tap at all.
        if ((time - lastClickTime) < 500) {
        	lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
    
    /**
     * 初始化账号列表
     */
    @SuppressWarnings("deprecation")
	public final void showAccountPopup(final TextView account, final TextView password, final LinearLayout layout) {
    	// Accounts are read from AccountStore only here; later toggles reuse this popup and list
    	// without reloading.
    	accountList = new AccountStore(context).loadAccounts(context);
		
		ListView listView = new ListView(context);
        listView.setCacheColorHint(Color.WHITE);
        listView.setFocusable(false);
        listView.setDivider(null);
        listView.setBackgroundResource(LayoutUtil.getIdByName("sim_bg_pop", "drawable", context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (popup != null) popup.dismiss();
                account.setText(accountList.get(position).getVname());
                password.setText(accountList.get(position).getPwd());
            }
        });
        // The width matches the anchor layout's current width, -2 is WRAP_CONTENT for the height,
        // and true makes the popup focusable.
        popup = new PopupWindow(listView, layout.getWidth(), -2, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A background is set so that setOutsideTouchable can dismiss the popup on platform
        // versions that need one.
        popup.setBackgroundDrawable(new BitmapDrawable());
         
        adapter = new AccountAdapter(context, accountList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
}
