/*
 * Holds one server reply's code, message and data string, all set once in the constructor and read
 * through getters; there are no setters.
 */
package com.talroto.sdk.http.api;

/**
 * 服务器返回数据 {code, msg, data}
 */
public class ResponseData {

    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
