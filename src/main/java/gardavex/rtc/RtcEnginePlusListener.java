/*
 * Defines the callbacks through which connection, media, statistics, relay, movie and messaging
 * events are reported to the application, together with the integer codes those callbacks pass.
 * The constants are grouped by prefix into states, reasons and error codes, and each group has its
 * own numbering. Several numbers recur across groups with different meanings, so a value can only
 * be read against the group of the callback that delivered it. The interface has no default
 * methods, so an implementer must supply every callback; RtcEnginePlusListener2 adds one more.
 */
package gardavex.rtc;

import org.chwebrtc.VideoFrame;

public interface RtcEnginePlusListener {

    /**
     * Local audio states run from 0 to 3, with STOPPED at 0.
     */
    int LOCAL_AUDIO_STREAM_STATE_STOPPED = 0;
    int LOCAL_AUDIO_STREAM_STATE_RECORDING = 1;
    int LOCAL_AUDIO_STREAM_STATE_ENCODING = 2;
    int LOCAL_AUDIO_STREAM_STATE_FAILED = 3;

    int LOCAL_AUDIO_STREAM_ERROR_OK = 0;
    int LOCAL_AUDIO_STREAM_ERROR_FAILURE = 1;
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY = 3;
    int LOCAL_AUDIO_STREAM_ERROR_RECORD_FAILURE = 4;
    int LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE = 5;
    /**
     * MUTED and UNMUTED share this error numbering with real failures, so a nonzero value is not
     * by itself a failure.
     */
    int LOCAL_AUDIO_STREAM_ERROR_MUTED = 6;
    int LOCAL_AUDIO_STREAM_ERROR_UNMUTED = 7;

    int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;
    int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;
    int LOCAL_VIDEO_STREAM_STATE_ENCODING = 2;
    int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    int LOCAL_VIDEO_STREAM_ERROR_OK = 0;
    int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY = 3;
    int LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE = 4;
    int LOCAL_VIDEO_STREAM_ERROR_ENCODE_FAILURE = 5;

    /**
     * Remote audio has a DECODING state at 2, which puts FROZEN and FAILED at 3 and 4. The remote
     * video states below have no decoding entry and put FROZEN at 2 and FAILED at 3, so the two
     * groups cannot be compared by value.
     */
    int REMOTE_AUDIO_STATE_STOPPED = 0;
    int REMOTE_AUDIO_STATE_STARTING = 1;
    int REMOTE_AUDIO_STATE_DECODING = 2;
    int REMOTE_AUDIO_STATE_FROZEN = 3;
    int REMOTE_AUDIO_STATE_FAILED = 4;

    /**
     * Reasons 0 to 7 match REMOTE_VIDEO_STATE_REASON_* 0 to 7 name for name; the video group adds
     * 8 to 11.
     */
    int REMOTE_AUDIO_REASON_INTERNAL = 0;
    int REMOTE_AUDIO_REASON_NETWORK_CONGESTION = 1;
    int REMOTE_AUDIO_REASON_NETWORK_RECOVERY = 2;
    int REMOTE_AUDIO_REASON_LOCAL_MUTED = 3;
    int REMOTE_AUDIO_REASON_LOCAL_UNMUTED = 4;
    int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;
    int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;
    int REMOTE_AUDIO_REASON_REMOTE_OFFLINE = 7;

    int REMOTE_VIDEO_STATE_STOPPED = 0;
    int REMOTE_VIDEO_STATE_STARTING = 1;
    int REMOTE_VIDEO_STATE_FROZEN = 2;
    int REMOTE_VIDEO_STATE_FAILED = 3;

    int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0;
    int REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION = 1;
    int REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY = 2;
    int REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED = 3;
    int REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED = 4;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE = 7;
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK = 8;
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK_RECOVERY = 9;
    int REMOTE_VIDEO_STATE_REASON_ADD_REMOTESTREAM = 10;
    int REMOTE_VIDEO_STATE_REASON_REMOVE_REMOTESTREAM = 11;

    /**
     * Roles start at 1, so 0 is not a defined role.
     */
    int CLIENT_ROLE_BROADCASTER = 1;
    int CLIENT_ROLE_AUDIENCE = 2;

