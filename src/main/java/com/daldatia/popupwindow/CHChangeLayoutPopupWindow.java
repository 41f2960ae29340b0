/*
 * Builds and shows a singleton dropdown that lets the user pick a room video layout. init must run
 * first: it creates the popup and an empty vertical container, and installs a dismiss handler.
 * Each show rebuilds the option widgets from RoomInfo's current layout and room type, then places
 * the popup above the anchor view. Dismissing clears the container and reports code 4 to the tools
 * listener. A picked option passes its layout number to the OnYSLayoutListener and closes the
 * popup, which runs that same dismiss handler.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.base.PopupWindowCH;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.widget.CHIconWidget;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class CHChangeLayoutPopupWindow {
    /**
     * Shared instance handed out by getInstance; resetInstance drops it, so the next getInstance
     * builds a fresh object that needs init again.
     */
    private static CHChangeLayoutPopupWindow instance;
    private Context mContext;
    private OnYSLayoutListener mListener;
    private PopupWindowCH mYSPopupWindow;
    private LinearLayout mLayoutView;
    private OnPopWindowListener mToolsListener;
    private boolean isOneToOne;

    public static synchronized CHChangeLayoutPopupWindow getInstance() {
        if (instance == null) {
            instance = new CHChangeLayoutPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Must be called before show, which dereferences mContext, mLayoutView and mYSPopupWindow;
     * calling it again replaces both the popup and the container.
     */
    public void init(Context context, boolean isOneToOne) {
        this.mContext = context;
        this.isOneToOne = isOneToOne;
        mYSPopupWindow = new PopupWindowCH(context);
        mLayoutView = new LinearLayout(context);
        mLayoutView.setOrientation(LinearLayout.VERTICAL);
        mLayoutView.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.shape_black_radius4));
        mYSPopupWindow.initPop(mLayoutView);
        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Emptying the container here is what keeps the next show, which adds the widgets
                // again, from listing each option twice.
                if (mLayoutView != null){
                    mLayoutView.removeAllViews();
                }
                // Code 4 identifies this popup to the shared OnPopWindowListener.
                if (mToolsListener != null){
                    mToolsListener.onPopWindowDiss(4);
                }
            }
        });
    }

    /**
     * Adds two or three options in order: default (layout 0), tile (layout 1), and, unless the
     * room type is 6, a third whose layout depends on isOneToOne. Only the option matching the
     * current layout is tinted with ch_color4; none is tinted if the current layout matches no
     * option.
     */
    private void addChildView(){
        int layoutType =  RoomInfo.getInstance().getCurrentRoomLayout();
        // The dp_4 dimension is truncated to whole pixels; it pads the container left and right
        // and each option top and bottom.
        int padding = (int)mContext.getResources().getDimension(R.dimen.dp_4);
        mLayoutView.setPadding(padding,0,padding,0);
        CHIconWidget tileWidget = new CHIconWidget(mContext);
        tileWidget.setIconRes(R.mipmap.icon_layout_default);
        tileWidget.setText(TextResourceUtil.getStrings(mContext,R.string.layout_default));
        if (layoutType == 0){
            tileWidget.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
        }
        mLayoutView.addView(tileWidget);
        tileWidget.setPadding(0,padding,0,padding);
        tileWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.switchLayout(0);
                }
                dismiss();
            }
        });
        CHIconWidget defaultWidget = new CHIconWidget(mContext);
        defaultWidget.setIconRes(R.mipmap.icon_layout_tile);
        defaultWidget.setText(TextResourceUtil.getStrings(mContext,R.string.layout_tile));
        if (layoutType == 1){
            defaultWidget.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
        }
        mLayoutView.addView(defaultWidget);
        defaultWidget.setPadding(0,padding,0,padding);
        defaultWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.switchLayout(1);
                }
                dismiss();
            }
        });
        // Room type 6 gets no third option, so the popup lists just two.
        if (RoomInfo.getInstance().getRoomType() != 6){
            CHIconWidget modeWidget = new CHIconWidget(mContext);
            // One-to-one rooms offer picture-in-picture as layout 4, others offer focus as layout
            // 3, and the click handler below sends the same number.
            if (isOneToOne){
                modeWidget.setIconRes(R.mipmap.icon_layout_pip);
                modeWidget.setText(TextResourceUtil.getStrings(mContext,R.string.layout_pip));
                if (layoutType == 4){
                    modeWidget.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
                }
            }else {
                modeWidget.setIconRes(R.mipmap.icon_layout_focus);
                modeWidget.setText(TextResourceUtil.getStrings(mContext,R.string.layout_focus));
                if (layoutType == 3){
                    modeWidget.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
                }
            }
            mLayoutView.addView(modeWidget);
            modeWidget.setPadding(0,padding,0,padding);
            modeWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.switchLayout(isOneToOne?4:3);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setToolsWindowListener(OnPopWindowListener listener) {
        mToolsListener = listener;
    }

    public void setYSLayoutListener(OnYSLayoutListener listener) {
        mListener = listener;
    }

    public interface OnYSLayoutListener {
        void switchLayout(int layoutType);
    }

    public void show(View view) {
        addChildView();
        int selfWidth = view.getWidth();
        int selfHeight = view.getHeight();
        // Measured after addChildView so the size includes the options just added; index 0 is used
        // as width and index 1 as height.
        int[] viewSize = ViewUtils.getViewSize(mLayoutView);
        // Offsets count from the anchor's bottom-left corner: x centers the popup on the anchor
        // and y lifts it above the anchor with a 10-pixel gap. For a 100x40 anchor and a 160x300
        // popup, x = -(160-100)/2 = -30 and y = -(40+300+10) = -350.
        mYSPopupWindow.showAsDropDown(view,-(viewSize[0] - selfWidth)/2,-(selfHeight+viewSize[1]+10));
    }

    /**
     * Does nothing before init; otherwise the dismiss handler clears the options and reports code
     * 4.
     */
    public void dismiss() {
        if (mYSPopupWindow != null && mLayoutView != null) {
            mYSPopupWindow.dismiss();
        }
    }
}
