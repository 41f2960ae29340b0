/*
 * Hosts a video player (Mp4View) as a whiteboard window and forwards most calls to it. Drawing
 * tool type, size and colour are cached and also sent to both the current whiteboard and the
 * player. setStream asks the player for the whiteboard tied to the stream's file id and replaces
 * mWhiteBoard with it, then passes the stream to the player. Pause, stop, close and loading calls
 * are passed through, and several of them skip the call while the player is null.
 */
package com.ralvovo.viewUi;

import android.content.Context;

import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.R;

import java.util.Map;

public class CustomMp4View extends BaseMultiWhiteboard {
    private Mp4View mMp4View;
    /**
     * Cached so that setStream can give the current tool settings to the whiteboard it gets back
     * from the player.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    private int mToolsSize;
    private int mToolsColor;

    public CustomMp4View(Context context, String mid) {
        super(context, mid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_mp4_view;
    }

    @Override
    protected void initView() {
        mMp4View = findViewById(R.id.mp4);
    }

    @Override
    protected void initData() {
        // Uses mMp4View, so initView must already have run. The player's close button stops the
        // media, and its reset button calls resetMaxWindow on this window.
        mMp4View.setVideoListener(new Mp4View.OnVideoListener() {
            @Override
            public void closeWindow() {
                CustomMp4View.this.stopMedia();
            }

            @Override
            public void resetMaxWindow() {
                CustomMp4View.this.resetMaxWindow();
            }

            @Override
            public void switchFullscreen(boolean fullscreen) {

            }
        });
    }

    @Override
    public void doMaxWindow(boolean isMax) {
        // The player's reset and close controls are shown only while the window is maximized.
        mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? VISIBLE : GONE);
    }

    @Override
    public void setChildViewSize(int width, int height) {
        super.setChildViewSize(width, height);
        mMp4View.setChildViewSize(width, height);
    }

    @Override
    public void setToolsType(ToolsType type) {
        super.setToolsType(type);
        mToolsType = type;
        // Each tool setter updates the cache, then the whiteboard and the player, skipping
        // whichever of the two is null.
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsType(type);
        }
        if (mMp4View != null) {
            mMp4View.setToolsType(type);
        }
    }

    @Override
    public void setToolsSize(int toolsSize) {
        super.setToolsSize(toolsSize);
        mToolsSize = toolsSize;
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsSize(toolsSize);
        }
        if (mMp4View != null) {
            mMp4View.setToolsSize(toolsSize);
        }
    }

    @Override
    public void setToolsColor(int color) {
        super.setToolsColor(color);
        mToolsColor = color;
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsColor(color);
        }
        if (mMp4View != null) {
            mMp4View.setToolsColor(color);
        }
    }

    public void setLiveType(int liveObjectType) {
        mMp4View.setLiveType(liveObjectType);
    }

    @Override
    public void setStream(String sourceId, Map<String, Object> attrs) {
        // The returned whiteboard replaces mWhiteBoard, so later tool changes reach the whiteboard
        // for this file id.
        mWhiteBoard = mMp4View.setCurrentDocStatus(String.valueOf(attrs.get("fileid")), mToolsType, mToolsSize, mToolsColor);
        mMp4View.setStream(sourceId, attrs);
    }

    public void controlMedia(long pos) {
        mMp4View.controlMedia(pos);
    }

    @Override
    public void openDoc(String filePageId, boolean isBroadcast) {
    }

    public void pubVideoWhiteboard() {
        mMp4View.pubVideoWhiteboard();
    }

    public void delVideoWhiteboard() {
        mMp4View.delVideoWhiteboard();
    }

    public void pauseMedia(boolean pause) {
        if (mMp4View != null) {
            mMp4View.pauseMedia(pause);
        }
    }

    private void stopMedia() {
        if (mMp4View != null) {
            mMp4View.stopMedia();
        }
    }

    public void stopVideo() {
        if (mMp4View != null) {
            mMp4View.stopVideo();
        }
    }

    @Override
    public void removeMediaWindow() {
        super.removeMediaWindow();
        // Playback is stopped after the base class has removed the window, the same path as the
        // player's close button.
        stopMedia();
    }

    public void setPauseState() {
        if (mMp4View != null) {
            mMp4View.setPauseState();
        }
    }

    public void hideLoading() {
        mMp4View.hideLoading();
    }
}
