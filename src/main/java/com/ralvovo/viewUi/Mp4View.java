/*
 * Plays a remote shared-media stream inside a layout that also holds a transparent drawing
 * whiteboard, sized to match the video, plus overlay controls. setStream stores the stream id and
 * attributes and starts playback. setChildViewSize supplies the size bounds that the surface
 * callback checks before it resizes the overlay. setCurrentDocStatus creates the whiteboard and
 * sets fileId, which later calls use to build whiteboard and message ids. Pausing swaps the live
 * surface for a still bitmap of the current frame. A shared 5-second CountDownTimer hides either
 * the fullscreen buttons (live type 1) or the YSVideoController (other types) after each show.
 */
package com.ralvovo.viewUi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.bumptech.glide.Glide;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.ScreenUtils;
import com.ixsara.utils.Tools;

import java.util.Map;

import org.chwebrtc.EglRenderer;

public class Mp4View extends RelativeLayout implements View.OnClickListener {
    protected Context mContext;
    private static final double vol = 0.5;
    private YSVideoController mVideoControl;
    private WhiteBoard mWhiteBoard;//当前聚焦的白板.
    private WhiteBoardView mWhiteBoardView;
    private OnVideoListener mListener;
    private boolean mVideoFullScreen;
    private RelativeLayout mRootView;
    private RtcSurfaceViewRenderer mVideoView;
    private ImageView mIvSuf;
    private ImageView mIvFullscreen;
    private ImageView mIvExitFullscreen;
    private ImageView mClose;
    /**
     * Pixel distance the fullscreen and exit-fullscreen buttons slide when they are shown or
     * hidden.
     */
    private float mAnimTransValus;
    private CountDownTimer mDownTimer;
    /**
     * Surface size as a fraction of maxWidth/maxHeight, recorded by surfaceChanged;
     * setChildViewSize reuses these to scale the overlay while paused. For example, an 800x450
     * surface in 1000x600 bounds gives 0.8 and 0.75.
     */
    private float mXRatio;
    private float mYRatio;
    /**
     * Bounds from setChildViewSize; while they are still 0, surfaceChanged rejects every size, so
     * they must be set before the overlay can follow the surface.
     */
    private int maxWidth;
    private int maxHeight;
    private ToolsType mToolsType;
    private String mStreamId;
    private RelativeLayout mRLLoading;
    private ImageView mIvLoading;
    private String mUrl;
    private String fileId;
    /**
     * True between pauseMedia(true) and pauseMedia(false); setChildViewSize only resizes while it
     * is set.
     */
    private boolean isPause = false;
    private Map<String, Object> shareMediaAttrs;
    /**
     * Value 1 selects the fullscreen-button control style; any other value uses the sliding
     * YSVideoController.
     */
    private int mLiveType;


    public Mp4View(Context context) {
        this(context, null);
    }

    public Mp4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mp4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Attaching to this view makes the layout's children direct children, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.ys_play_mp4_view, this, true);
        mRootView = findViewById(R.id.rel_video_play);
        mIvFullscreen = findViewById(R.id.video_fullscreen);
        mIvExitFullscreen = findViewById(R.id.video_exit_fullscreen);
        mIvSuf = findViewById(R.id.suf_img);
        mClose = findViewById(R.id.iv_close);
        mVideoView = findViewById(R.id.suf_mp4);
        mVideoControl = findViewById(R.id.ys_video_control);
        mRLLoading = findViewById(R.id.re_laoding);
        mIvLoading = findViewById(R.id.loadingImageView);
        setBackgroundColor(Color.BLACK);

        mWhiteBoardView = findViewById(R.id.video_paint);
        // The whiteboard accepts drawing but hides its own brush controls and stays transparent
        // over the video.
        mWhiteBoardView.setCandraw(true);
        mWhiteBoardView.setBrushcontrol(false);
        mWhiteBoardView.setWhiteBoardColor(Color.TRANSPARENT);


