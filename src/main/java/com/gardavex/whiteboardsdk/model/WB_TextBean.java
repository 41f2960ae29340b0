/*
 * Holds a text box's position, string, colour and font, and writes them as the inner data object
 * of a Text message. toJson is the only reader of these fields.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a "Text" shape; font is "normal normal &lt;size&gt;px &lt;family&gt;".
 */
public class WB_TextBean {

    private float x;
    private float y;
    private String text;
    private String color;
    /**
     * Expected in the pattern given in the class comment, for example "normal normal 24px Arial".
     * toJson writes it exactly as given.
     */
    private String font;
    private int forcedWidth;
    private int forcedHeight;
    private int v;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setForcedWidth(int forcedWidth) {
        this.forcedWidth = forcedWidth;
    }

    public void setForcedHeight(int forcedHeight) {
        this.forcedHeight = forcedHeight;
    }

    public void setV(int v) {
        this.v = v;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("x", (Object) x);
        json.put("y", (Object) y);
        json.put("text", text);
        json.put("color", color);
        json.put("font", font);
        // The forced sizes and v are ints, so they are always written, as 0 when never set. text
        // and color are dropped from the output while null, because org.json's put removes null
        // values.
        json.put("forcedWidth", forcedWidth);
        json.put("forcedHeight", forcedHeight);
        json.put("v", v);
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
