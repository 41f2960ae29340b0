/*
 * Static helpers that turn whiteboard page switches and undo or redo of drawing actions into
 * signaling messages, each sent through the GardaVexRoomManage singleton. Page-switch messages are
 * keyed by page UUID, so a later delete with the same UUID names the same message ID that was
 * published. Undo helpers delete the "SharpsChange" message whose ID is action.id and send a JSON
 * body with "undoEvent" and the action kind. Redo helpers publish again under that same action.id,
 * with an "otherInfo" object carrying the original author ID and seq. No state is kept between
 * calls.
 */
package com.gardavex.whiteboardsdk.manage;

import com.gardavex.whiteboardsdk.model.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends whiteboard signaling through GardaVexRoomManage; every message here is
 * addressed to MsgType.__all unless a participant ID is passed in.
 */
public class SignalingUtils {
    // 发布切换白板信息
    public static void pubShowPageSignaling(String pageUUID, ShareDoc doc) {
        // A null doc publishes nothing; the String overloads have no such check.
        if (doc != null) {
            String msgID = "";
            String eventName = "";
            // pageUUID must not be null, or equals throws; for example "p7" gives event
            // "ExtendShowPage" and ID "DocumentFilePage_ExtendShowPage_p7", while only "default"
            // maps to the fixed ShowPage ID.
            if (pageUUID.equals("default")) {
                eventName = "ShowPage";
                msgID = "DocumentFilePage_ShowPage";
            } else {
                msgID = "DocumentFilePage_ExtendShowPage_" + pageUUID;
                eventName = "ExtendShowPage";
            }
            // The body is whatever ShareDoc.toString produces, sent without further encoding.
            String docTxt = doc.toString();
            GardaVexRoomManage.getInstance().pubMsg(eventName, msgID, MsgType.__all.name(), docTxt, true, null, null);
        } else {
            return;
        }
    }


    // 发布切换白板信息
    public static void pubShowPageSignaling(String pageUUID, String docTxt) {
        pubShowPageSignaling(pageUUID, docTxt, MsgType.__all.name());
    }

    /**
     * Uses the same UUID-to-ID mapping as the ShareDoc overload, but sends docTxt unchanged to the
     * given participantID instead of to everyone.
     */
    public static void pubShowPageSignaling(String pageUUID, String docTxt, String participantID) {
        String msgID = "";
        String eventName = "";
        if (pageUUID.equals("default")) {
            eventName = "ShowPage";
            msgID = "DocumentFilePage_ShowPage";
        } else {
            msgID = "DocumentFilePage_ExtendShowPage_" + pageUUID;
            eventName = "ExtendShowPage";
        }

        GardaVexRoomManage.getInstance().pubMsg(eventName, msgID, participantID, docTxt, true, null, null);

    }

    // 删除切换白板信息
    public static void delShowPageSignaling(String pageUUID, String docTxt) {
        // This mapping must stay identical to the publish methods, or the delete names a message
        // ID that was never published.
        String msgID = "";
        String eventName = "";
        if (pageUUID.equals("default")) {
            eventName = "ShowPage";
            msgID = "DocumentFilePage_ShowPage";
        } else {
            msgID = "DocumentFilePage_ExtendShowPage_" + pageUUID;
            eventName = "ExtendShowPage";
        }

        GardaVexRoomManage.getInstance().delMsg(eventName, msgID, MsgType.__all.name(), docTxt);
    }

    /**
     * 删除撤销的信令
     */
    public static void delUndoAdd(TL_PadAction action) {
        String prefix = action.id;
        // action.id must contain '#', or indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException; for example "s42#u1" gives shapeId "s42".
        String id = prefix.substring(0, prefix.indexOf("#"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "undoEvent");
            jsonObject.put("actionName", "AddShapeAction");
            jsonObject.put("shapeId", id);
            jsonObject.put("whiteboardID", action.whiteboardID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message ID is the full action.id including the '#' suffix, while the body names only
        // the prefix as shapeId.
        GardaVexRoomManage.getInstance().delMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString());
    }


    /**
     * 删除移动信令
     */
    public static void delUndoMoveAdd(TL_PadAction action) {
        String prefix = action.id;
        String id = prefix.substring(0, prefix.indexOf("#"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "undoEvent");
            jsonObject.put("actionName", "ShapesMoveAction");
            // A move undo is identified by mActionId rather than by a shape ID.
            jsonObject.put("actionId", action.mActionId);
            jsonObject.put("whiteboardID", action.whiteboardID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().delMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString());
    }

    /**
     * 删除清除信令
     */
    public static void delUndoClear(TL_PadAction action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "undoEvent");
            jsonObject.put("actionName", "ClearAction");
            jsonObject.put("whiteboardID", action.whiteboardID);
            // A clear undo names no shape; receivers are given the clear's mActionId as
            // clearActionId.
            jsonObject.put("clearActionId", action.mActionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().delMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString());
    }


    /**
     * 删除选中擦除信令
     */
    public static void delUndoChooseClear(TL_PadAction action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "undoEvent");
            jsonObject.put("actionName", "DelSelectedShapesAction");
            jsonObject.put("whiteboardID", action.whiteboardID);
            // The selected-erase undo uses the key "actionId", not "clearActionId" as the clear
            // undo does.
            jsonObject.put("actionId", action.mActionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().delMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString());
    }

