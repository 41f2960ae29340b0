/*
 * Shows a roll-call countdown popup at the bottom of the activity window, driven by a JSON
 * message, and posts a sign-in request when the user taps the sign button. initPopupWindow parses
 * the message and picks the countdown length from stateType. On replay it shortens that length by
 * the elapsed server time. It then tears down any previous popup and timer view, builds a new one,
 * shows it and starts it. The popup closes when CHTimerView reports the countdown finished or
 * right after the tap sends the request, and closePupWindow releases the timer view in both cases.
 * State lives in one shared instance, so each new message replaces the running countdown.
 */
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

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.toolview.CHTimerView;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;
import com.ixsara.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点名计时器信息
 */

public class TimerPopupWindow {
    private static TimerPopupWindow instance;

    private Context mContext;
    private PopupWindow timerPopupWindow;
    /**
     * Countdown length, starting at 300. There is no default case, so a stateType outside 0–4
     * keeps the previous call's value, including any replay reduction.
     */
    private int time = 5 * 60;
    private CHTimerView mTimerSign;
    private TextView mTvSign;

    public static synchronized TimerPopupWindow getInstance() {
        if (instance == null) {
            instance = new TimerPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    public boolean isShowTimerPopup() {
        if (timerPopupWindow != null && timerPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * width and height are applied directly as the popup's size. The context must be an Activity.
     */
    public void initPopupWindow(Context mContext, int width, int height, long localStartTime, String message, boolean isReplay) {
        this.mContext = mContext;
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A message without callRollId is ignored entirely, and any running countdown is left
            // untouched.
            if (!jsonObject.has("callRollId")) {
                return;
            }
            String callRollId = Tools.optString(jsonObject, "callRollId");

            // optInt returns 0 when the key is missing, so a missing stateType gives 60.
            int stateType = jsonObject.optInt("stateType");
            // For example, stateType 2 gives 60 * 5 = 300 and stateType 4 gives 1800.
            switch (stateType) {
                case 0:
                    time = 60;
                    break;
                case 1:
                    time = 60 * 3;
                    break;
                case 2:
                    time = 60 * 5;
                    break;
                case 3:
                    time = 60 * 10;
                    break;
                case 4:
                    time = 60 * 30;
                    break;
            }
            if (isReplay) {
                // The server time elapsed since the start is taken off, in the same unit as the
                // lengths above. For example, 300 with a difference of 40 starts at 260. A
                // difference larger than the length gives zero or a negative value.
                time -= (int) (RoomOperation.getServerTime() - localStartTime);
            }
            // The old window and timer are torn down before inflating, so only one popup and one
            // running countdown exist.
            if (timerPopupWindow != null) {
                timerPopupWindow.dismiss();
            }
            if (mTimerSign != null) {
                mTimerSign.release();
            }

            ViewGroup timerContent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ppw_timer_ys, null);
            mTimerSign = (CHTimerView) timerContent.findViewById(R.id.sign_timer);
            mTvSign = (TextView) timerContent.findViewById(R.id.tv_sign);
            mTimerSign.setSignStyle();
            timerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timerPopupWindow.setContentView(timerContent);
            timerPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//填充透明背景
            // Outside touches do not close it, so only the countdown finishing or a tap on the
            // sign button closes it.
            timerPopupWindow.setOutsideTouchable(false);
            timerPopupWindow.setTouchable(true);
            timerPopupWindow.setWidth(width);
            timerPopupWindow.setHeight(height);

            // When the activity is finishing the window is not shown, but the countdown below
            // still starts.
            if (!((Activity) mContext).isFinishing() && !timerPopupWindow.isShowing()) {
                timerPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            mTimerSign.starCountTimer(time);
            mTimerSign.setListener(new CHTimerView.OnYSTimerViewListener() {
                @Override
                public void onTimerFinish() {
                    closePupWindow();
                }
            });
            mTvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the request before closing. callRollId is captured from this message,
                    // so each tap signs the roll call that opened this popup.
                    requestSign(callRollId);
                    closePupWindow();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the room serial, the local user's peer id and nickname, and the roll-call id to the
     * sign-in server. Both callbacks are empty, so the response is not used here.
     */
    private void requestSign(String id) {
        try {
            JSONObject opt = new JSONObject();
            opt.put("serial", RoomInfo.getInstance().getSerial());
            opt.put("userId", YSRoomInterface.getInstance().getMySelf().peerId);
            opt.put("nickname", YSRoomInterface.getInstance().getMySelf().nickName);
            opt.put("callrollid", id);

            HttpHelp.getInstance().post(mContext, BuildVars.getSignInServer(), opt, new ResponseCallBack() {
                @Override
                public void success(int responseCode, JSONObject response) {
                }

                @Override
                public void failure(int responseCode, Throwable err, JSONObject message) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step checks its own field, so this can be called when nothing is showing.
     */
    public void closePupWindow() {
        if (timerPopupWindow != null && timerPopupWindow.isShowing()) {
            timerPopupWindow.dismiss();
        }
        if (mTimerSign != null) {
            mTimerSign.release();
        }
    }
}
