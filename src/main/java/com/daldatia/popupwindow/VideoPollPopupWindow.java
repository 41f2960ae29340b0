/*
 * Shows a centred dialog for choosing a video polling interval of 10 to 99 seconds, then rotates
 * users on and off the video stage with a timer task. The confirm button calls verifyTime and then
 * startTime. startTime clears the state and starts a MyTimeTask, and each run fills the step-up
 * and step-down lists once, moves one user off stage and, 300 ms later, moves one user on. While
 * isPolling is true, outside callers keep the three synchronized lists current through
 * AddRoomuser, removeRoomuser, TeacherAddRoomuser and the drag-pid methods. release stops the
 * task, empties the lists and ends polling.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.MyTimeTask;
import com.ralvovo.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class VideoPollPopupWindow implements View.OnClickListener {

    /**
     * Callback that reports whether the polling dialog is open: true just before it is shown,
     * false on any dismissal.
     */
    public interface onPollingStatus {
        void setStatus(boolean status);
    }

    private onPollingStatus onPollingStatus;

    /**
     * Static, so the chosen interval survives a new instance; it starts at 20, and verifyTime
     * keeps it within 10 to 99.
     */
    private static int mTime = 20;
    private static VideoPollPopupWindow instance = null;
    private PopupWindow mPollPopupWindow;
    private ViewGroup contentView;

    private ImageView mIvarrowTop, mIvarrowBut, mIvClose;
    private EditText mEdittime;
    private Button mSure;
    /**
     * Users found on stage (publishstate > 0) when they were added; stepDown takes its candidates
     * from here.
     */
    private List<RoomUser> mStepuplist = Collections.synchronizedList(new ArrayList<RoomUser>());
    /**
     * Users found off stage when they were added; stepUp takes its candidates from here, and
     * polling ends when this list becomes empty in TeacherAddRoomuser.
     */
    private List<RoomUser> mStepdownlist = Collections.synchronizedList(new ArrayList<RoomUser>());
    /**
     * Peer ids that stepDown must never take off stage.
     */
    private List<String> mDragUsers = Collections.synchronizedList(new ArrayList<String>());

    private Context mContext;
    /**
     * Set by startTime and cleared by release; while false, every list-changing public method
     * returns without doing anything.
     */
    private boolean isPolling = false;
    private MyTimeTask myTimeTask = null;

    public static synchronized VideoPollPopupWindow getInstance() {
        if (instance == null) {
            instance = new VideoPollPopupWindow();
        }
        return instance;
    }

    /**
     * Clears the static reference first, then stops the timer and empties the lists of the object
     * this was called on.
     */
    public void resetInstance() {
        instance = null;
        release();
    }

    private void initPopupWindow() {
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_video_poll, null);
        contentView.measure(0, 0);
        mEdittime = (EditText) contentView.findViewById(R.id.edit_time);
        mIvarrowTop = (ImageView) contentView.findViewById(R.id.iv_arrow_right);
        mIvarrowBut = (ImageView) contentView.findViewById(R.id.iv_arrow_left);
        mSure = (Button) contentView.findViewById(R.id.but_sure);
        mIvClose = (ImageView) contentView.findViewById(R.id.ys_close);
        mIvarrowTop.setOnClickListener(this);
        mIvarrowBut.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mSure.setOnClickListener(this);

        int color = SkinCompatResources.getColor(mContext, R.color.polling_arrow);
        ViewUtils.setImageTint(mIvarrowTop, color);
        ViewUtils.setImageTint(mIvarrowBut, color);

        mEdittime.setText(String.valueOf(mTime));
        mEdittime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action clamps; a value already within 10 to 99 is left in the
                // field and reaches mTime later, through verifyTime.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Falls back to the stored interval if the field is empty or not numeric.
                    int time = readTime();
                    if (time > 99) {
                        mTime = 99;
                        mEdittime.setText(String.valueOf(mTime));
                    }
                    if (time < 10) {
                        mTime = 10;
                        mEdittime.setText(String.valueOf(mTime));
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of Done still runs.
                return false;
            }
        });
        // The WRAP_CONTENT sizes are replaced at once by the fixed dimension resources below.
        mPollPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPollPopupWindow.setHeight((int) mContext.getResources().getDimension(R.dimen.dp_180));
        mPollPopupWindow.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_256));
        mPollPopupWindow.setContentView(contentView);
        mPollPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable so that the time EditText can take keyboard input inside the popup.
        mPollPopupWindow.setFocusable(true);
        mPollPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPollingStatus != null) {
                    onPollingStatus.setStatus(false);
                }
            }
        });
        mPollPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPollPopupWindow.setOutsideTouchable(false);
    }

    /**
     * The context is cast to Activity to get the decor view, so callers must pass an Activity.
     */
    public void showPollingPop(Context activity, VideoPollPopupWindow.onPollingStatus pollingStatus) {
        this.mContext = activity;
        this.onPollingStatus = pollingStatus;
        // Runs after the new listener is stored, so that listener gets false before the true
        // below; the popup is rebuilt on every show.
        dismiss();
        initPopupWindow();
        if (!mPollPopupWindow.isShowing()) {
            if (pollingStatus != null) {
                pollingStatus.setStatus(true);
            }
            mPollPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reports false even when nothing is showing, and the popup's own dismiss listener reports
     * false again, so the callback can get false twice.
     */
    public void dismiss() {
        if (onPollingStatus != null) {
            onPollingStatus.setStatus(false);
        }
        if (mPollPopupWindow != null && mPollPopupWindow.isShowing()) {
            mPollPopupWindow.dismiss();
            mPollPopupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ys_close) {
            dismiss();
        } else if (id == R.id.iv_arrow_right) {
            addTextNums();
        } else if (id == R.id.iv_arrow_left) {
            reduceTextNums();
        } else if (id == R.id.but_sure) {
            // The interval is clamped and stored before startTime reads mTime to build the task.
            verifyTime();
            startTime();
        }
    }

    private void verifyTime() {
        if (mEdittime != null) {
            // An empty or non-numeric field keeps the stored interval.
            int time = readTime();
            // Clamping example: "150" stores 99, "5" stores 10, and "abc" keeps the previous
            // mTime.
            mTime = time;
            if (time > 99) {
                mTime = 99;
            }
            if (time < 10) {
                mTime = 10;
            }
            mEdittime.setText(String.valueOf(mTime));
        }
    }

    /**
     * Parses the trimmed field; an empty or non-numeric field returns the stored mTime.
     */
    private int readTime() {
        try {
            return Integer.parseInt(mEdittime.getText().toString().trim());
        } catch (NumberFormatException e) {
            return mTime;
        }
    }

    /**
     * Ignored unless polling; adds each pid only once.
     */
    public void setAddDragPid(String pid) {
        if (isPolling && !TextUtils.isEmpty(pid)) {
            if (!getmDragUsers().contains(pid)) {
                getmDragUsers().add(pid);
            }
        }
    }

    /**
     * Removes only the first matching entry; does nothing unless polling.
     */
    public void removeDragPid(String pid) {
        if (isPolling && !TextUtils.isEmpty(pid)) {
            if (getmDragUsers().size() > 0) {
                if (getmDragUsers().contains(pid)) {
                    Iterator iterator = getmDragUsers().iterator();
                    while (iterator.hasNext()) {
                        String tempUser = (String) iterator.next();
                        if (tempUser.equals(pid)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared list itself; the lock is held only for the return, not for the caller's
     * later iteration.
     */
    public List<RoomUser> getmStepuplist() {
        synchronized (mStepuplist) {
            return mStepuplist;
        }
    }

    public List<RoomUser> getmStepdownlist() {
        synchronized (mStepdownlist) {
            return mStepdownlist;
        }
    }

    public List<String> getmDragUsers() {
        synchronized (mDragUsers) {
            return mDragUsers;
        }
    }

    /**
     * Sorts the user by publishstate at the time of the call; duplicates are not checked.
     */
    public void AddRoomuser(RoomUser roomUser) {
        if (!isPolling || roomUser == null)
            return;

        if (roomUser.publishstate > 0) {
            getmStepuplist().add(roomUser);
        } else {
            getmStepdownlist().add(roomUser);
        }
    }

    /**
     * Searches only the list that matches the user's current publishstate and removes the first
     * entry with the same peerId.
     */
    public void removeRoomuser(RoomUser roomUser) {
        if (!isPolling || roomUser == null)
            return;

        if (roomUser.publishstate > 0) {
            Iterator iterator = getmStepuplist().iterator();
            while (iterator.hasNext()) {
                RoomUser user = (RoomUser) iterator.next();
                String temp = roomUser.peerId;
                if (temp.equals(user.peerId)) {
                    iterator.remove();
                    return;
                }
            }
        } else {
            Iterator iterator = getmStepdownlist().iterator();
            while (iterator.hasNext()) {
                RoomUser user = (RoomUser) iterator.next();
                String temp = roomUser.peerId;
                if (temp.equals(user.peerId)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Removes the user from both lists, then re-adds them by current state, so a user who changed
     * state is listed once, in the right list. A user going off stage also loses drag protection.
     * If no off-stage user is left, for example when everyone is now on stage, polling is
     * announced as deleted and stopped.
     */
    public void TeacherAddRoomuser(RoomUser roomUser) {
        if (!isPolling || roomUser == null) {
            return;
        }

        Iterator iterator1 = getmStepuplist().iterator();
        while (iterator1.hasNext()) {
            RoomUser user = (RoomUser) iterator1.next();
            String temp = roomUser.peerId;
            if (temp.equals(user.peerId)) {
                iterator1.remove();
                break;
            }
        }

        Iterator iterator = getmStepdownlist().iterator();
        while (iterator.hasNext()) {
            RoomUser user = (RoomUser) iterator.next();
            String temp = roomUser.peerId;
            if (temp.equals(user.peerId)) {
                iterator.remove();
                break;
            }
        }

        if (roomUser.publishstate > 0) {
            getmStepuplist().add(roomUser);
        } else {
            getmStepdownlist().add(roomUser);
            removeDragPid(roomUser.peerId);
        }
        if (getmStepdownlist().size() == 0) {
            // Must come before release, because delMsgPolling acts only while isPolling is still
            // true.
            delMsgPolling();
            release();
        }
    }

    /**
     * A fresh start clears old lists and any earlier timer task; a task still running while
     * polling is stopped and replaced.
     */
    private void startTime() {
        if (!isPolling) {
            release();
        } else if (myTimeTask != null) {
            myTimeTask.stop();
        }
        // The interval goes in milliseconds: the default 20 gives 20000.
        myTimeTask = new MyTimeTask(mTime * 1000, new TimerTask() {
            @Override
            public void run() {
                // initData fills the lists only when both are empty, so the lists kept up by the
                // outside callers are not rebuilt.
                initData();
                stepDown();
                // Gives the stage time to free a slot between stepping one user down and stepping
                // one user up.
                SystemClock.sleep(300);
                stepUp();
            }
        });
        myTimeTask.start();
        isPolling = true;
        // Announces polling to all participants; delMsgPolling removes the same message.
        YSRoomInterface.getInstance().pubMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), "", true, null, YSRoomInterface.getInstance().getMySelf().peerId);
        dismiss();
    }

    /**
     * Runs only while there are fewer videos than the room maximum and someone is waiting. It
     * picks the first waiting user whose current state is off stage (publishstate 0). When all
     * audio is muted, that user is put on stage with mute set to 1 in the mic property and its
     * afail value carried over.
     */
    private void stepUp() {
        if (RoomSession.videoList.size() >= RoomInfo.getInstance().getMaxVideo() || getmStepdownlist().size() <= 0) {
            return;
        }
        Iterator iterator = getmStepdownlist().iterator();
        while (iterator.hasNext()) {
            RoomUser stepdownuser = (RoomUser) iterator.next();
            String dwonId = stepdownuser.peerId;
            RoomUser user = YSRoomInterface.getInstance().getUser(dwonId);
            if (user != null && user.publishstate == 0) {
                if (RoomSession.isAllNoAudio) {
                    HashMap<String, Object> properties = new HashMap<>();
                    JSONObject mic = new JSONObject();
                    try {
                        mic.put("mute", 1);
                        mic.put("afail", user.mic.afail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    properties.put("publishstate", 1);
                    properties.put("mic", mic);
                    YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), properties);
                } else {
                    YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "publishstate", 1);
                }
                // Only one user is brought on stage per run.
                break;
            }
        }
    }

    /**
     * Acts only when the video count equals the room maximum exactly and both lists have entries.
     * It takes off stage the first listed user who is still on stage and not in the drag list.
     */
    private void stepDown() {
        if (RoomSession.videoList.size() != RoomInfo.getInstance().getMaxVideo() || getmStepdownlist().size() <= 0 || getmStepuplist().size() <= 0) {
            return;
        }
        Iterator iterator = getmStepuplist().iterator();
        while (iterator.hasNext()) {
            RoomUser stepupuser = (RoomUser) iterator.next();
            String upId = stepupuser.peerId;
            RoomUser user = YSRoomInterface.getInstance().getUser(upId);
            if (user != null && !getmDragUsers().contains(user.peerId) && user.publishstate > 0) {
                YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "publishstate", 0);
                break;
            }
        }
    }

    /**
     * Seeds the lists from the room's current users when both lists are empty, placing each user
     * by publishstate.
     */
    private void initData() {
        if (getmStepuplist().size() == 0 && getmStepdownlist().size() == 0) {
            Collection<RoomUser> users = YSRoomInterface.getInstance().getUsers().values();
            for (RoomUser user : users) {
                // only users with role 2 take part in the polling
                if (user != null && user.role == 2) {
                    if (user.publishstate > 0) {
                        getmStepuplist().add(user);
                    } else {
                        getmStepdownlist().add(user);
                    }
                }
            }
        }
    }

    /**
     * Adds one, wrapping past 99 back to 10: 99 gives 100, which shows 10, while 15 gives 16; an
     * empty field counts from mTime.
     */
    private void addTextNums() {
        if (mEdittime != null) {
            int time = readTime() + 1;
            if (time > 99) {
                mEdittime.setText(String.valueOf(10));
            } else {
                mEdittime.setText(String.valueOf(time));
            }
            // Read back from the field so that mTime matches the value on display, including after
            // a wrap.
            mTime = Integer.parseInt(mEdittime.getText().toString().trim());
        }
    }

    /**
     * Subtracts one, wrapping below 10 up to 99: 10 gives 9, which shows 99.
     */
    private void reduceTextNums() {
        if (mEdittime != null) {
            int time = readTime() - 1;
            if (time < 10) {
                mEdittime.setText(String.valueOf(99));
            } else {
                mEdittime.setText(String.valueOf(time));
            }
            mTime = Integer.parseInt(mEdittime.getText().toString().trim());
        }
    }

    /**
     * Safe to call when nothing is running; every list-changing method becomes a no-op afterwards.
     */
    public void release() {
        if (myTimeTask != null) {
            myTimeTask.stop();
            myTimeTask = null;
        }
        getmStepuplist().clear();
        getmStepdownlist().clear();
        getmDragUsers().clear();
        isPolling = false;
    }

    public void delMsgPolling() {
        if (isPolling) {
            YSRoomInterface.getInstance().delMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), "");
        }
    }
}
