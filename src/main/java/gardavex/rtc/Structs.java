package gardavex.rtc;

import java.util.Map;

/**
 * Plain data holders passed between the engine and its listeners. The statistics classes are
 * filled by the engine and only passed through by the Java side.
 */
public class Structs {

    public static class RtcStats {
    }

    public static class LocalVideoStats {
    }

    public static class LocalAudioStats {
    }

    public static class RemoteVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class LastmileProbeResult {
    }

    public static class LastmileProbeConfig {
    }

    public static class LocalMovieInfo {
    }

    /** A camera that currently has an open capturer. */
    public static class OpenedCameraInfo {
        public String cameraId;
        public boolean isFrontFacing;
    }

    /** Target of a channel media relay. */
    public static class ChannelMediaInfo {
        public String uid;
        public String token;
    }

    /** Destination channel id to its relay target. */
    public static class ChannelMediaRelayConfiguration {
        public Map<String, ChannelMediaInfo> dstChannelId2Info;
    }

    /** One stream in a live transcoding layout; type is a MEDIA_TYPE_ code. */
    public static class TranscodingStream {
        public String uid;
        public int type;
        public String sourceId;
        public int x;
        public int y;
        public int width;
        public int height;
        /**
         * Stacking order of this stream among the layout's streams.
         */
        public int zOrder;
    }

    public static class LiveTranscoding {
        public int width;
        public int height;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGop;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        /**
         * The streams placed inside the width × height output.
         */
        public TranscodingStream[] transcodingStreams;
    }
}
