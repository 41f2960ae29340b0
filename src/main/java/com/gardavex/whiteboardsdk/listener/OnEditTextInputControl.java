/*
 * Contract for showing a text input at a point, updating its text, and removing it.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnEditTextInputControl {
    public void showTextInput(float x, float y, int iPaintType, int size);
    public void changeTextInput(String text);
    public void removeEditText();
}
