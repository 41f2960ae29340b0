/*
 * Shows a media stream over a document or whiteboard, with an optional transparent drawing board
 * laid over the video and a controller bar for loading, pause and showing controls. The host calls
 * setListener and setStream before the fragment starts. init passes the listener to the
 * controller. onStart builds the board when a file id is set, plays the stream and registers for
 * surface callbacks; surfaceChanged and onConfigurationChanged then keep the board the same size
 * and ratio as the picture. On pause a frame from the renderer replaces the live view with a still
 * image, resuming brings the video view back, and onDestroyView destroys the board by the name it
 * was created with.
 */
package com.daldatia.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayVideoView;

import org.chwebrtc.EglRenderer;

/**
 * CHLiveVideoFragment.java
 * 文档或者白板上的音视频  loading显示等
 *
 */
public class CHLiveVideoFragment extends BaseFragment_YS implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Created empty: the data arrives through setListener and setStream, which must come before
     * attaching so that init and onStart can read it.
     */
    public static CHLiveVideoFragment newInstance() {
        return new CHLiveVideoFragment();
    }

    //流媒体,mp4
    private CHPlayVideoView mVideoView;
    /**
     * Path handed to the video view in onStart; when it is empty, nothing is played.
     */
    private String mStreamId;

    //截图视频
    private ImageView mIvImg;

    //下面都是白板画笔配置
    private WhiteBoardView mPaintView;
    /**
     * When non-empty, onStart creates a board named "videoDrawBoard_" plus this id, and
     * onDestroyView destroys that same name, so it must not change in between.
     */
    private String mFileId;
    /**
     * Stays null when no file id was given; the resize code and the delete-message handler check
     * for that.
     */
    private WhiteBoard mWhiteBoard;

    private CHFullScreenVideoController mController;

    private OnCHVideoListener mListener;

    /**
     * Remembers a background pause so onStart can give the pause state back to a controller
     * rebuilt with the view; hideLoading clears it.
     */
    private boolean isPause;

    @Override
    public void init(View view) {
        mVideoView = (CHPlayVideoView) view.findViewById(R.id.live_video_mp4);
        mIvImg = (ImageView) view.findViewById(R.id.live_video_img);
        mPaintView = (WhiteBoardView) view.findViewById(R.id.live_video_paint);
        mPaintView.setWhiteBoardColor(Color.TRANSPARENT);
        mController = view.findViewById(R.id.live_video_control);

        mVideoView.setOnClickListener(this);
        mIvImg.setOnClickListener(this);

        // mListener is read only here, so setListener must be called before the view is built, or
        // the controller keeps null.
        mController.setListener(mListener);

    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_video;
    }

    public void setListener(OnCHVideoListener l) {
        mListener = l;
    }

    public void setStream(String path, String fileId) {
        this.mStreamId = path;
        this.mFileId = fileId;
    }

    public void hideLoading() {
        if (mController != null) {
            mController.hideLaoding();
        }
        // Loading has ended, which means playback is live, so any remembered pause is dropped.
        isPause = false;
    }

    /**
     * 后台暂停的回调
     */
    public void setPauseState() {
        isPause = true;
        if (mController != null) {
            mController.setPauseState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //有fileId时为视频创建白板
        if (!TextUtils.isEmpty(mFileId)) {
            mWhiteBoard = GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard(getActivity(), mPaintView, "videoDrawBoard_" + mFileId);
            mWhiteBoard.openDocument("0", false);
        }

        if (!TextUtils.isEmpty(mStreamId)) {
            // 视频流
            if (mVideoView != null) {
                mVideoView.playVideo(mStreamId);
                // Registered after playVideo so that surfaceChanged can resize the board to each
                // new surface size.
                mVideoView.getHolder().addCallback(this);
            }
        }
        // Needed because a controller recreated with the view has lost the pause state set earlier
        // through setPauseState.
        if (mController != null && isPause) {
            mController.setPauseState();
        }
    }

    /**
     * 暂停时截取画面显示，恢复时重新显示视频
     */
    public void pauseVideo(boolean paused) {
        if (mVideoView != null && mIvImg != null) {
            if (paused) {
                // Rendering is not stopped: a frame listener is attached, and mFrameListener then
                // shows the captured frame in mIvImg and hides the live view.
                mVideoView.addFrameListener(mFrameListener, 1f);
            } else {
                // Resuming undoes the pause in three steps: stop capturing, show the live view
                // again, and drop the still image.
                mVideoView.removeFrameListener(mFrameListener);
                mVideoView.setVisibility(View.VISIBLE);
                mIvImg.setImageBitmap(null);
            }
        }
    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //画布与Surface大小同步
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.width = width;
        lp.height = height;
        mPaintView.setLayoutParams(lp);
        mPaintView.setCanvasRatio((double) width * 1.0 / (double) height);
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After onDestroyView has nulled the video view, the resize is skipped.
        if (mVideoView == null) return;
        //让Imageview 等比例缩放居中。
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvImg.getLayoutParams();
        // Width fills the parent and adjustViewBounds lets the height follow the bitmap's aspect
        // ratio.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;//等比适配
        mIvImg.setLayoutParams(lp);
        mIvImg.setAdjustViewBounds(true);
        //屏幕大小变化时，需要重新设置，画布大小
        mIvImg.post(new Runnable() {
            @Override
            public void run() {
                int height = mIvImg.getHeight();
                int width = mIvImg.getWidth();
                // A zero width or height means there is no laid-out image yet, so the board keeps
                // its size.
                if (mPaintView == null || height == 0 || width == 0) return;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.width = width;
                lp.height = height;
                mPaintView.setLayoutParams(lp);
                mPaintView.setCanvasRatio((double) width * 1.0 / (double) height);
                //刷新白板尺寸
                if (mWhiteBoard != null) {
                    mWhiteBoard.refreshWhiteboardSize();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //点击视频区域显示控制栏
        if (id == R.id.live_video_mp4 || id == R.id.live_video_img) {
            // A tap on either the live view or the paused still opens the controller.
            mController.showControllerView();
        }
    }

    EglRenderer.FrameListener mFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(final Bitmap bmp) {
            // The renderer calls this off the main thread, so the views are updated through
            // runOnUiThread; a detached fragment skips the update.
            FragmentActivity act = getActivity();
            if (act == null) return;
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mIvImg != null) {
                        mIvImg.setImageBitmap(bmp);
                    }
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    public void onRemoteDelMsg(String id, String name, String sender, String data, String ts, String fromid, long index, String attrs) {
        //删除视频白板消息时清空本地画笔
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only deleting the message named "VideoWhiteboard" clears the local strokes;
                // other deletions are ignored.
                if (name.equals("VideoWhiteboard")) {
                    if (mWhiteBoard != null) {
                        mWhiteBoard.clearLocalPaint();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            if (mFrameListener != null) {
                // Wrapped so that a failed removal does not stop the rest of the teardown.
                try {
                    mVideoView.removeFrameListener(mFrameListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mVideoView = null;
        }
        if (mPaintView != null) {
            mPaintView = null;
        }
        if (mWhiteBoard != null) {
            // Uses mFileId to rebuild the same name that onStart used when creating the board.
            GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("videoDrawBoard_" + mFileId);
        }
        super.onDestroyView();
    }
}
