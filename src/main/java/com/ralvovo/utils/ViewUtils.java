package com.ralvovo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * View helpers of the whiteboard and classroom UI.
 */
public class ViewUtils {

    /**
     * {width, height} the view wants when nothing limits it (e.g. a popup's content before it
     * shows).
     */
    public static int[] getViewSize(View view) {
        // UNSPECIFIED gives the view no limit, so it measures to its content.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Tints the image with a colour.
     */
    public static void setImageTint(ImageView imageView, int color) {
        if (imageView != null) {
            // Replaces any earlier tint. Every state of the image gets the same colour.
            imageView.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * The context is not used; this behaves the same as the two-argument form.
     */
    public static void setImageTint(Context context, ImageView imageView, int color) {
        setImageTint(imageView, color);
    }

    /**
     * Dims the activity's window behind a popup (alpha below 1) or restores it (1).
     */
    public static void setPopAlpha(Context context, float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // Below 1 the dim flag is set, otherwise it is cleared. The alpha itself is stored as
        // given.
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(lp);
    }

    /**
     * Puts a drawable beside the text: position 0 left, 1 top, 2 right, 3 bottom; size is its
     * width and height in pixels (its own size when 0 or less).
     */
    public static void setDrawable(Context context, TextView textView, int position, int drawableRes, int size) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        if (size > 0) {
            // Forced square at size by size, so a drawable that isn't square is stretched.
            drawable.setBounds(0, 0, size, size);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The other sides keep their drawables; only the chosen side is replaced.
        Drawable[] drawables = textView.getCompoundDrawables();
        // Out-of-range positions are clamped: -1 becomes left and 5 becomes bottom.
        drawables[Math.max(0, Math.min(3, position))] = drawable;
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Shows text with the part from start to end as a tag: its own text colour and size on a
     * rounded background of bgColor, with corners of radius pixels.
     */
    public static void setTextViewTag(TextView textView, String text, int start, int end, int textColor,
                                      int bgColor, int textSize, int radius) {
        SpannableString spannable = new SpannableString(text);
        // A bad or empty range shows plain text instead of making setSpan throw. For example,
        // start 2 and end 2 gives no tag.
        if (start >= 0 && end <= text.length() && start < end) {
            spannable.setSpan(new TagSpan(textColor, bgColor, textSize, radius), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    private static Activity findActivity(Context context) {
        // Walks down wrapped contexts to the activity. An application context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Draws its text on a rounded background, centred on the line.
     */
    private static class TagSpan extends ReplacementSpan {
        private final int textColor;
        private final int bgColor;
        private final int textSize;
        private final int radius;

        TagSpan(int textColor, int bgColor, int textSize, int radius) {
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.textSize = textSize;
            this.radius = radius;
        }

        private Paint tagPaint(Paint paint) {
            // A copy, so the TextView's own paint keeps its size and colour.
            Paint p = new Paint(paint);
            p.setTextSize(textSize);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Text width plus radius on each side: 40 px of text with radius 6 gives 52. fm is
            // left as it is, so the line height comes from the rest of the line.
            return Math.round(tagPaint(paint).measureText(text, start, end)) + 2 * radius;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint p = tagPaint(paint);
            // The same width as getSize, but unrounded.
            float width = p.measureText(text, start, end) + 2 * radius;
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The background is as tall as the tag's font and centred between top and bottom.
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - textHeight / 2f, x + width, centerY + textHeight / 2f);
            int oldColor = p.getColor();
            p.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, p);
            p.setColor(textColor);
            // Puts the text's middle on centerY, since ascent is negative. Ascent -30, descent 8
            // and centerY 50 give a baseline of 61.
            canvas.drawText(text, start, end, x + radius, centerY - (fm.ascent + fm.descent) / 2f, p);
            p.setColor(oldColor);
        }
    }
}
