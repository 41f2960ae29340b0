/*
 * Draws a loading spinner: a rounded-rectangle background with twelve radial spokes whose
 * brightness steps round the circle. An endlessly repeating ValueAnimator counts from 12 down to 1
 * every 1.5 seconds. Each new integer value redraws the view, and onDraw uses that value to shift
 * which spoke is brightest. show and hide toggle visibility and start or cancel the animator.
 */
package com.daldatia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.daldatia.R;

public class YSLoading extends View implements ValueAnimator.AnimatorUpdateListener{

    private Paint mPaint;

    private int mDuration;
    /**
     * Holds the last drawn animator value, so redraws happen only when the integer step changes,
     * not on every animation frame.
     */
    private int mLastValue;
    private int mValue;
    private int mBgColor;
    private int mLineColor;
    private int mLineWidth;
    private float mBgRadius;
    private int mLineLength;
    private int mCenterX;
    private int mCenterY;

    public ValueAnimator mAnimator;

    private RectF rectF;

    private Context mContext;

    public YSLoading(Context context) {
        this(context,null);
    }

    public YSLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        mContext = context;
        rectF = new RectF();

        initPaint();
        initAnimator();
    }

    private void initPaint() {
        mDuration = 1500;
        mBgColor = mContext.getResources().getColor(R.color.ys_loading_bg_color);

        // Opaque white spokes; the alpha is set again per spoke in onDraw.
        mLineColor = 0xffffffff;
        mBgRadius = mContext.getResources().getDimension(R.dimen.dp_22);

        mLineWidth = (int) mContext.getResources().getDimension(R.dimen.dp_3);
        mLineLength = (int) mContext.getResources().getDimension(R.dimen.dp_11);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initAnimator() {
        // A linear 12-to-1 run over 1500 ms advances one step about every 125 ms and restarts
        // forever.
        mAnimator = ValueAnimator.ofInt(12, 1);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mCenterX = width/2;
        mCenterY = height/2;

        rectF.set(0,0,width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(rectF,mBgRadius,mBgRadius,mPaint);

        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);

        for (int i = 0; i < 12; i++) {
            // Alpha steps in twelfths of 255. With mValue 12, spoke 0 gets 11 * 255 / 12 = 233 and
            // spoke 1 gets 0, so the brightest spoke sits just behind a transparent one. As mValue
            // falls, the pattern moves on by one spoke.
            int alpha = ((i+11 + mValue)%12 *255/12);
            mPaint.setAlpha(alpha);
            // Each spoke runs from half a line width beyond lineLength to twice lineLength above
            // the centre.
            canvas.drawLine(mCenterX,mCenterY - mLineLength - mLineWidth/2f,mCenterX,mCenterY - mLineLength*2,mPaint);
            // Twelve 30-degree turns add up to a full circle, so the canvas ends the loop at its
            // starting angle.
            canvas.rotate(30,mCenterX,mCenterY);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // An int animator yields Integer values, so this cast holds.
        mValue = (int) animation.getAnimatedValue();
        if (mValue != mLastValue){
            postInvalidate();
            mLastValue = mValue;
        }
    }

    public void show(){
        setVisibility(VISIBLE);
        // The animator field is public and may be nulled from outside, so show rebuilds it when
        // missing.
        if ( mAnimator == null ){
            initAnimator();
        }
        mAnimator.start();
    }

    public void hide(){
        setVisibility(GONE);
        mAnimator.cancel();
    }


}
