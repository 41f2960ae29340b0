/*
 * Plays one live stream in a full-screen fragment with a controller overlay. The stream id from
 * setStreamId is played in onStart, so it must be set before the fragment starts. Tapping the
 * player shows the controller. init hides the controller's loading animation and passes it the
 * listener stored by setListener at that moment.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayVideoView;

public class CHLiveMovieFragment extends BaseFragment_YS implements View.OnClickListener {

    private CHPlayVideoView mVideoView;
    private CHFullScreenVideoController mController;
    private String mStreamId;
    private OnCHVideoListener mListener;

    public static CHLiveMovieFragment newInstance() {
        return new CHLiveMovieFragment();
    }

    @Override
    public void init(View view) {
        mVideoView = (CHPlayVideoView) view.findViewById(R.id.live_movie_mp4);
        mController = (CHFullScreenVideoController) view.findViewById(R.id.live_movie_control);
        // 隐藏加载动画
        mController.hideLaoding();

        // 视频播放
        mVideoView.setOnClickListener(this);
        // setListener must be called before init for the controller to receive the listener.
        mController.setListener(mListener);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_movie;
    }

    /**
     * 横屏视频回调
     *
     * @param listener 参数
     */
    public void setListener(OnCHVideoListener listener) {
        mListener = listener;
    }

    /**
     * 设置流地址
     *
     * @param streamId 地址
     */
    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!TextUtils.isEmpty(mStreamId) && mVideoView != null) {
            mVideoView.playVideo(mStreamId);
        }
    }

    /**
     * 停止视频
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the player view show the controller.
        if (v.getId() == R.id.live_movie_mp4) {
            mController.showControllerView();
        }
    }

    @Override
    public void onDestroyView() {
        // After the view is destroyed, this null reference makes later stopVideo calls do nothing.
        if (mVideoView != null)
            mVideoView = null;
        super.onDestroyView();
    }
}
