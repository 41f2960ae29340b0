package com.gardavex.whiteboardsdk.listener;

import com.gardavex.whiteboardsdk.model.ShareDoc;

public interface GardaVexWhiteBoardObserver {
    /**
     * 连接状态事件
     * @param state  {@link EventID#STATE_RECOVER 0：网络恢复  EventID#STATE_DISCONNECTION 1：网络断开}
     *
     */
    public void onConnectionStateChanged(int state);

    /**
     *离开(自己或其他)房间事件
     */
    public void onRoomLeaved();

    /**
     *(自己)加入房间事件
     * @param roomid 房间ID
     * @param myuid 房间内自己的ID
     */
    public void onRoomJoined(String roomid, String myuid);

    /**
     * (自己)重新加入房间事件
     * @param roomid 房间ID
     * @param myuid 房间内自己的ID
     */
    public void onRoomRejoined(String roomid, String myuid);

    /**
     * 发布信息事件
     * @param s1 消息名
     * @param s2 消息ID
     * @param s3 发消息的用户ID
     * @param s4 发给谁的ID 为空指发给所有人
     * @param s5 消息的内容
     * @param s6 关联消息ID 如果无关联ID，传空("")
     * @param s7 关联用户ID  如果无关联ID，传空("")
     * @param l8 时间戳
     * @param l9 序列号
     * @param o10 内容，扩展字符串
     * @param b11 是否保存到历史信息列表
     */
    public void onPubMsg(String s1, String s2, String s3, String s4, String s5, String s6, String s7, long l8, long l9, String o10, boolean b11);

    /**
     * 删除信息事件
     * @param s1 消息名
     * @param s2 消息ID
     * @param s3 发消息的用户ID
     * @param s4 发给谁的ID 为空指发给所有人
     * @param s5 消息的内容
     * @param s6 关联消息ID 如果无关联ID，传空("")
     * @param l7 时间戳
     * @param l8 序列号
     * @param o9 内容，扩展字符串
     */
    public void onDelMsg(String s1, String s2, String s3, String s4, String s5, String s6, long l7, long l8, String o9);

    /**
     * Called when the initial file step finishes.
     */
    public void onInitFileFilish();
    /**
     * Added documents arrive as a full ShareDoc, while removal passes only a String.
     */
    public void onAddDoc(ShareDoc document);
    public void onRemoveDoc(String document);
    /**
     * Errors arrive as a numeric id plus a readable description.
     */
    public void onError(int errorId, String errorDescription);
}
