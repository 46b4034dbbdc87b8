package com.velvonex.base.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A business result handed to an HttpCallBack: a status code whose meaning each HttpHelperUtils
 * call sets (HttpHelper: 1 success, 0 failure), a message, the data, and whether the reply carried
 * a popover URL. toString gives JSON, as the JS bridges pass it to page callbacks.
 */
public class ResponseResult<T> {

    private int statusCode;
    private String message;
    private T data;
    private boolean hasUrl;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", statusCode);
        json.addProperty("message", message);
        if (data != null) {
            String text = data.toString();
            try {
                json.add("data", JsonParser.parseString(text));
            } catch (RuntimeException notJson) {
                json.addProperty("data", text);
            }
        }
        json.addProperty("hasUrl", hasUrl);
        return json.toString();
    }
}
