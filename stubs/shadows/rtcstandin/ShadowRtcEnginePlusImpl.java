/*
 * Stand-in for the native half of gardavex.rtc.RtcEnginePlusImpl (the library gardavex_rtc_jni,
 * absent and served by no registry): a Robolectric shadow of its 80 native methods, registered in
 * src/test/resources/robolectric.properties (with gardavex.rtc instrumented), so the project's own
 * Java in RtcEnginePlusImpl stays and runs. Its static initializer (System.loadLibrary) is skipped.
 *
 * The engine is one endpoint of the in-memory RTC core (RtcStandIn): join / leave / properties /
 * messages / chat / evict / publish / inject streams / frames go through the core's routing, and
 * the callbacks go to the RtcEnginePlusListenerProxy given to nativeInitEngine (it posts them to
 * the main looper). What the core does locally is done here: local movie playback (state 710 play,
 * 711 pause, 713 stop, 714 cannot open, 715 end; progress every second of the looper's clock;
 * length and size read from the file's headers, see MediaInfo), sound effects (finish callback
 * after the sound's length), client role, publish-URL callbacks. Return values follow the
 * contract in room-sdk.md "Build phase decisions": 0 unless stated; non-zero when a call needs
 * the channel and the engine is not in one.
 */
package rtcstandin;

import android.os.SystemClock;

import org.chwebrtc.VideoFrame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcEnginePlusImpl;
import gardavex.rtc.RtcEnginePlusListener;
import gardavex.rtc.RtcEnginePlusYuvListener;
import gardavex.rtc.Structs;

@Implements(value = RtcEnginePlusImpl.class, isInAndroidSdk = false)
public class ShadowRtcEnginePlusImpl {

    private static final int MOVIE_PLAYING = 710, MOVIE_PAUSED = 711, MOVIE_STOPPED = 713, MOVIE_FAILED = 714,
            MOVIE_ENDED = 715, MOVIE_OPEN_ERROR = 701;

    private RtcStandIn.Session session;
    private final Map<String, Movie> movies = new LinkedHashMap<>();
    private final Map<Integer, Long> effects = new HashMap<>();
    private int effectsVolume = 100;
    private int clientRole = 1;

    /** A movie played by this engine (position in ms of the looper's clock). */
    private final class Movie {
        final String file;
        final boolean publish, cycle;
        final long total;
        long position;
        long startedAt = -1;
        boolean ticking;

        Movie(String file, boolean publish, boolean cycle, long total) {
            this.file = file;
            this.publish = publish;
            this.cycle = cycle;
            this.total = total;
        }

        long position() {
            return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
        }

        void pause(boolean paused) {
            if (paused && startedAt >= 0) {
                position = position();
                startedAt = -1;
            } else if (!paused && startedAt < 0) {
                startedAt = SystemClock.uptimeMillis();
                tick();
            }
        }

        void tick() {
            if (ticking) {
                return;
            }
            ticking = true;
            RtcStandIn.later(() -> {
                ticking = false;
                if (movies.get(file) != this || startedAt < 0) {
                    return;
                }
                long pos = position();
                if (total > 0 && pos >= total) {
                    if (cycle) {
                        position = 0;
                        startedAt = SystemClock.uptimeMillis();
                        pos = 0;
                    } else {
                        position = total;
                        startedAt = -1;
                        session.listener.onMovieProgress(file, total, total);
                        session.listener.onMovieStateChanged(file, MOVIE_ENDED, 0);
                        return;
                    }
                }
                session.listener.onMovieProgress(file, pos, total);
                tick();
            }, 1000);
        }
    }

    /** Skips the class's System.loadLibrary("gardavex_rtc_jni"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Resets RtcEnginePlus's static engine for the next test: clears what its Java half keeps
     * (context, proxy, devices, renderers, movies) and this shadow's endpoint.
     */
    static void resetEngine() {
        RtcEnginePlusImpl engine = ReflectionHelpers.getStaticField(RtcEnginePlus.class, "mImpl");
        ShadowRtcEnginePlusImpl shadow = Shadow.extract(engine);
        shadow.session = null;
        shadow.movies.clear();
        shadow.effects.clear();
        shadow.effectsVolume = 100;
        shadow.clientRole = 1;
        for (String field : new String[]{"mContext", "mProxy", "mVdm", "mAdm"}) {
            ReflectionHelpers.setField(engine, field, null);
        }
        for (String field : new String[]{"mId2LocalInfo", "mId2RemoteRenderer"}) {
            ((Map<?, ?>) ReflectionHelpers.getField(engine, field)).clear();
        }
        ((java.util.Set<?>) ReflectionHelpers.getField(engine, "mLocalMovies")).clear();
    }

    private boolean inChannel() {
        return session != null && session.inRoom();
    }

