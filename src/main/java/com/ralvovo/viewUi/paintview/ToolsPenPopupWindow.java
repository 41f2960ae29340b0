/*
 * Builds a popup where the user picks a drawing tool, a color and a stroke width, and passes each
 * choice to one registered listener. The constructor inflates the layout and wires every handler
 * once; showPopPen or showPopPenSmall then place that same window, and dismisspop hides it. The
 * chosen tool, stroke progress and color are kept in fields shared by the click handlers, the seek
 * bar callbacks and showPopPen, which sends the current tool and progress to the listener each
 * time it runs. Each callback skips a null listener, so set it before showing.
 */
package com.ralvovo.viewUi.paintview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.R;
import com.ralvovo.utils.FullScreenTools;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class ToolsPenPopupWindow {

    private Context mContext;

    private YSPointView mPointView;
    public ColorSelectorView colorSelectorView;

    /**
     * Scale from seek bar progress to the preview dot radius; it stays 0 until showPopPen sets
     * 0.6, so any progress change before then gives a radius of 0.
     */
    private float mPointRadio;
    private ToolsType type = ToolsType.markerPen;
    /**
     * Stroke width sent to the listener, never below 8; the setProgress(10) call during
     * construction already changes it to 10.
     */
    private int mProgress = 8;
    /**
     * Last color picked; it is written here but not read back in this class.
     */
    private int mColor;

    private PopupWindow popupWindow;


    private onToolsPenListener listener;

    public ToolsPenPopupWindow(Context mContext,boolean isLeftArrows,boolean isShowTop) {
        this.mContext = mContext;
        initview(isLeftArrows,isShowTop);
    }


    public void SetOnToolsListener(onToolsPenListener listener) {
        this.listener = listener;
    }


    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initview registers it; it recolors the preview dot and forwards the color.
     */
    ColorSelectorView.OnClickColorListener colorListener = new ColorSelectorView.OnClickColorListener() {
        @Override
        public void setSelectColor(int color) {
            mColor = color;
            if (mPointView != null) {
                mPointView.setColor(color);
            }
            if (listener != null) {
                listener.SelectedColor(color);
            }
        }
    };

    /**
     * Inflates the layout, sets arrow and top-row visibility from the flags, wires the tool icons,
     * color picker and seek bar, then measures the content so the show methods can size and place
     * it.
     */
    private void initview(boolean isLeftArrows,boolean isShowTop) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_pen, null, false);
        mPointView = contentView.findViewById(R.id.point);

        final ImageView iv_fountainPen = (ImageView)contentView.findViewById(R.id.iv_frame_fountainPen);
        final ImageView iv_nitePen = (ImageView)contentView.findViewById(R.id.iv_frame_nitePen);
        final ImageView iv_line = (ImageView)contentView.findViewById(R.id.iv_frame_line);
        final ImageView iv_arrows = (ImageView)contentView.findViewById(R.id.iv_frame_arrows);

        ImageView frame_left_arrows = (ImageView)contentView.findViewById(R.id.frame_left_arrows);
        ImageView frame_bottom_arrows = (ImageView)contentView.findViewById(R.id.frame_bottom_arrows);
        LinearLayout frame_pens_top = (LinearLayout)contentView.findViewById(R.id.frame_pens_top);
        // Only the matching arrow is made visible; the other keeps the visibility set in the
        // layout.
        if(isLeftArrows){
            frame_left_arrows.setVisibility(View.VISIBLE);
        } else {
            frame_bottom_arrows.setVisibility(View.VISIBLE);
        }
        if(isShowTop){
            frame_pens_top.setVisibility(View.VISIBLE);
        } else {
            frame_pens_top.setVisibility(View.GONE);
        }
        colorSelectorView = (ColorSelectorView)contentView.findViewById(R.id.pen_color_select);
        colorSelectorView.setColorSelectResultListen(colorListener);

        SeekBar seekBar = (SeekBar)contentView.findViewById(R.id.seek_bar);


        final int blue = SkinCompatResources.getColor(mContext,R.color.ch_color4);
        final int white = SkinCompatResources.getColor(mContext,R.color.ch_color3);

        // Applies the starting highlight on a later UI-thread pass; marking the marker pen blue
        // matches the default value of type.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setImageTint(iv_fountainPen,blue);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,white);
            }
        });



        // Each tool icon sets type, tints itself blue and the other three white, so exactly one
        // icon is highlighted, then reports the tool.
        iv_fountainPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.markerPen;
                ViewUtils.setImageTint(iv_fountainPen,blue);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,white);
                if (listener != null) {
                    listener.SelectedPen(type);
                }
            }
        });
        iv_nitePen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.nitePen;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,blue);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,white);
                if (listener != null) {
                    listener.SelectedPen(type);
                }
            }
        });
        iv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.line;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,blue);
                ViewUtils.setImageTint(iv_arrows,white);
                if (listener != null) {
                    listener.SelectedPen(type);
                }
            }
        });
        iv_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = ToolsType.arrowLine;
                ViewUtils.setImageTint(iv_fountainPen,white);
                ViewUtils.setImageTint(iv_nitePen,white);
                ViewUtils.setImageTint(iv_line,white);
                ViewUtils.setImageTint(iv_arrows,blue);
                if (listener != null) {
                    listener.SelectedPen(type);
                }
            }
        });

        // 设置滚动条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values below 8 are raised to 8; for example, dragging to 3 gives mProgress 8
                // and, with mPointRadio 0.6, a radius of (int)4.8 = 4.
                mProgress = seekBar.getProgress();
                if (mProgress < 8) {
                    mProgress = 8;
                }
                mPointView.setRadius((int) (mProgress * mPointRadio));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener hears the width once, when the drag ends, not on every move; with
                // no listener, mProgress keeps the value set in onProgressChanged.
                if (listener != null) {
                    mProgress = seekBar.getProgress();
                    if (mProgress < 8) {
                        mProgress = 8;
                    }
                    listener.SeekBarProgress(mProgress);
                }
            }
        });

        // SeekBar already defaults to a max of 100, so 10 is in range; this call fires
        // onProgressChanged while mPointRadio is still 0.
        seekBar.setProgress(10);
        seekBar.setMax(100);

        // UNSPECIFIED measuring lets the content take its natural size, so the measured width and
        // height are ready before the window is first shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }


    /**
     * The x offset of the anchor's width puts the popup to the right of the anchor, and the y
     * offset centers it on the anchor vertically. For example, with an anchor 40 high and content
     * 200 high, the offset is -100 - 20 = -120, so the popup top sits 120 above the anchor bottom.
     * The listener is told the tool and progress even if the popup is already showing.
     */
    public void showPopPen(View toolsView) {
        if (popupWindow != null) {
            mPointRadio = 0.6f;
            int offsetx = toolsView.getWidth();
            int offsety = toolsView.getHeight();
            int h = popupWindow.getContentView().getMeasuredHeight();
            colorSelectorView.changeColorSelect();
            if (!popupWindow.isShowing()) {

                popupWindow.showAsDropDown(toolsView, offsetx, -h / 2 - offsety / 2);
            }

            if (listener != null) {
                listener.SelectedPen(type);
                listener.SeekBarProgress(mProgress);
            }
        }
    }

    /**
     * Centers the popup over selectBgView with its bottom at that view's top; for example, x 300,
     * content width 200 and view width 60 give 300 - 100 + 30 = 230. In night mode the status bar
     * height is also subtracted from x. Unlike showPopPen, this sends nothing to the listener.
     */
    public void showPopPenSmall(View rootView,View selectBgView, boolean nightModel) {
        if (popupWindow != null) {
            int w = popupWindow.getContentView().getMeasuredWidth();
            int h = popupWindow.getContentView().getMeasuredHeight();
            int[] location = new int[2];
            selectBgView.getLocationOnScreen(location);
            int realw = location[0] - w / 2 + selectBgView.getWidth() / 2;
            int realh = location[1] - h ;
            if (nightModel)
                realw = realw - FullScreenTools.getStatusBarHeight(mContext);
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, realw, realh);
            }
        }
    }

    /**
     * Safe to call at any time; it does nothing unless the popup is showing.
     */
    public void dismisspop() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }



    /**
     * Receives the user's choices; SeekBarProgress only ever gets values of 8 or more.
     */
    public interface onToolsPenListener {

        void SeekBarProgress(int progress);

        void SelectedPen(ToolsType type);

        void SelectedColor(int color);
    }

}
