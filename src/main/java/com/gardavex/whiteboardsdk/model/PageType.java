package com.gardavex.whiteboardsdk.model;

/**
 * Zoom direction of an H5 document ("docResize" command).
 */
public enum PageType {
    /**
     * enlarge zooms the H5 document in, narrow zooms it out.
     */
    enlarge,
    narrow
}
