/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatBackgroundHelper (the skin-support
 * library is not served by Maven Central): remembers the background resource of a view and sets
 * it again from the current skin's resources.
 */
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper {

    private final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.background},
                defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        if (backgroundResId == 0) {
            return;
        }
        // Always resolves from the app's resources; skin-support's helper takes the loaded skin's.
        String type = view.getResources().getResourceTypeName(backgroundResId);
        if ("color".equals(type)) {
            view.setBackgroundColor(SkinCompatResources.getColor(view.getContext(), backgroundResId));
        } else {
            Drawable drawable = SkinCompatResources.getDrawable(view.getContext(), backgroundResId);
            if (drawable != null) {
                // setBackground keeps the view's padding as it is.
                int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
                view.setBackground(drawable);
                view.setPadding(l, t, r, b);
            }
        }
    }
}
