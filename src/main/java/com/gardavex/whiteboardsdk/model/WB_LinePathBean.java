/*
 * Holds the points and style of a pen, highlighter or eraser stroke, and writes them as the inner
 * data object of a LinePath or ErasedLinePath message. toJson is the only reader of these fields.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Data of a "LinePath" (pen, highlighter) or "ErasedLinePath" (eraser) shape.
 */
public class WB_LinePathBean {

    private int order;
    private int tailSize;
    private boolean smooth;
    private int pointSize;
    private String pointColor;
    /**
     * Each inner list is one point, kept in drawing order. toJson copies the lists as they are, so
     * nothing here checks that a pair holds exactly two numbers.
     */
    private List<List<Float>> pointCoordinatePairs;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTailSize(int tailSize) {
        this.tailSize = tailSize;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointCoordinatePairs(List<List<Float>> pointCoordinatePairs) {
        this.pointCoordinatePairs = pointCoordinatePairs;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("order", order);
        json.put("tailSize", tailSize);
        json.put("smooth", smooth);
        json.put("pointSize", pointSize);
        json.put("pointColor", pointColor);
        JSONArray pairs = new JSONArray();
        // A null list gives an empty "pointCoordinatePairs" array. Otherwise each inner list
        // becomes its own JSON array, so [[1.5, 2], [3, 4]] keeps both its nesting and its order.
        if (pointCoordinatePairs != null) {
            for (List<Float> pair : pointCoordinatePairs) {
                JSONArray p = new JSONArray();
                for (Float f : pair) {
                    p.put((Object) f);
                }
                pairs.put(p);
            }
        }
        json.put("pointCoordinatePairs", pairs);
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
