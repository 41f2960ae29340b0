/*
 * Shows a dice popup centred on the screen and feeds it roll results from room messages.
 * showDicePopup builds the window on first use and measures its content. It then posts
 * showAtLocation to the activity's decor view, so the window is shown on a later pass of the UI
 * queue. setData is the message entry point: it opens the popup when no window exists, and when
 * state is nonzero it writes the nickname and roll into the views. The close button and onDiss
 * both dismiss the window and null it, so the next call rebuilds it from scratch.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.toolview.CHDiceView;
import com.ralvovo.bean.MsgType;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import org.json.JSONObject;

public class DicePopupWindow {
    private static DicePopupWindow instance = null;
    private PopupWindow mDicePopupWindow;
    private Context mContext;
    private ImageView mClose;
    private TextView mNickName;
    private CHDiceView mDiceview;
    private ViewGroup contentView;
    private DicePopupWindow() {
    }

    public static synchronized DicePopupWindow getInstance() {
        if (instance == null) {
            instance = new DicePopupWindow();
        }
        return instance;
    }

    /**
     * Only drops the references; a window that is on screen is not dismissed here.
     */
    public void resetInstance() {
        if (mDicePopupWindow != null){
            mDicePopupWindow = null;
        }
        instance = null;
    }

    public void showDicePopup(Context context){
        mContext = context;
        if (mDicePopupWindow == null){
            initPopupWindow();
        }
        // The position centres the content and shifts it right by half the notch width. Example:
        // w=2000, popw=600, notch=80 gives x=1000-300+40=740, and h=1000, poph=400 gives y=300.
        final int h = ClassSizeInfo.getInstance().getScreenHeight();
        final int w = ClassSizeInfo.getInstance().getScreenWidth();
        // contentView was measured in initPopupWindow, so these are its wrap-content sizes. It
        // keeps the views of the last build even after the window is nulled.
        final int popw = contentView.getMeasuredWidth();
        final int poph = contentView.getMeasuredHeight();
        final int notch = ClassSizeInfo.getInstance().getNotchWidth();

        if (!mDicePopupWindow.isShowing()) {

            // The context must be an Activity, because it is cast here and below.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            SoundPlayUtils.getInstance().initTimerSound(context);
            final View decorView = ((Activity) mContext).getWindow().getDecorView();
            // The runnable rechecks the window because onDiss or the close button may null it
            // before the post runs.
            decorView.post(new Runnable() {
                @Override
                public void run() {

                    if (mDicePopupWindow != null) {
                        // Gravity 0 means no gravity, so the offsets are absolute coordinates from
                        // the top-left of the decor view's window.
                        mDicePopupWindow.showAtLocation(decorView, 0, w / 2 -popw/2+notch/2, h / 2 - poph / 2);

                    }

                }
            });
        }
    }
    public void initPopupWindow(){
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_dice_pop_ch, null, false);
        mClose = contentView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDicePopupWindow != null) {
                    mDicePopupWindow.dismiss();
                    mDicePopupWindow = null;
                }
                // Besides closing the local window, this removes the "Dice" message for everyone
                // except the sender.
                YSRoomInterface.getInstance().delMsg("Dice","Dice", MsgType.__allExceptSender.name(),null);
            }
        });
        // The close button is made visible only for role 0; for other roles it keeps the
        // visibility set in the layout.
        if (YSRoomInterface.getInstance().getMySelf().role== 0){
            mClose.setVisibility(View.VISIBLE);
        }
        mNickName = contentView.findViewById(R.id.tv_nickname);
        mDiceview = contentView.findViewById(R.id.ch_diceview);
        // measure(0,0) uses the UNSPECIFIED spec, giving the natural size that showDicePopup uses
        // for centring.
        contentView.measure(0,0);
        mDicePopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDicePopupWindow.setContentView(contentView);
        mDicePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mDicePopupWindow.setOutsideTouchable(false);
        mDicePopupWindow.setTouchable(true);

    }
    public void setData(JSONObject jsonMsg,Context context){
        if(jsonMsg != null){
            // A missing state reads as 0 through optInt, and state 0 only opens the popup without
            // updating it.
            int state = jsonMsg.optInt("state");
            if (mDicePopupWindow == null){
                // The window is shown asynchronously, but initPopupWindow runs synchronously, so
                // the views below already exist.
                showDicePopup(context);
            }
            if(state != 0){
                int iRand = jsonMsg.optInt("iRand");
                String nickname = Tools.optString(jsonMsg,"nickname");
                if (mNickName != null && !TextUtils.isEmpty(nickname)) {
                    // Only INVISIBLE is switched to VISIBLE; a GONE nickname view stays hidden.
                    if (mNickName.getVisibility() == View.INVISIBLE){
                        mNickName.setVisibility(View.VISIBLE);
                    }
                    mNickName.setText(nickname);
                }
                if (mDiceview != null)
                mDiceview.updateData(iRand);
            }
        }
    }

    public void onDiss() {
        if(mDicePopupWindow != null){
            mDicePopupWindow.dismiss();
            mDicePopupWindow = null;
        }
    }
}
