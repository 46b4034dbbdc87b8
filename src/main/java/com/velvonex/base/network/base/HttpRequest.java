/*
 * Gives callers a fluent builder that collects a context, URL, params and two header values. It
 * checks them, packs them into a RequestContent, and passes that with the CallBack to the
 * Requester singleton.
 */
package com.velvonex.base.network.base;

import android.content.Context;

import com.velvonex.base.exception.VelvonexRuntimeException;

import java.util.Map;

public class HttpRequest {

    /**
     * Context, url and params are required, and execute throws VelvonexRuntimeException if any of
     * them is null. Both headers default to "", but an explicit null passes through unchanged.
     */
    public static class HttpRequestBuilder {
        private Context mContext;
        private String mUrl;
        private Map<String, Object> mParams;
        /**
         * The code header becomes RequestContent's last-response code, and the validation header
         * becomes its validation code.
         */
        private String mCodeHeader = "";
        private String mValidationHeader = "";

        public HttpRequestBuilder addCodeHeader(String codeHeader) {
            mCodeHeader = codeHeader;
            return this;
        }

        public HttpRequestBuilder addContext(Context context) {
            mContext = context;
            return this;
        }

        public HttpRequestBuilder addParams(Map<String, Object> params) {
            mParams = params;
            return this;
        }

        public HttpRequestBuilder addUrl(String url) {
            mUrl = url;
            return this;
        }

        public HttpRequestBuilder addValidationHeader(String validationHeader) {
            mValidationHeader = validationHeader;
            return this;
        }

        /**
         * Checks happen here rather than in the adders, so the adders can be called in any order.
         * The null checks run context, then url, then params, which sets the message when several
         * are missing. The builder is not reset, so calling execute again sends another request
         * with the same values.
         */
        public void execute(CallBack callBack) {

            if (mContext == null) {
                throw new VelvonexRuntimeException("context is null");
            }
            if (mUrl == null) {
                throw new VelvonexRuntimeException("url is null");
            }
            if (mParams == null) {
                throw new VelvonexRuntimeException("params is null");
            }
            RequestContent requestContent = new RequestContent.RequestContentBuilder()
                    .addContext(mContext)
                    .requestUrl(mUrl)
                    .addCodeHeader(mCodeHeader)
                    .addValidationHeader(mValidationHeader)
                    .addParams(mParams)
                    .build();

            // The context is passed to Requester again alongside requestContent, which already
            // holds it.
            Requester.getInstance()
                    .sendRequest(mContext, requestContent, callBack);
        }
    }
}
