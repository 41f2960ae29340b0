/*
 * Callbacks for a stroke ending at a point and for brush selection.
 */
package com.gardavex.whiteboardsdk.listener;

import android.graphics.PointF;

public interface OnPaintPadActionUp {
     void drawActionUp(PointF mLastPoint, String pid);
     void drawSelectBrush(boolean isEditText);
}
