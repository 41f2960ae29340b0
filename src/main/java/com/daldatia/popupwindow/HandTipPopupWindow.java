package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;
import com.ralvovo.manage.RoomInfo;

import skin.support.content.res.SkinCompatResources;

/**
 * Shows a small tip bubble to the left of an anchor view, centred vertically on it. The text
 * colour and background depend on whether the room type is 4. The window is built lazily and
 * reused until dismiss nulls it, so the style and context captured at build time stay in effect
 * until then. dismiss skips the actual dismiss call on a finishing or destroyed Activity, but it
 * still drops the window.
 */
public class HandTipPopupWindow {
    private static HandTipPopupWindow instance = null;
    private PopupWindow handPopupWindow;
    private Context mContext;
    private View contentView;
    private TextView mTvtext;

    public static synchronized HandTipPopupWindow getInstance() {
        if (instance == null) {
            instance = new HandTipPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    private void initPopupWindow() {
        // mContext must already be set, which showHandPop does before calling this.
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_hand_tip_view, null);
        mTvtext = contentView.findViewById(R.id.tv_text);
        if (RoomInfo.getInstance().getRoomType() == 4) {
            mTvtext.setTextColor(mContext.getResources().getColor(R.color.stroke_bg));
            mTvtext.setBackgroundResource(R.drawable.ys_shape_btn_white);
        } else {
            mTvtext.setTextColor(SkinCompatResources.getColor(mContext,R.color.ch_color2));
            mTvtext.setBackgroundResource(R.drawable.ys_shape_btn_blue);
        }
        handPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This gives the natural size that showHandPop uses to place the bubble.
        contentView.measure(0, 0);
        handPopupWindow.setContentView(contentView);
        handPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        handPopupWindow.setOutsideTouchable(false);
        handPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void showHandPop(Context context, View popDvar) {
        mContext = context;
        if (handPopupWindow == null) {
            initPopupWindow();
        }
        if (!handPopupWindow.isShowing()) {
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            // showAsDropDown starts at the anchor's bottom, and the yoff of -y lifts the bubble so
            // its top sits at the anchor top plus oth. Example: an anchor of 100px and a bubble of
            // 40px give oth=30 and y=70, which centres the bubble.
            int oth = (popDvar.getHeight() - h) / 2;
            int y = popDvar.getHeight() - oth;
            // The x offset of -(w+7) from the anchor's start edge leaves the bubble's right edge
            // 7px before the anchor.
            handPopupWindow.showAsDropDown(popDvar, -(w + 10) + 3, -y, Gravity.START);

        }
    }
    public void dismiss() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            // On a finishing or destroyed Activity the window is not dismissed, but the field is
            // still cleared so the next show builds a new one.
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed())
                handPopupWindow.dismiss();
            }else {
                handPopupWindow.dismiss();
            }
            handPopupWindow = null;
        }
    }
}
