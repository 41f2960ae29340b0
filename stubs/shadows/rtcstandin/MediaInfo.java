/*
 * Part of the RTC core stand-in (see RtcStandIn): what the native core learns when it opens a
 * media file for movie playback or a sound effect, without decoding it: whether it can be read,
 * its length in ms and, for a video, its picture size. Reads the headers of MP4 (mvhd / tkhd
 * boxes), MP3 (first frame's bit rate) and WAV (byte rate); other readable files have an unknown
 * length (0). Local paths (or file://) are read from disk, http(s) addresses fetched.
 */
package rtcstandin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class MediaInfo {

    private static final int MAX_BYTES = 16 * 1024 * 1024;
    private static final int[] MP3_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    final long durationMs;
    final int width;
    final int height;

    private MediaInfo(long durationMs, int width, int height) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
    }

    /** The file's information, or null when it cannot be opened. */
    static MediaInfo open(String file) {
        if (file == null || file.isEmpty()) {
            return null;
        }
        byte[] b;
        try {
            b = read(file);
        } catch (IOException e) {
            return null;
        }
        if (b == null) {
            return null;
        }
        if (b.length >= 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            long[] mp4 = new long[3];
            boxes(b, 0, b.length, mp4);
            return new MediaInfo(mp4[0], (int) mp4[1], (int) mp4[2]);
        }
        if (b.length >= 44 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F') {
            long byteRate = u32(b, 28);
            return new MediaInfo(byteRate > 0 ? (b.length - 44) * 1000L / byteRate : 0, 0, 0);
        }
        return new MediaInfo(mp3Duration(b), 0, 0);
    }

    private static byte[] read(String file) throws IOException {
        if (file.startsWith("http://") || file.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(file).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = c.getInputStream()) {
                    return readAll(in);
                }
            } finally {
                c.disconnect();
            }
        }
        File f = new File(file.startsWith("file://") ? file.substring(7) : file);
        if (!f.isFile() || !f.canRead()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0 && out.size() < MAX_BYTES; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Walks MP4 boxes: mvhd gives the length, the first tkhd with a size the picture size. */
    private static void boxes(byte[] b, int from, int to, long[] out) {
        int at = from;
        while (at + 8 <= to) {
            long size = u32(b, at);
            String type = new String(b, at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && at + 16 <= to) {
                size = (u32(b, at + 8) << 32) | u32(b, at + 12);
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header || at + size > to) {
                return;
            }
            int body = at + header;
            if ("moov".equals(type) || "trak".equals(type)) {
                boxes(b, body, (int) (at + size), out);
            } else if ("mvhd".equals(type)) {
                boolean v1 = b[body] == 1;
                long scale = u32(b, body + (v1 ? 20 : 12));
                long length = v1 ? (u32(b, body + 24) << 32) | u32(b, body + 28) : u32(b, body + 16);
                if (scale > 0) {
                    out[0] = length * 1000 / scale;
                }
            } else if ("tkhd".equals(type) && out[1] == 0) {
                int sizeAt = body + (b[body] == 1 ? 88 : 76);
                if (sizeAt + 8 <= at + size) {
                    out[1] = u32(b, sizeAt) >> 16;
                    out[2] = u32(b, sizeAt + 4) >> 16;
                }
            }
            at += (int) size;
        }
    }

    /** Length of a constant-bit-rate MP3 from its first frame header (0 when none is found). */
    private static long mp3Duration(byte[] b) {
        int at = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            at = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        for (; at + 4 <= b.length; at++) {
            if ((b[at] & 0xff) != 0xff || (b[at + 1] & 0xe0) != 0xe0) {
                continue;
            }
            int version = (b[at + 1] >> 3) & 3;
            int layer = (b[at + 1] >> 1) & 3;
            int index = (b[at + 2] >> 4) & 0xf;
            if (layer != 1 || version == 1 || index == 0 || index == 15) {
                continue;
            }
            int kbps = (version == 3 ? MP3_V1_L3 : MP3_V2_L3)[index];
            return (b.length - at) * 8L / kbps;
        }
        return 0;
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }
}
