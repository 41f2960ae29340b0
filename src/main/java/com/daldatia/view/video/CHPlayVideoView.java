/*
 * Renderer view that plays a remote video stream through YSRoomInterface into itself, scaled to
 * fit. It remembers the stream id so stopVideo stops the same stream.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import org.chwebrtc.RendererCommon;

public class CHPlayVideoView extends RtcSurfaceViewRenderer {

    private String mStreamId;

    public CHPlayVideoView(Context context) {
        this(context, null);
    }

    public CHPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    public void playVideo(String streamId) {
        // The id is stored even when it is empty. An empty id starts nothing and also makes a
        // later stopVideo do nothing.
        this.mStreamId = streamId;
        if (!TextUtils.isEmpty(this.mStreamId)) {
            YSRoomInterface.getInstance().startPlayRemoteVideo(streamId, this, 2, 2);
        }
    }

    public void stopVideo() {
        if (!TextUtils.isEmpty(mStreamId)) {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }
}
