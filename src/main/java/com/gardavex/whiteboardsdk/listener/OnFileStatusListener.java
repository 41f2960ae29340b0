/*
 * Callbacks keyed by file name for load success or failure, an injected stream URL with JSON data,
 * and video start and stop.
 */
package com.gardavex.whiteboardsdk.listener;

import org.json.JSONObject;

public interface OnFileStatusListener {

    void onLoadFileFinish(String fileName);

    void onLoadFileFailed(String fileName);

    void onAddInjectStreamUrl(String fileName, String url, JSONObject jsonObject);

    void onStartPlayVideo(String fileName, String url);

    void onStopPlayVideo(String fileName, String url);
}
