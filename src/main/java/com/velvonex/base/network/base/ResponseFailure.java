package com.velvonex.base.network.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed request. toString is JSON {code, message}, as JS bridges hand it to page callbacks.
 */
public class ResponseFailure extends ResponseResult {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", getStatusCode());
            json.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
