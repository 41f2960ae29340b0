/*
 * A mutable record of one whiteboard drawing action, built and read through its public fields with
 * no accessors. The shown signaling helpers read id, fromID, seq, mActionId, whiteboardID and
 * posInfos to build undo and redo messages.
 */
package com.gardavex.whiteboardsdk.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TL_PadAction implements Serializable {

    /**
     * Expected to contain '#'; the signaling helpers take the text before the first '#' as the
     * shape ID.
     */
    public String id;
    public String fromID = "";
    /**
     * Boxed, so it may be null, and then the "seq" key is left out of redo messages.
     */
    public Long seq;
    public String mActionId = "";

    public ToolsType nActionMode;

    public ArrayList<PointF> alActionPoint = new ArrayList<PointF>();
    public ArrayList<PointF> points = new ArrayList<PointF>();

    public String sText = ""; // Action为打字时

    public boolean bIsFill = true;
    public int nPenColor;
    public int nPenWidth;
    public String nPage; // 页ID
    public String nDocID; // 文档ID
    public String actionName;
    public boolean inList;
    public PointF ptSizingEndPointf;
    public PointF ptSizingEnd;
    public boolean isNew = false;

    public boolean isBaseData;
    public Path mPath = new Path();
    public RectF mRectF = new RectF();
    public RectF defaulttRectF = new RectF();
    public RectF relativeRectF = new RectF();
    //是否拖动了shape
    public boolean isDrag = false;
    public PointF mPointOffset = new PointF();
    public String eventType;
    public String shapeId;
    public String nickname;
    public int mTouch;

    public TL_PadAction() {
        mPointOffset.x = 0;
        mPointOffset.y = 0;
    }

    public String toAuthorUserId;
    public String whiteboardID;
    public JSONObject posInfos;
    /**
     * Unlike the point lists, this starts as null and must be assigned before use.
     */
    public ArrayList<TL_PadAction> mClearPaint;
    public int forcedWidth;
    public String virtualWbId;
}
