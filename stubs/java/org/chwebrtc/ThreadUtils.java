/*
 * Stand-in for org.chwebrtc.ThreadUtils of the package-renamed WebRTC library (not served by any
 * registry): the main-thread check the engine calls at the top of its API methods.
 */
package org.chwebrtc;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }
}
