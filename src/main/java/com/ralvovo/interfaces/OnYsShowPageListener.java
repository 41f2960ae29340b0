package com.ralvovo.interfaces;

/**
 * Marks a YS classroom screen that shows whiteboard pages.
 */
public interface OnYsShowPageListener {
}
