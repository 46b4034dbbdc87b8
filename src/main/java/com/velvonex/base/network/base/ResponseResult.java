package com.velvonex.base.network.base;

/**
 * 响应结果
 */
public abstract class ResponseResult {

    /**
     * 请求内容
     */
    private RequestContent requestContent;
    /**
     * 状态码
     */
    private int statusCode;

    /**
     * 获得请求内容
     *
     * @return the request with request content
     */
    public RequestContent getRequestContent() {
        return requestContent;
    }

    /**
     * 获取状态码
     *
     * @return the http status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 设置请求内容
     *
     * @param requestContent RequestContent
     */
    public void setRequestContent(RequestContent requestContent) {
        this.requestContent = requestContent;
    }

    /**
     * 设置状态码
     *
     * @param statusCode Http响应状态码
     */
    public void setStatusCode(int statusCode) {
        // Stays 0 until set. RequestTask sets -1 when no HTTP response was read, and otherwise the
        // server's code.
        this.statusCode = statusCode;
    }
}
