/*
 * Shows a small menu above an anchor view for choosing a video layout and reports the choice as a
 * numeric layout code. init builds the popup once with an empty vertical LinearLayout, and each
 * show call fills it through addChildView and positions it. Picking an entry sends its code to
 * OnYSLayoutListener and dismisses the menu; dismissing removes the entries and tells the tools
 * listener with code 4.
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
import com.daldatia.view.widget.YSIconWidget;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class YSChangeLayoutPopupWindow {
    private static YSChangeLayoutPopupWindow instance = null;
    private Context mContext;
    private PopupWindowCH mYSPopupWindow;
    private LinearLayout mLayoutView;
    private OnPopWindowListener mToolsListener;
    private OnYSLayoutListener mListener;
    /**
     * Decides whether the third entry is picture-in-picture (code 4) or focus (code 3).
     */
    private boolean isOneToOne;

    public static synchronized YSChangeLayoutPopupWindow getInstance() {
        if (instance == null) {
            instance = new YSChangeLayoutPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Must run before show or setting listeners matters, because show uses the popup and layout
     * created here.
     */
    public void init(Context context,boolean isOneToOne) {
        this.mContext = context;
        this.isOneToOne = isOneToOne;
        mYSPopupWindow = new PopupWindowCH(context);
        mLayoutView = new LinearLayout(context);
        mLayoutView.setOrientation(LinearLayout.VERTICAL);
        mLayoutView.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.ys_shape_black_radius4));
        mYSPopupWindow.initPop(mLayoutView);
        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Emptying the layout here stops the next show from adding a second set of
                // entries.
                if (mLayoutView != null) {
                    mLayoutView.removeAllViews();
                }

                if (mToolsListener != null) {
                    mToolsListener.onPopWindowDiss(4);
                }
            }
        });
    }

    /**
     * Builds the entries for the current state: default (code 0) and tile (code 1), plus a third
     * entry unless the room type is 6. Only the entry whose code matches the room's current layout
     * is highlighted.
     */
    private void addChildView() {
        int layoutType = RoomInfo.getInstance().getCurrentRoomLayout();
        int padding_4 = (int) mContext.getResources().getDimension(R.dimen.dp_4);
        mLayoutView.setPadding(padding_4,0,padding_4,0);

        YSIconWidget ysIconWidget1 = new YSIconWidget(mContext);
        ysIconWidget1.setIconRes(R.mipmap.ys_icon_layout_default);
        ysIconWidget1.setText(TextResourceUtil.getStrings(mContext,R.string.ys_layout_default));
        if(layoutType == 0){
            ysIconWidget1.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
        }
        mLayoutView.addView(ysIconWidget1);
        ysIconWidget1.setPadding(0,padding_4,0,padding_4);

        ysIconWidget1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.switchLayout(0);
                }
                dismiss();
            }
        });

        YSIconWidget ysIconWidget2 = new YSIconWidget(mContext);
        ysIconWidget2.setIconRes(R.mipmap.ys_icon_layout_tile);
        ysIconWidget2.setText(TextResourceUtil.getStrings(mContext,R.string.ys_layout_tile));
        if(layoutType == 1){
            ysIconWidget2.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
        }
        mLayoutView.addView(ysIconWidget2);
        ysIconWidget2.setPadding(0,padding_4,0,padding_4);

        ysIconWidget2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.switchLayout(1);
                }
                dismiss();
            }
        });

        // In room type 6 the menu offers only the first two layouts.
        if(RoomInfo.getInstance().getRoomType() != 6){
            YSIconWidget ysIconWidget3 = new YSIconWidget(mContext);
            if(isOneToOne){
                ysIconWidget3.setIconRes(R.mipmap.ys_icon_layout_pip);
                ysIconWidget3.setText(TextResourceUtil.getStrings(mContext,R.string.ys_layout_pip));
                if(layoutType == 4){
                    ysIconWidget3.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
                }
            }else{
                ysIconWidget3.setIconRes(R.mipmap.ys_icon_layout_focus);
                ysIconWidget3.setText(TextResourceUtil.getStrings(mContext,R.string.ys_layout_focus));
                if(layoutType == 3){
                    ysIconWidget3.setSelectColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
                }
            }

            mLayoutView.addView(ysIconWidget3);
            ysIconWidget3.setPadding(0,padding_4,0,padding_4);
            ysIconWidget3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        // Sends the same code that the icon above was chosen for.
                        mListener.switchLayout(isOneToOne ? 4 : 3);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setToolsWindowListener(OnPopWindowListener listener){
        this.mToolsListener = listener;
    }

    public void setYSLayoutListener(OnYSLayoutListener listener){
        this.mListener = listener;
    }

    public void show(View view) {
        addChildView();
        int[] size = ViewUtils.getViewSize(mLayoutView);
        // Centres the popup over the anchor and lifts it above: with a 200 px wide popup and a 100
        // px wide anchor the x offset is -(200 - 100) / 2 = -50. Moving up by the anchor height
        // plus the popup height plus 10 puts the popup's bottom 10 px above the anchor's top.
        mYSPopupWindow.showAsDropDown(view, -(size[0] - view.getWidth()) / 2, -(view.getHeight() + size[1] + 10));
    }

    /**
     * Guarded so that a call before init does nothing.
     */
    public void dismiss() {
        if (mYSPopupWindow != null && mLayoutView != null) {
            mYSPopupWindow.dismiss();
        }

    }

    public interface OnYSLayoutListener {
        public void switchLayout(int layoutType);
    }
}
