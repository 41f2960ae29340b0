/*
 * Builds a font popup whose seek bar shows a scaled size in a text label and whose colour selector
 * forwards picks to an onToolsPenListener. The constructor inflates and measures the content and
 * wraps it in a focusable PopupWindow. The show methods then use the measured size to place it
 * beside or above an anchor. The label shows a scaled number only after showPopPen has set
 * mPointRadio.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;

public class ToolsFontPopupWindow {

    private Context mContext;
    private int mProgress = 8;
    private float mPointRadio;
    private int mColor;

    /**
     * SeekBarProgress receives the clamped raw progress, which is at least 8, and not the scaled
     * number in the label; SelectedColor receives each colour picked in the selector.
     */
    public interface onToolsPenListener {
         void SeekBarProgress(int size);
         void SelectedColor(int color);
    }
    private PopupWindow popupWindow;
    private TextView mTextSize;
     public ColorSelectorView colorSelectorView;

    private onToolsPenListener listener;

    public ToolsFontPopupWindow(Context mContext,boolean left) {
        this.mContext = mContext;
        initview(left);
    }

    public void SetOnToolsListener(onToolsPenListener listener) {
        this.listener = listener;
    }

    private void initview(boolean left) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_item_font, null, false);

        mTextSize = view.findViewById(R.id.textsize);
        ImageView frame_font_left = view.findViewById(R.id.frame_font_left);
        ImageView frame_font_bottom= view.findViewById(R.id.frame_font_bottom);
        colorSelectorView = view.findViewById(R.id.font_color_select);
       // colorListener is a field initializer, and those run before the constructor body, so it
       // already exists when initview registers it here.
       colorSelectorView.setColorSelectResultListen(colorListener);
        if (left){
            frame_font_left.setVisibility(View.VISIBLE);
        }else{
            frame_font_bottom.setVisibility(View.VISIBLE);
        }

        SeekBar mSeekBar = view.findViewById(R.id.seek_bar);
        mSeekBar.setProgress(10);
        mSeekBar.setMax(100);
        // The label starts at the raw 10 to match the initial progress; once a drag starts, it
        // shows the scaled value instead.
        mTextSize.setText(String.valueOf( 10));

        // 拖动监听事件
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //结束
                if (listener != null) {
                    // Progress is read and clamped here only when a listener exists, so the
                    // reported value is never below 8.
                    mProgress = seekBar.getProgress();
                    if (mProgress < 8) {
                        mProgress = 8;
                    }
                    listener.SeekBarProgress(mProgress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //过程中
                mProgress = seekBar.getProgress();
                if (mProgress < 8) {
                    mProgress = 8;
                }
                // The label shows progress times mPointRadio, truncated: after showPopPen,
                // progress 50 shows 30 and progress 5 (raised to 8) shows 4; before showPopPen the
                // factor is 0 and every drag shows 0.
                mTextSize.setText(String.valueOf( (int) (mProgress * mPointRadio)));

            }
        });

        // Measuring with a zero (UNSPECIFIED) spec gives the natural content size that the show
        // methods read for their offsets before the first layout.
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
            // The selector's changeColorSelect runs on every call, before the visibility check.
            colorSelectorView.changeColorSelect();
            if (popupWindow != null && !popupWindow.isShowing()) {
                // The popup's left edge is at the anchor's right edge, and y offset -pop_height/2
                // - anchor height/2 centres it vertically on the anchor: heights 200 and 40 give
                // -120.
                popupWindow.showAsDropDown(anchor, xoff, -pop_height / 2 - yoff / 2);
            }

            if (listener != null) {
                // Only the size is sent again on show; colours go out only from the selector
                // callback.
                listener.SeekBarProgress(mProgress);
            }
        }
    }

    public void showPopPenSmall(View view,View anchor,boolean isFullScreen){
        if (popupWindow != null) {
            int    popup_width  = popupWindow.getContentView().getMeasuredWidth();
            int    popup_height  = popupWindow.getContentView().getMeasuredHeight();
            int [] location = new int[2] ;
            anchor.getLocationOnScreen(location);
            // The popup is centred horizontally over the anchor, with its bottom at the anchor's
            // top: anchor x 100, width 40 and a 180x120 popup give x 30 and y anchor top minus
            // 120.
            int    offsets_x = (location[0] - popup_width / 2) + anchor.getWidth() / 2 ;
            int    offsets_y = location[1] - popup_height ;
            if (isFullScreen)
                offsets_x -=   FullScreenTools.getStatusBarHeight(mContext);


            if (popupWindow != null && !popupWindow.isShowing()) {
                // With NO_GRAVITY the offsets count from the top-left of the window that view
                // belongs to.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, offsets_x, offsets_y);
            }
        }

    }


    // 关闭popuWindow
    public void dismisspop() {
        // Only a showing window is dismissed, so repeated calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }



    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Stores the picked colour in mColor and passes it on when a listener is set.
     */
    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {
        @Override
        public void setSelectColor(int color) {
            mColor = color;
            if (listener!=null){
                listener.SelectedColor(color);
            }
        }
    };

}
