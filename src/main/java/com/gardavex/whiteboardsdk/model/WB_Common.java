/*
 * Builds the outer JSON object of a shape message from its fields. toJson does all the work, and
 * toString only renders it, building it again on each call. The generic data part is nested as a
 * JSON object when it is a Wb_commonTwo, whose own toJson in turn nests the shape bean.
 */
package com.gardavex.whiteboardsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outer part of a SharpsChange shape message. {@link #toString()} gives the JSON that is sent and
 * that BrushUtil.AssembleBrush reads back: {id, eventType, actionName, shapeId, nickname,
 * whiteboardID, fromID, seq, isBaseData, virtualWbId, data:{className, id, data:{…}}}.
 *
 * @param <T> the inner part, a {@link Wb_commonTwo}
 */
public class WB_Common<T> {

    private String id;
    private String eventType;
    private String actionName;
    private String shapeId;
    private String nickname;
    private String whiteboardID;
    private String fromID;
    private Long seq;
    /**
     * Loosely typed: toJson nests it as an object only for a Wb_commonTwo, and writes any other
     * non-null value as its toString text.
     */
    private T data;
    /** Sent under the key "isBaseData", which is what AssembleBrush reads. */
    private boolean baseboard;
    private String virtualWbId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getShapeId() {
        return shapeId;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWhiteboardID() {
        return whiteboardID;
    }

    public void setWhiteboardID(String whiteboardID) {
        this.whiteboardID = whiteboardID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isBaseboard() {
        return baseboard;
    }

    public void setBaseboard(boolean baseboard) {
        this.baseboard = baseboard;
    }

    public String getVirtualWbId() {
        return virtualWbId;
    }

    public void setVirtualWbId(String virtualWbId) {
        this.virtualWbId = virtualWbId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // org.json's put removes a key whose value is null, so a string field left unset, such as
        // nickname, is absent from the output rather than written as null.
        try {
            json.put("id", id);
            json.put("eventType", eventType);
            json.put("actionName", actionName);
            json.put("shapeId", shapeId);
            json.put("nickname", nickname);
            json.put("whiteboardID", whiteboardID);
            json.put("fromID", fromID);
            // seq is the only nullable number, and its key is left out while it is unset.
            // isBaseData is a primitive and is always written, false by default.
            if (seq != null) {
                json.put("seq", seq.longValue());
            }
            json.put("isBaseData", baseboard);
            json.put("virtualWbId", virtualWbId);
            if (data instanceof Wb_commonTwo) {
                json.put("data", ((Wb_commonTwo) data).toJson());
            } else if (data != null) {
                // Any value other than a Wb_commonTwo becomes a JSON string. A shape bean passed
                // here directly would therefore come out as "data":"{…}" with escaped quotes, not
                // as a nested object.
                json.put("data", data.toString());
            }
        } catch (JSONException e) {
            // A failing put is only printed. The object built up to that point is still returned,
            // with the later keys missing.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
