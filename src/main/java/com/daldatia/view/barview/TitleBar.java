/*
 * Builds its two children in code: a square back icon pinned to the bottom start corner and a
 * single-line title centred along the bottom. Because both children use bottom gravity, top
 * padding added by setImmersive sits above them and leaves the 48dp row unchanged. The icon stays
 * gone until setLeftImageResource gets a non-zero resource.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar of the classroom's full-page panels (VoteView): a back icon at the start and the title
 * in the middle. Immersive mode pads the bar by the status bar height, for a panel drawn under a
 * transparent status bar.
 */
public class TitleBar extends FrameLayout {

    /**
     * Height of the content row, and also the side of the square back icon and the width of each
     * title side margin.
     */
    private static final int BAR_HEIGHT_DP = 48;

    private final ImageView mLeftView;
    private final TextView mTitleView;
    private boolean mImmersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp(BAR_HEIGHT_DP);

        mLeftView = new ImageView(context);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 12dp on each side leaves a 24dp image area inside the 48dp square; CENTER_INSIDE scales
        // a larger drawable down to fit it and never scales a smaller one up.
        mLeftView.setPadding(dp(12), dp(12), dp(12), dp(12));
        mLeftView.setVisibility(GONE);
        addView(mLeftView, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Margins equal to the icon width on both sides keep a long title out from under the icon
        // while it stays centred on the whole bar.
        titleParams.leftMargin = titleParams.rightMargin = barHeight;
        addView(mTitleView, titleParams);

        // Keeps the bar one row tall even when the title is empty and the icon is gone.
        setMinimumHeight(barHeight);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    /**
     * The back icon; 0 hides it.
     */
    public void setLeftImageResource(int resId) {
        if (resId == 0) {
            mLeftView.setImageDrawable(null);
            mLeftView.setVisibility(GONE);
        } else {
            mLeftView.setImageResource(resId);
            mLeftView.setVisibility(VISIBLE);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
        // Only the top padding changes; left, right and bottom keep whatever values they have now.
        setPadding(getPaddingLeft(), immersive ? getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public boolean isImmersive() {
        return mImmersive;
    }

    private int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimension, and the bar then gets no
        // extra top padding.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private int dp(int value) {
        // The cast truncates toward zero, e.g. at density 2.75, 12dp becomes 33 px and 48dp
        // becomes 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
