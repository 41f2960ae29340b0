/*
 * Stand-in for org.chwebrtc.ContextUtils of the package-renamed WebRTC library (not served by any
 * registry): keeps the application context the library was initialized with.
 */
package org.chwebrtc;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
