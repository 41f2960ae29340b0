/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatFrameLayout (the skin-support library is not
 * served by Maven Central): a plain FrameLayout; the app's own resources are its skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike skin-support's, has no applySkin.
 */
public class SkinCompatFrameLayout extends android.widget.FrameLayout {

    public SkinCompatFrameLayout(Context context) {
        super(context);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
