package gardavex.room;

import gardavex.bean.RoomUser;

import java.util.Map;

/**
 * Callbacks for room checks, channel and connection state, media streams, messages and user
 * changes. checkRoom calls onCheckRoom only when the response parses, including when the result
 * code is not 0.
 */
public interface CHRoomObserver {

    /**
     * 检测房间回调
     *
     * @param resultCode 返回码
     * @param response 返回数据
     */
    void onCheckRoom(int resultCode, Object response);

    /**
     * 频道加入成功回调
     */
    void onJoinChannelSuccess();

    /**
     * 重新加入频道成功
     */
    void onRejoinChannelSuccess();

    /**
     * SDK 出错回调
     *
     * @param err 返回码
     * @param desc 返回码对应描述
     */
    void onError(int err, String desc);

    /**
     * 有远端音频流停止或恢复接收回调
     *
     * @param uid 用户名称
     * @param state 状态
     * @param reason 原因码
     */
    void onRemoteAudioStateChanged(String uid, int state, int reason);

    /**
     * 本地音频流状态回调
     *
     * @param state 状态
     * @param error 错误码
     */
    void onLocalAudioStateChanged(int state, int error);

    /**
     * 远端视频状态改变回调
     *
     * @param uid 用户名称
     * @param state 状态
     * @param sbkey s.bkey
     * @param scamera s.camera
     * @param reason 原因码
     */
    void onRemoteVideoStateChanged(String uid, int state, String sbkey, String scamera, int reason, int elapsed);

    /**
     * 本地视频流状态回调
     *
     * @param state 状态
     * @param error 错误码
     */
    void onLocalVideoStateChanged(int state, int error);

    /**
     * 音频流音量信息回调
     *
     * @param ids 音频流id
     * @param volumes 音量值
     */
    void onAudioVolumeIndication(String ids, int volumes);

    /**
     * 首帧本地视频显示回调
     *
     * @param id 视图id
     * @param width             首帧本地视频宽
     * @param height 首帧本地视频高
     */
    void onFirstLocalVideoFrame(String id, int width, int height);

    /**
     * 首帧远端视频解码回调
     *
     * @param bkey 用户id
     * @param width             首帧远端视频宽
     * @param sbkey s.bkey
     * @param scamera s.camera
     * @param height 首帧远端视频高
     * @param elapsed 加入频道到播放之间的延迟
     */
    void onFirstRemoteVideoFrame(String bkey, int width, String sbkey, String scamera, int height, int elapsed);


    /**
     * 用户离开回调
     *
     * @param user 用户信息
     */
    void onUserLeft(RoomUser user);

    /**
     * 聊天消息回调
     *
     * @param user 用户
     * @param type 消息类型
     * @param msg  消息
     */
    void onChatMessageArrival(RoomUser user, String type, String msg);


    /**
     * 本地用户被踢回调
     *
     * @param reason 原因码
     */
    void onLocalUserEvicted(int reason);

    /**
     * 网络连接中断回调
     */
    void onConnectionLost();

    /**
     * 连接状态改变回调
     *
     * @param state 连接状态
     */
    void onConnectionStateChanged(int state);

    /**
     * 服务器同步时间回调
     *
     * @param ts 时间戳
     */
    void onServerTime(long ts);

    /**
     * 消息发布回调
     *
     * @param id 用户id
     * @param to 接收方
     * @param type 消息分类
     * @param msg 消息
     */
    void onPubMsg(String id, String to, String type, String msg, String parent, String cid, String ID, long ts, long attrTs, String bCache, boolean bFilter);

    /**
     * 消息删除回调
     *
     * @param id 用户id
     * @param to 接收方
     * @param type 消息分类
     */
    void onDelMsg(String id, String to, String type, String cid, String ID, String parent, long ts, long attrTs, String bCache);

    /**
     * 用户属性更改返回
     *
     * @param properties 属性发生变化的用户
     * @param allKeys 发生变化的属性键值(key-value)
     */
    void onSetProperty(RoomUser properties, Map<String, Object> allKeys, String aName);

    /**
     * 用户进入频道回调
     *
     * @param user 用户信息
     * @param isNewUserCallBack 是否新用户
     */
    void onUserJoined(RoomUser user, boolean isNewUserCallBack);

    /**
     * 透明视频位置回调
     *
     * @param url 资源地址
     * @param uid 用户名称
     * @param vids 视频id
     * @param ts 时间戳
     */
    void onInjectStreamPosition(String url, int uid, String ids, String vids, long ts);

    /**
     * 透明流回调
     *
     * @param url 资源地址
     * @param uid 用户名称
     * @param vids 视频id
     * @param status 状态
     * @param param 影视文件或图片注入时的数据
     */
    void onInjectStreamStatus(String url, int uid, String ids, String vids, int status, String param);

    /**
     * 当前影视元素播放的进度
     *
     * @param vids 视频id
     * @param cur 返回当前进度
     * @param total 返回总的时间
     */
    void onMovieProgress(String vids, long cur, long total);

    /**
     * 影视元素播放状态改变事件
     *
     * @param vids 视频id
     * @param status 状态
     * @param error 错误码
     */
    void onMovieStateChanged(String vids, int status, int error);

    /**
     * 第一帧影视元素渲染成功回调
     * @param vids 视频
     * @param width             影视渲染的宽度
     * @param height 影视渲染的长度
     */
    void onFirstMovieFrame(String vids, String movieID, int width, int height);

    /**
     * Called when the local user has left the channel.
     */
    void onLeaveChannel();

}
