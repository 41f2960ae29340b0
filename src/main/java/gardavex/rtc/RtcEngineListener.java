package gardavex.rtc;

/**
 * Callback contract for the engine. The constants here are the codes carried by the callback
 * arguments. One implementation is registered at a time through RtcEngine.initEngine or
 * RtcEngine.setListener.
 */
public interface RtcEngineListener {
    /**
     * The client role.
     */
    int CLIENT_ROLE_AUDIENCE = 2;
    /**
     * The same numbers as RtcEngine.CLIENT_ROLE_*. Both onClientRoleChanged arguments use these
     * values.
     */
    int CLIENT_ROLE_BROADCASTER = 1;

    /**
     * The reason the channel was closed.
     */
    int CLOSE_CHANNEL_REASON_CLOSECHANNEL = 1;
    /**
     * Reason values passed to onChannelForceClosed.
     */
    int CLOSE_CHANNEL_REASON_UNKNOWN = 0;

    /**
     * The connection state.
     */
    int CONNECTION_STATE_CONNECTED = 3;
    /**
     * Values passed to onConnectionStateChanged. They are equal to RtcEngine.CONNECTION_STATE_*.
     */
    int CONNECTION_STATE_CONNECTING = 2;
    int CONNECTION_STATE_DISCONNECTED = 1;
    int CONNECTION_STATE_FAILED = 5;
    int CONNECTION_STATE_RECONNECTING = 4;

    /**
     * Error codes.
     */
    int ERR_BUFFER_TOO_SMALL = 6;
    /**
     * Error codes fall into ranges: 1-22 general, 101-113 account or channel, 5xx publish, 6xx
     * subscribe and 7xx movie. ERR_UNKNOWN is -1, so only 0 means success.
     */
    int ERR_ENTERPRISE_CONCURRENT_POINTS_EXCEED_LIMIT = 107;
    int ERR_FAILED = 1;
    int ERR_INVALID_APP_ID = 101;
    int ERR_INVALID_ARGUMENT = 2;
    int ERR_INVALID_TOKEN = 110;
    int ERR_JOIN_CHANNEL_REJECTED = 17;
    int ERR_LEAVE_CHANNEL_REJECTED = 18;
    /**
     * 701 also equals MOVIE_ERROR_CAN_NOT_OPEN, and 702 equals MOVIE_ERROR_TOO_FREQUENT_CALL. Read
     * a 7xx code by the kind of call or callback that produced it, not by its number alone.
     */
    int ERR_MOVIE_ALREADY_PLAYING = 701;
    int ERR_MOVIE_ALREADY_PUBLISHING = 702;
    int ERR_NOT_INITIALIZED = 7;
    int ERR_NOT_IN_CHANNEL = 113;
    int ERR_NOT_READY = 3;
    int ERR_NOT_SUPPORTED = 4;
    int ERR_OK = 0;
    int ERR_PUBLISH_INTERNAL_SERVER_ERROR = 502;
    int ERR_PUBLISH_NOT_AUTHORIZED = 501;
    int ERR_REFUSED = 5;
    int ERR_RESOURCE_LIMITED = 22;
    int ERR_SUBSCRIBE_INTERNAL_SERVER_ERROR = 602;
    int ERR_SUBSCRIBE_NOT_AUTHORIZED = 601;
    int ERR_TOKEN_EXPIRED = 109;
    int ERR_UNKNOWN = -1;

    /**
     * The media type.
     */
    int MEDIA_TYPE_AUDIO_AND_VIDEO = 3;
    /**
     * There is no value 2 in this set. Values reach onUserPublished and onUserUnpublished as
     * mediaType.
     */
    int MEDIA_TYPE_AUDIO_ONLY = 1;
    int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 5;
    int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 4;
    int MEDIA_TYPE_SCREEN_VIDEO = 6;

    /**
     * Movie playback errors.
     */
    int MOVIE_ERROR_CAN_NOT_OPEN = 701;
    /**
     * 701 to 703 are reported as the error argument of onMovieStateChanged.
     */
    int MOVIE_ERROR_INTERRUPTED_EOF = 703;
    int MOVIE_ERROR_OK = 0;
    int MOVIE_ERROR_TOO_FREQUENT_CALL = 702;

