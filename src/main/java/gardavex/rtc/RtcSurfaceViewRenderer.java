/*
 * Wraps the library's SurfaceViewRenderer so that repeated init and release calls do no double
 * work, and so that frames it cannot draw are dropped. A static field shares one EGL base across
 * every instance, and the no-argument init uses its context. A lock guards the initialised flag
 * and the last frame geometry, so surfaceCreated, release and onFrame cannot initialise twice or
 * draw after release. A resolution change is reported to the parent before the frame that caused
 * it is drawn.
 */
package gardavex.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import org.chwebrtc.EglBase;
import org.chwebrtc.RendererCommon;
import org.chwebrtc.SurfaceViewRenderer;
import org.chwebrtc.VideoFrame;

public class RtcSurfaceViewRenderer extends SurfaceViewRenderer implements SurfaceHolder.Callback {
    /**
     * Created once per class and never released here, so the no-argument init of every renderer
     * shares this one EGL context.
     */
    private static final EglBase mEglBase = EglBase.create();
    private boolean mInitialized = false;

    /**
     * -1 matches no valid frame, so the first accepted frame always counts as a resolution change.
     */
    private int mLastWidth = -1;
    private int mLastHeight = -1;
    private int mLastRotation = -1;
    private final Object mLock = new Object();

    public RtcSurfaceViewRenderer(Context ctx) {
        super(ctx);
    }

    public RtcSurfaceViewRenderer(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public static EglBase.Context getEglBaseContext() {
        return mEglBase.getEglBaseContext();
    }

    public void init() {
        synchronized (mLock) {
            if (!mInitialized) {
                super.init(mEglBase.getEglBaseContext(), null);
                mInitialized = true;
            }
        }
    }

    @Override
    public void init(final EglBase.Context sharedContext, final RendererCommon.RendererEvents rendererEvents) {
        synchronized (mLock) {
            if (!mInitialized) {
                super.init(sharedContext, rendererEvents);
                mInitialized = true;
            }
        }
    }

    @Override
    public void init(final EglBase.Context sharedContext, final RendererCommon.RendererEvents rendererEvents, final int[] configAttributes, final RendererCommon.GlDrawer drawer) {
        synchronized (mLock) {
            if (!mInitialized) {
                super.init(sharedContext, rendererEvents, configAttributes, drawer);
                mInitialized = true;
            }
        }
    }

    @Override
    public void release() {
        synchronized (mLock) {
            if (mInitialized) {
                // The flag is cleared before the parent releases, so an onFrame that takes the
                // lock afterwards returns without drawing.
                mInitialized = false;
                super.release();
            }
        }
    }

    public void setScalingType(boolean isFitAspectWindow) {
        if (isFitAspectWindow) {
            super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            super.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // init does nothing if the renderer is already initialised, so a surface re-created after
        // release re-initialises it with the shared context.
        init();
        super.surfaceCreated(holder);
    }

    /**
     * Left empty, so the parent's size-change handling is not run.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onFrame(VideoFrame frame) {

        if (frame == null) {
            return;
        }

        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        int rotation = frame.getRotation();

        // Frames with no area, or with a rotation that is not a multiple of 90 (for example 45),
        // are dropped before the lock is taken.
        if (width <= 0 || height <= 0 || rotation % 90 != 0) {
            return;
        }

        boolean changed = false;

        synchronized (mLock) {

            if (!mInitialized) {
                return;
            }

            // For example, 640x480 at rotation 0 followed by 480x640 at rotation 90 differ here,
            // so the new values are stored and reported once.
            if (width != mLastWidth
                    || height != mLastHeight
                    || rotation != mLastRotation) {
                mLastWidth = width;
                mLastHeight = height;
                mLastRotation = rotation;
                changed = true;
            }
        }

        // Reported outside the lock, after the stored values have been updated.
        if (changed) {
            super.onFrameResolutionChanged(width, height, rotation);
        }

        super.onFrame(frame);
    }

}
