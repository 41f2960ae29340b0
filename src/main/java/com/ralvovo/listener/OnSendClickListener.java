package com.ralvovo.listener;

/**
 * Text typed into the whiteboard's text popup: each change, and the finished text.
 */
public interface OnSendClickListener {

    /**
     * Called once per opening of the text popup, with the whole text.
     */
    void onCompleteText(String text);

    void onChangeText(String text);
}
