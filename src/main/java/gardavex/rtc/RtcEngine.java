/*
 * A static facade over the RTC engine in which every public static method forwards its arguments,
 * in the same order and unchanged, to one shared RtcEngineImpl and returns that object's result as
 * is. The class also defines integer constants for channel profile, client role, orientation,
 * render mode, mirror mode, log level and connection state. Because the implementation object is
 * built once when the class initializes, every caller in the process works against the same
 * object. No argument checks or call-order checks happen in this class.
 */
package gardavex.rtc;

import android.content.Context;

/**
 * All members are static, so callers use the class name and never need an instance.
 */
public class RtcEngine {
    /**
     * The channel profile.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0x0;

    /**
     * setChannelProfile takes a plain int, so nothing in this class limits callers to these two
     * values.
     */
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 0x1;

    /**
     * The client role.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 0x1;

    /**
     * These match RtcEngineListener.CLIENT_ROLE_BROADCASTER (1) and CLIENT_ROLE_AUDIENCE (2), so a
     * role reported by onClientRoleChanged can be compared directly with these constants.
     */
    public static final int CLIENT_ROLE_AUDIENCE = 0x2;

    /**
     * The orientation mode.
     */
    public static final int ORIENTATION_MODE_ADAPTIVE = 0x0;

    public static final int ORIENTATION_MODE_FIXED_LANDSCAPE = 0x1;

    public static final int ORIENTATION_MODE_FIXED_PORTRAIT = 0x2;

    /**
     * The render mode.
     */
    public static final int RENDER_MODE_FIT = 0x2;

    /**
     * FIT is 2 and HIDDEN is 1, so the numbers do not follow declaration order; compare by
     * constant name rather than by any assumed ordering.
     */
    public static final int RENDER_MODE_HIDDEN = 0x1;

    /**
     * The mirror mode.
     */
    public static final int VIDEO_MIRROR_MODE_ENABLED = 0x1;

    /**
     * Mirror values start at 1, so an int left at 0 matches neither ENABLED nor DISABLED.
     */
    public static final int VIDEO_MIRROR_MODE_DISABLED = 0x2;

    /**
     * The RTC engine log level.
     */
    public static final int SDK_LOG_ALL = 0x0;

    public static final int SDK_LOG_DEBUG = 0x1;

    public static final int SDK_LOG_INFO = 0x2;

    public static final int SDK_LOG_WARNING = 0x3;

    public static final int SDK_LOG_ERROR = 0x4;

    /**
     * Levels rise from SDK_LOG_ALL (0) through SDK_LOG_ERROR (4) to SDK_LOG_NONE (5); logMessage
     * receives its level as a plain int.
     */
    public static final int SDK_LOG_NONE = 0x5;

    /**
     * The current connection status.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 0x1;

    public static final int CONNECTION_STATE_CONNECTING = 0x2;

    public static final int CONNECTION_STATE_CONNECTED = 0x3;

    public static final int CONNECTION_STATE_RECONNECTING = 0x4;

    /**
     * States 1 to 5 carry the same numbers as RtcEngineListener's CONNECTION_STATE_* values, so
     * getConnectionState results and onConnectionStateChanged states can be compared on one scale.
     */
    public static final int CONNECTION_STATE_FAILED = 0x5;

    /**
     * Created during class initialization and final, so it is never replaced; every static method
     * below delegates to this single object.
     */
    private static final RtcEngineImpl mImpl = new RtcEngineImpl();

    /**
     * Context, listener, app ID and product ID reach the shared object untouched; this class does
     * no null check on any of them.
     */
    public static int initEngine(Context context, RtcEngineListener listener, String appID, String productID) {
        return mImpl.initEngine(context, listener, appID, productID);
    }

    public static int setListener(RtcEngineListener listener) {
        return mImpl.setListener(listener);
    }

    /**
     * Returns a long, unlike the int results of most methods here, and passes it through without
     * interpretation.
     */
    public static long getNativeHandle() {
        return mImpl.getNativeHandle();
    }

    public static int getConnectionState() {
        return mImpl.getConnectionState();
    }

    public static int setClientRole(int role) {
        return mImpl.setClientRole(role);
    }

    public static int setChannelProfile(int profile) {
        return mImpl.setChannelProfile(profile);
    }

