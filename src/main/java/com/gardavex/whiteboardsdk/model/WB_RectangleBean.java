/*
 * Holds the box and colours of a rectangle or ellipse shape, and writes them as the inner data
 * object of its message. toJson is the only reader of these fields.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a "Rectangle" or "Ellipse" shape; fillColor "transparent" marks a hollow one.
 */
public class WB_RectangleBean {

    private float x;
    private float y;
    private float width;
    private float height;
    private int strokeWidth;
    private String strokeColor;
    /**
     * The value "transparent" makes the shape hollow. The stroke colour is written separately, so
     * a hollow shape still keeps its outline colour.
     */
    private String fillColor;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The float fields are boxed to Float, so each is written from its float value rather than
        // from a widened double.
        json.put("x", (Object) x);
        json.put("y", (Object) y);
        json.put("width", (Object) width);
        json.put("height", (Object) height);
        json.put("strokeWidth", strokeWidth);
        json.put("strokeColor", strokeColor);
        json.put("fillColor", fillColor);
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
