/*
 * Stand-in for org.chwebrtc.SurfaceViewRenderer of the package-renamed WebRTC library (not served
 * by any registry). A plain SurfaceView with no GL: frames that carry pixels are drawn with a
 * Canvas onto the view's surface (scaled to fit or fill, mirrored and rotated as asked), the
 * renderer events are reported, and frame listeners get one Bitmap copy of the next frame.
 */
package org.chwebrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, RendererCommon.RendererEvents {
    private final Object lock = new Object();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private boolean initialized;
    private boolean firstFrameRendered;
    private boolean surfaceReady;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameRotation;
    private final List<ListenerAndScale> frameListeners = new ArrayList<>();

    private static class ListenerAndScale {
        final EglRenderer.FrameListener listener;
        final float scale;

        ListenerAndScale(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    public SurfaceViewRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, null, null);
    }

    /**
     * The shared context, config attributes and drawer are ignored in this stub. WebRTC's renderer
     * uses them to set up its EGL context and to draw with GL.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        synchronized (lock) {
            this.rendererEvents = rendererEvents;
            initialized = true;
            firstFrameRendered = false;
            rotatedFrameWidth = 0;
            rotatedFrameHeight = 0;
            frameRotation = 0;
        }
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            rendererEvents = null;
            frameListeners.clear();
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        synchronized (lock) {
            this.scalingType = scalingType;
        }
    }

    public void setMirror(boolean mirror) {
        synchronized (lock) {
            this.mirror = mirror;
        }
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new ListenerAndScale(listener, scale));
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (lock) {
            Iterator<ListenerAndScale> it = frameListeners.iterator();
            while (it.hasNext()) {
                if (it.next().listener == listener) {
                    it.remove();
                }
            }
        }
    }

    /** Renders one frame; frames that arrive before init or after release are dropped. */
    public void onFrame(VideoFrame frame) {
        if (frame == null) {
            return;
        }
        boolean first;
        boolean resized;
        List<ListenerAndScale> listeners;
        synchronized (lock) {
            if (!initialized) {
                return;
            }
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.getRotatedWidth() != rotatedFrameWidth
                    || frame.getRotatedHeight() != rotatedFrameHeight
                    || frame.getRotation() != frameRotation;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (resized) {
            onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
        }
        // This stub draws on the calling thread. WebRTC's renderer instead hands the frame to its
        // own render thread, where a newer frame replaces one still pending.
        drawOnSurface(frame);
        if (first) {
            onFirstFrameRendered();
        }
        for (ListenerAndScale l : listeners) {
            l.listener.onFrame(toBitmap(frame, l.scale));
        }
    }

    @Override
    public void onFirstFrameRendered() {
        RendererCommon.RendererEvents events;
        synchronized (lock) {
            events = rendererEvents;
        }
        if (events != null) {
            events.onFirstFrameRendered();
        }
    }

    /**
     * This stub only records the new size and reports it. WebRTC's view also resizes its surface
     * and requests a new layout to fit the frame.
     */
    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        RendererCommon.RendererEvents events;
        synchronized (lock) {
            rotatedFrameWidth = videoWidth;
            rotatedFrameHeight = videoHeight;
            frameRotation = rotation;
            events = rendererEvents;
        }
        if (events != null) {
            events.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = false;
        }
    }

    private void drawOnSurface(VideoFrame frame) {
        Bitmap bitmap = frame.getBitmap();
        RendererCommon.ScalingType type;
        boolean mirrored;
        synchronized (lock) {
            if (!surfaceReady || bitmap == null) {
                return;
            }
            type = scalingType;
            mirrored = mirror;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas;
        try {
            canvas = holder.lockCanvas();
        } catch (RuntimeException e) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            float viewW = canvas.getWidth();
            float viewH = canvas.getHeight();
            float frameW = frame.getRotatedWidth();
            float frameH = frame.getRotatedHeight();
            float scale = type == RendererCommon.ScalingType.SCALE_ASPECT_FILL
                    ? Math.max(viewW / frameW, viewH / frameH)
                    : Math.min(viewW / frameW, viewH / frameH);
            Matrix m = new Matrix();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postRotate(frame.getRotation());
            m.postScale(mirrored ? -scale : scale, scale);
            m.postTranslate(viewW / 2f, viewH / 2f);
            canvas.drawBitmap(bitmap, m, null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private static Bitmap toBitmap(VideoFrame frame, float scale) {
        int w = Math.max(1, Math.round(frame.getRotatedWidth() * scale));
        int h = Math.max(1, Math.round(frame.getRotatedHeight() * scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap src = frame.getBitmap();
        if (src != null) {
            Matrix m = new Matrix();
            m.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
            m.postRotate(frame.getRotation());
            m.postScale(scale, scale);
            m.postTranslate(w / 2f, h / 2f);
            new Canvas(out).drawBitmap(src, m, null);
        }
        return out;
    }
}
