/*
 * Converts a length in density-independent pixels to whole physical pixels for the device's
 * display.
 */
package com.tordabex.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // and 26.75 truncates to 26.
        return (int) (dpValue * scale + 0.5f);
    }
}
