package com.ralvovo.interfaces;

/**
 * Marks a CH classroom screen that shows whiteboard pages.
 */
public interface OnShowPageListener {
}
