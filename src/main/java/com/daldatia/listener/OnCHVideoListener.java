package com.daldatia.listener;

/**
 * Full-screen switch of the live room's media players (CHFullScreenVideoController and the
 * fragments that host it) to the screen that holds them.
 */
public interface OnCHVideoListener {
    /**
     * @param isFullScreen true to show the media full screen, false to go back
     */
    void switchFullscreen(boolean isFullScreen);
}
