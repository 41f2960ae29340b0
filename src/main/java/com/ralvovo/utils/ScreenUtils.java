package com.ralvovo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp conversion, from the display's metrics.
 */
public class ScreenUtils {

    private static volatile ScreenUtils instance;

    /** Size of the screen's notch (刘海屏), 0 when it has none. */
    private int heightOfLiuHaiping;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        // System resources give the whole screen's metrics, independent of any activity.
        return Resources.getSystem().getDisplayMetrics();
    }

    public int dp2px(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public int[] getScreenSize() {
        DisplayMetrics dm = metrics();
        // Follows the current orientation: width and height swap when the screen rotates.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public void setHeightOfLiuHaiping(int height) {
        heightOfLiuHaiping = height;
    }
}
