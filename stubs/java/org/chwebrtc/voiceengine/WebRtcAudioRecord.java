/*
 * Stand-in for org.chwebrtc.voiceengine.WebRtcAudioRecord of the package-renamed WebRTC library
 * (not served by any registry). The microphone recorder itself lives in the missing native audio
 * engine; this keeps the samples callback the engine registers, and hands recorded samples to it.
 */
package org.chwebrtc.voiceengine;

public class WebRtcAudioRecord {
    private static WebRtcAudioRecordSamplesReadyCallback audioSamplesReadyCallback;

    /** A block of recorded audio. */
    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public interface WebRtcAudioRecordSamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static void setOnAudioSamplesReady(WebRtcAudioRecordSamplesReadyCallback callback) {
        audioSamplesReadyCallback = callback;
    }

    /** Called by the recorder for each block it reads. */
    public static void deliverSamples(AudioSamples samples) {
        WebRtcAudioRecordSamplesReadyCallback callback = audioSamplesReadyCallback;
        if (callback != null) {
            callback.onWebRtcAudioRecordSamplesReady(samples);
        }
    }
}
