/*
 * Shows a singleton toolbox popup holding a YSToolboxView, centred over the activity. init creates
 * the popup and view and must run before the other methods. show sets the width and dims the
 * window to 0.4 alpha, and any dismissal restores full alpha and tells the tools listener with
 * code 3.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.base.PopupWindowCH;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.view.barview.YSRoomControllerView;
import com.daldatia.view.toolview.YSToolboxView;
import com.ralvovo.utils.ViewUtils;

/**
 * 工具箱弹出框
 */
public class YSToolboxPopupWindow {
    private static YSToolboxPopupWindow instance = null;
    private Context mContext;
    private PopupWindowCH mYSPopupWindow;
    private YSToolboxView mToolboxView;
    private OnPopWindowListener mToolsListener;

    private YSToolboxPopupWindow() {

    }

    public static synchronized YSToolboxPopupWindow getInstance() {
        if (instance == null) {
            instance = new YSToolboxPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    public void init(Context context) {
        this.mContext = context;
        mYSPopupWindow = new PopupWindowCH(context);
        mToolboxView = new YSToolboxView(context);
        mYSPopupWindow.initPop(mToolboxView);

        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming that show applies.
                ViewUtils.setPopAlpha(mContext, 1.0f);

                if (mToolsListener != null) {
                    mToolsListener.onPopWindowDiss(3);
                }
            }
        });
    }

    public void setToolsWindowListener(OnPopWindowListener listener) {
        this.mToolsListener = listener;
    }

    /**
     * Forwards the listener to the toolbox view, so init must have created it.
     */
    public void setRoomControllerListener(YSRoomControllerView.OnRoomControllerListener listener) {
        mToolboxView.setRoomControllerListener(listener);
    }

    public void addwidget() {
        mToolboxView.AddView();
    }

    public void show() {
        // Needs the context given to init to be an Activity.
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        int width = (int) mContext.getResources().getDimension(R.dimen.dp_200);
        mYSPopupWindow.setWidth(width);
        mYSPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        ViewUtils.setPopAlpha(mContext, 0.4f);
    }

    public void dismiss() {
        if (mYSPopupWindow != null && mToolboxView != null) {
            mYSPopupWindow.dismiss();
        }

    }
}
