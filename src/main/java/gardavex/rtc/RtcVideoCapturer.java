/*
 * Opens one camera with the legacy Camera API and picks the supported preview size and fps range
 * nearest the request. It decodes each NV21 preview buffer into an ARGB bitmap, wrapped in a
 * VideoFrame rotated to match the display. start, stop, switchCamera and the state read in
 * deliverFrame lock on the capturer, and deliverFrame drops buffers from a camera that is no
 * longer current. The observer hears started or an error, then the first frame's size, each size
 * change and each frame, and each frame is released as soon as onCapturerFrame returns.
 */
package gardavex.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import org.chwebrtc.VideoFrame;

/**
 * Captures one camera through android.hardware.Camera and hands every preview frame, as an ARGB
 * VideoFrame rotated to the screen, to its observer. Frames arrive on the thread that started the
 * capturer. Errors are reported as local video state 3 with error 3 (camera busy or unusable).
 */
public class RtcVideoCapturer {

    public interface RtcCapturerObserver {
        void onCapturerStarted(RtcVideoCapturer capturer, String sourceId);

        void onCapturerError(RtcVideoCapturer capturer, String sourceId, int state, int error);

        void onCapturerFirstFrame(RtcVideoCapturer capturer, String sourceId, int width, int height);

        void onCapturerFrameSize(RtcVideoCapturer capturer, String sourceId, int width, int height);

        void onCapturerFrame(RtcVideoCapturer capturer, String sourceId, VideoFrame frame);
    }

    /**
     * Every failure here reports this same state and error pair.
     */
    private static final int STATE_FAILED = 3;
    private static final int ERROR_DEVICE_BUSY = 3;

    private final Context mContext;
    private final String mSourceId;
    private final RtcCapturerObserver mObserver;
    private int mCameraIndex;
    private Camera mCamera;
    private SurfaceTexture mPreviewTexture;
    /** The open camera's preview size and facing/orientation, read once per start. */
    private Camera.Size mPreviewSize;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * The last requested width, height and fps are kept so switchCamera can restart with them.
     */
    private int mWidth;
    private int mHeight;
    private int mFps;
    /**
     * These are reset in every start, so each restart reports a first frame and a size again.
     */
    private boolean mFirstFrame;
    private int mLastWidth;
    private int mLastHeight;

    RtcVideoCapturer(Context context, String sourceId, int cameraIndex, RtcCapturerObserver observer) {
        mContext = context;
        mSourceId = sourceId;
        mCameraIndex = cameraIndex;
        mObserver = observer;
    }

