/*
 * Hosts a drawing board in a frame, wires the board's file, media and text events to the room, the
 * pages view and an input popup, and forwards tool, undo/redo, sizing and document calls to
 * whichever board is current. initView must run before the other methods, because it creates
 * mWhiteBoard and binds the pages view to it. setStream lays a video view with its own board over
 * the frame and makes that board current, keeping the first one in mMainWhiteBoard; stopMedia and
 * stopVideo remove the video view and swap back. Tool type, size and color are cached so a video
 * view created later starts with the same settings.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.R;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.listener.OnSendClickListener;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.tools.MediaUtil;
import com.ixsara.manage.ClassSizeInfo;

import java.util.Map;

import org.json.JSONObject;

public class CustomWhiteView extends BaseMultiWhiteboard {
    private FrameLayout mFrameLayout;
    private PagesView mPagesView;
    private IWBStateCallBack mIWBStateCallBack;
    /**
     * Id of the last file that finished loading; its audio url is dropped when the next file
     * finishes, and it is still null on the first load.
     */
    private String mTmpFileId;
    /**
     * Kept so a video view added later shows its reset and close controls only while the window is
     * maximized.
     */
    private boolean isMax;
    /**
     * The cached tool settings are handed to the video view's board in setStream; size and color
     * stay 0 until their setters run.
     */
    private ToolsType mToolsType = ToolsType.defaule;
    private int mToolsSize;
    private int mToolsColor;
    private WhiteInputPop inputWindowPop;
    private Mp4View mMp4View;
    /**
     * Holds the board from initView while a video view is shown; null until the first setStream.
     */
    private WhiteBoard mMainWhiteBoard;

    public CustomWhiteView(Context context, String instanceId) {
        super(context, instanceId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_white_view;
    }

    @Override
    protected void initView() {
        mWhiteBoardView = findViewById(R.id.white_board_view);
        mFrameLayout = findViewById(R.id.frame_sing);
        mPagesView = findViewById(R.id.pageview);
        // The cast throws ClassCastException unless the context is an Activity.
        inputWindowPop = new WhiteInputPop((Activity) mContext);
        mWhiteBoardView.setCandraw(true);
        mWhiteBoardView.setBrushcontrol(false);
        mWhiteBoardView.setCanvasRatio(ClassSizeInfo.getInstance().getWhiteRatio());
        mWhiteBoardView.setAllowPptPubVideo(false);
        // The board is keyed by the instance id given to the constructor; the pages view is bound
        // to this first board only.
        mWhiteBoard = GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard((Activity) mContext, mWhiteBoardView, mWhiteInstanceId);
        mPagesView.setWhiteBoard(mWhiteBoard, this);
        mWhiteBoard.setFileStatusListener(new OnFileStatusListener() {
            @Override
            public void onLoadFileFinish(String fileid) {
                mCurrentfileId = fileid;
                // Removal uses the previous id before it is replaced, so switching from file A to
                // B drops A's audio url and then remembers B.
                MediaUtil.removeAudioUrl(mTmpFileId);
                mTmpFileId = fileid;
                if (mPagesView != null) mPagesView.onLoadFileFinish();
                if (mIWBStateCallBack != null) mIWBStateCallBack.onRoomDocChange();
            }

            @Override
            public void onLoadFileFailed(String fileid) {

            }

            @Override
            public void onStartPlayVideo(String videoid, String vediourl) {
                // Playback starts even with an empty videoid; only registering the audio url needs
                // an id.
                YSRoomInterface.getInstance().startPlayingMovie(vediourl, false, false, false, null);
                if (!TextUtils.isEmpty(videoid)) {
                    MediaUtil.addAudioUrl(videoid, vediourl);
                }
            }

            @Override
            public void onAddInjectStreamUrl(String fileid, String vediourl, JSONObject mediaSize) {
                YSRoomInterface.getInstance().addInjectStreamUrl(vediourl, mediaSize.toString());
                MediaUtil.addMediaUrl(vediourl);
            }

            @Override
            public void onStopPlayVideo(String videoid, String vediourl) {
                YSRoomInterface.getInstance().stopPlayingMovie(vediourl);
                if (!TextUtils.isEmpty(videoid)) {
                    MediaUtil.removeAudioUrl(videoid, vediourl);
                }
            }
        });
        mWhiteBoard.setOnTextEventListener(new OnTextEventListener() {
            @Override
            public void onInputText() {
                // Each input event shows the popup with a new listener; onChangeText pushes
                // partial text and onCompleteText commits the final text.
                inputWindowPop.showBoardPopupWindow(mFrameLayout, true, new OnSendClickListener() {
                    @Override
                    public void onCompleteText(String result) {
                        // mWhiteBoard is read when the text arrives, so text goes to the board
                        // that is current then, which may be the video board rather than the one
                        // that raised the event.
                        if (mWhiteBoard != null)
                            mWhiteBoard.setCompleteText(result);
                    }

                    @Override
                    public void onChangeText(String result) {
                        if (mWhiteBoard != null)
                            mWhiteBoard.setInputText(result);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setChildViewSize(int width, int height) {
        // Children get the new size first and the board refreshes last, so it re-measures after
        // the pages and video views have been resized.
        super.setChildViewSize(width, height);
        if (mPagesView != null)
            mPagesView.setPageParentViewSize(width, height);
        if (mMp4View != null) {
            mMp4View.setChildViewSize(width, height);
        }
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }

    @Override
    public void setStateCallBack(IWBStateCallBack iBaseRoomCallBack) {
        super.setStateCallBack(iBaseRoomCallBack);
        mIWBStateCallBack = iBaseRoomCallBack;
        if (mPagesView != null)
            mPagesView.setStateCallBack(iBaseRoomCallBack);
    }


    @Override
    public void openDoc(String fileid, boolean ChangePage) {
        // The id is stored even when no board exists; a later onLoadFileFinish overwrites it with
        // the id that actually loaded.
        mCurrentfileId = fileid;
        if (mWhiteBoard != null) {
            mWhiteBoard.openDocument(fileid, ChangePage);
        }
    }

    @Override
    public void clearEvent() {
        super.clearEvent();
        if (mWhiteBoard != null) mWhiteBoard.clearEvent();
    }

    @Override
    public void clearSelectEvent() {
        super.clearSelectEvent();
        if (mWhiteBoard != null) mWhiteBoard.clearSelectEvent();
    }

    @Override
    public void undoEvent() {
        super.undoEvent();
        if (mWhiteBoard != null) mWhiteBoard.undoEvent();
    }

    @Override
    public void redoEvent() {
        super.redoEvent();
        if (mWhiteBoard != null) mWhiteBoard.redoEvent();
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (mPagesView != null) mPagesView.setFullScreen(false);
    }

    @Override
    public void doMaxWindow(boolean isMax) {
        super.doMaxWindow(isMax);
        this.isMax = isMax;
        if (mPagesView != null) mPagesView.setMaxWindow(isMax);
        // The video's reset and close controls are visible only when maximized.
        if (mMp4View != null)
            mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setToolsType(ToolsType type) {
        super.setToolsType(type);
        // Only the cached value is passed on to the video view, so its board and the current board
        // receive the same type.
        mToolsType = type;
        if (mWhiteBoard != null) mWhiteBoard.setToolsType(type);
        if (mMp4View != null) mMp4View.setToolsType(mToolsType);
    }

    @Override
    public void setToolsSize(int sizeValue) {
        super.setToolsSize(sizeValue);
        mToolsSize = sizeValue;
        if (mWhiteBoard != null) mWhiteBoard.setToolsSize(mToolsSize);
        if (mMp4View != null) mMp4View.setToolsSize(mToolsSize);
    }

    @Override
    public void setToolsColor(int color) {
        super.setToolsColor(color);
        mToolsColor = color;
        if (mWhiteBoard != null) mWhiteBoard.setToolsColor(mToolsColor);
        if (mMp4View != null) mMp4View.setToolsColor(mToolsColor);
    }

    @Override
    public void setStream(final String publishid, Map<String, Object> extentionAttr) {
        // Only the first call creates the view and swaps boards; later calls reuse it, so a second
        // setStream does not overwrite mMainWhiteBoard with the video board.
        if (mMp4View == null) {
            mMp4View = new Mp4View(mContext);
            // The board returned here replaces the one created in initView, so later tool, undo,
            // reload and openDoc calls go to the video's board; it is restored when the video
            // window is removed.
            mMainWhiteBoard = mWhiteBoard;
            // String.valueOf turns a missing "fileid" entry into the text "null", and a null
            // extentionAttr throws NullPointerException here.
            mWhiteBoard = mMp4View.setCurrentDocStatus(String.valueOf(extentionAttr.get("fileid")), mToolsType, mToolsSize, mToolsColor);
            mMp4View.setChildViewSize(getChildViewWidth(), getChildViewHeight());
            mFrameLayout.addView(mMp4View);
        }
        mMp4View.setStream(publishid, extentionAttr);
        // Only the teacher role can see the close button.
        if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
            mMp4View.setCloseVisibility(View.VISIBLE);
        } else {
            mMp4View.setCloseVisibility(View.GONE);
        }
        mMp4View.setVideoControllerResetAndCLoseVisibility(isMax ? View.VISIBLE : View.GONE);
        // The listener is replaced on every setStream call, so each call rebinds the close and
        // reset handlers.
        mMp4View.setVideoListener(new Mp4View.OnVideoListener() {
            @Override
            public void switchFullscreen(boolean isFullScreen) {

            }

            @Override
            public void closeWindow() {
                // Closing from the video view takes the full stopMedia path, which also stops the
                // media before removing the view.
                stopMedia();
            }

            @Override
            public void resetMaxWindow() {
                maxWindow(false);
            }
        });
    }

    /**
     * Unlike stopVideo, this also calls the video view's stopMedia first; both remove the view,
     * clear mMp4View and restore the main board, and both do nothing when no video view exists.
     */
    private void stopMedia() {
        if (mMp4View != null) {
            mMp4View.stopMedia();
            mMp4View.stopVideo();
            mFrameLayout.removeView(mMp4View);
            mMp4View = null;
            mWhiteBoard = mMainWhiteBoard;
        }
    }

    public void stopVideo() {
        if (mMp4View != null) {
            mMp4View.stopVideo();
            mFrameLayout.removeView(mMp4View);
            mMp4View = null;
            mWhiteBoard = mMainWhiteBoard;
        }
    }

    /**
     * These forwarders are silently ignored when no video view is shown.
     */
    public void pubVideoWhiteboard() {
        if (mMp4View != null) {
            mMp4View.pubVideoWhiteboard();
        }
    }

    public void controlMedia(long secondProgress) {
        if (mMp4View != null) {
            mMp4View.controlMedia(secondProgress);
        }
    }

    public void pauseMedia(boolean pause) {
        if (mMp4View != null) {
            mMp4View.pauseMedia(pause);
        }
    }

    public void hideLoading() {
        if (mMp4View != null) {
            mMp4View.hideLoading();
        }
    }

    public void setPauseState(){
        if (mMp4View != null) {
            mMp4View.setPauseState();
        }
    }

    public void delVideoWhiteboard() {
        if (mMp4View != null) {
            mMp4View.delVideoWhiteboard();
        }
    }

    @Override
    public void removeMediaWindow() {
        // The base class handles its part first, then the video view is torn down and the main
        // board restored.
        super.removeMediaWindow();
        stopMedia();
    }

    @Override
    public void reloadCurrDocument() {
        super.reloadCurrDocument();
        // While a video view is shown this reloads the video's board, not the main one.
        if (mWhiteBoard != null) mWhiteBoard.reloadCurrDocument();
    }
}
