package com.ixsara.utils;

import android.content.Context;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import gardavex.utils.AppRTCUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the loosely typed values of room messages and user properties (a flag may come as
 * Boolean, number or string; a JSON payload as JSONObject, Map or string), plus small time, id
 * and view helpers.
 */
public class Tools {

    private static final Random RANDOM = new Random();

    /**
     * The value of key as a string; "" when the object is null or the key is missing or null.
     */
    public static String optString(JSONObject json, String key) {
        // has() is checked before isNull(), so a missing key and a null value both give "".
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * Boolean true, a non-zero number, or the strings "true" / a non-zero number.
     */
    public static boolean isTrue(Object value) {
        // JSONObject.NULL is a real object, not null, so it needs its own check.
        if (value == null || value == JSONObject.NULL) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // doubleValue, so 0.5 counts as true; only exact 0 is false.
            return ((Number) value).doubleValue() != 0;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        try {
            // Any numeric string that is not zero counts: "2" and "1e3" are true, "0.0" is false,
            // and "yes" is false.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The value as a JSON object: a JSONObject itself, a Map copied, a string (or anything else
     * by its string form) parsed. Never null: what cannot be read gives an empty object.
     */
    public static JSONObject objectToJsonObject(Object value) {
        // The JSONObject case comes first and returns the same object, not a copy.
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            // The Map's entries are copied into a new object.
            return new JSONObject((Map) value);
        }
        // Checked after the Map case; JSONObject.NULL gives an empty object instead of parsing its
        // text "null".
        if (value == null || value == JSONObject.NULL) {
            return new JSONObject();
        }
        String s = value.toString().trim();
        if (s.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The string form of the value; "" for null.
     */
    public static String objectToString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    /**
     * The value as an int (numbers truncated, numeric strings parsed, true = 1); 0 otherwise.
     */
    public static int objectToInt(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return 0;
        }
        if (value instanceof Number) {
            // Truncates: 2.9 gives 2 and -2.9 gives -2.
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            // "3.7" gives 3. A value beyond the int range becomes Integer.MAX_VALUE or MIN_VALUE,
            // because the cast from double saturates; "abc" gives 0.
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The top-level keys of a JSON object string; null when the string is empty or not a JSON
     * object.
     */
    public static HashMap<String, Object> stringToHashMap(String json) {
        // Empty or blank text gives null, not an empty map, so callers must check for null.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return AppRTCUtils.jsonToMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A random int from min to max, both included; min when max is below min.
     */
    public static int getRandom(int min, int max) {
        // Equal or reversed bounds give min: getRandom(5, 5) and getRandom(5, 3) both return 5.
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * Distance between the first two pointers of a touch, 0 with fewer than two.
     */
    public static float spacing(MotionEvent event) {
        // Pointers are taken by index 0 and 1, not by id.
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Example: pointers at (0, 0) and (3, 4) give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The file id at the end of a whiteboard instance id ("docModule_42" gives "42"); an id
     * without "_" is returned as it is.
     */
    public static String getFileIdFromInstanceId(String instanceId) {
        if (instanceId == null) {
            return "";
        }
        // lastIndexOf, so "docModule_a_42" gives "42".
        int i = instanceId.lastIndexOf('_');
        return i < 0 ? instanceId : instanceId.substring(i + 1);
    }

    /**
     * The source (camera) id of a video id "peerId:sourceId"; an id without ":" is returned as
     * it is.
     */
    public static String extractSourceId(String videoId) {
        if (videoId == null) {
            return "";
        }
        // indexOf takes the first ":", so "p:c:1" gives "c:1".
        int i = videoId.indexOf(':');
        return i < 0 ? videoId : videoId.substring(i + 1);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * seconds since 1970 as local time, e.g. "09:05".
     */
    public static String getTimeHHmm(long seconds) {
        return format("HH:mm", seconds);
    }

    /**
     * seconds since 1970 as local time, e.g. "03-21 09:05".
     */
    public static String getTimeMMddHHmm(long seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    /**
     * seconds since 1970 as local time, e.g. "2020-03-21 09:05".
     */
    public static String getTimeyyyyMMddHHmm(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * A new formatter is made on each call, because SimpleDateFormat must not be shared between
     * threads. It uses the device's time zone.
     */
    private static String format(String pattern, long seconds) {
        // Multiplied as a long, since Date takes milliseconds; 60 seconds becomes 60000 ms.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * "ch" for simplified Chinese, "tw" for traditional Chinese, "en" for every other language.
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Only language "zh" can give "ch" or "tw".
        if (!"zh".equals(locale.getLanguage())) {
            return "en";
        }
        // getScript() is "" when the locale sets no script, so the country decides.
        String script = locale.getScript();
        String country = locale.getCountry();
        // zh-Hant, zh-TW, zh-HK and zh-MO give "tw"; zh-CN, zh-Hans and a bare zh give "ch".
        if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "tw";
        }
        return "ch";
    }

    /**
     * The chat text as shown in a barrage line. The room's chat carries faces as plain text, so
     * the text is shown as it is ("" for null).
     */
    public static CharSequence getFaceMixed(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void editTextSelectionEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            // An empty text puts the cursor at 0.
            editText.setSelection(editText.getText().length());
        }
    }
}
