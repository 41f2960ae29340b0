package com.daldatia.view.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Barrage (danmu) layer over the live video: each added line scrolls from the right edge to the
 * left edge in one of a few rows; a new line takes the row that has been free the longest. Touches
 * pass through to the views behind it.
 */
public class BarrageView extends FrameLayout {

    /** Rows the lines are spread over. */
    private static final int ROWS = 4;
    /** Scroll speed in dp per second. */
    private static final float SPEED_DP = 120f;

    /**
     * Per row, the wall-clock time in ms after which a new line can start there without touching
     * the previous line's tail.
     */
    private final long[] mRowFreeAt = new long[ROWS];
    /**
     * Animators still running; each one removes itself on end, and destroy and detach cancel them.
     */
    private final List<ObjectAnimator> mRunning = new ArrayList<>();
    private boolean mDestroyed;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Neither clickable nor focusable, so touches go through to the video below.
        setClickable(false);
        setFocusable(false);
    }

    public void addBarrage(Barrage barrage) {
        // Before the first layout the width is 0; lines arriving then are dropped rather than
        // animated over no distance.
        if (mDestroyed || barrage == null || getWidth() == 0) {
            return;
        }
        final TextView line = new TextView(getContext());
        line.setText(barrage.getContent());
        line.setTextColor(Color.WHITE);
        line.setShadowLayer(3, 1, 1, Color.BLACK);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.setSingleLine(true);
        // An unbounded measure gives the full single-line width and height, used for the travel
        // distance and the row spacing.
        line.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int lineWidth = line.getMeasuredWidth();
        int lineHeight = line.getMeasuredHeight();

        int row = pickRow();
        // Rows are at least one line high, so lines never overlap on a short view; e.g. height 200
        // px with 60 px lines spaces rows 60 px apart.
        int rowHeight = Math.max(lineHeight, getHeight() / ROWS);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Clamped so that a lower row still fits inside the view.
        lp.topMargin = Math.min(row * rowHeight, Math.max(0, getHeight() - lineHeight));
        addView(line, lp);

        // The line starts just past the right edge and ends once its tail clears the left one;
        // e.g. 1000 + 200 px at 120 dp/s and density 2 (240 px/s) takes 5000 ms.
        float distance = getWidth() + lineWidth;
        float pxPerSecond = SPEED_DP * getResources().getDisplayMetrics().density;
        long duration = (long) (distance / pxPerSecond * 1000);
        // The row is free again once the line's tail has left the right edge.
        mRowFreeAt[row] = System.currentTimeMillis() + (long) (lineWidth / pxPerSecond * 1000) + 300;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(line, View.TRANSLATION_X, getWidth(), -lineWidth);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(animator);
                removeView(line);
            }
        });
        mRunning.add(animator);
        animator.start();
    }

    /**
     * Takes the first row that is already free, in row order; when none is, the one that frees
     * soonest, so a burst can still crowd a row.
     */
    private int pickRow() {
        long now = System.currentTimeMillis();
        int best = 0;
        for (int i = 0; i < ROWS; i++) {
            if (mRowFreeAt[i] <= now) {
                return i;
            }
            if (mRowFreeAt[i] < mRowFreeAt[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Stops every running line and clears the layer; later lines are ignored.
     */
    public void destroy() {
        mDestroyed = true;
        // Iterates over a copy, since cancel ends the animator and its end listener removes it
        // from mRunning.
        for (ObjectAnimator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
        mRunning.clear();
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling ends each line and removes its view; mDestroyed stays unset, so lines can be
        // added again after re-attach.
        for (ObjectAnimator animator : new ArrayList<>(mRunning)) {
            animator.cancel();
        }
    }
}