    /**
     * 恢复清除信令
     */
    public static void pubRedoClear(TL_PadAction action, boolean isContain) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject redoJSONObject = new JSONObject();
            redoJSONObject.put("authorUserId", action.fromID);
            redoJSONObject.put("seq", action.seq);
            // toAuthorUserId is added only when isContain is true and then holds the local user's
            // ID from getMySelfId.
            if (isContain) {
                redoJSONObject.put("toAuthorUserId", GardaVexRoomManage.getInstance().getMySelfId());
            }
            jsonObject.put("otherInfo", redoJSONObject);
            jsonObject.put("eventType", "redoEvent");
            jsonObject.put("actionName", "ClearAction");
            jsonObject.put("clearActionId", action.mActionId);
            jsonObject.put("whiteboardID", action.whiteboardID);
            jsonObject.put("nickname", GardaVexRoomManage.getInstance().getNickname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Redo publishes pass empty strings where the ShowPage publishes pass nulls.
        GardaVexRoomManage.getInstance().pubMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString(), true, "", "");
    }

    /**
     * 恢复擦除信令
     *
     * @param isContain 是否包含自己
     */
    public static void pubRedoChooseClear(TL_PadAction action, boolean isContain, Object delIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject redoJSONObject = new JSONObject();
            redoJSONObject.put("authorUserId", action.fromID);
            redoJSONObject.put("seq", action.seq);
            if (isContain) {
                redoJSONObject.put("toAuthorUserId", GardaVexRoomManage.getInstance().getMySelfId());
            }
            jsonObject.put("actionId", action.mActionId);
            jsonObject.put("actionName", "DelSelectedShapesAction");
            jsonObject.put("eventType", "redoEvent");
            jsonObject.put("nickname", GardaVexRoomManage.getInstance().getNickname());
            jsonObject.put("otherInfo", redoJSONObject);
            jsonObject.put("whiteboardID", action.whiteboardID);
            // delIds is stored as the given object; with Android's org.json a null value removes
            // the key, so the body then has no "delIds".
            jsonObject.put("delIds", delIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().pubMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString(), true, "", "");
    }


    /**
     * 恢复添加信令
     *
     * @param mEventType 原始信令的JSON文本
     */
    public static void pubRedoAdd(TL_PadAction action, String mEventType) {
        try {
            // The original message text is the base, so its other fields are kept and the keys set
            // below overwrite any with the same name; malformed text throws JSONException and
            // nothing is published.
            JSONObject jsonObject = new JSONObject(mEventType);
            JSONObject redoJSONObject = new JSONObject();
            redoJSONObject.put("authorUserId", action.fromID);
            redoJSONObject.put("seq", action.seq);
            jsonObject.put("eventType", "redoEvent");
            jsonObject.put("actionName", "AddShapeAction");
            String prefix = action.id;
            // Same '#' precondition as delUndoAdd; this unchecked exception is not caught by the
            // JSONException handler.
            String id = prefix.substring(0, prefix.indexOf("#"));
            jsonObject.put("shapeId", id);
            jsonObject.put("whiteboardID", action.whiteboardID);
            jsonObject.put("nickname", GardaVexRoomManage.getInstance().getNickname());
            jsonObject.put("otherInfo", redoJSONObject);
            // Publishing inside the try means any JSON failure above skips the message entirely,
            // unlike the undo helpers.
            GardaVexRoomManage.getInstance().pubMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString(), true, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复移动信令
     */
    public static void pubRedoMove(TL_PadAction action) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject redoJSONObject = new JSONObject();
            redoJSONObject.put("authorUserId", action.fromID);
            redoJSONObject.put("seq", action.seq);
            jsonObject.put("eventType", "redoEvent");
            jsonObject.put("actionId", action.mActionId);
            jsonObject.put("actionName", "ShapesMoveAction");
            jsonObject.put("whiteboardID", action.whiteboardID);
            jsonObject.put("nickname", GardaVexRoomManage.getInstance().getNickname());
            jsonObject.put("otherInfo", redoJSONObject);
            // posInfos is sent as a nested object; if it is null the body has no "posInfos" key.
            jsonObject.put("posInfos", action.posInfos);
            GardaVexRoomManage.getInstance().pubMsg("SharpsChange", action.id, MsgType.__all.name(), jsonObject.toString(), true, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
