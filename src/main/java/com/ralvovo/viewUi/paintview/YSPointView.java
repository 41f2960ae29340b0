/*
 * Draws a round preview dot: a filled circle in the current colour ringed by a white border 3 px
 * wider, centred in the view. Size and colour come from setRadius and setColor, and each setter
 * posts a redraw so it can be called from any thread.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralvovo.R;

public class YSPointView extends View {
    private Paint mPaint;
    /**
     * The 60 px values only matter before the first measure; onMeasure replaces them with the real
     * size.
     */
    private int mRectWidth = 60;
    private int mRectHeight = 60;
    private int mRadius = 10;
    private Context mContext;
    private int mColor;

    public YSPointView(Context context) {
        this(context, null);
    }

    public YSPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The dot starts in the ys_draw_yellow resource colour until setColor is called.
        mColor = mContext.getResources().getColor(R.color.ys_draw_yellow);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRectWidth = getMeasuredWidth();
        mRectHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.WHITE);
        // The white circle is drawn first and 3 px larger, so the coloured one on top leaves a
        // white ring.
        canvas.drawCircle(mRectWidth / 2, mRectHeight / 2, mRadius + 3, mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(mRectWidth / 2, mRectHeight / 2, mRadius, mPaint);
    }

    public void setRadius(int r) {
        // The argument is treated as a diameter and halved with integer division: 20 gives a 10 px
        // dot inside a 13 px ring, and 7 gives 3.
        mRadius = r / 2;
        postInvalidate();
    }

    public void setColor(int color) {
        mColor = color;
        postInvalidate();
    }
}
