/*
 * Forwards every call to one shared RtcEnginePlusImpl instance, giving callers static entry points
 * for engine setup, channel membership, local and remote video, audio, publishing, media playback,
 * sound effects, relays, tests, recording and messaging. Each public method passes its arguments
 * through unchanged and returns whatever the implementation returns. None of them check, convert
 * or reorder anything, so any validation, call-order rules and meaning of the int results are left
 * to RtcEnginePlusImpl. The integer constants only name values for the int parameters and results.
 * Because the delegate is a single static field, every caller in the process works against the
 * same engine state.
 */
package gardavex.rtc;

import android.content.Context;

public class RtcEnginePlus {
    /**
     * Log levels rise in steps of one from SDK_LOG_ALL at 0 to SDK_LOG_NONE at 5, so they can be
     * compared numerically. This class never reads them itself.
     */
    public static final int SDK_LOG_ALL = 0x00000000;
    public static final int SDK_LOG_DEBUG = 0x00000001;
    public static final int SDK_LOG_INFO = 0x00000002;
    public static final int SDK_LOG_WARNING = 0x00000003;
    public static final int SDK_LOG_ERROR = 0x00000004;
    public static final int SDK_LOG_NONE = 0x00000005;

    /**
     * Connection states start at 1, so a result of 0 from getConnectionState matches none of these
     * names. A caller switching on that result needs a default branch for anything outside 1 to 5.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 0x00000001;
    public static final int CONNECTION_STATE_CONNECTING = 0x00000002;
    public static final int CONNECTION_STATE_CONNECTED = 0x00000003;
    public static final int CONNECTION_STATE_RECONNECTING = 0x00000004;
    public static final int CONNECTION_STATE_FAILED = 0x00000005;

    /**
     * Render modes are 1 and 2 and mirror modes are also 1 and 2, so the two sets overlap
     * numerically. Passing a mirror constant where a render mode is expected still compiles and is
     * forwarded unchanged.
     */
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    /**
     * Orientation modes run from 0 to 2, with adaptive at 0.
     */
    public static final int ORIENTATION_MODE_ADAPTIVE = 0x00000000;
    public static final int ORIENTATION_MODE_FIXED_LANDSCAPE = 0x00000001;
    public static final int ORIENTATION_MODE_FIXED_PORTRAIT = 0x00000002;

    /**
     * Channel profile values for setChannelProfile, which forwards its int without checking it
     * against these two.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0x00000000;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 0x00000001;

    /**
     * Client role values start at 1, unlike the channel profiles, which start at 0.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /**
     * Created once, when the class is initialized, so the first call to any method here constructs
     * the implementation. It is final and static, so every method shares it and it can never be
     * swapped or reset through this class.
     */
    private static final RtcEnginePlusImpl mImpl = new RtcEnginePlusImpl();

    /**
     * The first of two setup paths. It takes the RtcEnginePlusListener type and a newLogFile flag
     * that initEngine2 lacks. Both app context and listener are handed straight to the
     * implementation.
     */
    public static int initEngine(Context appContext, RtcEnginePlusListener listener,
                                 String appId, String logPath, boolean newLogFile) {
        return mImpl.initEngine(appContext, listener, appId, logPath, newLogFile);
    }

    /**
     * Sets a listener of the RtcEnginePlusListener type. The RtcEnginePlusListener2 type is
     * managed separately through addListener2 and removeListener2.
     */
    public static int setListener(RtcEnginePlusListener listener) {
        return mImpl.setListener(listener);
    }

    /**
     * Setup path paired with the RtcEnginePlusListener2 type. It has no newLogFile argument, so
     * any log-file choice for this path is made by the implementation.
     */
    public static int initEngine2(Context appContext, RtcEnginePlusListener2 listener,
                                  String appId, String logPath) {
        return mImpl.initEngine2(appContext, listener, appId, logPath);
    }

