package com.daldatia.listener;

/**
 * Click on a widget of the YS tool popups (YSPopToolsView, YSToolsPopupWindow); the same call as
 * OnWidgetClickListener of the CH popups, so one listener serves both.
 */
public interface OnYSWidgetClickListener extends OnWidgetClickListener {
}
