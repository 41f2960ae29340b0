/*
 * Shows the hand-raise control of a class room, with behaviour set by the user's role. For roles 0
 * and 1, sort results fill a shared list of students with raised hands, the control shows
 * "raised/total", and a click opens a popup listing them. Other roles press the control to raise a
 * hand. A quick release starts a 3-2-1 countdown, after which the hand is lowered again through
 * signalling and a user property. The countdown is ticked by a Handler on its own HandlerThread
 * that hands each view update to the UI thread. The thread is stopped on detach and recreated on
 * attach.
 */
package com.daldatia.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.HandRoomuserList;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.popupwindow.HandTipPopupWindow;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.widget.SkinCompatRelativeLayout;

/**
 * @类名：YSHandView
 * @描述：举手自定义view
 */
public class YSHandView extends SkinCompatRelativeLayout {
    private ImageView mIvHand;
    private TextView mTvNum;
    private Handler mHandler;
    private Context mContext;
    private TextView mTime;
    /**
     * Message code for the countdown ticks sent to mHandler.
     */
    private final int EVENT_MES = 998;
    /**
     * Seconds still to show in the countdown, reset to 3 before each run.
     */
    private int mCountDownNum = 3;
    /**
     * Only cleared and refilled, never reassigned, so the click listener from handActionTeacher
     * and the popup keep seeing the current contents.
     */
    private ArrayList<HandRoomuserList> studengsHand = new ArrayList<HandRoomuserList>();

    public YSHandView(Context context) {
        super(context);
    }

    public YSHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YSHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater.from(mContext)
                .inflate(R.layout.ys_hand_item_view, this, true);
        mIvHand = (ImageView) findViewById(R.id.ys_hand_cliclk);
        mTvNum = (TextView) findViewById(R.id.ys_hand_text);
        mTime = (TextView) findViewById(R.id.tv_hand_time);

        // Room type 4 uses the "_live" icon variants here and below.
        if (RoomInfo.getInstance().getRoomType() == 4) {
            setImageResource(R.mipmap.ys_icon_hand_grey_live);
        } else {
            setImageResource(R.mipmap.ys_icon_hand_grey);
        }

