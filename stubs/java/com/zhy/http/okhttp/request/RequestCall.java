/*
 * Stand-in for RequestCall of OkHttpUtils (com.zhy.http.okhttp fork, not served): execute(callback)
 * runs the request on OkHttp 3's dispatcher and delivers the result on the main looper.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static int nextId;

    private final Request request;
    private final int id;

    public RequestCall(Request request) {
        this.request = request;
        synchronized (RequestCall.class) {
            this.id = nextId++;
        }
    }

    /**
     * Sends the request. A 2xx reply gives onResponse(body, id); any other reply or a failure
     * gives onError(call, response or null, exception, id). Both run on the main looper.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError(call, null, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                String body = null;
                IOException error = null;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String text = body;
                final Exception failure = error != null ? error
                        : (response.isSuccessful() ? null
                        : new IOException("request failed, response's code is : " + response.code()));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (failure == null) {
                            callback.onResponse(text, id);
                        } else {
                            callback.onError(call, response, failure, id);
                        }
                    }
                });
            }
        });
    }
}
