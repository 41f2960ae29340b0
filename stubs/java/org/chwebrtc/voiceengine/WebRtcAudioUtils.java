/*
 * Stand-in for org.chwebrtc.voiceengine.WebRtcAudioUtils of the package-renamed WebRTC library (not
 * served by any registry): holds the default audio sample rate the engine sets.
 */
package org.chwebrtc.voiceengine;

public class WebRtcAudioUtils {
    private static int defaultSampleRateHz = 16000;

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        defaultSampleRateHz = sampleRateHz;
    }
}
