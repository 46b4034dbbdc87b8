/*
 * Holds what RequestTask gets back from a request: the status and RequestContent from
 * ResponseResult, plus a message and the parsed JSON body. onPostExecute then splits it into a
 * success or a failure.
 */
package com.velvonex.base.network.base;

import org.json.JSONObject;

/**
 * 响应完成
 */
class ResponseComplete extends ResponseResult {

    private String message;
    private JSONObject responseContent;

    public String getMessage() {
        return message;
    }

    public JSONObject getResponseContent() {
        return responseContent;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseContent(JSONObject responseContent) {
        this.responseContent = responseContent;
    }
}
