/*
 * Declares per-frame callbacks for remote, local and movie video, each delivering a VideoFrame
 * with strings that identify its source.
 */
package gardavex.rtc;

import org.chwebrtc.VideoFrame;

public interface RtcEnginePlusYuvListener {

    void onRemoteVideoFrame(final String uid, final int k, final String channel, final String extra, final VideoFrame frame);

    void onLocalVideoFrame(final String type, final VideoFrame frame);

    void onMovieFrame(final String sourceId, final String state, final VideoFrame frame);
}
