/*
 * Stand-in for StringCallback of OkHttpUtils (com.zhy.http.okhttp fork, not served). In this fork
 * onError also receives the Response (null when no reply arrived). Called on the main looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