    /** Index of the first camera facing that way, or -1. */
    static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the camera with the preview size closest to width*height. Does nothing if running. */
    public synchronized void start(int width, int height, int fps) {
        // A non-null mCamera is the running flag; a second start keeps the first settings.
        if (mCamera != null) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mFps = fps;
        try {
            // A failed open (in use or disabled) and a null result both end as the busy error
            // without touching other state.
            mCamera = Camera.open(mCameraIndex);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            mObserver.onCapturerError(this, mSourceId, STATE_FAILED, ERROR_DEVICE_BUSY);
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            // Distance is |dw|+|dh|: a 640x480 request weighs 640x360 at 120 and 800x600 at 280,
            // so 640x360 wins; ties keep the earlier size.
            Camera.Size size = closestSize(params.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            // NV21 is the layout nv21ToBitmap decodes.
            params.setPreviewFormat(ImageFormat.NV21);
            int[] range = closestFpsRange(params.getSupportedPreviewFpsRange(), fps);
            if (range != null) {
                params.setPreviewFpsRange(range[0], range[1]);
            }
            mCamera.setParameters(params);
            // Reads back the size the camera accepted; deliverFrame checks buffer lengths and
            // decodes against it.
            mPreviewSize = params.getPreviewSize();
            Camera.getCameraInfo(mCameraIndex, mCameraInfo);
            // startPreview needs a preview target, so an off-screen SurfaceTexture fills that
            // role.
            mPreviewTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mPreviewTexture);
            mFirstFrame = true;
            mLastWidth = 0;
            mLastHeight = 0;
            // setPreviewCallback, not the buffer-queue variant, gives a fresh byte array for each
            // frame.
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    deliverFrame(data, camera);
                }
            });
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases the half-opened camera and texture so a later start can try again.
            closeCamera();
            mObserver.onCapturerError(this, mSourceId, STATE_FAILED, ERROR_DEVICE_BUSY);
            return;
        }
        mObserver.onCapturerStarted(this, mSourceId);
    }

    public synchronized void stop() {
        closeCamera();
    }

    public synchronized void dispose() {
        closeCamera();
    }

    /** Moves to the camera facing the other way; a running capture continues on it. */
    public synchronized void switchCamera() {
        // Looks for the opposite facing; if none exists, or it is this same camera, nothing
        // changes.
        int other = findCamera(isFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (other < 0 || other == mCameraIndex) {
            return;
        }
        // Records whether capture was running before closeCamera clears mCamera.
        boolean running = mCamera != null;
        closeCamera();
        mCameraIndex = other;
        if (running) {
            // Calling the synchronized start while holding the lock works because Java monitors
            // are reentrant; start then reports started or an error again.
            start(mWidth, mHeight, mFps);
        }
    }

    public boolean isFrontFacing() {
        // An index at or past the camera count counts as not front-facing instead of querying an
        // invalid camera.
        if (mCameraIndex >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraIndex, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so no further frames arrive from this
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
    }

    private void deliverFrame(byte[] data, Camera camera) {
        Camera.Size size;
        synchronized (this) {
            // A buffer queued before a stop or switch carries the old Camera object and is dropped
            // here.
            if (camera != mCamera || data == null) {
                return;
            }
            // Copying the size under the lock lets the costly decode run without holding it.
            size = mPreviewSize;
        }
        // NV21 holds w*h luma bytes plus w*h/2 interleaved chroma bytes, so 640x480 needs 460800
        // bytes; shorter buffers are skipped.
        if (data.length < size.width * size.height * 3 / 2) {
            return;
        }
        VideoFrame frame = new VideoFrame(nv21ToBitmap(data, size.width, size.height), frameRotation(),
                SystemClock.elapsedRealtimeNanos());
        int w = frame.getRotatedWidth();
        int h = frame.getRotatedHeight();
        if (mFirstFrame) {
            mFirstFrame = false;
            mObserver.onCapturerFirstFrame(this, mSourceId, w, h);
        }
        // Sizes are taken after rotation, so turning the display can swap width and height and
        // report a new size.
        if (w != mLastWidth || h != mLastHeight) {
            mLastWidth = w;
            mLastHeight = h;
            mObserver.onCapturerFrameSize(this, mSourceId, w, h);
        }
        mObserver.onCapturerFrame(this, mSourceId, frame);
        frame.release();
    }

    /** Rotation that turns the sensor image upright on the current screen orientation. */
    private int frameRotation() {
        Camera.CameraInfo info = mCameraInfo;
        int degrees = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        // Example: a front camera with sensor orientation 270 on a display turned 90 gives
        // (270+90)%360 = 0, and a back camera with orientation 90 at 90 gives (90-90+360)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - width) + Math.abs(s.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    /** Ranges are in frames per second times 1000. */
    private static int[] closestFpsRange(List<int[]> ranges, int fps) {
        if (ranges == null) {
            return null;
        }
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] r : ranges) {
            // Only each range's maximum is compared with fps*1000: for 30 fps, [15000,30000]
            // scores 0 and [30000,60000] scores 30000, so the first wins; ties keep the earlier
            // range.
            int diff = Math.abs(r[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - fps * 1000);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = r;
            }
        }
        return best;
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // One chroma row serves two luma rows, so row j's chroma starts at frameSize +
            // (j/2)*width.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                // Luma below 16 is clamped to 0 before scaling.
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                // NV21 stores V before U, and each pair serves two neighbouring pixels, so it is
                // read only on even columns.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel is an 18-bit value; the shifts move its bits 10..17 into the byte
                // slot for red, green or blue. For example, y=219 with u=v=0 gives 261048, whose
                // top byte is 254 in all three channels.
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // 262143 is 2^18-1, so after dropping the low 10 bits every channel stays within 0..255.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
