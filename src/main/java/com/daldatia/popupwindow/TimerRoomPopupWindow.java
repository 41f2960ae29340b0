/*
 * Manages a draggable countdown popup used by both teacher and student sides, choosing its
 * behaviour from the local user's role. showPop reads the timer state from a JSON message and
 * builds the popup on first use. It centres the popup on screen, shifted by half the notch width:
 * for role 0 always, and for roles 2 and 4 only when the message sets isShow. Unless the local
 * user is null, the state is then passed to YSTimeRoomView. sendTimer publishes a stopped, hidden
 * five-minute state as a "timer" message, and only when the local user has role 0. dismiss drops
 * both the window and its drag listener, so the next showPop builds them again against the given
 * parent view.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.listener.MovePopupwindowTouchListener;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.toolview.YSTimeRoomView;
import com.ralvovo.bean.MsgType;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/*
支持 学生/老师   倒计时弹窗
 */
public class TimerRoomPopupWindow {
    /**
     * Created lazily by getInstance; resetInstance clears it.
     */
    private static TimerRoomPopupWindow instance;

    /**
     * Set only in showPop, and initPopupWindow inflates with it, so showPop must assign it before
     * building.
     */
    private Context mContext;
    private PopupWindow timerPopupWindow;

    private ViewGroup contentView;
    private YSTimeRoomView mTimeRoomView;

    /**
     * Made for one specific window. dismiss clears it, so the next built window gets a listener of
     * its own.
     */
    private MovePopupwindowTouchListener movePopupwindowTouchListener;

    public static synchronized TimerRoomPopupWindow getInstance() {
        if (instance == null) {
            instance = new TimerRoomPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }


    /**
     * measure(0, 0) uses UNSPECIFIED specs, so the measured width and height give the content's
     * natural size. showPop uses that size for centring before the window is shown.
     */
    public void initPopupWindow(final View v) {
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_timer_view, null, false);
        mTimeRoomView = (YSTimeRoomView) contentView.findViewById(R.id.ys_time_room_view);
        contentView.measure(0, 0);
        timerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timerPopupWindow.setContentView(contentView);
        timerPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//填充透明背景
        timerPopupWindow.setOutsideTouchable(false);
        timerPopupWindow.setTouchable(true);
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(timerPopupWindow, mContext);
            movePopupwindowTouchListener.setView(v);
        }
        contentView.setOnTouchListener(movePopupwindowTouchListener);
    }

    public void dismiss() {
        // Only a showing window is cleared; a built but unshown window and its listener are reused
        // by the next showPop.
        if (timerPopupWindow != null && timerPopupWindow.isShowing()) {
            timerPopupWindow.dismiss();
            timerPopupWindow = null;
            movePopupwindowTouchListener = null;
        }
    }

    //老师端发送倒计时数据
    public void sendTimer() {
        JSONObject data = new JSONObject();
        try {
            // Initial state: stopped, not restarting, hidden, with 300 as both the current and the
            // default time.
            data.put("isStatus", false);//false 停止  true  开始
            data.put("time", 5 * 60);
            data.put("isRestart", false);//点击了重置按钮
            data.put("isShow", false);
            data.put("defaultTime", 5 * 60);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //自己是老师
        if (YSRoomInterface.getInstance().getMySelf().role == 0) {
            YSRoomInterface.getInstance().pubMsg("timer", "timer", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
        }

    }

    //刷新视图
    public void showPop(Context mContext, JSONObject data, long localStartTime, boolean isReplay, View parentView) {
        this.mContext = mContext;
        RoomUser myRoomUser = YSRoomInterface.getInstance().getMySelf();
        // Without a local user, nothing is shown or updated.
        if (myRoomUser == null) return;

        int time = data.optInt("time");
        boolean isStatus = Tools.isTrue(data.opt("isStatus"));
        final boolean isRestart = Tools.isTrue(data.opt("isRestart"));
        boolean isShow = Tools.isTrue(data.opt("isShow"));
        int defaultTime = data.optInt("defaultTime");
        // Built lazily, and only after mContext has been set above.
        if (timerPopupWindow == null) {
            initPopupWindow(parentView);
        }


        final int h = ClassSizeInfo.getInstance().getScreenHeight();
        final int w = ClassSizeInfo.getInstance().getScreenWidth();
        // Centring example: w 1920, popw 400, notch 80 gives x = 960 − 200 + 40 = 800. h 1080,
        // poph 300 gives y = 540 − 150 = 390.
        final int popw = contentView.getMeasuredWidth();
        final int poph = contentView.getMeasuredHeight();
        final int notch = ClassSizeInfo.getInstance().getNotchWidth();


        // For roles 2 and 4 the popup appears only when isShow is set. Otherwise these roles get
        // only the setData update at the end.
        if (isShow && (myRoomUser.role == 2 || myRoomUser.role == 4)) {
            mTimeRoomView.hideStudentView();
            if (!timerPopupWindow.isShowing() && mContext != null && !((Activity) mContext).isFinishing()) {
                SoundPlayUtils.getInstance().initTimerSound(mContext);
                final View decorView = ((Activity) mContext).getWindow().getDecorView();
                // The posted task runs later on the UI thread, and dismiss may have nulled the
                // window by then, hence the null check inside.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timerPopupWindow != null) {
                            timerPopupWindow.showAtLocation(decorView, 0, w / 2 - popw / 2 + notch / 2, h / 2 - poph / 2);
                        }
                    }
                });
            }
        } else if (myRoomUser.role == 0 && !timerPopupWindow.isShowing() && mContext != null && !((Activity) mContext).isFinishing()) {
            SoundPlayUtils.getInstance().initTimerSound(mContext);


            //自己是老师，显示出来
            final View decorView = ((Activity) mContext).getWindow().getDecorView();
            if (timerPopupWindow != null) {
                timerPopupWindow.showAtLocation(decorView, 0, w / 2 - popw / 2 + notch / 2, h / 2 - poph / 2);
            }
        }
        // Runs for every role whether or not the popup is showing, so a hidden view still holds
        // the latest time and state.
        mTimeRoomView.setData(time, isStatus, isRestart, localStartTime, isReplay, defaultTime);
    }


}
