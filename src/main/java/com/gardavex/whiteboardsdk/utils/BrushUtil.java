/*
 * Converts whiteboard drawing records between JSON messages and TL_PadAction objects, and keeps
 * two-level stores of those actions, keyed first by a document id and then by a page key: one
 * store for live drawings and one for undone (redo) items. Each method gets the document and page
 * from the action id. The id must contain "###" and split on "_" into four parts for shapes or
 * five parts for clear, selection-delete and move records, with the document as the second-last
 * part and the page as the last. Incoming shapes pass through AssembleBrush and outgoing ones
 * through addAction. The clear, move and undo handlers move actions between the live and redo
 * stores, re-sort page lists by seq, and then ask the WhiteBoard to refresh its paint data and the
 * page view.
 */
package com.gardavex.whiteboardsdk.utils;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.model.WB_Common;
import com.gardavex.whiteboardsdk.model.WB_LineOrArrowsBean;
import com.gardavex.whiteboardsdk.model.WB_LinePathBean;
import com.gardavex.whiteboardsdk.model.WB_RectangleBean;
import com.gardavex.whiteboardsdk.model.WB_TextBean;
import com.gardavex.whiteboardsdk.model.Wb_commonTwo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and two constants; all mutable state lives in the maps and WhiteBoard
 * that callers pass in. Most public methods are synchronized on the class, so changes made through
 * them to the shared maps are serialized with each other.
 */
public class BrushUtil {

    // 清除画笔事件
    public static final String CLEARALL = "clearAll";
    /**
     * The eventType stamped on move records. Together with CLEARALL, it marks bookkeeping records
     * that the clear and offset loops skip when they look for real shapes. Several loops compare
     * against the literal strings "clearAll" and "move_event" rather than these constants, so the
     * two must stay equal.
     */
    public static final String MOVEEVENT = "move_event";

