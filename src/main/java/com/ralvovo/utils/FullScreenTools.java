package com.ralvovo.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system bars.
 */
public class FullScreenTools {

    /**
     * Height of the status bar in pixels, 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimension by name. An id of 0 means the resource does not
        // exist.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
