package com.daldatia.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The popup under the classroom's tool windows: wraps a content view at its own size, with a
 * transparent background, closing on a touch outside it. Callers may change width, focus and
 * touch settings after initPop.
 */
public class PopupWindowCH extends PopupWindow {

    public PopupWindowCH(Context context) {
        super(context);
    }

    /**
     * Sets the content view and the usual settings of the classroom popups.
     */
    public void initPop(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Some background must be set for a touch outside to close the popup on older Android
        // versions; a transparent one keeps the content view's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable, so the popup takes key events and the back key closes it.
        setFocusable(true);
        setTouchable(true);
    }
}
