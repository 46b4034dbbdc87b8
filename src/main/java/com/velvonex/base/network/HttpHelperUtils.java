/*
 * Wraps server endpoints in static methods. Each method builds a sorted TreeMap of request
 * parameters and posts it, mostly through HttpHelper.postRequest; notifySendProduct uses the
 * HttpRequest builder instead. The JSON reply is turned into a ResponseResult for the caller's
 * HttpCallBack. A method creates its result object before the request and fills it inside the
 * anonymous callback, so the caller sees it only when onFinished runs. getSDKConfigInfo,
 * getStatisticsInfo, deviceActive and getUserInfo also save server settings through
 * SharedPreferencesHelper and UserDao. Most methods report 1 for success and 0 for failure, while
 * the login flows use 2/3, 4/5 and 6/7.
 */
package com.velvonex.base.network;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.Announcement;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and final constants. The request methods share no mutable state with
 * each other apart from what they write to SharedPreferences and to the local user database.
 */
public class HttpHelperUtils {
    /**
     * Private so the class cannot be instantiated; every entry point is a static method.
     */
    private HttpHelperUtils() {
    }

    public static final int MINOR = 0;

    //公告类型：0：普通公告，1：优惠券公告
    public static final int NORMAL_ANNOUNCEMENT = 0;
    /**
     * These values are sent unchanged as the type parameter of getAnnouncement; nothing in this
     * class checks that a caller passes one of them.
     */
    public static final int COUPON_ANNOUNCEMENT = 1;

    //type登录方式：1、统一平台账号；2、手机号；
    public static final int ACCOUNT_LOGIN = 1;
    /**
     * accountLogin compares its type argument against these two values to choose whether the
     * username or the phone key is sent. Any other value sends neither key, only type and
     * password.
     */
    public static final int PHONE_LOGIN = 2;

    //验证码类型：3、找回密码；4、手机号登录并注册
    public static final int FORGET_PASSWORD = 3;
    /**
     * sendCode and checkCode take these as their type argument. sendCode adds the access token
     * only for types 1 and 2, so these two types travel without it.
     */
    public static final int PHONE_LOGIN_AND_REGISTER = 4;

    //绑定手机号
    public static final int BIND_PHONE = 1;
    /**
     * The values 1 and 2 coincide numerically with ACCOUNT_LOGIN and PHONE_LOGIN but belong to the
     * verification-code type range. bindPhone always sends BIND_PHONE, and sendCode treats both as
     * the types that carry an access token.
     */
    public static final int REBIND_PHONE = 2;

