/*
 * Builds an eraser-size popup and places it beside or above an anchor view. The constructor
 * inflates the content once, shows one arrow frame, measures the content and wraps it in a
 * focusable PopupWindow; each show method reads that measured size to work out offsets. Dragging
 * the seek bar resizes a preview dot from the clamped progress, and the end of a drag reports the
 * clamped value to the registered onToolsListener.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;

import skin.support.content.res.SkinCompatResources;

public class ToolsEraserPopupWindow {

    private Context mContext;
    /**
     * Starts at the same floor of 8 that both seek bar callbacks clamp to, so showPopPen can
     * report it before any drag.
     */
    private int mProgress = 8;
    /**
     * Progress-to-radius scale; it stays 0 until showPopPen sets it to 0.6, so a drag before that
     * sets a radius of 0.
     */
    private float mPointRadio ;
    public interface onToolsListener {
        void SeekBarSize(int size);
    }
    private PopupWindow popupWindow;

    public onToolsListener listener;

    private ImageView frame_eraser_left;
    private ImageView frame_eraser_bottom;

    public ToolsEraserPopupWindow(Context mContext,boolean left) {
        this.mContext = mContext;
        initview(left);
    }

    public void SetonToolsListener(onToolsListener listener) {
        this.listener = listener;
    }

    private void initview(boolean left) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_item_eraser, null, false);
        YSPointView pointView = view.findViewById(R.id.point);
         frame_eraser_left = view.findViewById(R.id.frame_eraser_left);
         frame_eraser_bottom = view.findViewById(R.id.frame_eraser_bottom);
        pointView.setColor(SkinCompatResources.getColor(mContext,R.color.unselect_icon_color));
        // Only one arrow frame becomes visible: the left one when left is true, otherwise the
        // bottom one; showPopEraserToRight later hides both.
        if (left){
            frame_eraser_left.setVisibility(View.VISIBLE);
        }else{
            frame_eraser_bottom.setVisibility(View.VISIBLE);
        }
        SeekBar mSeekBar = view.findViewById(R.id.seek_bar);
        mSeekBar.setProgress(10);
        mSeekBar.setMax(100);
        // 拖动监听事件
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // mProgress is refreshed here only when a listener is set; without one, the value
                // from the last onProgressChanged stays.
                if (listener != null) {
                    mProgress = seekBar.getProgress();
                    if (mProgress < 8) {
                        mProgress = 8;
                    }
                    listener.SeekBarSize(mProgress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = seekBar.getProgress();
                if (mProgress < 8) {
                    mProgress = 8;
                }
                // Radius is the clamped progress times mPointRadio, truncated: with 0.6, progress
                // 50 gives 30, and progress 3 is raised to 8, giving 4.
                pointView.setRadius((int) (mProgress * mPointRadio));

            }
        });

        // A zero spec means UNSPECIFIED mode, so the content reports its natural size, which the
        // show methods read before the window is ever laid out.
        view.measure(0, 0);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
        }
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的显示视图
        popupWindow.setContentView(view);
        //在popupWindow以外的区域设置透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    /**
     * 显示popupwindow        showAsDropDown 第一个参数否弹出popupwindow时相对于参照点的位置  第二次是设置位置的x轴偏移量  第三是设置位置的y轴偏移量
     */
    public void showPopPen(View anchor) {
        if (popupWindow != null) {
            mPointRadio = 0.6f;
            int xoff = anchor.getWidth();
            int yoff = anchor.getHeight();
            int pop_height = popupWindow.getContentView().getMeasuredHeight();
            if (popupWindow != null && !popupWindow.isShowing()) {
                // showAsDropDown puts the popup's top-left at the anchor's bottom-left plus the
                // offsets, so x clears the anchor's right edge and y centres the two vertically:
                // anchor height 40 and popup height 200 give -120, which puts the popup centre 20
                // px above the anchor bottom.
                popupWindow.showAsDropDown(anchor, xoff, -pop_height / 2 - yoff / 2);
            }
            // The current size is reported on every call, even if the popup was already showing
            // and nothing was dragged.
            if (listener != null) {
                listener.SeekBarSize(mProgress);
            }
        }
    }

    public void showPopEraserToRight(View anchor,int xoffset) {
        if (popupWindow != null) {
            // Takes the caller's x offset and the same vertical centring, but neither sets the
            // preview scale nor notifies the listener.
            frame_eraser_left.setVisibility(View.GONE);
            frame_eraser_bottom.setVisibility(View.GONE);
            int yoff = anchor.getHeight();
            int pop_height = popupWindow.getContentView().getMeasuredHeight();
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(anchor, xoffset, -pop_height / 2 - yoff / 2);
            }
        }
    }

    public void  showPopPenSmall(View view,View anchor,boolean isFullScreen){
        if (popupWindow != null) {
            int    popup_width  = popupWindow.getContentView().getMeasuredWidth();
            int    popup_height  = popupWindow.getContentView().getMeasuredHeight();
            int [] location = new int[2] ;
            //获取在整个屏幕内的绝对坐标
            anchor.getLocationOnScreen(location);
            // These are screen-absolute coordinates centred on the anchor and ending at its top
            // edge: an anchor at (300, 800) with width 60 and a 200x150 popup gives (230, 650).
            int    offsets_x = (location[0] - popup_width / 2) + anchor.getWidth() / 2 ;
            int    offsets_y = location[1] - popup_height ;
            // In full-screen mode the status bar height is subtracted from x only; y is unchanged.
            if (isFullScreen)
                offsets_x -=   FullScreenTools.getStatusBarHeight(mContext);


            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsets_x, offsets_y);
            }
        }

    }



    // 关闭popuWindow
    public void dismisspop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