    /**
     * Movie playback states.
     */
    int MOVIE_STATE_FAILED = 714;
    /**
     * Movie states run 710-715, with no 712. They are separate from the 70x error codes passed
     * alongside them.
     */
    int MOVIE_STATE_PAUSED = 711;
    int MOVIE_STATE_PLAYCOMPLETE = 715;
    int MOVIE_STATE_PLAYING = 710;
    int MOVIE_STATE_STOPPED = 713;

    /**
     * The permission type.
     */
    int PERMISSION_TYPE_PUBLISH = 1;
    /**
     * These are the permission kinds reported in the first argument of
     * onLocalUserPermissionChanged.
     */
    int PERMISSION_TYPE_SUBSCRIBE = 2;

    /**
     * Channel media relay errors.
     */
    int RELAY_ERROR_DEST_TOKEN_EXPIRED = 11;
    /**
     * Errors passed to onChannelMediaRelayStateChanged. RELAY_ERROR_OK is 0, and failures run from
     * 1 to 11.
     */
    int RELAY_ERROR_FAILED_JOIN_DEST = 5;
    int RELAY_ERROR_FAILED_JOIN_SRC = 4;
    int RELAY_ERROR_FAILED_PACKET_RECEIVED_FROM_SRC = 6;
    int RELAY_ERROR_FAILED_PACKET_SENT_TO_DEST = 7;
    int RELAY_ERROR_INTERNAL_ERROR = 9;
    int RELAY_ERROR_NO_RESOURCE_AVAILABLE = 3;
    int RELAY_ERROR_OK = 0;
    int RELAY_ERROR_SERVER_CONNECTION_LOST = 8;
    int RELAY_ERROR_SERVER_ERROR_RESPONSE = 1;
    int RELAY_ERROR_SERVER_NO_RESPONSE = 2;
    int RELAY_ERROR_SRC_TOKEN_EXPIRED = 10;

    /**
     * Channel media relay states.
     */
    int RELAY_STATE_CONNECTING = 1;
    /**
     * The relay state in onChannelMediaRelayStateChanged. FAILURE (3) comes after RUNNING (2), so
     * state values do not rise with progress.
     */
    int RELAY_STATE_FAILURE = 3;
    int RELAY_STATE_IDLE = 0;
    int RELAY_STATE_RUNNING = 2;

    /**
     * Token Request Event.
     */
    void onRequestToken();

    /**
     * On Token will Expire Event.
     */
    void onTokenWillExpire();

    /**
     * Client Role Changed Event.
     * @param oldRole old client role
     * @param newRole new client role
     */
    void onClientRoleChanged(int oldRole, int newRole);

    /**
     * User Left Event.
     * @param uid user ID
     */
    void onUserLeft(String uid);

    /**
     * Join Channel Success Event.
     * @param channelName channel name
     * @param uid user ID
     */
    void onJoinChannelSuccess(String channelName, String uid);

    /**
     * Rejoin Channel Success Event.
     * @param channelName channel name
     * @param uid user ID
     */
    void onRejoinChannelSuccess(String channelName, String uid);

    /**
     * Connection Lost Event.
     */
    void onConnectionLost();

    /**
     * Connection State Changed Event.
     * @param state new connection state
     */
    void onConnectionStateChanged(int state);

    /**
     * On Leave Channel Event.
     * @param stats RTC statistics
     */
    void onLeaveChannel(Structs.RtcStats stats);

    /**
     * RTC Statistics
     * Reports the RTC statistics.
     *
     * @param stats RTC statistics
     */
    void onRtcStats(Structs.RtcStats stats);

    /**
     * On Error.
     * @param errorCode error code
     * @param msg error message
     */
    void onError(int errorCode, String msg);

    /**
     * Audio Volume Indication
     * Reports the volume information
     * of users.
     *
     * @param uid user ID
     * @param volume volume
     * @param vad voice activity detection
     */
    void onAudioVolumeIndication(String uid, int volume, boolean vad);

    /**
     * Long Connection Server Time Event.
     * @param time server time
     */
    void onServerTime(long time);

    /**
     * On User Joined Event.
     * @param uid user ID
     * @param channelName channel name
     * @param hasVideo whether has video
     * @param extra extra information
     */
    void onUserJoined(String uid, String channelName, boolean hasVideo, String extra);

