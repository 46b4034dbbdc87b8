/*
 * Drives the one-key phone login flow through the ShanYan SDK and falls back to the app's own
 * login screens when it cannot finish. initShanYan runs first: it caches the agreement URLs used
 * by the auth-page config and, when the SDK init reports code 1022, prefetches phone info.
 * openLoginAuth picks a portrait and landscape theme pair and shows the auth page. On code 1000 it
 * hands the returned token to oneKeyLogin for the server call. A new account may trigger a
 * throttled storage-permission request, and its answer only arrives if the hosting Activity
 * forwards it to onRequestPermissionsResult.
 */
package com.velvonex.plugin.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.ui.AccountLoginActivity;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.plugin.login.ui.PhoneLoginActivity;
import com.velvonex.plugin.utils.Screenshot;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginAction {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;
    /**
     * Created lazily by getInstance; every caller shares the cached URLs, the last login context
     * and the pending permission listener held below.
     */
    private static OneKeyLoginAction onekeyLoginAction;

    /**
     * Last user returned by the server in oneKeyLogin; its type is forced to 3 before it is passed
     * on.
     */
    private User mUser;
    /**
     * Set by oneKeyLogin and read by saveAccountImage for preference lookups, so it holds the
     * context of the most recent one-key login.
     */
    private Context mContext;

    /**
     * Both URLs are filled by initShanYan and read when commonConfig builds the agreement links;
     * they are null until initShanYan has run.
     */
    private String mPrivacyUrl;
    private String mRegisterUrl;

    /**
     * Pending outcome of the storage-permission request; replaced on each saveAccountImage call
     * and invoked either directly or from onRequestPermissionsResult.
     */
    private PermissionListener mPermissionListener;

    private OneKeyLoginAction() {
    }

    /**
     * Builds the settings shared by all four auth-page themes; each theme method then adds its
     * dialog size and vertical offsets and calls build. Every call inflates a new
     * customer_login_text view whose click runs otherLogin with the context passed here.
     */
    private ShanYanUIConfig.Builder commonConfig(final Context context) {
        Resources resources = context.getResources();
        //设置应用背景
        Drawable bgImg = resources.getDrawable(ResourceUtils.getDrawableId(context, "jh_activity_bg"));
        // Both drawables are looked up by name string through ResourceUtils, so renaming the
        // resources breaks the lookup rather than the build.
        Drawable bgBtn = resources.getDrawable(ResourceUtils.getDrawableId(context, "jh_onekeylogin_bg"));

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(0, 0, 0, 0);
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.customer_login_text, null);
        customView.setLayoutParams(viewParams);

        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(bgImg)//设置授权页的背景图
                .setAuthNavHidden(true)
                .setNavReturnImgHidden(true)
                .setNumberSize(27)//设置手机号码字体大小
                .setSloganOffsetY(154)
                .setSloganTextSize(14)
                .setSloganTextColor(Color.parseColor("#BBBBBB"))
                .setLogBtnWidth(290)
                .setLogBtnHeight(60)
                .setLogBtnTextSize(18)
                .setLogBtnImgPath(bgBtn)//登录按钮的背景图片路径
                .setLogBtnTextColor(Color.parseColor("#7B4114"))
                .setPrivacyOffsetX(30)
                .setPrivacyOffsetGravityLeft(true)// 设置协议条款是否左对齐
                .setPrivacyGravityHorizontalCenter(false)//协议条款居中显示（默认居中）
                .setPrivacySmhHidden(false)//开启应用自定义协议
                .setPrivacyState(false) //默认是否勾选协议选择框
                .setCheckBoxWH(14, 14)//设置勾选框的宽高
                .setcheckBoxOffsetXY(0, 3)
                .setPrivacyText("登录即同意", "、", "和", "", "") //设置复选框协议文字
                .setAppPrivacyOne("用户协议", mRegisterUrl)//协议1名称、协议1链接
                .setAppPrivacyTwo("隐私条款", mPrivacyUrl)//协议2名称、协议2链接
                .setPrivacyCustomToastText("请先同意用户协议哦") //点击登陆时，如果没有勾选协议的自定义内容
                .setPrivacyTextSize(14)
                .setPrivacyNavTextColor(Color.parseColor("#8B8B8B"))
                .setBackPressedAvailable(false)
                .setRelativeCustomView(customView, true, 0, 0, 0, 0, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context clickContext, View view) {
                        // Uses the outer context captured by commonConfig rather than
                        // clickContext, so the fallback screen starts from the context that opened
                        // the auth page.
                        otherLogin(context);
                    }
                });
    }

    public static OneKeyLoginAction getInstance() {
        if (null == onekeyLoginAction) {
            onekeyLoginAction = new OneKeyLoginAction();
        }
        return onekeyLoginAction;
    }

    private ShanYanUIConfig getLandscapeUINoLogo(Context context) {
        // Landscape dialog without logo, 335 wide by 296 high, with number field, slogan and
        // button at offsets 41, 81 and 121.
        return commonConfig(context).setDialogTheme(true, 335, 296, 0, 0, false)
                .setNumFieldOffsetY(41)
                .setSloganOffsetY(81)
                .setLogBtnOffsetY(121)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    private ShanYanUIConfig getLandscapeUIWithLogo(Context context) {
        int logoId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoImg = context.getResources().getDrawable(logoId);
        // Same layout as the landscape dialog without logo but 50 taller (346 against 296), with
        // every element pushed down by 50 (41 to 91, 81 to 131, 121 to 171). This leaves room for
        // the 51-high logo at offset 25, which ends at 76.
        return commonConfig(context).setDialogTheme(true, 335, 346, 0, 0, false)
                .setLogoImgPath(logoImg)//logo图片路径
                .setLogoWidth(114)//设置logo宽度
                .setLogoHeight(51)//设置logo高度
                .setLogoOffsetY(25)//设置logo相对授权页左上角的偏移量Y
                .setNumFieldOffsetY(91)
                .setSloganOffsetY(131)
                .setLogBtnOffsetY(171)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    /**
     * The result is only persisted: HAS_PHONE_INFO becomes true for code 1022 and false for any
     * other code, overwriting the value from the previous run.
     */
    private void getPhoneInfo(final Context context) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d("闪验预取号, code:" + code + ", result:" + result);
                /** 存储预取号是否成功 **/
                if (code == 1022) {
                    SharedPreferencesHelper.save(context, "HAS_PHONE_INFO", true);
                } else {
                    SharedPreferencesHelper.save(context, "HAS_PHONE_INFO", false);
                }
            }
        });
    }

    private ShanYanUIConfig getPortraitUINoLogo(Context context) {
        // Portrait dialog without logo, 320 wide by 334 high, with number field, slogan and button
        // at offsets 64, 104 and 149.
        return commonConfig(context).setDialogTheme(true, 320, 334, 0, 0, false)
                .setNumFieldOffsetY(64)
                .setSloganOffsetY(104)
                .setLogBtnOffsetY(149)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    private ShanYanUIConfig getPortraitUIWithLogo(Context context) {
        int logoId = ResourceUtils.getDrawableId(context, "jh_logo");
        Drawable logoImg = context.getResources().getDrawable(logoId);
        // Follows the same rule as the landscape logo variant: the height and each offset are 50
        // more than the portrait dialog without logo (334 to 384, 64 to 114, 104 to 154, 149 to
        // 199).
        return commonConfig(context).setDialogTheme(true, 320, 384, 0, 0, false)
                .setLogoImgPath(logoImg)//logo图片路径
                .setLogoWidth(114)//设置logo宽度
                .setLogoHeight(51)//设置logo高度
                .setLogoOffsetY(25)//设置logo相对授权页左上角的偏移量Y
                .setNumFieldOffsetY(114)
                .setSloganOffsetY(154)
                .setLogBtnOffsetY(199)
                .setPrivacyOffsetBottomY(25)
                .build();
    }

    /**
     * 一键登录
     * @param context
     * @param msg
     */
    private void oneKeyLogin(final Context context, String msg) {
        // Stored before the request so saveAccountImage, reached from the callback, can read
        // preferences through it.
        mContext = context;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // The SDK result is a JSON string; a missing token yields an empty string, which is
            // still sent to the server.
            String token = jsonObject.optString("token");
            HttpHelperUtils.oneKeyLogin(context, token, new HttpCallBack<User>() {
                @Override
                public void onFinished(ResponseResult<User> result) {
                    Log.d("oneKeyLogin:" + result);
                    int statusCode = result.getStatusCode();
                    // Status 5 shows the server message and reopens the auth page instead of
                    // completing the login; nothing below runs in that case.
                    if (statusCode == 5) {
                        ToastUtil.getInstance(context).showLongToast(result.getMessage() + ",请选择其他登录方式");
                        openLoginAuth(context);
                        return;
                    }

                    // Every other status tags the returned user as type 3 and passes it on with
                    // code 4. Status 2 first starts the screenshot flow, which calls handlerResult
                    // on its own, so handlerResult can be reached twice for one login.
                    mUser = result.getData();
                    mUser.setUserType(3);

                    if (statusCode == 2) {
                        saveAccountImage(context, statusCode, mUser);
                    }
                    AccountAction.getInstance().handlerResult(4, mUser);
                }
            });
        } catch (JSONException e) {
            // A malformed result is only printed; no request is made and no fallback screen is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Requests storage permission at most once per configured interval, given in hours, before
     * saving a screenshot of the new account. Every path ends in a handlerResult call with
     * statusCode.
     */
    private void saveAccountImage(final Context context, final int statusCode, final User user) {
        //新用户进行手机截图保存账号
        mPermissionListener = new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d("WRITE_EXTERNAL_STORAGE onGranted");
                Screenshot.save((Activity)context, user);
                ToastUtil.getInstance(context).showShortToast("账号密码已保存在手机图库中");
                AccountAction.getInstance().handlerResult(statusCode, new User());
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Log.d("WRITE_EXTERNAL_STORAGE onDenied");
                AccountAction.getInstance().handlerResult(statusCode, new User());
            }
        };

        // Worked example: with an interval of 24 the threshold is 86400 seconds; if the last
        // request was 3600 seconds ago, the request is skipped and handlerResult is called
        // directly.
        int currentTime = TimeUtil.unixTime();
        int lastRequestPermissionTime = SharedPreferencesHelper.getInt(mContext, "LAST_REQUEST_PERMISSION_TIME");
        Log.d("last write external storage time is " + (currentTime - lastRequestPermissionTime));
        //判断前一次请求权限时间到现在是否大于设置的时间间隔
        ConfigInfo.InitParamInfo initParamInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.InitParamInfo.class);
        if ((currentTime - lastRequestPermissionTime) > initParamInfo.getPermissionRequestInterval() * 3600) {
            List<String> permissions = new ArrayList<>();

            for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (!permissions.isEmpty()) {
                // The timestamp is saved only when a prompt is actually shown, so the interval
                // counts prompts, not logins.
                SharedPreferencesHelper.save(mContext, "LAST_REQUEST_PERMISSION_TIME", currentTime);
                // Needs an Activity context; the answer arrives later through
                // onRequestPermissionsResult, which runs the listener set above.
                ActivityCompat.requestPermissions((Activity) context,
                        permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CODE);
            } else {
                // When the permission is already held, the screenshot is taken at once through the
                // same listener.
                mPermissionListener.onGranted();
            }
        } else {
            AccountAction.getInstance().handlerResult(statusCode, new User());
        }
    }

    /**
     * Starts cls without a transition animation; the cast on the last line means the context must
     * be an Activity or a ClassCastException follows the start.
     */
    private void startActivity(Context context, Class cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * 初始化 shanYanSDK
     * @param context
     */
    public void initShanYan(final Context context) {
        // The agreement URLs are cached even when no app id is configured, so the auth-page config
        // still gets them.
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.UrlInfo.class);
        mPrivacyUrl = urlInfo.getPrivacyUrl();
        mRegisterUrl = urlInfo.getRegisterUrl();
        String shanyanAppId = SharedPreferencesHelper.getObject(context, ConfigInfo.SwitchInfo.class).getOneKeyAppId();
        // Without an app id the SDK is never initialised and no phone info is prefetched.
        if (shanyanAppId == null || shanyanAppId.isEmpty()) {
            return;
        }
        //调试开关
        OneKeyLoginManager.getInstance().setDebug(true);
        //初始化
        OneKeyLoginManager.getInstance().init(context, shanyanAppId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d("闪验初始化, code:" + code + ", result:" + result);
                // Only code 1022 leads on to prefetching; any other code is just logged.
                if (code == 1022) {
                    /* 初始化成功，开始预取号 **/
                    getPhoneInfo(context);
                }
            }
        });
    }

    /**
     * Must be called from the Activity's own permission callback. It handles only
     * REQUEST_PERMISSION_CODE and does nothing when no listener is pending.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                if (mPermissionListener != null) {
                    if (grantResults.length > 0) {
                        List<String> deniedPermissions = new ArrayList<>();

                        // The two arrays are parallel: a non-granted result at index i adds
                        // permissions[i], and any single denial routes to onDenied.
                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                deniedPermissions.add(permissions[i]);
                            }
                        }
                        if (deniedPermissions.isEmpty()) {
                            mPermissionListener.onGranted();
                        } else {
                            mPermissionListener.onDenied(deniedPermissions);
                        }
                    } else {
                        // Empty results, which Android reports when the request is interrupted,
                        // are treated as every requested permission being denied.
                        mPermissionListener.onDenied(new ArrayList<>(Arrays.asList(permissions)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The theme choice depends only on MetaInfo.hasShowLogo; both orientations are set together so
     * the SDK can use either.
     */
    public void openLoginAuth(final Context context) {
        if (MetaInfo.hasShowLogo(context)) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUIWithLogo(context), getLandscapeUIWithLogo(context));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUINoLogo(context), getLandscapeUINoLogo(context));
        }
        //显示加载框
        LoadingDialog.showLoadingDialog(context);
        //拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                //请求完成，隐藏加载框
                LoadingDialog.dismissLoadingDialog();
                Log.d("getOpenLoginAuthStatus, code:" + code + ", result:" + result);
                // Any code other than 1000 sends the user to the plain login index screen instead.
                if (code != 1000) {
                    //拉起失败，跳转登录主界面
                    Intent intent = new Intent();
                    intent.setClass(context, LoginIndexActivity.class);
                    context.startActivity(intent);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                LoadingDialog.dismissLoadingDialog();
                Log.d("getOneKeyLoginStatus, code:" + code + ", result:" + result);
                // Only code 1000 continues to the server login with the SDK result; any other code
                // only shows a toast.
                if (code == 1000) {
                    oneKeyLogin(context, result);
                } else {
                    ToastUtil.getInstance(context).showLongToast("一键登录失败, 请使用其他方式登录");
                }
            }
        });
    }

    /**
     * Chooses the fallback screen from the most recently logged-in local user. No user gives
     * LoginIndexActivity with IS_FIRST_LOGIN true. Otherwise IS_SWITCH_ACCOUNT is cleared, and
     * userType 1 leads to AccountLoginActivity while any other type leads to PhoneLoginActivity.
     */
    public void otherLogin(Context context) {
        User latestLoginUser = UserDao.getInstance(context).getLatestLoginUser(0);
        SharedPreferencesHelper.save(context, "IS_FIRST_LOGIN", latestLoginUser == null ? true : false);
        if (latestLoginUser == null) {
            startActivity(context, LoginIndexActivity.class);
        } else {
            SharedPreferencesHelper.save(context, "IS_SWITCH_ACCOUNT", false);
            if (latestLoginUser.getUserType() == 1) {
                startActivity(context, AccountLoginActivity.class);
            } else {
                startActivity(context, PhoneLoginActivity.class);
            }
        }
    }
}
