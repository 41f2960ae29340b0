/*
 * Stand-in for org.chwebrtc.EglRenderer of the package-renamed WebRTC library (not served by any
 * registry): only its frame-listener type, which SurfaceViewRenderer serves.
 */
package org.chwebrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    /** Gets one copy of the next rendered frame and is then removed. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
