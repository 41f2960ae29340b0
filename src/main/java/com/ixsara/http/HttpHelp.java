/*
 * Wraps one shared android-async-http client in a lazily created singleton and sends form posts,
 * JSON-body posts and file downloads through it. JSON answers pass through a common handler that
 * maps the library's success and failure variants onto one ResponseCallBack call, so callers
 * receive either a JSONObject or an error. Downloads forward progress, result and failure to
 * DownLoadFileCallBack along with the target file.
 */
package com.ixsara.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's HTTP client (android-async-http). Answers come back on the caller's looper
 * thread when it has one.
 */
public class HttpHelp {

    private static HttpHelp mInstance;
    /**
     * All requests share this client, so its settings apply to every call made through the
     * singleton.
     */
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * synchronized ensures the instance is created only once even when the first calls race.
     */
    public static synchronized HttpHelp getInstance() {
        if (mInstance == null) {
            mInstance = new HttpHelp();
        }
        return mInstance;
    }

    /**
     * Form-encoded POST.
     */
    public void post(String url, RequestParams params, ResponseCallBack callBack) {
        mClient.post(url, params, jsonHandler(callBack));
    }

    /**
     * POST with the JSON object as an application/json body.
     */
    public void post(Context context, String url, JSONObject body, ResponseCallBack callBack) {
        // A null body is sent as "{}", so the server still receives a valid JSON object.
        StringEntity entity = new StringEntity(body == null ? "{}" : body.toString(), ContentType.APPLICATION_JSON);
        mClient.post(context, url, entity, ContentType.APPLICATION_JSON.getMimeType(), jsonHandler(callBack));
    }

    /**
     * GET of url into file (written from the start).
     */
    public void downLoadFile(String url, File file, final DownLoadFileCallBack callBack) {
        // callBack must be non-null, because each override calls it without a check.
        mClient.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callBack.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                callBack.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                callBack.onFailure(statusCode, response, throwable);
            }
        });
    }

    /**
     * A JSON object answer goes to success; an answer that is not a JSON object goes to failure.
     */
    private static JsonHttpResponseHandler jsonHandler(final ResponseCallBack callBack) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callBack.success(statusCode, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A JSON array is valid JSON but not the object callers expect, so it is reported
                // as a failure with a JSONException and no error body.
                callBack.failure(statusCode, new JSONException("Answer is a JSON array, not an object"), null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body the library could not parse as JSON gets one more try as an object; for
                // example, a plain "OK" body fails here and goes to failure with the parse error.
                try {
                    callBack.success(statusCode, new JSONObject(responseString));
                } catch (JSONException e) {
                    callBack.failure(statusCode, e, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                callBack.failure(statusCode, throwable, errorResponse);
            }

            // Array and text error bodies are dropped, because ResponseCallBack only carries a
            // JSONObject, so callers see null.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                callBack.failure(statusCode, throwable, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.failure(statusCode, throwable, null);
            }
        };
    }
}
