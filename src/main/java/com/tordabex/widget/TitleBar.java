/*
 * Builds a fixed-height title bar entirely in code, with a square icon at each end and a
 * single-line white title centred between them. Both icons start hidden and appear only once given
 * a drawable id. Setters take resource ids, where 0 clears the text or hides the icon, and callers
 * attach click listeners to the icons directly.
 */
package com.tordabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.myapplication.R;

/**
 * The screens' own title bar: an icon on the left, a centred title and an icon on the right.
 * A resource id of 0 means "none": no title text, or the icon is hidden.
 */
public class TitleBar extends FrameLayout {

    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private TextView mTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set through XML attributes is kept; only a bar without one gets the primary
        // colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        // Icons are 48 dp squares with 12 dp padding on every side, which leaves 24 dp for the
        // drawable.
        int size = dp(48);
        int pad = dp(12);

        mLeftIcon = new ImageView(context);
        mLeftIcon.setPadding(pad, pad, pad, pad);
        mLeftIcon.setContentDescription(context.getString(R.string.tordabex_back));
        mLeftIcon.setVisibility(GONE);
        addView(mLeftIcon, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Side margins as wide as an icon keep the title clear of both icons whether or not they
        // show, so the title stays centred on the bar.
        tlp.leftMargin = size;
        tlp.rightMargin = size;
        addView(mTitle, tlp);

        mRightIcon = new ImageView(context);
        mRightIcon.setPadding(pad, pad, pad, pad);
        mRightIcon.setVisibility(GONE);
        addView(mRightIcon, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or unbounded height becomes exactly 48 dp; an exact height from the
        // parent is kept as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Same rounding as ScreenUtils.dip2px: 48 dp at density 3 gives 144.5, which truncates to
        // 144 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the title from a string resource; 0 clears it.
     */
    public void setTitle(int resId) {
        if (resId == 0) {
            // Resource id 0 is treated as empty text because TextView.setText(int) would try to
            // look id 0 up as a resource.
            mTitle.setText("");
        } else {
            mTitle.setText(resId);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /**
     * Shows the left icon from a drawable resource; 0 hides it.
     */
    public void setLeftIcon(int resId) {
        setIcon(mLeftIcon, resId);
    }

    /**
     * Shows the right icon from a drawable resource; 0 hides it.
     */
    public void setRightIcon(int resId) {
        setIcon(mRightIcon, resId);
    }

    private void setIcon(ImageView icon, int resId) {
        if (resId == 0) {
            // The drawable is cleared as well as hidden, so the bar no longer holds the old image.
            icon.setImageDrawable(null);
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(resId);
            icon.setVisibility(VISIBLE);
        }
    }

    public void setLeftIconOnClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setRightIconOnClickListener(View.OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }
}
