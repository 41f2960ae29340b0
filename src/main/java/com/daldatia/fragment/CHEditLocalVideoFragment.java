/*
 * Shows the local camera preview so the user can adjust it, sending playback, flip and keystone
 * requests for the source id given by setVideoSourceId. init builds three tool icons: one switches
 * the camera, and the other two toggle horizontal and vertical flip. It also wires the finish and
 * reset buttons. Drags on the preview are scaled to fractions of the surface size recorded by
 * surfaceChanged and sent as keystone corrections. Playback starts in onStart and stops when the
 * finish button is pressed, which then tells the listener to leave edit mode.
 */
package com.daldatia.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.view.widget.YSIconWidget;
import com.ixsara.utils.toast.ToastUtils;

/**
 * 展示本地视频，方便编辑
 */
public class CHEditLocalVideoFragment extends BaseFragment_YS implements View.OnClickListener,
        View.OnTouchListener, SurfaceHolder.Callback {
    /**
     * Cached in init for building the icons and showing the camera toast; it stays null if no
     * context was available then.
     */
    private Context mContext;
    /**
     * 视频播放控件
     */
    private RtcSurfaceViewRenderer mVideoView;

    /**
     * 视频资源id
     */
    private String mSourceId;

    /**
     * 视频宽和高
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * The last touch point as a fraction of the surface, 0 to 1 on each axis, used as the start of
     * the next correction.
     */
    private float mLastX, mLastY;

    /**
     * 是否水平翻转和垂直翻转
     */
    private boolean isHorizontalFlip, isVerticalFlip;

    private OnEditLocalVideoListener mOnEditLocalVideoListener;

    public static CHEditLocalVideoFragment newInstance() {
        return new CHEditLocalVideoFragment();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_edit_video;
    }

    /**
     * 初始化控件
     */
    @Override
    public void init(View view) {
        mVideoView = (RtcSurfaceViewRenderer) view.findViewById(R.id.sf_video);
        LinearLayout llEvTools = (LinearLayout) view.findViewById(R.id.ll_ev_tools);
        TextView tvEvOver = (TextView) view.findViewById(R.id.tv_ev_over);
        TextView tvEvReset = (TextView) view.findViewById(R.id.tv_ev_reset);

        // Puts the preview surface above the window so other views do not hide it.
        mVideoView.setZOrderOnTop(true);           //使SurfaceView 置于窗口顶层。
        mVideoView.setZOrderMediaOverlay(true);    //控制 SurfaceView 显示在WMS
        tvEvOver.setOnClickListener(this);
        tvEvReset.setOnClickListener(this);
        mVideoView.setOnTouchListener(this);
        // The surface size callbacks fill mVideoWidth and mVideoHeight, which onTouch needs before
        // it handles any drag.
        mVideoView.getHolder().addCallback(this);

        mContext = getContext();
        // Without a context no tool icons are built, but the buttons and touch handling above stay
        // wired.
        if (mContext == null) return;
        YSIconWidget sysIconWidget;
        // 切换摄像头
        sysIconWidget = new YSIconWidget(mContext);
        sysIconWidget.setIconRes(R.mipmap.ch_icon_ev_camera);
        sysIconWidget.setText("");
        llEvTools.addView(sysIconWidget);
        sysIconWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                switchCameras();
            }
        });
        // 水平翻转
        sysIconWidget = new YSIconWidget(mContext);
        sysIconWidget.setIconRes(R.mipmap.ch_icon_horizontal);
        sysIconWidget.setText("");
        llEvTools.addView(sysIconWidget);
        sysIconWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                isHorizontalFlip = !isHorizontalFlip;
                setCameraFlipMode();
            }
        });
        // 垂直翻转
        sysIconWidget = new YSIconWidget(mContext);
        sysIconWidget.setIconRes(R.mipmap.ch_icon_vertical);
        sysIconWidget.setText("");
        llEvTools.addView(sysIconWidget);
        sysIconWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                isVerticalFlip = !isVerticalFlip;
                setCameraFlipMode();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        playMySelfVideo(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ev_over) {
            // Stops the preview before notifying the listener, so the local video is no longer
            // drawn into this view when edit mode ends.
            playMySelfVideo(false);
            if (mOnEditLocalVideoListener != null)
                mOnEditLocalVideoListener.exitEditLocalVideo();
        } else if (id == R.id.tv_ev_reset) {
            resetCameraKeystoning();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until the surface size is known a touch cannot be scaled, so the event is not consumed
        // and nothing is sent.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a 1000 by 500 surface, a touch at (250, 100) is stored as (0.25, 0.2).
                mLastX = event.getX() / mVideoWidth;
                mLastY = event.getY() / mVideoHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                float fromX = event.getX() / mVideoWidth;
                float fromY = event.getY() / mVideoHeight;
                // Points on or outside the edges are dropped. A move is sent only when either axis
                // changes by more than 0.001, about one pixel on a 1000-pixel-wide surface. The
                // start point advances only when a correction is sent, so small moves add up.
                if (fromX > 0 && fromX < 1 && fromY > 0 && fromY < 1) {
                    if (Math.abs(fromX - mLastX) > 0.001 ||
                            Math.abs(fromY - mLastY) > 0.001) {
                        correctCameraKeystoning(mLastX, mLastY, fromX, fromY);
                        mLastX = fromX;
                        mLastY = fromY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Consuming the event keeps MOVE events arriving after DOWN.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 播放本地视频
     *
     * @param isPlay true:播放；false：停止
     */
    public void playMySelfVideo(boolean isPlay) {
        // Does nothing when there is no local user, no view or no source id.
        if (YSRoomInterface.getInstance().getMySelf() != null && mVideoView != null) {
            if (!TextUtils.isEmpty(mSourceId)) {
                if (isPlay) {
                    //首先要设置本地视频是可用的
                    YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
                    //然后播放
                    YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mVideoView, 2, 2);
                } else {
                    YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
                }
            }
        }
    }

    /**
     * 校正摄像头梯形
     */
    private void correctCameraKeystoning(float fromX, float fromY, float toX, float toY) {
        Log.e("@@@", "Move: from: " + "(" + fromX + "," + fromY + ")" + " to: " + "(" + toX + "," + toY + ")");
        if (TextUtils.isEmpty(mSourceId))
            return;
        YSRoomInterface.getInstance().correctCameraKeystoning(mSourceId, fromX, fromY, toX, toY);
    }

    /**
     * 切换摄像头
     */
    private void switchCameras() {
        // When multiple cameras are enabled, this icon does nothing.
        if (YSRoomInterface.getInstance().enableMultiCamera()) {
            //如果是多摄像头 则不进行这样的切换动作了
            return;
        }
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (null != mySelf && null != mySelf.cameraIds) {
            // Zero or several camera ids are ignored. A single camera is switched only if its info
            // has vfail equal to 0; otherwise a tip string is shown as a toast.
            if (mySelf.cameraIds.size() == 1) {  //只处理一个摄像头的情况
                if (mySelf.cameraInfos.get(mySelf.cameraIds.get(0)).vfail == 0) {
                    YSRoomInterface.getInstance().switchCamera();
                } else {   //不允许操作
                    ToastUtils.show(mContext, mContext.getString(R.string.tips_camera));
                }
            }
        }
    }

    /**
     * 设置摄像头翻转模式
     */
    private void setCameraFlipMode() {
        if (TextUtils.isEmpty(mSourceId))
            return;
        // Both flags are sent on each toggle, so the source receives the full flip state.
        YSRoomInterface.getInstance().setCameraFlipMode(mSourceId, isHorizontalFlip, isVerticalFlip);
    }

    /**
     * 重置校正的摄像头
     */
    private void resetCameraKeystoning() {
        if (TextUtils.isEmpty(mSourceId))
            return;
        YSRoomInterface.getInstance().resetCameraKeystoning(mSourceId);
    }

    /**
     * 设置视频流Id
     *
     * @param sourceId
     */
    public void setVideoSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    /**
     * 视频编辑回调接口
     */
    public interface OnEditLocalVideoListener {
        void exitEditLocalVideo();
    }

    public void setListener(OnEditLocalVideoListener listener) {
        mOnEditLocalVideoListener = listener;
    }
}
