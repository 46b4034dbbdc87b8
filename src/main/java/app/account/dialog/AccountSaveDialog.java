/*
 * Drives a form that registers an account from a name and password, then saves those credentials
 * as an image in the gallery. save checks the inputs and the agreement box, then calls
 * registerAccount and passes each successful response to LoginSuccessHandler. Only a 200 code
 * closes the host dialog and runs saveAccountImage. fetchSavedAccount asks the server for account
 * details and fills in the form, sharing the passwordVisible flag with togglePasswordVisibility.
 */
package app.account.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.dialog.LoginDialog;
import app.user.info.UserInfoBean;
import login.result.LoginSuccessHandler;
import app.config.AppConfig;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;

import net.garrobex.SdkApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSaveDialog {
	public SdkApiClient api;
	public LoginDialog dialog;
	public Context context;
	/**
	 * True means the next toggle reveals the password; fetchSavedAccount sets it false because it
	 * already shows the text plainly.
	 */
	public boolean passwordVisible = true;

    public AccountSaveDialog(Context context, LoginDialog dialog, SdkApiClient api) {
        this.context = context;
        this.dialog = dialog;
        this.api = api;
    }

    public void save(EditText etAccount, EditText etPwd, boolean isAgree) {
        final String account = etAccount.getText().toString();
        final String password = etPwd.getText().toString();
		// The checks run in order: account, password, agreement. The first one that fails shows
		// its toast and stops before any request is sent.
		if (TextUtils.isEmpty(account) || "" == account) {
            ToastUtils.showToast(context, "请输入您的账号");
            return;
        }
		if (TextUtils.isEmpty(password) || "" == password) {
            ToastUtils.showToast(context, "请输入您的密码");
            return;
        }
		if (!isAgree) {       // 是否同意用户协议
            ToastUtils.showToast(context, "请阅读用户协议后勾选同意");
            return;
		}
        api.registerAccount(account, password, new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                UserInfoBean uinfo = new UserInfoBean();
                uinfo.setPwd(password);
                LoginSuccessHandler.handleLoginSuccess(context, result, uinfo, dialog.getListener());
                // Non-200 responses still go through LoginSuccessHandler above, but they leave the
                // dialog open and save no image.
                if (result.getCode() == 200) {
                	dialog.dismiss();
                	saveAccountImage(context, account, password);
                }
            }

            @Override
            public void onFail(int code, String msg){}
        });
    }

    public void showLoading() {
    	dialog.showLogin();
    }

    public void hideLoading() {
    	dialog.showPhoneRegister();
    }

    public void togglePasswordVisibility(ImageView whetherSeePwd, EditText etPwd) {
        if (passwordVisible) {
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", context));
        } else {
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_close_eye_icon", "drawable", context));
        }
        passwordVisible = !passwordVisible;
    }

    public void fetchSavedAccount(final EditText etAccount, final EditText etPwd, final ImageView whetherSeePwd) {
        api.requestCreateAccount(new FTHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                try {
					// The response data is JSON whose uinfo field is decoded by decodeSpecial into
					// a second JSON string holding vname and pwd.
					JSONObject json = new JSONObject(result.getData());
                    String userInfo = new SDKUtils(context).decodeSpecial(json.getString("uinfo"));
                    LogUtil.w("getAccount uinfo received");
                    JSONObject responseJson = new JSONObject(userInfo);
                    String acc = responseJson.getString("vname");
                    String pwd = responseJson.getString("pwd");
                    // All fields are read before any text is set, so a JSON error leaves the form
                    // untouched.
                    etAccount.setText(acc);
                    etPwd.setText(pwd);
                    etAccount.setSelection(etAccount.getText().toString().length());
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    whetherSeePwd.setImageResource(LayoutUtil.getIdByName("sim_open_eye_icon", "drawable", context));
                    passwordVisible = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFail(int code, String msg){}
        });
    }

    /**
     * Renders an off-screen card with the account and password and saves it to the gallery as a
     * bitmap; being static, it needs only a Context.
     */
    public static void saveAccountImage(Context context, String account, String password) {
        int px390 = dpToPx(context, 390);
		View v = View.inflate(context, LayoutUtil.getIdByName("sim_save_pwd_img", "layout", context), null);
        TextView tvAccount = (TextView) v.findViewById(LayoutUtil.getIdByName("accountTv", "id", context));
        TextView tvPassword = (TextView) v.findViewById(LayoutUtil.getIdByName("pwdTv", "id", context));
        ImageView iv = (ImageView) v.findViewById(LayoutUtil.getIdByName("sim_logo", "id", context));
        // With pureUiFlag "1" the logo is removed, so the card shows only text.
        if (AppConfig.pureUiFlag == "1" || "1".equals(AppConfig.pureUiFlag)) {        // 1：不显示 logo
            iv.setVisibility(View.GONE);
        }
        tvAccount.setText("游戏账号:" + account);
        tvPassword.setText("游戏密码:" + password);
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before buildDrawingCache; without the layout call it would have zero size.
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // At density 2.0 the card is 780 by 640 px.
        v.layout(0, 0, px390, dpToPx(context, 320));      // 按 dp 指定的固定宽高
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        SDKUtils.saveImageToGallery(context, bitmap);
    }
    
    /**
     * Rounds to the nearest pixel: 390 dp at density 1.5 gives 585 + 0.5 = 585.5, and the cast
     * makes it 585.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
