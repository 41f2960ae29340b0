/*
 * Shows a bottom-anchored popup holding two panels from one layout: a lucky-draw frame and a
 * winning-list frame. Both show methods dismiss any visible window, rebuild it, and size it to the
 * given width and height. They show it on the decor view unless the Activity is finishing, then
 * switch which frame is visible. showLuckDrawDatas also fills the list through a WinningAdapter
 * built from the winning strings and myID. The close button routes through dismiss, and
 * isShwoLuckPopup reports whether a window is on screen.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.adapter.WinningAdapter;

import java.util.List;

public class LuckDrawPopupWindow {
    private static LuckDrawPopupWindow instance = null;
    private PopupWindow luckDrawPopupWindow;
    private Context mContext;
    private FrameLayout mLuckyDraw;
    private FrameLayout mLuckWinning;
    private ListView mWinning;

    public static synchronized LuckDrawPopupWindow getInstance() {
        if (instance == null) {
            instance = new LuckDrawPopupWindow();
        }
        return instance;
    }


    public void resetInstance() {
        instance = null;
    }

    private void initPopupWindow() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ppw_luck_draw_ys, null);
        ImageView luck_close = contentView.findViewById(R.id.luck_close);
        mLuckyDraw = contentView.findViewById(R.id.frame_lucky_draw);
        mLuckWinning = contentView.findViewById(R.id.frame_winning);
        mWinning = contentView.findViewById(R.id.lv_winning);
        luckDrawPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        luckDrawPopupWindow.setContentView(contentView);
        luckDrawPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        luckDrawPopupWindow.setOutsideTouchable(false);
        luckDrawPopupWindow.setTouchable(true);

        luck_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showLucking(Context context, int width, int height) {
        mContext = context;
        // Closing the old window first keeps two popups from stacking when a show method is called
        // again.
        dismiss();
        initPopupWindow();
        luckDrawPopupWindow.setWidth(width);
        luckDrawPopupWindow.setHeight(height);
        // On a finishing Activity the window is still built and its frames toggled, but it is
        // never shown.
        if (!((Activity) mContext).isFinishing()) {
            if (!luckDrawPopupWindow.isShowing()) {
                View decorView = ((Activity) mContext).getWindow().getDecorView();
                luckDrawPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            }
        }
        // Exactly one frame is visible, which selects the lucky-draw panel for this call.
        mLuckWinning.setVisibility(View.GONE);
        mLuckyDraw.setVisibility(View.VISIBLE);
    }
    /**
     * Like showLucking, this shows the popup only while the Activity is not finishing.
     */
    public void showLuckDrawDatas(Context context, int width, int height, List<String> winning,String myID) {
        mContext = context;
        dismiss();
        initPopupWindow();
        luckDrawPopupWindow.setWidth(width);
        luckDrawPopupWindow.setHeight(height);
        if (!((Activity) mContext).isFinishing() && !luckDrawPopupWindow.isShowing()) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            luckDrawPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        }
        mLuckWinning.setVisibility(View.VISIBLE);
        mLuckyDraw.setVisibility(View.GONE);
        // A new adapter is built on every call, so the list always reflects only the strings
        // passed in.
        WinningAdapter mAdapter = new WinningAdapter(winning,myID,mContext);
        if (mWinning!=null){
            mWinning.setAdapter(mAdapter);
        }
    }

    public void dismiss() {
        if (luckDrawPopupWindow != null && luckDrawPopupWindow.isShowing()) {
            luckDrawPopupWindow.dismiss();
            // Nulling the field makes isShwoLuckPopup return false until the next show builds a
            // window.
            luckDrawPopupWindow = null;
        }
    }
    public boolean isShwoLuckPopup(){
        // A window that was built but never shown, for example on a finishing Activity, counts as
        // not showing.
        return luckDrawPopupWindow != null && luckDrawPopupWindow.isShowing();
    }
}
