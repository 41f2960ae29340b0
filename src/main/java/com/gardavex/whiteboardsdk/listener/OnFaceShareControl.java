/*
 * Single callback that sends an action with a payload type and data.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnFaceShareControl {
    void SendActions( int payloadType, Object data );
}
