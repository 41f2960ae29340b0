package com.daldatia.view.video;

/**
 * A video tile the per-video tools popup (CHToolsPopupWindow) acts on: the user, camera and stream
 * it shows, and how it is placed, which decides where the popup opens. Implemented by YSVideoView
 * and CHVideoView.
 */
public interface VideoToolsTarget {

    String getPeerId();

    String getSourceId();

    /**
     * Together with getPeerId and getSourceId, this names the stream that the popup's actions
     * apply to.
     */
    String getStreamId();

    /** True when the tile was dragged off the video strip (onto the board). */
    boolean isMoved();

    boolean isFreeVideo();

    boolean isVideoScaleToLarge();

    boolean isSplitScreen();
}
