/*
 * Declares a single callback through which an implementer receives a message string.
 */
package com.tordabex.myapplication;

public interface SendMessageCommunitor {
    void sendMessage(String message);
}
