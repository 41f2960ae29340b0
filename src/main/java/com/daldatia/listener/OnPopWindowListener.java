package com.daldatia.listener;

/**
 * A tool popup of the classroom bar was closed.
 */
public interface OnPopWindowListener {
    /**
     * @param tag which popup: 1 files, 2 roster, 3 toolbox, 4 layout, 5 messages, other values
     *            the video tools (the type given by the popup)
     */
    void onPopWindowDiss(int tag);
}