    /**
     * Error codes are sparse and not listed in numeric order (107 comes before 101, and 110 before
     * 109); ERR_UNKNOWN is the only negative value.
     */
    int ERR_OK = 0;
    int ERR_FAILED = 1;
    int ERR_INVALID_ARGUMENT = 2;
    int ERR_NOT_READY = 3;
    int ERR_NOT_SUPPORTED = 4;
    int ERR_REFUSED = 5;
    int ERR_BUFFER_TOO_SMALL = 6;
    int ERR_NOT_INITIALIZED = 7;
    int ERR_JOIN_CHANNEL_REJECTED = 17;
    int ERR_LEAVE_CHANNEL_REJECTED = 18;
    int ERR_RESOURCE_LIMITED = 22;
    int ERR_ENTERPRISE_CONCURRENT_POINTS_EXCEED_LIMIT = 107;
    int ERR_INVALID_APP_ID = 101;
    int ERR_INVALID_TOKEN = 110;
    int ERR_TOKEN_EXPIRED = 109;
    int ERR_NOT_IN_CHANNEL = 113;
    int ERR_PUBLISH_NOT_AUTHORIZED = 501;
    int ERR_PUBLISH_INTERNAL_SERVER_ERROR = 502;
    int ERR_SUBSCRIBE_NOT_AUTHORIZED = 601;
    int ERR_SUBSCRIBE_INTERNAL_SERVER_ERROR = 602;
    /**
     * 701 and 702 also appear as MOVIE_ERROR_CAN_NOT_OPEN and MOVIE_ERROR_TOO_FREQUENT_CALL with
     * other meanings, so the callback that reports a code decides which group it belongs to.
     */
    int ERR_MOVIE_ALREADY_PLAYING = 701;
    int ERR_MOVIE_ALREADY_PUBLISHING = 702;
    int ERR_UNKNOWN = -1;

    int PERMISSION_TYPE_PUBLISH = 1;
    int PERMISSION_TYPE_SUBSCRIBE = 2;

    /**
     * Connection states start at 1, unlike most groups here, which start at 0.
     */
    int CONNECTION_STATE_DISCONNECTED = 1;
    int CONNECTION_STATE_CONNECTING = 2;
    int CONNECTION_STATE_CONNECTED = 3;
    int CONNECTION_STATE_RECONNECTING = 4;
    int CONNECTION_STATE_FAILED = 5;

    int RELAY_STATE_IDLE = 0;
    int RELAY_STATE_CONNECTING = 1;
    int RELAY_STATE_RUNNING = 2;
    int RELAY_STATE_FAILURE = 3;

    int RELAY_ERROR_OK = 0;
    int RELAY_ERROR_SERVER_ERROR_RESPONSE = 1;
    int RELAY_ERROR_SERVER_NO_RESPONSE = 2;
    int RELAY_ERROR_NO_RESOURCE_AVAILABLE = 3;
    int RELAY_ERROR_FAILED_JOIN_SRC = 4;
    int RELAY_ERROR_FAILED_JOIN_DEST = 5;
    int RELAY_ERROR_FAILED_PACKET_RECEIVED_FROM_SRC = 6;
    int RELAY_ERROR_FAILED_PACKET_SENT_TO_DEST = 7;
    int RELAY_ERROR_SERVER_CONNECTION_LOST = 8;
    int RELAY_ERROR_INTERNAL_ERROR = 9;
    int RELAY_ERROR_SRC_TOKEN_EXPIRED = 10;
    int RELAY_ERROR_DEST_TOKEN_EXPIRED = 11;

    /**
     * Codes 0 to 3 describe starting a stream, 4 to 7 stopping it, and 8 to 10 a stream that is
     * already running.
     */
    int INJECT_STREAM_STATUS_START_SUCCESS = 0;
    int INJECT_STREAM_STATUS_START_ALREADY_EXISTS = 1;
    int INJECT_STREAM_STATUS_START_TIMEDOUT = 2;
    int INJECT_STREAM_STATUS_START_FAILED = 3;
    int INJECT_STREAM_STATUS_STOP_SUCCESS = 4;
    int INJECT_STREAM_STATUS_STOP_NOT_FOUND = 5;
    int INJECT_STREAM_STATUS_STOP_TIMEDOUT = 6;
    int INJECT_STREAM_STATUS_STOP_FAILED = 7;
    int INJECT_STREAM_STATUS_BROKEN = 8;
    int INJECT_STREAM_STATUS_PAUSE = 9;
    int INJECT_STREAM_STATUS_RESUME = 10;

    int CLOSE_CHANNEL_REASON_UNKNOWN = 0;
    int CLOSE_CHANNEL_REASON_CLOSECHANNEL = 1;

    /**
     * Movie errors and states both sit in the 700 range. The states skip 712, so a value of 712
     * matches no state.
     */
    int MOVIE_ERROR_OK = 0;
    int MOVIE_ERROR_CAN_NOT_OPEN = 701;
    int MOVIE_ERROR_TOO_FREQUENT_CALL = 702;
    int MOVIE_ERROR_INTERRUPTED_EOF = 703;

    int MOVIE_STATE_PLAYING = 710;
    int MOVIE_STATE_PAUSED = 711;
    int MOVIE_STATE_STOPPED = 713;
    int MOVIE_STATE_FAILED = 714;
    int MOVIE_STATE_PLAYCOMPLETE = 715;

