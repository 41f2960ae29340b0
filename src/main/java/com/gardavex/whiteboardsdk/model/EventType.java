package com.gardavex.whiteboardsdk.model;

/**
 * Kinds of courseware events reported to LogPoint and the engine log.
 */
public enum EventType {
    /**
     * Renaming a constant changes its name() and any text built from it.
     */
    courseware_line,
    courseware_load,
    courseware_page
}
