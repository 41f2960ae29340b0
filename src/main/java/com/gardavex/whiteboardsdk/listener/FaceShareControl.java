/*
 * Single callback that sends an integer action code with an untyped parameter.
 */
package com.gardavex.whiteboardsdk.listener;

public interface FaceShareControl {
    void SendActions(int action, Object param);
}
