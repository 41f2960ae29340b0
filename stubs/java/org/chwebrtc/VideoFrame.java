/*
 * Stand-in for org.chwebrtc.VideoFrame of the package-renamed WebRTC library (not served by any
 * registry). A frame is a picture of a given size and rotation, reference counted like the
 * original; its pixels, when there are any, are an ARGB Bitmap instead of a native YUV buffer.
 */
package org.chwebrtc;

import android.graphics.Bitmap;

public class VideoFrame {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;
    private int refCount = 1;

    /** A frame with pixels; its size is the bitmap's size. */
    public VideoFrame(Bitmap bitmap, int rotation, long timestampNs) {
        this(bitmap, bitmap.getWidth(), bitmap.getHeight(), rotation, timestampNs);
    }

    /** A frame that only carries its size (no pixels). */
    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        this(null, width, height, rotation, timestampNs);
    }

    private VideoFrame(Bitmap bitmap, int width, int height, int rotation, long timestampNs) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    /** The pixels before rotation, or null for a frame without pixels. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }

    public synchronized void retain() {
        if (refCount <= 0) {
            throw new IllegalStateException("retain() on a released VideoFrame");
        }
        refCount++;
    }

    public synchronized void release() {
        if (refCount <= 0) {
            throw new IllegalStateException("release() on a released VideoFrame");
        }
        // Reaching zero frees nothing here; WebRTC frees the frame's buffer then.
        refCount--;
    }
}