    /**
     * On Key-Values Ready Event.
     */
    void onHistoryDataReady();

    /**
     * On Local User Evicted Event.
     * @param msg reason
     */
    void onLocalUserEvicted(int msg);

    /**
     * On Local User Permission Changed Event.
     * @param msg Type of the permission:
     *               <p>• 1: Permission to publish media streams.
     *               <p>• 2: Permission to subscribe to media streams.
     * @param granted a Boolean value indicating whether the permission is granted:
     *                   <p>• true
     *                   <p>• false
     */
    void onLocalUserPermissionChanged(int msg, boolean granted);

    /**
     * Channel Force Closed Event.
     * @param uid ID
     * @param reason reason
     */
    void onChannelForceClosed(String uid, int reason);

    /**
     * On First Local Audio Frame Event.
     */
    void onFirstLocalAudioFrame();

    /**
     * On First Local Video Frame Event.
     * @param width width
     * @param height height
     */
    void onFirstLocalVideoFrame(int width, int height);

    /**
     * On Local Video Size Changed Event.
     * @param width width
     * @param height height
     */
    void onLocalVideoSizeChange(int width, int height);

    /**
     * On Local Audio State Changed Event.
     * @param state new state
     * @param localAudioStreamError 本地音频流错误码
     */
    void onLocalAudioStateChanged(int state, int localAudioStreamError);

    /**
     * On Local Video State Changed Event.
     * @param state new state
     * @param newerrVideoState reason
     */
    void onLocalVideoStateChanged(int state, int newerrVideoState);

    /**
     * On First Remote Audio Frame Event.
     * @param uid user ID
     */
    void onFirstRemoteAudioFrame(String uid);

    /**
     * On First Remote Video Frame Event.
     * @param uid user ID
     * @param width width
     * @param height height
     * @param elapsed time
     */
    void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    /**
     * On Remote Video Size Changed Event.
     * @param uid user ID
     * @param width width
     * @param height height
     * @param rotation rotation
     */
    void onRemoteVideoSizeChange(String uid, int width, int height, int rotation);

    /**
     * The local audio is normal.
     */
    int LOCAL_AUDIO_STREAM_ERROR_OK = 0;

    /**
     * A general error occurs (no specified reason).
     */
    int LOCAL_AUDIO_STREAM_ERROR_FAILURE = 1;

    /**
     * No permission to use the local audio device.
     */
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;

    /**
     * The microphone is in use.
     */
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY = 3;

    /**
     * An error occurs in recording local audio.
     */
    int LOCAL_AUDIO_STREAM_ERROR_RECORD_FAILURE = 4;

    /**
     * An error occurs in encoding the audio.
     */
    int LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE = 5;

    /**
     * The local audio is muted.
     */
    int LOCAL_AUDIO_STREAM_ERROR_MUTED = 6;

    /**
     * The local audio is unmuted.
     */
    int LOCAL_AUDIO_STREAM_ERROR_UNMUTED = 7;

    /**
     * Local audio recording has stopped.
     */
    int LOCAL_AUDIO_STREAM_STATE_STOPPED = 0;

    /**
     * Local audio recording has started.
     */
    int LOCAL_AUDIO_STREAM_STATE_RECORDING = 1;

    /**
     * Local audio encoding has started.
     */
    int LOCAL_AUDIO_STREAM_STATE_ENCODING = 2;

    /**
     * Local audio recording or encoding has an error.
     */
    int LOCAL_AUDIO_STREAM_STATE_FAILED = 3;

    /**
     * The state of the local video has changed.
     */

    /**
     * Local video recording has stopped.
     */
    int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;

    /**
     * Local video recording or encoding has an error.
     */
    int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    /**
     * Local video capture has started successfully.   枚举值 1 代表视频采集已开始。
     */
    int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;

    /**
     * Local video capturing starts, and encoding is being performed.
     */
    int LOCAL_VIDEO_STREAM_STATE_ENCODING = 2;

    /**
     * The local video is normal. 枚举值 0 代表本地视频初始化状态。
     */
    int LOCAL_VIDEO_STREAM_ERROR_OK = 0;

    /**
     * A general error occurs (no specified reason).
     */
    int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;

    /**
     * No permission to access the video device.
     */
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;

