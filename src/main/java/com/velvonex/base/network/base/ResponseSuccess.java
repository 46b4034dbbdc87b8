package com.velvonex.base.network.base;

import org.json.JSONObject;

/**
 * An HTTP 200 reply. toString is the reply's JSON, as JS bridges hand it to page callbacks.
 */
public class ResponseSuccess extends ResponseResult {

    private JSONObject responseContent;

    public JSONObject getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(JSONObject responseContent) {
        this.responseContent = responseContent;
    }

    @Override
    public String toString() {
        return String.valueOf(responseContent);
    }
}
