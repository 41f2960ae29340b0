/*
 * Builds one shared OkHttpClient on first request and hands that same instance to every later
 * caller, with 15 s connect and 30 s read and write timeouts.
 */
package com.gardavex.whiteboardsdk.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the whiteboard SDK (room file list, uploads, page downloads).
 */
public class OkhttpUtils {

    /**
     * volatile lets the unlocked null check see a fully built client.
     */
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkhttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
