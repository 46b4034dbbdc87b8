/*
 * Runs one JSON POST request off the main thread and gives the result to a callback on the main
 * thread. doInBackground turns the request parameters into JSON with Gson and sends them with
 * headers taken from RequestContent. It then loops: an IOException, including any status other
 * than 200, asks the retry policy whether to try again. The loop ends only with a parsed reply or
 * once the policy refuses. Every exit builds a ResponseComplete through makeResponseComplete.
 * onPostExecute first tells the Requester's Dispatcher that the task is finished, then turns the
 * result into a ResponseSuccess or ResponseFailure for the callback.
 */
package com.velvonex.base.network.base;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.velvonex.base.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求任务
 */
class RequestTask extends AsyncTask<Void, Integer, ResponseComplete> {

    private final Requester mIRequest;
    private final RequestContent mRequestContent;
    private final CallBack mCallBack;
    /**
     * Created fresh for each task in the constructor. It supplies the read timeout for each
     * attempt and ends the retrying by throwing RetryException.
     */
    private final RetryPolicy mRetryPolicy;
    private final Context mContext;

    RequestTask(Context context, Requester mRequest, RequestContent requestContent, CallBack callBack) {
        this.mContext = context;
        this.mIRequest = mRequest;
        this.mRequestContent = requestContent;
        mRetryPolicy = new DelayRetryPolicy();
        this.mCallBack = callBack;
    }

    /**
     * Loops until a break sets result. Only the IOException branch that passes the retry check
     * goes round again, so each attempt builds the JSON body again and opens a new connection.
     */
    @Override
    protected ResponseComplete doInBackground(Void... params) {
        ResponseComplete result;
        for (; ; ) {
            // Stays -1 when the failure happens before a response code is read. Parse failures
            // also report -1.
            int statusCode = -1;
            HttpURLConnection connection = null;
            try {
                Gson gson = new Gson();
                String requestData = gson.toJson(mRequestContent.getParams());

                Log.s("" + RequestTask.this);
                Log.s(mRequestContent.getRequestUrl());
                Log.s(requestData);

                URL url = new URL(mRequestContent.getRequestUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", " application/json");
                connection.setRequestProperty("Charset", "utf-8");
                connection.setRequestProperty("Connection", "close");
                connection.setRequestProperty("accept", "application/json;charset=utf-8");
                connection.setRequestProperty("Client", mRequestContent.getClientParams());
                connection.setRequestProperty("Authorization", mRequestContent.getAuthorizationParams());
                //添加上次服务器返回的状态码及本次传的值
                String code = mRequestContent.getLastTimeResponseCode();
                String validation = mRequestContent.getValidationCode();
                // The two headers are sent together or not at all. If either the last response
                // code or the validation value is empty, neither header is added.
                if (!("".equals(validation) || "".equals(code))) {
                    connection.setRequestProperty("Code", code);
                    connection.setRequestProperty("Validation", validation);
                }
                // Read on every attempt rather than once, so a timeout the policy changes between
                // retries applies to the next connection. The connect timeout stays fixed at 30
                // seconds.
                connection.setReadTimeout(mRetryPolicy.getCurrentTimeout());
                connection.setConnectTimeout(30000);

                connection.connect();
                OutputStream osw = connection.getOutputStream();
                osw.write(requestData.getBytes());
                osw.flush();
                osw.close();

                Log.s("RequestTask response code = " + connection.getResponseCode());
                Log.s("RequestTask response Message = " + connection.getResponseMessage());
                statusCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();
                // Any status other than 200 is sent into the retry branch. If the retries run out,
                // the result keeps this status: a 500 reply ends as status 500 with the timeout
                // message, and onPostExecute reports it as a failure.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException();
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the body is parsed, so the reply must be a single-line
                // JSON object. A parse failure lands in the JSONException branch below.
                JSONObject json = new JSONObject(br.readLine());
                result = makeResponseComplete(statusCode, responseMessage, json);
                break;
            } catch (MalformedURLException e) {
                e.printStackTrace();

                String message = "非法URL";
                JSONObject json2 = new JSONObject();
                // A bad URL is not retried. statusCode is still -1 here because no response code
                // was read.
                result = makeResponseComplete(statusCode, message, json2);
                break;
            } catch (IOException e) {
                try {
                    // If the policy allows another try, it returns normally, the error is logged
                    // and the loop repeats. If it throws, the last status is reported with the
                    // timeout message, or -1 if no code was read.
                    attemptRetryOnException(mContext);
                } catch (RetryException re) {
                    String message = "请求超时";
                    JSONObject json3 = new JSONObject();
                    result = makeResponseComplete(statusCode, message, json3);
                    break;
                }
                Log.e(e.toString() + ", url is " + mRequestContent.getRequestUrl());
                e.printStackTrace();

            } catch (JSONException e) {

                // statusCode is already 200 here, so -1 is reported instead and onPostExecute
                // treats this case as a failure.
                String message = "JSON解析错误";
                JSONObject json4 = new JSONObject();
                result = makeResponseComplete(-1, message, json4);
                break;
            } catch (NullPointerException e) {

                // Reported with -1 so that onPostExecute treats it as a failure even when a 200
                // status was already read.
                String message = "GSON解析错误";
                JSONObject json5 = new JSONObject();
                result = makeResponseComplete(-1, message, json5);
                break;
            } finally {
                if (connection != null) {
                    try {
                        connection.getInputStream().close();
                    } catch (IOException e) {
                        Log.e("close IO exception: " + e.toString());
                    }
                    connection.disconnect();
                }
            }
        }
        return result;

    }

    private void attemptRetryOnException(Context context) throws RetryException {
        mRetryPolicy.retry(context);
    }

    /**
     * Every exit of doInBackground goes through here. Each result carries the RequestContent along
     * with the status, the message and a JSON body, which is an empty object on failures.
     */
    private ResponseComplete makeResponseComplete(int status, String message, JSONObject responseContent) {
        ResponseComplete responseComplete = new ResponseComplete();
        responseComplete.setRequestContent(mRequestContent);
        responseComplete.setStatusCode(status);
        responseComplete.setResponseContent(responseContent);
        responseComplete.setMessage(message);
        return responseComplete;
    }

    /**
     * Runs on the main thread after doInBackground. The Dispatcher is told before the
     * null-callback check, so a task without a callback is still marked finished.
     */
    @Override
    protected void onPostExecute(ResponseComplete responseComplete) {
        Log.d("RequestTask onPostExecute, status = " + responseComplete.getStatusCode());
        mIRequest.getDispatcher().finished(this);
        if (mCallBack == null) {
            return;
        }

        // Only an exact 200 counts as success. -1 and every other code go to onFail with the
        // message chosen in doInBackground.
        if (responseComplete.getStatusCode() == HttpURLConnection.HTTP_OK) {
            ResponseSuccess responseSuccess = new ResponseSuccess();
            responseSuccess.setRequestContent(mRequestContent);
            responseSuccess.setResponseContent(responseComplete.getResponseContent());
            responseSuccess.setStatusCode(responseComplete.getStatusCode());
            mCallBack.onSuccess(responseSuccess);
        } else {
            ResponseFailure responseFailure = new ResponseFailure();
            responseFailure.setRequestContent(mRequestContent);
            responseFailure.setMessage(responseComplete.getMessage());
            responseFailure.setStatusCode(responseComplete.getStatusCode());
            mCallBack.onFail(responseFailure);
        }
    }
}