        startHandlerThread();
    }

    /**
     * Each call starts a new thread, and mHandler's messages run on that thread's looper, not on
     * the UI thread.
     */
    private void startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("thread_hand");
        handlerThread.start();
        mHandler = new ResponderHandler(handlerThread.getLooper());
    }

    public void setImageResource(int resid) {
        if (mIvHand != null) {
            mIvHand.setImageResource(resid);
        }
    }

    /**
     * Zero shows the grey icon with the count dimmed to 0.3 alpha; any other value shows the
     * selection icon; for example 2 and 30 display "2/30".
     */
    public void setNum(int newnum, int maxnum) {
        if (mTvNum != null) {
            mTvNum.setVisibility(VISIBLE);
            if (newnum == 0) {
                setImageResource(R.mipmap.ys_icon_hand_grey);
                mTvNum.setAlpha(0.3f);
            } else {
                setImageResource(R.mipmap.ys_icon_hand_selection);
                mTvNum.setAlpha(1.0f);
            }
            mTvNum.setText(newnum + "/" + maxnum);
        }
    }

    /**
     * Each array entry is an object whose first key is read as the peer id and that key's value as
     * the nickname. Only roles 0 and 1 fill the list; other roles push an empty list and a zero
     * count. A null sortResult changes nothing.
     */
    public void acceptSortResult(JSONObject sortResult, int num) {
        if (sortResult != null) {
            studengsHand.clear();
            RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
            if (roomUser != null && (roomUser.role == 0 || roomUser.role == 1)) {//老师助教
                // 更新HandRoomuserList
                JSONArray jsonArray = sortResult.optJSONArray("sortResult");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            Iterator it = jsonObject.keys();
                            String peerid = (String) it.next();
                            String nickname = Tools.optString(jsonObject, peerid);
                            studengsHand.add(new HandRoomuserList(peerid, nickname));
                        }
                    }
                }
            }
            HandPopupWindow.getInstance().setDataUpdateView(studengsHand);//更新handpopupwindow数据源
            // In a big room the total comes from the caller's num; otherwise it is the size of the
            // room's member list.
            if (RoomSession._bigroom) {
                setNum(studengsHand.size(), num);
            } else {
                setNum(studengsHand.size(), RoomInfo.getInstance().getMemberList(false).size());
            }
        }
    }

    /**
     * The popup is refreshed only when the changed user's peer id is in the raised-hand list.
     */
    public void upDate(RoomUser user) {
        boolean iscontains = false;
        int oldNum = studengsHand.size();
        if (oldNum > 0) {
            for (HandRoomuserList handRoomuserList : studengsHand) {
                if (handRoomuserList.getId().equals(user.peerId)) {
                    iscontains = true;
                }
            }
        }
        if (iscontains) {
            HandPopupWindow.getInstance().setDataUpdateView(studengsHand);
        }
    }

    /**
     * Before class begins the control is hidden. After that the list is cleared; role 0 sees
     * "0/members" and role 2 sees the hand icon. Any other role's visibility is left unchanged.
     */
    public void setHandView() {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (RoomSession.isClassBegin) {
            studengsHand.clear();
            if (role == 0) {
                setNum(studengsHand.size(), RoomInfo.getInstance().getMemberList(false).size());
                setVisibility(View.VISIBLE);
            } else if (role == 2) {
                if (RoomInfo.getInstance().getRoomType() == 4) {
                    setImageResource(R.mipmap.ys_icon_hand_grey_live);
                } else {
                    setImageResource(R.mipmap.ys_icon_hand_selection);
                }
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Roles 0 and 1 get a click listener that opens the list popup anchored at v_students, and get
     * none if it is null. All other roles get the touch handler.
     */
    public void bindClick(final View v_students) {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (role == 0 || role == 1) {
            if (v_students == null) {
                return;
            }
            handActionTeacher(YSHandView.this, mContext, studengsHand, v_students);
        } else {
            handAction(YSHandView.this);
        }
    }

    public void handAction(final YSHandView layout) {
        // Every branch returns true, so all touch events are consumed here.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Before class begins, touches are swallowed without raising a hand.
                if (!RoomSession.isClassBegin) {
                    return true;
                }
                RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
                if (roomUser == null) {
                    return true;
                }
                switch (event.getAction()) {
                    // Pressing down raises the hand at once, through the signalling call and the
                    // "raisehand" property sent to all.
                    case MotionEvent.ACTION_DOWN:
                        timeDown = System.currentTimeMillis();
                        isLongClick = false;

                        SendingSignalling.getInstance().sendRaiseHand(roomUser.peerId, true);

                        YSRoomInterface.getInstance().changeUserProperty
                                (YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "raisehand", true);

                        onClickStart();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        timeMove  = System.currentTimeMillis();
                        // Long-press start is only noticed when a move event arrives more than
                        // 3000 ms after the press.
                        if (timeMove - timeDown > 3000L) {
                            isLongClick = true;
                            //长按开始
                            onStartLongClick();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        timeUp = System.currentTimeMillis();
                        // A release under 3000 ms after the press starts the countdown; for
                        // example, up at 1200 ms calls showCount. Later releases start it only if
                        // a move event set isLongClick.
                        if (timeUp - timeDown < 3000L) {
                            showCount();
                            return true;
                        }
                        //长按结束
                        if (isLongClick) {
                            onEndLongClick();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Timestamps and the long-press flag are shared across the touch events of one press.
     */
    long timeDown;
    long timeMove;
    long timeUp;
    boolean isLongClick;

    private void onClickStart() {
        if (RoomInfo.getInstance().getRoomType() == 4) {
            setImageResource(R.mipmap.ys_icon_hand_grey_live);
            mTime.setBackgroundResource(R.drawable.ys_shape_class_begin_bg_live);
        } else {
            setImageResource(R.mipmap.ys_icon_hand_selection);
            mTime.setBackgroundResource(R.drawable.ys_shape_class_begin_bg);
        }
        // Shows the tip popup anchored at this view while the hand is up.
        HandTipPopupWindow.getInstance().showHandPop(mContext, YSHandView.this); // 展示tippopupwindow
    }

    private void onStartLongClick() {
        if (RoomInfo.getInstance().getRoomType() == 4) {
            setImageResource(R.mipmap.ys_icon_hand_selection_live);
        } else {
            setImageResource(R.mipmap.ys_icon_hand_selection);
        }
    }

    /**
     * The view is disabled during the countdown, so Android skips its touch listener and a new
     * press cannot start another run. The first tick is sent with no delay.
     */
    private void showCount() {
        mIvHand.setVisibility(INVISIBLE);
        mTime.setVisibility(VISIBLE);
        mTime.setText(String.valueOf(3));
        setEnabled(false);
        mCountDownNum = 3;
        mHandler.sendEmptyMessage(EVENT_MES);
    }

    private void onEndLongClick() {
        if (RoomInfo.getInstance().getRoomType() == 4) {
            setImageResource(R.mipmap.ys_icon_hand_grey_live);
        } else {
            setImageResource(R.mipmap.ys_icon_hand_selection);
        }
        mIvHand.setVisibility(INVISIBLE);
        mTime.setVisibility(VISIBLE);
        mTime.setText(String.valueOf(3));
        setEnabled(false);
        mCountDownNum = 3;
        mHandler.sendEmptyMessage(EVENT_MES);
    }

    /**
     * After this, onAttachedToWindow sees a null handler and starts a fresh thread.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(EVENT_MES);
            mHandler.getLooper().quit();
            // With the handler null the pending tick ends the loop, since the UI runnable checks
            // it before reposting.
            mHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mContext is set only by init, so a view built without init never starts a thread here.
        if (mHandler == null && mContext != null) {
            startHandlerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    // 老师点击弹出举手列表，
    public void handActionTeacher(final YSHandView layout,
                                  final Context context,
                                  final ArrayList<HandRoomuserList> users,
                                  final View v_students) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HandPopupWindow.getInstance().showHandPop(context,
                        users, v_students, layout);// 老师点击弹出所有举手人员列表
            }
        });
    }

    /**
     * Lowers the hand, with the same class-begun and current-user checks as the touch handler.
     */
    public void sendHandMsg() {
        if (!RoomSession.isClassBegin) {
            return;
        }
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }

        SendingSignalling.getInstance().sendRaiseHand(roomUser.peerId, false);

        YSRoomInterface.getInstance().changeUserProperty
                (YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "raisehand", false);
    }

    /**
     * Runs on the background looper, so every view change is posted to the UI thread; this needs
     * mContext to be an Activity, or the cast fails.
     */
    private class ResponderHandler extends Handler {
        private ResponderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_MES) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 3, ticks show "3", "2" and "1", one second apart, and the
                        // fourth tick, with the count at 0, restores the icon, enables the view,
                        // closes the tip and lowers the hand.
                        if (mCountDownNum <= 0 && mHandler != null) {
                            mIvHand.setVisibility(VISIBLE);
                            mTime.setVisibility(GONE);
                            setEnabled(true);
                            HandTipPopupWindow.getInstance().dismiss();
                            sendHandMsg();
                            // Drops any tick still queued, so the countdown does not run again.
                            mHandler.removeMessages(EVENT_MES);
                        } else {
                            mTime.setText(String.valueOf(mCountDownNum));
                            mCountDownNum--;
                            // The next tick is queued only while the count is still running.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(EVENT_MES, 1000);
                            }
                        }
                    }
                });
            }
            super.handleMessage(msg);
        }
    }
}
