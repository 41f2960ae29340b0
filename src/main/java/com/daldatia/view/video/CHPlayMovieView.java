/*
 * Renderer view that plays a media file through YSRoomInterface into itself, scaled to fit without
 * cropping. It remembers the file so stopMovie can stop the same one.
 */
package com.daldatia.view.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import org.chwebrtc.RendererCommon;

public class CHPlayMovieView extends RtcSurfaceViewRenderer {

    private String mMediaFile;

    public CHPlayMovieView(Context context) {
        this(context, null);
    }

    public CHPlayMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    /**
     * The file is stored before playback starts, so stopMovie targets it. The shorter overloads
     * pass false for mirror, loop and audio unless given.
     */
    public void playMovie(String mediaFile, boolean mirror, boolean loop, boolean useAudio) {
        this.mMediaFile = mediaFile;
        YSRoomInterface.getInstance().startPlayingMovie(mediaFile, mirror, loop, useAudio, this);
    }

    public void playMovie(String mediaFile) {
        playMovie(mediaFile, false);
    }

    public void playMovie(String mediaFile, boolean loop) {
        playMovie(mediaFile, false, loop, false);
    }

    public void stopMovie() {
        // Does nothing if no movie was ever started or the stored name is empty.
        if (!TextUtils.isEmpty(mMediaFile)) {
            YSRoomInterface.getInstance().stopPlayingMovie(mMediaFile);
        }
    }
}
