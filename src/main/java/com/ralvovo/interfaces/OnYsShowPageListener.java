package com.ralvovo.interfaces;

/**
 * Marks a YS classroom screen that shows whiteboard pages.
 */
public interface OnYsShowPageListener {

    /** Leaves the whiteboard's full screen (isNeed false: the whiteboard whiteboardid is no longer full screen). */
    void exitFullScreen(boolean isNeed, String whiteboardid);
}
