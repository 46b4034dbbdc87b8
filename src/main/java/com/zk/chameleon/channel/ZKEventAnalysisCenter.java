/*
 * Sends the SDK's activation, login, role, server-entry and order requests as form posts to fixed
 * endpoints, each built as a string-keyed map that always carries game_id, package_id, chl_id and
 * a time value. The static muserInfo is the one piece of shared state: Login and loginWithoutCode
 * store the returned user_id in it, and Buy, EnterGameInfo, EnterGameServerInfo and UploadRoleInfo
 * send that id as user_id. A login must therefore succeed before those calls carry a real user.
 * Only Buy, Login and loginWithoutCode report back, through IDispatcherCb with code 0 on success
 * and -1 otherwise; the other requests ignore both failure and response.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ZKEventAnalysisCenter {

    /**
     * Starts as an empty user and is replaced by setMuserInfo or filled by a successful login;
     * every request that sends user_id reads it at the moment its map is built.
     */
    private static ZKChannelUserInfo muserInfo = new ZKChannelUserInfo();
    private static final String ACTIVATE_URL = "https://api.sdk.example/activate/init";
    private static final String Authorize_URL = "https://api.sdk.example/user/authorize";
    private static final String Authorize_WithoutCode_URL = "https://api.sdk.example/user/custom/login";
    private static final String Role_Update_URL = "https://api.sdk.example/role/role_change";
    private static final String Enter_Game_URL = "https://api.sdk.example/game/server_access";
    private static final String Enter_GameServer_URL = "https://api.sdk.example/game/game_access";
    /**
     * Base path for orders; Buy posts to it as is, with nothing appended.
     */
    private static final String Order_Game_URL = "https://api.sdk.example/order/";


    /**
     * Posts an order carrying the whole pay info serialised by Gson as order_info, plus its server
     * id and the current shared user id.
     */
    static void Buy(String game_Id,
                    String package_id,
                    String chl_id,
                    ZKAgentPayInfo payInfo,
                    IDispatcherCb cb) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, game_Id);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put(AGENT_GAME_Server_ID, payInfo.getServer_id());
        b.put(Channel_U_ID, muserInfo.getUserId());
        b.put(AGENT_GAME_Order_Info, new Gson().toJson(payInfo));
        b.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Order_Game_URL, b, new Callback() {
            // Network failures end here, so cb is not called at all for them.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; for any status other than 200 the
                // callback is never called.
                String jsonData = response.body().string();
                if (response.code() == 200) {

                    JSONObject rb = null;
                    try {
                        rb = new JSONObject(jsonData);
                        // A state of 1 means success and only the data object goes back with code
                        // 0; any other state, including a missing one that optInt reads as 0,
                        // returns the whole response with -1 so the caller can read the server's
                        // own fields.
                        if (rb.optInt("state") == 1) {
                            JSONObject jsonData_ = rb.optJSONObject("data");
                            cb.onFinished(0, jsonData_);
                        } else {
                            cb.onFinished(-1, rb);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON yields -1 with a null payload, unlike the login paths,
                        // which pass an empty object.
                        cb.onFinished(-1, null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reports that the user entered a server; is_first_access and has_role are added only when
     * non-empty, so the server sees them absent rather than blank.
     */
    static void EnterGameInfo(String game_Id,
                              String package_id,
                              String chl_id,
                              String is_first_access,
                              String has_role,
                              String server_id) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, game_Id);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put(AGENT_GAME_Server_ID, server_id);
        b.put(Channel_U_ID, muserInfo.getUserId());
        if (is_first_access != null && !TextUtils.isEmpty(is_first_access)) {
            b.put(AGENT_GAME_IS_First, is_first_access);
        }
        if (has_role != null && !TextUtils.isEmpty(has_role)) {
            b.put(AGENT_GAME_IS_HasRole, has_role);
        }
        b.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_Game_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }


    /**
     * Reports entry to a game server with the role sent as JSONObject text; role_info must be
     * non-null or building the map throws before any request is made.
     */
    static void EnterGameServerInfo(String game_Id,
                                    String package_id,
                                    String chl_id,
                                    String server_id,
                                    JSONObject role_info) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, game_Id);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put(AGENT_GAME_Server_ID, server_id);
        b.put(Channel_U_ID, muserInfo.getUserId());
        b.put(AGENT_GAME_Role_Info, role_info.toString());
        b.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_GameServer_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }


    /**
     * Activation request; it sends no user id, so it does not depend on a prior login.
     */
    static void Init(String game_Id,
                     String package_id,
                     String chl_id) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, game_Id);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put("time", TimeUtil.unixTimeString());
        // The device map from DeviceInfo passes through MapUtil.sortMapByKey and is then
        // Gson-encoded as client_info; DeviceInfo must already hold a context here.
        b.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(ACTIVATE_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Exchanges the channel's login data, Gson-encoded as chl_info, together with the device map,
     * for an SDK user and session.
     */
    static void Login(String gameid,
                      String package_id,
                      String chl_id,
                      Map<String, Object> chl_info,
                      IDispatcherCb cb
    ) {

        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, gameid);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put(Channel_Info, new Gson().toJson(chl_info));
        b.put("time", TimeUtil.unixTimeString());
        b.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                if (response.code() == 200) {

                    JSONObject rb = null;
                    try {
                        rb = new JSONObject(jsonData);
                        if (rb.optInt("state") == 1) {
                            // On success the server's data.chl_info object is returned after two
                            // fields are added. For example data {user_id:"42", session_id:"s1",
                            // chl_info:{}} yields {cp_userID:"42", cp_sessionID:"s1"}.
                            JSONObject jsonData_ = rb.optJSONObject("data").optJSONObject("chl_info");
                            JSONObject jb_ = rb.optJSONObject("data");
                            // Storing the id here is what lets later role, server and order
                            // requests send user_id.
                            muserInfo.setUserId(jb_.optString("user_id"));
                            jsonData_.put("cp_userID", jb_.optString("user_id"));
                            jsonData_.put("cp_sessionID", jb_.optString("session_id"));
                            cb.onFinished(0, jsonData_);
                        } else {
                            cb.onFinished(-1, rb);
                        }
                    } catch (JSONException e) {
                        // Parse failures report -1 with an empty object rather than null.
                        cb.onFinished(-1, new JSONObject());
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Sends a role change; action_type is passed through unchanged and role_info must be non-null,
     * as in EnterGameServerInfo.
     */
    static void UploadRoleInfo(String gameid,
                               String package_id,
                               String chl_id,
                               JSONObject role_info,
                               String action_type,
                               String server_id) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, gameid);
        b.put(AGENT_PACKAGE_ID, package_id);
        b.put(Channel_ID, chl_id);
        b.put(AGENT_GAME_Server_ID, server_id);
        b.put(Channel_U_ID, muserInfo.getUserId());
        b.put(AGENT_GAME_Role_Info, role_info.toString());
        b.put(AGENT_GAME_Role_Action_Type, action_type);
        b.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Role_Update_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Same flow as Login, but posts to the custom-login endpoint and sends the caller's JSON
     * payload as text under chl_info.
     */
    static void loginWithoutCode(String game_id, String pkgId, String chlId,
                                 JSONObject thirdPayload, IDispatcherCb cb) {
        Map<String, Object> b = new HashMap<>();
        b.put(AGENT_GAME_ID, game_id);
        b.put(AGENT_PACKAGE_ID, pkgId);
        b.put(Channel_ID, chlId);
        b.put(Channel_Info, thirdPayload.toString());
        b.put("time", TimeUtil.unixTimeString());
        b.put(Client_Info, new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_WithoutCode_URL, b, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                if (response.code() == 200) {

                    JSONObject rb = null;
                    try {
                        rb = new JSONObject(jsonData);
                        if (rb.optInt("state") == 1) {
                            // Unlike Login, the result is a fresh object holding only cp_userID
                            // and cp_sessionID; nothing else from data is returned.
                            JSONObject jsonData_ = new JSONObject();
                            JSONObject jb_ = rb.optJSONObject("data");
                            muserInfo.setUserId(jb_.optString("user_id"));
                            jsonData_.put("cp_userID", jb_.optString("user_id"));
                            jsonData_.put("cp_sessionID", jb_.optString("session_id"));
                            cb.onFinished(0, jsonData_);
                        } else {
                            cb.onFinished(-1, rb);
                        }
                    } catch (JSONException e) {
                        cb.onFinished(-1, new JSONObject());
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Replaces the shared user wholesale; maps already built keep the id they read, and later
     * requests use the new object.
     */
    static void setMuserInfo(ZKChannelUserInfo mUserInfo) {
        muserInfo = mUserInfo;
    }


    //日志参数定义
    private static final String AGENT_GAME_ID = "game_id";
    /**
     * Form field names shared by the requests above; changing one changes what the server receives
     * in every request that uses it.
     */
    private static final String AGENT_PACKAGE_ID = "package_id";
    private static final String Channel_ID = "chl_id";
    private static final String Channel_U_ID = "user_id";
    private static final String Channel_Info = "chl_info";
    private static final String AGENT_GAME_Server_ID = "server_id";
    private static final String Client_Info = "client_info";
    private static final String AGENT_GAME_Order_Info = "order_info";
    private static final String AGENT_GAME_Role_Info = "role_info";
    private static final String AGENT_GAME_Role_Action_Type = "action_type";
    private static final String AGENT_GAME_IS_First = "is_first_access";
    private static final String AGENT_GAME_IS_HasRole = "has_role";

}