    /**
     * Adds a second-style listener. Whether duplicates are allowed is decided by the
     * implementation, since nothing here tracks what was added.
     */
    public static int addListener2(RtcEnginePlusListener2 listener) {
        return mImpl.addListener2(listener);
    }

    /**
     * Takes the same listener reference that was given to addListener2.
     */
    public static int removeListener2(RtcEnginePlusListener2 listener) {
        return mImpl.removeListener2(listener);
    }

    /**
     * Returns a long rather than an int, passed back from the implementation as is.
     */
    public static long getNativeHandle() {
        return mImpl.getNativeHandle();
    }

    /**
     * The result can be compared with the CONNECTION_STATE_ constants above.
     */
    public static int getConnectionState() {
        return mImpl.getConnectionState();
    }

    public static int setClientRole(int clientRole) {
        return mImpl.setClientRole(clientRole);
    }

    public static int setChannelProfile(int channelProfile) {
        return mImpl.setChannelProfile(channelProfile);
    }

    /**
     * The uid is a String here, as in muteRemoteVideoStream and evictUser, not a number.
     */
    public static int joinChannel(String channelName, String channelToken,
                                  String uid, String param) {
        return mImpl.joinChannel(channelName, channelToken, uid, param);
    }

    public static int leaveChannel() {
        return mImpl.leaveChannel();
    }

    public static int renewToken(String channelToken) {
        return mImpl.renewToken(channelToken);
    }

    /**
     * Returns an array of camera id strings, the same String type that the camera-scoped methods
     * below take as cameraId.
     */
    public static String[] getLocalCameraIds() {
        return mImpl.getLocalCameraIds();
    }

    public static int enableVideo(boolean enable) {
        return mImpl.enableVideo(enable);
    }

    public static int enableLocalVideo(String cameraId, boolean enable) {
        return mImpl.enableLocalVideo(cameraId, enable);
    }

    public static int setLocalVideoHD(String cameraId) {
        return mImpl.setLocalVideoHD(cameraId);
    }

    /**
     * Takes no camera id, unlike the other camera methods, so it gives the caller no way to pick
     * which camera is affected.
     */
    public static int switchCamera() {
        return mImpl.switchCamera();
    }

    public static Structs.OpenedCameraInfo[] getOpenedCameraInfos() {
        return mImpl.getOpenedCameraInfos();
    }

    public static int hookLocalVideoFrame(String cameraId, boolean isHook) {
        return mImpl.hookLocalVideoFrame(cameraId, isHook);
    }

    public static int setCameraFlipMode(String cameraId, boolean setFlipX, boolean setFlipY) {
        return mImpl.setCameraFlipMode(cameraId, setFlipX, setFlipY);
    }

    /**
     * The four floats are forwarded in the order x, y, w, h. Swapping w and h at a call site still
     * compiles, because all four share one type.
     */
    public static int correctCameraKeystoning(String cameraId,
                                              float x,
                                              float y,
                                              float w,
                                              float h) {
        return mImpl.correctCameraKeystoning(cameraId, x, y, w, h);
    }

    public static int resetCameraKeystoning(String cameraId) {
        return mImpl.resetCameraKeystoning(cameraId);
    }

    /**
     * The four ints go through in the order width, height, frameRate, bitrate. Because all share
     * one type, a reordered call compiles silently.
     */
    public static int setVideoEncoderConfiguration(String cameraId,
                                                   int width,
                                                   int height,
                                                   int frameRate,
                                                   int bitrate) {
        return mImpl.setVideoEncoderConfiguration(cameraId, width, height, frameRate, bitrate);
    }

    /**
     * Render mode and mirror mode are plain ints here. The facade does not restrict them to the
     * RENDER_MODE_ and VIDEO_MIRROR_MODE_ constants.
     */
    public static int startPlayingLocalVideo(String cameraId,
                                              RtcSurfaceViewRenderer renderView,
                                              int renderMode,
                                              int renderMirrorMode) {
        return mImpl.startPlayingLocalVideo(cameraId, renderView, renderMode, renderMirrorMode);
    }

