/*
 * Callbacks for a drawing release at a point with a tag, and for brush-select busy state.
 */
package com.gardavex.whiteboardsdk.listener;

import android.graphics.PointF;

public interface PaintPadActionUp {
    void drawActionUp(PointF point, String tag);
    void drawSelectBrush(boolean isBusy);
}