    /**
     * 获取公告
     *
     * @param context
     * @param accessToken
     * @param type
     * @param httpCallBack
     */
    public static void getAnnouncement(final Context context, String accessToken, int type, final HttpCallBack<Announcement> httpCallBack) {
        // A TreeMap keeps its keys in natural, alphabetical order, so the parameters reach
        // postRequest sorted whatever the order of the put calls below. Every request method in
        // this class builds its parameters this way.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("type", type);

        // Created before the request and captured by the anonymous callback, which fills it and
        // hands it on. It must be final, or effectively final, for the inner class to reference
        // it.
        final ResponseResult<Announcement> announcement = new ResponseResult<>();
        // Both string arguments after the parameter map are passed as empty strings, as in every
        // HttpHelper.postRequest call in this class.
        HttpHelper.postRequest(context, Url.BY_NOTICE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getAnnouncement responseResult:" + result);
                // Only status 1 counts as success. The title and content become an Announcement,
                // and optString yields an empty string for a missing key instead of throwing. Any
                // other status copies the server message and reports 0.
                if (result.getStatusCode() == 1) {
                    Announcement a = new Announcement();
                    a.setTitle(result.getData().optString("title"));
                    a.setContent(result.getData().optString("content"));
                    announcement.setData(a);
                    announcement.setStatusCode(1);
                } else {
                    announcement.setStatusCode(0);
                    announcement.setMessage(result.getMessage());
                }
                // Runs on both branches, so the caller is notified exactly once per reply, after
                // the result is fully populated.
                httpCallBack.onFinished(announcement);
            }
        });
    }

    /**
     * @param context
     * @param authorizeCode
     * @param httpCallBack
     */
    public static void autoLogin(final Context context, String authorizeCode, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The authorize code is the only parameter; no token or password is sent.
        params.put("authorize_code", authorizeCode);

        final ResponseResult<User> loginInfo = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_AUTO_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("autoLogin responseResult:" + result);
                // Success is reported as 4 and failure as 5, the same pair accountLogin uses, so a
                // handler sees identical codes from both methods. An is_first value of 1 marks the
                // user as newly registered; a missing field reads as 0 and therefore false.
                if (result.getStatusCode() == 1) {
                    JSONObject jsonObject = result.getData();
                    User user = new User();
                    user.setAuthorizeCode(jsonObject.optString("authorize_code"));
                    user.setRegister(jsonObject.optInt("is_first") == 1);
                    loginInfo.setData(user);
                    loginInfo.setStatusCode(4);
                } else {
                    loginInfo.setMessage(result.getMessage());
                    loginInfo.setStatusCode(5);
                }
                httpCallBack.onFinished(loginInfo);
            }
        });
    }

    /**
     * 账号注册，注册成功后返回自动登录信息
     *
     * @param context
     * @param username
     * @param password
     * @param httpCallBack
     */
    public static void accountRegister(final Context context, String username, String password, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("username", username);
        params.put("password", password);

        final ResponseResult<User> register = new ResponseResult<>();
        // The username and password go out as plain request parameters; any encoding is left to
        // HttpHelper.postRequest.
        HttpHelper.postRequest(context, Url.BY_ACCOUNT_REGISTER, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("accountRegister responseResult:" + result);
                // Registration success is 2 and failure is 3. The reply's login_token is stored as
                // the user's access token next to the authorize code; accountLogin and autoLogin
                // do not set an access token.
                if (result.getStatusCode() == 1) {
                    User user = new User();
                    user.setAuthorizeCode(result.getData().optString("authorize_code"));
                    user.setAccessToken(result.getData().optString("login_token"));
                    user.setRegister(result.getData().optInt("is_first") == 1);
                    register.setData(user);
                    register.setStatusCode(2);
                } else {
                    register.setMessage(result.getMessage());
                    register.setStatusCode(3);
                }
                httpCallBack.onFinished(register);
            }
        });
    }

    /**
     * 查询订单支付状态
     *
     * @param context
     * @param accessToken
     * @param numberList
     * @param httpCallBack
     */
    public static void getOrderStatus(final Context context, String accessToken, List<String> numberList, final HttpCallBack<JSONArray> httpCallBack) {
        final ResponseResult<JSONArray> result = new ResponseResult<>();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // The list object itself is placed in the map; how it is encoded on the wire depends on
        // HttpHelper.postRequest.
        params.put("numbers", numberList);
        HttpHelper.postRequest(context, Url.BY_ORDER_QUERY, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrderStatus responseResult:" + responseResult);
                // On success only the "go" array of the reply is handed back. optJSONArray returns
                // null when that key is missing or is not an array, so a caller can receive status
                // 1 with null data.
                if (responseResult.getStatusCode() == 1) {
                    JSONObject jsonObject = responseResult.getData();
                    result.setData(jsonObject.optJSONArray("go"));
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 账号登录
     *
     * @param context
     * @param type         登录方式：1、统一平台账号；2、手机号；
     * @param accountName  当type==1时该值为 统一账号的用户名
     * @param phoneNumber  当type==2时，该值为手机号
     * @param password     密码
     * @param httpCallBack
     */
    public static void accountLogin(final Context context, int type, String accountName, String phoneNumber, String password, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("type", type);
        // Exactly one identifier key is added: username when type is ACCOUNT_LOGIN (1), phone when
        // type is PHONE_LOGIN (2). The other identifier argument is not read, so it may be null.
        if (type == ACCOUNT_LOGIN) {
            parames.put("username", accountName);
        }
        if (type == PHONE_LOGIN) {
            parames.put("phone", phoneNumber);
        }
        parames.put("password", password);

        final ResponseResult<User> loginInfo = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ACCOUNT_LOGIN, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("accountLogin responseResult:" + result);
                // Success is 4 and failure is 5. Unlike accountRegister, the username from the
                // reply is kept and no access token is set.
                if (result.getStatusCode() == 1) {
                    User user = new User();
                    user.setAuthorizeCode(result.getData().optString("authorize_code"));
                    user.setUserName(result.getData().optString("username"));
                    user.setRegister(result.getData().optInt("is_first") == 1);
                    loginInfo.setData(user);
                    loginInfo.setStatusCode(4);
                } else {
                    loginInfo.setMessage(result.getMessage());
                    loginInfo.setStatusCode(5);
                }
                httpCallBack.onFinished(loginInfo);
            }
        });
    }

    /**
     * 手机号登录,手机号登录注册是一体的，已经有账号则为登录，没有则为注册
     *
     * @param context
     * @param phoneNumber
     * @param code
     * @param httpCallBack
     */
    public static void phoneLogin(final Context context, String phoneNumber, String code, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("phone", phoneNumber);
        parames.put("code", code);

        final ResponseResult<User> result = new ResponseResult<>();
        // The phone number and the verification code are the only parameters; no password is sent
        // for this flow.
        HttpHelper.postRequest(context, Url.BY_PHONE_LOGIN, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("phoneLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    // One request both logs in and registers, so is_first picks the outcome. A
                    // value of 1 gives status 2, the code accountRegister uses for success;
                    // anything else gives 4, the code used for a login. Failure is 5. The password
                    // the server returns is kept on the User along with the authorize code.
                    if (responseResult.getData().optInt("is_first") == 1) {
                        result.setStatusCode(2);
                    } else {
                        result.setStatusCode(4);
                    }
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setPassword(responseResult.getData().optString("password"));
                    result.setData(user);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(5);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 账号修改密码
     *
     * @param context
     * @param accessToken
     * @param oldPw
     * @param newPw
     * @param httpCallBack
     */
    public static void changePassword(final Context context, String accessToken, String oldPw, String newPw, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("access_token", accessToken);
        // The current password goes under password and the replacement under new_password;
        // swapping the two arguments would send them under the wrong keys.
        parames.put("password", oldPw);
        parames.put("new_password", newPw);
        final ResponseResult<String> changePwResult = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_CHANGE_PASSWORD, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("changePassword responseResult:" + result);
                // Success sets data to an empty string rather than leaving it unset, so a caller
                // reading data on status 1 gets "".
                if (result.getStatusCode() == 1) {
                    changePwResult.setData("");
                    changePwResult.setStatusCode(1);
                } else {
                    changePwResult.setMessage(result.getMessage());
                    changePwResult.setStatusCode(0);
                }
                httpCallBack.onFinished(changePwResult);
            }
        });
    }

    /**
     * 账号忘记密码
     *
     * @param context
     * @param accessToken
     * @param phoneNumber
     * @param code
     * @param newPw
     * @param httpCallBack
     */
    public static void forgetPassword(final Context context, String accessToken, String phoneNumber, String code, String newPw, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("access_token", accessToken);
        parames.put("phone", phoneNumber);
        parames.put("code", code);
        parames.put("password", newPw);
        final ResponseResult<String> forgetPwResult = new ResponseResult<>();
        // The new password is sent under the plain password key, unlike changePassword, which uses
        // new_password for the replacement.
        HttpHelper.postRequest(context, Url.BY_FORGET_PASSWORD, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("forgetPassword responseResult:" + result);
                // Data is not set on either branch. Only the status and, on failure, the server
                // message carry information.
                if (result.getStatusCode() == 1) {
                    forgetPwResult.setStatusCode(1);
                } else {
                    forgetPwResult.setMessage(result.getMessage());
                    forgetPwResult.setStatusCode(0);
                }
                httpCallBack.onFinished(forgetPwResult);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param phoneNumber
     * @param type         类型：1：绑定手机   2.修改绑定的手机号   3.找回密码   4.手机号登录并注册
     * @param accessToken
     * @param httpCallBack
     */
    public static void sendCode(final Context context, String phoneNumber, int type, String accessToken, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("phone", phoneNumber);
        parames.put("type", type);
        // Types 1 and 2 are BIND_PHONE and REBIND_PHONE and are the only ones that send the access
        // token. For type 3 or 4 the accessToken argument is not read.
        if (type == 1 || type == 2) {
            parames.put("access_token", accessToken);
        }

        final ResponseResult<String> sendCodeResult = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_SEND_CODE, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Maps the reply to 1 or 0, copying the server message on failure; this method
                // writes no log line for the reply.
                if (result.getStatusCode() == 1) {
                    sendCodeResult.setStatusCode(1);
                } else {
                    sendCodeResult.setStatusCode(0);
                    sendCodeResult.setMessage(result.getMessage());
                }
                httpCallBack.onFinished(sendCodeResult);
            }
        });
    }

    /**
     * 验证码验证
     *
     * @param context
     * @param accessToken
     * @param phoneNumber
     * @param code
     * @param type         类型：1：绑定手机   2.修改绑定的手机号   3.找回密码
     * @param httpCallBack
     */
    public static void checkCode(final Context context, String accessToken, String phoneNumber, String code, int type, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        // All four values are always sent, including the access token, whatever the type.
        parames.put("access_token", accessToken);
        parames.put("phone", phoneNumber);
        parames.put("code", code);
        parames.put("type", type);

        final ResponseResult<String> checkCodeResult = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_CHECK_CODE, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("checkCode responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    checkCodeResult.setStatusCode(1);
                } else {
                    checkCodeResult.setStatusCode(0);
                    checkCodeResult.setMessage(result.getMessage());
                }
                httpCallBack.onFinished(checkCodeResult);
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param context
     * @param accessToken
     * @param phoneNumber
     * @param code
     * @param httpCallBack 回调收到服务器的原始结果
     */
    public static void bindPhone(final Context context, String accessToken, String phoneNumber, String code, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("access_token", accessToken);
        parames.put("phone", phoneNumber);
        parames.put("code", code);
        parames.put("type", BIND_PHONE);

        final ResponseResult<String> bindPhoneResult = new ResponseResult<>();
        // Posts to the same check-code endpoint as checkCode, with type pinned to BIND_PHONE (1).
        // Callers supply only the token, phone and code.
        HttpHelper.postRequest(context, Url.BY_CHECK_CODE, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("checkCode responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    bindPhoneResult.setData("");
                    bindPhoneResult.setStatusCode(1);
                } else {
                    bindPhoneResult.setMessage(result.getMessage());
                    bindPhoneResult.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 实名认证
     *
     * @param context
     * @param accessToken
     * @param realName
     * @param idCard
     * @param httpCallBack
     */
    public static void certification(final Context context, String accessToken, String realName, String idCard, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("access_token", accessToken);
        parames.put("real_name", realName);
        parames.put("id_card", idCard);

        final ResponseResult<User> certificationResult = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_CERTIFICATION, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("certification responseResult:" + result);
                // Reply fields map straight onto the User. is_adult is read with optBoolean, which
                // gives false when the key is missing. The certification status and failure time
                // are ints that default to 0, and the pi and failure content are strings. No other
                // field of the User is filled.
                if (result.getStatusCode() == 1) {
                    JSONObject jsonObject = result.getData();
                    User user = new User();
                    user.setAdult(jsonObject.optBoolean("is_adult"));
                    user.setCertificationStatus(jsonObject.optInt("certification_status"));
                    user.setPi(jsonObject.optString("certification_pi"));
                    user.setCertificationFailureTime(jsonObject.optInt("certification_failure_time"));
                    user.setCertificationFailureContent(jsonObject.optString("certification_failure_content"));
                    certificationResult.setData(user);
                    certificationResult.setStatusCode(1);
                } else {
                    certificationResult.setMessage(result.getMessage());
                    certificationResult.setStatusCode(0);
                }
                httpCallBack.onFinished(certificationResult);
            }
        });
    }


    /**
     * 用户信息查询
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getUserInfo(final Context context, String accessToken, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> parames = new TreeMap<>();
        parames.put("access_token", accessToken);

        final ResponseResult<User> userInfoResult = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_USER_INFO_DETAIL, parames, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getUserInfo responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    // The reply holds two nested objects, "user" and "certification", which are
                    // read one after the other into the same User. The variable jsonObject is
                    // reused for the second object.
                    JSONObject jsonObject = result.getData().optJSONObject("user");
                    User user = new User();
                    user.setUserName(jsonObject.optString("username"));
                    user.setPhoneNumber(jsonObject.optString("phone"));
                    user.setRealName(jsonObject.optString("real_name"));
                    user.setIdCard(jsonObject.optString("id_card"));
                    user.setAge(jsonObject.optInt("age"));
                    user.setAdult(jsonObject.optBoolean("is_adult"));
                    user.setInterval(jsonObject.optInt("interval"));
                    // A need_phone value of 1 turns on the bind-phone view; any other value or a
                    // missing key leaves it off.
                    user.setShowBindPhoneView(jsonObject.optInt("need_phone") == 1);
                    user.setWhetherChangePassword(jsonObject.optBoolean("change_password_2week"));
                    user.setWhetherBindPhone(jsonObject.optBoolean("bind_phone_2week"));
                    // Each successful call also writes the random value from the user object to
                    // SharedPreferences under USER_RANDOM, before the certification block is read.
                    SharedPreferencesHelper.save(context, "USER_RANDOM", jsonObject.optString("random"));

                    jsonObject = result.getData().optJSONObject("certification");
                    user.setAuthIdentity(jsonObject.optInt("auth_identity"));
                    // Integer flags in the certification object become booleans by comparing with
                    // 1, so 0, 2 or a missing value all give false. auth_identity and
                    // certification_status are kept as raw ints.
                    user.setCountryCertification(jsonObject.optInt("country_certification") == 1);
                    user.setStrictTouristMode(jsonObject.optInt("strict_tourist_mode") == 1);
                    user.setCertificationStatus(jsonObject.optInt("certification_status"));
                    user.setPi(jsonObject.optString("certification_pi"));
                    user.setCertificationFailureTime(jsonObject.optInt("certification_failure_time"));
                    user.setCertificationFailureContent(jsonObject.optString("certification_failure_content"));

                    userInfoResult.setData(user);
                    userInfoResult.setStatusCode(1);
                } else {
                    userInfoResult.setMessage(result.getMessage());
                    userInfoResult.setStatusCode(0);
                }
                httpCallBack.onFinished(userInfoResult);
            }
        });
    }

    /**
     * 变更游戏token
     *
     * @param context
     * @param authorizeCode 认证码
     * @param appId         应用id
     * @param curTime       时间
     * @param sign          签名
     * @param httpCallBack
     */
    public static void tokenVerify(final Context context, String authorizeCode, int appId, String curTime, String sign, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("authorize_code", authorizeCode);
        params.put("app_id", appId);
        params.put("time", curTime);
        params.put("sign", sign);

        // The HttpHelper result is passed straight through with its own status code, message and
        // data, without building a new ResponseResult.
        HttpHelper.postRequest(context, Url.BY_CHANGE_TOKEN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("tokenVerify responseResult:" + result);
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 获取VIP信息
     *
     * @param context
     * @param accessToken
     * @param serverId
     * @param specificServerId
     * @param httpCallBack
     */
    public static void getVipInfo(final Context context, String accessToken, String serverId, String specificServerId, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("server_id", serverId);
        // A null or empty specific server id is replaced by the string "0", so the key is always
        // present. For example, "" goes out as "0" and "12" goes out as "12".
        params.put("specific_server_id", specificServerId == null || specificServerId.isEmpty() ? "0" : specificServerId);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_VIP_INFO, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("getVipInfo responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    // Success hands back the whole reply object unchanged. The same 1/0 mapping
                    // appears in getMessageList, the three coupon calls, uploadPlayerData, oauth,
                    // getFloatMenuItem, getOrder and getMicroGameUrl.
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getMessageList(final Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // Only the access token is sent, and on success the reply is forwarded whole for the
        // caller to read.
        params.put("access_token", accessToken);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_MESSAGE_LIST, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("getMessageList responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 获取自动领取的优惠券列表
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getAutoReceivedCouponList(final Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // Sends only the access token; any selection of coupons happens on the server.
        params.put("access_token", accessToken);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_AUTO_GET_COUPON, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getAutoReceivedCouponList responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 领取优惠券
     *
     * @param context
     * @param accessToken
     * @param code
     * @param httpCallBack
     */
    public static void getCoupon(final Context context, String accessToken, String code, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // The coupon code is sent under the key "code", the same key the verification calls use,
        // but to a different endpoint.
        params.put("code", code);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_COUPON, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getCoupon responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 获取优惠券列表
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getCouponList(final Context context, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_COUPON_LIST, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getCouponList responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 数据上报
     */
    public static void uploadMediaLog(Context context, String contentLog) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The log text is sent under the key "context". No callback parameter exists, so the
        // outcome is only logged, through Log.e instead of Log.s when the status is not 1.
        params.put("context", contentLog);

        HttpHelper.postRequest(context, Url.BY_LOG_APP, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    Log.s("uploadMediaLog result:" + responseResult);
                } else {
                    Log.e("uploadMediaLog result:" + responseResult);
                }
            }
        });
    }

    /**
     * 角色上报
     *
     * @param context
     * @param action
     * @param accessToken
     * @param role
     * @param httpCallBack
     */
    public static void uploadPlayerData(final Context context, int action, String accessToken, Role role, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("action", action);
        // Every Role getter is called here, so role must be non-null or this line throws a
        // NullPointerException before any request is made.
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("vip_level", role.getVipLevel());
        params.put("balance", role.getBalance());
        params.put("party_name", role.getPartyName());
        params.put("role_create_time", role.getRoleCreateTime());
        params.put("role_update_time", role.getRoleUpdateTime());

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ROLE_LOG, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // The reply data is forwarded on success; the action code itself is passed through
                // unchanged from the argument.
                Log.s("uploadPlayerData responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }


    /**
     * 上报用户上下线日志
     */
    public static void uploadUserUpDownLog(final Context context, User user, int action, String si, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // user must be non-null because its token, certification status and pi are read directly.
        params.put("access_token", user.getAccessToken());
        params.put("action", action);
        params.put("si", si);
        // Any certification status other than 0 is reported as 2. A stored status of 1 or 3 both
        // go out as 2, while 0 stays 0. sendHeartbeat uses the same mapping.
        params.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        params.put("certification_pi", user.getPi());

        final ResponseResult<String> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_UPLOAD_USER_UP_DOWN_LOG, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadUserUpDownLog responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                // Data is never set; the caller learns only 1 or 0 and, on failure, the server
                // message.
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 获取sdk配置数据
     *
     * @param context
     * @param httpCallBack
     */
    public static void getSDKConfigInfo(Context context, final HttpCallBack<JSONObject> httpCallBack) {
        // The init endpoint takes no parameters, so the map stays empty. The reply carries several
        // optional sections that are parsed and saved independently.
        TreeMap<String, Object> params = new TreeMap<>();

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_INIT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getSDKConfigInfo responseResult:" + result);

                if (result.getStatusCode() == 1) {
                    JSONObject object = result.getData();
                    JSONObject configObject = object.optJSONObject("url");
                    // Each section is saved only when present. A missing section skips putObject
                    // for that config type, and later sections are still processed.
                    if (configObject != null) {
                        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
                        urlInfo.setAgreementConfirmUrl(configObject.optString("agreement_confirm_url"));
                        urlInfo.setAgreementUpdateUrl(configObject.optString("agreement_update_url"));
                        urlInfo.setRegisterUrl(configObject.optString("register_agreement_url"));
                        urlInfo.setPrivacyTemplateUrl(configObject.optString("privacy_template_url"));
                        urlInfo.setPrivacyUrl(configObject.optString("privacy_agreement_url"));
                        urlInfo.setPermissionAgreementUrl(configObject.optString("permission_agreement_url"));
                        urlInfo.setDeleteAgreementUrl(configObject.optString("delete_agreement_url"));
                        urlInfo.setPayUrl(configObject.optString("go_url"));
                        urlInfo.setCertificationCustomerUrl(configObject.optString("certification_customer_url"));
                        urlInfo.setCouponDescUrl(configObject.optString("coupon_desc_url"));
                        urlInfo.setNoticeUrl(configObject.optString("notice_url"));
                        urlInfo.setCouponNoticeUrl(configObject.optString("coupon_notice_url"));
                        SharedPreferencesHelper.putObject(context, urlInfo);
                    }

                    configObject = object.optJSONObject("switch");
                    if (configObject != null) {
                        // The one-key app id comes from the sibling switch_param object and is
                        // read only when switch is present.
                        JSONObject paramObject = object.optJSONObject("switch_param");
                        ConfigInfo.SwitchInfo switchInfo = new ConfigInfo.SwitchInfo();
                        // Integer switches become booleans by comparing with 1, so 0, 2 or a
                        // missing key all mean off. reg_icon and emulator_reg_icon are kept as raw
                        // ints.
                        switchInfo.setShowOneKeyLogin(configObject.optInt("onekey") == 1);
                        switchInfo.setShowAgreementConfirm(configObject.optInt("agreement_confirm") == 1);
                        switchInfo.setShowPrivacy(configObject.optInt("privacy_agreement") == 1);
                        switchInfo.setShowUserProtocol(configObject.optInt("register_agreement") == 1);
                        switchInfo.setReShowPrivacy(configObject.optInt("privacy_agreement_remand") == 1);
                        switchInfo.setShowPermissionAgreement(configObject.optInt("permission_agreement") == 1);
                        switchInfo.setRegisterWay(configObject.optInt("reg_icon"));
                        switchInfo.setEmulatorRegisterWay(configObject.optInt("emulator_reg_icon"));
                        switchInfo.setWhetherUseXinchenPay(configObject.optInt("xc_pay") == 1);
                        switchInfo.setOneKeyAppId(paramObject.optString("onekey_appid"));
                        SharedPreferencesHelper.putObject(context, switchInfo);
                    }

                    configObject = object.optJSONObject("share_param");
                    if (configObject != null) {
                        // All share parameters are copied as strings; a missing key becomes an
                        // empty string through optString.
                        ConfigInfo.ShareParamInfo shareParamInfo = new ConfigInfo.ShareParamInfo();
                        shareParamInfo.setUmengAppKey(configObject.optString("umeng_app_key"));
                        shareParamInfo.setUmengWeiXinAppId(configObject.optString("umeng_wx_app_id"));
                        shareParamInfo.setUmengWeiXinAppSecret(configObject.optString("umeng_wx_app_secret"));
                        shareParamInfo.setUmengQQAppId(configObject.optString("umeng_qq_app_id"));
                        shareParamInfo.setUmengQQAppSecret(configObject.optString("umeng_qq_app_secret"));
                        shareParamInfo.setUmengSinaAppId(configObject.optString("umeng_sina_app_id"));
                        shareParamInfo.setUmengSinaAppSecret(configObject.optString("umeng_sina_app_secret"));
                        shareParamInfo.setUmengSinaAuthCallbackUrl(configObject.optString("umeng_sina_auth_callback_url"));
                        SharedPreferencesHelper.putObject(context, shareParamInfo);
                    }

                    configObject = object.optJSONObject("weixin_param");
                    if (configObject != null) {
                        // configObject is narrowed to the nested subscribe object. When
                        // weixin_param exists without a subscribe entry, nothing from it is saved,
                        // including the tips flag.
                        configObject = configObject.optJSONObject("subscribe");
                        if (configObject != null) {
                            ConfigInfo.WeixinParamInfo weixinParamInfo = new ConfigInfo.WeixinParamInfo();
                            //保存微信关注开关
                            SharedPreferencesHelper.save(context, "GONGZHONGHAO_TIPS_FLAG", configObject.optInt("enable") == 1);
                            // The tips flag is saved under its own preference key before the
                            // account icon, name and description are filled.
                            weixinParamInfo.setWeixinAccountIconUrl(configObject.optString("offiaccount_icon"));
                            weixinParamInfo.setWeixinAccountName(configObject.optString("offiaccount_name"));
                            weixinParamInfo.setWeixinAccountDesc(configObject.optString("offiaccount_desc"));

                            weixinParamInfo.setWeixinAppId(configObject.optString("appid"));
                            weixinParamInfo.setWeixinSubscribeMessageScene(configObject.optString("scene"));
                            weixinParamInfo.setWeixinTemplateTd(configObject.optString("template_id"));
                            SharedPreferencesHelper.putObject(context, weixinParamInfo);
                        }
                    }

                    configObject = object.optJSONObject("init_param");
                    if (configObject != null) {
                        ConfigInfo.InitParamInfo initParamInfo = new ConfigInfo.InitParamInfo();
                        // The interval is stored as an int, 0 when the key is missing.
                        initParamInfo.setPermissionRequestInterval(configObject.optInt("permission_request_interval"));
                        SharedPreferencesHelper.putObject(context, initParamInfo);
                    }

                    // Success is reported with no data; the parsed settings exist only in what was
                    // saved above.
                    response.setStatusCode(1);
                } else {
                    response.setStatusCode(0);
                    response.setMessage(result.getMessage());
                }
                // Reached once per reply on both branches.
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 获取邀请分享配置参数
     *
     * @param context
     * @param httpCallBack
     */
    public static void getShareConfigInfo(final Context context, final HttpCallBack<ShareSwitch> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();

        final ResponseResult<ShareSwitch> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_SHARE_INFO, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.d("getShareConfigInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject object = responseResult.getData();
                    ShareSwitch shareSwitch = new ShareSwitch();
                    // An enable value of 1 opens sharing. When sharing is closed, the ShareSwitch
                    // carries only open set to false, with no QR or platform entries.
                    boolean open = object.optInt("enable") == 1;
                    shareSwitch.setOpen(open);
                    if (open) {
                        JSONObject configObject = object.optJSONObject("content");
                        if (configObject != null) {
                            // Each platform key is checked with has before it is read. wechat, qq
                            // and weibo are copied into the share platform map under those same
                            // names, and only when the value is a JSON object.
                            if (configObject.has("qr_code")) {
                                JSONObject jsonObject = configObject.optJSONObject("qr_code");
                                shareSwitch.setQRCodeSwitch(jsonObject.optInt("enable") == 1);
                                shareSwitch.setQRCodeUrl(jsonObject.optString("qrcode_url"));
                                shareSwitch.setHandleCpPic(jsonObject.optInt("only_use_cp_picture") == 1);
                            }
                            if (configObject.has("wechat")) {
                                JSONObject jsonObject = configObject.optJSONObject("wechat");
                                if (jsonObject != null) {
                                    shareSwitch.getSharePlatformInfo().put("wechat", jsonObject);
                                }
                            }
                            if (configObject.has("qq")) {
                                JSONObject jsonObject = configObject.optJSONObject("qq");
                                if (jsonObject != null) {
                                    shareSwitch.getSharePlatformInfo().put("qq", jsonObject);
                                }
                            }
                            if (configObject.has("weibo")) {
                                JSONObject jsonObject = configObject.optJSONObject("weibo");
                                if (jsonObject != null) {
                                    shareSwitch.getSharePlatformInfo().put("weibo", jsonObject);
                                }
                            }
                        }
                    }
                    // A successful reply always yields a ShareSwitch, even when sharing is
                    // disabled, so a caller tests its open state rather than null data.
                    result.setData(shareSwitch);
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 获取数据上报统计参数
     *
     * @param context
     * @param httpCallBack
     */
    public static void getStatisticsInfo(Context context, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        // Posts to the same init endpoint as getSDKConfigInfo but reads only the "sdk" section.
        // Storing both kinds of settings therefore takes both calls.
        HttpHelper.postRequest(context, Url.BY_INIT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getStatisticsInfo responseResult:" + result);

                if (result.getStatusCode() == 1) {
                    JSONObject object = result.getData();
                    JSONObject jsonObject = object.optJSONObject("sdk");
                    ConfigInfo.SDKStatisticsInfo statisticsInfo = new ConfigInfo.SDKStatisticsInfo();
                    // An enable value of 1 turns SDK reporting on. The id, secret and discount are
                    // stored together with three deduction values read from active_rm, register_rm
                    // and pay_rm as ints, 0 when missing.
                    statisticsInfo.setWhetherUseSdkReport(jsonObject.optInt("enable") == 1);
                    statisticsInfo.setYybId(jsonObject.optString("id"));
                    statisticsInfo.setYybSecret(jsonObject.optString("secret"));
                    statisticsInfo.setYybDiscount(jsonObject.optInt("discount"));
                    statisticsInfo.setActiveReportDeduction(jsonObject.optInt("active_rm"));
                    statisticsInfo.setRegisterReportDeduction(jsonObject.optInt("register_rm"));
                    statisticsInfo.setPayReportDeduction(jsonObject.optInt("pay_rm"));
                    SharedPreferencesHelper.putObject(context, statisticsInfo);

                    // As in getSDKConfigInfo, success carries no data; the settings are available
                    // only from the saved object.
                    response.setStatusCode(1);
                } else {
                    response.setStatusCode(0);
                    response.setMessage(result.getMessage());
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 设备激活，并保存服务器返回的配置
     *
     * @param context
     * @param list
     * @param httpCallBack
     */
    public static void deviceActive(final Context context, List<ThirdAccountInfo> list, final HttpCallBack<JSONObject> httpCallBack) {
        // The body nests accounts as users, then list, then an array of objects holding
        // access_token and type. With a null list, users is sent as an empty map instead of being
        // left out.
        TreeMap<String, Object> params = new TreeMap<>();
        TreeMap<String, Object> userMap = new TreeMap<>();
        if (list != null) {
            JsonArray usersArray = new JsonArray();
            // Built with Gson types rather than org.json. For example, a list of two
            // ThirdAccountInfo entries yields a two-element array, each element holding that
            // account's token and account type.
            for (int i = 0; i < list.size(); i++) {
                JsonObject userObject = new JsonObject();
                userObject.addProperty("access_token", list.get(i).getAccessToken());
                userObject.addProperty("type", list.get(i).getAccountType());
                usersArray.add(userObject);
            }
            userMap.put("list", usersArray);
        }
        params.put("users", userMap);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_DEVICE_ACTIVE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("deviceActive responseResult:" + result);

                // Only status 0 is handled as failure here, so any other status takes the parsing
                // branch; the other methods in this class test for 1.
                if (result.getStatusCode() == 0) {
                    response.setStatusCode(0);
                    response.setMessage(result.getMessage());
                    httpCallBack.onFinished(response);
                } else {
                    // dealSwitchLoginInfo runs first and returns early on its own conditions, so
                    // the config sections below are saved even when the account import is skipped.
                    JSONObject object = result.getData();

                    // 处理服务器下发的账号列表并保存在本地
                    dealSwitchLoginInfo(context, object);

                    JSONObject configObject = object.optJSONObject("log");
                    if (configObject != null) {
                        ConfigInfo.LogSwitchInfo logSwitchInfo = new ConfigInfo.LogSwitchInfo();
                        // The online, role, event and app flags each enable one kind of reporting
                        // when equal to 1; a missing key leaves that kind off.
                        logSwitchInfo.setWhetherSendHeartbeat(configObject.optInt("online") == 1);
                        logSwitchInfo.setWhetherSendRoleInfo(configObject.optInt("role") == 1);
                        logSwitchInfo.setWhetherSendUserEvent(configObject.optInt("event") == 1);
                        logSwitchInfo.setWhetherSendAppLog(configObject.optInt("app") == 1);

                        SharedPreferencesHelper.putObject(context, logSwitchInfo);
                    }

                    configObject = object.optJSONObject("contact");
                    if (configObject != null) {
                        ConfigInfo.ContactInfo contactInfo = new ConfigInfo.ContactInfo();
                        // Both contact values are stored as strings, empty when the server leaves
                        // them out.
                        contactInfo.setGongZhongHao(configObject.optString("mp"));
                        contactInfo.setGameShortName(configObject.optString("mp_key"));

                        SharedPreferencesHelper.putObject(context, contactInfo);
                    }

                    configObject = object.optJSONObject("up");
                    if (configObject != null) {
                        ConfigInfo.UpdateApkInfo updateApkInfo = new ConfigInfo.UpdateApkInfo();
                        // enable and force become booleans. The package size is kept as a string
                        // exactly as sent, and the url is kept alongside it.
                        updateApkInfo.setUpdate(configObject.optInt("enable") == 1);
                        updateApkInfo.setForceUpdate(configObject.optInt("force") == 1);
                        updateApkInfo.setPackageUrl(configObject.optString("url"));
                        updateApkInfo.setPackageSize(configObject.optString("size"));

                        SharedPreferencesHelper.putObject(context, updateApkInfo);
                    }

                    configObject = object.optJSONObject("login_prompt");
                    if (configObject != null) {
                        ConfigInfo.TipsInfo tipsInfo = new ConfigInfo.TipsInfo();
                        tipsInfo.setShowLoginTips(configObject.optInt("enable") == 1);
                        // The enable flag is stored with the times count and the content text; a
                        // missing count reads as 0.
                        tipsInfo.setLoginTimes(configObject.optInt("times"));
                        tipsInfo.setLoginTipsContent(configObject.optString("content"));
                        SharedPreferencesHelper.putObject(context, tipsInfo);
                    }

                    configObject = object.optJSONObject("delete_prompt");
                    if (configObject != null) {
                        ConfigInfo.DeleteTipsInfo deleteTipsInfo = new ConfigInfo.DeleteTipsInfo();
                        // Only the content text is stored for this prompt.
                        deleteTipsInfo.setDeleteTipsContent(configObject.optString("content"));
                        SharedPreferencesHelper.putObject(context, deleteTipsInfo);
                    }

                    configObject = object.optJSONObject("order_polling");
                    if (configObject != null) {
                        ConfigInfo.PayConfigInfo orderInfo = new ConfigInfo.PayConfigInfo();
                        // The polling count and interval are stored as ints, each 0 when absent.
                        orderInfo.setOrderPollingTimes(configObject.optInt("times"));
                        orderInfo.setOrderPollingInterval(configObject.optInt("interval"));
                        SharedPreferencesHelper.putObject(context, orderInfo);
                    }

                    response.setStatusCode(1);
                    // The callback fires once on each branch, and the failure branch carries the
                    // server message.
                    httpCallBack.onFinished(response);
                }
            }
        });
    }

    /**
     * 处理服务器下发的账号列表并保存在本地
     *
     * @param context    上下文
     * @param configInfo 服务器返回的配置信息
     */
    private static void dealSwitchLoginInfo(final Context context, JSONObject configInfo) {
        // Once IS_USE_XC_LOGIN has been saved as true, later activations skip the import, so the
        // account list is applied only while that flag is still false. When enable is 0 the flag
        // is saved as false, so the next activation checks again.
        if (SharedPreferencesHelper.getBoolean(context, "IS_USE_XC_LOGIN")) {
            // 开关已打开过，不再处理
            return;
        }
        // A null reply or a reply without a users object leaves the stored flag unchanged.
        if (configInfo == null) {
            return;
        }
        JSONObject usersObject = configInfo.optJSONObject("users");
        if (usersObject == null) {
            return;
        }

        // The flag is saved before the list is read, so an enabled switch is remembered even when
        // the list has no entries.
        boolean isUseXcLogin = usersObject.optInt("enable") == 1;
        // 保存开关状态
        SharedPreferencesHelper.save(context, "IS_USE_XC_LOGIN", isUseXcLogin);

        if (!isUseXcLogin) {
            return;
        }

        JSONArray userListArray = usersObject.optJSONArray("list");
        int length = userListArray.length();
        // Each entry becomes a User holding its username and password, with empty-string defaults
        // when a key is missing, and is written to the local user database through UserDao. A
        // JSONException on one entry is printed and the loop moves on to the next.
        for (int i = 0; i < length; i++) {
            try {
                final JSONObject jsonObject = (JSONObject) userListArray.get(i);
                final User userInfoBean = new User();
                userInfoBean.setUserName(jsonObject.optString("username", ""));
                userInfoBean.setPassword(jsonObject.optString("password", ""));
                // 保存用户信息到本地数据库
                UserDao.getInstance(context).saveUser(userInfoBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送心跳
     *
     * @param context
     * @param user
     * @param si
     * @param isAdult       为-1时不上传
     * @param totalDuration 为-1时不上传
     */
    public static void sendHeartbeat(final Context context, User user, String si, int isAdult, int totalDuration) {
        TreeMap<String, Object> params = new TreeMap<>();
        // user must be non-null. The reported interval comes from the User object rather than from
        // a parameter.
        params.put("access_token", user.getAccessToken());
        params.put("interval", user.getInterval());
        params.put("si", si);
        params.put("certification_status", user.getCertificationStatus() == 0 ? 0 : 2);
        params.put("certification_pi", user.getPi());
        // -1 means "do not send". For example, isAdult of -1 with totalDuration of 300 sends
        // total_duration = 300 and no is_adult key.
        if (isAdult != -1) {
            params.put("is_adult", isAdult);
        }
        if (totalDuration != -1) {
            params.put("total_duration", totalDuration);
        }

        // The reply is only logged; this method gives the caller no result.
        HttpHelper.postRequest(context, Url.BY_HEARTBEAT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getGameTimeHeartbeatRate responseResult:" + result);
            }
        });
    }

    /**
     * oauth授权
     *
     * @param context
     * @param loginCode
     * @param httpCallBack
     */
    public static void oauth(final Context context, String loginCode, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The login code is the only parameter, and the reply is forwarded whole on success.
        params.put("login_code", loginCode);

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_OAUTH, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("oauth responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 订单初始化
     *
     * @param context
     * @param order
     * @param role
     * @param age
     * @param accessToken
     * @param httpCallBack 回调
     */
    public static void initOrder(final Context context, Order order, Role role, int age, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // The game-side order id goes out as out_number and the money as total. The Role supplies
        // the server and character details, and the Order supplies the product, notify url and
        // extra data.
        params.put("out_number", order.getCpOrderId());
        params.put("total", order.getMoney());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("level", role.getRoleLevel());
        params.put("vip_level", role.getVipLevel());
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("notify", order.getNotifyUrl());
        params.put("extend", order.getPayExtraData());
        // An age of -1 leaves the key out.
        if (age != -1) {
            params.put("age", age);
        }

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_ORDER, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("initOrder responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                // hasUrl is copied from the raw reply on both branches, so it is available even
                // when the status is 0.
                response.setHasUrl(result.hasUrl());
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 游戏通知发货
     *
     * @param context
     * @param accessToken
     * @param number
     * @param verifyCode
     * @param callBack
     */
    public static void notifySendProduct(final Context context, String accessToken, String number, String verifyCode, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("number", number);
        params.put("verify_code", verifyCode);

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        // Uses the HttpRequest builder directly instead of HttpHelper.postRequest, so the CallBack
        // receives raw success and failure objects and the status has to be derived here.
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl(Url.BY_SEND_PAY_PROOF)
                .addParams(params)
                .execute(new CallBack() {
                    @Override
                    public void onFail(ResponseFailure error) {
                        // A request failure reports 0 with no message set.
                        result.setStatusCode(0);
                        callBack.onFinished(result);
                    }

                    @Override
                    public void onSuccess(ResponseSuccess success) {
                        Log.s("notifySendProduct result:" + success);
                        // Success depends on the code field of the raw body being 200, not on a
                        // status of 1. Any other code, or a missing one, which optInt reads as 0,
                        // reports status 0.
                        if (success.getResponseContent().optInt("code") == 200) {
                            result.setStatusCode(1);
                        } else {
                            result.setStatusCode(0);
                        }
                        callBack.onFinished(result);
                    }
                });
    }

    /**
     * 通知关注公众号
     *
     * @param context
     * @param accessToken
     * @param type
     * @param openid      用户关注公众号后的openid
     * @param reserved    公众号关注传回的参数串
     */
    public static void notifySubscribe(Context context, String accessToken, int type, String openid, String reserved) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("type", type);
        params.put("openid", openid);
        params.put("reserved", reserved);

        // The reply is only logged; no callback is taken.
        HttpHelper.postRequest(context, Url.BY_NOTIFY_SUBSCRIBE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("notifySubscribe responseResult:" + result);
            }
        });
    }

    /**
     * 游戏内浮标菜单
     *
     * @param context
     * @param role
     * @param accessToken
     * @param httpCallBack
     */
    public static void getFloatMenuItem(final Context context, Role role, String accessToken, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // A null or empty specific server id is replaced with the integer 0, whereas getVipInfo
        // uses the string "0". A non-empty id is sent as given.
        params.put("specific_server_id", role.getSpecificServerId() == null || role.getSpecificServerId().isEmpty() ? 0 : role.getSpecificServerId());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("server_at", role.getServerStartTime());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("role_created_at", role.getRoleCreateTime());

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_FLOAT_WINDOW, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getFloatMenuItem responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setStatusCode(0);
                    response.setMessage(result.getMessage());
                }
                httpCallBack.onFinished(response);
            }
        });
    }

    /**
     * 获取订单
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getOrder(Context context, String accessToken, int type, String number, int subtype, final HttpCallBack<JSONObject> httpCallBack) {
        // Delegates with an empty pushContent, so the extend key is left out. number is forwarded
        // in the position the other overload names amount, and subtype in the position named
        // payid.
        getOrder(context, accessToken, type, number, subtype, "", httpCallBack);
    }

    /**
     * 获取订单
     *
     * @param context
     * @param accessToken
     * @param httpCallBack
     */
    public static void getOrder(Context context, String accessToken, int type, String amount, int payid, String pushContent, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("type", type);
        params.put("number", amount);
        // A payid of -1 leaves out subtype, and an empty pushContent leaves out extend. For
        // example, payid 3 with pushContent "" sends access_token, number, subtype and type only.
        if (payid != -1) {
            params.put("subtype", payid);
        }
        if (!"".equals(pushContent)) {
            params.put("extend", pushContent);
        }

        final ResponseResult<JSONObject> result = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_ORDER, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    result.setData(responseResult.getData());
                    result.setStatusCode(1);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(0);
                }
                httpCallBack.onFinished(result);
            }
        });
    }

    /**
     * 用户一键登录接口
     *
     * @param context
     * @param token
     * @param callback
     */
    public static void oneKeyLogin(final Context context, String token, final HttpCallBack<User> callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("token", token);
        // The type is fixed at 1 for this endpoint.
        params.put("type", 1);

        // Declared without a type argument, so setData accepts the User and the callback receives
        // the result unchecked.
        final ResponseResult result = new ResponseResult();
        HttpHelper.postRequest(context, Url.BY_ONE_KEY_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oneKeyLogin responseResult:" + responseResult);

                if (responseResult.getStatusCode() == 1) {
                    JSONObject jsonObject = responseResult.getData();
                    final User user = new User();
                    user.setAuthorizeCode(jsonObject.optString("authorize_code"));
                    user.setUserName(jsonObject.optString("username"));
                    user.setPassword(jsonObject.optString("password"));
                    user.setRegister(jsonObject.optInt("is_first") == 1);

                    // Status follows phoneLogin: an is_first of 1 gives 2, anything else gives 4,
                    // and failure gives 5. The User's register flag carries the same information.
                    if (jsonObject.optInt("is_first") == 1) {
                        result.setStatusCode(2);
                    } else {
                        result.setStatusCode(4);
                    }
                    result.setData(user);
                } else {
                    result.setMessage(responseResult.getMessage());
                    result.setStatusCode(5);
                }
                callback.onFinished(result);
            }
        });
    }

    /**
     * 快速登录
     *
     * @param context
     */
    public static void quickAccount(final Context context, final HttpCallBack<User> httpCallBack) {
        // No parameters are sent.
        TreeMap<String, Object> params = new TreeMap<>();

        final ResponseResult<User> loginInfo = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_QUICK_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("quickLogin responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    User user = new User();
                    user.setAuthorizeCode(result.getData().optString("authorize_code"));
                    user.setUserName(result.getData().optString("username"));
                    user.setPassword(result.getData().optString("password"));
                    user.setRegister(result.getData().optInt("is_first") == 1);
                    // Success is 6 and failure is 7, codes no other method here uses. The user
                    // type is fixed at 1, and the password returned by the server is kept.
                    user.setUserType(1);
                    loginInfo.setData(user);
                    loginInfo.setStatusCode(6);
                } else {
                    loginInfo.setMessage(result.getMessage());
                    loginInfo.setStatusCode(7);
                }
                httpCallBack.onFinished(loginInfo);
            }
        });
    }

    /**
     * 获取小程序URL
     *
     * @param context
     */
    public static void getMicroGameUrl(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        // The parameter map stays empty, and on success the reply is forwarded whole under status
        // 1.
        TreeMap<String, Object> params = new TreeMap<>();

        final ResponseResult<JSONObject> response = new ResponseResult<>();
        HttpHelper.postRequest(context, Url.BY_GET_MICRO_GAME_URL, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.s("getMicroGameUrl responseResult:" + result);
                if (result.getStatusCode() == 1) {
                    response.setData(result.getData());
                    response.setStatusCode(1);
                } else {
                    response.setMessage(result.getMessage());
                    response.setStatusCode(0);
                }
                httpCallBack.onFinished(response);
            }
        });
    }

}
