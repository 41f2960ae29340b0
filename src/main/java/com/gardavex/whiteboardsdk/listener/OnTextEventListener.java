package com.gardavex.whiteboardsdk.listener;

/**
 * 文字工具: called when the text tool is tapped on the pad, so the app can open its text entry.
 */
public interface OnTextEventListener {
    /**
     * Carries no text; the app collects it in its own entry.
     */
    void onInputText();
}
