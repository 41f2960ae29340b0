/*
 * Stand-in for the notch-screen library com.smarx.notchlib (not served by any Maven registry).
 * Own code, written from the callers (BaseActivity_YS, BaseActivityCH): only the members they use.
 */
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of a notch query: the callback and its result.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        /** True when the display has at least one cutout. */
        public boolean hasNotch;
        /** The cutout rectangles in window coordinates; empty when there is none. */
        public List<Rect> notchRects = new ArrayList<>();
    }
}