    /**
     * All four strings are forwarded positionally, so swapping two string arguments compiles but
     * sends them in the wrong slots.
     */
    public static int joinChannel(String token, String channelName, String optionalKey, String optionalInfo) {
        return mImpl.joinChannel(token, channelName, optionalKey, optionalInfo);
    }

    public static int leaveChannel() {
        return mImpl.leaveChannel();
    }

    public static int renewToken(String newToken) {
        return mImpl.renewToken(newToken);
    }

    public static int enableVideo(boolean enabled) {
        return mImpl.enableVideo(enabled);
    }

    public static int enableLocalVideo(boolean enabled) {
        return mImpl.enableLocalVideo(enabled);
    }

    public static int setLocalVideoHD() {
        return mImpl.setLocalVideoHD();
    }

    public static int switchCamera() {
        return mImpl.switchCamera();
    }

    public static int setCameraFlipMode(boolean flipHorizontally, boolean flipVertically) {
        return mImpl.setCameraFlipMode(flipHorizontally, flipVertically);
    }

    /**
     * Only the left-top and right-top corner coordinates are taken, four floats in x, y order per
     * corner.
     */
    public static int correctCameraKeystoning(float leftTopX, float leftTopY, float rightTopX, float rightTopY) {
        return mImpl.correctCameraKeystoning(leftTopX, leftTopY, rightTopX, rightTopY);
    }

    public static int resetCameraKeystoning() {
        return mImpl.resetCameraKeystoning();
    }

    /**
     * Width, height, frame rate and bitrate pass through as raw ints; this class applies no units,
     * limits or rounding.
     */
    public static int setVideoEncoderConfiguration(int width, int height, int frameRate, int bitrate) {
        return mImpl.setVideoEncoderConfiguration(width, height, frameRate, bitrate);
    }

    public static int startPlayingLocalVideo(RtcSurfaceViewRenderer render, int renderMode, int mirrorMode) {
        return mImpl.startPlayingLocalVideo(render, renderMode, mirrorMode);
    }

    public static int stopPlayingLocalVideo() {
        return mImpl.stopPlayingLocalVideo();
    }

    public static int setLocalVideoRenderMode(int renderMode) {
        return mImpl.setLocalVideoRenderMode(renderMode);
    }

    public static int setLocalVideoMirrorMode(int mirrorMode) {
        return mImpl.setLocalVideoMirrorMode(mirrorMode);
    }

    /**
     * A remote view is identified by the uid and streamType pair; the matching stop and set-mode
     * calls below take the same pair to refer to it.
     */
    public static int startPlayingRemoteVideo(String uid, int streamType, RtcSurfaceViewRenderer render, int renderMode, int mirrorMode) {
        return mImpl.startPlayingRemoteVideo(uid, streamType, render, renderMode, mirrorMode);
    }

    public static int stopPlayingRemoteVideo(String uid, int streamType) {
        return mImpl.stopPlayingRemoteVideo(uid, streamType);
    }

    public static int setRemoteVideoRenderMode(String uid, int streamType, int renderMode) {
        return mImpl.setRemoteVideoRenderMode(uid, streamType, renderMode);
    }

    public static int setRemoteVideoMirrorMode(String uid, int streamType, int mirrorMode) {
        return mImpl.setRemoteVideoMirrorMode(uid, streamType, mirrorMode);
    }

    public static int muteLocalVideoStream(boolean mute) {
        return mImpl.muteLocalVideoStream(mute);
    }

    public static int muteRemoteVideoStream(String uid, boolean mute) {
        return mImpl.muteRemoteVideoStream(uid, mute);
    }

    public static int muteAllRemoteVideoStreams(boolean mute) {
        return mImpl.muteAllRemoteVideoStreams(mute);
    }

