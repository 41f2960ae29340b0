/*
 * Shows a remote video stream in a gesture-enabled surface and, on top of it, an optional
 * picture-in-picture video copied from a caller-supplied YSVideoView. Callers get the one shared
 * instance through getInstance. They pass the stream id with setScreenProperty, and the overlay's
 * size and source with setPictureVideoParam. Both are read only in onStart, so they must be set
 * before the fragment starts. After start, the update and hide methods forward changes to the
 * overlay. onDestroyView drops the shared instance, so the next getInstance builds a fresh
 * fragment.
 */
package com.daldatia.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.view.video.YSPictureVideo;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.listener.GestureViewBinder;

import org.chwebrtc.RendererCommon;

public class ScreenFragment extends BaseFragment_YS {

    /**
     * Size given by setPictureVideoParam and written into the overlay's layout params in onStart.
     */
    private int printWidth;
    private int printHeight;

    private YSPictureVideo mPicVideo;

    /**
     * Source view whose peer id, source id, stream id and group state are copied into the overlay;
     * null until setPictureVideoParam is called.
     */
    private YSVideoView ysVideoView;

    private static ScreenFragment mInstance;

    public static ScreenFragment getInstance(){
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new ScreenFragment();
            }
            return mInstance;
        }
    }

    private RtcSurfaceViewRenderer suf_mp4;
    private RelativeLayout root_layout;

    @Override
    public void init(View view) {
        suf_mp4 = (RtcSurfaceViewRenderer) rootView.findViewById(R.id.suf_mp4);
        root_layout = (RelativeLayout) rootView.findViewById(R.id.root_layout);

        // Aspect-fit keeps the whole remote frame visible, letterboxing it rather than cropping
        // it.
        suf_mp4.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        // Ties gesture handling for the surface to the root layout; bind may return null, and then
        // the full-group option is simply not set.
        GestureViewBinder viewBinder = GestureViewBinder.bind(getActivity(), root_layout, suf_mp4);
        if (viewBinder != null) {
            viewBinder.setFullGroup(true);
        }

        //直播中的个人画面
        mPicVideo = (YSPictureVideo) view.findViewById(R.id.ys_pic_video);

    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_screen_ys;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Remote playback starts only when setScreenProperty supplied a stream id; without one the
        // surface stays empty.
        if (mStreamId != null) {
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, suf_mp4,2,2);
        }

        //设置直播画面
        if (mPicVideo != null && ysVideoView != null && !TextUtils.isEmpty(ysVideoView.getPeerId())) {
            mPicVideo.setVisibility(View.VISIBLE);
            mPicVideo.setYSPicVideoParam(ysVideoView);
            mPicVideo.setZOrderOnTop(true);
            // The cast requires the overlay's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) mPicVideo.getLayoutParams();
            vParams.width = printWidth;
            vParams.height = printHeight;
            mPicVideo.setLayoutParams(vParams);
            mPicVideo.setSourceId(ysVideoView.getSourceId());
            mPicVideo.setStream(ysVideoView.getStreamId());
            mPicVideo.updatePlayState(ysVideoView.getPeerId());
            mPicVideo.setIvGroupStatus(ysVideoView.isGroupState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mInstance = null;
    }

    private String userid;
    private int mediaType;
    private String mStreamId;

    /**
     * Only stores the values; playback begins in the next onStart, so a call made after start has
     * no effect until the fragment starts again.
     */
    public void setScreenProperty(String userid, int mediaType, String mStreamId) {
        this.userid = userid;
        this.mediaType = mediaType;
        this.mStreamId = mStreamId;
    }

    public void unPlayVideo(){
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null){
            if (mPicVideo != null && ysVideoView != null){
                // Passes true when the overlay is showing the local user's own video. Nothing
                // happens when the room has no local user or no overlay source was set.
                mPicVideo.unPlayVideo(roomUser.peerId.equals(ysVideoView.getPeerId()));
            }
        }
    }

    /**
     * 设置直播画面的一些参数信息
     */
    public void setPictureVideoParam(int printWidth, int printHeight, YSVideoView ysVideoView){
        this.printWidth = printWidth;
        this.printHeight = printHeight;
        this.ysVideoView = ysVideoView;
    }

    /**
     * This and the following update methods forward to the overlay and do nothing before init has
     * found it.
     */
    public void updatePictureVideoPlayState(String peerId){
        if (mPicVideo != null){
            mPicVideo.updatePlayState(peerId);
        }
    }

    public void updataUserProperty(String peerId,Object value,RoomUser roomUser){
        if (mPicVideo != null){
            mPicVideo.updataUserProperty(peerId,value,roomUser);
        }
    }

    public void updateVolume(String peerId,int volume){
        if (mPicVideo != null){
            mPicVideo.updateVolume(peerId,volume);
        }
    }

    /**
     * GONE removes the overlay from layout; the next onStart shows it again if a source view is
     * still set.
     */
    public void hidePicVideo(){
        if (mPicVideo != null){
            mPicVideo.setVisibility(View.GONE);
        }
    }

    public void updateIvGroupStatus(int status){
        if (mPicVideo != null){
            mPicVideo.setIvGroupStatus(status);
        }
    }

}
