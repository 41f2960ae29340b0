/*
 * Wraps one shape bean with its class name and id, and writes {className, id, data}. It picks the
 * bean's own toJson by runtime type, so the shape's fields come out as a nested object.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner part of a SharpsChange shape message: {className, id, data:{…}}, where data is one of
 * WB_LineOrArrowsBean, WB_LinePathBean, WB_RectangleBean or WB_TextBean.
 */
public class Wb_commonTwo {

    private String className;
    private String id;
    private Object data;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("className", className);
            json.put("id", id);
            if (data instanceof WB_LineOrArrowsBean) {
                json.put("data", ((WB_LineOrArrowsBean) data).toJson());
            } else if (data instanceof WB_LinePathBean) {
                json.put("data", ((WB_LinePathBean) data).toJson());
            } else if (data instanceof WB_RectangleBean) {
                json.put("data", ((WB_RectangleBean) data).toJson());
            } else if (data instanceof WB_TextBean) {
                json.put("data", ((WB_TextBean) data).toJson());
            } else if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the partly built object is returned, so an
            // empty or short result points here.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
