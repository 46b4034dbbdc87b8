/*
 * Sends form-encoded POST requests asynchronously through one lazily created OkHttp client with
 * 15-second connect and read timeouts. Callers get the shared instance from getInstance, then pass
 * a URL, a parameter map and a callback. The response is closed only after the caller's callback
 * returns.
 */
package com.zk.chameleon.channel.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST（OkHttp 异步），回调运行在 OkHttp 的线程上。
 */
public class HttpUtil {
    private static HttpUtil sInstance;
    private final OkHttpClient client;

    private HttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot build two clients; the
     * first call creates it.
     */
    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * params must not be null; each value is sent as its String.valueOf text, so 5 goes out as
     * "5".
     */
    public void postByForm(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // 空值不上传
            if (entry.getValue() != null) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        LogUtil.d("post " + url);
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 回调读完（或不读）之后关闭响应，连接才能复用
                try {
                    callback.onResponse(call, response);
                } finally {
                    response.close();
                }
            }
        });
    }
}
