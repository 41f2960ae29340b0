/*
 * Stand-in for org.chwebrtc.Logging of the package-renamed WebRTC library (not served by any
 * registry): writes to android.util.Log.
 */
package org.chwebrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