    /**
     * Parses one brush message into a TL_PadAction, or returns null. The header fields come from
     * the outer object. The "data" field holds a JSON string whose className chooses the decoder
     * and whose own "data" object holds the geometry. isList is copied to inList unchanged.
     */
    public static synchronized TL_PadAction AssembleBrush(JSONObject jsonObject, String id, boolean isList) {
        TL_PadAction tlPadAction = new TL_PadAction();
        String shapeId = Tools.optString(jsonObject, "shapeId");// shapeid 提供给undo 和画笔使用 定义为属性
        String whiteboardID = Tools.optString(jsonObject, "whiteboardID");// 白板id
        String nickname = Tools.optString(jsonObject, "nickname");// 昵称
        String fromID = Tools.optString(jsonObject, "fromID");
        long seq = jsonObject.optLong("seq");// 数据的顺序
        String eventType = Tools.optString(jsonObject, "eventType");// 事件类型
        String actionName = Tools.optString(jsonObject, "actionName");// 操作名称 undo 使用
        String clearActionId = Tools.optString(jsonObject, "clearActionId");
        boolean isBaseData = jsonObject.optBoolean("isBaseData");
        String virtualWbId = Tools.optString(jsonObject, "virtualWbId");//白板
        // Ids without "###" skip the whole block and reach the final return null.
        if (id.contains("###")) {
            String colon = "_";
            // For example, "s###_w_doc7_3" splits into four parts, giving nDocID "doc7" and nPage
            // "3". A five-part clear or move id is rejected here.
            String[] split = id.split(colon);
            if (split.length != 4) {
                return null;
            }
            String nDocID = split[2];// id中的第一个 2/3
            String Page = split[3];// id中的第二个 文件中的页id
            // The payload is a string that holds JSON, not a nested object, so it is parsed a
            // second time. A parse failure makes the whole message yield null.
            String string = Tools.optString(jsonObject, "data");

            JSONObject obTarget;
            try {
                obTarget = new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace();
                obTarget = null;
            }
            if (obTarget == null) {
                return null;
            }
            String className = Tools.optString(obTarget, "className");
            tlPadAction.id = id;
            tlPadAction.seq = seq;
            tlPadAction.nDocID = nDocID;
            tlPadAction.nPage = Page;
            tlPadAction.shapeId = shapeId;
            tlPadAction.nickname = nickname;
            tlPadAction.fromID = fromID;
            tlPadAction.inList = isList;
            tlPadAction.whiteboardID = whiteboardID;
            tlPadAction.eventType = eventType;
            tlPadAction.actionName = actionName;
            tlPadAction.mActionId = clearActionId;
            tlPadAction.isBaseData = isBaseData;
            tlPadAction.virtualWbId = virtualWbId;
            // An unknown className leaves code at 0. No geometry is read, and the action is still
            // returned with only its header fields set.
            int code = 0;
            switch (className) {
                case "Line":
                    code = 1;
                    break;
                case "LinePath":
                    code = 2;
                    break;
                case "ErasedLinePath":
                    code = 3;
                    break;
                case "Rectangle":
                    code = 4;
                    break;
                case "Ellipse":
                    code = 5;
                    break;
                case "Text":
                    code = 6;
                    break;
            }
            // Every known shape class must carry an inner "data" object, otherwise the message is
            // rejected. Because of this check, each case below can use the result of
            // optJSONObject("data") without a null check.
            if (code != 0 && obTarget.optJSONObject("data") == null) {
                return null;
            }
            try {
                switch (code) {
                    case 1:  // 线性
                        JSONObject attrObject = obTarget.optJSONObject("data");
                        float x1 = (float) attrObject.optDouble("x1");
                        float y1 = (float) attrObject.optDouble("y1");
                        float x2 = (float) attrObject.optDouble("x2");
                        float y2 = (float) attrObject.optDouble("y2");
                        // strokeWidth may arrive as a number or as a string. A string such as
                        // "2.5" makes Integer.parseInt throw NumberFormatException, which the
                        // IllegalArgumentException handler below turns into a null result.
                        int strokeWidth = attrObject.opt("strokeWidth") instanceof String ? Integer.parseInt(Tools.optString(attrObject, "strokeWidth")) : attrObject.optInt("strokeWidth");
                        String color = Tools.optString(attrObject, "color");
                        String capStyle = Tools.optString(attrObject, "capStyle");
                        String dash = Tools.optString(attrObject, "dash");
                        JSONArray endCapShapes = attrObject.optJSONArray("endCapShapes");
                        tlPadAction.nPenWidth = strokeWidth;
                        // endCapShapes must have exactly two entries. Without them the action is
                        // discarded, even though nPenWidth has already been set.
                        if (endCapShapes == null || endCapShapes.length() != 2) {
                            return null;
                        }
                        // Only the second entry decides the mode: ["", "arrow"] gives arrowLine,
                        // while ["arrow", ""] gives a plain line. This matches the pair that
                        // addAction writes.
                        String str = endCapShapes.opt(1) != null ? endCapShapes.opt(1).equals("arrow") ? "arrow" : "" : "";
                        tlPadAction.nActionMode = str.equals("arrow") ? ToolsType.arrowLine : ToolsType.line;
                        // An empty color defaults to red. A color string Color.parseColor cannot
                        // read throws IllegalArgumentException, and the message yields null.
                        tlPadAction.nPenColor = Color.parseColor(TextUtils.isEmpty(color) ? "#FF0000" : color);
                        // The start and end points are stored in that order, and addAction reads
                        // them back as x1,y1 and x2,y2.
                        PointF pFrom = new PointF();
                        PointF pTo = new PointF();
                        pFrom.x = x1;
                        pFrom.y = y1;
                        pTo.x = x2;
                        pTo.y = y2;
                        tlPadAction.points.add(pFrom);
                        tlPadAction.points.add(pTo);
                        break;
                    case 2: // 手绘
                    case 3:// 橡皮擦
                        JSONObject dataObject = obTarget.optJSONObject("data");
                        // pointSize is handled the same way as strokeWidth: number or string, with
                        // non-integer strings ending in null.
                        tlPadAction.nPenWidth = dataObject.opt("pointSize") instanceof String ? Integer.parseInt(dataObject.optString("pointSize")) : dataObject.optInt("pointSize");
                        String str1;
                        if (className.equals("LinePath")) {
                            str1 = dataObject.optString("pointColor");
                            // A pointColor containing "#" is parsed as given and sets bIsFill,
                            // which later selects markerPen. The rgba form below selects nitePen,
                            // so bIsFill carries the pen kind here, not a fill.
                            if (str1.contains("#")) {
                                tlPadAction.nPenColor = Color.parseColor(str1);
                                tlPadAction.bIsFill = true;
                            } else if (str1.startsWith("rgba")) {
                                tlPadAction.bIsFill = false;
                                String substring = str1.substring(str1.indexOf("(") + 1, str1.indexOf(")"));
                                if (substring.length() > 0) {
                                    String[] strings = substring.split(",");
                                    if (strings.length == 4) {
                                        if (strings[3].equals("0.5")) {
                                        }
                                        String r = strings[0];
                                        String g = strings[1];
                                        String b = strings[2];
                                        // The first argument is the fixed value 80 whatever alpha
                                        // the string carries, so the received alpha is not kept.
                                        String s = ColorUtils.toHexArgb(80, Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
                                        tlPadAction.nPenColor = Color.parseColor(s);
                                    }
                                }
                            } else {
                                // Any other color format, including an empty one, draws in
                                // Color.RED.
                                tlPadAction.nPenColor = Color.RED;
                            }
                        } else {
                            // ErasedLinePath ignores pointColor and is always black, matching the
                            // "#000" that addAction writes for erasers.
                            tlPadAction.nPenColor = Color.parseColor("#000000");
                        }
                        // LinePath with a "#" color becomes markerPen. Every other LinePath,
                        // including an rgba string that did not split into four parts, becomes
                        // nitePen. ErasedLinePath becomes eraser.
                        if (className.equals("LinePath")) {
                            if (tlPadAction.bIsFill) {
                                tlPadAction.nActionMode = ToolsType.markerPen;
                            } else {
                                tlPadAction.nActionMode = ToolsType.nitePen;
                            }
                        } else {
                            tlPadAction.nActionMode = ToolsType.eraser;
                        }
                        JSONArray pointCoordinatePairs;
                        try {
                            // optString also returns the text of an array value, so both a
                            // string-encoded and an inline array parse here. A missing key gives
                            // "", which JSONArray rejects, leaving the stroke with no points.
                            pointCoordinatePairs = new JSONArray(dataObject.optString("pointCoordinatePairs"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pointCoordinatePairs = null;
                        }
                        if (pointCoordinatePairs != null) {
                            for (int i = 0; i < pointCoordinatePairs.length(); i++) {
                                // Each entry is expected to be an [x, y] pair. Non-array entries
                                // are skipped, and a missing coordinate becomes NaN through
                                // optDouble.
                                JSONArray pointCoord = pointCoordinatePairs.optJSONArray(i);
                                if (pointCoord == null) {
                                    continue;
                                }
                                PointF pointF = new PointF();
                                pointF.x = (float) pointCoord.optDouble(0);
                                pointF.y = (float) pointCoord.optDouble(1);
                                tlPadAction.points.add(pointF);
                            }
                        }
                        break;
                    case 4:// 矩形  4   椭圆  5
                    case 5:
                        JSONObject jsonObject3 = obTarget.optJSONObject("data");
                        // Rectangles and ellipses share this decoding and differ only in the mode
                        // chosen below.
                        tlPadAction.nPenWidth = jsonObject3.opt("strokeWidth") instanceof String ? Integer.parseInt(jsonObject3.optString("strokeWidth")) : jsonObject3.optInt("strokeWidth");
                        String strokeColor = jsonObject3.optString("strokeColor");
                        tlPadAction.nPenColor = Color.parseColor(TextUtils.isEmpty(strokeColor) ? "#FF0000" : strokeColor);
                        String fillColor = jsonObject3.optString("fillColor");
                        // Only the exact text "transparent" gives a hollow shape. Any other value,
                        // including a missing fillColor that reads as "", gives a solid shape.
                        tlPadAction.bIsFill = !fillColor.equals("transparent");
                        if (className.equals("Rectangle")) {
                            if (tlPadAction.bIsFill) {
                                tlPadAction.nActionMode = ToolsType.rectangle_solid;
                            } else {
                                tlPadAction.nActionMode = ToolsType.rectangle_hollow;
                            }
                        } else {
                            if (tlPadAction.bIsFill) {
                                tlPadAction.nActionMode = ToolsType.circle_solid;
                            } else {
                                tlPadAction.nActionMode = ToolsType.circle_hollow;
                            }
                        }
                        // The second point holds width and height, not a corner. addAction writes
                        // it back into width and height, so the pair round-trips unchanged.
                        PointF pointFfrom = new PointF();
                        PointF pointFto = new PointF();
                        pointFfrom.x = (float) jsonObject3.optDouble("x");
                        pointFfrom.y = (float) jsonObject3.optDouble("y");
                        pointFto.x = (float) jsonObject3.optDouble("width");
                        pointFto.y = (float) jsonObject3.optDouble("height");
                        tlPadAction.points.add(pointFfrom);
                        tlPadAction.points.add(pointFto);
                        break;

                    case 6:
                        JSONObject jsonObject4 = obTarget.optJSONObject("data");
                        // The font is expected as four space-separated tokens. For example,
                        // "normal normal 24px Serif" gives the third token "24px", then "24", so
                        // nPenWidth is 24. Any other token count keeps the default "18".
                        String font = jsonObject4.optString("font");
                        String s = "18";
                        String[] str2 = font.split(" ");
                        String s1 = null;
                        if (str2.length == 4) {
                            if (!str2[2].isEmpty()) {
                                s1 = str2[2];
                            } else {
                                s1 = "18px";
                            }
                            // substring stops at the first "p", so "24px" becomes "24". A third
                            // token such as "24pt" keeps its suffix, parseInt then throws, and the
                            // message yields null.
                            if (s1.endsWith("px")) {
                                s1 = s1.substring(0, s1.indexOf("p"));
                            }
                        }
                        // For text actions nPenWidth carries the font size, which addAction writes
                        // back into the font string.
                        tlPadAction.nPenWidth = Integer.parseInt((s1 == null ? s : s1));
                        String color1 = jsonObject4.optString("color");
                        tlPadAction.nPenColor = Color.parseColor(TextUtils.isEmpty(color1) ? "#FF0000" : color1);
                        tlPadAction.nActionMode = ToolsType.text;
                        tlPadAction.bIsFill = true;
                        tlPadAction.sText = jsonObject4.optString("text");
                        PointF p = new PointF();
                        p.x = (float) jsonObject4.optDouble("x");
                        p.y = (float) jsonObject4.optDouble("y");
                        // forcedWidth reads as 0 when the key is absent.
                        tlPadAction.forcedWidth = jsonObject4.optInt("forcedWidth");
                        tlPadAction.points.add(p);
                        break;
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }
            return tlPadAction;
        }
        return null;
    }


    /**
     * Empties the redo list of the page named by the id, keeping the empty list in the map. Ids
     * starting with "clear" must split into five parts, and all others into four. A five-part id
     * with another prefix, such as a move or selection-delete id, fails the four-part check and
     * changes nothing.
     */
    public static synchronized void clearRedo(String fsjc, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redo) {
        if (TextUtils.isEmpty(fsjc)) {
            return;
        }
        if (!fsjc.contains("###")) {
            return;
        }

        String fileId = null;
        String key = null;
        if (fsjc.startsWith("clear")) {
            String colon = "_";
            String[] split = fsjc.split(colon);
            if (split.length != 5) {
                return;
            }
            fileId = split[3];
            key = split[4];
        } else {
            String colon = "_";
            String[] split = fsjc.split(colon);
            if (split.length != 4) {
                return;
            }
            fileId = split[2];
            key = split[3];
        }
        if (fileId == null || key == null)
            return;
        if (redo.containsKey(fileId)) {
            HashMap<String, ArrayList<TL_PadAction>> map = redo.get(fileId);
            if (map != null && map.containsKey(key)) {
                ArrayList<TL_PadAction> tl_padActions = map.get(key);
                if (tl_padActions != null) {
                    tl_padActions.clear();
                }
            }
        }
    }


    /**
     * Builds the outgoing shapeSaveEvent envelope for an action; it is the inverse of
     * AssembleBrush. It returns null for a null action, an id without "###", an unmatched mode, or
     * too few points. It is not synchronized. The nickname comes from the room manager singleton,
     * and virtualWbId is filled from action.fromID.
     */
    public static WB_Common addAction(TL_PadAction action, boolean baseboard) {

        if (action == null) {
            return null;
        }
        if (!action.id.contains("###")) {
            return null;
        }
        WB_Common<Wb_commonTwo> Draw = null;
        Wb_commonTwo draw = null;
        switch (action.nActionMode) {
            case line:
            case arrowLine:
                PointF from = null, to = null;
                // Two points means a finished shape. One point means a shape still being sized,
                // whose end is ptSizingEnd. Any other count yields null.
                if (action.points.size() == 2) {
                    from = action.points.get(0);
                    to = action.points.get(1);
                } else if (action.points.size() == 1) {
                    from = action.points.get(0);
                    to = action.ptSizingEnd;
                }
                if (from == null || to == null) {
                    return null;
                }
                // A line is encoded as ["", ""] and an arrow as ["", "arrow"], which is exactly
                // what AssembleBrush checks in the second slot.
                String[] shapes = new String[2];
                String endCapShapes = "";
                if (action.nActionMode == ToolsType.arrowLine) {
                    shapes[0] = endCapShapes;
                    shapes[1] = "arrow";
                } else if (action.nActionMode == ToolsType.line) {
                    shapes[0] = endCapShapes;
                    shapes[1] = endCapShapes;
                }
                WB_LineOrArrowsBean mWorkBookData = new WB_LineOrArrowsBean();
                mWorkBookData.setX1(from.x);
                mWorkBookData.setY1(from.y);
                mWorkBookData.setX2(to.x);
                mWorkBookData.setY2(to.y);
                mWorkBookData.setStrokeWidth(action.nPenWidth);
                mWorkBookData.setCapStyle("round");
                mWorkBookData.setDash("");
                mWorkBookData.setColor(ColorUtils.toRGB(action.nPenColor));
                mWorkBookData.setEndCapShapes(shapes);

                // The part of the id before the first "#" becomes the inner shape id and the
                // envelope shapeId. For example, "s###_w_doc7_3" gives "s". undoEventBrush later
                // matches actions by this shapeId.
                String substring = action.id.substring(0, action.id.indexOf("#"));
                // 返回消息体的内部
                draw = new Wb_commonTwo();
                draw.setClassName("Line");
                draw.setId(substring);
                draw.setData(mWorkBookData);

                Draw = new WB_Common<>();
                Draw.setId(action.id);
                Draw.setEventType("shapeSaveEvent");
                Draw.setActionName("AddShapeAction");
                Draw.setShapeId(draw.getId());
                // 获取当前加入房间的人的昵称
                Draw.setNickname(GardaVexRoomManage.getInstance().getNickname());
                Draw.setWhiteboardID(action.whiteboardID);
                Draw.setFromID(action.fromID);
                Draw.setSeq(action.seq);
                Draw.setData(draw);
                // The caller's baseboard flag is passed through unchanged.
                Draw.setBaseboard(baseboard);
                Draw.setVirtualWbId(action.fromID);
                break;
            case markerPen:    // 画笔
            case nitePen:
            case eraser:       //  橡皮檫
                WB_LinePathBean mHandDrawBean = new WB_LinePathBean();
                mHandDrawBean.setOrder(3);
                mHandDrawBean.setTailSize(3);
                mHandDrawBean.setSmooth(true);
                mHandDrawBean.setPointSize(action.nPenWidth);
                // 荧光笔使用半透明的颜色
                if (action.nActionMode == ToolsType.nitePen) {
                    Integer[] rgb = ColorUtils.RGB(action.nPenColor);
                    String color = "rgba(" + rgb[0] + "," + rgb[1] + "," + rgb[2] + ",0.5)";
                    mHandDrawBean.setPointColor(color);
                } else if (action.nActionMode == ToolsType.markerPen) {
                    mHandDrawBean.setPointColor(ColorUtils.toRGB(action.nPenColor));
                } else {
                    // Erasers are always sent as "#000" whatever nPenColor holds.
                    mHandDrawBean.setPointColor("#000");
                }

                // Freehand strokes need at least three points; shorter ones produce no message.
                if (action.points.size() <= 2) {
                    return null;
                }
                List<List<Float>> coordinate = new ArrayList<>();
                // Each point becomes a two-element [x, y] list, the layout AssembleBrush reads
                // from pointCoordinatePairs.
                for (int i = 0; i < action.points.size(); i++) {
                    List<Float> pointCoord = new ArrayList<>();
                    PointF pointF = action.points.get(i);
                    pointCoord.add(pointF.x);
                    pointCoord.add(pointF.y);
                    coordinate.add(pointCoord);
                }
                mHandDrawBean.setPointCoordinatePairs(coordinate);
                String temString = action.id.substring(0, action.id.indexOf("#"));
                draw = new Wb_commonTwo();
                // Both pen modes share the LinePath class name, and the color format above is what
                // tells them apart on the receiving side.
                if (action.nActionMode == ToolsType.markerPen || action.nActionMode == ToolsType.nitePen) {
                    draw.setClassName("LinePath");
                } else {
                    draw.setClassName("ErasedLinePath");
                }
                draw.setId(temString);
                draw.setData(mHandDrawBean);
                Draw = new WB_Common<>();
                Draw.setId(action.id);
                Draw.setEventType("shapeSaveEvent");
                Draw.setActionName("AddShapeAction");
                Draw.setShapeId(draw.getId());
                Draw.setNickname(GardaVexRoomManage.getInstance().getNickname());
                Draw.setWhiteboardID(action.whiteboardID);
                Draw.setBaseboard(false);
                Draw.setFromID(action.fromID);
                Draw.setSeq(action.seq);
                Draw.setData(draw);
                Draw.setBaseboard(baseboard);
                Draw.setVirtualWbId(action.fromID);
                break;
            case rectangle_hollow:
            case rectangle_solid:
            case circle_hollow:
            case circle_solid:
                PointF point1 = null, point2 = null;
                if (action.points.size() == 2) {
                    point1 = action.points.get(0);
                    point2 = action.points.get(1);
                } else if (action.points.size() == 1) {
                    point1 = action.points.get(0);
                    point2 = action.ptSizingEnd;
                }
                // Uses the same two-point or one-point-plus-ptSizingEnd rule as lines. Otherwise
                // it returns null without building an envelope.
                if (point1 != null && point2 != null) {
                    WB_RectangleBean mWorkBookData2 = new WB_RectangleBean();
                    mWorkBookData2.setX(point1.x);
                    mWorkBookData2.setY(point1.y);
                    // The second point is written as width and height, the inverse of how
                    // AssembleBrush fills it.
                    mWorkBookData2.setWidth(point2.x);
                    mWorkBookData2.setHeight(point2.y);
                    mWorkBookData2.setStrokeWidth(action.nPenWidth);
                    mWorkBookData2.setStrokeColor(ColorUtils.toRGB(action.nPenColor));
                    // A solid shape fills with its stroke color. A hollow one sends "transparent",
                    // which is the only fill value AssembleBrush reads as hollow.
                    if (action.bIsFill) {
                        mWorkBookData2.setFillColor(ColorUtils.toRGB(action.nPenColor));
                    } else {
                        mWorkBookData2.setFillColor("transparent");
                    }
                    String rectangleId = action.id.substring(0, action.id.indexOf("#"));
                    draw = new Wb_commonTwo();
                    if (action.nActionMode == ToolsType.rectangle_hollow || action.nActionMode == ToolsType.rectangle_solid) {
                        draw.setClassName("Rectangle");
                    } else {
                        draw.setClassName("Ellipse");
                    }
                    draw.setId(rectangleId);
                    draw.setData(mWorkBookData2);
                    Draw = new WB_Common<>();
                    Draw.setId(action.id);
                    Draw.setEventType("shapeSaveEvent");
                    Draw.setActionName("AddShapeAction");
                    Draw.setShapeId(draw.getId());
                    Draw.setNickname(GardaVexRoomManage.getInstance().getNickname());
                    Draw.setWhiteboardID(action.whiteboardID);
                    Draw.setFromID(action.fromID);
                    Draw.setSeq(action.seq);
                    Draw.setData(draw);
                    Draw.setBaseboard(baseboard);
                    Draw.setVirtualWbId(action.fromID);
                } else {
                    return null;
                }
                break;
            // Text needs at least one point. points.get(0) on an empty list throws
            // IndexOutOfBoundsException, and nothing in this method catches it.
            case text:
                WB_TextBean textBean = new WB_TextBean();
                textBean.setX(action.points.get(0).x);
                textBean.setY(action.points.get(0).y);
                textBean.setText(action.sText);
                textBean.setColor(ColorUtils.toRGB(action.nPenColor));
                // The font is built as four space-separated tokens with the size as "<n>px" third,
                // so AssembleBrush can recover nPenWidth. For example, nPenWidth 24 gives "normal
                // normal 24px " followed by the font name.
                textBean.setFont("normal normal " + action.nPenWidth + "px " + "微软雅黑");
                textBean.setForcedWidth(action.forcedWidth);
                textBean.setForcedHeight(0);
                textBean.setV(1);
                String textId = action.id.substring(0, action.id.indexOf("#"));
                draw = new Wb_commonTwo();
                draw.setClassName("Text");
                draw.setId(textId);
                draw.setData(textBean);
                Draw = new WB_Common<>();
                Draw.setId(action.id);
                Draw.setEventType("shapeSaveEvent");
                Draw.setActionName("AddShapeAction");
                Draw.setShapeId(draw.getId());
                Draw.setNickname(GardaVexRoomManage.getInstance().getNickname());
                Draw.setWhiteboardID(action.whiteboardID);
                Draw.setFromID(action.fromID);
                Draw.setSeq(action.seq);
                Draw.setData(draw);
                Draw.setBaseboard(baseboard);
                Draw.setVirtualWbId(action.fromID);
                break;
        }
        // Draw stays null only when the mode matched no case.
        if (Draw != null) {
            return Draw;
        }
        return null;
    }

    /**
     * Undoes one shape: it finds the newest action on the page whose shapeId equals shapeId,
     * stamps the given eventType and actionName on it, and moves it to the redo store. Only the
     * first match from the end is moved. The id must split into four parts. Nothing happens, not
     * even a redraw, when padDraws is empty.
     */
    public static synchronized void undoEventBrush(WhiteBoard editor, String shapeId, String id, String eventType, String actionName, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>>
            padDraws, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        if (!padDraws.isEmpty()) {
            if (!id.contains("###")) {
                return;
            }
            String colon = "_";
            String[] split = id.split(colon);
            if (split.length != 4) {
                return;
            }
            String fileId = split[2];
            String key = split[3];
            HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = padDraws.get(fileId);
            if (tl_padActionHashMap != null) {
                ArrayList<TL_PadAction> tl_padActions = tl_padActionHashMap.get(key);
                if (tl_padActions != null && tl_padActions.size() > 0) {
                    // Scanning from the end reaches the highest seq first, because the other
                    // methods keep page lists sorted by seq in ascending order.
                    for (int i = tl_padActions.size() - 1; i >= 0; i--) {
                        TL_PadAction tl_padAction = tl_padActions.get(i);
                        if (TextUtils.isEmpty(tl_padAction.shapeId) || !tl_padAction.shapeId.equals(shapeId))
                            continue;
                        tl_padAction.actionName = actionName;
                        tl_padAction.eventType = eventType;
                        // The action is appended to the redo list before it leaves the live list,
                        // so it stays reachable for redo.
                        addRedo(fileId, key, tl_padAction, redoPadDraws);
                        tl_padActions.remove(i);
                        editor.updatePaintData();
                        break;
                    }
                    // The page view refreshes whether or not a match was found, while paint data
                    // refreshes only after a removal.
                    editor.updateDrawView(fileId, key);
                }
            }
        }
    }

    /**
     * Undoes a move. The id must split into five parts, with the file and page at parts four and
     * five. It moves the newest record whose mActionId matches to the redo store, then resets each
     * moved shape's offset from that record's posInfos.
     */
    public static synchronized void undoMoveEventBrush(WhiteBoard editor, String mActionId, String id, String actionName, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>>
            padDraws, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        TL_PadAction action = null;
        if (!padDraws.isEmpty()) {
            if (!id.contains("###")) {
                return;
            }
            String colon = "_";
            String[] split = id.split(colon);
            if (split.length != 5) {
                return;
            }
            String fileId = split[3];
            String key = split[4];
            HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = padDraws.get(fileId);
            if (tl_padActionHashMap != null) {
                ArrayList<TL_PadAction> tl_padActions = tl_padActionHashMap.get(key);
                if (tl_padActions != null && tl_padActions.size() > 0) {
                    for (int i = tl_padActions.size() - 1; i >= 0; i--) {
                        TL_PadAction tl_padAction = tl_padActions.get(i);
                        // Records without an mActionId never match. Only the newest match is
                        // taken, and that record must carry posInfos for the loop below.
                        if (!TextUtils.isEmpty(tl_padAction.mActionId) && tl_padAction.mActionId.equals(mActionId)) {
                            tl_padAction.actionName = actionName;
                            action = tl_padAction;
                            addRedo(fileId, key, tl_padAction, redoPadDraws);
                            tl_padActions.remove(i);
                            break;
                        }
                    }

                    if (action != null) {
                        // Each posInfos key is a shape id mapped to a four-number array. Undo
                        // applies elements 0 and 1, while moveEvent and redo apply elements 2 and
                        // 3. For example, {"s": [0,0,15,20]} moves shape s to offset (15,20), and
                        // undoing it sets (0,0).
                        Iterator<String> stringIterator = action.posInfos.keys();
                        while (stringIterator.hasNext()) {
                            String next = stringIterator.next();
                            // 坐标 缩放
                            JSONArray posArray = action.posInfos.optJSONArray(next);
                            if (posArray != null && posArray.length() == 4) {
                                double scalingX = posArray.optDouble(0);
                                double scalingY = posArray.optDouble(1);
                                double scalingLeft = posArray.optDouble(2);
                                double scalingRight = posArray.optDouble(3);
                                HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap1 = padDraws.get(fileId);
                                if (tl_padActionHashMap1 != null) {
                                    ArrayList<TL_PadAction> tl_padActions1 = tl_padActionHashMap1.get(key);
                                    // This is the same list searched above, so it exists once a
                                    // record was found there.
                                    for (int i = tl_padActions1.size() - 1; i >= 0; i--) {
                                        TL_PadAction tl_padAction = tl_padActions1.get(i);
                                        // Only real shapes match: a non-empty shapeId that equals
                                        // the key, and not a clear or move record. Only the newest
                                        // such shape per key is changed.
                                        if (!TextUtils.isEmpty(tl_padAction.shapeId) && !"clearAll".equals(tl_padAction.eventType) && !"move_event".equals(tl_padAction.eventType) && tl_padAction.shapeId.equals(next)) {
                                            tl_padAction.mPointOffset.x = (float) scalingX;
                                            tl_padAction.mPointOffset.y = (float) scalingY;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Paint data is rebuilt only when a move was actually undone.
                        editor.updatePaintData();
                    }
                    editor.updateDrawView(fileId, key);
                }
            }
        }
    }


    /**
     * Inserts an action into the two-level map under its nDocID and nPage, creating either level
     * when it is missing. In an existing list, the newest entry with the same id is replaced and
     * the list is re-sorted by seq. removeRedoOffset passes the live store here, so the map need
     * not be the redo store.
     */
    public static synchronized void AddDefaultMap(TL_PadAction data, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws, WhiteBoard mWorkBook) {
        if (data == null) {
            return;
        }
        HashMap<String, ArrayList<TL_PadAction>> docs = redoPadDraws.get(data.nDocID);
        // A newly created list holds one element and needs no sorting.
        if (docs == null) {
            ArrayList<TL_PadAction> ars = new ArrayList<>();
            ars.add(data);
            docs = new HashMap<>();
            docs.put(data.nPage, ars);
            redoPadDraws.put(data.nDocID, docs);
        } else {
            ArrayList<TL_PadAction> actions = docs.get(data.nPage);
            if (actions == null) {
                ArrayList<TL_PadAction> ars = new ArrayList<>();
                ars.add(data);
                docs.put(data.nPage, ars);
            } else {
                if (actions.size() > 0) {
                    for (int i = actions.size() - 1; i >= 0; i--) {
                        TL_PadAction tl_padAction = actions.get(i);
                        // Entries with a null id never match, so they are never replaced and can
                        // appear more than once.
                        if (data.id != null && tl_padAction.id != null && data.id.equals(tl_padAction.id)) {
                            actions.remove(i);
                            break;
                        }
                    }
                }
                // Appending and then sorting puts the action in seq order whatever position it was
                // appended at.
                actions.add(data);
                // 数据排序
                SortAction(actions, true);
            }
        }
        // A null WhiteBoard skips the refresh, so the map can be filled without drawing.
        if (mWorkBook != null) {
            mWorkBook.updatePaintData();
            mWorkBook.updateDrawView(data.nDocID, data.nPage);
        }
    }


    /**
     * Sets seq on the newest redo entry whose id equals id, returning true if one was found. The
     * list is not re-sorted here. Every entry checked must have a non-null id, since equals is
     * called on it.
     */
    public static synchronized boolean updataRedoSeq(String id, long seq, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        boolean isUpSeq = false;
        String[] strings = getfileIdAndKey(id);
        if (strings == null) {
            return isUpSeq;
        }
        String fileId = strings[0];
        String key = strings[1];
        if (redoPadDraws.isEmpty()) return isUpSeq;

        // 文档
        if (!redoPadDraws.containsKey(fileId)) return isUpSeq;
//        文档中每一页的画笔
        HashMap<String, ArrayList<TL_PadAction>> map = redoPadDraws.get(fileId);
//        某一页的数据
        if (map != null) {
            if (!map.containsKey(key)) return isUpSeq;
            List<TL_PadAction> padActions = map.get(key);
//            每一条画笔的数据
            if (padActions == null || padActions.size() == 0) return isUpSeq;
            // 循环找到对应的数据--用于撤销时使用
            for (int i = padActions.size() - 1; i >= 0; i--) {
                TL_PadAction padAction = padActions.get(i);
                if (padAction.id.equals(id)) {
                    padAction.seq = seq;
                    isUpSeq = true;
                    return isUpSeq;
                }
            }
        }
        return isUpSeq;
    }

    /**
     * Sets seq on the live entry whose id equals id, searching oldest first. It also searches
     * inside the mClearPaint lists of clear records, because a cleared shape lives there rather
     * than in the page list. It returns true when an entry was updated.
     */
    public static synchronized boolean updataDrawSeq(String id, long seq, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> allPageBrushes) {

        boolean isUpSeq = false;
        String[] strings = getfileIdAndKey(id);
        if (strings == null) {
            return isUpSeq;
        }
        String fileId = strings[0];
        String key = strings[1];

        if (allPageBrushes.isEmpty()) {
            return isUpSeq;
        }
        // 文档
        if (!allPageBrushes.containsKey(fileId)) {
            return isUpSeq;
        }
//            文档中每一页的画笔
        HashMap<String, ArrayList<TL_PadAction>> map = allPageBrushes.get(fileId);
//            某一页的数据
        if (map != null) {
            if (!map.containsKey(key)) {
                return isUpSeq;
            }
            List<TL_PadAction> padActions = map.get(key);
//                每一条画笔的数据
            if (padActions == null || padActions.size() == 0) {
                return isUpSeq;
            }

            // 循环找到对应的数据--用于撤销时使用
            for (int i = 0; i < padActions.size(); i++) {
                TL_PadAction padAction = padActions.get(i);
                if (padAction.id.equals(id)) {
                    padAction.seq = seq;
                    isUpSeq = true;
                    break;
                } else {
                    // 清除画笔中的是否有当前的
                    if (padAction.eventType.equals(CLEARALL)) {
                        ArrayList<TL_PadAction> mClearPaint = padAction.mClearPaint;
                        if (mClearPaint != null && mClearPaint.size() > 0) {
                            for (TL_PadAction clearData : mClearPaint) {
                                if (clearData.id.equals(id)) {
                                    clearData.seq = seq;
                                    isUpSeq = true;
                                    break;
                                }
                            }
                            // A shape found inside a clear record re-sorts that record's own list,
                            // so a later restoreDraw returns the shapes in seq order.
                            if (isUpSeq) {
                                SortAction(mClearPaint, true);
                                break;
                            }
                        }
                    }
                }
            }
//                数据排序
            SortAction(padActions, true);
        }
        return isUpSeq;
    }

    /**
     * Returns the file and page parts of an id, or null. Ids starting with clear, delsels or moves
     * must have five "_" parts and use parts four and five. All others need four parts and use
     * parts three and four. For example, "clear_c###_w_doc7_3" gives ["doc7","3"].
     */
    private static String[] getfileIdAndKey(String id) {

        String fileId = null;
        String key = null;
        if (!id.contains("###")) {
            return null;
        }
        String colon = "_";
        String[] split;
        if (id.startsWith("clear") || id.startsWith("delsels") || id.startsWith("moves")) {
            split = id.split(colon);
            if (split.length != 5) {
                return null;
            }
            fileId = split[3];
            key = split[4];
        } else {
            split = id.split(colon);
            if (split.length != 4) {
                return null;
            }
            fileId = split[2];
            key = split[3];
        }
        if (fileId == null || key == null)
            return null;
        return new String[]{fileId, key};
    }

    /**
     * Sorts in place by seq, ascending when positive is true. seq is compared as an object, so
     * every element must have it set. Collections.sort is stable, so equal seqs keep their order.
     */
    public static synchronized void SortAction(List<TL_PadAction> an, boolean positive) {
        //排序
        Collections.sort(an, new Comparator<TL_PadAction>() {
            @Override
            public int compare(TL_PadAction o1, TL_PadAction o2) {
                if (positive) {
                    return o1.seq.compareTo(o2.seq);
                } else {
                    return o2.seq.compareTo(o1.seq);
                }
            }
        });
    }


    /**
     * Handles a clear and its undo on one page, using a five-part id. When isU is false, it moves
     * shapes out of the page into a new clearAll record that holds them in mClearPaint. When isU
     * is true, it puts back the shapes of the clearAll record whose mActionId equals actionId, and
     * moves that record to redo.
     */
    public static synchronized void ClearEvent(WhiteBoard mWorkBook, String id, boolean isU, String eventType, String actionName, String actionId, long seq, String
            fromid, String toAuthorUserId, String whiteboardID, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> padDraws, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        if (!id.contains("###")) {
            return;
        }
        String colon = "_";
        String[] split = id.split(colon);
        if (split.length != 5) {
            return;
        }
        String fileId = split[3];
        String key = split[4];
        if (padDraws.isEmpty()) return;
        HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = padDraws.get(fileId);
        if (tl_padActionHashMap == null) return;
        if (tl_padActionHashMap.containsKey(key)) {
            List<TL_PadAction> padActions = tl_padActionHashMap.get(key);
            if (padActions != null) {
                if (isU) {
                    // 数据回退事件
                    ArrayList<TL_PadAction> actions = new ArrayList<>();
                    for (int i = padActions.size() - 1; i >= 0; i--) {
                        TL_PadAction tl_padAction = padActions.get(i);
                        // Every record checked needs a non-null eventType and mActionId, since
                        // equals is called on both.
                        if (tl_padAction.eventType.equals("clearAll") && tl_padAction.mActionId.equals(actionId)) {
                            restoreDraw(tl_padAction, actions);
                            addRedo(fileId, key, tl_padAction, redoPadDraws);
                            padActions.remove(i);
                            break;
                        }
                    }
                    // Restored shapes are appended and then placed back in seq order by the sort
                    // below. They keep the eventType and actionName stamped on them when they were
                    // cleared.
                    if (actions.size() > 0) {
                        padActions.addAll(actions);
                    }

                } else {
                    ArrayList<TL_PadAction> actions = new ArrayList<>();
                    Iterator<TL_PadAction> it = padActions.iterator();
                    while (it.hasNext()) {
                        TL_PadAction tl_padAction = it.next();
                        // 跳过清除记录和移动记录
                        if (!TextUtils.isEmpty(tl_padAction.eventType)
                                && (tl_padAction.eventType.equals("clearAll") || tl_padAction.eventType.equals("move_event"))) {
                            continue;
                        }
                        // An empty toAuthorUserId clears every user's shapes. A non-empty one
                        // removes only shapes whose fromID equals it.
                        if (!TextUtils.isEmpty(toAuthorUserId)) {
                            if (tl_padAction.fromID != null && toAuthorUserId.equals(tl_padAction.fromID)) {
                                tl_padAction.mActionId = actionId;
                                tl_padAction.eventType = eventType;
                                tl_padAction.actionName = actionName;
                                tl_padAction.isDrag = false;
                                actions.add(tl_padAction);
                                it.remove();
                            }
                        } else {
                            tl_padAction.mActionId = actionId;
                            tl_padAction.eventType = eventType;
                            tl_padAction.actionName = actionName;
                            tl_padAction.isDrag = false;
                            actions.add(tl_padAction);
                            it.remove();
                        }
                    }
                    // When no shape qualified, no clear record is added, so an empty clear leaves
                    // nothing to undo.
                    if (actions.size() > 0) {
                        TL_PadAction action = new TL_PadAction();
                        action.id = id;
                        action.fromID = fromid;
                        action.toAuthorUserId = toAuthorUserId;
                        action.mActionId = actionId;
                        action.seq = seq;
                        action.eventType = CLEARALL;
                        action.actionName = actionName;
                        action.mClearPaint = actions;
                        action.whiteboardID = whiteboardID;
                        padActions.add(action);
                    }
                }
                SortAction(padActions, true);
                mWorkBook.updateDrawView(fileId, key);
                mWorkBook.updatePaintData();
            }
        }
    }

    /**
     * Works like ClearEvent but removes only the shapes whose shapeId is in the given JSON array,
     * and the new record gets no actionName. When isU is false and shapeId is null, it returns
     * before sorting or refreshing.
     */
    public static synchronized void ClearChooseEvent(JSONArray shapeId, WhiteBoard mWorkBook, String id, boolean isU, String
            eventType, String actionId, long seq, String fromid, String whiteboardID, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>>
                                                             padDraws, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        if (!id.contains("###")) {
            return;
        }
        String colon = "_";
        String[] split = id.split(colon);
        if (split.length != 5) {
            return;
        }
        String fileId = split[3];
        String key = split[4];
        if (padDraws.isEmpty()) return;
        HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = padDraws.get(fileId);
        if (tl_padActionHashMap == null) return;
        if (tl_padActionHashMap.containsKey(key)) {
            List<TL_PadAction> padActions = tl_padActionHashMap.get(key);
            if (padActions != null) {
                if (isU) {
                    // 清除画笔撤销
                    ArrayList<TL_PadAction> actions = new ArrayList<>();
                    for (int i = padActions.size() - 1; i >= 0; i--) {
                        TL_PadAction tl_padAction = padActions.get(i);
                        if (tl_padAction.eventType.equals("clearAll") && tl_padAction.mActionId.equals(actionId)) {
                            restoreDraw(tl_padAction, actions);
                            addRedo(fileId, key, tl_padAction, redoPadDraws);
                            padActions.remove(i);
                            break;
                        }
                    }
                    if (actions.size() > 0) {
                        padActions.addAll(actions);
                    }

                } else {
                    if (shapeId == null) {
                        return;
                    }
                    List<String> shapeIdList = new ArrayList<String>();
                    for (int i = 0; i < shapeId.length(); i++) {
                        // Ids are compared as strings, and a null array entry becomes "" through
                        // optString.
                        shapeIdList.add(shapeId.optString(i));
                    }
                    ArrayList<TL_PadAction> actions = new ArrayList<>();
                    Iterator<TL_PadAction> it = padActions.iterator();
                    while (it.hasNext()) {
                        TL_PadAction tl_padAction = it.next();
                        // 跳过清除记录、移动记录和未选中的画笔
                        if (!TextUtils.isEmpty(tl_padAction.eventType)
                                && (tl_padAction.eventType.equals("clearAll") || tl_padAction.eventType.equals("move_event"))
                                || !shapeIdList.contains(tl_padAction.shapeId)) {
                            continue;
                        }
                        tl_padAction.mActionId = actionId;
                        tl_padAction.isDrag = false;
                        tl_padAction.eventType = eventType;
                        actions.add(tl_padAction);
                        it.remove();
                    }
                    if (actions.size() > 0) {
                        TL_PadAction action = new TL_PadAction();
                        action.id = id;
                        action.fromID = fromid;
                        action.mActionId = actionId;
                        action.seq = seq;
                        action.eventType = CLEARALL;
                        action.mClearPaint = actions;
                        action.whiteboardID = whiteboardID;
                        padActions.add(action);
                    }

                }
                SortAction(padActions, true);
                mWorkBook.updateDrawView(fileId, key);
                mWorkBook.updatePaintData();
            }
        }
    }

    /**
     * Removes the newest redo entry whose id equals drawId. Ids starting with clear or delsels use
     * the five-part layout, and all others the four-part one, so a five-part move id returns
     * early. The page view is refreshed even when nothing was removed.
     */
    public static synchronized void removeRedo(String drawId, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws, WhiteBoard mWorkBook) {
        if (!drawId.contains("###")) {
            return;
        }
        String fileId = null;
        String key = null;
        String colon = "_";
        String[] split;
        if (drawId.startsWith("clear") || drawId.startsWith("delsels")) {
            split = drawId.split(colon);
            if (split.length != 5) {
                return;
            }
            fileId = split[3];
            key = split[4];
        } else {
            split = drawId.split(colon);
            if (split.length != 4) {
                return;
            }
            fileId = split[2];
            key = split[3];
        }
        if (fileId == null || key == null)
            return;
        if (redoPadDraws.containsKey(fileId)) {
            HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = redoPadDraws.get(fileId);
            if (tl_padActionHashMap != null) {
                if (tl_padActionHashMap.containsKey(key)) {
                    ArrayList<TL_PadAction> tl_padActions = tl_padActionHashMap.get(key);
                    if (tl_padActions != null && tl_padActions.size() > 0) {
                        for (int i = tl_padActions.size() - 1; i >= 0; i--) {
                            TL_PadAction tl_padAction = tl_padActions.get(i);
                            if (tl_padAction.id.equals(drawId)) {
                                tl_padActions.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
        mWorkBook.updateDrawView(fileId, key);
    }


    /**
     * Redoes a move. It takes the matching record out of the redo store, or falls back to
     * offsetData when none is found, and puts it back into the live store through AddDefaultMap.
     * It then applies elements 2 and 3 of each posInfos array as shape offsets. drawId must split
     * into five parts. No "###" check is made.
     */
    public static synchronized void removeRedoOffset(String drawId, TL_PadAction offsetData, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>>
            padDraws, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws, WhiteBoard
                                                             mWorkBook) {
        String fileId = null;
        String key = null;
        String colon = "_";
        String[] split;
        split = drawId.split(colon);
        if (split.length != 5) {
            return;
        }
        fileId = split[3];
        key = split[4];

        TL_PadAction offData = null;
        if (redoPadDraws.containsKey(fileId)) {
            HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = redoPadDraws.get(fileId);
            if (tl_padActionHashMap != null) {
                if (tl_padActionHashMap.containsKey(key)) {
                    ArrayList<TL_PadAction> tl_padActions = tl_padActionHashMap.get(key);
                    if (tl_padActions != null && tl_padActions.size() > 0) {
                        for (int i = tl_padActions.size() - 1; i >= 0; i--) {
                            TL_PadAction tl_padAction = tl_padActions.get(i);
                            if (tl_padAction.id.equals(drawId)) {
                                offData = tl_padAction;
                                tl_padActions.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (offData != null || offsetData != null) {
            // A record found in the redo store takes precedence over the offsetData argument.
            offData = offData != null ? offData : offsetData;
            // AddDefaultMap files the record under its own nDocID and nPage and refreshes once.
            // The view is refreshed again below after the offsets change.
            AddDefaultMap(offData, padDraws, mWorkBook);
            Iterator<String> stringIterator = offData.posInfos.keys();
            while (stringIterator.hasNext()) {
                String next = stringIterator.next();
                // 坐标 缩放
                JSONArray posArray = offData.posInfos.optJSONArray(next);
                if (posArray != null && posArray.length() == 4) {
                    // optInt truncates fractions, so 15.7 becomes 15, unlike the optDouble reads
                    // in undoMoveEventBrush.
                    double scalingX = posArray.optInt(0);
                    double scalingY = posArray.optInt(1);
                    double scalingLeft = posArray.optInt(2);
                    double scalingRight = posArray.optInt(3);
                    HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap1 = padDraws.get(fileId);
                    if (tl_padActionHashMap1 != null) {
                        // This relies on the record's nDocID and nPage equalling the file and page
                        // of drawId. moveEvent and conversionMoveJsontoPadAction set both from the
                        // same split, so the list they were just added to exists.
                        ArrayList<TL_PadAction> tl_padActions1 = tl_padActionHashMap1.get(key);
                        for (int i = tl_padActions1.size() - 1; i >= 0; i--) {
                            TL_PadAction tl_padAction = tl_padActions1.get(i);
                            if (!TextUtils.isEmpty(tl_padAction.shapeId) && !"clearAll".equals(tl_padAction.eventType) && !"move_event".equals(tl_padAction.eventType) && tl_padAction.shapeId.equals(next)) {
                                tl_padAction.mPointOffset.x = (float) scalingLeft;
                                tl_padAction.mPointOffset.y = (float) scalingRight;
                                break;
                            }
                        }
                    }
                }
            }
            mWorkBook.updatePaintData();
            mWorkBook.updateDrawView(fileId, key);
        }
    }

    /**
     * Appends the shapes held by a clear record to actions. A null or empty mClearPaint adds
     * nothing.
     */
    private static void restoreDraw(TL_PadAction tl_padAction, ArrayList<TL_PadAction>
            actions) {
        ArrayList<TL_PadAction> mClearPaint = tl_padAction.mClearPaint;
        if (mClearPaint != null && mClearPaint.size() > 0) {
            for (TL_PadAction cleardatare : mClearPaint) {
                actions.add(cleardatare);
            }
        }
    }

    /**
     * Appends to the page's redo list, creating either map level when it is missing. Unlike
     * AddDefaultMap, it neither removes duplicates nor sorts. It is not synchronized itself but is
     * reached only from synchronized methods.
     */
    private static void addRedo(String fileId, String key, TL_PadAction tl_padAction,
                                HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> redoPadDraws) {
        if (!redoPadDraws.containsKey(fileId)) {
            ArrayList<TL_PadAction> ars = new ArrayList<>();
            ars.add(tl_padAction);
            HashMap<String, ArrayList<TL_PadAction>> map = new HashMap<>();
            map.put(key, ars);
            redoPadDraws.put(fileId, map);
        } else {
            HashMap<String, ArrayList<TL_PadAction>> map = redoPadDraws.get(fileId);
            if (!map.containsKey(key)) {
                ArrayList<TL_PadAction> ars = new ArrayList<>();
                ars.add(tl_padAction);
                map.put(key, ars);
            } else {
                ArrayList<TL_PadAction> r = map.get(key);
                r.add(tl_padAction);
            }
        }
    }

    /**
     * Records a move on one page. It appends a move_event record carrying offdata as posInfos,
     * then sets the offset of the newest matching shape for each key to elements 2 and 3 of its
     * four-number array. The id must split into five parts. With null or empty offdata the record
     * is still added, but the list is not sorted and nothing is redrawn.
     */
    public static synchronized void moveEvent(boolean isU, JSONObject offdata, WhiteBoard mWorkBook, String id, String actionId, long seq, String fromid, String
            whiteboardID, HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> padDraws) {
        if (!id.contains("###")) {
            return;
        }
        String colon = "_";
        String[] split = id.split(colon);
        if (split.length != 5) {
            return;
        }
        String fileId = split[3];
        String key = split[4];
        if (padDraws.isEmpty()) return;
        HashMap<String, ArrayList<TL_PadAction>> tl_padActionHashMap = padDraws.get(fileId);
        if (tl_padActionHashMap == null) return;
        if (tl_padActionHashMap.containsKey(key)) {
            List<TL_PadAction> padActions = tl_padActionHashMap.get(key);
            if (padActions != null) {
                // The record has no shapeId, so the offset loop below, which needs one, skips it.
                TL_PadAction tl_padAction = new TL_PadAction();
                tl_padAction.id = id;
                tl_padAction.fromID = fromid;
                tl_padAction.mActionId = actionId;
                tl_padAction.seq = seq;
                tl_padAction.nDocID = fileId;
                tl_padAction.eventType = MOVEEVENT;
                tl_padAction.nPage = key;
                tl_padAction.posInfos = offdata;
                tl_padAction.whiteboardID = whiteboardID;
                padActions.add(tl_padAction);
                if (offdata != null && offdata.length() > 0) {
                    Iterator<String> stringIterator = offdata.keys();
                    while (stringIterator.hasNext()) {
                        String next = stringIterator.next();
                        // 坐标 缩放
                        JSONArray posArray = offdata.optJSONArray(next);
                        if (posArray != null && posArray.length() == 4) {
                            // Values are truncated to int. For example, [0,0,15.7,20] gives an
                            // offset of (15,20), while undoMoveEventBrush later restores elements
                            // 0 and 1.
                            double scalingX = posArray.optInt(0);
                            double scalingY = posArray.optInt(1);
                            double scalingLeft = posArray.optInt(2);
                            double scalingRight = posArray.optInt(3);
                            for (int i = padActions.size() - 1; i >= 0; i--) {
                                TL_PadAction tl_padAction3 = padActions.get(i);
                                if (!TextUtils.isEmpty(tl_padAction3.shapeId) && !"clearAll".equals(tl_padAction3.eventType) && !"move_event".equals(tl_padAction3.eventType) && tl_padAction3.shapeId.equals(next)) {
                                    tl_padAction3.mPointOffset.x = (float) scalingLeft;
                                    tl_padAction3.mPointOffset.y = (float) scalingRight;
                                    break;
                                }
                            }
                        }
                    }
                    // 数据排序
                    SortAction(padActions, true);
                    mWorkBook.updateDrawView(fileId, key);
                    mWorkBook.updatePaintData();
                }
            }
        }
    }

    /**
     * Builds the same move record as moveEvent from a stored JSON object, without touching any
     * store or applying offsets. actionId, fromID and whiteboardID are read from offdata, and
     * posInfos is null when absent. offdata must not be null, since optJSONObject is called on it
     * directly.
     */
    public static TL_PadAction conversionMoveJsontoPadAction(String id, long seq, JSONObject offdata) {
        if (!id.contains("###")) {
            return null;
        }
        String colon = "_";
        String[] split = id.split(colon);
        if (split.length != 5) {
            return null;
        }
        String fileId = split[3];
        String key = split[4];
        TL_PadAction tl_padAction = new TL_PadAction();
        tl_padAction.id = id;
        tl_padAction.mActionId = Tools.optString(offdata, "actionId");
        tl_padAction.seq = seq;
        tl_padAction.fromID = Tools.optString(offdata, "fromID");
        tl_padAction.nDocID = fileId;
        tl_padAction.eventType = MOVEEVENT;
        tl_padAction.nPage = key;
        tl_padAction.posInfos = offdata.optJSONObject("posInfos");
        tl_padAction.whiteboardID = Tools.optString(offdata, "whiteboardID");
        return tl_padAction;
    }
}
