package com.gardavex.whiteboardsdk.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers of the whiteboard SDK: JSON reading, flags, ids and file kinds.
 */
public class Tools {

    /**
     * One generator is shared by all calls.
     */
    private static final Random RANDOM = new Random();

    /**
     * Suffixes are lower case because the file's suffix is lower-cased before it is compared.
     */
    private static final String[] AUDIO_SUFFIXES = {"mp3", "wav", "wma", "aac", "ogg", "m4a", "amr", "flac"};
    private static final String[] VIDEO_SUFFIXES = {"mp4", "flv", "avi", "mov", "m4v", "webm", "3gp", "mkv", "wmv", "rmvb", "mpg", "mpeg"};

    /**
     * The string under key, or "" when the key is missing or holds null.
     */
    public static String optString(JSONObject json, String key) {
        // isNull is also true for a key that is absent, so one check covers both the missing and
        // the null case.
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * True for Boolean true, for the strings "true" and "1", and for a non-zero number.
     */
    public static boolean isTrue(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates, so 0.5 counts as false and 1.9 as true.
            return ((Number) value).intValue() != 0;
        }
        String s = value.toString().trim();
        // After trimming, "TRUE" and " 1 " are true, but "2" and "yes" are false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean isTrue(int value) {
        return value != 0;
    }

    /**
     * Parses a JSON object string; null, empty or invalid text gives an empty object.
     */
    public static JSONObject objectToJsonObject(String data) {
        if (TextUtils.isEmpty(data)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject objectToJsonObject(Object data) {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        // Anything other than a JSONObject goes through its string form; null gives an empty
        // object.
        return objectToJsonObject(data == null ? null : data.toString());
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        // Reversed bounds are swapped, so getRandom(3, 1) returns 1, 2 or 3.
        if (max < min) {
            int t = min;
            min = max;
            max = t;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * A new unique id. It holds no "_" and no "#", because action ids are split on both.
     */
    public static String getUUID() {
        // The UUID text form holds only hex digits and "-".
        return UUID.randomUUID().toString();
    }

    /**
     * True when the file name ends with a video suffix.
     */
    public static boolean isMp4(String filename) {
        return hasSuffix(filename, VIDEO_SUFFIXES);
    }

    /**
     * True when the file name ends with an audio or video suffix.
     */
    public static boolean isMedia(String filename) {
        return hasSuffix(filename, AUDIO_SUFFIXES) || hasSuffix(filename, VIDEO_SUFFIXES);
    }

    private static boolean hasSuffix(String filename, String[] suffixes) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        // lastIndexOf takes only the last suffix: "a.tar.mp4" gives "mp4". A name without a dot is
        // compared whole, so "mp4" alone matches.
        int dot = filename.lastIndexOf('.');
        // Locale.ROOT keeps the lower-casing the same under every device language, so "CLIP.MP4"
        // matches "mp4".
        String suffix = (dot >= 0 ? filename.substring(dot + 1) : filename).toLowerCase(Locale.ROOT);
        for (String s : suffixes) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }
}
