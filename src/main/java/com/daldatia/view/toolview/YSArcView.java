/*
 * Draws a round progress view with three layers: a filled centre circle, a full background ring,
 * and a coloured arc that starts at the top and sweeps mAngle degrees. Sizes and colours come from
 * the YSArc styleable attributes, with defaults. onMeasure derives the ring bounds and the centre
 * radius from the measured size. The sweep is set either directly by setProgress, or by start,
 * which animates it from -360 to 0 over mDuration and calls OnArcViewListener.onAnimFinish when it
 * reaches 0.
 */
package com.daldatia.view.toolview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daldatia.R;

import skin.support.widget.SkinCompatView;

public class YSArcView extends SkinCompatView {
    private Paint mPaint;
    private int mCenterX;
    private int mCenterY;
    private int mArcWidth;
    private int mArcDivideWidth;
    private int mArcColor;
    private int mArcBgColor;
    private int mCenterColor;
    private int mCenterRadius;
    private RectF rectF;
    private float mAngle = 0;
    private int mDuration;
    private Context mContext;

    private ValueAnimator mAnimator;

    private OnArcViewListener mOnArcViewListener;

    public YSArcView(Context paramContext) {
        this(paramContext, null);
    }

    public YSArcView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public YSArcView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.mContext=paramContext;
        // Each attribute falls back to a default when absent: 10 pixels for both widths, a blue
        // arc, a white ring background and a white centre.
        TypedArray typedArray = paramContext.getTheme().obtainStyledAttributes(paramAttributeSet, R.styleable.YSArc, 0, 0);
        try {
            mArcWidth = typedArray.getDimensionPixelSize(R.styleable.YSArc_arc_width, 10);
            mArcDivideWidth = typedArray.getDimensionPixelSize(R.styleable.YSArc_arc_divide_width, 10);
            mArcColor = typedArray.getColor(R.styleable.YSArc_arc_arc_color, Color.BLUE);
            mArcBgColor = typedArray.getColor(R.styleable.YSArc_arc_bg_color, Color.WHITE);
            mCenterColor = typedArray.getColor(R.styleable.YSArc_arc_center_color, Color.WHITE);
        } finally {
            typedArray.recycle();
        }

        init();
        initAnimator();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        rectF = new RectF();
    }

    private void initAnimator() {
        // The value runs from -360 up to 0, so the drawn sweep shrinks from a full circle to
        // nothing; a negative sweep is drawn counter-clockwise.
        mAnimator = ValueAnimator.ofFloat(-360, 0);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                // The listener fires on the update where the value equals exactly 0, the
                // animator's end value.
                if (mAngle == 0 && mOnArcViewListener != null) {
                    mOnArcViewListener.onAnimFinish();
                }
                postInvalidate();
            }
        });
    }

    public void setArcWidth(int width) {
        mArcWidth = width;
    }

    public void setArcDivideWidth(int width) {
        mArcDivideWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The bounds are inset by half the stroke width so the thick ring stays inside the view.
        int delta = mArcWidth / 2;
        rectF.set(delta, delta, width - delta, height - delta);
        mCenterX = width / 2;
        mCenterY = height / 2;
        // The centre circle leaves room for two ring widths and two gaps: a width of 100 with ring
        // 10 and gap 10 gives a radius of (100 - 20 - 20) / 2 = 30. Only the width enters this,
        // while the ring bounds use both width and height.
        mCenterRadius = (width - mArcWidth * 2 - mArcDivideWidth * 2) / 2;
    }

    public void setArcColor(int centerColor, int arcColor, int arcBgColor) {
        this.mCenterColor = centerColor;
        this.mArcColor = arcColor;
        this.mArcBgColor = arcBgColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 小圆
         */
        mPaint.setStrokeWidth(mArcWidth);
        // The stroke width set above does not affect this filled circle; it applies to the two
        // arcs below.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);
        canvas.drawCircle(mCenterX, mCenterY, mCenterRadius, mPaint);

        //画外圈进度
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mArcBgColor);
        // The full background ring is drawn first so the coloured arc lies on top of it.
        canvas.drawArc(rectF, 0, 360, false, mPaint);
        mPaint.setColor(mArcColor);
        // The coloured arc starts at 270 degrees, the top of the circle, and sweeps mAngle
        // degrees, clockwise when the value is positive.
        canvas.drawArc(rectF, 270, mAngle, false, mPaint);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * 设置进度（百分比），负数为逆时针进度条
     */
    public void setProgress(int progress) {
        // Converts percent to degrees: 25 gives 90 and -50 gives -180, and dividing by 100f keeps
        // any fraction.
        mAngle = progress * 360 / 100f;
        postInvalidate();
    }

    public void start() {
        if (mAnimator == null) {
            initAnimator();
        }
        // mDuration stays at its field default of 0 unless setDuration was called first.
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            // Cancelling leaves mAngle at its last animated value.
            mAnimator.cancel();
        }
    }

    public void setOnArcViewListener(OnArcViewListener listener) {
        mOnArcViewListener = listener;
    }



    public interface OnArcViewListener {
        /**
         * 动画结束回调
         */
        void onAnimFinish();
    }
}