    // ------------------------------------------------------------------ engine and channel

    @Implementation
    protected int nativeInitEngine(RtcEnginePlusListener listener, RtcEnginePlusYuvListener yuvListener,
                                   String appId, String appKey) {
        if (listener == null) {
            return -1;
        }
        session = new RtcStandIn.Session(listener, yuvListener, null);
        session.docHost = RtcStandIn.parse(appId).optString("server");
        return 0;
    }

    @Implementation
    protected long nativeGetNativeHandle() {
        return 0L;
    }

    @Implementation
    protected int nativeGetConnectionState() {
        return session == null ? 1 : RtcStandIn.connectionState(session);
    }

    @Implementation
    protected int nativeJoinChannel(String channelId, String uid, String extra, String key) {
        return session == null ? -1 : RtcStandIn.join(session, channelId, uid, key);
    }

    @Implementation
    protected int nativeLeaveChannel() {
        if (session == null) {
            return -1;
        }
        for (String file : movies.keySet().toArray(new String[0])) {
            nativeStopPlayingMovie(file);
        }
        return RtcStandIn.leave(session);
    }

    @Implementation
    protected int nativeRenewToken(String token) {
        return 0;
    }

    @Implementation
    protected int nativeSetClientRole(int role) {
        if (role != clientRole && session != null) {
            session.listener.onClientRoleChanged(clientRole, role);
        }
        clientRole = role;
        return 0;
    }

    @Implementation
    protected int nativeSetChannelProfile(int profile) {
        return 0;
    }

    @Implementation
    protected int nativeSetDeviceInfo(String os, String sdkVersion, String sysVersion, String model, String hardware) {
        return 0;
    }

    @Implementation
    protected int nativeLogMessage(int level, String message, String fileName, int line) {
        return 0;
    }

    @Implementation
    protected int nativeEventReport(String message) {
        return 0;
    }

    // ------------------------------------------------------------------ signalling

    @Implementation
    protected int nativeSetProperty(String uid, String tellWhom, String json) {
        return session == null ? -1 : RtcStandIn.setProperty(session, uid, tellWhom, json);
    }

    @Implementation
    protected int nativeSendChatMsg(String toId, String text, String ext) {
        return session == null ? -1 : RtcStandIn.chat(session, toId, text, ext);
    }

    /** Arguments in the core's order: msgId, msgName, toId, data, assocUserId, assocMsgId, save, ext. */
    @Implementation
    protected int nativePubMsg(String msgId, String msgName, String toId, String data,
                               String assocUserId, String assocMsgId, boolean save, String ext) {
        return session == null ? -1 : RtcStandIn.pubMsg(session, msgId, msgName, toId, data, assocUserId, assocMsgId, save, ext);
    }

    @Implementation
    protected int nativeDelMsg(String msgId, String msgName, String toId, String data) {
        return session == null ? -1 : RtcStandIn.delMsg(session, msgId, msgName, toId, data);
    }

    @Implementation
    protected int nativeEvictUser(String uid, int reason) {
        return session == null ? -1 : RtcStandIn.evict(session, uid, reason);
    }

    // ------------------------------------------------------------------ local media

    @Implementation
    protected int nativeEnableVideo(boolean enable) {
        return 0;
    }

    @Implementation
    protected int nativeEnableLocalVideo(String cameraId, boolean open) {
        return 0;
    }

    @Implementation
    protected int nativeSetCameraFlipMode(String cameraId, boolean horizontalFlip, boolean verticalFlip) {
        if (session == null) {
            return -1;
        }
        RtcStandIn.flip(session, horizontalFlip, verticalFlip);
        return 0;
    }

    @Implementation
    protected int nativeCorrectCameraKeystoning(String cameraId, float srcX, float srcY, float dstX, float dstY) {
        if (session == null) {
            return -1;
        }
        RtcStandIn.keystone(session, srcX, srcY, dstX, dstY);
        return 0;
    }

    @Implementation
    protected int nativeResetCameraKeystoning(String cameraId) {
        if (session == null) {
            return -1;
        }
        RtcStandIn.resetKeystone(session);
        return 0;
    }

    @Implementation
    protected int nativeSetVideoEncoderConfiguration(String cameraId, int width, int height, int fps, int mode) {
        return 0;
    }

    @Implementation
    protected int nativeEnableMultiCamera(boolean enable) {
        return 0;
    }

    @Implementation
    protected int nativePublishStream(String cameraId) {
        return inChannel() ? RtcStandIn.publish(session, RtcStandIn.VIDEO, cameraId, null) : -1;
    }

    @Implementation
    protected int nativePublishStreamTo(String cameraId, String to) {
        return nativePublishStream(cameraId);
    }

    @Implementation
    protected int nativeSetPublishedStreamTo(String cameraId, String to) {
        return inChannel() ? 0 : -1;
    }

