/*
 * Implements the drawing surface of a shared whiteboard page. Touches become TL_PadAction shapes
 * (pens, eraser, line, arrow, rectangle, circle, text, selection box), which are sent through
 * FaceShareControl, while stored and remote actions are replayed into an off-screen bitmap. Points
 * pass between three spaces: view pixels, fractions of the board rectangle m_rcBK
 * (relativePoint/unRelativePoint), and standard units where y spans 0..960 and x spans 0..960·W/H
 * (WhithXY and the UnWhithXY helpers). onDraw shows the buffer, then the in-progress action when
 * isReal is set, then the laser pointer. Dragging a selection only accumulates per-shape offsets
 * that PaintPadAction applies on the next replay, and setDrawSize must supply the board size
 * before data is accepted or a buffer exists.
 */
package com.gardavex.whiteboardsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardavex.whiteboardsdk.listener.EditTextInputControl;
import com.gardavex.whiteboardsdk.listener.FaceShareControl;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.listener.PaintPadActionUp;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.utils.CHDocumentUtil;
import com.gardavex.whiteboardsdk.utils.ColorUtils;
import com.gardavex.whiteboardsdk.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaintPad extends View {

    private EditTextInputControl mEditTextInputControl;  // 本地输入文字控件
    private Paint mPaint;
    private Context mContext;
    /**
     * Draw mode writes source pixels as they are; clear mode, used by the eraser, makes the buffer
     * pixels under the eraser path transparent.
     */
    private Xfermode mXferModeDraw,  // 画笔
            mXferModeClear;  // 擦除
    private PaintPadActionUp mPaintPadActionUp;  // 画笔抬笔回调
    private PaintPadMoveInterface mPaintPadMoveInterface;
    /**
     * Every action on the page, replayed in list order so later entries paint over earlier ones;
     * selection hit-testing walks it from the end so the topmost shape is found first.
     */
    private ArrayList<TL_PadAction> mFilesData;
    private Handler mHandler;
    private RadialGradient radialGradient;
    /**
     * The action of the current gesture (stroke, shape or selection box); null when no gesture is
     * running and no selection box is shown.
     */
    private TL_PadAction m_tl_CurrentPadAction = null;
    private LaserPenBean mLaserPenBean;
    private FaceShareControl m_iSync = null;

    /**
     * Entries are the same objects held in mFilesData, marked with isDrag, so offsets added
     * through this list show up on the next replay.
     */
    private ArrayList<TL_PadAction> moveData;   // 选择工具选中数据
    /**
     * mCurrent_nActionMode keeps the tool from the previous setToolsType call so that leaving the
     * select tool can clear the selection.
     */
    private ToolsType m_nActionMode = ToolsType.defaule, mCurrent_nActionMode = ToolsType.defaule;     // 画笔状态
    private PathEffect pathEffect;
    /**
     * Set per tool by setToolsType and copied into each new action's bIsFill; for pens a false
     * value makes PaintPadAction lower the alpha.
     */
    private boolean m_bActionfill = true; //true -->solid
    /**
     * The width is the UI size, clamped to 1..100 by setToolsSize, and is scaled before it is
     * stored on an action.
     */
    private int m_nPenWidth = 10, m_nPenColor = 0xFF5AC9FA; // 画笔粗细 颜色
    /**
     * Board size in pixels; -1 until setDrawSize runs, and the base of every scale factor in this
     * class.
     */
    private int m_nOldWidth = -1, m_nOldHeight = -1;
    /**
     * Holds all committed actions; a size change in setDrawSize replaces it with an empty bitmap.
     */
    private Bitmap mBufferBitmap;  // 线图
    private Canvas mBufferCanvas;	// 画布
    /**
     * Board rectangle in view coordinates; setDrawSize sets it to (0, 0, width, height), and
     * relative points are fractions of it.
     */
    private RectF m_rcBK = new RectF();
    private boolean ismutile;

    private String UUID;    //  图像的唯一标识　ＩＤ
    /**
     * Scratch rectangle reused for every rectangle or oval built in PaintPadAction.
     */
    RectF ovalrect = new RectF();

    private float downX, downY;     // 按下的坐标
    private boolean isMove = false; // 是否可移动
    /**
     * When true, onDraw paints m_tl_CurrentPadAction over the buffer every frame instead of the
     * action being written into the bitmap.
     */
    private boolean isReal = false;
    private String selfID;

    private OnTextEventListener onTextEventListener;
    /**
     * mDrawChoose: a tap picked one shape; mMultiDrawChoose: a tap landed inside the existing
     * selection box so all selected shapes move together; mOffsetMove: the finger moved during
     * that drag, which decides whether an offset message is sent.
     */
    private boolean mDrawChoose = false;
    private boolean mMultiDrawChoose = false;
    private boolean mOffsetMove = false;
    private WhiteBoardView mWhiteBoard;
    private ShareDoc mShareDoc;
    /**
     * When set, replays paint only base actions and actions tagged with this id.
     */
    private String mVirtualWbId;

    public PaintPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PaintPad(Context context) {
        this(context, null);
        init();
    }

    public PaintPad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * Builds the shared paint, the dashed effect used for selection outlines and the Handler that
     * receives posted replays; a Handler made this way binds to the looper of the constructing
     * thread, so replays run there.
     */
    private void init() {
        mFilesData = new ArrayList<TL_PadAction>();
        moveData = new ArrayList<TL_PadAction>();
        pathEffect = new DashPathEffect(new float[]{10, 6}, 0);
        setFocusable(false);
        mPaint = new Paint();
        mXferModeDraw = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mHandler = new Handler();
    }

    /**
     * Drops the old buffer and allocates a new ARGB_4444 bitmap and canvas only when both board
     * dimensions are positive; otherwise both stay null.
     */
    private void initBuffer() {
        mBufferBitmap = null;
        mBufferCanvas = null;
        if (m_nOldWidth > 0 && m_nOldHeight > 0) {
            mBufferBitmap = Bitmap.createBitmap(m_nOldWidth, m_nOldHeight, Bitmap.Config.ARGB_4444);
            mBufferCanvas = new Canvas(mBufferBitmap);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        if (mBufferBitmap != null)
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        // The live action is drawn after the buffer so an unfinished stroke or selection box
        // appears on top without being written into the bitmap.
        if (m_tl_CurrentPadAction != null && isReal) {
            PaintPadAction(m_tl_CurrentPadAction, canvas);
        }
        if (mLaserPenBean != null) {
            PaintLaser(mLaserPenBean, canvas);
        }

    }

    /**
     * @param data 单个画笔数据
     */
    public void onBufferDraw(TL_PadAction data, boolean isReal) {
        // The buffer is created lazily here in case setDrawSize ran before anything was drawn.
        if (mBufferBitmap == null) {
            initBuffer();
        }
        // isReal is kept for onDraw: with true the data argument is not drawn here and onDraw
        // paints m_tl_CurrentPadAction as an overlay; with false the data is drawn once into the
        // buffer, as when a gesture ends.
        this.isReal = isReal;
        if (data != null && !isReal) {
            PaintPadAction(data, mBufferCanvas);
        }
        postInvalidate();
    }

    /**
     * Clears the buffer and replays the visible actions; posted while selecting and dragging,
     * where only offsets and isDrag flags changed, so unlike PaintActionss it leaves the selection
     * box as the touch code set it.
     */
    synchronized void localPaintActions() {
        if (mBufferBitmap == null) {
            initBuffer();
        }
        mBufferBitmap.eraseColor(0x00000000);
        if (mFilesData.size() > 0) {
            for (int i = 0; i < mFilesData.size(); i++) {
                if (mBufferBitmap != null && mBufferCanvas != null) {
                    // With a virtual board id set, only base actions and actions tagged with that
                    // id are painted; the rest are skipped.
                    if (!TextUtils.isEmpty(mVirtualWbId)) {
                        if (mFilesData.get(i).isBaseData || mVirtualWbId.equals(mFilesData.get(i).virtualWbId)) {
                            PaintPadAction(mFilesData.get(i), mBufferCanvas);
                        }
                    } else {
                        PaintPadAction(mFilesData.get(i), mBufferCanvas);
                    }
                } else {
                    break;
                }
            }
        }
        postInvalidate();
    }

    /**
     * Full replay posted after updatePaintData: clears the buffer, redraws the visible actions
     * and, if a selection box exists, rebuilds it from the bounds of the shapes still marked
     * isDrag, padded and switched to outline-only (mTouch 1).
     */
    void PaintActionss() {

        if (mBufferBitmap == null) {
            initBuffer();
        }
        if (mBufferBitmap != null) {
            mBufferBitmap.eraseColor(0x00000000);
        }

        // The box is emptied first so the union below only covers shapes that are still selected
        // after the refresh.
        if (m_tl_CurrentPadAction != null && m_tl_CurrentPadAction.nActionMode == ToolsType.select) {
            m_tl_CurrentPadAction.mRectF.setEmpty();
        }
        if (mFilesData.size() > 0) {
            for (int i = 0; i < mFilesData.size(); i++) {
                if (mBufferBitmap != null && mBufferCanvas != null) {
                    if (!TextUtils.isEmpty(mVirtualWbId)) {
                        if (mFilesData.get(i).isBaseData || mVirtualWbId.equals(mFilesData.get(i).virtualWbId)) {
                            PaintPadAction(mFilesData.get(i), mBufferCanvas);
                            // The union reads mRectF right after PaintPadAction recomputed it, so
                            // the box follows each shape's latest offset.
                            if (m_tl_CurrentPadAction != null && m_tl_CurrentPadAction.nActionMode == ToolsType.select && mFilesData.get(i).isDrag) {
                                m_tl_CurrentPadAction.mRectF.union(mFilesData.get(i).mRectF);
                                m_tl_CurrentPadAction.mRectF.left += -1;
                                m_tl_CurrentPadAction.mRectF.top += -1;
                                m_tl_CurrentPadAction.mRectF.right += 1;
                                m_tl_CurrentPadAction.mRectF.bottom += 1;
                                m_tl_CurrentPadAction.mTouch = 1;
                            }
                        }
                    } else {
                        PaintPadAction(mFilesData.get(i), mBufferCanvas);
                        if (m_tl_CurrentPadAction != null && m_tl_CurrentPadAction.nActionMode == ToolsType.select && mFilesData.get(i).isDrag) {
                            m_tl_CurrentPadAction.mRectF.union(mFilesData.get(i).mRectF);
                            m_tl_CurrentPadAction.mRectF.left += -1;
                            m_tl_CurrentPadAction.mRectF.top += -1;
                            m_tl_CurrentPadAction.mRectF.right += 1;
                            m_tl_CurrentPadAction.mRectF.bottom += 1;
                            m_tl_CurrentPadAction.mTouch = 1;
                        }
                    }
                } else {
                    break;
                }
            }
            // When no selected shape remains, the selection is dropped instead of leaving an empty
            // box on screen.
            if (m_tl_CurrentPadAction != null && m_tl_CurrentPadAction.nActionMode == ToolsType.select) {
                if (m_tl_CurrentPadAction.mRectF.isEmpty()) {
                    m_tl_CurrentPadAction = null;
                }
            }
        }
        postInvalidate();

    }

    /**
     * Draws the laser pointer as a 20-px radial-gradient dot; left and top are percentages of the
     * board, e.g. width 1920 and left 25 give x = 19.2 × 25 = 480. A position of exactly (0, 0) is
     * not drawn.
     */
    private void PaintLaser(LaserPenBean mLaserPenBean, Canvas canvas) {
        int w = 20;
        if (mLaserPenBean.left == 0 && mLaserPenBean.top == 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float x = (float) ((m_rcBK.width() / 100) * mLaserPenBean.left + m_rcBK.left);
        float y = (float) ((m_rcBK.height() / 100) * mLaserPenBean.top + m_rcBK.top);
        int[] color1 = new int[]{0xFFFFFFFF, 0xFFFFFFFF, Color.parseColor("#A6FF0000"),
                Color.parseColor("#80FF0000"), Color.parseColor("#40FF0000"), Color.parseColor("#0DFF0000")};
        radialGradient = new RadialGradient(x, y, w, color1, null, Shader.TileMode.CLAMP);    //颜色渐变
        paint.setShader(radialGradient);
        canvas.drawCircle(x, y, w, paint);
    }

    /**
     * Renders one action onto the given canvas (buffer or view). As side effects it rebuilds
     * data.alActionPoint from data.points, fills data.defaulttRectF with the bounds before the
     * drag offset and data.mRectF with the bounds as drawn, outlines selected actions with a
     * dashed box, and for a newly finished local action fires drawActionUp once. Actions with
     * eventType clearAll or move_event draw nothing.
     */
    @SuppressWarnings("incomplete-switch")
    void PaintPadAction(TL_PadAction data, Canvas canvas) {
        if (data.nActionMode == null) {
            return;
        }
        if (TextUtils.isEmpty(data.eventType) || (!data.eventType.equals("clearAll") && !data.eventType.equals("move_event"))) {
            PointF rc = null, cc = null;
            switch (data.nActionMode) {
                case eraser:
                    resetPaint(data);
                    mPaint.setXfermode(mXferModeClear);
                    // alActionPoint is regenerated from the standard-unit points, so remote
                    // actions and replays take the same path; afterwards it holds board fractions.
                    data.alActionPoint.clear();
                    for (int i = 0; i < data.points.size(); i++) {
                        data.alActionPoint.add(UnWhithXYLinePath(data.points.get(i)));
                    }
                    data.mPath.reset();
                    // One or two points become a zero-length segment at the first point; longer
                    // runs go through the smoothed quadratic path.
                    if (data.alActionPoint.size() <= 2) {
                        PointF startF = unRelativePoint(data.alActionPoint.get(0));
                        data.mPath.moveTo(startF.x, startF.y);
                        data.mPath.lineTo(startF.x, startF.y);
                    } else {
                        getMarkPenPath(data);
                    }
                    // Bounds are taken before offsetting (defaulttRectF, the undragged position)
                    // and again after (mRectF, where it is shown); getoffsetData compares the two.
                    getAreaFromPath(data.mPath, data.nPenWidth, data.defaulttRectF);
                    data.mPath.offset(offsetPaintX(data), offsetPaintY(data));
                    canvas.drawPath(data.mPath, mPaint);
                    getAreaFromPath(data.mPath, data.nPenWidth, data.mRectF);
                    // resetPaint runs again before the outline so the clear mode set for the
                    // eraser does not also wipe the dashed box.
                    if (data.isDrag) {
                        resetPaint(data);
                        mPaint.setStrokeWidth(2);
                        mPaint.setAlpha(255);
                        mPaint.setPathEffect(pathEffect);
                        canvas.drawRect(data.mRectF, mPaint);
                    }
                    break;
                case markerPen:
                case nitePen:
                    resetPaint(data);
                    // With the fill flag false, which setToolsType gives nitePen, the stroke is
                    // drawn at alpha 80 out of 255.
                    if (!data.bIsFill) {
                        mPaint.setAlpha(80);
                    }
                    data.alActionPoint.clear();
                    for (int i = 0; i < data.points.size(); i++) {
                        data.alActionPoint.add(UnWhithXYLinePath(data.points.get(i)));
                    }
                    int size = data.alActionPoint.size();
                    data.mPath.reset();
                    if (size <= 2) {
                        PointF startF = unRelativePoint(data.alActionPoint.get(0));
                        data.mPath.moveTo(startF.x, startF.y);
                        data.mPath.lineTo(startF.x, startF.y);
                    } else {
                        getMarkPenPath(data);
                    }
                    getAreaFromPath(data.mPath, data.nPenWidth, data.defaulttRectF);
                    data.mPath.offset(offsetPaintX(data), offsetPaintY(data));
                    canvas.drawPath(data.mPath, mPaint);
                    getAreaFromPath(data.mPath, data.nPenWidth, data.mRectF);
                    if (data.isDrag) {
                        mPaint.setStrokeWidth(2);
                        mPaint.setAlpha(255);
                        mPaint.setPathEffect(pathEffect);
                        canvas.drawRect(data.mRectF, mPaint);
                    }
                    // isNew is set by the local touch-up code; clearing it here makes drawActionUp
                    // fire once, at the last point, and only while inList is false.
                    if (mPaintPadActionUp != null && data.isNew && !data.inList) {
                        data.isNew = false;
                        PointF point = unRelativePoint(UnWhithXYLinePath(data.points.get(data.points.size() - 1)));
                        mPaintPadActionUp.drawActionUp(new PointF(point.x, point.y), data.fromID);
                    }
                    break;
                case circle_hollow:
                case rectangle_hollow:
                case rectangle_solid:
                case circle_solid:
                    // UnWhithXYLine fills alActionPoint with the start and the absolute end as
                    // board fractions and returns null when the points or the live end are
                    // missing.
                    if (UnWhithXYLine(data) == null) {
                        break;
                    }
                    if (data.alActionPoint.size() == 2) {
                        rc = unRelativePoint(data.alActionPoint.get(0));
                        cc = unRelativePoint(data.alActionPoint.get(1));
                    }
                    if (rc == null || cc == null) {
                        break;
                    }
                    resetPaint(data);
                    if (data.bIsFill) {
                        mPaint.setStyle(Paint.Style.FILL);
                    }
                    data.mPath.reset();

                    // A drag of zero size becomes a single-point path instead of an empty oval or
                    // rectangle.
                    if (rc.x == cc.x && rc.y == cc.y) {
                        data.mPath.moveTo(rc.x, rc.y);
                        data.mPath.lineTo(rc.x, rc.y);
                    } else {
                        ovalrect.setEmpty();
                        // Taking min and max lets the shape be dragged out in any direction.
                        ovalrect.left = Math.min(rc.x, cc.x);
                        ovalrect.top = Math.min(rc.y, cc.y);
                        ovalrect.right = Math.max(rc.x, cc.x);
                        ovalrect.bottom = Math.max(rc.y, cc.y);

                        if (data.nActionMode == ToolsType.circle_hollow || data.nActionMode == ToolsType.circle_solid) {
                            data.mPath.addOval(ovalrect, Path.Direction.CW);
                        } else {
                            data.mPath.addRect(ovalrect, Path.Direction.CW);
                        }
                    }
                    getAreaFromPath(data.mPath, data.nPenWidth, data.defaulttRectF);
                    data.mPath.offset(offsetPaintX(data), offsetPaintY(data));
                    canvas.drawPath(data.mPath, mPaint);
                    getAreaFromPath(data.mPath, data.nPenWidth, data.mRectF);
                    if (data.isDrag) {
                        mPaint.setStrokeWidth(2);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setPathEffect(pathEffect);
                        canvas.drawRect(data.mRectF, mPaint);
                    }
                    // The callback point is the corner at the end's x and the start's y, which is
                    // the top-right corner when dragging down and to the right.
                    if (mPaintPadActionUp != null && data.isNew && !data.inList) {
                        PointF point = new PointF();
                        point.x = cc.x;
                        point.y = rc.y;
                        data.isNew = false;
                        mPaintPadActionUp.drawActionUp(point, data.fromID);
                    }
                    break;
                case text:
                    if (UnWhithXYText(data) == null) {
                        break;
                    }
                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(data.nPenColor);
                    // Stored text size is in standard units; dividing by penWidthRatio gives
                    // pixels, e.g. 24 on a 1080-px-high board (ratio 960/1080 ≈ 0.889) gives 27
                    // px.
                    textPaint.setTextSize(data.nPenWidth / penWidthRatio());
                    PointF text = unRelativePoint(data.alActionPoint.get(0));
                    canvas.save();
                    // StaticLayout 文件的新建和 初始化
                    StaticLayout staticLayout = null;
                    // Wrap width: the action's forced width (scaled like the text size) when it
                    // has one, else the space from the anchor to the canvas edge; an anchor
                    // already past the edge gets the whole canvas width.
                    if (text == null) {
                        break;
                    }
                    if (canvas.getWidth() > text.x) {
                        if (data.forcedWidth > 0) {
                            staticLayout = new StaticLayout(data.sText, textPaint, (int) (data.forcedWidth / penWidthRatio()),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                        } else {
                            staticLayout = new StaticLayout(data.sText, textPaint, (int) (canvas.getWidth() - text.x),
                                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                        }
                    } else {
                        staticLayout = new StaticLayout(data.sText, textPaint, canvas.getWidth(),
                                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                                true);
                    }
                    // 移动canvas的起点坐标到 text.x , text.y 坐标位置
                    float dx = offsetPaintX(data);
                    // The canvas is translated, and restored right after, so the layout draws at
                    // its own origin while the drag offset still applies.
                    float dy = offsetPaintY(data);
                    canvas.translate(text.x + dx, text.y + dy);
                    // 将画布中的内容画到画布上
                    staticLayout.draw(canvas);
                    // StaticLayout 绘制完成 canvas恢复
                    canvas.restore();
                    // 显示mRectF范围 一起渲染
                    if (data.mRectF == null) {
                        // Bounds are 1 px outside the laid-out text; the right edge uses the
                        // measured single-line width unless that exceeds the wrap width, e.g. a
                        // 150-px word in a 600-px layout at x gives right = x + 151.
                        data.mRectF = new RectF();
                    }
                    data.mRectF.setEmpty();
                    data.defaulttRectF.setEmpty();
                    data.defaulttRectF.left = data.mRectF.left = text.x - 1;
                    data.defaulttRectF.top = data.mRectF.top = text.y - 1;
                    data.defaulttRectF.bottom = data.mRectF.bottom = text.y + staticLayout.getHeight() + 1;
                    // 如果文字大小小于设置好的 图像大小那么按照文字实际内容设置边框大小
                    float temp = textPaint.measureText(data.sText);
                    // A single line wider than the layout means the text wrapped, so the layout
                    // width bounds it instead.
                    if (temp > staticLayout.getWidth()) {
                        data.defaulttRectF.right = data.mRectF.right = text.x + staticLayout.getWidth() - 1;
                    } else {
                        data.defaulttRectF.right = data.mRectF.right = text.x + temp + 1;
                    }

                    // Only mRectF receives the drag offset; defaulttRectF stays at the undragged
                    // position, as for the path-based shapes.
                    data.mRectF.left += dx;
                    data.mRectF.top += dy;
                    data.mRectF.right += dx;
                    data.mRectF.bottom += dy;
                    if (data.isDrag) {
                        resetPaint(data);
                        mPaint.setStrokeWidth(2);
                        mPaint.setPathEffect(pathEffect);
                        canvas.drawRect(data.mRectF, mPaint);
                    }
                    if (mPaintPadActionUp != null && data.isNew && !data.inList) {
                        data.isNew = false;
                        mPaintPadActionUp.drawActionUp(text, data.fromID);
                    }
                    break;
                case arrowLine:
                    if (UnWhithXYLine(data) == null) {
                        break;
                    }
                    PointF start = null, end = null;
                    if (data.alActionPoint.size() == 2) {
                        start = unRelativePoint(data.alActionPoint.get(0));
                        end = unRelativePoint(data.alActionPoint.get(1));
                    }
                    // getArrowPath draws the arrow and fills both bounding rectangles itself, so
                    // only the outline and the callback are left here.
                    if (start != null && end != null) {
                        getArrowPath(canvas, start, end, data);
                        if (data.isDrag) {
                            resetPaint(data);
                            mPaint.setStrokeWidth(2);
                            mPaint.setPathEffect(pathEffect);
                            canvas.drawRect(data.mRectF, mPaint);
                        }
                        if (mPaintPadActionUp != null && data.isNew && !data.inList) {
                            data.isNew = false;
                            mPaintPadActionUp.drawActionUp(end, data.fromID);
                        }
                    }
                    break;
                case line:
                    if (UnWhithXYLine(data) == null) {
                        break;
                    }
                    if (data.alActionPoint.size() == 2) {
                        rc = unRelativePoint(data.alActionPoint.get(0));
                        cc = unRelativePoint(data.alActionPoint.get(1));
                    }
                    if (rc == null || cc == null) {
                        break;
                    }
                    resetPaint(data);
                    data.mPath.reset();
                    data.mPath.moveTo(rc.x, rc.y);
                    data.mPath.lineTo(cc.x, cc.y);
                    getAreaFromPath(data.mPath, data.nPenWidth, data.defaulttRectF);
                    data.mPath.offset(offsetPaintX(data), offsetPaintY(data));
                    canvas.drawPath(data.mPath, mPaint);
                    getAreaFromPath(data.mPath, data.nPenWidth, data.mRectF);
                    if (data.isDrag) {
                        mPaint.setStrokeWidth(2);
                        mPaint.setPathEffect(pathEffect);
                        canvas.drawRect(data.mRectF, mPaint);
                    }
                    if (mPaintPadActionUp != null && data.isNew && !data.inList) {
                        data.isNew = false;
                        mPaintPadActionUp.drawActionUp(cc, data.fromID);
                    }
                    break;
                // A finished box (mTouch 1) gets a transparent fill; one being dragged out (2) or
                // just created (0) gets a translucent fill. Both are then outlined, dashed, in the
                // pen colour.
                case select:
                    resetPaint(data);
                    mPaint.setStyle(Paint.Style.FILL);
                    if (data.mTouch == 1) {
                        mPaint.setColor(0x00000000);
                    } else if (data.mTouch == 2) {
                        mPaint.setColor(Color.parseColor("#40000000"));
                    } else {
                        mPaint.setColor(Color.parseColor("#40000000"));
                    }
                    canvas.drawRect(data.mRectF, mPaint);
                    mPaint.setStrokeWidth(2);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(data.nPenColor);
                    mPaint.setPathEffect(pathEffect);
                    canvas.drawRect(data.mRectF, mPaint);
                    break;
            }
        }
    }

    /**
     * Each draw starts from a reset paint so no shader, xfermode, alpha or dash from the previous
     * action carries over; the stroke width turns standard units into pixels through
     * penWidthRatio.
     */
    private void resetPaint(TL_PadAction data) {
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(data.nPenColor);
        mPaint.setStrokeWidth(data.nPenWidth / penWidthRatio());
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * Standard board width (960·W/H) divided by the pixel width of m_rcBK; with m_rcBK covering
     * the whole board this equals 960/H, e.g. 1920×1080 gives 1706.7 / 1920 ≈ 0.889. Before
     * setDrawSize the value is not usable.
     */
    public float penWidthRatio() {
        // 像素转换比例　一页幻灯片压缩后的宽高比　:  itemview元素的宽高比
        return (float) (((960.0f / m_nOldHeight) * m_nOldWidth) / m_rcBK.width());
    }

    /**
     * Standard units back to board fractions, e.g. (853.3, 480) on a 1920×1080 board gives (0.5,
     * 0.5).
     */
    private PointF UnWhithXYLinePath(PointF point) {
        double radio = (960.0 / m_nOldHeight) * m_nOldWidth;
        PointF pt;
        double x, y;
        pt = new PointF();
        x = (double) point.x;
        y = (double) point.y;
        x = x / radio;
        y = y / 960;
        pt.x = (float) (x);
        pt.y = (float) (y);
        return pt;
    }

    /**
     * Converts the stored start and end of a line, arrow or shape into board fractions in
     * alActionPoint and returns a non-null marker on success. With a single stored point it uses
     * the live end in ptSizingEndPointf, which is how a shape is shown while being dragged out.
     * Rectangles and circles store the end as an offset from the start, so it is added back: start
     * (100, 200) and stored end (300, 50) give an absolute end of (400, 250).
     */
    private String UnWhithXYLine(TL_PadAction data) {
        PointF ptS = null, ptE = null, pt;
        double x, y;
        if (data.points.size() == 0) {
            return null;
        }
        data.alActionPoint.clear();
        double radio = (960.0 / m_nOldHeight) * m_nOldWidth;
        if (data.points.size() == 2) {
            ptS = data.points.get(0);
            ptE = data.points.get(1);
        } else if (data.points.size() == 1) {
            ptS = data.points.get(0);
            if (data.ptSizingEndPointf == null) {
                return null;
            }
            ptE = data.ptSizingEndPointf;
        }
        if (ptS == null || ptE == null) {
            return null;
        }
        if (data.nActionMode == ToolsType.rectangle_hollow || data.nActionMode == ToolsType.rectangle_solid || data.nActionMode == ToolsType.circle_hollow || data.nActionMode == ToolsType.circle_solid) {
            pt = new PointF();
            PointF pt2 = new PointF();
            x = (double) ptS.x;
            y = (double) ptS.y;
            x = x / radio;
            y = y / 960;
            pt.x = (float) (x);
            pt.y = (float) (y);
            x = (double) ptE.x + ptS.x;
            y = (double) ptE.y + ptS.y;
            x = x / radio;
            y = y / 960;
            pt2.x = (float) (x);
            pt2.y = (float) (y);
            data.alActionPoint.add(pt);
            data.alActionPoint.add(pt2);
        } else if (data.nActionMode == ToolsType.text) {
            pt = new PointF();
            x = (double) ptS.x;
            y = (double) ptS.y;
            x = x / radio;
            y = y / 960;
            pt.x = (float) (x);
            pt.y = (float) (y);
            data.alActionPoint.add(pt);
        } else {
            pt = new PointF();
            PointF pt2 = new PointF();
            x = (double) ptS.x;
            y = (double) ptS.y;
            x = x / radio;
            y = y / 960;
            pt.x = (float) (x);
            pt.y = (float) (y);
            x = (double) ptE.x;
            y = (double) ptE.y;
            x = x / radio;
            y = y / 960;
            pt2.x = (float) (x);
            pt2.y = (float) (y);
            data.alActionPoint.add(pt);
            data.alActionPoint.add(pt2);
        }
        return "success";
    }

    /**
     * Returns the text anchor as a fraction; when more than one point is stored the anchor falls
     * back to (0, 0), the board's top-left.
     */
    private String UnWhithXYText(TL_PadAction data) {
        PointF ptE = null, pt;
        double x, y;
        if (data.points.size() == 0) {
            return null;
        }
        data.alActionPoint.clear();
        double radio = (960.0 / m_nOldHeight) * m_nOldWidth;

        ptE = new PointF();
        if (data.points.size() == 1) {
            ptE = data.points.get(0);
        }
        if (data.nActionMode == ToolsType.text) {
            pt = new PointF();
            x = (double) ptE.x;
            y = (double) ptE.y;
            x = x / radio;
            y = y / 960;
            pt.x = (float) (x);
            pt.y = (float) (y);
            data.alActionPoint.add(pt);
            return "success";
        }
        return "success";
    }

    /**
     * Checks run in order: no tool or document falls back to default handling, a board that
     * refuses drawing swallows the touch, and the default tool over a web-view document also
     * swallows it. Otherwise DOWN, MOVE and UP go to the handlers; these all return true and
     * ismutile is not assigned in this class, so the event is consumed and the parent is asked not
     * to intercept the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_nActionMode == null || mShareDoc == null) {
            return super.onTouchEvent(event);
        }
        if (!isCanDraw()) {
            return true;
        }
        if (m_nActionMode == ToolsType.defaule && CHDocumentUtil.isWebView(mShareDoc)) {
            return true;
        }

        if (m_nActionMode != null) {
            boolean bret = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    bret = OnTouchDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    bret = OnTouchUp(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    bret = OnTouchMove(event);
                    if (bret) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            if (bret && !ismutile) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否可进入画板编辑界面
     */
    private boolean isCanDraw() {
        // Without an attached WhiteBoardView drawing is refused, which also means mWhiteBoard is
        // non-null inside the touch handlers that onTouchEvent reaches.
        if (mWhiteBoard != null) {
            return mWhiteBoard.isCanDraw();
        }
        return false;
    }

    /**
     * Records the down point used for later deltas, then starts the gesture for the current tool.
     * A touch outside m_rcBK is consumed without starting anything; a pen that later moves into
     * the board starts its stroke there through OnTouchMove.
     */
    public boolean OnTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        if (isMove) {
            if (m_nActionMode == ToolsType.defaule) {
                return true;
            }
        }
        if (event.getX() < m_rcBK.left || event.getX() > m_rcBK.right) {
            return true;
        }
        if (event.getY() < m_rcBK.top || event.getY() > m_rcBK.bottom) {
            return true;
        }
        switch (m_nActionMode) {
            case text:
                insertText(downX, downY);
                break;
            case line:
            case markerPen:
            case nitePen:
            case eraser:
            case circle_solid:
            case circle_hollow:
            case rectangle_hollow:
            case rectangle_solid:
            case arrowLine:
                initTL_PadAction(downX, downY);
                break;
            case select:
                downChooseBrush(downX, downY);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * With panning enabled and the default tool, the offset from the down point goes to the move
     * listener. nitePen is shown as a live overlay while markerPen and the eraser are written into
     * the buffer on each move; nitePen's colour has reduced alpha, so writing its whole path into
     * the buffer on every move would stack it up.
     */
    public boolean OnTouchMove(MotionEvent event) {
        if (isMove) {
            if (m_nActionMode == ToolsType.defaule) {
                return toMove(event.getX(), event.getY());
            }
        }
        if (m_nActionMode != ToolsType.defaule) {
            PointF ptPoint;
            float x = event.getX();
            float y = event.getY();
            switch (m_nActionMode) {
                case nitePen:
                    if (m_tl_CurrentPadAction != null) {
                        ptPoint = relativePoint(x, y);
                        // The point is added both as a fraction and, through WhithXY, in standard
                        // units; PaintPadAction rebuilds the fractions from the standard-unit
                        // list, so that list is what gets drawn and sent.
                        m_tl_CurrentPadAction.alActionPoint.add(ptPoint);
                        WhithXY(m_tl_CurrentPadAction, ptPoint);
                        onBufferDraw(m_tl_CurrentPadAction, true);
                    } else {
                        initTL_PadAction(x, y);
                    }
                    break;

                case markerPen:
                case eraser:
                    if (m_tl_CurrentPadAction != null) {
                        ptPoint = relativePoint(x, y);
                        m_tl_CurrentPadAction.alActionPoint.add(ptPoint);
                        WhithXY(m_tl_CurrentPadAction, ptPoint);
                        onBufferDraw(m_tl_CurrentPadAction, false);
                    } else {
                        initTL_PadAction(x, y);
                    }
                    break;
                case line:
                case circle_solid:
                case circle_hollow:
                case rectangle_hollow:
                case rectangle_solid:
                case arrowLine:
                    if (m_tl_CurrentPadAction != null) {
                        m_tl_CurrentPadAction.ptSizingEnd = relativePoint(x, y);
                        // Shapes only appear after the finger leaves a 2-px box around the down
                        // point, which keeps taps from drawing.
                        if (Math.abs(x - downX) > 2 || Math.abs(y - downY) > 2) {
                            WhithXYPointF(m_tl_CurrentPadAction, m_tl_CurrentPadAction.ptSizingEnd);
                            onBufferDraw(m_tl_CurrentPadAction, true);
                        }
                    } else {
                        initTL_PadAction(x, y);
                    }
                    break;
                case select:
                    moveChooseBrush(x, y);
                    break;
                default:
                    break;
            }

            return true;
        }
        return true;
    }


    /**
     * Finishes the gesture: adds the last point, stamps seq as the kit's current seq plus one and
     * sets isNew so the next draw fires drawActionUp, then writes the action into the buffer and
     * sends it as type 1.
     */
    public boolean OnTouchUp(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (m_nActionMode) {
            case markerPen:
            case nitePen:
            case eraser:
                if (m_tl_CurrentPadAction != null) {
                    m_tl_CurrentPadAction.alActionPoint.add(relativePoint(x, y));
                    m_tl_CurrentPadAction.isNew = true;
                    m_tl_CurrentPadAction.seq = GardaVexWhiteBoardKit.seq + 1;
                    WhithXY(m_tl_CurrentPadAction, relativePoint(x, y));
                    // A stroke needs more than two points (down, at least one move, up) to be
                    // kept; a plain tap is dropped without being drawn or sent.
                    if (m_tl_CurrentPadAction.alActionPoint.size() > 2) {
                        onBufferDraw(m_tl_CurrentPadAction, false);
                        if (m_iSync != null) {
                            m_iSync.SendActions(1, m_tl_CurrentPadAction);
                        }
                    }
                    m_tl_CurrentPadAction = null;
                }
                break;
            case line:
            case circle_solid:
            case circle_hollow:
            case rectangle_hollow:
            case rectangle_solid:
            case arrowLine:
                if (m_tl_CurrentPadAction != null) {
                    m_tl_CurrentPadAction.ptSizingEnd = relativePoint(x, y);
                    m_tl_CurrentPadAction.isNew = true;
                    m_tl_CurrentPadAction.seq = GardaVexWhiteBoardKit.seq + 1;
                    WhithXY(m_tl_CurrentPadAction, relativePoint(x, y));
                    // Shapes use the same 2-px threshold as in OnTouchMove; a smaller drag is
                    // discarded even though its end point was already appended.
                    if (Math.abs(x - downX) > 2 || Math.abs(y - downY) > 2) {
                        onBufferDraw(m_tl_CurrentPadAction, false);
                        if (m_iSync != null) {
                            m_iSync.SendActions(1, m_tl_CurrentPadAction);
                        }
                    }
                    m_tl_CurrentPadAction = null;
                }
                break;
            case select:
                upChooseBursh(x, y);
                break;
            default:
                m_tl_CurrentPadAction = null;
                break;
        }
        return true;
    }

    /**
     * 选择工具点击
     */
    private void downChooseBrush(float x, float y) {
        // A tap inside the current selection box starts a group drag, saving each selected shape's
        // bounds in relativeRectF as the drag start. Otherwise the selection is rebuilt: shapes
        // are hit-tested from topmost down, and with brush control on the first shape under the
        // finger is taken only if the local user drew it. If nothing is taken, a new rubber-band
        // box starts at the tap.
        selfID = GardaVexRoomManage.getInstance().getMySelfId();
        mOffsetMove = false;
        mMultiDrawChoose = false;
        if (m_tl_CurrentPadAction != null) {
            if (moveData.size() > 0 && m_tl_CurrentPadAction.mRectF.contains(x, y)) {
                for (TL_PadAction data : moveData) {
                    if (data.isDrag) {
                        data.relativeRectF.set(data.mRectF);
                    }
                }
                mMultiDrawChoose = true;
                return;
            }
        }
        mDrawChoose = false;
        if (mFilesData.size() > 0) {
            resetData(mFilesData);
            moveData.clear();
            for (int i = mFilesData.size() - 1; i >= 0; i--) {
                TL_PadAction data = mFilesData.get(i);
                if (data.mRectF.contains(x, y)) {
                    /*
                     * 是否有权限移动别人的图形
                     */
                    if (mWhiteBoard.isBrushcontrol()) {
                        if (!TextUtils.isEmpty(selfID) && !TextUtils.isEmpty(data.fromID) && selfID.equals(data.fromID)) {
                            data.isDrag = true;
                            data.relativeRectF.set(data.mRectF);
                            mDrawChoose = true;
                            moveData.add(data);
                        }
                    } else {
                        data.isDrag = true;
                        data.relativeRectF.set(data.mRectF);
                        mDrawChoose = true;
                        moveData.add(data);
                    }
                    // The search stops at the first shape under the finger even when it was not
                    // taken, so shapes beneath it are never considered.
                    break;
                }
            }
            if (mHandler != null) {
                mHandler.post(mLocalRunnable);
            }
        }
        if (!mDrawChoose) {
            // The selection action carries no points; its rectangle is set directly from the
            // touch, so it is created here.
            m_tl_CurrentPadAction = new TL_PadAction();
            m_tl_CurrentPadAction.mRectF = new RectF();
            m_tl_CurrentPadAction.nActionMode = m_nActionMode;
            m_tl_CurrentPadAction.nPenColor = m_nPenColor;
            m_tl_CurrentPadAction.mTouch = 0;//选择状态按下本地设置为0,方便初始化和下次选择的状态区分
        }
    }

    /**
     * 选择工具移动
     */
    private void moveChooseBrush(float x, float y) {
        // In drag modes each step converts the finger delta to standard units with chooseEndXY and
        // adds it to the shape's offset; downX/downY advance every step, so deltas are
        // incremental, e.g. moves to +5 then +8 px add 5 and then 3. In rubber-band mode
        // downX/downY stay fixed and the box always spans the down point and the finger.
        float moveX, moveY;
        moveX = x - downX;
        moveY = y - downY;

        if (Math.abs(moveX) > 0 || Math.abs(moveY) > 0) {
            mOffsetMove = true;
        }

        if (mMultiDrawChoose) {
            downX = x;
            downY = y;
            if (m_tl_CurrentPadAction != null) {
                // The box itself is shifted in pixels at once, while the shapes move through their
                // offsets and the posted replay.
                m_tl_CurrentPadAction.mRectF.left += moveX;
                m_tl_CurrentPadAction.mRectF.top += moveY;
                m_tl_CurrentPadAction.mRectF.right += moveX;
                m_tl_CurrentPadAction.mRectF.bottom += moveY;
            }
            if (moveData.size() > 0) {
                for (TL_PadAction data : moveData) {
                    if (data.isDrag) {
                        chooseEndXY(data, moveX, moveY);
                    }
                }
                if (mHandler != null) {
                    mHandler.post(mLocalRunnable);
                }
            }
            return;
        }
        if (mDrawChoose) {
            downX = x;
            downY = y;
            if (moveData.size() > 0) {
                // A tap selection holds one shape, stored as the first entry.
                chooseEndXY(moveData.get(0), moveX, moveY);
            }
            if (mHandler != null) {
                mHandler.post(mLocalRunnable);
            }
        } else {
            if (m_tl_CurrentPadAction != null) {
                m_tl_CurrentPadAction.mTouch = 2;
                m_tl_CurrentPadAction.mRectF.setEmpty();
                m_tl_CurrentPadAction.mRectF.left = Math.min(downX, x);
                m_tl_CurrentPadAction.mRectF.top = Math.min(downY, y);
                m_tl_CurrentPadAction.mRectF.right = Math.max(downX, x);
                m_tl_CurrentPadAction.mRectF.bottom = Math.max(downY, y);
                if (mFilesData.size() > 0) {
                    resetData(mFilesData);
                    moveData.clear();
                    for (TL_PadAction data : mFilesData) {
                        // With brush control on and both ids known, only the local user's own
                        // overlapping shapes are taken; otherwise any overlapping shape is.
                        if (mWhiteBoard.isBrushcontrol() && !TextUtils.isEmpty(selfID)
                                && !TextUtils.isEmpty(data.fromID)) {
                            if (selfID.equals(data.fromID)) {
                                if (data.mRectF.intersects(m_tl_CurrentPadAction.mRectF.left, m_tl_CurrentPadAction.mRectF.top,
                                        m_tl_CurrentPadAction.mRectF.right, m_tl_CurrentPadAction.mRectF.bottom)) {
                                    data.isDrag = true;
                                    data.relativeRectF.set(data.mRectF);
                                    moveData.add(data);
                                }
                            }
                        } else {
                            if (data.mRectF.intersect(m_tl_CurrentPadAction.mRectF.left, m_tl_CurrentPadAction.mRectF.top,
                                    m_tl_CurrentPadAction.mRectF.right, m_tl_CurrentPadAction.mRectF.bottom)) {
                                data.isDrag = true;
                                data.relativeRectF.set(data.mRectF);
                                moveData.add(data);
                            }
                        }
                    }
                    // isReal keeps the box visible as an overlay while the posted replay redraws
                    // the highlighted shapes.
                    isReal = true;
                    if (mHandler != null) {
                        mHandler.post(mLocalRunnable);
                    }
                } else {
                    onBufferDraw(m_tl_CurrentPadAction, true);
                }
            }
        }
    }

    /**
     * Tells the listener whether anything is selected. After a drag, the moved shapes' offsets are
     * sent as type 2 only if the finger actually moved. After a rubber band, the box shrinks to
     * the union of the selected shapes' bounds plus 1 px per side and turns outline-only (mTouch
     * 1); with nothing selected it is removed.
     */
    private void upChooseBursh(float x, float y) {

        if (mPaintPadActionUp != null) {
            if (moveData.size() > 0) {
                mPaintPadActionUp.drawSelectBrush(true);
            } else {
                mPaintPadActionUp.drawSelectBrush(false);
            }
        }

        if (mMultiDrawChoose || mDrawChoose) {
            if (mOffsetMove && m_iSync != null) {
                if (moveData.size() > 0) {
                    Object obj = getoffsetData();
                    if (obj != null) {
                        m_iSync.SendActions(2, obj);
                    }
                }
            }
            return;
        }

        if (m_tl_CurrentPadAction != null && moveData != null) {
            if (moveData.size() > 0) {
                m_tl_CurrentPadAction.mRectF.setEmpty();
                for (TL_PadAction data : moveData) {
                    m_tl_CurrentPadAction.mRectF.union(data.mRectF);
                }
                m_tl_CurrentPadAction.mRectF.left += -1;
                m_tl_CurrentPadAction.mRectF.top += -1;
                m_tl_CurrentPadAction.mRectF.right += 1;
                m_tl_CurrentPadAction.mRectF.bottom += 1;
                m_tl_CurrentPadAction.mTouch = 1;
                onBufferDraw(m_tl_CurrentPadAction, true);
            } else {
                m_tl_CurrentPadAction = null;
                invalidate();
            }
        }
    }

    /**
     * Builds a JSON object mapping each selected shapeId to [startX, startY, endX, endY]: the
     * top-left corners at drag start (relativeRectF) and now (mRectF) in standard units, both
     * measured from the undragged position (defaulttRectF). E.g. on 1920×1080 a shape at x = 100
     * px, at 196 px when the drag began and 292 px now, sends x values 85.3 and 170.7. Returns
     * null with no selection or on a JSON error.
     */
    public Object getoffsetData() {
        Object object = null;
        if (moveData.size() > 0) {
            try {
                double w = (960.0 / m_nOldHeight) * m_nOldWidth; // 像素转换比率，以高为基准
                float x_0 = 0, y_0 = 0;
                float s_0 = 0, s_1 = 0, e_0 = 0, e_1 = 0;
                JSONObject json = new JSONObject();
                for (TL_PadAction data : moveData) {
                    x_0 = data.defaulttRectF.left - m_rcBK.left;
                    x_0 /= m_rcBK.width();
                    x_0 *= w;
                    y_0 = data.defaulttRectF.top - m_rcBK.top;
                    y_0 /= m_rcBK.height();
                    y_0 *= 960.0;

                    s_0 = data.relativeRectF.left - m_rcBK.left;
                    s_0 /= m_rcBK.width();
                    s_0 *= w;
                    s_1 = data.relativeRectF.top - m_rcBK.top;
                    s_1 /= m_rcBK.height();
                    s_1 *= 960.0;

                    e_0 = data.mRectF.left - m_rcBK.left;
                    e_0 /= m_rcBK.width();
                    e_0 *= w;
                    e_1 = data.mRectF.top - m_rcBK.top;
                    e_1 /= m_rcBK.height();
                    e_1 *= 960.0;

                    JSONArray array = new JSONArray();
                    array.put(s_0 - x_0);
                    array.put(s_1 - y_0);
                    array.put(e_0 - x_0);
                    array.put(e_1 - y_0);

                    json.put(data.shapeId, array);
                }
                if (json.length() > 0) {
                    object = json;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return object;
    }

    /**
     * Lists the selected shapes' shapeIds as a JSON array; null when nothing is selected or on a
     * JSON error.
     */
    public Object getchooseEvent() {
        Object object = null;
        if (moveData.size() > 0) {
            try {
                JSONArray json = new JSONArray();
                for (TL_PadAction data : moveData) {
                    json.put(data.shapeId);
                }
                if (json != null) {
                    if (json.length() > 0) {
                        object = json;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            }
        }
        return object;
    }

    /**
     * Turns the stored x offset (standard units) into pixels as left + width × offset / w, e.g.
     * 85.3 on 1920×1080 gives 96 px; a zero offset returns 0 directly.
     */
    private float offsetPaintX(TL_PadAction data) {
        float dx = 0;
        if (data.mPointOffset.x == 0) {
            return dx;
        }
        double w = (960.0 / m_nOldHeight) * m_nOldWidth;
        dx = (float) (m_rcBK.left + m_rcBK.width() * (data.mPointOffset.x / w));
        return dx;
    }

    /**
     * The y offset uses 960 as the full height, e.g. 96 on a 1080-px board gives 108 px.
     */
    private float offsetPaintY(TL_PadAction data) {
        float dy = 0;
        if (data.mPointOffset.y == 0) {
            return dy;
        }
        dy = (float) (m_rcBK.top + m_rcBK.height() * (data.mPointOffset.y / 960.0));
        return dy;
    }

    /**
     * x and y are pixel deltas here; they become standard units and add up in mPointOffset, e.g. a
     * 96-px move on a 1920-px-wide board adds 96 / 1920 × 1706.7 ≈ 85.3. m_rcBK.left and top are 0
     * after setDrawSize, so subtracting them does not change the result.
     */
    private void chooseEndXY(TL_PadAction data, float x, float y) {
        double w = (960.0 / m_nOldHeight) * m_nOldWidth;

        double x_0 = (x - m_rcBK.left) / m_rcBK.width();
        x_0 *= w;
        double y_1 = (y - m_rcBK.top) / m_rcBK.height();
        y_1 *= 960.0;

        data.mPointOffset.x += (float) x_0;
        data.mPointOffset.y += (float) y_1;
    }

    /**
     * View pixels to board fractions, e.g. (960, 540) on 1920×1080 gives (0.5, 0.5); points
     * outside the board give values outside 0..1.
     */
    public PointF relativePoint(float x, float y) {
        PointF point = new PointF();
        point.x = (x - m_rcBK.left) / m_rcBK.width();
        point.y = (y - m_rcBK.top) / m_rcBK.height();
        return point;
    }

    /**
     * Inverse of relativePoint; a null input yields (0, 0), so the result is never null.
     */
    public PointF unRelativePoint(PointF point) {
        PointF pt = new PointF();
        if (point != null) {
            pt.x = m_rcBK.left + m_rcBK.width() * point.x;
            pt.y = m_rcBK.top + m_rcBK.height() * point.y;
        }
        return pt;
    }

    /**
     * Unmarks every action so a new selection starts with no shape highlighted.
     */
    private void resetData(ArrayList<TL_PadAction> datas) {
        for (TL_PadAction data : datas) {
            data.isDrag = false;
        }
    }

    /**
     * Starts a local action at a view point, tagged with the document, page, local user id and an
     * id built from a fresh UUID, the document id and the page. The width is 60% of the UI size
     * divided by penWidthRatio, truncated, with a floor of 1: size 10 on a 1080-px board gives 6 /
     * 0.889 = 6.75, stored as 6.
     */
    private void initTL_PadAction(float x, float y) {
        m_tl_CurrentPadAction = new TL_PadAction();
        UUID = Tools.getUUID();
        m_tl_CurrentPadAction.whiteboardID = mShareDoc.getSourceInstanceId();
        m_tl_CurrentPadAction.nDocID = mShareDoc.getFileid();
        m_tl_CurrentPadAction.nPage = String.valueOf(mShareDoc.getCurrentPage());
        m_tl_CurrentPadAction.fromID = GardaVexRoomManage.getInstance().getMySelfId();
        m_tl_CurrentPadAction.nActionMode = m_nActionMode;
        m_tl_CurrentPadAction.id = UUID + "###_SharpsChange_" + m_tl_CurrentPadAction.nDocID + "_" + m_tl_CurrentPadAction.nPage;

        double nPenWidth = m_nPenWidth * 1.0;
        nPenWidth = nPenWidth * 60 / 100;
        nPenWidth /= penWidthRatio();
        if (nPenWidth <= 1) {
            m_tl_CurrentPadAction.nPenWidth = 1;
        } else {
            m_tl_CurrentPadAction.nPenWidth = (int) nPenWidth;
        }

        // nitePen keeps the chosen RGB but is rebuilt through ColorUtils with an alpha argument of
        // 80.
        if (m_nActionMode == ToolsType.nitePen) {
            Integer[] integers = ColorUtils.RGB(m_nPenColor);
            String color = ColorUtils.toHexArgb(80, integers[0], integers[1], integers[2]);
            m_tl_CurrentPadAction.nPenColor = Color.parseColor(color);
        } else {
            m_tl_CurrentPadAction.nPenColor = m_nPenColor;
        }
        m_tl_CurrentPadAction.bIsFill = m_bActionfill;
        PointF ptPoint = relativePoint(x, y);
        m_tl_CurrentPadAction.alActionPoint.add(ptPoint);
        WhithXY(m_tl_CurrentPadAction, ptPoint);
    }

    /**
     * Reports the total offset since the down point, not a per-step delta, because downX/downY are
     * not updated on this path.
     */
    private boolean toMove(float x, float y) {
        if (mPaintPadMoveInterface != null) {
            mPaintPadMoveInterface.onTouchMove(x - downX, y - downY);
        }
        return true;
    }

    /**
     * Exact float comparison of all four edges, with no tolerance.
     */
    public boolean equalRect(RectF rc1, RectF rc2) {
        if (rc1.left == rc2.left && rc1.top == rc2.top && rc1.right == rc2.right && rc1.bottom == rc2.bottom) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        return;
    }

    /**
     * Pending text anchor in view pixels; (0, 0) counts as no anchor, so a tap exactly at the
     * board origin is treated as none.
     */
    private float textX = 0, textY = 0;

    /**
     * Opens the text editor at the tap, with the size scaled like stroke widths (60%, divided by
     * penWidthRatio); the text is committed later by setCompleteText. The anchor is stored even
     * when no input control is set.
     */
    public void insertText(float x, float y) {
        textX = x;
        textY = y;
        if (mEditTextInputControl != null) {
            double nPenWidth = m_nPenWidth * 1.0;
            nPenWidth = nPenWidth * 60 / 100;
            nPenWidth /= penWidthRatio();
            mEditTextInputControl.showTextInput(x, y, (int) nPenWidth, m_nPenColor);
            if (onTextEventListener != null) {
                onTextEventListener.onInputText();
            }
        }
    }

    public void setInputText(String text) {
        if (mEditTextInputControl != null) {
            mEditTextInputControl.changeTextInput(text);
        }
    }

    /**
     * Commits only in text mode, with an anchor and non-empty text; in every case the anchor is
     * cleared and the editor removed, so an empty string just cancels input.
     */
    public void setCompleteText(String text) {
        if (m_nActionMode == ToolsType.text && (textX != 0 || textY != 0) && !TextUtils.isEmpty(text)) {
            onInsertText(text, textX, textY);
        }
        textX = 0;
        textY = 0;
        if (mEditTextInputControl != null) {
            mEditTextInputControl.removeEditText();
        }
    }

    /**
     * Creates, draws into the buffer and sends a text action in one step. Unlike strokes, the UI
     * size is stored unscaled as the text size, and the current action is cleared afterwards.
     */
    public void onInsertText(String text, float x, float y) {
        m_tl_CurrentPadAction = new TL_PadAction();
        UUID = Tools.getUUID();
        m_tl_CurrentPadAction.whiteboardID = mShareDoc.getSourceInstanceId();
        m_tl_CurrentPadAction.nDocID = mShareDoc.getFileid();
        m_tl_CurrentPadAction.nPage = String.valueOf(mShareDoc.getCurrentPage());
        m_tl_CurrentPadAction.fromID = GardaVexRoomManage.getInstance().getMySelfId();
        m_tl_CurrentPadAction.id = UUID + "###_SharpsChange_" + m_tl_CurrentPadAction.nDocID + "_" + m_tl_CurrentPadAction.nPage;
        m_tl_CurrentPadAction.nActionMode = ToolsType.text;
        double nPenWidth = m_nPenWidth * 1.0;
        m_tl_CurrentPadAction.nPenWidth = (int) nPenWidth;
        m_tl_CurrentPadAction.nPenColor = m_nPenColor;
        m_tl_CurrentPadAction.bIsFill = m_bActionfill;
        m_tl_CurrentPadAction.alActionPoint = new ArrayList<PointF>();
        m_tl_CurrentPadAction.alActionPoint.add(relativePoint(x, y));
        WhithXY(m_tl_CurrentPadAction, relativePoint(x, y));
        m_tl_CurrentPadAction.sText = text;
        m_tl_CurrentPadAction.seq = GardaVexWhiteBoardKit.seq + 1;
        onBufferDraw(m_tl_CurrentPadAction, false);
        if (m_iSync != null) {
            m_iSync.SendActions(1, m_tl_CurrentPadAction);
        }
        m_tl_CurrentPadAction = null;
    }

    /**
     * Draws the shaft from start to end plus a closed triangular head. arrowLen is a third of the
     * stroke width in pixels and arrowAnd is 1.5 × arrowLen; the tip sits arrowAnd past end along
     * the shaft, and rotating the tip-to-start direction by ±atan(arrowLen/arrowAnd) at length
     * rHeight puts the two base corners arrowLen either side of end. E.g. a 9-px stroke gives a
     * tip 4.5 px past end and corners 3 px off the shaft.
     */
    public void getArrowPath(Canvas canvas, PointF start, PointF end, TL_PadAction data) {
        final double arrowLen = data.nPenWidth / penWidthRatio() / 3.0f;
        final double arrowAnd = 4.5 * arrowLen / 3.0;
        double fixWi = arrowLen / arrowAnd;
        double angFix = Math.atan(fixWi);
        final double r = arrowLen;
        final double rHeight = Math.sqrt(r * r + arrowAnd * arrowAnd);
        double pLen = Math.sqrt((end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y));
        double totalLen = pLen + arrowAnd;
        // 只要是转向的中心点就在终点
        double fixX = (totalLen * (double) (end.x - start.x) / pLen) - (end.x - start.x);
        // Scaling the shaft vector to totalLen and subtracting the original gives the arrowAnd
        // extension in each axis.
        double fixY = (totalLen * (double) (end.y - start.y) / pLen) - (end.y - start.y);
        float toRouteX = (float) (end.x + fixX);
        float toRouteY = (float) (end.y + fixY);

        double[] fromRotateP = rotateVec((double) (toRouteX - start.x), (double) (toRouteY - start.y), angFix, true, rHeight);
        double[] fromRotateP2 = rotateVec((double) (toRouteX - start.x), (double) (toRouteY - start.y), -angFix, true, rHeight);

        double destX = (double) toRouteX - fromRotateP[0];
        double destY = (double) toRouteY - fromRotateP[1];
        double destX2 = (double) toRouteX - fromRotateP2[0];
        double destY2 = (double) toRouteY - fromRotateP2[1];

        // The base corners are truncated to whole pixels before being added to the path.
        int intDestX = new Double(destX).intValue();
        int intDestY = new Double(destY).intValue();
        int intDestX2 = new Double(destX2).intValue();
        int intDestY2 = new Double(destY2).intValue();

        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(data.nPenColor);
        mPaint.setStrokeWidth(data.nPenWidth / penWidthRatio());
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The miter join keeps the arrowhead's corners sharp, unlike the round joins that
        // resetPaint sets.
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        data.mPath.reset();
        data.mPath.moveTo(start.x, start.y);
        data.mPath.lineTo(end.x, end.y);

        data.mPath.moveTo(toRouteX, toRouteY);
        data.mPath.lineTo(intDestX, intDestY);
        data.mPath.lineTo(intDestX2, intDestY2);
        data.mPath.close();

        getAreaFromPath(data.mPath, data.nPenWidth, data.defaulttRectF);
        data.mPath.offset(offsetPaintX(data), offsetPaintY(data));

        canvas.drawPath(data.mPath, mPaint);
        getAreaFromPath(data.mPath, data.nPenWidth, data.mRectF);
    }

    /**
     * 矢量旋转函数：将 (px, py) 旋转 ang 弧度；isChockwise 为 true 时把结果缩放到 magnitude 长度，否则返回零向量
     */
    public double[] rotateVec(double px, double py, double ang, boolean isChockwise, double magnitude) {
        // Standard 2D rotation; the result is then scaled to the given length.
        double[] vec = new double[2];
        double mathstr = px * Math.cos(ang) - py * Math.sin(ang);
        double mathstr2 = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChockwise) {
            double mag = Math.sqrt(mathstr * mathstr + mathstr2 * mathstr2);
            double mathstr3 = mathstr / mag * magnitude;
            double mathstr4 = mathstr2 / mag * magnitude;
            vec[0] = mathstr3;
            vec[1] = mathstr4;
        }
        return vec;
    }

    /**
     * Appends a board-fraction point to data.points in standard units (x × 960·W/H, y × 960). For
     * rectangles and circles only the first point is absolute and later ones are offsets from it,
     * e.g. start (100, 200) and end (400, 250) store (300, 50).
     */
    private void WhithXY(TL_PadAction data, PointF pt) {
        double w = (960.0 / m_nOldHeight) * m_nOldWidth; // 像素转换比率，以高为基准
        if (data.nActionMode == ToolsType.rectangle_hollow || data.nActionMode == ToolsType.rectangle_solid || data.nActionMode == ToolsType.circle_hollow || data.nActionMode == ToolsType.circle_solid) {
            if (data.points.size() != 0) {
                PointF points2 = new PointF();
                PointF start = new PointF();
                PointF end = new PointF();
                end.x = (float) (pt.x * w);
                end.y = (float) (pt.y * 960);
                double x = (double) data.points.get(0).x;
                start.x = (float) (x / w * w);
                double y = (double) data.points.get(0).y;
                start.y = (float) (y / 960 * 960);
                points2.x = end.x - start.x;
                points2.y = end.y - start.y;
                data.points.add(points2);
            } else {
                PointF points2 = new PointF();
                points2.x = (float) (pt.x * w);
                points2.y = (float) (pt.y * 960);
                data.points.add(points2);
            }
        } else {
            if (data.nActionMode == ToolsType.text) {
                PointF points2 = new PointF();
                points2.x = (float) (pt.x * w);
                points2.y = (float) (pt.y * 960);
                data.points.add(points2);
            } else {
                PointF points2 = new PointF();
                points2.x = (float) (pt.x * w);
                points2.y = (float) (pt.y * 960);
                data.points.add(points2);
            }
        }
    }

    /**
     * 计算路径边界并按画笔宽度的一半外扩，结果写入 rectF
     */
    void getAreaFromPath(Path data, int width, RectF rectF) {
        // Bounds are padded on every side by half the stored width with integer division, so 7
        // pads by 3. The result goes into the caller's rectangle; a null one is replaced by a
        // local object the caller never sees.
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.setEmpty();
        data.computeBounds(rectF, true);
        width /= 2;
        rectF.left -= width;
        rectF.right += width;
        rectF.top -= width;
        rectF.bottom += width;
    }

    /**
     * Same conversion as WhithXY, but the live end goes into ptSizingEndPointf instead of being
     * appended, so a shape being dragged out keeps one stored point until touch-up; shapes again
     * store it relative to the first point.
     */
    private void WhithXYPointF(TL_PadAction data, PointF pt) {
        double w = (960.0 / m_nOldHeight) * m_nOldWidth; // 像素转换比率，以高为基准
        if (data.nActionMode == ToolsType.circle_solid || data.nActionMode == ToolsType.circle_hollow || data.nActionMode == ToolsType.rectangle_solid || data.nActionMode == ToolsType.rectangle_hollow) {
            PointF points2 = new PointF();
            PointF start = new PointF();
            PointF end = new PointF();
            end.x = (float) (pt.x * w);
            end.y = (float) (pt.y * 960);
            double x = (double) data.points.get(0).x;
            start.x = (float) (x / w * w);
            double y = (double) data.points.get(0).y;
            start.y = (float) (y / 960 * 960);
            points2.x = end.x - start.x;
            points2.y = end.y - start.y;
            data.ptSizingEndPointf = points2;
        } else {
            PointF points2 = new PointF();
            points2.x = (float) (pt.x * w);
            points2.y = (float) (pt.y * 960);
            data.ptSizingEndPointf = points2;
        }
    }

    public void setSyncInterface(FaceShareControl syncInterface) {
        m_iSync = syncInterface;
    }


    /**
     * 使用线段封装曲线路径点
     */
    public Path getMarkPenPath(TL_PadAction data) {
        // Each point becomes the control point of a quadratic segment ending halfway to the next
        // point, giving a smooth curve through the midpoints that stops at the midpoint of the
        // last two. It appends to data.mPath without resetting it, so callers reset first; other
        // modes return null.
        if (data.nActionMode == ToolsType.markerPen || data.nActionMode == ToolsType.nitePen || data.nActionMode == ToolsType.eraser) {
            float oldX = 0;
            float oldY = 0;
            for (int i = 0; i < data.alActionPoint.size(); i++) {
                PointF point = unRelativePoint(data.alActionPoint.get(i));
                if (i == 0) {
                    data.mPath.moveTo(point.x, point.y);
                } else {
                    data.mPath.quadTo(oldX, oldY, (point.x + oldX) / 2, (point.y + oldY) / 2);
                }
                oldX = point.x;
                oldY = point.y;
            }
            return data.mPath;
        }
        return null;
    }

    public void onChangeActionPen(LaserPenBean json) {
        // A redraw is requested only once setContext has supplied a context; the stored pointer is
        // used on the next draw either way.
        mLaserPenBean = json;
        if (mContext != null) {
            postInvalidate();
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 回调画笔画完抬笔事件
     */
    public void setmPaintPadActionUp(PaintPadActionUp paintPadActionUp) {
        // The listener hears about each newly finished local action (drawActionUp) and about
        // selection state (drawSelectBrush).
        this.mPaintPadActionUp = paintPadActionUp;
    }

    public void clearPaint() {
        if (mBufferBitmap != null) {
            mBufferBitmap.eraseColor(0x00000000);
        }
    }

    /**
     * 重绘全部画笔数据
     */
    Runnable mRemoteRunnable = new Runnable() {
        // Posted after updatePaintData, so the replay also rebuilds the selection box around
        // shapes that are still selected.
        public void run() {
            PaintActionss();
        }
    };

    /**
     * 本地重绘画笔数据
     */
    Runnable mLocalRunnable = new Runnable() {
        // Posted during selection and dragging, where the touch code manages the selection box
        // itself.
        public void run() {
            localPaintActions();
        }
    };

    public void setWhiteBoardView(WhiteBoardView whiteBoard) {
        mWhiteBoard = whiteBoard;
    }

    public void setVirtualWbId(String mVirtualWbId) {
        this.mVirtualWbId = mVirtualWbId;
    }

    public void setOnTextEventListener(OnTextEventListener listener) {
        this.onTextEventListener = listener;
    }

    /**
     * Receives the offset from the down point while the default tool is active and panning was
     * enabled through setMove.
     */
    public interface PaintPadMoveInterface {
        void onTouchMove(float x, float y);
    }

    public void setPaintPadMoveInterface(PaintPadMoveInterface mPaintPadMoveInterface) {
        this.mPaintPadMoveInterface = mPaintPadMoveInterface;
    }

    /**
     * 设置画板的尺寸
     */
    public void setDrawSize(int width, int height) {
        // Only a real change rebuilds the buffer, discarding its pixels, and resets m_rcBK to the
        // full board; the content returns only with a later replay.
        if (m_nOldWidth != width || m_nOldHeight != height) {
            m_nOldWidth = width;
            m_nOldHeight = height;
            initBuffer();
            m_rcBK.left = 0;
            m_rcBK.top = 0;
            m_rcBK.right = m_nOldWidth;
            m_rcBK.bottom = m_nOldHeight;
            postInvalidate();
        }
    }

    public void setmEditTextInputControl(EditTextInputControl mEditTextInputControl) {
        this.mEditTextInputControl = mEditTextInputControl;
    }

    /**
     * 更新画笔封装的数据
     */
    public void updatePaintData(ArrayList<TL_PadAction> datas) {
        // Ignored until setDrawSize has run. The list is copied, so later changes to the caller's
        // list do not affect drawing, while the action objects themselves are shared; a null list
        // clears the page.
        if (m_nOldWidth == -1 || m_nOldHeight == -1) {
            return;
        }
        mFilesData.clear();
        if (datas != null) {
            mFilesData.addAll(datas);
        }
        if (mHandler != null) {
            mHandler.post(mRemoteRunnable);
        }
    }

    public void updateShareDoc(ShareDoc doc) {
        this.mShareDoc = doc;
    }

    public void setMove(boolean isMove) {
        this.isMove = isMove;
    }

    /**
     * Sets the fill flag per tool (false for nitePen and the hollow shapes, true otherwise),
     * cancels pending text when the new tool is not text, and when leaving the select tool clears
     * the selection and repaints. The listener is told nothing is selected whenever the new tool
     * is not select.
     */
    public void setToolsType(ToolsType nPenMode) {
        m_nActionMode = nPenMode;
        switch (m_nActionMode) {
            case markerPen:
                m_bActionfill = true;
                break;
            case nitePen:
                m_bActionfill = false;
                break;
            case rectangle_hollow:
                m_bActionfill = false;
                break;
            case rectangle_solid:
                m_bActionfill = true;
                break;
            case circle_hollow:
                m_bActionfill = false;
                break;
            case circle_solid:
                m_bActionfill = true;
                break;
            case eraser:
                m_bActionfill = true;
                break;
            case line:
                m_bActionfill = true;
                break;
            default:
                m_bActionfill = true;
                break;
        }
        if (m_nActionMode != ToolsType.text) {
            setCompleteText("");
        }
        if (m_nActionMode != ToolsType.select) {
            if (mFilesData.size() > 0 && mCurrent_nActionMode == ToolsType.select) {
                resetData(mFilesData);
                moveData.clear();
                m_tl_CurrentPadAction = null;
                if (mHandler != null) {
                    mHandler.post(mLocalRunnable);
                }
            }
            if (mPaintPadActionUp != null) {
                mPaintPadActionUp.drawSelectBrush(false);
            }
        }
        mCurrent_nActionMode = m_nActionMode;
    }

    /**
     * Values are clamped to 1..100, e.g. 0 becomes 1 and 150 becomes 100.
     */
    public void setToolsSize(int nSize) {
        m_nPenWidth = nSize;
        if (m_nPenWidth <= 0) {
            m_nPenWidth = 1;
        }
        if (m_nPenWidth >= 100) {
            m_nPenWidth = 100;
        }
    }

    public void setToolsColor(int color) {
        m_nPenColor = color;
    }

    /**
     * Removes pending replays and drops the Handler; each post site checks for null, so later
     * calls skip the replay instead of posting for a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRemoteRunnable);
            mHandler.removeCallbacks(mLocalRunnable);
        }
        mHandler = null;
    }
}
