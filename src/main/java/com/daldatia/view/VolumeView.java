/*
 * Draws a microphone bitmap at the left, with up to three vertical bars to its right, each taller
 * than the one before, as a level indicator. onMeasure gives the bitmap a box set by the view
 * height and splits the remaining width into bar and gap slots. setIndex sets how many bars get
 * the skin colour; the rest are drawn white. openMic swaps between the open and closed icons and
 * shows bars only when open, while setMicIcon shows a custom icon with no bars.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.daldatia.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatView;

/**
 * @类名：VolumeView
 */
public class VolumeView extends SkinCompatView {

    private Paint mPaint;

    /**
     * Bar i spans i times this fraction of the reduced height, so the three bars cover about 20,
     * 40 and 60 percent of it.
     */
    private double mStep = 0.19999999999999998;//进度和线的top-bottom的进度步长
    private final static int TOTAL_LINE = 3;
    /**
     * Bars with index up to this value get the skin colour; 0 leaves all three white and 3 colours
     * them all.
     */
    private int mPrecess = 1;
    private int mHeight;
    private Bitmap mBitmap;
    private int mLineWidth = 5;
    private RectF mBitmapRect;
    private int mMicWidth;
    private Bitmap mMicOpenBitmap;
    private Bitmap mMicCloseBitmap;

    private Context mContext;
    private boolean openMic = true;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mBitmapRect = new RectF();
        Drawable drawable = SkinCompatResources.getDrawable(mContext, R.mipmap.ys_icon_video_open_mic);
        Drawable drawable2 = SkinCompatResources.getDrawable(mContext, R.mipmap.ys_icon_video_close_mic);

        // The cast needs both skin drawables to be BitmapDrawable, or construction fails.
        mMicOpenBitmap = ((BitmapDrawable) drawable).getBitmap();
        mMicCloseBitmap = ((BitmapDrawable) drawable2).getBitmap();
        mBitmap = mMicOpenBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ( mBitmap != null){
            canvas.drawBitmap(mBitmap,null, mBitmapRect,mPaint);
        }

        // With the mic closed, or a custom icon set, only the bitmap is drawn.
        if ( !openMic){
            return;
        }

        for (int i = 1; i <= TOTAL_LINE; i++) {
            drawLine(i, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The bitmap box is 15/19 of the height wide; a height of 38 gives a width of 30.
        mMicWidth = mHeight * 15/19;
        // The width left after the bitmap and a 5-pixel gap is split into five slots, three bars
        // and two gaps; a width of 80 with a bitmap width of 30 gives (80 - 30 - 5) / 5 = 9.
        mLineWidth = (width - mMicWidth - 5) / (TOTAL_LINE * 2-1);

        mPaint.setStrokeWidth(mLineWidth);
        mBitmapRect.set(0,0,mMicWidth,mHeight);

        // This runs after the bitmap box is set, so the bitmap keeps the full height while bar
        // geometry uses 5 pixels less.
        mHeight -=5;
    }

    public void openMic(boolean open){
        mBitmap = open ? mMicOpenBitmap : mMicCloseBitmap;
        openMic = open;
        postInvalidate();
    }

    public void setMicIcon(int customMicResInt) {
        mBitmap = BitmapFactory.decodeResource(getResources(), customMicResInt);
        openMic = false;
        postInvalidate();
    }

    public void setIndex(int position) {
        // Repeating the current value skips a redraw.
        if (mPrecess == position) {
            return;
        }
        mPrecess = position;
        postInvalidate();
    }

    private void drawLine(int i, Canvas canvas){

        int color = SkinCompatResources.getColor(mContext, R.color.ch_color4);

        // Bars with index above mPrecess are drawn white instead of the skin colour.
        if ( i > mPrecess){
            color = mContext.getResources().getColor(R.color.white);
        }

        mPaint.setColor(color);
        canvas.drawLine(getLeft(i), getTop(i), getLeft(i), getBottom(i), mPaint);
    }

    private int getLeft(int i){
        // Gives the x of a bar's centre; with a line width of 9 and a bitmap width of 30, bar 1
        // sits at 0 + 4 + 30 + 5 = 39 and bar 2 at 18 + 4 + 30 + 5 = 57.
        int left = (i-1) * mLineWidth * 2 + mLineWidth/2 + mMicWidth + 5;
        return left;
    }

    private int getTop(int i){
        // With a reduced height of 33 and a line width of 9, bar 1 gives (int)(33 - 6.6 - 4) = 22.
        int top = (int) (mHeight - mHeight * i * mStep - mLineWidth/2);
        return top;
    }

    private int getBottom(int i){
        // Continuing that example, bar 1 ends at (int)(22 + 6.6 - 4) = 24; the half line width
        // comes off both ends because the paint uses round caps.
        int bottom = (int) (getTop(i) + mHeight * i * mStep - mLineWidth/2);
        return bottom;
    }
}
