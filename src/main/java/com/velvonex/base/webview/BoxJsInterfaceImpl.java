/*
 * A bridge that page script calls under the name unionMessage to control the box page and reach
 * native data. Getter methods return user, role and package data as JSON strings. postMessage
 * routes numbered actions to HTTP requests, receipt replays, browser links and layout changes.
 * Results return to script through onCallback, which posts a javascript: URL onto the view.
 * closeWebActivity hands the result held by HttpHelper to its waiting callback before finishing
 * the Activity. setWebView must have been called before any path touches the view.
 */
package com.velvonex.base.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxJsInterfaceImpl implements BoxJsInterface {

    public static final String INTERFACE_NAME = "unionMessage";
    private final Context context;
    /**
     * Role and logout listener are static, set through the static add methods and shared by every
     * instance.
     */
    private static Role mRole;
    private BoxWebView mWebView;
    /**
     * Pixel height from the first resize; later resizes never go below it. Zero means no resize
     * has happened yet.
     */
    private int firstViewHeight = 0;
    /**
     * Loaded by getUser or getRoleInfo. sendRequest's real-name branch writes to it, so one of
     * those must have run first.
     */
    private User mUser;
    private static LogoutListener mLogoutListener;

    public BoxJsInterfaceImpl(Context context) {
        this.context = context;
    }

    public static void addLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public static void addRoleInfo(Role role) {
        mRole = role;
    }

    /**
     * 关闭当前界面
     *
     */
    private void closeWebActivity() {
        HttpHelper.alreadyHaveBoxUrl = false;
        sendResult();
        finishPage();
    }

    private void finishPage() {
        // The destroy is posted to the view's queue so it runs on the view's thread. The finish
        // cast requires the context to be an Activity.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.destroy();
            }
        });
        ((Activity) context).finish();
    }

    /**
     * 获取不敏感的姓名
     *
     */
    private String getInsensitiveRealName(String realName) {
        // Masks all but the last character: a three-character name becomes two asterisks followed
        // by its last character. Null or empty input gives an empty string.
        if (realName == null || realName.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < realName.length() - 1; i++) {
            builder.append("*");
        }
        builder.append(realName.substring(realName.length() - 1));
        return builder.toString();
    }

    /**
     * 调用 JS 方法
     *
     */
    private void onCallback(final String method, final String params) {
        // JavaScript-interface calls do not arrive on the UI thread, so the load is posted to the
        // view. params is inserted as raw argument text and must already be valid script, such as
        // a JSON string.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.d("BoxJsInterfaceImpl callback method = " + method + ", params = " + params);
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }

    /**
     * 在外部浏览器打开链接
     *
     */
    private void openUrlInBrowser(String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction("android.intent.action.VIEW");
        browserIntent.setData(Uri.parse(url));
        // The chooser opens only when some activity resolves the VIEW intent; otherwise a toast is
        // shown.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(browserIntent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }

    }

    private void saveHeight(int height) {
        if (firstViewHeight == 0) {
            firstViewHeight = height;
        }
    }

    private void sendRequest(final String url, JSONObject jsonBody, final String callbackMethod,
                             int showClose) {
        // Copies every body key into a TreeMap through optString, so parameters go out sorted by
        // key and nested values become their JSON text.
        Iterator iterator = jsonBody.keys();
        final TreeMap<String, String> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = jsonBody.optString(key);
            treeMap.put(key, value);
        }
        // The target is RequestUrl.BASE_URL plus the uri sent by the page, with empty code and
        // validation headers.
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl(RequestUrl.BASE_URL + url)
                .addParams(new TreeMap<String, Object>(treeMap))
                .addCodeHeader("")
                .addValidationHeader("")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess responseSuccess) {
                        Log.d("sendRequest onSuccess:" + responseSuccess);
                        JSONObject jsonObject = responseSuccess.getResponseContent();
                        if (jsonObject != null) {
                            // Any message field in the response is shown as a long toast before
                            // the callback runs.
                            if (jsonObject.has("message")) {
                                ToastUtil.getInstance(context)
                                        .showLongToast(jsonObject.optString("message"));
                            }
                            // Only the real-name endpoint updates the stored user. If the data
                            // object is missing the method returns early, and the page callback is
                            // not called.
                            if ("/profile/auth".equals(url)) {
                                JSONObject dataObj = jsonObject.optJSONObject("data");
                                if (dataObj == null) {
                                    Log.e("实名接口返回信息异常");
                                    return;
                                }
                                if (treeMap.get("real_name") != null) {
                                    String realName = getInsensitiveRealName(treeMap.get("real_name"));
                                    mUser.setRealName(realName);
                                }
                                if (treeMap.get("id_card") != null) {
                                    String idCard = treeMap.get("id_card");
                                    // An 18-character ID such as 123456789012345678 becomes
                                    // 12**************78. A value the pattern does not match is
                                    // stored unchanged.
                                    idCard = idCard.replaceAll("(\\d{2})\\d{14}(\\w{2})", "$1**************$2");
                                    mUser.setIdCard(idCard);
                                }
                                mUser.setAdult(dataObj.optBoolean("is_adult"));
                                mUser.setCertificationStatus(dataObj.optInt("certification_status"));
                                mUser.setPi(dataObj.optString("certification_pi"));
                                mUser.setCertificationFailureTime(dataObj.optInt("certification_failure_time"));
                                mUser.setCertificationFailureContent(dataObj.optString("certification_failure_content"));
                                // The certification fields are saved to the user store before the
                                // listener is told that certification completed.
                                UserDao.getInstance(context).updateCertificationStatus(mUser);
                                if (mLogoutListener != null) {
                                    mLogoutListener.onCertified();
                                }
                            }
                        }
                        // Success and failure both reach the page callback as the result's
                        // toString text. A null failure is passed as the text null.
                        onCallback(callbackMethod, responseSuccess.toString());
                    }

                    @Override
                    public void onFail(ResponseFailure responseFailure) {
                        Log.e("sendRequest onFail:" + responseFailure);
                        if (responseFailure != null) {
                            ToastUtil.getInstance(context).showLongToast(responseFailure.getMessage());
                        }
                        onCallback(callbackMethod, String.valueOf(responseFailure));
                    }
                });
    }

    @Override
    @JavascriptInterface
    public void callExit() {
        Log.d("callExit was called");
        closeWebActivity();
    }

    @Override
    @JavascriptInterface
    public void changeAccount() {
        Log.d("changeAccount was called");
        // The listener is told first, then the page closes and hands over the held result.
        if (mLogoutListener != null) {
            mLogoutListener.onLogout();
        }
        closeWebActivity();
    }

    @Override
    @JavascriptInterface
    public String getPackageInfo() {
        Log.d("getPackageInfo was called");
        // Returns a JSON object whose only property is channelId.
        String channelId = MetaInfo.getChannelId(context);
        JsonObject packageInfoJson = new JsonObject();
        packageInfoJson.addProperty("channelId", channelId);
        return packageInfoJson.toString();
    }

    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");
        // Reloads the latest login user on each call. Server and role fields stay empty strings
        // when no role was added.
        mUser = UserDao.getInstance(context).getLatestLoginUser(0);

        JsonObject roleInfoJson = new JsonObject();
        String serverName = "";
        String serverId = "";
        String roleName = "";
        if (mRole != null) {
            serverName = mRole.getServerName();
            serverId = mRole.getServerId();
            roleName = mRole.getRoleName();
        }
        roleInfoJson.addProperty("sdkAreaName", serverName); // 服务器名
        roleInfoJson.addProperty("sdkAreaId", serverId); // 服务器ID
        roleInfoJson.addProperty("sdkRoleName", roleName); // 角色名
        roleInfoJson.addProperty("sdkAccountName", mUser.getUserName()); // 用户名
        roleInfoJson.addProperty("sdkPhone", mUser.getPhoneNumber()); // 手机号
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId(context));
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp(context));
        roleInfoJson.addProperty("sdkOs", "Android");
        roleInfoJson.addProperty("isAcitivity", "");
        // isAuth is read from shared preferences under AUTH_IDENTITY.
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt(context,
                "AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", mUser.getUserId());
        Log.d("roleInfoJson:" + roleInfoJson.toString());
        return roleInfoJson.toString();
    }

    @Override
    @JavascriptInterface
    public String getUser() {
        Log.d("getUser was called");
        // Also refreshes mUser, which sendRequest's real-name branch later updates.
        mUser = UserDao.getInstance(context).getLatestLoginUser(0);
        JsonObject userJson = new JsonObject();
        userJson.addProperty("user_id", mUser.getUserId());
        userJson.addProperty("access_token", mUser.getAccessToken());
        return userJson.toString();
    }

    @Override
    @JavascriptInterface
    public void logout() {
        Log.d("logout was called");
        closeWebActivity();
        // System.exit ends the process right after closeWebActivity returns.
        System.exit(0);
    }

    @Override
    @JavascriptInterface
    public void postMessage(String actionData) {
        Log.d("actionData:" + actionData);
        JSONObject jsonObject;
        try {
            // Unparseable JSON throws and is caught below, so the message has no effect.
            jsonObject = new JSONObject(actionData);
            // A missing action reads as 0 and falls to default.
            int action = jsonObject.optInt("action");
            JSONObject dataObj = jsonObject.optJSONObject("data");
            switch (action) {
                case 1: // 关闭当前界面
                    closeWebActivity();
                    break;
                case 2: // 网络接口返回 201 或 202 的时候，发起回执请求，然后关闭界面
                    if (dataObj == null) {
                        return;
                    }
                    // The response code comes from the request state HttpHelper holds, not from
                    // the message.
                    if ("201".equals(HttpHelper.getResponseCode())
                            || "202".equals(HttpHelper.getResponseCode())) {
                        String receipt = dataObj.optString("receipt");
                        resendRequest(receipt);
                        // the resent request answers the held callback; the held result is stale
                        finishPage();
                        break;
                    }
                    closeWebActivity();
                    break;
                case 3: // 发送请求
                    if (dataObj == null) {
                        return;
                    }
                    String uri = dataObj.optString("uri"); // 请求路径
                    JSONObject body = dataObj.optJSONObject("body"); // 请求 Body
                    if (body == null) {
                        body = new JSONObject();
                    }
                    String callback = dataObj.optString("callback"); // 回调方法名
                    int showClose = dataObj.optInt("close"); // 是否关闭界面
                    // sendRequest is asynchronous, so sendResult delivers the held result at once,
                    // before the HTTP response arrives. A close value of 1 also ends the page.
                    sendRequest(uri, body, callback, showClose);
                    sendResult();
                    if (showClose == 1) {
                        closeWebActivity();
                    }
                    break;
                case 4: // 关闭当前界面
                    closeWebActivity();
                    break;
                case 5: // 关闭当前界面、结束调用程序（进程）
                    closeWebActivity();
                    System.exit(0);
                    break;
                case 6: // 打开外部链接
                    if (dataObj == null) {
                        return;
                    }
                    // getString throws when target is missing, and the catch then skips both the
                    // browser and the close.
                    String openUrl = dataObj.getString("target");
                    openUrlInBrowser(openUrl);
                    closeWebActivity();
                    break;
                case 7: // 回传结果
                    sendResult();
                    break;
                case 8:
                    if (dataObj == null) {
                        return;
                    }
                    int type = dataObj.optInt("type");
                    String callMethod = dataObj.optString("callback");
                    break;
                case 9:
                    if (dataObj == null) {
                        return;
                    }
                    final int width = dataObj.optInt("width"); // 限制的显示宽度
                    final int height = dataObj.optInt("height"); // 限制的显示高度
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // WebView 原始显示的宽度
                            int webViewWidth = mWebView.getWidth();
                            // Scales the requested height by the view's width over the requested
                            // width, while -1 keeps the width matching the parent. Example: a
                            // 1080-pixel view with width 360 and height 640 gives scale 3 and
                            // height 1920. A width of 0 or less keeps scale 1.
                            double scale = width > 0 ? (double) webViewWidth / width : 1;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                                    (int) (height * scale));
                            mWebView.setLayoutParams(params);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resendRequest(String requestReceipt) {
        // Replays the held request with its URL, params and response code plus the page's receipt,
        // reusing the held callback.
        HttpHelper.alreadyHaveBoxUrl = false;
        HttpHelper.postRequest(context,
                HttpHelper.getUrl(),
                HttpHelper.getTreeMap(),
                HttpHelper.getResponseCode(),
                requestReceipt,
                HttpHelper.getHttpCallBack());
    }

    @Override
    @JavascriptInterface
    public void resize(float dpHeight) {
        Log.d("resize was called:" + dpHeight);
        // Resizing needs runOnUiThread, so non-Activity contexts ignore the call.
        if (context instanceof Activity) {
            final float finalDpHeight = dpHeight;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    // Adds 10 dp before converting to pixels. Example: a first call of 300 makes
                    // 310 dp the floor, and a later call of 200 is raised back to it.
                    layoutParams.height = DensityUtil.dip2px(context, finalDpHeight +
                            10f);
                    saveHeight(layoutParams.height);
                    if (layoutParams.height < firstViewHeight) {
                        layoutParams.height = firstViewHeight;
                    }
                    mWebView.setLayoutParams(layoutParams);
                }
            });

        }
    }

    public void sendResult() {
        HttpHelper.alreadyHaveBoxUrl = false;
        // With no held callback, the method logs and delivers nothing.
        if (HttpHelper.getHttpCallBack() == null) {
            Log.e("回调为空或回调已给出");
            return;
        }
        HttpHelper.getHttpCallBack().onFinished(HttpHelper.getResponseResult());
    }

    public void setWebView(BoxWebView webView) {
        // This is the view used by onCallback, finishPage, resize and action 9.
        mWebView = webView;
    }
}
