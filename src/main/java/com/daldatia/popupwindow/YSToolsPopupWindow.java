package com.daldatia.popupwindow;

/**
 * The name the YS screens (LiveActivity, OneToOneActivity, OneToManyActivity, BaseActivity_YS)
 * use for the per-video tools popup. It is CHToolsPopupWindow itself: getInstance() hands out the
 * one shared CHToolsPopupWindow, which takes their YSVideoView tiles.
 */
public final class YSToolsPopupWindow extends CHToolsPopupWindow {

    /**
     * Private, so no instances are made. Callers use the inherited getInstance().
     */
    private YSToolsPopupWindow() {
    }
}
