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
 * Java side of the RTC engine.
 *
 * Forwards the API calls to the native core, and bridges the local video capturing, the local and
 * remote video rendering and the audio device to it.
 */
public class RtcEngineImpl implements RtcVideoCapturer.RtcCapturerObserver, RtcEngineYuvListener,
    WebRtcAudioRecord.WebRtcAudioRecordSamplesReadyCallback {
  private static final String TAG = "RtcEngineImpl";

  /**
   * Default video sizes.
   */
  private static final int DEFAULT_HD_W = 1280;
  private static final int DEFAULT_HD_H = 720;
  /**
   * The SD size is the starting capture and encoder size of every camera, while the HD size,
   * 1280*720 = 921600 pixels, is the area floor that setLocalVideoHD raises capturing to.
   */
  private static final int DEFAULT_SD_W = 320;
  private static final int DEFAULT_SD_H = 240;

  /**
   * Default audio sample rate.
   */
  private static final int AUDIO_SAMPLE_RATE = 16000;

  /**
   * Interval, in seconds, at which the total frame counts are logged.
   */
  private static final int LOG_FRAME_INTERVAL = 30;

  /**
   * The delay to restart a camera after a capturer error.
   */
  private static final int RESTART_DELAY_MS = 3000;

  /**
   * The interval of the camera monitor.
   */
  private static final int MONITOR_DELAY_MS = 3000;

  /**
   * Used in the permission check.
   */
  private static final String CAMERA_PERMISSIONS = android.Manifest.permission.CAMERA;
  /**
   * Both permissions are checked with checkCallingOrSelfPermission during device init; a denial is
   * reported to the listener but does not stop the device manager from being created.
   */
  private static final String MIC_PERMISSIONS = android.Manifest.permission.RECORD_AUDIO;

  /**
   * Returned unchanged by getSdkVersion and used as the prefix of the version string sent through
   * nativeSetDeviceInfo.
   */
  private static final String SDK_VER = "3.3.16 Basic";

  static {
    // Loaded when the class is initialized, so the native library is in place before any instance
    // can reach a native method.
    System.loadLibrary("gardavex_rtc_jni");
  }

  /**
   * Main-thread handler for the delayed camera restarts and the camera monitor.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * Local video info of one camera.
   *
   * The entries of {@link #mId2LocalInfo} are created at the end of {@link #initVideoDevice()}.
   * The renderer and the frame counters are also read on the capturing side, so they are accessed
   * under {@link #mLocalInfoLock} there.
   */
  private static class LocalVideoInfo {
    /**
     * Whether the camera should be capturing.
     */
    private boolean toOpenCapturer;

    /**
     * Video capturer.
     */
    private RtcVideoCapturer capturer;

    /**
     * Video capturing resolution.
     */
    private int capWidth;
    /**
     * Capture size is only ever raised, by area comparison in setLocalVideoHD and
     * setVideoEncoderConfiguration, and never lowered; it is handed to capturer.start on every
     * start and restart.
     */
    private int capHeight;

    /**
     * The max output resolution and frame rate of the video encoder.
     */
    private int maxOutWidth;
    /**
     * Set only after nativeSetVideoEncoderConfiguration accepts the values; maxOutFps also serves
     * as the capture frame rate passed to every capturer.start call.
     */
    private int maxOutHeight;
    private int maxOutFps;

    /**
     * Encoding orientation mode.
     */
    private int orientationMode;

    /**
     * Video renderer.
     */
    private RtcSurfaceViewRenderer renderer;

    /**
     * Whether the local stream is published.
     */
    private volatile boolean publishing;

    /**
     * Total frames.
     */
    private volatile long totalFrames;
    /**
     * Time in ms on the since-boot clock of the last frame-count log for this camera; it starts at
     * 0, so the first frame logs as soon as the device has been up LOG_FRAME_INTERVAL seconds.
     */
    private volatile long logFrameTick;

    /**
     * Every camera starts closed, unpublished and without renderer, at 320*240 for both capture
     * and encoder output, with 10 fps and orientation mode 0.
     */
    private LocalVideoInfo() {
      this.toOpenCapturer = false;
      this.capWidth = DEFAULT_SD_W;
      this.capHeight = DEFAULT_SD_H;
      this.maxOutWidth = DEFAULT_SD_W;
      this.maxOutHeight = DEFAULT_SD_H;
      this.maxOutFps = 10;
      this.orientationMode = 0;
      this.renderer = null;
      this.publishing = false;
      this.totalFrames = 0;
      this.logFrameTick = 0;
    }
  }

  /**
   * Use {@link #mId2LocalInfo} to manage the local video capturer and renderer.
   */
  private final Map<String, LocalVideoInfo> mId2LocalInfo = new HashMap<>();
  /**
   * Guards the renderer swap and the frame counters against the capture and render callbacks; the
   * map itself is only filled in initVideoDevice and is read without this lock on the main thread.
   */
  private final Object mLocalInfoLock = new Object();

  /**
   * Key of a remote video stream; two keys are equal only when both uid and mediaType match, so
   * one user can have a separate renderer per media type.
   */
  private static class StreamId {
    public final String uid;
    public final int mediaType;

    StreamId(String uid, int mediaType) {
      this.uid = uid;
      this.mediaType = mediaType;
    }

    @Override
    public int hashCode() {
      // Hashes the concatenated text, so uid "u1" with type 2 and uid "u" with type 12 both hash
      // the string "u12"; equals still tells them apart by comparing the fields, so such keys only
      // share a bucket.
      return (uid + mediaType).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (null == obj) {
        return false;
      }
      if (this == obj) {
        return true;
      }
      // Exact class comparison rather than instanceof keeps equals symmetric even if a subclass
      // appears.
      if (getClass() != obj.getClass()) {
        return false;
      }
      final StreamId other = (StreamId)obj;
      return uid.equals(other.uid) && mediaType == other.mediaType;
    }
  }

  /**
   * Use {@link #mId2RemoteRenderer} to manage the remote renderers by stream.
   */
  private final Map<StreamId, RtcSurfaceViewRenderer> mId2RemoteRenderer = new HashMap<>();
  /**
   * Puts and removes on mId2RemoteRenderer happen only in main-thread-checked methods under this
   * lock and onRemoteVideoFrame reads under it, so main-thread reads without the lock see the same
   * map the writer keeps.
   */
  private final Object mRemoteRenderLock = new Object();

  /**
   * Local movie files being played, so that {@link #leaveChannel()} can stop them all.
   */
  private final Set<String> mLocalMovies = new HashSet<>();

  /**
   * Set by {@link #initEngine(Context, RtcEngineListener, String, String)}.
   */
  private Context mContext;

  /**
   * Internal engine core proxy.
   */
  private RtcEngineListenerProxy mProxy;

  /**
   * The helper to manage video capturing.
   */
  private RtcVideoManager mVdm;

  /**
   * The helper to manage audio capturing.
   */
  private AppRTCAudioManager mAdm;

  /**
   * Audio frame counters.
   */
  private volatile long mTotalFrames = 0L;
  /**
   * Updated only inside the synchronized audio callback, with the same 30-second throttle the
   * per-camera counters use.
   */
  private volatile long mLogFrameTick = 0L;

  /**
   * Periodically opens the cameras which should be capturing but have no capturer.
   */
  private final MonitorCameras mMonitor = new MonitorCameras();
  /**
   * Runs on the main looper and reschedules itself every MONITOR_DELAY_MS while the context and
   * video manager exist, opening any camera whose toOpenCapturer is set but whose capturer is
   * null, such as one createCapturer could not open when enableLocalVideo ran.
   */
  private class MonitorCameras implements Runnable {
    @Override
    public void run() {
      if (mContext != null && mVdm != null) {
        for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
          final String cameraId = entry.getKey();
          final LocalVideoInfo info = entry.getValue();
          // A camera that is already open is left alone, while one that failed to open is retried
          // on each tick until createCapturer returns non-null.
          if (info.toOpenCapturer && info.capturer == null) {
            info.capturer = mVdm.createCapturer(cameraId);
            if (info.capturer != null) {
              info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
            }
          }
        }
        Logging.d(TAG, "MonitorCameras.run()");
        // Reposting only inside the check means the loop ends for good at the first tick that
        // finds mContext or mVdm null.
        mHandler.postDelayed(mMonitor, MONITOR_DELAY_MS);
      }
    }
  }

  /**
   * restart a camera.
   */
  private class RestartCamera implements Runnable {
    private final String cameraId;

    public RestartCamera(final String cameraId) {
      this.cameraId = cameraId;
    }

    /**
     * Looks the camera up again when the delay expires, so it uses the size and fps stored at that
     * moment and does nothing if the capturer was disposed in the meantime.
     */
    @Override
    public void run() {
      if (mContext != null && mVdm != null) {
        final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info != null && info.capturer != null) {
          // Stop then start with the stored settings, the same sequence the resolution setters use
          // to apply a new capture size.
          info.capturer.stop();
          info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
        }
      }
    }
  }

  /**
   * Initializes the video device.
   */
  private void initVideoDevice() {
    // The body runs once: the mVdm == null guard turns later calls, such as the re-init path of
    // initEngine, into no-ops.
    if (mContext != null && mVdm == null) {
      logMessage(2, "[java-sdk] initVideoDevice()", "RtcEngineImpl.java", 0);
      // Assigned before the permission check, so mVdm stays non-null even when the check or init
      // fails and the per-camera methods still pass their mVdm guards.
      mVdm = RtcVideoManager.create(mContext, this, false);
      if (mContext.checkCallingOrSelfPermission(CAMERA_PERMISSIONS)
          != PackageManager.PERMISSION_GRANTED) {
        logMessage(
            4,
            "[java-sdk] initVideoDevice(), Failed to check camera permissions",
            "RtcEngineImpl.java", 0);
        Logging.e(TAG, "Failed to check camera permissions");
        mProxy.onLocalVideoStateChanged(3, 2);
      } else if (!mVdm.init()) {
        logMessage(4, "[java-sdk] initVideoDevice(), mVdm.init() failed", "RtcEngineImpl.java", 0);
        mProxy.onLocalVideoStateChanged(3, 1);
      }
      // Entries are created from the default source ids whatever the permission or init outcome;
      // per-camera calls later look up getDefaultSourceId in this map and return -1 when it has no
      // entry.
      final String[] cameraIds = mVdm.getDefaultSourceIds();
      for (String cameraId : cameraIds) {
        mId2LocalInfo.put(cameraId, new LocalVideoInfo());
      }
      // Starts the monitor loop; because this body runs at most once per mVdm, only one loop is
      // scheduled from here.
      mHandler.postDelayed(mMonitor, MONITOR_DELAY_MS);
    }
  }

  /**
   * Initializes the audio device.
   */
  private void initAudioDevice() {
    // Same once-only guard as initVideoDevice, keyed on mAdm instead.
    if (mContext != null && mAdm == null) {
      logMessage(2, "[java-sdk] initAudioDevice()", "RtcEngineImpl.java", 0);
      if (mContext.checkCallingOrSelfPermission(MIC_PERMISSIONS)
          != PackageManager.PERMISSION_GRANTED) {
        logMessage(
            4,
            "[java-sdk] initAudioDevice(), Failed to check mic permissions",
            "RtcEngineImpl.java", 0);
        Logging.e(TAG, "Failed to check mic permissions");
        // The denial is only reported; the audio manager below is created and started anyway.
        mProxy.onLocalAudioStateChanged(3, 2);
      }
      mAdm = AppRTCAudioManager.create(mContext);
      mAdm.start(null);
      // Registers this object for recorded-sample callbacks, which only feed the frame counter in
      // onWebRtcAudioRecordSamplesReady.
      WebRtcAudioRecord.setOnAudioSamplesReady(this);
    }
  }

  /**
   * Log the device info.
   */
  private void logDeviceInfo() {
    if (mContext == null) {
      return;
    }
    // Stays empty if the host package cannot be found, giving a version string that ends in "(UI
    // )".
    String uiVer = "";
    try {
      PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
      uiVer = pinfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    final String platform = "Android";
    // Combines the SDK constant with the host app's versionName in the form SDK_VER (UI
    // versionName).
    final String sdkVersion = SDK_VER + " (UI " + uiVer + ")";
    final String osVersion = platform + " " + Build.VERSION.RELEASE;
    final String model = Build.MODEL;
    final String hardware = Build.HARDWARE;

    StringBuilder info = new StringBuilder();
    info.append("setDeviceInfo(), ")
        .append(sdkVersion)
        .append(" on ")
        .append(osVersion)
        .append(" with ")
        .append(hardware);
    Logging.d(TAG, info.toString());

    logMessage(2, "[java-sdk] logDeviceInfo(), info=" + info.toString(), "RtcEngineImpl.java", 0);
    // The model is sent to the core but left out of the logged text above.
    nativeSetDeviceInfo(platform, sdkVersion, osVersion, model, hardware);
  }

  /**
   * Use a proxy engine listener to handle callbacks.
   */
  public int initEngine(
      Context context,
      RtcEngineListener eventListener,
      String appId,
      String extraInfo) {
    // Returns -1 for a null context or listener without touching any state.
    ThreadUtils.checkIsOnMainThread();
    if ((context == null) || (eventListener == null)) {
      return -1;
    }
    logMessage(2, "[java-sdk] initEngine()", "RtcEngineImpl.java", 0);
    // A second call after a successful first one only makes sure the devices exist and swaps the
    // listener on the existing proxy; appId and extraInfo are ignored in that case.
    if (mContext != null) {
      initVideoDevice();
      initAudioDevice();
      mProxy.setListener(eventListener);
      return 0;
    }
    ContextUtils.initialize(context);
    // The default sample rate is set before initAudioDevice creates the audio manager, so it is in
    // place when recording starts.
    WebRtcAudioUtils.setDefaultSampleRateHz(AUDIO_SAMPLE_RATE);
    mContext = context;
    mProxy = new RtcEngineListenerProxy(eventListener);

    // On failure the context and proxy are reset, so mContext == null again marks the engine as
    // uninitialized and a later initEngine call can retry from scratch.
    if (nativeInitEngine(mProxy, this, appId, extraInfo) != 0) {
      logMessage(4, "[java-sdk] initEngine(), nativeInitEngine() failed", "RtcEngineImpl.java", 0);
      mContext = null;
      mProxy = null;
      return -1;
    }
    // Device info is reported to the core before any device is created.
    logDeviceInfo();
    initVideoDevice();
    initAudioDevice();
    return 0;
  }

  /**
   * Needs a prior successful initEngine, since mProxy exists only after one.
   */
  public int setListener(RtcEngineListener eventListener) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    mProxy.setListener(eventListener);
    return 0;
  }

  /*------------------SDK methods -----------------------------------------------------------------------*/

  public long getNativeHandle() {
    ThreadUtils.checkIsOnMainThread();
    return nativeGetNativeHandle();
  }

  public int getConnectionState() {
    ThreadUtils.checkIsOnMainThread();
    return nativeGetConnectionState();
  }

  public int setClientRole(int role) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setClientRole(), role=" + role, "RtcEngineImpl.java", 0);
    return nativeSetClientRole(role);
  }

  public int setChannelProfile(int profile) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setChannelProfile(), profile=" + profile, "RtcEngineImpl.java", 0);
    return nativeSetChannelProfile(profile);
  }

  public int joinChannel(String channelId, String uid, String token, String extra) {
    ThreadUtils.checkIsOnMainThread();
    // The token is passed to the core but left out of the log text.
    logMessage(2, "[java-sdk] joinChannel(), channelId=" + channelId + ", uid=" + uid, "RtcEngineImpl.java", 0);
    return nativeJoinChannel(channelId, uid, token, extra);
  }

  /**
   * Clears publishing on every camera first, so frames captured from here on are pushed with
   * forPublish false, then stops the remote renderers and movies before leaving in the core.
   */
  public int leaveChannel() {
    ThreadUtils.checkIsOnMainThread();
    // Reset flags by hand.
    for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
      final LocalVideoInfo info = entry.getValue();
      info.publishing = false;
    }

    // Stop all the remote renderer.
    Map<StreamId, RtcSurfaceViewRenderer> map = new HashMap<>();
    // Iterates over a copy because stopPlayingRemoteVideo removes entries from mId2RemoteRenderer,
    // which would break iteration of the live map.
    for (Map.Entry<StreamId, RtcSurfaceViewRenderer> entry : mId2RemoteRenderer.entrySet()) {
      map.put(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<StreamId, RtcSurfaceViewRenderer> entry : map.entrySet()) {
      final StreamId streamId = entry.getKey();
      stopPlayingRemoteVideo(streamId.uid, streamId.mediaType);
    }

    // Stop all the movie files.
    Set<String> filesCpy = new HashSet<>();
    // Same copy-first pattern, since stopPlayingMovie removes the file from mLocalMovies.
    for (String mediaFile : mLocalMovies) {
      filesCpy.add(mediaFile);
    }
    for (String mediaFile : filesCpy) {
      stopPlayingMovie(mediaFile);
    }

    logMessage(2, "[java-sdk] leaveChannel()", "RtcEngineImpl.java", 0);
    // The core's result is returned; the Java-side teardown above has already happened whatever it
    // is.
    return nativeLeaveChannel();
  }

  public int renewToken(String token) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] renewToken()", "RtcEngineImpl.java", 0);
    return nativeRenewToken(token);
  }

  public String[] getLocalCameraIds() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return null;
    }
    // Reports the currently online ids, which can differ from the default ids used as keys of
    // mId2LocalInfo; the result may be null.
    final String[] cameraIds =  mVdm.getOnlineSourceIds();
    if (cameraIds != null) {
      logMessage(2, "[java-sdk] getLocalCameraIds(), cameraIds=" + cameraIds.length, "RtcEngineImpl.java", 0);
    } else {
      logMessage(2, "[java-sdk] getLocalCameraIds(), cameraIds=null", "RtcEngineImpl.java", 0);
    }
    return cameraIds;
  }

  /*------------------video functions------------------------------------------------------------*/

  public int enableVideo(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] enableVideo(), enable=" + enabled, "RtcEngineImpl.java", 0);
    return nativeEnableVideo(enabled);
  }

  public int enableLocalVideo(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] enableLocalVideo(), cameraId=" + cameraId + ", enable=" + enabled, "RtcEngineImpl.java", 0);
    // Recorded before any opening attempt so the camera monitor keeps trying to open the camera if
    // createCapturer returns null below.
    info.toOpenCapturer = enabled;
    if (enabled) {
      // Use cached capturer if possible.
      if (info.capturer == null) {
        info.capturer = mVdm.createCapturer(cameraId);
      }
      if (info.capturer != null) {
        // start is called on a cached capturer too, always with the stored capture size and
        // maxOutFps.
        info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
      }
    } else {
      if (info.capturer != null) {
        info.capturer.stop();
        // Disposing and nulling means the next enable creates a fresh capturer, and RestartCamera
        // and the monitor skip this camera until then.
        info.capturer.dispose();
        info.capturer = null;
      }
      mProxy.onLocalVideoStateChanged(0, 0);
    }
    // The native enable is called whether or not a capturer could be opened.
    return nativeEnableLocalVideo(enabled);
  }

  public int setLocalVideoHD() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] setLocalVideoHD()[[[, cameraId=" + cameraId + ", " + info.capWidth + "*" + info.capHeight, "RtcEngineImpl.java", 0);
    // Compared by area: from the default 320*240 = 76800 pixels, which is below 921600, capture
    // becomes 1280*720, while a capture already at or above that area is kept.
    if (info.capWidth * info.capHeight < DEFAULT_HD_W * DEFAULT_HD_H) {
      info.capWidth = DEFAULT_HD_W;
      info.capHeight = DEFAULT_HD_H;
    }
    // Capture is then kept at least as large as the encoder output; with a 1920*1080 output,
    // 2073600 pixels beat 921600 and capture becomes 1920*1080.
    if (info.capWidth * info.capHeight < info.maxOutWidth * info.maxOutHeight) {
      info.capWidth = info.maxOutWidth;
      info.capHeight = info.maxOutHeight;
    }
    logMessage(2, "[java-sdk] setLocalVideoHD()]]], cameraId=" + cameraId + ", " + info.capWidth + "*" + info.capHeight, "RtcEngineImpl.java", 0);
    // Only a running capturer is restarted; otherwise the new size takes effect at the next start
    // from enableLocalVideo or the monitor.
    if (info.capturer != null) {
      info.capturer.stop();
      info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
    }
    // No native call here; only the Java-side capture size changes.
    return 0;
  }

  public int switchCamera() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    // Needs an open capturer as well as a known default camera.
    if (info == null || info.capturer == null) {
      return -1;
    }
    // Switching is delegated to the capturer, while the map entry stays keyed by the default
    // source id.
    info.capturer.switchCamera();
    logMessage(2, "[java-sdk] switchCamera()", "RtcEngineImpl.java", 0);
    return 0;
  }

  public int setCameraFlipMode(boolean horizontallyFlip, boolean verticallyFlip) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    // The lookup only checks that a default camera is known; the flip itself is forwarded to the
    // core.
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] setCameraFlipMode(), horizontalFlip=" + horizontallyFlip + ", verticalFlip=" + verticallyFlip, "RtcEngineImpl.java", 0);
    return nativeSetCameraFlipMode(horizontallyFlip, verticallyFlip);
  }

  public int correctCameraKeystoning(float x1, float y1, float x2, float y2) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    // Same default-camera check as setCameraFlipMode before forwarding the two points.
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] correctCameraKeystoning(), (" + x1 + ", " + y1 + ")->(" + x2 + ", " + y2 + ")", "RtcEngineImpl.java", 0);
    return nativeCorrectCameraKeystoning(x1, y1, x2, y2);
  }

  public int resetCameraKeystoning() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] resetCameraKeystoning()", "RtcEngineImpl.java", 0);
    return nativeResetCameraKeystoning();
  }

  public int setVideoEncoderConfiguration(
      int width, int height, int frameRate, int orientationMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }

    // 1: landscape, 2: portrait, otherwise as given.
    final int outWidth;
    final int outHeight;
    // Example: 720, 1280 becomes 1280*720 with mode 1, 720*1280 with mode 2, and stays 720*1280
    // with any other mode.
    if (orientationMode == 1) {
      outWidth = Math.max(width, height);
      outHeight = Math.min(width, height);
    } else if (orientationMode == 2) {
      outWidth = Math.min(width, height);
      outHeight = Math.max(width, height);
    } else {
      outWidth = width;
      outHeight = height;
    }
    logMessage(2, "[java-sdk] setVideoEncoderConfiguration()[[[, cameraId=" + cameraId + ", " + outWidth + "*" + outHeight + "/" + frameRate + "/" + orientationMode, "RtcEngineImpl.java", 0);
    // The normalized size, not the raw arguments, goes to the core, and nothing in LocalVideoInfo
    // changes if the core rejects it.
    final int retCode = nativeSetVideoEncoderConfiguration(outWidth, outHeight, frameRate, orientationMode);
    if (retCode != 0) {
      return retCode;
    }
    logMessage(2, "[java-sdk] setVideoEncoderConfiguration()]]], cameraId=" + cameraId + ", " + outWidth + "*" + outHeight + "/" + frameRate + "/" + orientationMode, "RtcEngineImpl.java", 0);

    info.maxOutWidth = outWidth;
    info.maxOutHeight = outHeight;
    info.maxOutFps = frameRate;
    info.orientationMode = orientationMode;

    // Compares areas, so a 1280*720 capture with a 720*1280 output counts as equal and is kept,
    // while a 320*240 capture with a 640*480 output becomes 640*480.
    if (info.capWidth * info.capHeight < info.maxOutWidth * info.maxOutHeight) {
      info.capWidth = info.maxOutWidth;
      info.capHeight = info.maxOutHeight;
    }
    // The restart applies the possibly larger size and uses the new frame rate as the capture
    // rate.
    if (info.capturer != null) {
      info.capturer.stop();
      info.capturer.start(info.capWidth, info.capHeight, info.maxOutFps);
    }
    return 0;
  }

  public int startPlayingLocalVideo(
      RtcSurfaceViewRenderer view, int renderMode, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if (view == null) {
      return -1;
    }
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }

    // Any previous renderer is released before the new one is initialized; if the same view is
    // passed again, it is released and then initialized again.
    if (info.renderer != null) {
      info.renderer.release();
    }
    logMessage(2, "[java-sdk] startPlayingLocalVideo(), cameraId=" + cameraId, "RtcEngineImpl.java", 0);
    view.init();
    // Only render mode 2 turns scaling on and only mirror mode 1 mirrors; every other value means
    // false.
    view.setScalingType(renderMode == 2);
    view.setMirror(mirrorMode == 1);
    // Published under the lock because onLocalVideoFrame reads the renderer from the frame
    // callback.
    synchronized (mLocalInfoLock) {
      info.renderer = view;
    }
    return 0;
  }

  public int stopPlayingLocalVideo() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] stopPlayingLocalVideo(), cameraId=" + cameraId, "RtcEngineImpl.java", 0);
    RtcSurfaceViewRenderer view;
    // Detached under the lock and released outside it, so a frame callback either got the view
    // before the swap or finds null afterwards.
    synchronized (mLocalInfoLock) {
      view = info.renderer;
      info.renderer = null;
    }
    if (view != null) {
      view.release();
    }
    return 0;
  }

  public int setLocalVideoRenderMode(int renderMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    if (info.renderer == null) {
      return -1;
    }
    info.renderer.setScalingType(renderMode == 2);
    logMessage(2, "[java-sdk] setLocalVideoRenderMode(), cameraId=" + cameraId + ", renderMode=" + renderMode, "RtcEngineImpl.java", 0);
    return 0;
  }

  public int setLocalVideoMirrorMode(int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    if (info.renderer == null) {
      return -1;
    }
    info.renderer.setMirror(mirrorMode == 1);
    logMessage(2, "[java-sdk] setLocalVideoMirrorMode(), cameraId=" + cameraId + ", mirrorMode=" + mirrorMode, "RtcEngineImpl.java", 0);
    return 0;
  }

  public int startPlayingRemoteVideo(
      String uid,
      int mediaType,
      RtcSurfaceViewRenderer view,
      int renderMode,
      int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if ((uid == null) || (view == null)) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }

    logMessage(2, "[java-sdk] startPlayingRemoteVideo()[[[, uid=" + uid + ", mediaType=" + mediaType, "RtcEngineImpl.java", 0);

    // The core is asked first and the renderer is registered only if it succeeds, so a failed
    // start leaves any existing renderer for the stream in place.
    final int retCode = nativeStartPlayingRemoteVideo(uid, mediaType);
    if (retCode != 0) {
      return retCode;
    }
    logMessage(2, "[java-sdk] startPlayingRemoteVideo()]]], uid=" + uid + ", mediaType=" + mediaType, "RtcEngineImpl.java", 0);

    final StreamId streamId = new StreamId(uid, mediaType);
    // The old renderer is released but stays in the map until the put below replaces it; this read
    // needs no lock since only the main thread writes the map.
    RtcSurfaceViewRenderer oldRenderer = mId2RemoteRenderer.get(streamId);
    if (oldRenderer != null) {
      oldRenderer.release();
    }

    view.init();
    view.setScalingType(renderMode == 2);
    view.setMirror(mirrorMode == 1);
    synchronized (mRemoteRenderLock) {
      mId2RemoteRenderer.put(streamId, view);
    }
    return 0;
  }

  public int stopPlayingRemoteVideo(String uid, int mediaType) {
    ThreadUtils.checkIsOnMainThread();
    if (uid == null) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }
    final StreamId streamId = new StreamId(uid, mediaType);
    final RtcSurfaceViewRenderer view = mId2RemoteRenderer.get(streamId);
    // With no renderer registered, the core is not told to stop and -1 is returned; leaveChannel
    // uses this map to decide which streams to stop.
    if (view == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] stopPlayingRemoteVideo(), streamId=" + streamId, "RtcEngineImpl.java", 0);
    // Removed from the map first so frame callbacks stop reaching the view before it is released.
    synchronized (mRemoteRenderLock) {
      mId2RemoteRenderer.remove(streamId);
    }
    nativeStopPlayingRemoteVideo(uid, mediaType);
    view.release();
    return 0;
  }

  public int setRemoteVideoRenderMode(String uid, int mediaType, int renderMode) {
    ThreadUtils.checkIsOnMainThread();
    if (uid == null) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }
    final StreamId streamId = new StreamId(uid, mediaType);
    final RtcSurfaceViewRenderer view = mId2RemoteRenderer.get(streamId);
    if (view == null) {
      return -1;
    }
    view.setScalingType(renderMode == 2);
    logMessage(2, "[java-sdk] setRemoteVideoRenderMode(), streamId=" + streamId + ", renderMode=" + renderMode, "RtcEngineImpl.java", 0);
    return 0;
  }

  public int setRemoteVideoMirrorMode(String uid, int mediaType, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if (uid == null) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }
    final StreamId streamId = new StreamId(uid, mediaType);
    final RtcSurfaceViewRenderer view = mId2RemoteRenderer.get(streamId);
    if (view == null) {
      return -1;
    }
    view.setMirror(mirrorMode == 1);
    logMessage(2, "[java-sdk] setRemoteVideoMirrorMode(), streamId=" + streamId + ", mirrorMode=" + mirrorMode, "RtcEngineImpl.java", 0);
    return 0;
  }

  public int muteLocalVideoStream(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] muteLocalVideoStream(), cameraId=" + cameraId + ", mute=" + muted, "RtcEngineImpl.java", 0);
    // Only checks for a default camera; the mute itself is native and leaves the capturer and the
    // publishing flag untouched.
    return nativeMuteLocalVideoStream(muted);
  }

  public int muteRemoteVideoStream(String uid, boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] muteRemoteVideoStream(), uid=" + uid + ", mute=" + muted, "RtcEngineImpl.java", 0);
    return nativeMuteRemoteVideoStream(uid, muted);
  }

  public int muteAllRemoteVideoStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] muteAllRemoteVideoStreams(), mute=" + muted, "RtcEngineImpl.java", 0);
    return nativeMuteAllRemoteVideoStreams(muted);
  }

  public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setDefaultMuteAllRemoteVideoStreams(), mute=" + mute, "RtcEngineImpl.java", 0);
    return nativeSetDefaultMuteAllRemoteVideoStreams(mute);
  }

  /*-------------audio functions----------------------------------------------------------------*/

  public int enableAudio(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] enableAudio(), enable=" + enabled, "RtcEngineImpl.java", 0);
    return nativeEnableAudio(enabled);
  }

  public int enableLocalAudio(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mAdm == null) {
      return -1;
    }
    if (enabled) {
      // Enabling clears the microphone mute on the audio manager, while disabling leaves that mute
      // state as it is.
      mAdm.setMicrophoneMute(false);
    }
    logMessage(2, "[java-sdk] enableLocalAudio(), enable=" + enabled, "RtcEngineImpl.java", 0);
    return nativeEnableLocalAudio(enabled);
  }

  public int muteLocalAudioStream(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] muteLocalAudioStream(), mute=" + muted, "RtcEngineImpl.java", 0);
    return nativeMuteLocalAudioStream(muted);
  }

  public int muteRemoteAudioStream(String uid, boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] muteRemoteAudioStream(), uid=" + uid + ", mute=" + muted, "RtcEngineImpl.java", 0);
    return nativeMuteRemoteAudioStream(uid, muted);
  }

  public int muteAllRemoteAudioStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] muteAllRemoteAudioStreams(), mute=" + muted, "RtcEngineImpl.java", 0);
    return nativeMuteAllRemoteAudioStreams(muted);
  }

  public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setDefaultMuteAllRemoteAudioStreams(), mute=" + mute, "RtcEngineImpl.java", 0);
    return nativeSetDefaultMuteAllRemoteAudioStreams(mute);
  }

  public int enableAudioVolumeIndication(final int interval) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] enableAudioVolumeIndication(), interval=" + interval, "RtcEngineImpl.java", 0);
    return nativeEnableAudioVolumeIndication(interval);
  }

  public int setEnableSpeakerphone(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if ((mContext == null) || (mAdm == null)) {
      return -1;
    }
    logMessage(2, "[java-sdk] setEnableSpeakerphone(), enable=" + enabled, "RtcEngineImpl.java", 0);
    if (enabled) {
      // Switches the default output device; false selects the earpiece rather than restoring
      // whatever device was used before.
      mAdm.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
    } else {
      mAdm.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
    }
    return 0;
  }

  public boolean isSpeakerphoneEnabled() {
    ThreadUtils.checkIsOnMainThread();
    // False before initialization as well as when another device is the default.
    return (mContext != null)
        && (mAdm != null)
        && (mAdm.getDefaultAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
  }

  /*-------------advanced functions-------------------------------------------------------------*/

  public int publishStream() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] publishStream()[[[, cameraId=" + cameraId, "RtcEngineImpl.java", 0);
    // publishing is set only after the core accepts, and onCapturerFrame reads it to tag each
    // pushed frame.
    if (nativePublishStream() != 0) {
      return -1;
    }
    logMessage(2, "[java-sdk] publishStream()]]], cameraId=" + cameraId, "RtcEngineImpl.java", 0);
    info.publishing = true;
    return 0;
  }

  public int unpublishStream() {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null || mVdm == null) {
      return -1;
    }
    final String cameraId = mVdm.getDefaultSourceId();
    final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
    if (info == null) {
      return -1;
    }
    logMessage(2, "[java-sdk] unpublishStream(), cameraId=" + cameraId, "RtcEngineImpl.java", 0);
    // Cleared before the native call, and the native result is ignored, so this returns 0 whenever
    // a default camera is known.
    info.publishing = false;
    nativeUnpublishStream();
    return 0;
  }

  public int subscribeStream(String uid, int mediaType) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] subscribeStream(), uid=" + uid + ", mediaType=" + mediaType, "RtcEngineImpl.java", 0);
    return nativeSubscribeStream(uid, mediaType);
  }

  public int unsubscribeStream(String uid, int mediaType) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] unsubscribeStream(), uid=" + uid + ", mediaType=" + mediaType, "RtcEngineImpl.java", 0);
    return nativeUnsubscribeStream(uid, mediaType);
  }

  public int setAutoSubscribe(boolean autoSubscribe) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setAutoSubscribe(), autoSubscribe=" + autoSubscribe, "RtcEngineImpl.java", 0);
    return nativeSetAutoSubscribe(autoSubscribe);
  }

  private int addInjectStreamUrl(String url, String config) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] addInjectStreamUrl(), url=" + url + ", attributes=" + config, "RtcEngineImpl.java", 0);
    return nativeAddInjectStreamUrl(url, config);
  }

  private int removeInjectStreamUrl(String url) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] removeInjectStreamUrl(), url=" + url, "RtcEngineImpl.java", 0);
    return nativeRemoveInjectStreamUrl(url);
  }

  private int seekInjectStreamUrl(String url, long pos) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] seekInjectStreamUrl(), url=" + url + ", pos=" + pos, "RtcEngineImpl.java", 0);
    return nativeSeekInjectStreamUrl(url, pos);
  }

  private int pauseInjectStreamUrl(String url, boolean pause) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] pauseInjectStreamUrl(), url=" + url + ", pause=" + pause, "RtcEngineImpl.java", 0);
    return nativePauseInjectStreamUrl(url, pause);
  }

  public int startPlayingMovie(
      String movieFile,
      boolean addToMixer,
      boolean repeat,
      boolean pause) {
    ThreadUtils.checkIsOnMainThread();
    // Null or empty file names are rejected before reaching the core, matching the check in
    // stopPlayingMovie.
    if ((movieFile == null) || movieFile.isEmpty()) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }

    logMessage(2, "[java-sdk] startPlayingMovie()[[[, mediaFile=" + movieFile + ", toPublish=" + addToMixer + ", cycle=" + repeat + ", paused=" + pause, "RtcEngineImpl.java", 0);
    final int retCode = nativeStartPlayingMovie(movieFile, addToMixer, repeat, pause);
    if (retCode != 0) {
      return retCode;
    }
    logMessage(2, "[java-sdk] startPlayingMovie()]]], mediaFile=" + movieFile + ", toPublish=" + addToMixer + ", cycle=" + repeat + ", paused=" + pause, "RtcEngineImpl.java", 0);
    // Tracked only after the core accepts; being a set, starting the same file twice leaves one
    // entry and leaveChannel stops it once.
    mLocalMovies.add(movieFile);
    return 0;
  }

  public int stopPlayingMovie(String movieFile) {
    ThreadUtils.checkIsOnMainThread();
    if ((movieFile == null) || movieFile.isEmpty()) {
      return -1;
    }
    if (mContext == null) {
      return -1;
    }
    // Dropped from the set before the native call, so leaveChannel will not try this file again
    // even if the native stop fails.
    mLocalMovies.remove(movieFile);
    logMessage(2, "[java-sdk] stopPlayingMovie(), mediaFile=" + movieFile, "RtcEngineImpl.java", 0);
    return nativeStopPlayingMovie(movieFile);
  }

  public int pausePlayingMovie(String movieFile, boolean paused) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] pausePlayingMovie(), mediaFile=" + movieFile + ", pause=" + paused, "RtcEngineImpl.java", 0);
    return nativePausePlayingMovie(movieFile, paused);
  }

  public int setMoviePosition(String movieFile, long position) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] setMoviePosition(), mediaFile=" + movieFile + ", pos=" + position, "RtcEngineImpl.java", 0);
    return nativeSetMoviePosition(movieFile, position);
  }

  public long getMovieCurrentPosition(String movieFile) {
    ThreadUtils.checkIsOnMainThread();
    return nativeGetMovieCurrentPosition(movieFile);
  }

  public int getMovieInfo(String movieFile, Structs.LocalMovieInfo movieInfo) {
    ThreadUtils.checkIsOnMainThread();
    // movieInfo is handed to the native method as given, without a null check here.
    return nativeGetMovieInfo(movieFile, movieInfo);
  }

  public int setProperty(String key, String value, String cheKey) {
    ThreadUtils.checkIsOnMainThread();
    // Forwarded without logging, unlike most calls in this class.
    return nativeSetProperty(key, value, cheKey);
  }

  public int startChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
    // A null configuration or map is refused; an empty map still produces a request whose
    // destChannelInfos is an empty object.
    if (configuration == null || configuration.dstChannelId2Info == null) {
      return -1;
    }
    // For one entry c1 with uid u and token t this builds {"name": "ChannelMediaRelayControl",
    // "data": {"action": "start", "destChannelInfos": {"c1": {"uid": "u", "token": "t"}}}}.
    String res = new String();
    res += "{";
    res += "\"name\": \"ChannelMediaRelayControl\"";
    res += ", ";
    res += "\"data\": ";
    res += "{";
    res += "\"action\": \"start\"";
    res += ", ";
    res += "\"destChannelInfos\": ";
    res += "{";
    for (Map.Entry<String, Structs.ChannelMediaInfo> entry : configuration.dstChannelId2Info.entrySet()) {
      final String dstChannelId = entry.getKey();
      final Structs.ChannelMediaInfo channelMediaInfo = entry.getValue();
      // Entries with a null or empty channel id are skipped entirely and produce no key.
      if (dstChannelId == null || dstChannelId.isEmpty()) {
        continue;
      }
      res += "\"";
      res += dstChannelId;
      res += "\": ";
      res += "{";
      // A null info still emits the channel with an empty object, and a null uid or token becomes
      // an empty string.
      if (channelMediaInfo != null) {
        res += "\"uid\": \"";
        res += (channelMediaInfo.uid != null) ? channelMediaInfo.uid : "";
        res += "\"";
        res += ", ";
        res += "\"token\": \"";
        res += (channelMediaInfo.token != null) ? channelMediaInfo.token : "";
        res += "\"";
      }
      res += "}";
      res += ", ";
    }
    // Every entry ends with a separator, so the last one is trimmed; with no entries the text ends
    // in "{" and nothing is cut.
    if (res.endsWith(", ")) {
      res = res.substring(0, res.length() - 2);
    }
    res += "}";
    res += "}";
    res += "}";

    final String json = res;
    // The json carries tokens, so only the channel count is logged.
    logMessage(2, "[java-sdk] startChannelMediaRelay(), channels=" + configuration.dstChannelId2Info.size(), "RtcEngineImpl.java", 0);
    return nativeStartChannelMediaRelay(json);
  }

  /**
   * Builds the same JSON as startChannelMediaRelay, differing only in the action "update", so a
   * format change must be made in both.
   */
  public int updateChannelMediaRelay(Structs.ChannelMediaRelayConfiguration configuration) {
    if (configuration == null || configuration.dstChannelId2Info == null) {
      return -1;
    }
    String res = new String();
    res += "{";
    res += "\"name\": \"ChannelMediaRelayControl\"";
    res += ", ";
    res += "\"data\": ";
    res += "{";
    res += "\"action\": \"update\"";
    res += ", ";
    res += "\"destChannelInfos\": ";
    res += "{";
    for (Map.Entry<String, Structs.ChannelMediaInfo> entry : configuration.dstChannelId2Info.entrySet()) {
      final String dstChannelId = entry.getKey();
      final Structs.ChannelMediaInfo channelMediaInfo = entry.getValue();
      if (dstChannelId == null || dstChannelId.isEmpty()) {
        continue;
      }
      res += "\"";
      res += dstChannelId;
      res += "\": ";
      res += "{";
      if (channelMediaInfo != null) {
        res += "\"uid\": \"";
        res += (channelMediaInfo.uid != null) ? channelMediaInfo.uid : "";
        res += "\"";
        res += ", ";
        res += "\"token\": \"";
        res += (channelMediaInfo.token != null) ? channelMediaInfo.token : "";
        res += "\"";
      }
      res += "}";
      res += ", ";
    }
    if (res.endsWith(", ")) {
      res = res.substring(0, res.length() - 2);
    }
    res += "}";
    res += "}";
    res += "}";

    final String json = res;
    // The json carries tokens, so only the channel count is logged.
    logMessage(2, "[java-sdk] updateChannelMediaRelay(), channels=" + configuration.dstChannelId2Info.size(), "RtcEngineImpl.java", 0);
    return nativeUpdateChannelMediaRelay(json);
  }

  public int stopChannelMediaRelay() {
    logMessage(2, "[java-sdk] stopChannelMediaRelay()", "RtcEngineImpl.java", 0);
    return nativeStopChannelMediaRelay();
  }

  public int sendChatMsg(final String msg, final String destId, final String appId) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSendChatMsg(msg, destId, appId);
  }

  public int pubMsg(
      final String msgName,
      final String uid,
      final String msgId,
      final String content,
      final String cid,
      final String extraInfo,
      final boolean isCache,
      final String appId) {
    ThreadUtils.checkIsOnMainThread();
    return nativePubMsg(msgName, uid, msgId, content, cid, extraInfo, isCache, appId);
  }

  public int delMsg(final String msgName, final String uid, final String msgId, final String appId) {
    ThreadUtils.checkIsOnMainThread();
    return nativeDelMsg(msgName, uid, msgId, appId);
  }

  public int evictUser(String uid, int reason) {
    ThreadUtils.checkIsOnMainThread();
    logMessage(2, "[java-sdk] evictUser(), uid=" + uid + ", reason=" + reason, "RtcEngineImpl.java", 0);
    return nativeEvictUser(uid, reason);
  }

  public String getSdkVersion() {
    ThreadUtils.checkIsOnMainThread();
    return SDK_VER;
  }

  public int logMessage(
      int severity,
      final String message,
      final String file,
      final int line) {
    return nativeLogMessage(severity, message, file, line);
  }

  public int eventReport(String message) {
    return nativeEventReport(message);
  }


  /*---------------yuv data callback ---------------------------------------------------------*/

  @Override
  public void onCapturerStarted(RtcVideoCapturer capturer, final String cameraId) {
    // Callbacks arriving before a successful initEngine, while mContext is null, are dropped,
    // which also keeps mProxy non-null below.
    if (capturer == null) {
      return;
    }
    if (mContext == null) {
      return;
    }
    logMessage(2, "[java-sdk] onCapturerStarted(), sourceId=" + cameraId, "RtcEngineImpl.java", 0);
    Logging.d(TAG, "onCapturerStarted()");
    mProxy.onLocalVideoStateChanged(1, 0);
  }

  @Override
  public void onCapturerError(
      RtcVideoCapturer capturer, final String cameraId, int state, int error) {
    if (capturer == null) {
      return;
    }
    if (mContext == null) {
      return;
    }
    logMessage(4, "[java-sdk] onCapturerError(), sourceId=" + cameraId + ", state=" + state + ", error=" + error, "RtcEngineImpl.java", 0);
    Logging.w(TAG, "onCapturerError(" + cameraId + ")");
    // The capturer's own state and error codes go to the listener unchanged.
    mProxy.onLocalVideoStateChanged(state, error);
    // Each error schedules its own restart, so several errors in a row queue several restarts of
    // the same camera.
    mHandler.postDelayed(new RestartCamera(cameraId), RESTART_DELAY_MS);
  }

  @Override
  public void onCapturerFirstFrame(
      RtcVideoCapturer capturer, final String cameraId, int width, int height) {
    if (capturer == null) {
      return;
    }
    if (mContext == null) {
      return;
    }
    logMessage(2, "[java-sdk] onCapturerFirstFrame(), sourceId=" + cameraId + ", " + width + "*" + height, "RtcEngineImpl.java", 0);
    mProxy.onFirstLocalVideoFrame(width, height);
  }

  @Override
  public void onCapturerFrameSize(
      RtcVideoCapturer capturer, final String cameraId, int width, int height) {
    if (capturer == null) {
      return;
    }
    if (mContext == null) {
      return;
    }
    logMessage(2, "[java-sdk] onCapturerFrameSize(), sourceId=" + cameraId + ", " + width + "*" + height, "RtcEngineImpl.java", 0);
    mProxy.onLocalVideoSizeChange(width, height);
  }

  @Override
  public void onCapturerFrame(RtcVideoCapturer capturer, final String cameraId, final VideoFrame frame) {
    if (capturer == null || frame == null) {
      return;
    }
    if (mContext == null) {
      return;
    }
    // Milliseconds on the since-boot clock, the same clock logFrameTick is measured on.
    final long nowMs = SystemClock.elapsedRealtimeNanos() / 1000 / 1000;
    final boolean publishing;
    long totalFrames;
    // Lookup, counter increment and throttle test share one lock, so overlapping callbacks for a
    // camera can neither lose a count nor both log.
    synchronized (mLocalInfoLock) {
      final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
      if (info == null) {
        return;
      }
      publishing = info.publishing;
      ++info.totalFrames;
      if (nowMs - info.logFrameTick >= LOG_FRAME_INTERVAL * 1000L) {
        info.logFrameTick = nowMs;
        totalFrames = info.totalFrames;
      } else {
        // 0 means no log this time; a logged count is at least 1 because the counter is
        // incremented first.
        totalFrames = 0;
      }
    }
    if (totalFrames > 0) {
      logMessage(2, "[java-sdk] onCapturerVideoFrame(), sourceId=" + cameraId + ", totalFrames=" + totalFrames, "RtcEngineImpl.java", 0);
    }
    // Pushed outside the lock; forPublish carries the publishing flag read above, so unpublished
    // frames still reach the core.
    nativePushVideoFrame(frame, publishing);
  }

  /**
   * Synchronized on this so the counter and the tick update together; the samples themselves are
   * only counted, never read.
   */
  @Override
  public synchronized void onWebRtcAudioRecordSamplesReady(WebRtcAudioRecord.AudioSamples audioSamples) {
    ++mTotalFrames;
    final long nowMs = SystemClock.elapsedRealtimeNanos() / 1000 / 1000;
    // Example: with the last log at 100000 ms, calls up to 129999 ms only count, and the first
    // call at or after 130000 ms logs the running total.
    if (nowMs - mLogFrameTick < LOG_FRAME_INTERVAL * 1000L) {
      return;
    }
    mLogFrameTick = nowMs;
    logMessage(2, "[java-sdk] onCapturerAudioFrame(), totalFrames=" + mTotalFrames, "RtcEngineImpl.java", 0);
  }

  @Override
  public void onLocalVideoFrame(final String cameraId, final VideoFrame frame) {
    if (cameraId == null || frame == null) {
      return;
    }
    final RtcSurfaceViewRenderer renderer;
    // Only the lookup and the renderer read are locked; onFrame runs outside, so
    // stopPlayingLocalVideo is not held up by rendering.
    synchronized (mLocalInfoLock) {
      final LocalVideoInfo info = mId2LocalInfo.get(cameraId);
      if (info == null) {
        return;
      }
      renderer = info.renderer;
    }
    // The renderer might be stopped.
    if (renderer != null) {
      renderer.onFrame(frame);
    }
  }

  @Override
  public void onRemoteVideoFrame(final String uid, final int mediaType, final VideoFrame frame) {
    if (uid == null || frame == null) {
      return;
    }
    // A new key is built for each frame; the value-based equals and hashCode let it find the
    // renderer registered for the same uid and type.
    final StreamId streamId = new StreamId(uid, mediaType);
    final RtcSurfaceViewRenderer view;
    synchronized (mRemoteRenderLock) {
      view = mId2RemoteRenderer.get(streamId);
    }
    // Frames for streams without a registered renderer are dropped.
    if (view != null) {
      view.onFrame(frame);
    }
  }

  /*--------------- jni call ------------------------------------------------------------*/

  native private long nativeGetNativeHandle();
  native private int nativeGetConnectionState();
  native private int nativeSetClientRole(int role);
  native private int nativeSetChannelProfile(int profile);
  native private int nativeJoinChannel(
      String channelId, String uid, String token, String extra);
  native private int nativeRenewToken(String token);
  native private int nativeLeaveChannel();
  native private int nativeEnableVideo(boolean enabled);
  native private int nativeEnableLocalVideo(boolean enabled);
  native private int nativeEnableAudio(boolean enabled);
  native private int nativeEnableLocalAudio(boolean enabled);
  native private int nativeMuteLocalVideoStream(boolean muted);
  native private int nativeMuteRemoteVideoStream(String uid, boolean muted);
  native private int nativeMuteAllRemoteVideoStreams(boolean muted);
  native private int nativeMuteLocalAudioStream(boolean muted);
  native private int nativeMuteRemoteAudioStream(String uid, boolean muted);
  native private int nativeMuteAllRemoteAudioStreams(boolean muted);
  native private int nativeEnableAudioVolumeIndication(int interval);
  native private int nativePublishStream();
  native private int nativeUnpublishStream();
  native private int nativeSubscribeStream(String uid, int mediaType);
  native private int nativeUnsubscribeStream(String uid, int mediaType);
  native private int nativeSetAutoSubscribe(boolean autoSubscribe);
  native private int nativeAddInjectStreamUrl(String url, String config);
  native private int nativeRemoveInjectStreamUrl(String url);
  native private int nativeSeekInjectStreamUrl(String url, long pos);
  native private int nativePauseInjectStreamUrl(String url, boolean pause);
  native private int nativeStartPlayingMovie(String movieFile, boolean addToMixer, boolean repeat, boolean pause);
  native private int nativeStopPlayingMovie(String movieFile);
  native private int nativePausePlayingMovie(String movieFile, boolean pause);
  native private int nativeSetMoviePosition(String movieFile, long position);
  native private long nativeGetMovieCurrentPosition(String movieFile);
  native private int nativeGetMovieInfo(String movieFile, Structs.LocalMovieInfo movieInfo);
  native private int nativeStartPlayingRemoteVideo(String uid, int mediaType);
  native private int nativeStopPlayingRemoteVideo(String uid, int mediaType);
  /**
   * forPublish is the LocalVideoInfo.publishing value read when the frame was captured.
   */
  native private int nativePushVideoFrame(final VideoFrame frame, boolean forPublish);
  /**
   * Receives the proxy and this object as frame listener; a non-zero result makes initEngine roll
   * back its state.
   */
  native private int nativeInitEngine(
      RtcEngineListener eventListener,
      RtcEngineYuvListener yuvListener,
      String appId,
      String extraInfo);
  native private int nativeSetProperty(String key, String value, String cheKey);

  /**
   * These take the JSON text built by the relay methods above.
   */
  native private int nativeStartChannelMediaRelay(final String json);
  native private int nativeUpdateChannelMediaRelay(final String json);
  native private int nativeStopChannelMediaRelay();

  /**
   * Called once from logDeviceInfo during the first initEngine.
   */
  native private int nativeSetDeviceInfo(
      final String platform,
      final String sdkVersion,
      final String osVersion,
      final String model,
      final String hardware);

  native private int nativeCorrectCameraKeystoning(float x1, float y1, float x2, float y2);
  native private int nativeResetCameraKeystoning();
  native private int nativeSetCameraFlipMode(boolean horizontallyFlip, boolean verticallyFlip);

  native private int nativeSetVideoEncoderConfiguration(int width, int height, int frameRate, int orientationMode);

  native private int nativeSetDefaultMuteAllRemoteVideoStreams(boolean mute);
  native private int nativeSetDefaultMuteAllRemoteAudioStreams(boolean mute);

  native private int nativeSendChatMsg(
      final String msg,
      final String destId,
      final String appId);

  native private int nativePubMsg(
      final String msgName,
      final String uid,
      final String msgId,
      final String content,
      final String cid,
      final String extraInfo,
      final boolean isCache,
      final String appId);

  native private int nativeDelMsg(
      final String msgName,
      final String uid,
      final String msgId,
      final String appId);

  native private int nativeEvictUser(String uid, int reason);

  /**
   * Backs logMessage, through which every log line in this file passes with the severity and file
   * name the caller gives.
   */
  native private int nativeLogMessage(
      int severity,
      final String message,
      final String file,
      final int line);

  native private int nativeEventReport(String message);
}
