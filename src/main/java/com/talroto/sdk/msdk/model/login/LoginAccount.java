/*
 * Adapts UserInfoBean to saved-account naming and serializes vname, uname and pwd into one JSON
 * string.
 */
package com.talroto.sdk.msdk.model.login;

import app.user.info.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存的账号（账号名、登录名、密码）
 */
public class LoginAccount extends UserInfoBean {

    public void setAccountUname(String vname) {
        setVname(vname);
    }

    public void setLoginUname(String uname) {
        setUname(uname);
    }

    public String getJson() {
        try {
            // org.json drops a key whose value is null, so unset fields are left out; a
            // JSONException yields "".
            return new JSONObject().put("vname", vname).put("uname", uname).put("pwd", pwd).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
