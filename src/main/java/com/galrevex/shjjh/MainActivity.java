/*
 * Hosts an Egret native game and connects it to the ChannelApi channel SDK. Startup runs as a
 * fixed chain: onCreate reads the app id, default game URL and version code from string resources,
 * and reqestGameUrl may replace the URL from a server on a background thread. sdkInit then
 * initializes the SDK, and only its success callback creates the EgretNativeAndroid player,
 * registers the bridge interfaces and starts the game. After that the game calls named native
 * interfaces for login, payment, role reports, logout, privacy, web pages and clipboard, and
 * results go back through callExternalInterface. Lifecycle callbacks are also forwarded to
 * ChannelApi.
 */
package com.galrevex.shjjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created only in initSuccess. It stays null before that, or for good if SDK init fails, which
     * is why the lifecycle methods check it.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * These initial values are fallbacks; onCreate overwrites yyAppId, gameUrl and yyVersionCode
     * from string resources before anything else uses them.
     */
    private String yyAppId = "com.galrevex.wx4zd";
    private String gameUrl = "https://game.example/h5/game_wx/index_nav.html?yyplat=velvonex2&appFlag=1&version_code=7.0";
    private String yyVersionCode = "7.0";
    /**
     * Filled by sdkLogin from the SDK and sent to the game inside the login payload.
     */
    private int notchScreenHeight = 0;

    /**
     * Requests a game URL from the server with yyAppId and the current time in milliseconds as
     * query values. The request runs on a new thread because execute() blocks. On a non-success
     * status, an IOException or a JSON error, the URL read in onCreate is kept. Each of these
     * outcomes ends in one sdkInit call, so the game starts either way.
     */
    private void reqestGameUrl() {

        String url = "https://game.example/nativeUrl.php?bundleid=" + yyAppId + "&r=" + System.currentTimeMillis();
        Log.d("reqestGameUrl", url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = httpClient.newCall(request).execute();

                    if (response.isSuccessful()) {
                        String nativeUrl = response.body().string();
                        Log.d("nativeUrl", nativeUrl);

                        try {
                            JSONObject nativeUrlJson = new JSONObject(nativeUrl);

                            // The reply must be a JSON object with a game_url string. If the key
                            // is missing, getString throws and the catch below starts the SDK with
                            // the earlier gameUrl.
                            gameUrl = nativeUrlJson.getString("game_url");

                            sdkInit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkInit();
                        }

                    } else {
                        // 请求失败时使用默认游戏链接
                        response.close();
                        sdkInit();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    sdkInit();
                }
            }
        }).start();

    }

    /**
     * Initializes the channel SDK, invoked from the network thread started in reqestGameUrl. All
     * player setup sits in initSuccess, so the game cannot start until this init reports success.
     */
    private void sdkInit() {
        //初始化
        final MainActivity context = this;
        ChannelApi.getInstance().init(this, new InitListener() {
            @Override
            public void initFail(int code, String msg) {
                // On failure the user chooses. Confirm shuts the player down if one exists,
                // finishes and ends the process with System.exit(0). Cancel leaves the activity
                // open with no game running.
                new AlertDialog.Builder(MainActivity.this).setTitle("退出").setMessage("初始化失败，是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (nativeAndroid != null) {
                            nativeAndroid.exitGame();
                        }
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }).setNegativeButton("取消", null).show();
            }

            @Override
            public void initSuccess() {
                //启动游戏
                nativeAndroid = new EgretNativeAndroid(context);

                // Without OpenGL ES 2.0 support a toast is shown and setup stops here, so no
                // interfaces are registered and no game view is added.
                if (!nativeAndroid.checkGlEsVersion()) {
                    Toast.makeText(context, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
                    return;
                }

                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = true;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;
                // 是否开启沉浸式
                nativeAndroid.config.immersiveMode = true;


                // Interfaces are registered before startGame initializes the player with gameUrl,
                // so the bridge is in place when the game loads.
                setExternalInterfaces();

                startGame();

                // A logout done on the SDK side is reported to the game through onSdkLogout with
                // an empty payload. A failed logout is ignored.
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    public void onLogoutSuccess() {
                        nativeAndroid.callExternalInterface("onSdkLogout", "");
                    }

                    public void onLogoutFail() {
                    }
                });
            }
        });
    }

    /**
     * Triggered by the game's nativeLogin call. It stores the notch height, hides the three
     * loading views of the activity layout, then opens the SDK login. A failed login does nothing,
     * so the game gets no reply in that case.
     */
    private void sdkLogin() {
        notchScreenHeight = ChannelApi.getInstance().getNotchScreenHeight(this);
        Log.i("notchScreenHeight", notchScreenHeight + "");

        //隐藏loading图片
        ((ImageView) findViewById(ResourceUtils.getId(this, "loadingBg"))).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(ResourceUtils.getId(this, "loadingText"))).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(ResourceUtils.getId(this, "loadingBox"))).setVisibility(View.INVISIBLE);


        //调用SDK登录
        final MainActivity context = this;
        ChannelApi.getInstance().login(this, new LoginListener() {
            @Override
            public void onLoginFail(int code, String reason) {
            }

            @Override
            public void onLoginSuccess(String jhAuthorizeCode) {
                //将授权码传入游戏
                try {
                    // On success the game receives nativeLoginSuccess with a JSON string holding
                    // the authorization code, the SDK app id and notchScreenHeight as text, so 80
                    // becomes "80". A JSONException from put is only printed, and the partly
                    // filled object is still sent. Any other exception in this block is swallowed.
                    JSONObject sendJSON = new JSONObject();
                    try {
                        sendJSON.put("authorize_code", jhAuthorizeCode);
                        sendJSON.put("app_id", ChannelApi.getInstance().getAppId(context));
                        sendJSON.put("notchScreenHeight", notchScreenHeight + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    nativeAndroid.callExternalInterface("nativeLoginSuccess", sendJSON.toString());
                } catch (Exception e) {
                }
            }
        });
    }

    private void sdkLogout() {
        ChannelApi.getInstance().logout(this);
    }

    /**
     * Builds an Order from the game's JSON payload on the UI thread and hands it to the SDK.
     * goodsName, productDesc and callbackUrl map to the product name, description and notify URL,
     * and extra data is fixed at "0". A missing key or bad JSON throws JSONException before pay is
     * called, so no payment starts and only a stack trace is printed. Both pay callbacks only log.
     */
    private void sdkPay(final String paramStr) {
        final MainActivity context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调用SDK支付
                try {
                    JSONObject jsonParam = new JSONObject(paramStr);
                    Order order = new Order();
                    // price is read as an integer and multiplied by 100, so a price of 6 gives
                    // money 600.
                    order.setMoney(jsonParam.getInt("price") * 100);
                    order.setCpOrderId(jsonParam.getString("cpOrderId"));
                    order.setProductId(jsonParam.getString("productId"));
                    order.setProductName(jsonParam.getString("goodsName"));
                    order.setProductCount(jsonParam.getInt("goodsCount"));
                    order.setProductDescription(jsonParam.getString("productDesc"));
                    order.setNotifyUrl(jsonParam.getString("callbackUrl"));
                    order.setPayExtraData("0");
                    ChannelApi.getInstance().pay(context, order, new PayListener() {
                        @Override
                        public void paySuccess(String cpOrderId) {
                            Log.i(TAG, "sdk返回支付成功");
                        }

                        @Override
                        public void payFail() {
                            Log.i(TAG, "sdk返回支付失败");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Maps each name the game can call to a handler that logs and then delegates. All handlers
     * except onLoginRsp log the raw message. The two @-prefixed names only log errors reported by
     * the player.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogin", message);
                sdkLogin();
            }
        });

        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkPay", message);
                sdkPay(message);
            }
        });

        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("uploadRoleData", message);
                uploadRoleData(message);
            }
        });
        final MainActivity context = this;
        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // 消息中含有登录令牌，不记录内容
                Log.d("onLoginRsp", "login response received");
                try {
                    // The game passes back its login result as JSON with a loginInfo object
                    // carrying token, uid and unique_id. These fill a UserInfo that goes to
                    // ChannelApi.onLoginResponse. A missing field or bad JSON is only printed, and
                    // the SDK is not told.
                    JSONObject loginMessageJson = new JSONObject(message);
                    JSONObject loginInfoJson = loginMessageJson.getJSONObject("loginInfo");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccessToken(loginInfoJson.getString("token"));
                    userInfo.setUserId(loginInfoJson.getString("uid"));
                    userInfo.setUniqueId(loginInfoJson.getString("unique_id"));

                    ChannelApi.getInstance().onLoginResponse(context, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogout", message);
                sdkLogout();
            }
        });

        nativeAndroid.setExternalInterface("sdkShowPrivacy", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkShowPrivacy", message);
                ChannelApi.getInstance().showPrivacy(context);
            }
        });

        // The message itself is used as the URL opened in JzWebActivity.
        nativeAndroid.setExternalInterface("openNativeWebview", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("openNativeWebview", message);
                openNativeWebview(message);
            }
        });

        // The raw message text goes onto the clipboard unchanged.
        nativeAndroid.setExternalInterface("copyToClipboard", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("copyToClipboard", message);
                copyToClipboard(message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get onError message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }

    /**
     * If the player rejects gameUrl, a toast is shown and the player's root layout is never added
     * to game_frame, so no game view appears.
     */
    private void startGame() {
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        FrameLayout gameView = findViewById(ResourceUtils.getId(this, "game_frame"));
        gameView.addView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * Builds a Role from the game's JSON and reports it only for dataType 2, 3 or 4. Any other
     * dataType builds the Role and sends nothing. A missing key throws JSONException before any
     * upload.
     */
    private void uploadRoleData(String message) {
        //上报角色信息
        JSONObject paramJson;
        try {
            paramJson = new JSONObject(message);
            int upType = paramJson.getInt("dataType");

            Role role = new Role();
            role.setServerId(paramJson.getString("serverId"));
            role.setServerName(paramJson.getString("serverName"));
            role.setRoleId(paramJson.getString("roleId"));
            role.setRoleName(paramJson.getString("roleName"));
            role.setRoleLevel(paramJson.getInt("roleLevel"));
            role.setRebirthLevel(0);
            role.setVipLevel(paramJson.getInt("roleVip"));
            // roleBalance, serverOpenTime and combat arrive as strings and are parsed with
            // Integer.valueOf, so "1500" becomes 1500.
            role.setBalance(Integer.valueOf(paramJson.getString("roleBalance")));
            role.setPartyName(paramJson.getString("guildName"));
            // The version code read from resources fills the specific server id, and the rebirth
            // level is always 0.
            role.setSpecificServerId(yyVersionCode);
            role.setServerStartTime(Integer.valueOf(paramJson.getString("serverOpenTime")));
            role.setCombatPower(Integer.valueOf(paramJson.getString("combat")));

            // Game types map to different SDK types: 2 sends 2 with a creation time, 3 sends 1,
            // and 4 sends 3 with an update time.
            if (upType == 2) {                                           //创建角色
                role.setRoleCreateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(this, role, 2);
            } else if (upType == 3) {                                    //进入游戏
                ChannelApi.getInstance().uploadRoleInfo(this, role, 1);
            } else if (upType == 4) {                                    //升级等级
                role.setRoleUpdateTime(TimeUtil.unixTime());
                ChannelApi.getInstance().uploadRoleInfo(this, role, 3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void copyToClipboard(String text) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("simple text", text);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Results of activities started by the SDK are passed on to it after the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ChannelApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Back never closes the activity directly because super is not called. The SDK exit flow
     * decides: only exitSuccess finishes the activity and ends the process, and exitCancel keeps
     * the game running.
     */
    @Override
    public void onBackPressed() {
        ChannelApi.getInstance().exit(this, new ExitListener() {
            @Override
            public void exitSuccess() {
                MainActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void exitCancel() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for the whole life of this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These three values must be read before reqestGameUrl, which builds its request from
        // yyAppId and keeps gameUrl as the fallback.
        yyAppId = getResources().getString(ResourceUtils.getStringId(this, "yyAppId"));
        Log.d("yyAppId", yyAppId);

        gameUrl = getResources().getString(ResourceUtils.getStringId(this, "yyGameUrl"));
        Log.d("gameUrl", gameUrl);

        yyVersionCode = getResources().getString(ResourceUtils.getStringId(this, "yyVersionCode"));
        Log.d("yyVersionCode", yyVersionCode);

        // The layout must be set before startGame and sdkLogin, which look up game_frame and the
        // loading views in it.
        setContentView(ResourceUtils.getLayoutId(this, "jz_activity"));

        // ChannelApi.onCreate runs before the async URL request, so the SDK sees onCreate ahead of
        // its init call.
        ChannelApi.getInstance().onCreate(this);

        //获取服务器游戏链接
        reqestGameUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ChannelApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused, and resumed below, only once it exists, since these callbacks can
        // arrive before SDK init succeeds.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }

        ChannelApi.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ChannelApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }

        ChannelApi.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelApi.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelApi.getInstance().onStop(this);
    }

    // 打开网页
    public void openNativeWebview(String url) {
        // The URL travels as the "url" extra, which JzWebActivity reads in its onCreate.
        Intent intent = new Intent(MainActivity.this, JzWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