    public static int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteVideoStreams(mute);
    }

    public static int enableAudio(boolean enabled) {
        return mImpl.enableAudio(enabled);
    }

    public static int enableLocalAudio(boolean enabled) {
        return mImpl.enableLocalAudio(enabled);
    }

    public static int muteLocalAudioStream(boolean mute) {
        return mImpl.muteLocalAudioStream(mute);
    }

    public static int muteRemoteAudioStream(String uid, boolean mute) {
        return mImpl.muteRemoteAudioStream(uid, mute);
    }

    public static int muteAllRemoteAudioStreams(boolean mute) {
        return mImpl.muteAllRemoteAudioStreams(mute);
    }

    public static int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteAudioStreams(mute);
    }

    public static int enableAudioVolumeIndication(int interval) {
        return mImpl.enableAudioVolumeIndication(interval);
    }

    public static int setEnableSpeakerphone(boolean enabled) {
        return mImpl.setEnableSpeakerphone(enabled);
    }

    /**
     * Returns a boolean rather than an int result, so it cannot carry an error code the way the
     * other methods' results can.
     */
    public static boolean isSpeakerphoneEnabled() {
        return mImpl.isSpeakerphoneEnabled();
    }

    public static int publishStream() {
        return mImpl.publishStream();
    }

    public static int unpublishStream() {
        return mImpl.unpublishStream();
    }

    public static int subscribeStream(String uid, int streamType) {
        return mImpl.subscribeStream(uid, streamType);
    }

    public static int unsubscribeStream(String uid, int streamType) {
        return mImpl.unsubscribeStream(uid, streamType);
    }

    public static int setAutoSubscribe(boolean autoSub) {
        return mImpl.setAutoSubscribe(autoSub);
    }

    /**
     * Movie calls identify a movie only by its filePath string; stop, pause, seek, position and
     * info calls must pass the same path used here.
     */
    public static int startPlayingMovie(String filePath, boolean enableAudio, boolean enableVideo, boolean autoPlay) {
        return mImpl.startPlayingMovie(filePath, enableAudio, enableVideo, autoPlay);
    }

    public static int stopPlayingMovie(String filePath) {
        return mImpl.stopPlayingMovie(filePath);
    }

    public static int pausePlayingMovie(String filePath, boolean pause) {
        return mImpl.pausePlayingMovie(filePath, pause);
    }

    public static int setMoviePosition(String filePath, long position) {
        return mImpl.setMoviePosition(filePath, position);
    }

    public static long getMovieCurrentPosition(String filePath) {
        return mImpl.getMovieCurrentPosition(filePath);
    }

    /**
     * The caller creates the LocalMovieInfo and passes it in alongside the path; the int result
     * comes back separately.
     */
    public static int getMovieInfo(String filePath, Structs.LocalMovieInfo movieInfo) {
        return mImpl.getMovieInfo(filePath, movieInfo);
    }

    public static int startChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
        return mImpl.startChannelMediaRelay(configuration);
    }

    /**
     * Takes the same configuration type as startChannelMediaRelay.
     */
    public static int updateChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
        return mImpl.updateChannelMediaRelay(configuration);
    }

    public static int stopChannelMediaRelay() {
        return mImpl.stopChannelMediaRelay();
    }

    public static int setProperty(String property, String channelInfo, String value) {
        return mImpl.setProperty(property, channelInfo, value);
    }

    public static int sendChatMsg(String toAccount, String customId, String content) {
        return mImpl.sendChatMsg(toAccount, customId, content);
    }

    /**
     * Eight arguments, seven of them strings, are forwarded positionally, so their order here must
     * match RtcEngineImpl.pubMsg exactly.
     */
    public static int pubMsg(String msgName, String msgId, String channelName, String content, String toAccount, String associatedMsgId, boolean save, String extra) {
        return mImpl.pubMsg(msgName, msgId, channelName, content, toAccount, associatedMsgId, save, extra);
    }

    /**
     * Both msgName and msgName2 are passed, first and last respectively, in the order given.
     */
    public static int delMsg(String msgName, String msgId, String channelName, String msgName2) {
        return mImpl.delMsg(msgName, msgId, channelName, msgName2);
    }

    public static int evictUser(String uid, int time) {
        return mImpl.evictUser(uid, time);
    }

    public static String getSdkVersion() {
        return mImpl.getSdkVersion();
    }

    /**
     * length is supplied by the caller and forwarded as is; it is not computed from msg here.
     */
    public static int logMessage(int level, String module, String msg, int length) {
        return mImpl.logMessage(level, module, msg, length);
    }

    public static int eventReport(String eventName) {
        return mImpl.eventReport(eventName);
    }
}