    /**
     * The video capturing device is in use.
     */
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY = 3;

    /**
     * The video capturing fails. Check whether the capturing device is working properly.
     */
    int LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE = 4;

    /**
     * An error occurs in encoding the video.
     */
    int LOCAL_VIDEO_STREAM_ERROR_ENCODE_FAILURE = 5;

    /**
     * The state of the remote audio stream has changed.
     */

    /**
     * The remote audio is stopped.
     */
    int REMOTE_AUDIO_STATE_STOPPED = 0;

    /**
     * The first remote audio packet is received.
     */
    int REMOTE_AUDIO_STATE_STARTING = 1;

    /**
     * The remote audio stream is decoded and played normally.
     */
    int REMOTE_AUDIO_STATE_DECODING = 2;

    /**
     * The remote audio is frozen.
     */
    int REMOTE_AUDIO_STATE_FROZEN = 3;

    /**
     * Remote audio playback failed.
     */
    int REMOTE_AUDIO_STATE_FAILED = 4;

    /**
     * The reason of the remote audio stream state change.
     */

    /**
     * Internal reasons.
     */
    int REMOTE_AUDIO_REASON_INTERNAL = 0;

    /**
     * Network congestion.
     */
    int REMOTE_AUDIO_REASON_NETWORK_CONGESTION = 1;

    /**
     * Network recovery.
     */
    int REMOTE_AUDIO_REASON_NETWORK_RECOVERY = 2;

    /**
     * The local user stops receiving the remote audio stream or disables the audio module.
     */
    int REMOTE_AUDIO_REASON_LOCAL_MUTED = 3;

    /**
     * The local user resumes receiving the remote audio stream or enables the audio module.
     */
    int REMOTE_AUDIO_REASON_LOCAL_UNMUTED = 4;

    /**
     * The remote user stops sending audio streams or disables the audio module.
     */
    int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;

    /**
     * The remote user resumes sending the audio stream or enables the audio module.
     */
    int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;

    /**
     * The remote user leaves the channel.
     */
    int REMOTE_AUDIO_REASON_REMOTE_OFFLINE = 7;

    /**
     * The state of the remote video stream has changed.
     */

    /**
     * The remote video is stopped.
     */
    int REMOTE_VIDEO_STATE_STOPPED = 0x0;

    /**
     * The first remote video packet is received.
     */
    int REMOTE_VIDEO_STATE_STARTING = 0x1;

    /**
     * The remote video is frozen.
     */
    int REMOTE_VIDEO_STATE_FROZEN = 0x2;

    /**
     * The remote video stream fails to be played.
     */
    int REMOTE_VIDEO_STATE_FAILED = 0x3;

    /**
     * Internal reasons.
     */
    int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0x0;

    /**
     * Network congestion.
     */
    int REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION = 0x1;

    /**
     * Network recovery.
     */
    int REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY = 0x2;

    /**
     * The local user stops receiving the remote video stream or disables the video module.
     */
    int REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED = 0x3;

    /**
     * The local user resumes receiving the remote video stream or enables the video module.
     */
    int REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED = 0x4;

    /**
     * The remote user stops sending the video stream or disables the video module.
     */
    int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 0x5;

    /**
     * The remote user resumes sending the video stream or enables the video module.
     */
    int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 0x6;

    /**
     * The remote user leaves the channel.
     */
    int REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE = 0x7;

    /**
     * The remote video stream falls back to the audio stream when the network conditions are poor.
     */
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK = 0x8;

    /**
     * The remote stream switches back to video when the network conditions improve.
     */
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK_RECOVERY = 0x9;

    /**
     * The remote stream is added.
     */
    int REMOTE_VIDEO_STATE_REASON_ADD_REMOTESTREAM = 10;

    /**
     * The remote stream is removed.
     */
    int REMOTE_VIDEO_STATE_REASON_REMOVE_REMOTESTREAM = 11;


    /**
     * Remote Audio State Changed Event.
     * @param uid user ID
     * @param state new state
     * @param reason reason
     */
    void onRemoteAudioStateChanged(String uid, int state, int reason);


