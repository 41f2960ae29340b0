/*
 * Callback interface with two boolean notifications, one for a delete state and one for a drag
 * state.
 */
package com.tordabex.listener;

public interface DragListener {
    void deleteState(boolean isDelete);
    void dragState(boolean isStart);
}
