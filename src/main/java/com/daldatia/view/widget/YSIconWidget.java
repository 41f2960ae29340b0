package com.daldatia.view.widget;

import android.content.Context;

/**
 * The name the YS screens (CHEditLocalVideoFragment) use for the selectable icon widget: a
 * CHIconWidget, whose listener type OnYSIconWidgetClickListener extends.
 */
public class YSIconWidget extends CHIconWidget {

    public YSIconWidget(Context context) {
        super(context);
    }

    /**
     * Empty: every OnYSIconWidgetClickListener is also an OnIconWidgetClickListener, so
     * CHIconWidget accepts it.
     */
    public interface OnYSIconWidgetClickListener extends OnIconWidgetClickListener {
    }
}
