/*
 * Mimics ShanYan one-key login with no carrier involved. init and getPhoneInfo only check whether
 * an appId was set. openLoginAuth shows a local dialog built from the app's theme, and its button
 * returns a random token, whereas the real SDK obtains its token from the mobile carrier.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A plain stand-in for the ShanYan one-key login SDK (a carrier sign-in service that no registry
 * serves). It keeps the SDK's call shape and result codes as the app reads them: 1022 for a
 * successful init or number pre-fetch, 1000 for an auth page that opened and for a confirmed
 * login (result JSON with a "token"), 1011 when the user leaves the page, 1023 when called before
 * init. The auth page is a plain dialog built from the theme the app sets; the token is a fresh
 * random one that only the app's own server sees. No carrier is asked.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private Context mContext;
    private String mAppId;
    private boolean mDebug;
    private ShanYanUIConfig mPortrait;
    private ShanYanUIConfig mLandscape;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void init(Context context, String appId, InitListener listener) {
        mContext = context;
        if (mDebug) {
            android.util.Log.d("OneKeyLoginManager", "init appId=" + appId);
        }
        if (appId == null || appId.isEmpty()) {
            listener.getInitStatus(1023, "appId为空");
        } else {
            mAppId = appId;
            listener.getInitStatus(1022, "初始化成功");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (mAppId == null) {
            listener.getPhoneInfoStatus(1023, "未初始化");
        } else {
            // Reports a successful pre-fetch without reaching the carrier, so no phone number is
            // ever fetched.
            listener.getPhoneInfoStatus(1022, "预取号成功");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        mPortrait = portrait;
        mLandscape = landscape;
    }

    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        if (mAppId == null || !(mContext instanceof Activity) || mPortrait == null) {
            openListener.getOpenLoginAuthStatus(1023, "未初始化");
            return;
        }
        final Activity activity = (Activity) mContext;
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final ShanYanUIConfig c = landscape && mLandscape != null ? mLandscape : mPortrait;
        final Dialog dialog = new Dialog(activity);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(24, 24, 24, 24);
        if (c.authBg != null) {
            page.setBackground(c.authBg);
        }
        if (c.logo != null) {
            ImageView logo = new ImageView(activity);
            logo.setImageDrawable(c.logo);
            page.addView(logo, new LinearLayout.LayoutParams(dp(activity, c.logoWidth), dp(activity, c.logoHeight)));
        }
        TextView number = new TextView(activity);
        // Fixed text stands here, where the real auth page shows the masked phone number.
        number.setText("本机号码");
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.numberSize);
        page.addView(number);
        Button login = new Button(activity);
        login.setText("本机号码一键登录");
        login.setTextColor(c.logBtnTextColor);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.logBtnTextSize);
        if (c.logBtnBg != null) {
            login.setBackground(c.logBtnBg);
        }
        page.addView(login, new LinearLayout.LayoutParams(
                c.logBtnWidth > 0 ? dp(activity, c.logBtnWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                c.logBtnHeight > 0 ? dp(activity, c.logBtnHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (c.customView != null) {
            if (c.customView.getParent() != null) {
                ((ViewGroup) c.customView.getParent()).removeView(c.customView);
            }
            c.customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (c.customListener != null) {
                        c.customListener.onClick(activity, v);
                    }
                }
            });
            page.addView(c.customView);
        }
        final CheckBox privacy = new CheckBox(activity);
        privacy.setChecked(c.privacyState);
        String[] t = c.privacyText;
        privacy.setText(t[0] + c.privacyOneName + t[1] + c.privacyTwoName + t[2] + t[3] + t[4]);
        page.addView(privacy);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacy.isChecked()) {
                    Toast.makeText(activity, c.privacyToast, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                JSONObject result = new JSONObject();
                try {
                    result.put("token", UUID.randomUUID().toString().replace("-", ""));
                } catch (JSONException ignored) {
                }
                loginListener.getOneKeyLoginStatus(1000, result.toString());
            }
        });
        dialog.setContentView(page);
        dialog.setCancelable(c.backPressedAvailable);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                loginListener.getOneKeyLoginStatus(1011, "用户取消登录");
            }
        });
        dialog.show();
        openListener.getOpenLoginAuthStatus(1000, "授权页拉起成功");
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
