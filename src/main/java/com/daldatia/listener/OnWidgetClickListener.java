package com.daldatia.listener;

/**
 * A widget of a video's tool popup was clicked.
 */
public interface OnWidgetClickListener {
    /**
     * @param type the widget type (1001-1009 class tools, 2001-2009 video tools, see CHWidget)
     */
    void onWidgetClick(int type);
}
