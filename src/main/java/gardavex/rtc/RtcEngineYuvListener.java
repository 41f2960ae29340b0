/*
 * Declares a smaller pair of remote and local frame callbacks, without the channel and extra
 * fields of RtcEnginePlusYuvListener.
 */
package gardavex.rtc;

import org.chwebrtc.VideoFrame;

public interface RtcEngineYuvListener {

    void onRemoteVideoFrame(String uid, int k, VideoFrame frame);

    void onLocalVideoFrame(String type, VideoFrame frame);

}
