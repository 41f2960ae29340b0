/*
 * Shows a singleton toolbox popup centered over the current activity while dimming the window
 * behind it. init creates the popup around a CHToolboxView; setRoomControllerListener and
 * addwidget forward to that view and so need init first. Dismissing restores full alpha and
 * reports code 3 to the tools listener.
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
import com.daldatia.view.barview.RoomControllerView;
import com.daldatia.view.toolview.CHToolboxView;
import com.ralvovo.utils.ViewUtils;

public class CHToolboxPopupWindow {
    private Context mContext;
    private PopupWindowCH mYSPopupWindow;
    private static CHToolboxPopupWindow instance;
    private CHToolboxView mToolboxView;
    private OnPopWindowListener mToolsListener;

    private CHToolboxPopupWindow() {
    }

    public static synchronized CHToolboxPopupWindow getInstance() {
        if (instance == null) {
            instance = new CHToolboxPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * The context is later cast to Activity in show, so it must be one.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        mYSPopupWindow = new PopupWindowCH(mContext);
        mToolboxView = new CHToolboxView(mContext);
        mYSPopupWindow.initPop(mToolboxView);
        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtils.setPopAlpha(mContext,1);
                if (mToolsListener != null){
                    mToolsListener.onPopWindowDiss(3);
                }
            }
        });
    }

    public void setToolsWindowListener(OnPopWindowListener listener) {
        mToolsListener = listener;
    }

    public void setRoomControllerListener(RoomControllerView.OnRoomControllerListener listener){
        mToolboxView.setRoomControllerListener(listener);
    }

    public void addwidget(){
        mToolboxView.AddView();
    }

    public void show() {
        // Throws ClassCastException if init was given a context that is not an Activity.
        Activity activity = (Activity) mContext;
        View rootView = activity.getWindow().getDecorView();
        // Width is fixed at the dp_200 dimension; the popup is centered on the decor view with no
        // offset.
        int width = (int)mContext.getResources().getDimension(R.dimen.dp_200);
        mYSPopupWindow.setWidth(width);
        mYSPopupWindow.showAtLocation(rootView,Gravity.CENTER,0,0);
        // The dismiss handler undoes this dimming by setting alpha back to 1.
        ViewUtils.setPopAlpha(mContext,0.4f);
    }

    public void dismiss() {
        if (mYSPopupWindow != null && mToolboxView != null) {
            mYSPopupWindow.dismiss();
        }
    }
}