    /**
     * Video Remote State Changed Event.
     * @param uid user ID
     * @param state new state
     * @param reason reason
     * @param elapsed time
     */
    void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed);

    /**
     * RTC Statistics Of Local Audio
     * Reports the RTC statistics of the local audio.
     *
     * @param stats The local audio statistics
     */
    void onLocalAudioStats(Structs.LocalAudioStats stats);

    /**
     * RTC Statistics Of Local Video
     * Reports the RTC statistics of the local video.
     *
     * @param stats 本地视频流的统计信息
     */
    void onLocalVideoStats(Structs.LocalVideoStats stats);

    /**
     * RTC Statistics Of Remote Audio
     * Reports the RTC statistics of the remote audio stream.
     *
     * @param stats The remote audio statistics
     */
    void onRemoteAudioStats(Structs.RemoteAudioStats stats);

    /**
     * RTC Statistics Of Remote Video
     *  Reports the RTC statistics of the remote video stream.
     *
     * @param stats 远端视频流的统计信息
     */
    void onRemoteVideoStats(Structs.RemoteVideoStats stats);

    /**
     * Published State Of Remote User
     * Indicates that a remote user has
     * published a stream of a specified
     * type to the channel.
     *
     * @param uid ID of the remote user who published a stream of the specified type to the channel.
     * @param mediaType The type of media stream that the remote user published
     */
    void onUserPublished(String uid, int mediaType);


    /**
     * Unpublished State Of Remote User
     * Indicates that a remote user has
     * unpublished a stream of a specified
     * type from the channel.
     *
     * @param uid ID of the remote user who unpublished a stream of the specified type.
     * @param mediaType The type of media stream that the remote user unpublished
     */
    void onUserUnpublished(String uid, int mediaType);


    /**
     * Published Message Event.
     */
    void onPubMsg(
            String channelName,
            String accountName,
            String messageId,
            String messageName,
            String messageData,
            String senderId,
            String serverSequenceId,
            long clientSequenceId,
            long timestamp,
            String messageExtend,
            boolean cache
    );

    /**
     * Deleted Message Event.
     */
    void onDelMsg(
            String channelName,
            String accountName,
            String messageId,
            String messageName,
            String param,
            String ownerAccount,
            long senderId,
            long serverSequenceId,
            String clientSequenceId
    );


    /**
     * Chat message arrived         点对点消息
     * @param peerId 点对点消息发送者账号
     * @param message 点对点消息内容
     * @param extra 点对点消息拓展信息
     */
    void onChatMessageArrival(
            String peerId, String message, String extra
    );


    /**
     * Property Set Event.
     *
     * @param channelName 频道名称
     * @param key 该属性的 Key 值
     * @param receiver 接收属性改变的远端用户 UID
     */
    void onSetProperty(
            String channelName,
            String key,
            String receiver
    );

    /**
     * Network state changed callback to users in the channel        网络质量
     * @param txQuality 本地用户发布流的网络传输质量
     * @param rxQuality 本地用户订阅流的网络传输质量
     * @param userId 用户 ID
     */
    void onNetworkQuality(String userId, int txQuality, int rxQuality);

    /**
     * The values run from 0 (unknown) to 8. A larger number means worse quality only from
     * EXCELLENT (1) through DOWN (6). UNSUPPORTED and DETECTING are above that range and are not
     * quality grades.
     */
    int QUALITY_UNKNOWN = 0;
    int QUALITY_EXCELLENT = 0x1;
    int QUALITY_GOOD = 0x2;
    int QUALITY_POOR = 0x3;
    int QUALITY_BAD = 0x4;
    int QUALITY_VBAD = 0x5;
    int QUALITY_DOWN = 0x6;
    int QUALITY_UNSUPPORTED = 0x7;
    int QUALITY_DETECTING = 0x8;


    /**
     * Channel Media Relay State Changed Event.
     *
     * @param channelName channel name
     * @param state relay state
     * @param errorCode relay error code
     */
    void onChannelMediaRelayStateChanged(String channelName, int state, int errorCode);

    /**
     * Movie Progress Event.
     *
     * @param filePath movie file path
     * @param position current position
     * @param duration total duration
     */
    void onMovieProgress(String filePath, long position, long duration);

    /**
     * Movie State Changed Event.
     *
     * @param filePath movie file path
     * @param state movie state
     * @param error movie error
     */
    void onMovieStateChanged(String filePath, int state, int error);
}