    public static int stopPlayingLocalVideo(String cameraId) {
        return mImpl.stopPlayingLocalVideo(cameraId);
    }

    public static int setLocalVideoRenderMode(String cameraId, int renderMode) {
        return mImpl.setLocalVideoRenderMode(cameraId, renderMode);
    }

    public static int setLocalVideoMirrorMode(String cameraId, int renderMirrorMode) {
        return mImpl.setLocalVideoMirrorMode(cameraId, renderMirrorMode);
    }

    /**
     * Remote playback is addressed by stream id, whereas local playback is addressed by camera id.
     */
    public static int startPlayingRemoteVideo(String streamId,
                                              RtcSurfaceViewRenderer renderView,
                                              int renderMode,
                                              int renderMirrorMode) {
        return mImpl.startPlayingRemoteVideo(streamId, renderView, renderMode, renderMirrorMode);
    }

    public static int stopPlayingRemoteVideo(String streamId) {
        return mImpl.stopPlayingRemoteVideo(streamId);
    }

    public static int setRemoteVideoRenderMode(String streamId, int renderMode) {
        return mImpl.setRemoteVideoRenderMode(streamId, renderMode);
    }

    public static int setRemoteVideoMirrorMode(String streamId, int renderMirrorMode) {
        return mImpl.setRemoteVideoMirrorMode(streamId, renderMirrorMode);
    }

    public static int muteLocalVideoStream(String cameraId, boolean mute) {
        return mImpl.muteLocalVideoStream(cameraId, mute);
    }

    /**
     * Takes both a uid and a stream id, while muteRemoteAudioStream takes only the stream id.
     */
    public static int muteRemoteVideoStream(String uid, String streamId, boolean mute) {
        return mImpl.muteRemoteVideoStream(uid, streamId, mute);
    }

    public static int muteAllRemoteVideoStreams(boolean mute) {
        return mImpl.muteAllRemoteVideoStreams(mute);
    }

