/*
 * Stand-in for skin-support's skin.support.widget.SkinCompatView (the skin-support library is not
 * served by Maven Central): a plain View; the app's own resources are its skin.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike skin-support's, has no applySkin.
 */
public class SkinCompatView extends android.view.View {

    public SkinCompatView(Context context) {
        super(context);
    }

    public SkinCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
