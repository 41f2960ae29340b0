/*
 * Wraps an OnDrawViewListener and forwards each of six tool-state callbacks only when that state
 * is reported for the first time or its value changes. Each state keeps its own "seen" flag and
 * last value. Both are updated even when no listener is set, so a change reported before
 * setDrawViewListener is absorbed and not replayed.
 */
package com.gardavex.whiteboardsdk.room;

import com.gardavex.whiteboardsdk.listener.OnDrawViewListener;

public class InterceptDrawViewStatu implements OnDrawViewListener {

    /**
     * Each flag records that its state has been reported once. isFlage5 belongs to
     * onDelSelectState and isFlage6 to onSelectState.
     */
    boolean isFlage = false;
    boolean isFlage2 = false;
    boolean isFlage3 = false;
    boolean isFlage4 = false;
    boolean isFlage5 = false;
    boolean isFlage6 = false;
    private OnDrawViewListener mDrawViewListener;

    /**
     * These hold the last value seen for each state and are compared with the next report.
     */
    boolean erase = false;
    boolean undo = false;
    boolean redo = false;
    boolean clear = false;
    boolean clearSelect = false;
    boolean selected = false;

    @Override
    public void onEraserState(boolean isAvailable) {
        // For example, false, false, true forwards false, skips the repeated false, then forwards
        // true.
        if (!isFlage || erase != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onEraserState(isAvailable);
            }
            isFlage = true;
            erase = isAvailable;
        }

    }

    @Override
    public void onUndoState(boolean isAvailable) {
        if (!isFlage2 || undo != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onUndoState(isAvailable);
            }
            isFlage2 = true;
            undo = isAvailable;
        }

    }

    @Override
    public void onRedoState(boolean isAvailable) {
        if (!isFlage3 || redo != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onRedoState(isAvailable);
            }
            isFlage3 = true;
            redo = isAvailable;
        }

    }

    @Override
    public void onClearState(boolean isAvailable) {
        if (!isFlage4 || clear != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onClearState(isAvailable);
            }
            isFlage4 = true;
            clear = isAvailable;
        }

    }

    @Override
    public void onSelectState(boolean isAvailable) {
        // Selection pairs with isFlage6 and selected.
        if (!isFlage6 || selected != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onSelectState(isAvailable);
            }
            isFlage6 = true;
            selected = isAvailable;
        }

    }

    @Override
    public void onDelSelectState(boolean isAvailable) {
        // Deleting a selection pairs with isFlage5 and clearSelect.
        if (!isFlage5 || clearSelect != isAvailable) {
            if (mDrawViewListener != null) {
                mDrawViewListener.onDelSelectState(isAvailable);
            }
            isFlage5 = true;
            clearSelect = isAvailable;
        }

    }

    public void setDrawViewListener(OnDrawViewListener mDrawViewListener) {
        this.mDrawViewListener = mDrawViewListener;
    }
}
