package com.ralvovo.interfaces;

import com.gardavex.whiteboardsdk.model.ShareDoc;

/**
 * What the whiteboard tells the classroom screen.
 */
public interface IWBStateCallBack {

    /** The room's document list changed. */
    void onRoomDocChange();

    /** A board went to or left full screen. */
    void onWhiteBoardFullScreen(String instanceId, boolean isFullScreen);

    /** A board window was maximised. */
    void onWindowlarge();

    /** The default document has a warm-up video to play before class. */
    void setWarmVideo(ShareDoc shareDoc);
}