    public static int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteVideoStreams(mute);
    }

    public static int enableAudio(boolean enable) {
        return mImpl.enableAudio(enable);
    }

    public static int enableLocalAudio(boolean enable) {
        return mImpl.enableLocalAudio(enable);
    }

    public static int muteLocalAudioStream(boolean mute) {
        return mImpl.muteLocalAudioStream(mute);
    }

    public static int muteRemoteAudioStream(String streamId, boolean mute) {
        return mImpl.muteRemoteAudioStream(streamId, mute);
    }

    public static int muteAllRemoteAudioStreams(boolean mute) {
        return mImpl.muteAllRemoteAudioStreams(mute);
    }

    public static int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteAudioStreams(mute);
    }

    /**
     * The interval is forwarded unchanged; its unit and the meaning of zero or negative values are
     * the implementation's.
     */
    public static int enableAudioVolumeIndication(int interval) {
        return mImpl.enableAudioVolumeIndication(interval);
    }

    public static int setEnableSpeakerphone(boolean enabled) {
        return mImpl.setEnableSpeakerphone(enabled);
    }

    /**
     * The only query here returning a boolean; the audio setters around it return ints.
     */
    public static boolean isSpeakerphoneEnabled() {
        return mImpl.isSpeakerphoneEnabled();
    }

    public static int publishStream(String cameraId) {
        return mImpl.publishStream(cameraId);
    }

    /**
     * Both this and setPublishedStreamTo take a camera id and a url with the same types, so the
     * two are told apart only by name.
     */
    public static int publishStreamTo(String cameraId, String url) {
        return mImpl.publishStreamTo(cameraId, url);
    }

    public static int setPublishedStreamTo(String cameraId, String url) {
        return mImpl.setPublishedStreamTo(cameraId, url);
    }

    public static int unpublishStream(String cameraId) {
        return mImpl.unpublishStream(cameraId);
    }

    public static int subscribeStream(String streamId) {
        return mImpl.subscribeStream(streamId);
    }

    public static int unsubscribeStream(String streamId) {
        return mImpl.unsubscribeStream(streamId);
    }

    public static int setAutoSubscribe(boolean autoSubscribe) {
        return mImpl.setAutoSubscribe(autoSubscribe);
    }

    /**
     * The url given here is the key that removeInjectStreamUrl, seekInjectStreamUrl and
     * pauseInjectStreamUrl later take.
     */
    public static int addInjectStreamUrl(String url, String config) {
        return mImpl.addInjectStreamUrl(url, config);
    }

    public static int removeInjectStreamUrl(String url) {
        return mImpl.removeInjectStreamUrl(url);
    }

    public static int seekInjectStreamUrl(String url, long pos) {
        return mImpl.seekInjectStreamUrl(url, pos);
    }

    public static int pauseInjectStreamUrl(String url, boolean pause) {
        return mImpl.pauseInjectStreamUrl(url, pause);
    }

    /**
     * The movie url is the key for the stop, pause, position and info calls below. The three
     * booleans follow the order repeat, onlyAudio, asVideoSource, and a swap between them still
     * compiles.
     */
    public static int startPlayingMovie(String movieUrl,
                                        boolean repeat,
                                        boolean onlyAudio,
                                        boolean asVideoSource,
                                        RtcSurfaceViewRenderer renderView) {
        return mImpl.startPlayingMovie(movieUrl, repeat, onlyAudio, asVideoSource, renderView);
    }

    public static int stopPlayingMovie(String movieUrl) {
        return mImpl.stopPlayingMovie(movieUrl);
    }

    public static int pausePlayingMovie(String movieUrl, boolean pause) {
        return mImpl.pausePlayingMovie(movieUrl, pause);
    }

    public static int setMoviePosition(String movieUrl, long position) {
        return mImpl.setMoviePosition(movieUrl, position);
    }

    /**
     * Returns a long position, the same type setMoviePosition accepts.
     */
    public static long getMovieCurrentPosition(String movieUrl) {
        return mImpl.getMovieCurrentPosition(movieUrl);
    }

    /**
     * The caller supplies the LocalMovieInfo object and its reference is passed through, so the
     * implementation works on the caller's own instance.
     */
    public static int getMovieInfo(String movieUrl, Structs.LocalMovieInfo movieInfo) {
        return mImpl.getMovieInfo(movieUrl, movieInfo);
    }

    /**
     * Effects are keyed by an int soundId, which the unload, stop, pause, resume and volume calls
     * take later.
     */
    public static int preloadEffect(int soundId, String filePath) {
        return mImpl.preloadEffect(soundId, filePath);
    }

    public static int unloadEffect(int soundId) {
        return mImpl.unloadEffect(soundId);
    }

    /**
     * Arguments go through in the order soundId, filePath, loopCount, pitch, publish, startPos,
     * startTime. The two longs sit next to each other and can be swapped without a compile error.
     */
    public static int playEffect(int soundId,
                                 String filePath,
                                 int loopCount,
                                 int pitch,
                                 boolean publish,
                                 long startPos,
                                 long startTime) {
        return mImpl.playEffect(soundId, filePath, loopCount, pitch, publish, startPos, startTime);
    }

    public static int stopEffect(int soundId) {
        return mImpl.stopEffect(soundId);
    }

    public static int stopAllEffects() {
        return mImpl.stopAllEffects();
    }

    public static int pauseEffect(int soundId) {
        return mImpl.pauseEffect(soundId);
    }

    public static int pauseAllEffects() {
        return mImpl.pauseAllEffects();
    }

    public static int resumeEffect(int soundId) {
        return mImpl.resumeEffect(soundId);
    }

    public static int resumeAllEffects() {
        return mImpl.resumeAllEffects();
    }

    /**
     * Returns the volume as the method result instead of a status code, so its int means something
     * different from the setters' results.
     */
    public static int getEffectsVolume() {
        return mImpl.getEffectsVolume();
    }

    public static int setEffectsVolume(int volume) {
        return mImpl.setEffectsVolume(volume);
    }

    public static int setVolumeOfEffect(int soundId, int volume) {
        return mImpl.setVolumeOfEffect(soundId, volume);
    }

    /**
     * Publish urls are added and removed by the same url string.
     */
    public static int addPublishStreamUrl(String url) {
        return mImpl.addPublishStreamUrl(url);
    }

    public static int removePublishStreamUrl(String url) {
        return mImpl.removePublishStreamUrl(url);
    }

    public static int setLiveTranscoding(Structs.LiveTranscoding transcoding) {
        return mImpl.setLiveTranscoding(transcoding);
    }

    /**
     * Start and update take the same ChannelMediaRelayConfiguration type, passed by reference.
     */
    public static int startChannelMediaRelay(Structs.ChannelMediaRelayConfiguration config) {
        return mImpl.startChannelMediaRelay(config);
    }

    public static int updateChannelMediaRelay(Structs.ChannelMediaRelayConfiguration config) {
        return mImpl.updateChannelMediaRelay(config);
    }

    public static int stopChannelMediaRelay() {
        return mImpl.stopChannelMediaRelay();
    }

    public static int startEchoTest(int intervalInSeconds) {
        return mImpl.startEchoTest(intervalInSeconds);
    }

    public static int stopEchoTest() {
        return mImpl.stopEchoTest();
    }

    /**
     * The probe configuration object is passed by reference to the implementation.
     */
    public static int startLastmileProbeTest(Structs.LastmileProbeConfig config) {
        return mImpl.startLastmileProbeTest(config);
    }

    public static int stopLastmileProbeTest() {
        return mImpl.stopLastmileProbeTest();
    }

    public static int startServerRecord() {
        return mImpl.startServerRecord();
    }

    public static int stopServerRecord() {
        return mImpl.stopServerRecord();
    }

    public static int pauseServerRecord() {
        return mImpl.pauseServerRecord();
    }

    public static int resumeServerRecord() {
        return mImpl.resumeServerRecord();
    }

    /**
     * Three strings forwarded in the order key, sub_key, value, so a swapped pair is not caught at
     * compile time.
     */
    public static int setProperty(String key, String sub_key, String value) {
        return mImpl.setProperty(key, sub_key, value);
    }

    public static int sendChatMsg(String type, String cmd, String msg) {
        return mImpl.sendChatMsg(type, cmd, msg);
    }

    /**
     * Eight arguments are forwarded in this exact order. Six are Strings, so a reordered call
     * compiles silently.
     */
    public static int pubMsg(String sessionType,
                               String channelName,
                               String msgName,
                               String msgData,
                               String channelIds,
                               String channelIdsForDisplay,
                               boolean needStored,
                               String extra) {
        return mImpl.pubMsg(sessionType, channelName, msgName, msgData, channelIds,
                channelIdsForDisplay, needStored, extra);
    }

    /**
     * User ids are given as one String, not as an array.
     */
    public static int delMsg(String sessionType, String channelName, String msgName, String userIds) {
        return mImpl.delMsg(sessionType, channelName, msgName, userIds);
    }

    public static int evictUser(String uid, int status) {
        return mImpl.evictUser(uid, status);
    }

    public static String getSdkVersion() {
        return mImpl.getSdkVersion();
    }

    /**
     * Takes a level, file name, function name and line number, but no message text.
     */
    public static int logMessage(int level, String filename, String funcname, int lineno) {
        return mImpl.logMessage(level, filename, funcname, lineno);
    }

    /**
     * The JSON is passed as a raw String; this class neither parses nor checks it.
     */
    public static int eventReport(String json) {
        return mImpl.eventReport(json);
    }
}
