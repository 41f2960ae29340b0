/*
 * Stand-in for the notch-screen library com.smarx.notchlib (not served by any Maven registry).
 * Own code, written from the callers (BaseActivity_YS, BaseActivityCH): only the members they use,
 * done with the platform's DisplayCutout API (Android 9 and later); older systems report no notch.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Lets an activity draw into the notch area and tells it where the notch is.
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the activity's window extend into the cutout area on the short edges.
     */
    public void setDisplayInNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Reports the notch once the window is attached (the insets are known only then); the
     * callback runs on the UI thread.
     */
    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        for (Rect rect : cutout.getBoundingRects()) {
                            if (!rect.isEmpty()) {
                                info.notchRects.add(new Rect(rect));
                            }
                        }
                    }
                }
                info.hasNotch = !info.notchRects.isEmpty();
                callback.onResult(info);
            }
        });
    }
}
