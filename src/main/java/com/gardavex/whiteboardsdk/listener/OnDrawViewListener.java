/*
 * Callbacks that report boolean states for select, delete-selection, eraser, clear, undo and redo.
 */
package com.gardavex.whiteboardsdk.listener;

public interface OnDrawViewListener {
    void onSelectState(boolean state);
    void onDelSelectState(boolean state);
    void onEraserState(boolean state);
    void onClearState(boolean state);
    void onUndoState(boolean state);
    void onRedoState(boolean state);
}
