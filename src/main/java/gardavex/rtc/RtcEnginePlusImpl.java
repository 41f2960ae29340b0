/*
 * Wraps a native real-time communication engine from a JNI library behind a main-thread API, which
 * logs most calls through the native logger and forwards them to a matching native method. On the
 * Java side it keeps per-camera state in LocalVideoInfo: capturer, preview renderer, capture and
 * output sizes, and the publish and hook flags. It also keeps a map from remote stream id or movie
 * path to renderer. Capturer callbacks report state to the listener proxy and push each frame to
 * native code, and decoded frames come back through the frame callbacks to the matching renderer.
 * initEngine or initEngine2 must succeed first, because the device, renderer and publish methods
 * return -1 or null until a context is stored. A main-looper handler runs a repeating camera
 * monitor and delayed camera restarts.
 */
package gardavex.rtc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.chwebrtc.ContextUtils;
import org.chwebrtc.Logging;
import org.chwebrtc.ThreadUtils;
import org.chwebrtc.VideoFrame;
import org.chwebrtc.voiceengine.WebRtcAudioRecord;
import org.chwebrtc.voiceengine.WebRtcAudioUtils;

/**
 * The class implements three callback interfaces itself: capture events, frames handed back from
 * native code, and audio record samples. It passes itself to the native engine and to
 * WebRtcAudioRecord so that these callbacks reach it.
 */