    @Implementation
    protected int nativeUnpublishStream(String cameraId) {
        if (inChannel()) {
            RtcStandIn.unpublish(session, RtcStandIn.VIDEO, cameraId);
        }
        return 0;
    }

    @Implementation
    protected int nativeMuteLocalVideoStream(String cameraId, boolean mute) {
        return session == null ? 0 : RtcStandIn.muteVideo(session, cameraId, mute);
    }

    @Implementation
    protected int nativeEnableAudio(boolean enable) {
        return 0;
    }

    @Implementation
    protected int nativeEnableLocalAudio(boolean enabled) {
        return session == null ? 0 : RtcStandIn.muteAudio(session, !enabled);
    }

    @Implementation
    protected int nativeMuteLocalAudioStream(boolean mute) {
        return session == null ? 0 : RtcStandIn.muteAudio(session, mute);
    }

    @Implementation
    protected int nativeEnableAudioVolumeIndication(int interval) {
        return 0;
    }

    /** Every captured frame: the local preview, and to the players when it is published. */
    @Implementation
    protected int nativePushVideoFrame(String cameraId, VideoFrame frame, boolean push) {
        return session == null ? -1 : RtcStandIn.pushFrame(session, cameraId, frame, push);
    }

    // ------------------------------------------------------------------ remote media

    @Implementation
    protected int nativeStartPlayingRemoteVideo(String streamId) {
        return session == null ? -1 : RtcStandIn.play(session, streamId);
    }

    @Implementation
    protected int nativeStopPlayingRemoteVideo(String streamId) {
        return session == null ? 0 : RtcStandIn.stop(session, streamId);
    }

