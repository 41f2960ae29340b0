package gardavex.rtc;

import android.content.Context;
import android.hardware.Camera;

/**
 * Knows the device's cameras and makes a capturer for a video source. With one camera at a time
 * there is a single source, "default_source_id", served by the front camera (or the first one if
 * there is no front camera). With several cameras each camera is its own source, named by its
 * camera index ("0", "1", ...).
 */
public class RtcVideoManager {
    /**
     * Named this way only while a single source stands for the device; with several cameras the
     * ids are camera indices instead.
     */
    static final String DEFAULT_SOURCE_ID = "default_source_id";

    private final Context mContext;
    private final RtcVideoCapturer.RtcCapturerObserver mObserver;
    private final boolean mMultiCamera;

    public static RtcVideoManager create(Context context, RtcVideoCapturer.RtcCapturerObserver observer, boolean multiCamera) {
        return new RtcVideoManager(context, observer, multiCamera);
    }

    private RtcVideoManager(Context context, RtcVideoCapturer.RtcCapturerObserver observer, boolean multiCamera) {
        mContext = context;
        mObserver = observer;
        mMultiCamera = multiCamera;
    }

    /**
     * False when the device has no camera to capture from.
     */
    public boolean init() {
        return Camera.getNumberOfCameras() > 0;
    }

    public String getDefaultSourceId() {
        String[] ids = getDefaultSourceIds();
        // Safe to index: getDefaultSourceIds never returns an empty array, so this is "0" with
        // several cameras or DEFAULT_SOURCE_ID otherwise.
        return ids[0];
    }

    /**
     * The sources the engine keeps state for; never empty.
     */
    public String[] getDefaultSourceIds() {
        if (mMultiCamera) {
            String[] ids = cameraSourceIds();
            // cameraSourceIds is null when no camera is present; falling through keeps the result
            // non-empty even then.
            if (ids != null) {
                return ids;
            }
        }
        return new String[]{DEFAULT_SOURCE_ID};
    }

    /**
     * The sources that have a camera now, or null when the device has none.
     */
    public String[] getOnlineSourceIds() {
        if (Camera.getNumberOfCameras() <= 0) {
            return null;
        }
        if (mMultiCamera) {
            return cameraSourceIds();
        }
        return new String[]{DEFAULT_SOURCE_ID};
    }

    public boolean isValidSourceId(String sourceId) {
        if (sourceId == null) {
            return false;
        }
        for (String id : getDefaultSourceIds()) {
            if (id.equals(sourceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when the source has no camera.
     */
    public RtcVideoCapturer createCapturer(String sourceId) {
        int count = Camera.getNumberOfCameras();
        // Only ids from getDefaultSourceIds pass, so with several cameras DEFAULT_SOURCE_ID is
        // rejected and only numeric ids reach parseInt below.
        if (count <= 0 || !isValidSourceId(sourceId)) {
            return null;
        }
        int cameraIndex;
        if (DEFAULT_SOURCE_ID.equals(sourceId)) {
            // A negative result means no front camera, so the first camera serves the default
            // source.
            cameraIndex = RtcVideoCapturer.findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (cameraIndex < 0) {
                cameraIndex = 0;
            }
        } else {
            cameraIndex = Integer.parseInt(sourceId);
            // The id list was built from a separate camera count, so an index can outrun the count
            // read here.
            if (cameraIndex >= count) {
                return null;
            }
        }
        return new RtcVideoCapturer(mContext, sourceId, cameraIndex, mObserver);
    }

    private static String[] cameraSourceIds() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return null;
        }
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = String.valueOf(i);
        }
        return ids;
    }
}
