/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatEditText (the skin-support library is not
 * served by Maven Central): a plain AppCompatEditText; the app's own resources are its skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike skin-support's, has no applySkin.
 */
public class SkinCompatEditText extends androidx.appcompat.widget.AppCompatEditText {

    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
