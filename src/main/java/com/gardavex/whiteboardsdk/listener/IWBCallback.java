/*
 * Callbacks for document preload end, page load finish and document info text.
 */
package com.gardavex.whiteboardsdk.listener;

public interface IWBCallback {
    public void documentPreloadingEnd();
    public void onPageFinished();
    public void onDocumentInfo(String info);
}
