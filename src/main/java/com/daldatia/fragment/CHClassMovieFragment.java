/*
 * Shows one video stream in a fragment. The caller stores a stream id with setStreamId, and
 * onStart passes it to the player view looked up in init, so the id must be set before the
 * fragment starts for playback to begin. stopVideo stops playback on request, and onDestroyView
 * drops the player reference.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.View;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.view.video.CHPlayVideoView;

public class CHClassMovieFragment extends BaseFragment_YS {
    private CHPlayVideoView mVideoView;
    private String mStreamId;

    public static CHClassMovieFragment newInstance() {
        return new CHClassMovieFragment();
    }

    @Override
    public void init(View view) {
        // 视频播放控件
        mVideoView = (CHPlayVideoView) view.findViewById(R.id.class_movie_mp4);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_class_movie;
    }

    /**
     * 设置播放信息
     *
     * @param streamId
     */
    public void setStreamId(String streamId) {
        // The id is only stored here, so a later change does not restart playback until the next
        // onStart.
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
     * 停止媒体播放
     */
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopVideo();
        }
    }

    @Override
    public void onDestroyView() {
        if (mVideoView != null)
            mVideoView = null;
        super.onDestroyView();
    }
}
