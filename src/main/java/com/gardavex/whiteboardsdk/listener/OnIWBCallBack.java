/*
 * Whiteboard callbacks for document info JSON, the end of preloading and page completion.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnIWBCallBack {
    void onDocumentInfo(String strJsonString);
    void documentPreloadingEnd();
    void onPageFinished();
}
