/*
 * Callbacks to show a text input at a point, change its text and remove it.
 */
package com.gardavex.whiteboardsdk.listener;

public interface EditTextInputControl {
    public void changeTextInput(String text);
    public void showTextInput(float x, float y, int fontSize, int showHead);
    public void removeEditText();
}
