/*
 * Stand-in for skin-support's skin.support.content.res.SkinCompatResources (the skin-support
 * library is not served by Maven Central): colours and drawables of the app's own resources,
 * which are what the default skin shows.
 */
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Gives app resources only, never a loaded skin's, unlike skin-support.
 */
public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
