/*
 * Plays a pre-class warm-up movie in a CHPlayMovieView, with a controller bar that a tap on the
 * video opens. The host sets the URL, the loop flag and the listener before the fragment starts.
 * onStart plays the movie when the URL is non-empty, and the parent calls stopVideo before
 * removing the fragment.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.view.video.CHFullScreenVideoController;
import com.daldatia.view.video.CHPlayMovieView;

/**
 * CHLiveWarmVideoFragment.java
 * 预热
 *
 */

public class CHLiveWarmVideoFragment extends BaseFragment_YS implements View.OnClickListener {

    public static CHLiveWarmVideoFragment newInstance() {
        return new CHLiveWarmVideoFragment();
    }

    private CHPlayMovieView mVideoView;

    private CHFullScreenVideoController mController;

    /**
     * URL and loop flag are stored by setWarmVideo and read only in onStart.
     */
    private String mWarmVideoUrl;
    private boolean isCycle;//是否循环播放


    private OnCHVideoListener mListener;//通知上层

    @Override
    public void init(View view) {
        mVideoView = (CHPlayMovieView) view.findViewById(R.id.live_warm_video_mp4);
        mController = view.findViewById(R.id.live_warm_video_control);
        // The loading indicator is hidden at once; nothing in this fragment shows it again.
        mController.hideLaoding();
        mVideoView.setOnClickListener(this);
        // mListener is read only here, so setListener has to come before the view is built.
        mController.setListener(mListener);

    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_live_warm_video;
    }

    public void setListener(OnCHVideoListener l) {
        mListener = l;
    }

    public void setWarmVideo(String warmVideoUrl, boolean isCycle) {
        this.mWarmVideoUrl = warmVideoUrl;
        this.isCycle = isCycle;

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mWarmVideoUrl)) {
            //预热视频流
            if (mVideoView != null) {
                // isCycle tells the player whether to loop the movie or play it once.
                mVideoView.playMovie(mWarmVideoUrl, isCycle);
            }
        }

    }

    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopMovie();
        }
    }

    @Override
    public void onClick(View v) {
        //点击视频区域显示控制栏
        if (v.getId() == R.id.live_warm_video_mp4) {
            mController.showControllerView();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            // Dropping the view makes a later stopVideo call a no-op.
            mVideoView = null;
        }
        super.onDestroyView();
    }
}