public class RtcEnginePlusImpl implements RtcVideoCapturer.RtcCapturerObserver, RtcEnginePlusYuvListener,
        WebRtcAudioRecord.WebRtcAudioRecordSamplesReadyCallback {
    static {
        // Loaded in the static initializer so the native methods below are bound before any
        // instance exists. If the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails.
        System.loadLibrary("gardavex_rtc_jni");
    }

    private static final String TAG = "RtcEnginePlusImpl";

    /**
     * getSdkVersion returns this string. logDeviceInfo also sends it to native code, with the host
     * app's versionName appended.
     */
    private static final String SDK_VER = "3.3.16 Plus";

    /**
     * Bound to the main looper, so the camera monitor and the delayed restarts run on the same
     * thread that the public methods check for with checkIsOnMainThread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only after a successful initEngine or initEngine2, so it doubles as the initialized
     * flag. It is set back to null when native init fails.
     */
    private Context mContext;
    /**
     * Created once by initVideoDevice and never on the initEngine2 path. While it is null, the
     * camera methods that check it return -1 or null.
     */
    private RtcVideoManager mVdm;
    /**
     * Created once by initAudioDevice, which only initEngine calls. While it is null,
     * enableLocalAudio and the speakerphone methods return -1 or false.
     */
    private AppRTCAudioManager mAdm;
    /**
     * Set together with mContext in both init methods and cleared with it when native init fails.
     * The capturer callbacks reach it only after their mContext check.
     */
    private RtcEnginePlusListenerProxy mProxy;

    /**
     * Keyed by camera source id. It is filled once in initVideoDevice from the default source ids,
     * and no shown code removes entries. A lookup with any other id gives null, and the caller
     * then returns -1.
     */
    private final Map<String, LocalVideoInfo> mId2LocalInfo = new HashMap<>();
    /**
     * Held by startPlayingLocalVideo and stopPlayingLocalVideo while they swap a renderer, and by
     * the frame callbacks while they read the renderer, publishing flag, hook flag and frame
     * counters.
     */
    private final Object mLocalInfoLock = new Object();

    /**
     * Maps a remote stream id, or a movie file path, to the renderer attached to it. Writes happen
     * under mRemoteRenderLock, and the frame callbacks read under the same lock.
     */
    private final Map<String, RtcSurfaceViewRenderer> mId2RemoteRenderer = new HashMap<>();
    private final Object mRemoteRenderLock = new Object();
    /**
     * Paths of movies started by startPlayingMovie and not yet stopped. leaveChannel stops every
     * path still in this set.
     */
    private final Set<String> mLocalMovies = new HashSet<>();

    /**
     * Copied from the first initVideoDevice call. When true, the camera monitor returns at once
     * and switchCamera is refused.
     */
    private boolean mEnableMultiCamera = false;
    /**
     * A single instance, so the same Runnable is posted again every MONITOR_DELAY_MS instead of a
     * new object each cycle.
     */
    private final MonitorCameras mMonitor = new MonitorCameras();
    /**
     * The audio callback count and the elapsed-realtime millisecond of its last log. Only the
     * synchronized onWebRtcAudioRecordSamplesReady reads or writes them.
     */
    private volatile long mTotalFrames = 0;
    private volatile long mLogFrameTick = 0;

    /**
     * Set once in the constructor to the same media type names that getMediaTypeString returns.
     */
    private final String kMediaAudio;
    private final String kMediaAudioAndVideo;
    private final String kMediaOfflineMovie;
    private final String kMediaScreen;
    private final String kMediaOnlineMovie;

    private static final String CAMERA_PERMISSIONS = "android.permission.CAMERA";
    private static final String MIC_PERMISSIONS = "android.permission.RECORD_AUDIO";
    /**
     * Both delays are in milliseconds, as Handler.postDelayed expects.
     */
    private static final int MONITOR_DELAY_MS = 3000;
    private static final int RESTART_DELAY_MS = 3000;
    /**
     * setLocalVideoHD raises capture to at least the HD size. The SD size is every camera's
     * starting capture and output size.
     */
    private static final int DEFAULT_HD_W = 1280;
    private static final int DEFAULT_HD_H = 720;
    private static final int DEFAULT_SD_W = 320;
    private static final int DEFAULT_SD_H = 240;
    private static final int AUDIO_SAMPLE_RATE = 16000; // sample rate, in Hertz
    private static final int LOG_FRAME_INTERVAL = 30; // report every 30 seconds

    public RtcEnginePlusImpl() {
        kMediaAudio = "audio";
        kMediaAudioAndVideo = "video";
        kMediaOfflineMovie = "file";
        kMediaScreen = "screen";
        kMediaOnlineMovie = "media";
    }

    /**
     * Per-camera state. capWidth and capHeight are the size the capturer is started with.
     * maxOutWidth, maxOutHeight and maxOutFps come from setVideoEncoderConfiguration, and capture
     * is kept at least that large in area. toOpenCapturer remembers the last enableLocalVideo
     * request so that the monitor can retry the open.
     */
    private static class LocalVideoInfo {
        private RtcVideoCapturer capturer;
        private RtcSurfaceViewRenderer renderer;

        /**
         * Set by enableLocalVideo(true) and cleared by enableLocalVideo(false). The monitor
         * creates a capturer only while this is true and none exists yet.
         */
        private boolean toOpenCapturer = false;
        private int capWidth = DEFAULT_SD_W;
        private int capHeight = DEFAULT_SD_H;
        private int maxOutWidth = DEFAULT_SD_W;
        private int maxOutHeight = DEFAULT_SD_H;
        private int maxOutFps = 10;
        private int orientationMode = 0;

        /**
         * Set by publishStream and publishStreamTo, and cleared by unpublishStream and
         * leaveChannel. Each captured frame passes it to nativePushVideoFrame as the push flag.
         */
        private volatile boolean publishing = false;
        /**
         * When true, onLocalVideoFrame also hands each local frame to the listener proxy's hook
         * callback, as well as to the preview renderer.
         */
        private volatile boolean hooking = false;
        /**
         * Frames counted since this entry was created, and the millisecond of the last frame log.
         * The tick starts at 0, so the first frame logs once the device has been up 30 seconds or
         * more.
         */
        private volatile long totalFrames = 0;
        private volatile long logFrameTick = 0;
    }

    /**
     * Posted by onCapturerError after RESTART_DELAY_MS. It stops and starts the existing capturer
     * again with the stored capture size and fps. If enableLocalVideo(false) disposed the camera
     * in the meantime, the capturer is null and nothing happens.
     */
    private class RestartCamera implements Runnable {
        private final String cameraId;
        public RestartCamera(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public void run() {
            if (mContext == null)
                return;
            if (mVdm == null)
                return;

            LocalVideoInfo info = mId2LocalInfo.get(cameraId);
            if (info == null)
                return;
            if (info.capturer != null) {
                info.capturer.stop();
                info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
            }
        }
    }

    /**
     * Runs every MONITOR_DELAY_MS on the main looper and opens cameras that were requested but
     * have no capturer, for example when createCapturer returned null in enableLocalVideo. In
     * multi-camera mode, or without a context or video manager, it returns before posting itself
     * again, which ends the cycle.
     */
    private class MonitorCameras implements Runnable {
        @Override
        public void run() {
            if (mContext == null)
                return;
            if (mVdm == null)
                return;
            if (mEnableMultiCamera)
                return;

            for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
                String sourceId = entry.getKey();
                LocalVideoInfo info = entry.getValue();
                // Only an entry with a pending request and a null capturer is retried. Cameras
                // already open or never requested are left alone.
                if (!info.toOpenCapturer)
                    continue;
                if (info.capturer != null)
                    continue;
                // If createCapturer still returns null, the entry stays as it was and the next
                // cycle tries again.
                info.capturer = mVdm.createCapturer(sourceId);
                if (info.capturer != null)
                    info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
            }
            Logging.d(TAG, "MonitorCameras.run()");
            // Posting the same Runnable again keeps the cycle going. This line is reached only
            // when none of the early returns above fired.
            mHandler.postDelayed(mMonitor, MONITOR_DELAY_MS); // loop forever
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    private void initVideoDevice(boolean enableMultiCamera) {
        // The body runs only while mVdm is null, so only the first call creates devices, and a
        // later enableMultiCamera value has no effect. It creates the video manager and reports a
        // permission or init failure to the listener without stopping. It then adds a
        // LocalVideoInfo for every default source id, tells native code the multi-camera mode and
        // starts the monitor.
        if (mContext == null)
            return;

        if (mVdm == null) {
            logMessage(2, "[java-sdk] initVideoDevice()"
                    + ", enableMultiCamera=" + enableMultiCamera, TAG + ".java", 0);
            mVdm = RtcVideoManager.create(mContext, this, enableMultiCamera);
            mEnableMultiCamera = enableMultiCamera;

            // Neither a missing camera permission nor a failed mVdm.init stops the setup, so the
            // camera entries and the monitor still exist. The listener receives state 3 with code
            // 2 in the first case and code 1 in the second.
            boolean canOpenCamera = mContext.checkCallingOrSelfPermission(CAMERA_PERMISSIONS) == PackageManager.PERMISSION_GRANTED;
            if (!canOpenCamera) {
                logMessage(4, "[java-sdk] initVideoDevice(), Failed to check camera permissions", TAG + ".java", 0);
                Logging.e(TAG, "Failed to check camera permissions");
                mProxy.onLocalVideoStateChanged(mVdm.getDefaultSourceId(), 3, 2);
            } else if (!mVdm.init()) {
                logMessage(4, "[java-sdk] initVideoDevice(), mVdm.init() failed", TAG + ".java", 0);
                mProxy.onLocalVideoStateChanged(mVdm.getDefaultSourceId(), 3, 1);
            }

            // These are the only keys ever put into mId2LocalInfo. Any camera id outside them
            // later gives info == null.
            for (String sourceId : mVdm.getDefaultSourceIds()) {
                mId2LocalInfo.put(sourceId, new LocalVideoInfo());
            }

            nativeEnableMultiCamera(enableMultiCamera);

            // Starts the monitor cycle. This block runs only while mVdm is null, so only the first
            // successful call schedules it.
            mHandler.postDelayed(mMonitor, MONITOR_DELAY_MS); // loop forever
        }
    }

    private void initAudioDevice() {
        // Runs once, while mAdm is null. Unlike the video path, it creates and starts the audio
        // manager even without microphone permission, after sending state 3 with code 2 to the
        // listener. It then registers this object for the record-sample callbacks, which only
        // count and log.
        if (mContext == null)
            return;

        if (mAdm == null) {
            logMessage(2, "[java-sdk] initAudioDevice()", TAG + ".java", 0);
            boolean canAccessAudio = mContext.checkCallingOrSelfPermission(MIC_PERMISSIONS) == PackageManager.PERMISSION_GRANTED;
            if (!canAccessAudio) {
                logMessage(4, "[java-sdk] initAudioDevice()"
                        + ", Failed to check mic permissions", TAG + ".java", 0);
                Logging.e(TAG, "Failed to check mic permissions");
                mProxy.onLocalAudioStateChanged(3, 2);
            }
            mAdm = AppRTCAudioManager.create(mContext);
            mAdm.start(null);
            WebRtcAudioRecord.setOnAudioSamplesReady(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    private void logDeviceInfo() {
        // Collects platform details and hands them to native code once the engine exists. If the
        // package lookup throws, the stack trace is printed and the version part stays empty. The
        // model goes to native code but is left out of the log line.
        if (mContext == null)
            return;

        String packageVersion = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            packageVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a versionName of 2.0 gives "3.3.16 Plus (UI 2.0)". A null versionName is
        // printed as null by string concatenation.
        String sdkVersion = SDK_VER + " (UI " + packageVersion + ")";
        String osVersion = "Android " + Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String hardware = Build.HARDWARE;

        String info = "setDeviceInfo(), ";
        info += sdkVersion;
        info += " on ";
        info += osVersion;
        info += " with ";
        info += hardware;
        Logging.d(TAG, info);
        logMessage(2, "[java-sdk] logDeviceInfo()"
                + ", info=" + info, TAG + ".java", 0);
        // Sends the five fields in a fixed order: the OS name, the SDK string built above, the OS
        // release, the model and the hardware.
        nativeSetDeviceInfo("Android", sdkVersion, osVersion, model, hardware);
    }

    ///////////////////////////////////////////////////////////////////////////

    // initializes the engine once; later calls only set up the devices and the listener
    public int initEngine(Context context, RtcEnginePlusListener listener, String appId, String appKey, boolean enableMultiCamera) {
        // Returns -1 for a null context or listener before logging anything. Otherwise the call is
        // logged, and the branch below decides between the first setup and a repeat call.
        ThreadUtils.checkIsOnMainThread();
        if (context == null || listener == null) {
            return -1;
        }

        logMessage(2, "[java-sdk] initEngine()"
                + ", enableMultiCamera=" + enableMultiCamera, TAG + ".java", 0);

        // multiple initialize
        if (mContext != null) {
            // A repeat call keeps the existing native engine, appId and appKey. It creates only
            // the devices that do not exist yet and hands the listener to mProxy.setListener. This
            // is how an object first set up with initEngine2 gains its camera and audio devices.
            initVideoDevice(enableMultiCamera);
            initAudioDevice();
            mProxy.setListener(listener);
            return 0;
        }

        // just init once

        // set up Android context
        ContextUtils.initialize(context);

        // init audio
        WebRtcAudioUtils.setDefaultSampleRateHz(AUDIO_SAMPLE_RATE);

        // init client
        mContext = context;
        // mContext and mProxy are set before nativeInitEngine. Both go back to null if it returns
        // nonzero, so a failed init leaves the object uninitialized and the next call takes this
        // path again.
        mProxy = new RtcEnginePlusListenerProxy(listener);
        // Passes the proxy as the event listener and this object as the YUV listener argument. The
        // JNI calls then go to these two objects.
        int ret = nativeInitEngine(mProxy, this, appId, appKey);
        if (ret != 0) {
            logMessage(4, "[java-sdk] initEngine()"
                    + ", nativeInitEngine() failed", TAG + ".java", 0);
            mContext = null;
            mProxy = null;
            return -1;
        }

        // Device info is sent only after the native engine exists. Then video and audio devices
        // are created with the stored context.
        logDeviceInfo();
        initVideoDevice(enableMultiCamera);
        initAudioDevice();

        return 0;
    }

    //(方式1) 设置监听器
    public int setListener(RtcEnginePlusListener listener) {
        // Returns -1 before init, because mProxy does not exist until then.
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        mProxy.setListener(listener);
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // initializes the engine without local devices; later calls only add the listener
    public int initEngine2(Context context, RtcEnginePlusListener2 listener, String appId, String appKey) {
        // Does the same one-time native setup as initEngine but creates no camera or audio
        // manager. The device methods therefore keep returning -1 until initEngine is called. A
        // repeat call only adds the listener to the proxy.
        ThreadUtils.checkIsOnMainThread();
        if (context == null || listener == null) {
            return -1;
        }
        if (mContext != null) {
            mProxy.addListener2(listener);
            return 0;
        }

        logMessage(2, "[java-sdk] initEngine2()", TAG + ".java", 0);

        // set up Android context
        ContextUtils.initialize(context);

        // init audio
        WebRtcAudioUtils.setDefaultSampleRateHz(AUDIO_SAMPLE_RATE);

        // init client
        mContext = context;
        mProxy = new RtcEnginePlusListenerProxy(listener);
        int ret = nativeInitEngine(mProxy, this, appId, appKey);
        if (ret != 0) {
            logMessage(4, "[java-sdk] initEngine2()"
                    + ", nativeInitEngine() failed", TAG + ".java", 0);
            mContext = null;
            mProxy = null;
            return -1;
        }

        logDeviceInfo();

        return 0;
    }

    // (方式2) 添加监听器
    public int addListener2(RtcEnginePlusListener2 listener) {
        // addListener2 and removeListener2 both require init, because mProxy is created there. A
        // null listener is rejected with -1 before the proxy is touched.
        ThreadUtils.checkIsOnMainThread();
        if (listener == null || mContext == null) {
            return -1;
        }
        mProxy.addListener2(listener);
        return 0;
    }

    // (方式2) 删除监听器
    public int removeListener2(RtcEnginePlusListener2 listener) {
        ThreadUtils.checkIsOnMainThread();
        if (listener == null || mContext == null) {
            return -1;
        }
        mProxy.removeListener2(listener);
        return 0;
    }

    // get jni streaming engine handle
    public long getNativeHandle() {
        ThreadUtils.checkIsOnMainThread();
        // Has no init check. The handle value comes straight from native code.
        return nativeGetNativeHandle();
    }

    ////////////////////////////////////////////////////////////////////////

    // get jni streaming client connection state
    public int getConnectionState() {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetConnectionState();
    }

    ////////////////////////////////////////////////////////////////////////

    // set the app client role in the communication
    public int setClientRole(int role) {
        ThreadUtils.checkIsOnMainThread();
        // Like the other channel calls below, this logs its argument and returns the native result
        // unchanged, with no init check on the Java side.
        logMessage(2, "[java-sdk] setClientRole()"
                + ", role=" + role, TAG + ".java", 0);
        return nativeSetClientRole(role);
    }

    //设置频道的模式
    public int setChannelProfile(int profile) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] setChannelProfile()"
                + ", profile=" + profile, TAG + ".java", 0);
        return nativeSetChannelProfile(profile);
    }

    // 加入频道
    public int joinChannel(String channelId, String uid, String extra, String key) {
        ThreadUtils.checkIsOnMainThread();
        // Only channelId and uid are logged. extra and key go to native code but never into the
        // log.
        logMessage(2, "[java-sdk] joinChannel()"
                + ", channelId=" + channelId + ", uid=" + uid, TAG + ".java", 0);
        return nativeJoinChannel(channelId, uid, extra, key);
    }

    // 离开频道
    public int leaveChannel() {
        // Clears every publishing flag first, so frames captured from here on are pushed with
        // push=false. It then detaches all remote renderers and stops every tracked movie before
        // the native leave. The return value is the native leave result.
        ThreadUtils.checkIsOnMainThread();

        for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
            LocalVideoInfo info = entry.getValue();
            info.publishing = false;
        }

        // Loops over a copy because stopPlayingRemoteVideo removes entries from
        // mId2RemoteRenderer, and removing from a HashMap while iterating it throws
        // ConcurrentModificationException. Movie renderers, keyed by path, are released in this
        // loop too.
        Map<String, RtcSurfaceViewRenderer> id2Renderers = new HashMap<>();
        for (Map.Entry<String, RtcSurfaceViewRenderer> entry : mId2RemoteRenderer.entrySet()) {
            id2Renderers.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, RtcSurfaceViewRenderer> entry : id2Renderers.entrySet()) {
            String streamId = entry.getKey();
            stopPlayingRemoteVideo(streamId);
        }

        // Also copied, because stopPlayingMovie removes from mLocalMovies. The loop above already
        // released the movie renderers, so here stopPlayingMovie only drops the path and stops the
        // native movie.
        Set<String> playingMovies = new HashSet<>();
        for (String mediaFile : mLocalMovies) {
            playingMovies.add(mediaFile);
        }
        for (String mediaFile : playingMovies) {
            stopPlayingMovie(mediaFile);
        }

        logMessage(2, "[java-sdk] leaveChannel()", TAG + ".java", 0);
        return nativeLeaveChannel();
    }

    // 重新获取 Token
    public int renewToken(String token) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] renewToken()", TAG + ".java", 0);
        return nativeRenewToken(token);
    }

    ///////////////////////////////////////////////////////////////////////////

    public String[] getLocalCameraIds() {
        ThreadUtils.checkIsOnMainThread();
        // Returns null before video init. Otherwise it returns what mVdm.getOnlineSourceIds gives
        // and logs only the number of ids.
        if (mContext == null)
            return null;
        if (mVdm == null)
            return null;

        String[] cameraIds = mVdm.getOnlineSourceIds();
        if (cameraIds != null) {
            logMessage(2, "[java-sdk] getLocalCameraIds()"
                    + ", cameraIds=" + cameraIds.length, TAG + ".java", 0);
        } else {
            logMessage(2, "[java-sdk] getLocalCameraIds()"
                    + ", cameraIds=null", TAG + ".java", 0);
        }
        return cameraIds;
    }

    ///////////////////////////////////////////////////////////////////////////

    // start/stop pull video streams
    public int enableVideo(boolean enable) {
        ThreadUtils.checkIsOnMainThread();
        // Only forwards the flag to native code. Local capture is controlled separately by
        // enableLocalVideo.
        logMessage(2, "[java-sdk] enableVideo()"
                + ", enable=" + enable, TAG + ".java", 0);
        return nativeEnableVideo(enable);
    }

    ////////////////////////////////////////////////////////////////////////

    // start/stop push video streams
    public int enableLocalVideo(String cameraId, boolean enable) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;

        // An id that mVdm does not accept is replaced by the default source id, so the call acts
        // on the default camera instead of failing. Every camera method below resolves ids the
        // same way.
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] enableLocalVideo()"
                + ", cameraId=" + cameraId + ", enable=" + enable, TAG + ".java", 0);

        // Stored before the capturer is touched, so if createCapturer returns null here the
        // monitor keeps retrying the open.
        info.toOpenCapturer = enable;

        // 刷新 Capturer
        if (enable) {
            // An existing capturer is reused, and start is called on it again with the current
            // capture size and fps.
            if (info.capturer == null)
                info.capturer = mVdm.createCapturer(cameraId);
            if (info.capturer != null)
                info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
        } else {
            // Disabling stops and disposes the capturer, so the next enable creates a new one. The
            // listener gets state 0 with code 0 directly from here.
            if (info.capturer != null) {
                info.capturer.stop();
                info.capturer.dispose();
                info.capturer = null;
            }
            mProxy.onLocalVideoStateChanged(cameraId, 0, 0);
        }

        // Called whether or not a capturer could be created, and the caller gets its result.
        return nativeEnableLocalVideo(cameraId, enable);
    }

    // Raises the capture size to at least 1280*720
    public int setLocalVideoHD(String cameraId) {
        // Only ever raises the capture size. Output size and fps are untouched. A running capturer
        // is restarted so the new size takes effect.
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;

        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] setLocalVideoHD()[[["
                + ", cameraId=" + cameraId +", " + info.capWidth + "*" + info.capHeight, TAG + ".java", 0);

        // Compares areas: 1280*720 is 921600 pixels. For example, 320*240 (76800) becomes
        // 1280*720, while a capture that is already 1920*1080 stays as it is.
        if (info.capWidth * info.capHeight < DEFAULT_HD_W * DEFAULT_HD_H) {
            info.capWidth = DEFAULT_HD_W;
            info.capHeight = DEFAULT_HD_H;
        }
        // Also compares areas only. An output of 1920*1080 against a capture of 1280*720 replaces
        // both sides, so capture ends at 1920*1080.
        if (info.capWidth * info.capHeight < info.maxOutWidth * info.maxOutHeight) { // safety check
            info.capWidth = info.maxOutWidth;
            info.capHeight = info.maxOutHeight;
        }

        logMessage(2, "[java-sdk] setLocalVideoHD()]]]"
                + ", cameraId=" + cameraId +", " + info.capWidth + "*" + info.capHeight, TAG + ".java", 0);

        // RESTART: 如果摄像头开启，则重启才生效
        if (info.capturer != null) {
            info.capturer.stop();
            info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
        }

        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 切换前后置摄像头
    public int switchCamera() {
        // Acts only on the default source, and only while it has an open capturer. Otherwise it
        // returns -1 without logging.
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (mEnableMultiCamera)
            return -1; // 多相机下禁止该操作

        String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null || info.capturer == null)
            return -1;

        info.capturer.switchCamera();

        logMessage(2, "[java-sdk] switchCamera()", TAG + ".java", 0);
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 返回已经打开的摄像头
    public Structs.OpenedCameraInfo[] getOpenedCameraInfos() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return null;
        if (mVdm == null)
            return null;

        // The first pass counts open capturers to size the array, and the second fills it, so no
        // slot is left null. The map is not changed between the passes, so both see the same
        // entries. With no open camera it returns null instead of an empty array.
        int count = 0;
        for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
            LocalVideoInfo info = entry.getValue();
            if (info.capturer != null)
                count += 1;
        }
        if (count == 0)
            return null;

        int idx = 0;
        Structs.OpenedCameraInfo infos[] = new Structs.OpenedCameraInfo[count];
        for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
            String sourceId = entry.getKey();
            LocalVideoInfo info = entry.getValue();
            if (info.capturer == null)
                continue;
            Structs.OpenedCameraInfo camera = new Structs.OpenedCameraInfo();
            camera.cameraId = sourceId;
            camera.isFrontFacing = info.capturer.isFrontFacing();
            infos[idx++] = camera;
        }

        return infos;
    }

    ///////////////////////////////////////////////////////////////////////////

    // 监听/停止监听视频流
    public int hookLocalVideoFrame(String cameraId, boolean hooking) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] hookLocalVideoFrame()"
                + ", cameraId=" + cameraId + ", hook=" + hooking, TAG + ".java", 0);

        // Only sets the flag. onLocalVideoFrame reads it under mLocalInfoLock for every frame.
        info.hooking = hooking;
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 设置 前/后置摄像头 水平/垂直 翻转渲染
    public int setCameraFlipMode(String cameraId, boolean horizontalFlip, boolean verticalFlip) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        // The lookup only checks the id. The flip is done in native code, and the preview
        // renderer's mirror setting on the Java side does not change.
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] setCameraFlipMode()"
                + ", cameraId=" + cameraId + ", horizontalFlip=" + horizontalFlip + ", verticalFlip=" + verticalFlip, TAG + ".java", 0);

        return nativeSetCameraFlipMode(cameraId, horizontalFlip, verticalFlip);
    }

    ////////////////////////////////////////////////////////////////////////

    // 梯形校正
    public int correctCameraKeystoning(String cameraId, float srcPointX, float srcPointY, float dstPointX, float dstPointY) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        // Resolves the id the same way as the other camera methods, then passes the source and
        // destination point unchanged to native code.
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] correctCameraKeystoning()"
                + ", cameraId=" + cameraId + " , (" + srcPointX + ", " + srcPointY + ")->(" + dstPointX + ", " + dstPointY + ")", TAG + ".java", 0);
        return nativeCorrectCameraKeystoning(cameraId, srcPointX, srcPointY, dstPointX, dstPointY);
    }

    // 重置梯形校正
    public int resetCameraKeystoning(String cameraId) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        // Clears the native correction for the resolved camera id. No Java-side state changes.
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] resetCameraKeystoning()"
                + ", cameraId=" + cameraId, TAG + ".java", 0);
        return nativeResetCameraKeystoning(cameraId);
    }

    ////////////////////////////////////////////////////////////////////////

    /*
    视频编码格式
    */
    public int setVideoEncoderConfiguration(String cameraId, int param1, int param2, int param3, int mode) {
        // param1 and param2 are the two sides of the frame, and param3 is the frame rate, which is
        // also used for the capturer restart below. mode decides which side becomes the width and
        // is passed to native code unchanged, even when unknown.
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        int width = 0, height = 0;
        // Mode 1 puts the larger side first and mode 2 the smaller. Any other mode keeps the given
        // order. For example, (640, 1280) gives 1280*640 in mode 1 and 640*1280 in mode 2 or mode
        // 0.
        switch (mode) {
            case 0:
            default:
                width = param1;
                height = param2;
                break;
            case 1: // width >= height
                width = param1 >= param2 ? param1 : param2;
                height = param1 >= param2 ? param2 : param1;
                break;
            case 2: // width <= height
                width = param1 <= param2 ? param1 : param2;
                height = param1 <= param2 ? param2 : param1;
                break;
        }
        logMessage(2, "[java-sdk] setVideoEncoderConfiguration()[[["
                + ", cameraId=" + cameraId +", " + width + "*" + height + "/" + param3 + "/" + mode, TAG + ".java", 0);

        // Java state changes only after native code accepts the config. A rejected config keeps
        // the old sizes and fps, and the caller gets the native code.
        int ret = nativeSetVideoEncoderConfiguration(cameraId, width, height, param3, mode);
        if (ret != 0)
            return ret;

        logMessage(2, "[java-sdk] setVideoEncoderConfiguration()]]]"
                + ", cameraId=" + cameraId +", " + width + "*" + height + "/" + param3 + "/" + mode, TAG + ".java", 0);
        info.maxOutWidth = width;
        info.maxOutHeight = height;
        info.maxOutFps = param3;
        info.orientationMode = mode;

        // Capture grows to the output size when it is smaller in area but never shrinks. For
        // example, SD 320*240 with an output of 640*480 becomes 640*480, and a later 320*240
        // output leaves capture at 640*480.
        if (info.capWidth * info.capHeight < width * height) { // safety check
            info.capWidth = width;
            info.capHeight = height;
        }

        // RESTART: 如果摄像头开启，则重启才生效
        if (info.capturer != null) {
            info.capturer.stop();
            // Restarts with param3, which is the same value just stored as maxOutFps.
            info.capturer.start(info.capWidth, info.capHeight, param3);
        }

        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 开始播放本地视频
    public int startPlayingLocalVideo(String cameraId, RtcSurfaceViewRenderer renderer, int renderMode, int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        // A null renderer is rejected before any init check. Replacing a preview releases the
        // previous renderer first. The new one is initialized and configured before it is stored
        // under the lock, where onLocalVideoFrame picks it up.
        if (renderer == null)
            return -1;
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        // check if existed
        if (info.renderer != null)
            info.renderer.release();

        logMessage(2, "[java-sdk] startPlayingLocalVideo()"
                + ", cameraId=" + cameraId, TAG + ".java", 0);

        renderer.init();
        // Render mode 2 passes true to setScalingType and every other value passes false.
        // Mirroring is on only for mode 1. The set*RenderMode and set*MirrorMode methods use the
        // same mapping.
        renderer.setScalingType(renderMode == 2);
        renderer.setMirror(mirrorMode == 1);

        // attach local
        synchronized (mLocalInfoLock) {
            info.renderer = renderer;
        }

        return 0;
    }

    // 停止播放本地视频
    public int stopPlayingLocalVideo(String cameraId) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] stopPlayingLocalVideo()"
                + ", cameraId=" + cameraId, TAG + ".java", 0);

        // The renderer is detached under the lock so later frame callbacks find null and skip
        // drawing. The release happens afterwards, outside the lock.
        RtcSurfaceViewRenderer tempRenderer = null;
        synchronized (mLocalInfoLock) {
            tempRenderer = info.renderer;
            info.renderer = null;
        }
        if (tempRenderer != null)
            tempRenderer.release();

        return 0;
    }

    // 设置本地渲染视频展示模式: 铺满填充，裁切多余，显示全部
    public int setLocalVideoRenderMode(String cameraId, int mode) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;
        // Fails when no preview is attached, because the mode is kept on the renderer and not in
        // LocalVideoInfo. It therefore does not carry over to a later startPlayingLocalVideo.
        if (info.renderer == null)
            return -1;

        info.renderer.setScalingType(mode == 2);
        logMessage(2, "[java-sdk] setLocalVideoRenderMode()"
                + ", cameraId=" + cameraId + ", renderMode=" + mode, TAG + ".java", 0);

        return 0;
    }

    // 设置本地渲染视频镜像翻转模式, 不会影响推流和录制. ** 该翻转是控制动作，不会改变摄像头本身 **
    public int setLocalVideoMirrorMode(String cameraId, int mode) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;
        if (info.renderer == null)
            return -1;

        info.renderer.setMirror(mode == 1);
        logMessage(2, "[java-sdk] setLocalVideoMirrorMode()"
                + ", cameraId=" + cameraId + ", mirrorMode=" + mode, TAG + ".java", 0);

        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 开始播放远端视频
    public int startPlayingRemoteVideo(String streamId, RtcSurfaceViewRenderer renderer, int renderMode, int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        // Needs only a context, not the video manager. Native playback must succeed before any
        // renderer work, so on failure the given renderer is not initialized and any old one stays
        // attached.
        if (streamId == null || renderer == null)
            return -1;
        if (mContext == null)
            return -1;

        logMessage(2, "[java-sdk] startPlayingRemoteVideo()[[["
                + ", streamId=" + streamId, TAG + ".java", 0);

        int ret = nativeStartPlayingRemoteVideo(streamId);
        if (ret != 0)
            return ret;

        logMessage(2, "[java-sdk] startPlayingRemoteVideo()]]]"
                + ", streamId=" + streamId, TAG + ".java", 0);

        // An existing renderer for the same stream is released, and put then overwrites its map
        // entry with the new renderer.
        RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(streamId);
        if (oldRenderer != null)
            oldRenderer.release();

        renderer.init();
        renderer.setScalingType(renderMode == 2);
        renderer.setMirror(mirrorMode == 1);
        synchronized (mRemoteRenderLock) {
            mId2RemoteRenderer.put(streamId, renderer);
        }

        return 0;
    }

    // 停止播放远端视频
    public int stopPlayingRemoteVideo(String streamId) {
        ThreadUtils.checkIsOnMainThread();
        if (streamId == null)
            return -1;
        if (mContext == null)
            return -1;

        // With no renderer attached it returns -1, and native playback is not stopped in that
        // case.
        RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(streamId);
        if (oldRenderer == null)
            return -1;

        logMessage(2, "[java-sdk] stopPlayingRemoteVideo()"
                + ", streamId=" + streamId, TAG + ".java", 0);

        // detach renderer first
        synchronized (mRemoteRenderLock) {
            mId2RemoteRenderer.remove(streamId);
        }

        // Native playback stops only after the entry has been removed, so callbacks find no
        // renderer, and the renderer is released last.
        nativeStopPlayingRemoteVideo(streamId);

        oldRenderer.release();

        return 0;
    }

    // 设置远程渲染视频展示模式: 铺满填充，裁切多余，显示全部
    public int setRemoteVideoRenderMode(String streamId, int mode) {
        ThreadUtils.checkIsOnMainThread();
        if (streamId == null)
            return -1;
        if (mContext == null)
            return -1;
        // Works on any entry in mId2RemoteRenderer, including a renderer attached to a movie path
        // by startPlayingMovie.
        RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(streamId);
        if (oldRenderer == null)
            return -1;

        oldRenderer.setScalingType(mode == 2);
        logMessage(2, "[java-sdk] setRemoteVideoRenderMode()"
                + ", streamId=" + streamId + ", renderMode=" + mode, TAG + ".java", 0);

        return 0;
    }

    // 设置远程渲染视频镜像翻转模式, 不会影响推流和录制
    public int setRemoteVideoMirrorMode(String streamId, int mode) {
        ThreadUtils.checkIsOnMainThread();
        if (streamId == null)
            return -1;
        if (mContext == null)
            return -1;
        // Like the render mode, mirroring lives only on the renderer, so it is lost when the
        // renderer is replaced.
        RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(streamId);
        if (oldRenderer == null)
            return -1;

        oldRenderer.setMirror(mode == 1);
        logMessage(2, "[java-sdk] setRemoteVideoMirrorMode()"
                + ", streamId=" + streamId + ", mirrorMode=" + mode, TAG + ".java", 0);

        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    public int muteLocalVideoStream(String cameraId, boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        // Muting is handled in native code. The capturer keeps running and the publishing flag is
        // unchanged.
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] muteLocalVideoStream()"
                + ", cameraId=" + cameraId + ", mute=" + mute, TAG + ".java", 0);

        return nativeMuteLocalVideoStream(cameraId, mute);
    }

    public int muteRemoteVideoStream(String uid, String cameraId, boolean mute) {
        // The remote mute calls below have no init check. uid and cameraId go to native code
        // without the default-id fallback used for local cameras.
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] muteRemoteVideoStream()"
                + ", uid=" + uid + ", cameraId=" + cameraId + ", mute=" + mute, TAG + ".java", 0);
        return nativeMuteRemoteVideoStream(uid, cameraId, mute);
    }

    public int muteAllRemoteVideoStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] muteAllRemoteVideoStreams()"
                + ", mute=" + mute, TAG + ".java", 0);
        return nativeMuteAllRemoteVideoStreams(mute);
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] setDefaultMuteAllRemoteVideoStreams()"
                + ", mute=" + mute, TAG + ".java", 0);
        return nativeSetDefaultMuteAllRemoteVideoStreams(mute);
    }

    ////////////////////////////////////////////////////////////////////////

    // start/stop pull audio streams
    public int enableAudio(boolean enable) {
        ThreadUtils.checkIsOnMainThread();
        // Needs init but not the audio manager. Only the flag goes to native code.
        if (mContext == null)
            return -1;
        logMessage(2, "[java-sdk] enableAudio()"
                + ", enable=" + enable, TAG + ".java", 0);
        return nativeEnableAudio(enable);
    }

    // start/stop audio push
    public int enableLocalAudio(boolean enable) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mAdm == null)
            return -1;
        // Enabling also unmutes the microphone through the audio manager. Disabling leaves the
        // microphone mute state alone and only tells native code.
        if (enable) // unmute the microphone
            mAdm.setMicrophoneMute(false);
        logMessage(2, "[java-sdk] enableLocalAudio()"
                + ", enable=" + enable, TAG + ".java", 0);
        return nativeEnableLocalAudio(enable);
    }

    public int muteLocalAudioStream(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] muteLocalAudioStream()"
                + ", mute=" + mute, TAG + ".java", 0);
        return nativeMuteLocalAudioStream(mute);
    }

    public int muteRemoteAudioStream(String uid, boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] muteRemoteAudioStream()"
                + ", uid=" + uid + ", mute=" + mute, TAG + ".java", 0);
        return nativeMuteRemoteAudioStream(uid, mute);
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] muteAllRemoteAudioStreams()"
                + ", mute=" + mute, TAG + ".java", 0);
        return nativeMuteAllRemoteAudioStreams(mute);
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] setDefaultMuteAllRemoteAudioStreams()"
                + ", mute=" + mute, TAG + ".java", 0);
        return nativeSetDefaultMuteAllRemoteAudioStreams(mute);
    }

    ////////////////////////////////////////////////////////////////////////

    // 音量回调
    public int enableAudioVolumeIndication(int interval) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] enableAudioVolumeIndication(), interval=" + interval, TAG + ".java", 0);
        return nativeEnableAudioVolumeIndication(interval);
    }

    ////////////////////////////////////////////////////////////////////////

    // 打开扬声器
    public int setEnableSpeakerphone(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mAdm == null)
            return -1;

        logMessage(2, "[java-sdk] setEnableSpeakerphone()"
                + ", enable=" + enabled, TAG + ".java", 0);

        // true selects the speakerphone and false the earpiece as the audio manager's default
        // device. isSpeakerphoneEnabled reads the same default back.
        AppRTCAudioManager.AudioDevice device;
        if (enabled)
            device = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        else
            device = AppRTCAudioManager.AudioDevice.EARPIECE;
        mAdm.setDefaultAudioDevice(device);

        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return false;
        if (mAdm == null)
            return false;

        AppRTCAudioManager.AudioDevice device = mAdm.getDefaultAudioDevice();
        return device == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    ///////////////////////////////////////////////////////////////////////////

    public int publishStream(String cameraId) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] publishStream()[[["
                + ", cameraId=" + cameraId, TAG + ".java", 0);

        // Any nonzero native result becomes -1, unlike the remote video and movie starts, which
        // return the native code. The camera is marked publishing only after success.
        int ret = nativePublishStream(cameraId);
        if (ret != 0)
            return -1;

        logMessage(2, "[java-sdk] publishStream()]]]"
                + ", cameraId=" + cameraId, TAG + ".java", 0);

        info.publishing = true;
        return 0;
    }

    public int publishStreamTo(String cameraId, String to) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        // The target must be non-empty. This is checked after the id fallback and before the
        // camera lookup.
        if (to == null || to.isEmpty())
            return -1;
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] publishStreamTo()[[["
                + ", cameraId=" + cameraId + ", to=" + to, TAG + ".java", 0);

        int ret = nativePublishStreamTo(cameraId, to);
        if (ret != 0)
            return -1;

        logMessage(2, "[java-sdk] publishStreamTo()]]]"
                + ", cameraId=" + cameraId + ", to=" + to, TAG + ".java", 0);

        info.publishing = true;
        return 0;
    }

    public int setPublishedStreamTo(String cameraId, String to) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        if (to == null || to.isEmpty())
            return -1;
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        // Allowed only while the camera is marked publishing, so it only redirects a stream that
        // publishStream or publishStreamTo already published.
        if (info == null || !info.publishing)
            return -1;

        logMessage(2, "[java-sdk] setPublishedStreamTo()"
                + ", cameraId=" + cameraId + ", to=" + to, TAG + ".java", 0);

        return nativeSetPublishedStreamTo(cameraId, to);
    }

    public int unpublishStream(String cameraId) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null)
            return -1;
        if (mVdm == null)
            return -1;
        if (!mVdm.isValidSourceId(cameraId))
            cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null)
            return -1;

        logMessage(2, "[java-sdk] unpublishStream()"
                + ", cameraId=" + cameraId, TAG + ".java", 0);

        // The flag is cleared before the native call, and the native result is ignored. Once the
        // camera id resolves, the method returns 0.
        info.publishing = false;
        nativeUnpublishStream(cameraId);
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////

    // 订阅指定流
    public int subscribeStream(String streamId) {
        ThreadUtils.checkIsOnMainThread();
        // The subscribe calls, setAutoSubscribe and the inject-stream calls below have no init
        // check. Each logs and returns the native result unchanged.
        logMessage(2, "[java-sdk] subscribeStream(), streamId=" + streamId, TAG + ".java", 0);
        return nativeSubscribeStream(streamId);
    }

    // 取消订阅指定流
    public int unsubscribeStream(String streamId) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] unsubscribeStream(), streamId=" + streamId, TAG + ".java", 0);
        return nativeUnsubscribeStream(streamId);
    }

    ///////////////////////////////////////////////////////////////////////////

    // 设置是否自动订阅新加入频道的流
    public int setAutoSubscribe(boolean autoSub) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] setAutoSubscribe()"
                + ", autoSubscribe=" + autoSub, TAG + ".java", 0);
        return nativeSetAutoSubscribe(autoSub);
    }

    ///////////////////////////////////////////////////////////////////////////

    public int addInjectStreamUrl(String url, String config) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] addInjectStreamUrl()"
                + ", url=" + url + ", attributes=" + config, TAG + ".java", 0);
        // Both the url and the config string are logged in full and passed to native code as
        // given.
        return nativeAddInjectStreamUrl(url, config);
    }

    public int removeInjectStreamUrl(String url) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] removeInjectStreamUrl()"
                + ", url=" + url, TAG + ".java", 0);
        return nativeRemoveInjectStreamUrl(url);
    }

    public int seekInjectStreamUrl(String url, long pos) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] seekInjectStreamUrl()"
                + ", url=" + url + ", pos=" + pos, TAG + ".java", 0);
        return nativeSeekInjectStreamUrl(url, pos);
    }

    public int pauseInjectStreamUrl(String url, boolean paused) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] pauseInjectStreamUrl()"
                + ", url=" + url + ", pause=" + paused, TAG + ".java", 0);
        return nativePauseInjectStreamUrl(url, paused);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeStartPlayingMovie(String mediaFile, boolean toPublish, boolean cycle, boolean paused);
    private native int nativeStopPlayingMovie(String mediaFile);
    private native int nativePausePlayingMovie(String mediaFile, boolean paused);
    private native int nativeSetMoviePosition(String mediaFile, long pos);
    private native long nativeGetMovieCurrentPosition(String mediaFile);
    private native int nativeGetMovieInfo(String mediaFile, Structs.LocalMovieInfo info);

    public int startPlayingMovie(String mediaFile, boolean toPublish, boolean cycle, boolean paused, RtcSurfaceViewRenderer renderer) {
        // An empty or null path is rejected. The native movie must start before any renderer work,
        // so on failure the path is not tracked and any previous renderer stays attached.
        ThreadUtils.checkIsOnMainThread();
        if (mediaFile == null || mediaFile.isEmpty())
            return -1;
        if (mContext == null)
            return -1;

        logMessage(2, "[java-sdk] startPlayingMovie()[[["
                + ", mediaFile=" + mediaFile + ", toPublish=" + toPublish + ", cycle=" + cycle + ", paused=" + paused, TAG + ".java", 0);

        int ret = nativeStartPlayingMovie(mediaFile, toPublish, cycle, paused);
        if (ret != 0)
            return ret;

        logMessage(2, "[java-sdk] startPlayingMovie()]]]"
                + ", mediaFile=" + mediaFile + ", toPublish=" + toPublish + ", cycle=" + cycle + ", paused=" + paused, TAG + ".java", 0);

        // An old renderer under the same path is removed under the lock and released before the
        // new one is added.
        RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(mediaFile);
        if (oldRenderer != null) {
            synchronized (mRemoteRenderLock) { // detach renderer first
                mId2RemoteRenderer.remove(mediaFile);
            }
            oldRenderer.release();
        }

        // A null renderer is allowed. The movie then plays without a preview, and the path is
        // still tracked so leaveChannel stops it.
        if (renderer != null) {
            renderer.init();
            // Movies always pass true to setScalingType, the value that render mode 2 selects
            // elsewhere.
            renderer.setScalingType(true);
            synchronized (mRemoteRenderLock) {
                mId2RemoteRenderer.put(mediaFile, renderer);
            }
        }

        mLocalMovies.add(mediaFile);
        return 0;
    }

    public int stopPlayingMovie(String mediaFile) {
        ThreadUtils.checkIsOnMainThread();
        if (mediaFile == null || mediaFile.isEmpty())
            return -1;
        if (mContext == null)
            return -1;

        // check if existed
        RtcSurfaceViewRenderer tempRenderer = mId2RemoteRenderer.get(mediaFile);
        // A missing renderer is not an error here, unlike stopPlayingRemoteVideo. The path is
        // still removed from mLocalMovies and the native movie stop still runs.
        if (tempRenderer != null) {
            synchronized (mRemoteRenderLock) { // detach renderer first
                mId2RemoteRenderer.remove(mediaFile);
            }
            // The movie path is also passed as the stream id to the native remote-video stop,
            // between removing the entry and releasing the renderer.
            nativeStopPlayingRemoteVideo(mediaFile);
            tempRenderer.release();
        }

        mLocalMovies.remove(mediaFile);

        logMessage(2, "[java-sdk] stopPlayingMovie()"
                + ", mediaFile=" + mediaFile, TAG + ".java", 0);
        return nativeStopPlayingMovie(mediaFile);
    }

    public int pausePlayingMovie(String mediaFile, boolean paused) {
        ThreadUtils.checkIsOnMainThread();
        // The remaining movie calls have no init or path checks. They pass the path straight to
        // native code and return its result.
        logMessage(2, "[java-sdk] pausePlayingMovie()"
                + ", mediaFile=" + mediaFile + ", pause=" + paused, TAG + ".java", 0);
        return nativePausePlayingMovie(mediaFile, paused);
    }

    public int setMoviePosition(String mediaFile, long pos) {
        ThreadUtils.checkIsOnMainThread();
        logMessage(2, "[java-sdk] setMoviePosition()"
                + ", mediaFile=" + mediaFile + ", pos=" + pos, TAG + ".java", 0);
        return nativeSetMoviePosition(mediaFile, pos);
    }

    public long getMovieCurrentPosition(String mediaFile) {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetMovieCurrentPosition(mediaFile);
    }

    public int getMovieInfo(String mediaFile, Structs.LocalMovieInfo info) {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetMovieInfo(mediaFile, info);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativePreloadEffect(int soundId, String filePath);
    private native int nativeUnloadEffect(int soundId);
    private native int nativePlayEffect(int soundId, String filePath, int loopCount, int gain, boolean toPublish, long beginPos, long endPos);
    private native int nativeStopEffect(int soundId);
    private native int nativeStopAllEffects();
    private native int nativePauseEffect(int soundId);
    private native int nativePauseAllEffects();
    private native int nativeResumeEffect(int soundId);
    private native int nativeResumeAllEffects();
    private native int nativeGetEffectsVolume();
    private native int nativeSetEffectsVolume(int gain);
    private native int nativeSetVolumeOfEffect(int soundId, int gain);

    public int preloadEffect(int soundId, String filePath) {
        // None of the effect methods checks the thread or init state. Each logs, except
        // getEffectsVolume, and returns the native result.
        logMessage(2, "[java-sdk] preloadEffect()"
                + ", soundId=" + soundId + ", filePath=" + filePath, TAG + ".java", 0);
        return nativePreloadEffect(soundId, filePath);
    }
    public int unloadEffect(int soundId) {
        logMessage(2, "[java-sdk] unloadEffect()"
                + ", soundId=" + soundId, TAG + ".java", 0);
        return nativeUnloadEffect(soundId);
    }
    public int playEffect(int soundId, String filePath, int loopCount, int gain, boolean toPublish, long beginPos, long endPos) {
        logMessage(2, "[java-sdk] playEffect()"
                + ", soundId=" + soundId + ", filePath" + filePath + ", loopCount=" + loopCount + ", gain=" + gain + ", toPublish" + toPublish, TAG + ".java", 0);
        // beginPos and endPos go to native code but are not logged.
        return nativePlayEffect(soundId, filePath, loopCount, gain, toPublish, beginPos, endPos);
    }
    public int stopEffect(int soundId) {
        logMessage(2, "[java-sdk] stopEffect()" +
                ", soundId=" + soundId, TAG + ".java", 0);
        return nativeStopEffect(soundId);
    }
    public int stopAllEffects() {
        logMessage(2, "[java-sdk] stopAllEffects()", TAG + ".java", 0);
        return nativeStopAllEffects();
    }
    public int pauseEffect(int soundId) {
        logMessage(2, "[java-sdk] pauseEffect()"
                + ", soundId=" + soundId, TAG + ".java", 0);
        return nativePauseEffect(soundId);
    }
    public int pauseAllEffects() {
        logMessage(2, "[java-sdk] pauseAllEffects()", TAG + ".java", 0);
        return nativePauseAllEffects();
    }
    public int resumeEffect(int soundId) {
        logMessage(2, "[java-sdk] resumeEffect()"
                + ", soundId=" + soundId, TAG + ".java", 0);
        return nativeResumeEffect(soundId);
    }
    public int resumeAllEffects() {
        logMessage(2, "[java-sdk] resumeAllEffects()", TAG + ".java", 0);
        return nativeResumeAllEffects();
    }
    public int getEffectsVolume() {
        return nativeGetEffectsVolume();
    }
    public int setEffectsVolume(int gain) {
        logMessage(2, "[java-sdk] setEffectsVolume()"
                + ", volume=" + gain, TAG + ".java", 0);
        return nativeSetEffectsVolume(gain);
    }
    public int setVolumeOfEffect(int soundId, int gain) {
        logMessage(2, "[java-sdk] setVolumeOfEffect()"
                + ", soundId=" + soundId + ", volume=" + gain, TAG + ".java", 0);
        return nativeSetVolumeOfEffect(soundId, gain);
    }

    ///////////////////////////////////////////////////////////////////////////

    // add/remove publish stream url
    public int addPublishStreamUrl(String url) {
        // No thread or init check here. The url is logged in full before the native call.
        logMessage(2, "[java-sdk] addPublishStreamUrl()"
                + ", url=" + url, TAG + ".java", 0);
        return nativeAddPublishStreamUrl(url);
    }

    public int removePublishStreamUrl(String url) {
        logMessage(2, "[java-sdk] removePublishStreamUrl()"
                + ", url=" + url, TAG + ".java", 0);
        return nativeRemovePublishStreamUrl(url);
    }

    private native int nativeSetLiveTranscoding(String config);

    private String getMediaTypeString(int type) {
        // Maps a numeric stream type to the name written into the transcoding JSON: 3 is video, 4
        // media, 5 file and 6 screen. Any other value, negatives included, gives audio.
        switch (type) {
            case 3:
                return "video";
            case 6:
                return "screen";
            case 4:
                return "media";
            case 5:
                return "file";
            default:
                return "audio";
        }
    }

    // set live transcoding config
    public int setLiveTranscoding(Structs.LiveTranscoding transcoding) {
        // Builds the config JSON by string concatenation in a fixed key order. Numbers are written
        // as Java prints them, and uid and sourceId go in as given. transcoding must be non-null,
        // because reading its first field would throw NullPointerException.
        String liveTranscoding = "";
        liveTranscoding += "{"; // start

        liveTranscoding += "\"width\": ";
        liveTranscoding += transcoding.width;
        liveTranscoding += ", ";

        liveTranscoding += "\"height\": ";
        liveTranscoding += transcoding.height;
        liveTranscoding += ", ";

        liveTranscoding += "\"videoBitrate\": ";
        liveTranscoding += transcoding.videoBitrate;
        liveTranscoding += ", ";

        liveTranscoding += "\"videoFramerate\": ";
        liveTranscoding += transcoding.videoFramerate;
        liveTranscoding += ", ";

        liveTranscoding += "\"videoGop\": ";
        liveTranscoding += transcoding.videoGop;
        liveTranscoding += ", ";

        liveTranscoding += "\"audioSampleRate\": ";
        liveTranscoding += transcoding.audioSampleRate;
        liveTranscoding += ", ";

        liveTranscoding += "\"audioBitrate\": ";
        liveTranscoding += transcoding.audioBitrate;
        liveTranscoding += ", ";

        liveTranscoding += "\"audioChannels\": ";
        liveTranscoding += transcoding.audioChannels;
        liveTranscoding += ", ";

        // Null and empty stream arrays both write streamCount 0 with no separator after it,
        // because it is then the last key and no transcodingStreams key follows.
        if (transcoding.transcodingStreams == null || transcoding.transcodingStreams.length <= 0){
            liveTranscoding += "\"streamCount\": ";
            liveTranscoding += "0";
        }
        else {
            liveTranscoding += "\"streamCount\": ";
            liveTranscoding += transcoding.transcodingStreams.length;
            liveTranscoding += ", ";

            liveTranscoding += "\"transcodingStreams\": ";
            liveTranscoding += "[";
            // With two streams the array reads [{...}, {...}], because a separator is added after
            // every element except the one at index length - 1.
            for (int i = 0; i < transcoding.transcodingStreams.length; i++) {
                Structs.TranscodingStream stream = transcoding.transcodingStreams[i];
                liveTranscoding += "{";

                liveTranscoding += "\"uid\": ";
                liveTranscoding += "\"";
                liveTranscoding += stream.uid;
                liveTranscoding += "\"";
                liveTranscoding += ", ";

                liveTranscoding += "\"type\": ";
                liveTranscoding += "\"";
                liveTranscoding += getMediaTypeString(stream.type);
                liveTranscoding += "\"";
                liveTranscoding += ", ";

                liveTranscoding += "\"sourceID\": ";
                liveTranscoding += "\"";
                // A null or empty sourceId falls back by type: video becomes default_source_id,
                // file becomes file and screen becomes screen. Other types get an empty string
                // between the quotes.
                if (stream.sourceId != null && !stream.sourceId.isEmpty()) {
                    liveTranscoding += stream.sourceId;
                } else if (stream.type == 3) {
                    liveTranscoding += "default_source_id";
                } else if (stream.type == 5) {
                    liveTranscoding += "file";
                } else if (stream.type == 6) {
                    liveTranscoding += "screen";
                }
                liveTranscoding += "\"";
                liveTranscoding += ", ";

                liveTranscoding += "\"x\": ";
                liveTranscoding += stream.x;
                liveTranscoding += ", ";

                liveTranscoding += "\"y\": ";
                liveTranscoding += stream.y;
                liveTranscoding += ", ";

                liveTranscoding += "\"width\": ";
                liveTranscoding += stream.width;
                liveTranscoding += ", ";

                liveTranscoding += "\"height\": ";
                liveTranscoding += stream.height;
                liveTranscoding += ", ";

                liveTranscoding += "\"zOrder\": ";
                liveTranscoding += stream.zOrder;
                liveTranscoding += "}";

                if (i < (transcoding.transcodingStreams.length - 1)) {
                    liveTranscoding += ", ";
                }
            }
            liveTranscoding += "]";
        }

        liveTranscoding += "}"; // end

        logMessage(2, "[java-sdk] setLiveTranscoding()"
                + ", json=" + liveTranscoding, TAG + ".java", 0);
        // The whole JSON, including every uid, is logged before being handed to native code.
        return nativeSetLiveTranscoding(liveTranscoding);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeStartChannelMediaRelay(String config);
    private native int nativeUpdateChannelMediaRelay(String config);
    private native int nativeStopChannelMediaRelay();

    public int startChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
        // Returns -1 for a null config or map. Otherwise it builds {"name":
        // "ChannelMediaRelayControl", "data": {"action": "start", "destChannelInfos": {"ch":
        // {"uid": "u", "token": "t"}}}}.
        if (configuration == null || configuration.dstChannelId2Info == null)
            return -1;

        String liveTranscoding = "";
        liveTranscoding += "{"; // start

        liveTranscoding += "\"name\": \"ChannelMediaRelayControl\"";
        liveTranscoding += ", ";

        liveTranscoding += "\"data\": ";
        liveTranscoding += "{"; // start
        liveTranscoding += "\"action\": \"start\"";
        liveTranscoding += ", ";

        liveTranscoding += "\"destChannelInfos\": ";
        liveTranscoding += "{";  // start
        for (Map.Entry<String, Structs.ChannelMediaInfo> entry : configuration.dstChannelId2Info.entrySet()) {
            String channelId = entry.getKey();
            Structs.ChannelMediaInfo mediaInfo = entry.getValue();
            // Entries whose channel id is null or empty are skipped. A null ChannelMediaInfo gives
            // an empty object, and a null uid or token becomes an empty string.
            if (channelId == null || channelId.isEmpty())
                continue;
            liveTranscoding += "\"";
            liveTranscoding += channelId;
            liveTranscoding += "\": ";
            liveTranscoding += "{";
            if (mediaInfo != null) {
                liveTranscoding += "\"uid\": \"";
                liveTranscoding += mediaInfo.uid != null ? mediaInfo.uid : "";
                liveTranscoding += "\", ";
                liveTranscoding += "\"token\": \"";
                liveTranscoding += mediaInfo.token != null ? mediaInfo.token : "";
                liveTranscoding += "\"";
            }
            liveTranscoding += "}, ";
        }
        // Every entry ends with ", ", so the separator after the last entry is cut off here. With
        // no usable entry the text ends in "{", nothing is cut, and destChannelInfos stays empty.
        if (liveTranscoding.endsWith(", "))
            liveTranscoding = liveTranscoding.substring(0, liveTranscoding.length() - 2);
        // These three closings end destChannelInfos, then data, then the outer object, matching
        // the three opening braces above.
        liveTranscoding += "}"; // end

        liveTranscoding += "}";  // end

        liveTranscoding += "}"; // end

        // the json carries tokens, so it is not logged
        logMessage(2, "[java-sdk] startChannelMediaRelay()", TAG + ".java", 0);

        return nativeStartChannelMediaRelay(liveTranscoding);
    }

    public int updateChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
        // Builds the same message as startChannelMediaRelay with action update, so a format change
        // has to be made in both builders.
        if (configuration == null || configuration.dstChannelId2Info == null)
            return -1;

        String liveTranscoding = "";
        liveTranscoding += "{"; // start

        liveTranscoding += "\"name\": \"ChannelMediaRelayControl\"";
        liveTranscoding += ", ";

        liveTranscoding += "\"data\": ";
        liveTranscoding += "{"; // start
        liveTranscoding += "\"action\": \"update\"";
        liveTranscoding += ", ";

        liveTranscoding += "\"destChannelInfos\": ";
        liveTranscoding += "{";  // start
        for (Map.Entry<String, Structs.ChannelMediaInfo> entry : configuration.dstChannelId2Info.entrySet()) {
            String channelId = entry.getKey();
            Structs.ChannelMediaInfo mediaInfo = entry.getValue();
            if (channelId == null || channelId.isEmpty())
                continue;
            liveTranscoding += "\"";
            liveTranscoding += channelId;
            liveTranscoding += "\": ";
            liveTranscoding += "{";
            if (mediaInfo != null) {
                liveTranscoding += "\"uid\": \"";
                liveTranscoding += mediaInfo.uid != null ? mediaInfo.uid : "";
                liveTranscoding += "\", ";
                liveTranscoding += "\"token\": \"";
                liveTranscoding += mediaInfo.token != null ? mediaInfo.token : "";
                liveTranscoding += "\"";
            }
            liveTranscoding += "}, ";
        }
        if (liveTranscoding.endsWith(", "))
            liveTranscoding = liveTranscoding.substring(0, liveTranscoding.length() - 2);
        liveTranscoding += "}"; // end

        liveTranscoding += "}";  // end

        liveTranscoding += "}"; // end

        // the json carries tokens, so it is not logged
        logMessage(2, "[java-sdk] updateChannelMediaRelay()", TAG + ".java", 0);

        return nativeUpdateChannelMediaRelay(liveTranscoding);
    }

    public int stopChannelMediaRelay() {
        logMessage(2, "[java-sdk] stopChannelMediaRelay()", TAG + ".java", 0);
        return nativeStopChannelMediaRelay();
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeStartEchoTest(int interval);
    private native int nativeStopEchoTest();
    private native int nativeStartLastmileProbeTest(Structs.LastmileProbeConfig probeConfig);
    private native int nativeStopLastmileProbeTest();

    public int startEchoTest(int interval) {
        logMessage(2, "[java-sdk] startEchoTest()"
                + ", intervalInSeconds=" + interval, TAG + ".java", 0);
        return nativeStartEchoTest(interval);
    }

    public int stopEchoTest() {
        logMessage(2, "[java-sdk] stopEchoTest()", TAG + ".java", 0);
        return nativeStopEchoTest();
    }

    /**
     * The probe config object goes to native code as it is, and none of its fields is logged.
     */
    public int startLastmileProbeTest(Structs.LastmileProbeConfig probeConfig) {
        logMessage(2, "[java-sdk] startLastmileProbeTest()", TAG + ".java", 0);
        return nativeStartLastmileProbeTest(probeConfig);
    }

    public int stopLastmileProbeTest() {
        logMessage(2, "[java-sdk] stopLastmileProbeTest()", TAG + ".java", 0);
        return nativeStopLastmileProbeTest();
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeStartServerRecord();
    private native int nativeStopServerRecord();
    private native int nativePauseServerRecord();
    private native int nativeResumeServerRecord();

    // 服务端录制
    public int startServerRecord() {
        // The server record calls take no arguments and skip the thread and init checks. Each logs
        // its name and returns the native result.
        logMessage(2, "[java-sdk] startServerRecord()", TAG + ".java", 0);
        return nativeStartServerRecord();
    }

    public int stopServerRecord() {
        logMessage(2, "[java-sdk] stopServerRecord()", TAG + ".java", 0);
        return nativeStopServerRecord();
    }

    public int pauseServerRecord() {
        logMessage(2, "[java-sdk] pauseServerRecord()", TAG + ".java", 0);
        return nativePauseServerRecord();
    }

    public int resumeServerRecord() {
        logMessage(2, "[java-sdk] resumeServerRecord()", TAG + ".java", 0);
        return nativeResumeServerRecord();
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeSetProperty(String key, String value, String data);

    public int setProperty(String key, String value, String data) {
        // setProperty and the chat and message calls below check the thread but not init. They log
        // nothing and return the native result.
        ThreadUtils.checkIsOnMainThread();
        return nativeSetProperty(key, value, data);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeSendChatMsg(String channelId, String to, String content);

    public int sendChatMsg(String channelId, String to, String content) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSendChatMsg(channelId, to, content);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativePubMsg(String channelId, String topic, String msgName, String msgData,
                                    String associatedMsgId, String receiver, boolean fileMessage, String storageConfig);
    private native int nativeDelMsg(String channelId, String topic, String msgName, String id);

    public int pubMsg(String channelId, String topic, String msgName, String msgData,
                      String associatedMsgId, String receiver, boolean fileMessage, String storageConfig) {
        ThreadUtils.checkIsOnMainThread();
        return nativePubMsg(channelId, topic, msgName, msgData, associatedMsgId, receiver, fileMessage, storageConfig);
    }

    public int delMsg(String channelId, String topic, String msgName, String id) {
        ThreadUtils.checkIsOnMainThread();
        return nativeDelMsg(channelId, topic, msgName, id);
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeEvictUser(String uid, int code);

    public int evictUser(String uid, int code) {
        ThreadUtils.checkIsOnMainThread();
        // code is logged under the name reason before the native call.
        logMessage(2, "[java-sdk] evictUser()"
                + ", uid=" + uid + ", reason=" + code, TAG + ".java", 0);
        return nativeEvictUser(uid, code);
    }

    ///////////////////////////////////////////////////////////////////////////

    public String getSdkVersion() {
        ThreadUtils.checkIsOnMainThread();
        // Returns the constant without a native call or init check, so it also works before init.
        return SDK_VER;
    }

    ///////////////////////////////////////////////////////////////////////////

    private native int nativeInitEngine(RtcEnginePlusListener listener, RtcEnginePlusYuvListener yuvListener,
                                        String appId, String appKey);
    private native long nativeGetNativeHandle();

    private native int nativeGetConnectionState();

    private native int nativeSetClientRole(int role);
    private native int nativeSetChannelProfile(int profile);
    private native int nativeJoinChannel(String channelId, String uid, String extra, String key);
    private native int nativeLeaveChannel();
    private native int nativeRenewToken(String token);

    private native int nativeEnableLocalVideo(String cameraId, boolean openCamera);
    private native int nativeSetCameraFlipMode(String cameraId, boolean horizontalFlip, boolean verticalFlip);
    private native int nativeCorrectCameraKeystoning(String cameraId, float srcPointX, float srcPointY, float dstPointX, float dstPointY);
    private native int nativeResetCameraKeystoning(String cameraId);
    private native int nativeEnableVideo(boolean enable);
    private native int nativeSetVideoEncoderConfiguration(String cameraId, int param1, int param2, int param3, int mode);
    private native int nativeMuteLocalVideoStream(String cameraId, boolean mute);
    private native int nativeMuteRemoteVideoStream(String uid, String cameraId, boolean mute);
    private native int nativeMuteAllRemoteVideoStreams(boolean mute);
    private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean mute);

    private native int nativeEnableAudio(boolean enable);
    private native int nativeEnableLocalAudio(boolean enabled);
    private native int nativeMuteLocalAudioStream(boolean mute);
    private native int nativeMuteRemoteAudioStream(String uid, boolean mute);
    private native int nativeMuteAllRemoteAudioStreams(boolean mute);
    private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean mute);
    private native int nativeEnableAudioVolumeIndication(int interval);

    private native int nativePublishStream(String cameraId);
    private native int nativePublishStreamTo(String cameraId, String to);
    private native int nativeSetPublishedStreamTo(String cameraId, String to);
    private native int nativeUnpublishStream(String cameraId);

    private native int nativeEnableMultiCamera(boolean enable);

    private native int nativeSetDeviceInfo(String os, String sdkVersion, String sysVersion, String model, String hardware);

    private native int nativeStartPlayingRemoteVideo(String streamId);
    private native int nativeStopPlayingRemoteVideo(String streamId);
    /**
     * onCapturerFrame calls this for every captured frame. push carries that camera's publishing
     * flag.
     */
    private native int nativePushVideoFrame(String cameraId, VideoFrame frame, boolean push);

    private native int nativeSubscribeStream(String streamId);
    private native int nativeUnsubscribeStream(String streamId);
    private native int nativeSetAutoSubscribe(boolean autoSub);

    private native int nativeAddInjectStreamUrl(String url, String config);
    private native int nativeRemoveInjectStreamUrl(String url);
    private native int nativeSeekInjectStreamUrl(String url, long pos);
    private native int nativePauseInjectStreamUrl(String url, boolean paused);

    private native int nativeAddPublishStreamUrl(String url);
    private native int nativeRemovePublishStreamUrl(String url);

    private native int nativeLogMessage(int level, String message, String fileName, int line);
    private native int nativeEventReport(String message);

    public int logMessage(int level, String message, String fileName, int line) {
        // Forwards to the native logger even before init. Every log call in this class passes TAG
        // plus .java as the file name and 0 as the line.
        return nativeLogMessage(level, message, fileName, line);
    }

    public int eventReport(String message) {
        return nativeEventReport(message);
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCapturerStarted(RtcVideoCapturer capturer, String sourceId) {
        // Capturer callbacks are ignored before init or when no capturer is given. A start reports
        // state 1 with code 0 for the source.
        if (capturer == null)
            return;
        if (mContext == null)
            return;

        logMessage(2, "[java-sdk] onCapturerStarted(), sourceId=" + sourceId, TAG + ".java", 0);
        Logging.d(TAG, "onCapturerStarted()");
        mProxy.onLocalVideoStateChanged(sourceId, 1, 0);
    }

    @Override
    public void onCapturerError(RtcVideoCapturer capturer, String sourceId, int state, int error) {
        // Passes the capturer's own state and error to the listener, then posts a RestartCamera
        // after RESTART_DELAY_MS. Each error posts its own restart.
        if (capturer == null)
            return;
        if (mContext == null)
            return;

        logMessage(4, "[java-sdk] onCapturerError()"
                + ", sourceId=" + sourceId + ", state=" + state + ", error=" + error, TAG + ".java", 0);
        Logging.w(TAG, "onCapturerError(" + sourceId + ")");
        mProxy.onLocalVideoStateChanged(sourceId, state, error);

        // restart the camera after a delay
        mHandler.postDelayed(new RestartCamera(sourceId), RESTART_DELAY_MS); // 3s
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCapturerFirstFrame(RtcVideoCapturer capturer, String sourceId, int width, int height) {
        if (capturer == null)
            return;
        if (mContext == null)
            return;

        logMessage(2, "[java-sdk] onCapturerFirstFrame()"
                + ", sourceId=" + sourceId + ", " + width + "*" + height, TAG + ".java", 0);
        // Reports the first frame's size to the listener. onCapturerFrameSize reports later size
        // changes the same way.
        mProxy.onFirstLocalVideoFrame(sourceId, width, height);
    }

    @Override
    public void onCapturerFrameSize(RtcVideoCapturer capturer, String sourceId, int width, int height) {
        if (capturer == null)
            return;
        if (mContext == null)
            return;

        logMessage(2, "[java-sdk] onCapturerFrameSize()"
                + ", sourceId=" + sourceId + ", " + width + "*" + height, TAG + ".java", 0);
        mProxy.onLocalVideoSizeChange(sourceId, width, height);
    }

    @Override
    public void onCapturerFrame(RtcVideoCapturer capturer, String sourceId, VideoFrame frame) {
        // Runs on the capture path for every frame. The publishing flag and the counter are read
        // under mLocalInfoLock, while logging and the native push happen outside it. Frames from a
        // source without a LocalVideoInfo are dropped and never reach native code.
        if (capturer == null || frame == null)
            return;
        if (mContext == null)
            return;

        boolean publishing = false;
        long totalFrames = 0;
        // Dividing elapsedRealtimeNanos by 1000 twice gives milliseconds. For example,
        // 45,000,000,000 ns becomes 45,000 ms.
        long now = SystemClock.elapsedRealtimeNanos() / 1000 / 1000; // ms

        synchronized (mLocalInfoLock) {
            LocalVideoInfo info = mId2LocalInfo.get(sourceId);
            if (info == null)
                return;
            publishing = info.publishing;
            info.totalFrames += 1;

            // 每隔 30 秒打印一次日志
            if (now - info.logFrameTick >= LOG_FRAME_INTERVAL*1000) {
                info.logFrameTick = now;
                totalFrames = info.totalFrames;
            }
        }

        if (totalFrames > 0) {
            logMessage(2, "[java-sdk] onCapturerVideoFrame()"
                    + ", sourceId=" + sourceId + ", totalFrames=" + totalFrames, TAG + ".java", 0);
        }

        nativePushVideoFrame(sourceId, frame, publishing);
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public synchronized void onWebRtcAudioRecordSamplesReady(WebRtcAudioRecord.AudioSamples audioSamples) {
        // Synchronized on this object, so overlapping record callbacks update the counter one at a
        // time. The samples are only counted, and the count is logged at most once per 30 seconds.
        mTotalFrames += 1;
        long now = SystemClock.elapsedRealtimeNanos() / 1000 / 1000; // ms

        if (now - mLogFrameTick < LOG_FRAME_INTERVAL*1000) // 每隔 30 秒打印一次日志
            return;
        mLogFrameTick = now;

        logMessage(2, "[java-sdk] onCapturerAudioFrame()"
                + ", totalFrames=" + mTotalFrames, TAG + ".java", 0);
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onLocalVideoFrame(String sourceId, VideoFrame frame) {
        // Called with local frames handed back from native code. The renderer and the hook flag
        // are read together under the lock and then used outside it. An unknown source id or a
        // null frame is ignored.
        if (sourceId == null || frame == null)
            return;

        RtcSurfaceViewRenderer renderer = null;
        boolean hooking = false;

        synchronized (mLocalInfoLock) {
            LocalVideoInfo info = mId2LocalInfo.get(sourceId);
            if (info == null)
                return;
            renderer = info.renderer;
            hooking = info.hooking;
        }

        if (renderer != null) {
            renderer.onFrame(frame);
        }
        if (hooking) {
            mProxy.onHookLocalVideoFrame(sourceId, frame);
        }
    }

    @Override
    public void onRemoteVideoFrame(String streamId, int mediaType, String userId, String userData, VideoFrame frame) {
        // The renderer is looked up by userData, not streamId, so the key stored by
        // startPlayingRemoteVideo has to arrive here as userData. Only userId and frame are
        // checked for null.
        if (userId == null || frame == null)
            return;

        RtcSurfaceViewRenderer renderer = null;
        synchronized (mRemoteRenderLock) {
            renderer = mId2RemoteRenderer.get(userData);
        }
        if (renderer != null) {
            renderer.onFrame(frame);
        }
    }

    @Override
    public void onMovieFrame(String streamId, String userId, VideoFrame frame) {
        // The renderer is looked up by userId, so userId has to equal the mediaFile path that
        // startPlayingMovie used as the map key for a preview to appear.
        if (streamId == null || userId == null || frame == null)
            return;

        RtcSurfaceViewRenderer renderer = null;
        synchronized (mRemoteRenderLock) {
            renderer = mId2RemoteRenderer.get(userId);
        }

        if (renderer != null) {
            renderer.onFrame(frame);
        }
    }
}
