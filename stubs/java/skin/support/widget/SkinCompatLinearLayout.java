/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatLinearLayout (the skin-support library is not
 * served by Maven Central): a plain LinearLayout; the app's own resources are its skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike skin-support's, has no applySkin.
 */
public class SkinCompatLinearLayout extends android.widget.LinearLayout {

    public SkinCompatLinearLayout(Context context) {
        super(context);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
