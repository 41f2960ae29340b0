/*
 * Holds the two end points, the stroke and the end caps of a line shape, and writes them as the
 * inner data object of a Line message. There are no getters, so toJson is the only reader of these
 * fields.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a "Line" shape (a line, or an arrow when the second end cap is "arrow").
 */
public class WB_LineOrArrowsBean {

    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private int strokeWidth;
    private String color;
    private String capStyle;
    private String dash;
    private String[] endCapShapes;

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCapStyle(String capStyle) {
        this.capStyle = capStyle;
    }

    public void setDash(String dash) {
        this.dash = dash;
    }

    public void setEndCapShapes(String[] endCapShapes) {
        this.endCapShapes = endCapShapes;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Casting to Object boxes the float as a Float, so the value is written from the float
        // itself (0.1f as 0.1) rather than widened to a double first (0.10000000149011612).
        json.put("x1", (Object) x1);
        json.put("y1", (Object) y1);
        json.put("x2", (Object) x2);
        json.put("y2", (Object) y2);
        json.put("strokeWidth", strokeWidth);
        json.put("color", color);
        json.put("capStyle", capStyle);
        json.put("dash", dash);
        JSONArray caps = new JSONArray();
        // A null array gives an empty "endCapShapes" list, and each null entry is written as an
        // empty string, so {null, "arrow"} gives ["", "arrow"].
        if (endCapShapes != null) {
            for (String cap : endCapShapes) {
                caps.put(cap == null ? "" : cap);
            }
        }
        json.put("endCapShapes", caps);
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
