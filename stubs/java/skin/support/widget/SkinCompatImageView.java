/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatImageView (the skin-support library is not
 * served by Maven Central): a plain AppCompatImageView; the app's own resources are its skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike skin-support's, has no applySkin.
 */
public class SkinCompatImageView extends androidx.appcompat.widget.AppCompatImageView {

    public SkinCompatImageView(Context context) {
        super(context);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