        mIvFullscreen.setOnClickListener(this);
        mIvExitFullscreen.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // Reset and close from the controller are passed on to the listener as resetMaxWindow and
        // closeWindow, and are ignored if no listener is set.
        mVideoControl.setYSVideoControllerListener(new YSVideoController.YSVideoControllerListenerAdapter() {

            @Override
            public void onReset() {
                super.onReset();
                if (mListener != null)
                    mListener.resetMaxWindow();
            }

            @Override
            public void onClose() {
                super.onClose();
                if (mListener != null)
                    mListener.closeWindow();
            }

        });
        // The animated loading GIF stays in the loading image until setPauseState replaces it with
        // the pause icon.
        Glide.with(this).asGif().load(R.drawable.ys_mp4).into(mIvLoading);
        mAnimTransValus = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));
    }

    public void setCloseVisibility(int visibility) {
        mClose.setVisibility(visibility);
    }

    public void setVideoControllerResetAndCLoseVisibility(int visibility) {
        mVideoControl.setResetAndCLoseVisibility(visibility);
    }

    public void setLiveType(int liveType) {
        this.mLiveType = liveType;
    }

    /**
     * The attribute map must not be null, because its "url" entry is read at once; stopMedia later
     * uses that url to remove the injected stream.
     */
    public void setStream(String stream, Map<String, Object> attrs) {
        this.mStreamId = stream;
        this.shareMediaAttrs = attrs;
        this.mUrl = Tools.objectToString(shareMediaAttrs.get("url"));
        onStart();
    }

    /**
     * Creates and starts the timer only once; later calls do nothing, and setDownTimer restarts
     * the existing timer. Until this runs, showing controls schedules no auto-hide.
     */
    public void startTime() {
        if (mDownTimer == null) {
            // Counts 5000 ms with 1000 ms ticks; only onFinish acts, and it hides the controls of
            // the style chosen by mLiveType.
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (mLiveType == 1) {
                        showControllerAnimator(false);
                    } else {
                        videoControlAnimator(false);
                    }
                }
            }.start();
        }
    }

    /**
     * Shows by moving the controller back to translationY 0, or hides by sliding it down by its
     * own height plus 15 px, over 300 ms.
     */
    private void videoControlAnimator(boolean isShow) {
        ObjectAnimator objectAnimator = null;
        if (isShow) {
            objectAnimator = ObjectAnimator.ofFloat(mVideoControl, "translationY", 0);
            // Restarting the timer on show hides the controls again after 5 seconds.
            setDownTimer();
        } else {
            objectAnimator = ObjectAnimator.ofFloat(mVideoControl, "translationY", mVideoControl.getHeight() + 15);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Cancelling and then starting resets the countdown to the full 5 seconds, so each show or tap
     * postpones the auto-hide.
     */
    public void setDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer.start();
        }
    }

    /**
     * Stops remote playback and destroys the whiteboard named after fileId; in live type 1 it also
     * leaves fullscreen, which notifies the listener.
     */
    public void stopVideo() {
        YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("videoDrawBoard_" + fileId);
        if (mLiveType == 1) {
            setFullScreen(false);
        }
    }

    /**
     * Shows the loading overlay with the pause icon in place of the GIF.
     */
    public void setPauseState() {
        if (mRLLoading != null) mRLLoading.setVisibility(View.VISIBLE);
        if (mIvLoading != null) {
            mIvLoading.setVisibility(View.VISIBLE);
            mIvLoading.setImageResource(R.drawable.ys_mp4_pause);
        }
    }

    public void hideLoading() {
        if (mRLLoading != null) mRLLoading.setVisibility(View.GONE);
        if (mIvLoading != null) mIvLoading.setVisibility(View.GONE);
        // For live type 1 the fullscreen button appears once loading ends.
        if (mLiveType == 1) {
            mIvFullscreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the controller visible if it was GONE, then gives it the stream id, the attributes
     * from setStream and the current playback time.
     */
    public void controlMedia(long curTime) {
        if (mVideoControl != null && mVideoControl.getVisibility() == View.GONE)
            mVideoControl.setVisibility(View.VISIBLE);
        mVideoControl.updateViewState(mStreamId, shareMediaAttrs, curTime);
    }

    private void onStart() {
        if (mStreamId != null) {
            // Renders the remote stream into the surface view; the surface callback below keeps
            // the whiteboard the same size as the rendered surface.
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mVideoView, 2, 2);
            mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {

                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    // Ignores empty sizes and sizes larger than the bounds from setChildViewSize,
                    // which also keeps both ratios at or below 1.
                    if (height == 0 || width == 0 || width > maxWidth || height > maxHeight) return;
                    mXRatio = (float) width / (float) maxWidth;
                    mYRatio = (float) height / (float) maxHeight;
                    if (mWhiteBoardView != null) {
                        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mWhiteBoardView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mWhiteBoardView.setLayoutParams(layoutParams);
                        // The canvas ratio is width over height, for example 800/450 ≈ 1.78, so
                        // whiteboard drawing follows the video's shape.
                        mWhiteBoardView.setCanvasRatio(width * 1.0 / height);
                        if (mWhiteBoard != null)
                            mWhiteBoard.refreshWhiteboardSize();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });
        }
        // The auto-hide timer starts for live type 1, or when the local user's role is 0;
        // otherwise controls shown by a touch do not hide on their own.
        if (mLiveType == 1 || YSRoomInterface.getInstance().getMySelf().role == 0) {
            startTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every "VideoWhiteboard" message for this file, matching the call in stopMedia.
        YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard_" + fileId, MsgType.__all.name(), null);
        if (mVideoView != null) {
            if (mFrameListener != null) {
                try {
                    // Detaching the frame listener stops snapshots from arriving after the view
                    // has left the window; after this, mVideoView is null and pauseMedia only
                    // updates the controller.
                    mVideoView.removeFrameListener(mFrameListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mVideoView = null;
        }
        if (mWhiteBoard != null)
            GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("videoDrawBoard_" + fileId);
        // Cleared so a later setChildViewSize does not resize for a pause that no longer applies.
        isPause = false;
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the view's context must be an
     * Activity.
     */
    public void pubVideoWhiteboard() {
        Activity activity = (Activity) mContext;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWhiteBoardView != null) mWhiteBoardView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears only locally drawn strokes on the whiteboard, on the UI thread.
     */
    public void delVideoWhiteboard() {
        Activity activity = (Activity) mContext;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWhiteBoard != null)
                    mWhiteBoard.clearLocalPaint();
            }
        });

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.video_fullscreen) {
            setFullScreen(true);
        } else if (i == R.id.video_exit_fullscreen) {
            setFullScreen(false);
        } else if (i == R.id.iv_close) {
            if (mListener != null) mListener.closeWindow();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch down shows or toggles the controls before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            controllerOfdisplayHiding();
        }

        // ACTION_DOWN and ACTION_UP are handled before normal dispatch, and the event still
        // reaches the children afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores new bounds and, only while paused, sizes the frame image and whiteboard from the
     * saved ratios. For example, ratios 0.8 and 0.75 with bounds 1200x720 give 960x540. Before any
     * surfaceChanged the ratios are 0, so the method returns at the size check.
     */
    public void setChildViewSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        if (!isPause) return;
        int canWidth = (int) (maxWidth * mXRatio);
        int canHeight = (int) (maxHeight * mYRatio);
        if (canWidth <= 0 || canHeight <= 0) return;
        // The frame image is resized only while it is showing, and the whiteboard always is.
        if (mIvSuf != null && mIvSuf.getVisibility() == View.VISIBLE) {
            LayoutParams layoutParams = (LayoutParams) mIvSuf.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = canWidth;
            layoutParams.height = canHeight;
            mIvSuf.setLayoutParams(layoutParams);
        }
        if (mWhiteBoardView != null) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mWhiteBoardView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = canWidth;
            layoutParams.height = canHeight;
            mWhiteBoardView.setLayoutParams(layoutParams);
            mWhiteBoardView.setCanvasRatio(canWidth * 1.0 / canHeight);
            if (mWhiteBoard != null)
                mWhiteBoard.refreshWhiteboardSize();
        }
    }

    /**
     * Removes the injected url stream, deletes this file's whiteboard messages and makes the close
     * icon stop responding to clicks.
     */
    public void stopMedia() {
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
        YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard_" + fileId, MsgType.__all.name(), null);
        mClose.setClickable(false);
    }

    /**
     * 控制器的显示与隐藏。
     */
    private void controllerOfdisplayHiding() {
        // In live type 1 each tap toggles the button that matches the current mode: it is shown if
        // it is GONE and hidden otherwise.
        if (mLiveType == 1) {
            // 点击屏幕时控制按钮的显示与隐藏。
            if (mVideoFullScreen) {
                showControllerAnimator(mIvExitFullscreen.getVisibility() == View.GONE);
            } else {
                showControllerAnimator(mIvFullscreen.getVisibility() == View.GONE);
            }
        } else {
            // For other live types a tap only shows the controller; hiding is left to the timer.
            videoControlAnimator(true);
        }
    }

    /**
     * In fullscreen the exit button slides down from above into place or back up; otherwise the
     * fullscreen button slides up from below or back down. Each show restarts the auto-hide timer.
     */
    private void showControllerAnimator(boolean isShow) {
        if (mVideoFullScreen) {
            if (isShow) {
                ObjectAnimator objectAnimatorF = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", -mAnimTransValus, 0);
                objectAnimatorF.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Made visible when the animation starts so the button is seen while it
                        // moves in.
                        mIvExitFullscreen.setVisibility(View.VISIBLE);
                        mIvExitFullscreen.clearAnimation();
                    }
                });
                objectAnimatorF.start();
                setDownTimer();
            } else {
                ObjectAnimator objectAnimatorF = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", 0, -mAnimTransValus);
                objectAnimatorF.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Set to GONE only after the slide-out ends, which is the state the tap
                        // toggle checks next.
                        mIvExitFullscreen.setVisibility(View.GONE);
                    }
                });
                objectAnimatorF.start();
            }
        } else {
            if (isShow) {
                ObjectAnimator objectAnimatorF = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", mAnimTransValus, 0);
                objectAnimatorF.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvFullscreen.setVisibility(View.VISIBLE);
                        mIvFullscreen.clearAnimation();
                    }
                });
                objectAnimatorF.start();
                setDownTimer();
            } else {
                ObjectAnimator objectAnimatorF = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", 0, mAnimTransValus);
                objectAnimatorF.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvFullscreen.setVisibility(View.GONE);
                    }
                });
                objectAnimatorF.start();
            }
        }
    }

    /**
     * Stores the mode, tells the listener, and shows exactly one of the two fullscreen buttons.
     */
    public void setFullScreen(boolean fullScreen) {
        mVideoFullScreen = fullScreen;
        if (mListener != null) mListener.switchFullscreen(mVideoFullScreen);
        if (mIvExitFullscreen != null)
            mIvExitFullscreen.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        if (mIvFullscreen != null)
            mIvFullscreen.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIvSuf == null) return;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mIvSuf.getLayoutParams();
        // The frame image fills the width, and adjustViewBounds lets its height follow the
        // bitmap's aspect ratio.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mIvSuf.setLayoutParams(layoutParams);
        mIvSuf.setAdjustViewBounds(true);
        // Posted so that it runs after layout, when getWidth and getHeight show the new size that
        // the whiteboard is then set to match.
        mIvSuf.post(new Runnable() {
            @Override
            public void run() {
                int height = mIvSuf.getHeight();
                int width = mIvSuf.getWidth();
                if (mWhiteBoardView != null) {
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) mWhiteBoardView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    mWhiteBoardView.setLayoutParams(layoutParams);
                    mWhiteBoardView.setCanvasRatio(width * 1.0 / height);
                    if (mWhiteBoard != null)
                        mWhiteBoard.refreshWhiteboardSize();
                }
            }
        });
    }

    /**
     * The controller always gets the new state; the surface swap is skipped once the video view is
     * gone. Resume clears local strokes, stops snapshots, shows the live surface again and drops
     * the still bitmap.
     */
    public void pauseMedia(boolean isPause) {
        this.isPause = isPause;
        mVideoControl.setPauserState(isPause);
        if (mVideoView == null || mIvSuf == null) return;
        if (isPause) {
            // Asks the renderer for frames at full scale (1.0); mFrameListener shows each one as a
            // still image.
            mVideoView.addFrameListener(mFrameListener, 1.0f);
        } else {
            if (mWhiteBoard != null)
                mWhiteBoard.clearLocalPaint();
            mVideoView.removeFrameListener(mFrameListener);
            mVideoView.setVisibility(View.VISIBLE);
            mIvSuf.setImageBitmap(null);
        }
    }

    /**
     * Frames arrive from the renderer off the UI thread, so the image update and hiding the video
     * view are posted to the UI thread.
     */
    EglRenderer.FrameListener mFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            Activity activity = (Activity) mContext;
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIvSuf != null) {
                        mIvSuf.setImageBitmap(bitmap);
                    }
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    public void setVideoListener(OnVideoListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置当前Doc状态,并返回该白板对象。
     *
     * @param fileid     文档fileid。
     * @param toolsType  笔型类型。
     * @param ToolsSize  笔尺寸。
     * @param ToolsColor 笔颜色。
     */
    public WhiteBoard setCurrentDocStatus(String fileid, ToolsType toolsType, int ToolsSize, int ToolsColor) {
        this.mToolsType = toolsType;
        this.fileId = fileid;
        mWhiteBoard = GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard((Activity) mContext, mWhiteBoardView, "videoDrawBoard_" + fileid);
        if (toolsType != null) {
            mWhiteBoard.setToolsType(toolsType);
        }
        mWhiteBoard.setToolsColor(ToolsColor);
        mWhiteBoard.setToolsSize(ToolsSize);

        return mWhiteBoard;
    }

    /**
     * The three tool setters do nothing until setCurrentDocStatus has created the whiteboard.
     */
    public void setToolsType(ToolsType toolsType) {
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsType(toolsType);
        }
    }

    public void setToolsSize(int toolsSize) {
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsSize(toolsSize);
        }
    }

    public void setToolsColor(int toolsColor) {
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsColor(toolsColor);
        }
    }


    /**
     * Callbacks to the host: a fullscreen change from setFullScreen, close from the icon or
     * controller, and reset from the controller.
     */
    public interface OnVideoListener {
        void switchFullscreen(boolean isFullscreen);

        void closeWindow();

        void resetMaxWindow();
    }


}
