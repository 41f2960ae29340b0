package com.ralvovo.bean;

/**
 * State of the small blackboards: none, being prepared by the teacher, handed out to the
 * students, collected back.
 */
public enum BlackboardState {
    /**
     * A round runs PREPARE, then DISPENSE, then RECYCLE.
     */
    NONE,
    PREPARE,
    DISPENSE,
    RECYCLE
}
