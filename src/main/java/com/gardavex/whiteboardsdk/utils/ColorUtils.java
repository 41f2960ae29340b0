package com.gardavex.whiteboardsdk.utils;

import android.graphics.Color;

import java.util.Locale;

/**
 * Colour conversions between Android colour ints and the strings sent in shape messages.
 */
public class ColorUtils {

    /**
     * {red, green, blue} of a colour int.
     */
    public static Integer[] RGB(int color) {
        return new Integer[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /**
     * "#AARRGGBB" (each part 0..255), a form Color.parseColor reads.
     */
    public static String toHexArgb(int a, int r, int g, int b) {
        // & 0xFF keeps the low 8 bits of each part, so 256 becomes 00 and -1 becomes FF;
        // toHexArgb(255, 255, 0, 0) gives "#FFFF0000".
        return String.format(Locale.ROOT, "#%02X%02X%02X%02X", a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * "#RRGGBB" of a colour int; the alpha is dropped.
     */
    public static String toRGB(int color) {
        // e.g. 0x80FF8000 gives "#FF8000".
        return String.format(Locale.ROOT, "#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
    }
}
