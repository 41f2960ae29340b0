/*
 * Builds a shape-tool popup with four shape buttons, a size seek bar with a dot preview and a
 * colour selector, and reports each choice to an onToolsFormListener. The constructor wires all
 * controls and puts the measured content into a focusable PopupWindow. The chosen shape is held in
 * type and shown by tinting its button with one colour and the other three with another. Picked
 * colours recolour the preview dot. showPopPen sets the preview scale and then sends the current
 * shape and size again, so the listener matches the popup each time it opens.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.R;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class ToolsFormPopupWindow {

    private Context mContext;
    /**
     * Starts at the floor of 8 that both seek bar callbacks enforce, so showPopPen can report a
     * valid size before any drag.
     */
    private int mProgress = 8;
    /**
     * It stays 0 until showPopPen sets it to 0.6, so the preview radius is 0 for drags before the
     * first show.
     */
    private float mPointRadio;
    private int mColor;

    public interface onToolsFormListener {
         void SeekBarProgress(int size);
         void SelectedColor(int color);
         /**
          * SelectedForm receives one of the four ToolsType values set by the shape buttons.
          */
         void SelectedForm(ToolsType size);
    }
    private PopupWindow popupWindow;
     public ColorSelectorView colorSelectorView;
     private YSPointView mPointView;

    public onToolsFormListener listener;

    /**
     * Defaults to rectangle_hollow, which is the button the initial tint marks as selected.
     */
    private ToolsType type=ToolsType.rectangle_hollow;

    public ToolsFormPopupWindow(Context mContext) {
        this.mContext = mContext;
        initview();
    }

    public void SetOnToolsListener(onToolsFormListener listener) {
        this.listener = listener;
    }

    private void initview() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_item_form, null, false);
        ImageView iv_hollow_rectangle = view.findViewById(R.id.iv_frame_hollow_rectangle);
        ImageView iv_solie_rectangle = view.findViewById(R.id.iv_frame_solie_rectangle);
        ImageView iv_hollow_circle= view.findViewById(R.id.iv_frame_hollow_circle);
        ImageView iv_solie_circle = view.findViewById(R.id.iv_frame_solie_circle);
        mPointView = view.findViewById(R.id.point);
        colorSelectorView = view.findViewById(R.id.color_select);
       colorSelectorView.setColorSelectResultListen(colorListener);
        SeekBar mSeekBar = view.findViewById(R.id.seek_bar);

        // minColor marks the selected shape and maxColor the other three; every click handler
        // below applies this pattern with a different button selected.
        int minColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        int maxColor =  SkinCompatResources.getColor(mContext, R.color.ch_color3);
        // The starting tint is posted to the view instead of being applied at once; it highlights
        // rectangle_hollow to match the default type.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setImageTint(iv_hollow_rectangle,minColor);
                ViewUtils.setImageTint(iv_solie_rectangle,maxColor);
                ViewUtils.setImageTint(iv_hollow_circle,maxColor);
                ViewUtils.setImageTint(iv_solie_circle,maxColor);
            }
        });

        iv_hollow_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shape handler sets type first, then retints all four buttons so that
                // exactly one carries minColor, and then notifies the listener if one is set.
                type = ToolsType.rectangle_hollow;
                ViewUtils.setImageTint(iv_hollow_rectangle,minColor);
                ViewUtils.setImageTint(iv_solie_rectangle,maxColor);
                ViewUtils.setImageTint(iv_hollow_circle,maxColor);
                ViewUtils.setImageTint(iv_solie_circle,maxColor);
                if (listener!=null)
                listener.SelectedForm(type);
            }
        });

        iv_solie_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.rectangle_solid;
                ViewUtils.setImageTint(iv_hollow_rectangle,maxColor);
                ViewUtils.setImageTint(iv_solie_rectangle,minColor);
                ViewUtils.setImageTint(iv_hollow_circle,maxColor);
                ViewUtils.setImageTint(iv_solie_circle,maxColor);
                if (listener!=null)
                    listener.SelectedForm(type);
            }
        });

        iv_hollow_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.circle_hollow;
                ViewUtils.setImageTint(iv_hollow_rectangle,maxColor);
                ViewUtils.setImageTint(iv_solie_rectangle,maxColor);
                ViewUtils.setImageTint(iv_hollow_circle,minColor);
                ViewUtils.setImageTint(iv_solie_circle,maxColor);
                if (listener!=null)
                    listener.SelectedForm(type);
            }
        });

        iv_solie_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.circle_solid;
                ViewUtils.setImageTint(iv_hollow_rectangle,maxColor);
                ViewUtils.setImageTint(iv_solie_rectangle,maxColor);
                ViewUtils.setImageTint(iv_hollow_circle,maxColor);
                ViewUtils.setImageTint(iv_solie_circle,minColor);
                if (listener!=null)
                    listener.SelectedForm(type);
            }
        });

        // The thumb starts at 10 on a 0 to 100 scale; lower values are accepted by the bar but
        // raised to 8 in both callbacks.
        mSeekBar.setProgress(10);
        mSeekBar.setMax(100);

        // 拖动监听事件
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //结束
                if (listener != null) {
                    // mProgress is updated here only when a listener exists; otherwise it keeps
                    // the value from the last onProgressChanged.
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
                // The dot radius is the clamped progress times mPointRadio, truncated: with 0.6,
                // progress 50 gives 30 and progress 2 (raised to 8) gives 4.
                mPointView.setRadius((int) (mProgress * mPointRadio));

            }
        });

        // Measuring with a zero (UNSPECIFIED) spec records the natural content size, which
        // showPopPen reads for its y offset before the window has ever been shown.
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
                // The popup appears right of the anchor and vertically centred on it: anchor
                // height 40 and popup height 200 give a y offset of -120.
                popupWindow.showAsDropDown(anchor, xoff, -pop_height / 2 - yoff / 2);
            }

            if (listener != null) {
                // Shape is sent before size, and both are sent on every call, even when the popup
                // was already showing.
                listener.SelectedForm(type);
                listener.SeekBarProgress(mProgress);
            }
        }
    }

    // 关闭popuWindow
    public void dismisspop() {
        if (popupWindow != null ) {
            popupWindow.dismiss();
        }
    }


    /**
     * As a field initializer it exists before initview registers it. It recolours the preview dot,
     * keeps the colour in mColor and then forwards it.
     */
    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {
        @Override
        public void setSelectColor(int color) {
            mColor = color;
            if (mPointView != null){
                mPointView.setColor(color);
            }

            if (listener!=null){
                listener.SelectedColor(color);
            }
        }
    };

}
