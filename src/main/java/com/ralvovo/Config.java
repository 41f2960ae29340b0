package com.ralvovo;

/**
 * Fixed settings of the whiteboard UI.
 */
public class Config {

    /**
     * The pen palette ("#RRGGBB"): the colour selector shows these in order, and a user's
     * "primaryColor" property is one of them.
     */
    public static String[] mColor = {
            "#000000", "#9B9B9B", "#FFFFFF", "#FF0000", "#FF7F00", "#FFD200",
            "#00C853", "#00B8D4", "#2962FF", "#AA00FF", "#FF4081", "#8D6E63",
            "#5D4037", "#616161", "#FFCDD2", "#FFE0B2", "#FFF59D", "#C8E6C9",
            "#B3E5FC", "#C5CAE9", "#E1BEE7", "#1B5E20", "#0D47A1", "#B71C1C"
    };
}
