/*
 * Plays a shared video stream with a whiteboard drawn over it and an on-screen controller. The
 * caller passes the stream id and media attributes through setStream before the fragment starts.
 * onStart then creates a whiteboard keyed by the file id, starts playback and registers for
 * surface changes. Each surface size change resizes the whiteboard view to match the video and
 * refreshes the board. Taps on any of the three views reveal the controller, and remote delete
 * messages clear the board's local drawing.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.view.video.CHPlayVideoView;
import com.daldatia.view.video.CHVideoController;
import com.ralvovo.manage.RoomControler;

import java.util.Map;

public class CHClassVideoFragment extends BaseFragment_YS implements View.OnClickListener,
        SurfaceHolder.Callback {
    /**
     * 视频播放控件
     */
    private CHPlayVideoView mVideoView;
    /**
     * 白板
     */
    private WhiteBoardView mPaintView;
    /**
     * 视频控制
     */
    private CHVideoController mController;
    /**
     * 视频播放信息
     */
    private Map<String, Object> mShareMediaAttrs;
    /**
     * 文件ID
     */
    private String mFileId;
    /**
     * 流地址
     */
    private String mStreamId;
    /**
     * 白板实例
     */
    private WhiteBoard mWhiteBoard;

    public static CHClassVideoFragment newInstance() {
        return new CHClassVideoFragment();
    }

    @Override
    public void init(View view) {
        mVideoView = (CHPlayVideoView) view.findViewById(R.id.class_video_mp4);
        mPaintView = (WhiteBoardView) view.findViewById(R.id.class_video_paint);
        mController = (CHVideoController) view.findViewById(R.id.class_video_control);
        // 设置视频监听
        mVideoView.setOnClickListener(this);
        mPaintView.setOnClickListener(this);
        mController.setOnClickListener(this);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_class_video;
    }

    /**
     * 设置视频信息
     *
     * @param streamId 流Id
     * @param attrs    数据
     */
    public void setStream(String streamId, Map<String, Object> attrs) {
        // attrs must be non-null because its "fileid" entry is read at once; String.valueOf turns
        // the value into text, so a number 42 becomes "42".
        mStreamId = streamId;
        mShareMediaAttrs = attrs;
        // 文件ID
        mFileId = String.valueOf(mShareMediaAttrs.get("fileid"));
    }

    @Override
    public void onRemoteDelMsg(final String s, final String msgName, String s2, String s3, String s4, String s5, long l, String s6) {
        // Returns when the fragment is detached, since there is no activity to post the update to.
        if (getActivity() == null)
            return;
        // The clear is posted to the UI thread because it touches the whiteboard view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 多白板判断
                if (!RoomControler.isMultiWhiteboard()) {
                    // Only a delete of "VideoWhiteboard" clears the drawing, and only in
                    // single-whiteboard rooms; with multiple whiteboards this message is ignored
                    // here.
                    if (msgName.equals("VideoWhiteboard")) {
                        if (mWhiteBoard != null)
                            mWhiteBoard.clearLocalPaint();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The board id is "videoDrawBoard_" plus the file id, so fileid 42 gives
        // "videoDrawBoard_42" and each file gets its own board; a board is created on every start.
        if (!TextUtils.isEmpty(mFileId)) {
            // 初始化视频白板
            mWhiteBoard = GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard(getActivity(),
                    mPaintView, "videoDrawBoard_" + mFileId);
        }

        if (!TextUtils.isEmpty(mStreamId) && mVideoView != null) {
            mVideoView.playVideo(mStreamId);
            // Registering here lets surfaceChanged size the whiteboard to the playing video's
            // surface.
            mVideoView.getHolder().addCallback(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three views lead here, so a tap on the whiteboard overlay or the controller still
        // shows the controls.
        if (id == R.id.class_video_mp4 || id == R.id.class_video_paint || id == R.id.class_video_control) {
            mController.showControllerView();
        }
    }

    /**
     * 停止媒体播放
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    /**
     * 暂停或者播放
     *
     * @param isPause true:暂停；false：播放
     */
    public void pauseMedia(boolean isPause) {
        if (mVideoView == null) {
            return;
        }

        // Pause and resume go through the controller, not directly through the player view.
        mController.pauseVideo(isPause);
    }

    /**
     * 视频定位
     *
     * @param time 时间位置
     */
    public void controlMedia(long time) {
        if (mController != null) {
            mController.setVisibility(View.VISIBLE);
            // Makes the controller visible and hands it the stored media attributes together with
            // the seek time.
            mController.setStreamData(mShareMediaAttrs, time);
        }
    }

    /**
     * 暂停或者播放状态
     */
    public void setPauseState() {
        if (mController != null) {
            mController.setPauseState();
        }
    }

    public void hideLoading() {
        if (mController != null) {
            mController.hideLaoding();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null)
            mVideoView = null;
        if (mController != null)
            mController = null;
        super.onDestroyView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
        // 手动调整白板
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mPaintView.getLayoutParams();
        // Centring the board at the surface's exact width and height keeps drawings aligned with
        // the video frame.
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        param.width = w;
        param.height = h;
        mPaintView.setLayoutParams(param);
        //根据白板大小 设置当前view 宽高比
        double dw = w;
        double dh = h;
        // For a 1280 by 720 surface the ratio is 1280 / 720 ≈ 1.78; the view gets this ratio
        // before the board is refreshed to the new size.
        double canvasRatio = dw * 1.0 / dh;
        mPaintView.setCanvasRatio(canvasRatio);

        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }


}
