/*
 * Lays the Config.mColor colour strings out in a grid of 12 columns, with as many rows as the
 * palette needs, and draws each one as a filled dot. mSelectIndex picks the dot drawn with a ring.
 * A tap, found on ACTION_UP from the cell size, is stored in both indexes, redrawn, and passed to
 * the listener as a parsed colour int. changeColorSelect matches the ring to the user's
 * primaryColor property, and cleanDefaultColor forgets the tap.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvovo.Config;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

/**
 * The colour row of the pen, text and shape popups: the {@link Config#mColor} palette as dots in
 * two rows; a tap picks a colour and tells the listener. The picked dot has a ring.
 */
public class ColorSelectorView extends View {

    public interface OnClickColorListener {
        void setSelectColor(int color);
    }

    private static final int COLUMNS = 12;

    /** Index of the colour picked in this popup since it opened; below 0 when none was. */
    public int defaultIndex = -1;
    /** Index (into Config.mColor) of the colour shown as picked. */
    public int mSelectIndex = 3;

    private OnClickColorListener listener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
    }

    public void setColorSelectResultListen(OnClickColorListener listener) {
        this.listener = listener;
    }

    /**
     * Shows as picked the colour the local user draws with (the "primaryColor" property) when it
     * is one of the palette's.
     */
    public void changeColorSelect() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me != null && me.properties != null) {
            Object color = me.properties.get("primaryColor");
            // Only a String property is compared, ignoring case, with the palette entries. A
            // missing or unmatched colour keeps the index shown before.
            if (color instanceof String) {
                for (int i = 0; i < Config.mColor.length; i++) {
                    if (Config.mColor[i].equalsIgnoreCase((String) color)) {
                        mSelectIndex = i;
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Forgets the colour picked in this popup (it closes).
     */
    public void cleanDefaultColor() {
        defaultIndex = -1;
        invalidate();
    }

    private int rows() {
        // Rounds up: for example, 20 colours give (20 + 11) / 12 = 2 rows.
        return (Config.mColor.length + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp per column. The height follows the resolved width so the cells are
        // square: a width of 600 px with no padding gives 50 px cells and, with two rows, a height
        // of 100 px.
        int wantedWidth = (int) (COLUMNS * 24 * density) + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(wantedWidth, widthMeasureSpec);
        float cell = (float) (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int wantedHeight = (int) (rows() * cell) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float cellSize() {
        float byWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        float byHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / rows();
        // Takes the smaller of the two fits so the grid fits both ways. The floor of 1 keeps the
        // touch code from dividing by zero on an unlaid view.
        return Math.max(1f, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // Each dot's radius is 35% of the cell, so a dot fills 70% of the cell's width. The ring
        // is drawn 2.5 dp outside the dot.
        float radius = cell * 0.35f;
        for (int i = 0; i < Config.mColor.length; i++) {
            float cx = getPaddingLeft() + (i % COLUMNS + 0.5f) * cell;
            float cy = getPaddingTop() + (i / COLUMNS + 0.5f) * cell;
            dotPaint.setColor(Color.parseColor(Config.mColor[i]));
            canvas.drawCircle(cx, cy, radius, dotPaint);
            if (i == mSelectIndex) {
                // A white dot gets a grey ring, because a white ring would not show against it.
                ringPaint.setColor(Config.mColor[i].equalsIgnoreCase("#FFFFFF") ? Color.GRAY : Color.WHITE);
                canvas.drawCircle(cx, cy, radius + 2.5f * density, ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event is claimed so that the matching ACTION_UP is delivered to this view.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float cell = cellSize();
            // Example: with 50 px cells and no padding, a tap at (120, 60) gives column 2, row 1
            // and index 14. It is accepted only if the palette has more than 14 colours.
            int column = (int) ((event.getX() - getPaddingLeft()) / cell);
            int row = (int) ((event.getY() - getPaddingTop()) / cell);
            int index = row * COLUMNS + column;
            // Casting to int rounds toward zero, so a tap slightly left of or above the padding
            // still lands in column or row 0. Taps past the last colour are ignored but still
            // consumed.
            if (column >= 0 && column < COLUMNS && row >= 0 && index < Config.mColor.length) {
                mSelectIndex = index;
                defaultIndex = index;
                invalidate();
                if (listener != null) {
                    listener.setSelectColor(Color.parseColor(Config.mColor[index]));
                }
                // Runs any click listener and the accessibility click event for the tap.
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