    /**
     * Media types are 1 and 3 to 6; there is no type 2.
     */
    int MEDIA_TYPE_AUDIO_ONLY = 1;
    int MEDIA_TYPE_AUDIO_AND_VIDEO = 3;
    int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 4;
    int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 5;
    int MEDIA_TYPE_SCREEN_VIDEO = 6;

    /**
     * EXCELLENT at 1 through VBAD at 5 form a scale where a larger value is worse. 0, 6, 7 and 8
     * are not grades on that scale, so a worse-than comparison must exclude them first.
     */
    int QUALITY_UNKNOWN = 0;
    int QUALITY_EXCELLENT = 1;
    int QUALITY_GOOD = 2;
    int QUALITY_POOR = 3;
    int QUALITY_BAD = 4;
    int QUALITY_VBAD = 5;
    int QUALITY_DOWN = 6;
    int QUALITY_UNSUPPORTED = 7;
    int QUALITY_DETECTING = 8;

    /**
     * The parameter is named reason, but nothing in the interface ties it to the
     * CONNECTION_STATE_* values.
     */
    void onConnectionStateChanged(int reason);
    void onConnectionLost();
    void onUserJoined(String uid, String channelId, boolean offline, String type);
    void onUserLeft(String uid);
    void onError(int err, String description);
    void onFirstLocalAudioFrame();
    void onJoinChannelSuccess(String channel, String uid);
    void onRejoinChannelSuccess(String channel, String uid);
    /**
     * Leaving the channel reports statistics in the same Structs.RtcStats type that onRtcStats
     * delivers.
     */
    void onLeaveChannel(Structs.RtcStats stats);
    void onFirstLocalVideoFrame(String uid, int width, int height);
    void onLocalVideoSizeChange(String uid, int width, int height);
    void onLocalVideoStats(Structs.LocalVideoStats stats);
    void onRemoteVideoStats(Structs.RemoteVideoStats stats);
    void onLocalAudioStats(Structs.LocalAudioStats stats);

    void onServerRecordStateChange(int code, long recordTs, long lastSTS, long lastETS, long TimePerRecord);
    void onLocalVideoStateChanged(String uid, int old_state, int new_state);
    void onAudioVolumeIndication(String uid, int volume, boolean vad);
    void onRemoteAudioStateChanged(String uid, int state, int reason);

    void onClientRoleChanged(int oldRole, int newRole);

    void onRemoteVideoStateChanged(String uid, int state, String info, String content, int reason, int elapsed);
    void onRtcStats(Structs.RtcStats stats);

    /**
     * Remote frame-size callbacks carry the stream's uid, k, channel and token alongside width and
     * height. The local versions carry only uid and size.
     */
    void onFirstRemoteVideoFrame(String uid, int k, String channel, String token, int width, int height);
    void onLocalAudioStateChanged(int stateCode, int errorCode);
    void onRemoteVideoSizeChange(String uid, int k, String channel, String token, int width, int height);
    void onRemoteAudioStats(Structs.RemoteAudioStats stats);

    void onHistoryDataReady();
    void onFirstRemoteAudioFrame(String uid);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);
    void onLastmileProbeResult(Structs.LastmileProbeResult result);
    void onLastmileQuality(int quality);

    void onTokenWillExpire();
    void onRequestToken();

    void onRemovePublishStreamUrl(String url);
    void onAddPublishStreamUrl(String url);
    void onUserPublished(String uid, int mediaType, String channel, String token);
    void onUserUnpublished(String uid, int mediaType, String channel, String token);
    void onChannelMediaRelayStateChanged(String channel, int from, int to);

    /**
     * Hands over a VideoFrame from the local video path together with an event name. It is the
     * same frame type that RtcSurfaceViewRenderer.onFrame draws.
     */
    void onHookLocalVideoFrame(String event, VideoFrame frame);

    void onLocalUserPermissionChanged(int type, boolean granted);
    void onLocalUserEvicted(int reason);

    void onChannelForceClosed(String errMsg, int reason);

    void onServerTime(long ts);

    void onInjectStreamPosition(String url, int uid, String type, String eventName, long timestamp);
    void onInjectStreamStatus(String url, int uid, String type, String eventName, int status, String reason);
    void onAudioEffectFinish(int sound);

    void onMovieProgress(String url, long currentPosition, long duration);
    void onMovieStateChanged(String url, int state, int reason);
    void onFirstMovieFrame(String sourceId, String state, int width, int height);

    void onChatMessageArrival(String body, String from, String to);
    void onSetProperty(String subject, String body, String type);
    void onDelMsg(String msgId, String channelId, String subject, String to, String from, String body, long lockVersion, long timestamp, String extra);
    /**
     * Unlike onDelMsg, a published message also carries a type and a shouldPush flag.
     */
    void onPubMsg(String msgId, String channelId, String subject, String to, String from, String body, String type, long lockVersion, long timestamp, String extra, boolean shouldPush);

}
