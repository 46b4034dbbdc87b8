package com.velvonex.base.bean;

import org.json.JSONObject;

/**
 * A login result: the channel's login params, or the SDK's own authorize code.
 */
public class LoginInfo {

    private String authorizeCode = "";
    private JSONObject loginParams;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public JSONObject getLoginParams() {
        return loginParams;
    }

    public void setLoginParams(JSONObject loginParams) {
        this.loginParams = loginParams;
    }
}
