/*
 * Callbacks for whiteboard room events: published and deleted messages with sender, receiver,
 * room, channel and timing fields, room joins and rejoins, connection state, leaving, the file
 * list, errors, the document address and history readiness.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnWhiteBoardListener {
    void onPubMsg(String from_id, String to_id, String room_id, String channel_id, String latest, String key, String value, long s_time, long ex, String content, boolean isUseMsgArray);
    void onDelMsg(String from_id, String to_id, String room_id, String channel_id, String latest, String key, long s_time, long ex, String content);
    void onRoomJoined(String key, String content);
    void onRoomRejoined(String key, String content);
    void onConnectionStateChanged(int state);
    void onRoomLeaved();
    void onFileList(Object content);
    void onError(int type, String errorMsg);
    void onDocAddr(String docAddr, String room_id);
    void onHistoryDataReady();
}
