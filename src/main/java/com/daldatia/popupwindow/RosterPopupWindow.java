/*
 * Shows a roster popup in the top-end corner of the activity window, sized to the screen height
 * minus 55dp, through one shared instance. Opening it starts a RoomOperation request for the
 * room's user count and users. Every dismissal calls RoomOperation's cancel method and then tells
 * the registered listener with code 2. The refresh methods pass data to the roster view only while
 * the popup is showing, so other code may call them at any time. The context given to
 * showRosterPop must be an Activity, because it is cast to one.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.barview.YSRosterView;
import com.ralvovo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 名单弹出框
 */

public class RosterPopupWindow {
    /**
     * Created lazily by getInstance; resetInstance clears it, so the next getInstance call builds
     * a new object.
     */
    private static RosterPopupWindow instance;
    private Context mContext;
    /**
     * Built again on every showRosterPop; dismiss sets it to null only when it was showing.
     */
    private PopupWindow rosterPopupWindow;//学生名单弹出框

    private YSRosterView mRosterView;
    private OnPopWindowListener mRosterListener;

    public static synchronized RosterPopupWindow getInstance() {
        if (instance == null) {
            instance = new RosterPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Builds a new window and roster view each time. With a background drawable set, outside
     * touches and focus let the window be dismissed without calling dismiss().
     */
    private void initPopupWindow() {
        ViewGroup popContent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_ppw_roster, null);
        mRosterView = (YSRosterView) popContent.findViewById(R.id.ls_roster);
        rosterPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rosterPopupWindow.setContentView(popContent);
        rosterPopupWindow.setAnimationStyle(R.style.YSPop_file_animation);//添加进入退出动画
        rosterPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//填充透明背景
        rosterPopupWindow.setOutsideTouchable(true);
        rosterPopupWindow.setTouchable(true);
        rosterPopupWindow.setFocusable(true);
        // Runs on every dismissal, whether from an outside touch or from dismiss(), so the cancel
        // call lives here rather than in dismiss().
        rosterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //停止轮询人数
                RoomOperation.getInstance().cancelGetBigRoomUnmberAndUsers();

                if (mRosterListener != null)
                    mRosterListener.onPopWindowDiss(2);
            }
        });
    }

    public void showRosterPop(Context context) {
        mContext = context;
        // Closes any open roster first. Its dismiss listener cancels the request, so the request
        // is started only after this line; in the other order the cancel would follow the start.
        dismiss();
        //开始轮询人数
        RoomOperation.getInstance().getBigRoomUnmberAndUsers(mContext);
        initPopupWindow();
        int[] screenSize = ScreenUtils.getInstance().getScreenSize();
        // Height is the second entry of the screen size minus 55dp in pixels, e.g. 1080 − 110 =
        // 970 px at 2x density. The width stays WRAP_CONTENT.
        rosterPopupWindow.setHeight(screenSize[1] - ScreenUtils.getInstance().dp2px(55.0F));
        if (rosterPopupWindow != null && !rosterPopupWindow.isShowing()) {
            rosterPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    public void dismiss() {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing()) {
            // A window that was built but never shown keeps its reference.
            rosterPopupWindow.dismiss();
            rosterPopupWindow = null;
        }
    }

    public boolean isShow() {
        if (rosterPopupWindow != null) {
            return rosterPopupWindow.isShowing();
        }
        return false;
    }

    public void refreshList() {
        // While hidden these calls do nothing, so updates that arrive after dismissal are dropped.
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing() && mRosterView != null) {
            mRosterView.refreshList();
        }
    }

    public void refreshBigRoomList(ArrayList<RoomUser> bigRoomUsers) {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing() && mRosterView != null) {
            mRosterView.refreshBigRoomList(bigRoomUsers);
        }
    }

    public void refreshRosterNum(int userCount, int teacherCount) {
        if (rosterPopupWindow != null && rosterPopupWindow.isShowing() && mRosterView != null) {
            mRosterView.refreshRosterNum(userCount, teacherCount);
        }
    }

    /**
     * Kept on the shared instance across show and dismiss cycles until it is replaced.
     */
    public void setOnRosterListener(OnPopWindowListener rosterListener) {
        this.mRosterListener = rosterListener;
    }
}
