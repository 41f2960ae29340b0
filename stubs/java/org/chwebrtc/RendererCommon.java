/*
 * Stand-in for org.chwebrtc.RendererCommon of the package-renamed WebRTC library (not served by any
 * registry): the scaling types and renderer callbacks used by the video views.
 */
package org.chwebrtc;

public class RendererCommon {
    /**
     * WebRTC's enum also has SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    /** Events of a renderer, called on the thread that delivers the frames. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** Type of a custom frame drawer; this stand-in draws without GL and does not use one. */
    public interface GlDrawer {
    }
}
