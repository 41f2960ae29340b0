/*
 * Integer codes naming room, user, message, stream, audio, video and movie events. They are also
 * gathered into noticeNames, so every code can be visited in one loop.
 */
package com.daldatia.manage;

public class NoticeName {

    //房间状态监听
    public final static int onJoinChannelSuccess = 1;//加入房间成功
    public final static int onLeaveChannel = 2;//离开房间成功
    public final static int onRejoinChannelSuccess = 4;//断线重连成功
    public final static int onError = 3;//错误
    public final static int onConnectionLost = 24;//房间中断
    public final static int onConnectionStateChanged = 33;//连接状态改变(需要感知是否断线进行处理)

    //用户状态监听
    public final static int onUserJoined = 5;//远程用户进入房间
    public final static int onUserLeft = 6;//远程用户离开房间
    public final static int onSetProperty = 7;//远程用户属性变化
    public final static int onLocalUserEvicted = 9;//本地用户被踢出
    public final static int onRoomUser = 35;//刷新在线用户列表

    //消息
    public final static int onPubMsg = 11;//接收到远程端发布的消息
    public final static int onDelMsg = 12;//接收到远程端删除的消息
    public final static int onChatMessageArrival = 10;

    public final static int onInjectStreamStatus = 18;//在该房间内注入流的结果
    public final static int onInjectStreamPosition = 19;//注入视频位置信息

    //接口状态监听
    public final static int onFirstRemoteVideoFrame = 23;//接收到第一帧远端视频流的回调
    public final static int onFirstLocalVideoFrame = 22;//本地发出第一帧视频后触发
    public final static int onRemoteVideoStateChanged = 14;//远端视频状态回调
    public final static int onLocalVideoStateChanged = 15;//本地视频状态改变回调
    public final static int onAudioVolumeIndication = 21;//音量提示回调
    public final static int onRemoteAudioStateChanged = 16;//远端音频状态回调
    public final static int onLocalAudioStateChanged = 17;//本地音频状态改变回调

    //电影状态监听
    public final static int onMovieStateChanged = 40;//电影状态改变回调 播放，暂停，完成，失败
    public final static int onMovieProgress = 41;//电影播放进度回调
    public final static int onFirstMovieFrame = 42;//电影渲染第一帧图像

    /**
     * Holds all 26 constants declared above, in declaration order rather than numeric order. A new
     * constant is left out of loops over this array unless it is added here too.
     */
    public static int[] noticeNames = {onJoinChannelSuccess,onLeaveChannel,onRejoinChannelSuccess,onError,onConnectionLost,onConnectionStateChanged,onUserJoined,
            onUserLeft,onSetProperty,onLocalUserEvicted,onPubMsg,onDelMsg,onChatMessageArrival,onInjectStreamStatus,onInjectStreamPosition,
            onFirstRemoteVideoFrame,onFirstLocalVideoFrame,onRemoteVideoStateChanged,onLocalVideoStateChanged,onAudioVolumeIndication,
            onRemoteAudioStateChanged,onLocalAudioStateChanged,onRoomUser,onMovieStateChanged,onMovieProgress,onFirstMovieFrame};
}
