package com.ixsara.http;

import org.json.JSONObject;

/**
 * Result of an HttpHelp request with a JSON answer.
 */
public interface ResponseCallBack {

    /**
     * statusCode is the HTTP status; response is the JSON object the server sent (null for an
     * empty body).
     */
    void success(int statusCode, JSONObject response);

    /**
     * statusCode is the HTTP status (0 when no answer came); response is the server's JSON error
     * body, or null.
     */
    void failure(int statusCode, Throwable error, JSONObject response);
}