    @Implementation
    protected int nativeMuteRemoteVideoStream(String uid, String cameraId, boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeMuteAllRemoteVideoStreams(boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeSetDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeMuteRemoteAudioStream(String uid, boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeMuteAllRemoteAudioStreams(boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeSetDefaultMuteAllRemoteAudioStreams(boolean mute) {
        return 0;
    }

    @Implementation
    protected int nativeSubscribeStream(String streamId) {
        return inChannel() ? 0 : -1;
    }

    @Implementation
    protected int nativeUnsubscribeStream(String streamId) {
        return 0;
    }

    @Implementation
    protected int nativeSetAutoSubscribe(boolean autoSub) {
        return 0;
    }

    // ------------------------------------------------------------------ streams into the room

    @Implementation
    protected int nativeAddInjectStreamUrl(String url, String attrs) {
        return inChannel() ? RtcStandIn.addInject(session, url, attrs) : -1;
    }

    @Implementation
    protected int nativeRemoveInjectStreamUrl(String url) {
        return inChannel() ? RtcStandIn.removeInject(session, url) : -1;
    }

    @Implementation
    protected int nativeSeekInjectStreamUrl(String url, long pos) {
        return inChannel() ? RtcStandIn.seekInject(session, url, pos) : -1;
    }

    @Implementation
    protected int nativePauseInjectStreamUrl(String url, boolean paused) {
        return inChannel() ? RtcStandIn.pauseInject(session, url, paused) : -1;
    }

    @Implementation
    protected int nativeAddPublishStreamUrl(String url) {
        if (session != null) {
            session.listener.onAddPublishStreamUrl(url);
        }
        return 0;
    }

    @Implementation
    protected int nativeRemovePublishStreamUrl(String url) {
        if (session != null) {
            session.listener.onRemovePublishStreamUrl(url);
        }
        return 0;
    }

    // ------------------------------------------------------------------ local movies

    @Implementation
    protected int nativeStartPlayingMovie(String file, boolean toPublish, boolean cycle, boolean paused) {
        if (session == null) {
            return -1;
        }
        MediaInfo info = MediaInfo.open(file);
        if (info == null) {
            session.listener.onMovieStateChanged(file, MOVIE_FAILED, MOVIE_OPEN_ERROR);
            return MOVIE_OPEN_ERROR;
        }
        if (movies.containsKey(file)) {
            nativeStopPlayingMovie(file);
        }
        Movie movie = new Movie(file, toPublish && inChannel(), cycle, info.durationMs);
        movies.put(file, movie);
        session.listener.onMovieStateChanged(file, paused ? MOVIE_PAUSED : MOVIE_PLAYING, 0);
        if (info.width > 0) {
            session.listener.onFirstMovieFrame(session.uid == null ? "" : session.uid, file, info.width, info.height);
        }
        if (movie.publish) {
            RtcStandIn.publish(session, RtcStandIn.FILE, "file", null);
        }
        movie.pause(paused);
        return 0;
    }

    @Implementation
    protected int nativeStopPlayingMovie(String file) {
        Movie movie = movies.remove(file);
        if (movie == null) {
            return -1;
        }
        if (movie.publish) {
            RtcStandIn.unpublish(session, RtcStandIn.FILE, "file");
        }
        session.listener.onMovieStateChanged(file, MOVIE_STOPPED, 0);
        return 0;
    }

    @Implementation
    protected int nativePausePlayingMovie(String file, boolean paused) {
        Movie movie = movies.get(file);
        if (movie == null) {
            return -1;
        }
        movie.pause(paused);
        session.listener.onMovieStateChanged(file, paused ? MOVIE_PAUSED : MOVIE_PLAYING, 0);
        return 0;
    }

    @Implementation
    protected int nativeSetMoviePosition(String file, long pos) {
        Movie movie = movies.get(file);
        if (movie == null) {
            return -1;
        }
        movie.position = Math.max(0, movie.total > 0 ? Math.min(pos, movie.total) : pos);
        if (movie.startedAt >= 0) {
            movie.startedAt = SystemClock.uptimeMillis();
        }
        session.listener.onMovieProgress(file, movie.position, movie.total);
        return 0;
    }

    @Implementation
    protected long nativeGetMovieCurrentPosition(String file) {
        Movie movie = movies.get(file);
        return movie == null ? 0 : movie.position();
    }

    @Implementation
    protected int nativeGetMovieInfo(String file, Structs.LocalMovieInfo info) {
        return MediaInfo.open(file) == null ? -1 : 0;
    }

    // ------------------------------------------------------------------ sound effects

    @Implementation
    protected int nativePreloadEffect(int soundId, String filePath) {
        return MediaInfo.open(filePath) == null ? -1 : 0;
    }

    @Implementation
    protected int nativeUnloadEffect(int soundId) {
        effects.remove(soundId);
        return 0;
    }

    /** Plays the sound; onAudioEffectFinish when its length (times the loops) has passed. */
    @Implementation
    protected int nativePlayEffect(int soundId, String filePath, int loopCount, int gain, boolean toPublish,
                                   long beginPos, long endPos) {
        MediaInfo info = MediaInfo.open(filePath);
        if (info == null || session == null) {
            return -1;
        }
        final long token = SystemClock.uptimeMillis() + soundId;
        effects.put(soundId, token);
        long length = (endPos > beginPos ? endPos : info.durationMs) - Math.max(0, beginPos);
        if (loopCount >= 0 && length > 0) {
            RtcStandIn.later(() -> {
                Long current = effects.get(soundId);
                if (current != null && current == token) {
                    effects.remove(soundId);
                    session.listener.onAudioEffectFinish(soundId);
                }
            }, length * (loopCount + 1));
        }
        return 0;
    }

    @Implementation
    protected int nativeStopEffect(int soundId) {
        effects.remove(soundId);
        return 0;
    }

    @Implementation
    protected int nativeStopAllEffects() {
        effects.clear();
        return 0;
    }

    @Implementation
    protected int nativePauseEffect(int soundId) {
        return 0;
    }

    @Implementation
    protected int nativePauseAllEffects() {
        return 0;
    }

    @Implementation
    protected int nativeResumeEffect(int soundId) {
        return 0;
    }

    @Implementation
    protected int nativeResumeAllEffects() {
        return 0;
    }

    @Implementation
    protected int nativeGetEffectsVolume() {
        return effectsVolume;
    }

    @Implementation
    protected int nativeSetEffectsVolume(int gain) {
        effectsVolume = gain;
        return 0;
    }

    @Implementation
    protected int nativeSetVolumeOfEffect(int soundId, int gain) {
        return 0;
    }

    // ------------------------------------------------------------------ not produced by this core

    @Implementation
    protected int nativeSetLiveTranscoding(String config) {
        return 0;
    }

    @Implementation
    protected int nativeStartChannelMediaRelay(String config) {
        return 0;
    }

    @Implementation
    protected int nativeUpdateChannelMediaRelay(String config) {
        return 0;
    }

    @Implementation
    protected int nativeStopChannelMediaRelay() {
        return 0;
    }

    @Implementation
    protected int nativeStartEchoTest(int interval) {
        return 0;
    }

    @Implementation
    protected int nativeStopEchoTest() {
        return 0;
    }

    @Implementation
    protected int nativeStartLastmileProbeTest(Structs.LastmileProbeConfig probeConfig) {
        return 0;
    }

    @Implementation
    protected int nativeStopLastmileProbeTest() {
        return 0;
    }

    @Implementation
    protected int nativeStartServerRecord() {
        return 0;
    }

    @Implementation
    protected int nativeStopServerRecord() {
        return 0;
    }

    @Implementation
    protected int nativePauseServerRecord() {
        return 0;
    }

    @Implementation
    protected int nativeResumeServerRecord() {
        return 0;
    }
}
