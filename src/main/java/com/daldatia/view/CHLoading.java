package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name PseudoLiveActivity (and its layout) uses for the room's loading view: YSLoading.
 */
public class CHLoading extends YSLoading {

    public CHLoading(Context context) {
        super(context);
    }

    public CHLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructors only forward to YSLoading, so CHLoading in a layout behaves exactly as
     * YSLoading.
     */
    public CHLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
