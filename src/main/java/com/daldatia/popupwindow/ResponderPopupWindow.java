/*
 * Runs a classroom quick-answer contest popup for both the teacher and student sides through one
 * lazily created singleton. The host must call init with an Activity context first. init inflates
 * the layout, starts a background HandlerThread for the student countdown, and routes clicks, the
 * stage checkbox and the arc-animation end back into this object. On the teacher side,
 * sendResponder shows the start panel and a Start click publishes ShowContest_v1.
 * pubContestSubsort then publishes the sort messages and starts a ten-second arc, updateContest
 * shows the ranked results as they arrive, and onAnimFinish picks the first entry and may put that
 * user on stage. Students reach receiveResponder through showStudentView, count down three
 * seconds, and then tap once to publish ContestCommit_v1.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.base.PopupWindowCH;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.toolview.YSArcView;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.ViewUtils;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * One instance acts as the listener for popup dismissal, clicks, the stage checkbox and the end of
 * the arc animation, so all UI callbacks share the fields below.
 */
public class ResponderPopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, YSArcView.OnArcViewListener {

    /**
     * resetInstance clears this, so the next getInstance returns a fresh object whose views stay
     * null until init is called again.
     */
    private static ResponderPopupWindow instance;
    private PopupWindowCH mYSPopupWindow;
    private View mRootView;
    private RelativeLayout mRlStart, mRlResult;
    private YSArcView mArcView; // 圆圈控件
    private TextView mTvCenter, mStart, mTvNum, mTvResult, mRestart;
    private CheckBox mCbSpeak;
    private ImageView mClose; // 关闭

    private final int EVENT_BASE = 4096;
    /**
     * Message code 4097 (4096 + 1) for the once-per-second countdown tick; removeMessages uses the
     * same code in resetInstance, onDismiss and the tick itself.
     */
    private final int EVENT_STU_COUNT_DOWN = EVENT_BASE + 1;
    /**
     * Bound to the looper of the background thread started in initData, so handleMessage runs off
     * the UI thread and must post view changes through runOnUiThread.
     */
    private ResponderHandler mHandler = null;

    private Context mContext; // 上下文
    /**
     * Goes 3, 2, 1 and is reset to 3 by receiveResponder and onDismiss; each tick on the UI thread
     * decrements it once.
     */
    private int mCountDownNum = 3; // 倒计时数字
    private boolean isContestSpeak; // 是否赛上台

    /**
     * Set true when the teacher's arc ends and false when pubContestSubsort starts a round; while
     * true, updateContest ignores input and updateBigRoomNum writes the result row instead of the
     * live centre text.
     */
    private volatile boolean isStop; // 抢答是否已结束

    private List<String> mPeerIds = new ArrayList<>(); // 上台id

    private int mBigRoomNumber = 0; // 大房间人数
    /**
     * Each entry is an object whose first key is a peer id mapped to a nickname; onDismiss sets it
     * to null and startContest replaces it each round.
     */
    private JSONArray mSpeakUserArray = new JSONArray(); // 抢答结果数组

    private ResponderPopupWindow() {
    }

    public static synchronized ResponderPopupWindow getInstance() {
        if (instance == null) {
            instance = new ResponderPopupWindow();
        }
        return instance;
    }

    /**
     * Stops the arc, clears the stage list and drops pending countdown ticks before the singleton
     * reference is released.
     */
    public void resetInstance() {
        if (mArcView != null) {
            mArcView.stop();
        }
        if (mPeerIds != null) {
            mPeerIds.clear();
        }
        if (mHandler != null) {
            mHandler.removeMessages(EVENT_STU_COUNT_DOWN);
            mHandler = null;
        }
        instance = null;
    }

    /**
     * Order matters: initView creates the views that initData styles and initListener wires; the
     * context is later cast to Activity, so it must be one.
     */
    public void init(Context context) {
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.ys_layout_pop_responder, null);
        mClose = mRootView.findViewById(R.id.ys_arc_close);
        mArcView = mRootView.findViewById(R.id.ys_arc); // 圆圈动画
        mTvCenter = mRootView.findViewById(R.id.ys_arc_tv_center);
        mRlStart = mRootView.findViewById(R.id.rl_start);
        mCbSpeak = mRootView.findViewById(R.id.ys_arc_speak); // 是否赛上台
        mStart = mRootView.findViewById(R.id.ys_arc_start); // 发起
        mRlResult = mRootView.findViewById(R.id.rl_result);
        mTvNum = mRootView.findViewById(R.id.ys_arc_num); // 抢答人数
        mTvResult = mRootView.findViewById(R.id.ys_arc_result); // 显示赛者名字
        mRestart = mRootView.findViewById(R.id.ys_arc_restart); // 重新开始

        mYSPopupWindow = new PopupWindowCH(mContext);
        mYSPopupWindow.setOnDismissListener(this);
        mYSPopupWindow.initPop(mRootView);
        mYSPopupWindow.setOutsideTouchable(false);
        mYSPopupWindow.setFocusable(false);
        mYSPopupWindow.setTouchable(true);
    }

    private void initData() {
        // A new background thread is started on each init call, and its looper only carries
        // countdown ticks.
        HandlerThread mHandlerThread = new HandlerThread("thread_responder");
        mHandlerThread.start();
        mHandler = new ResponderHandler(mHandlerThread.getLooper());
        final int extraPadding = (int) mContext.getResources().getDimension(R.dimen.dp_12);
        ViewUtils.setDrawable(mContext, mCbSpeak, 0, R.drawable.ys_selector_responder_stage, extraPadding);
    }

    private void initListener() {
        mClose.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mRestart.setOnClickListener(this);
        mTvCenter.setOnClickListener(this);
        mArcView.setOnArcViewListener(this);
        mCbSpeak.setOnCheckedChangeListener(this);
    }

    private void showPopupWindow() {
        if (mYSPopupWindow.isShowing()) return;
        // Posting to the decor view waits until the Activity window can host the popup; the 0.4
        // alpha dims the screen behind it, and onDismiss restores 1.0.
        final View parent = ((Activity) mContext).getWindow().getDecorView();
        parent.post(new Runnable() {
            @Override
            public void run() {
                mYSPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                ViewUtils.setPopAlpha(mContext, 0.4f);
            }
        });
    }

    /**
     * 更新大房间人数
     *
     * @param num
     */
    public void updateBigRoomNum(int num) {
        mBigRoomNumber = num;
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        // Only teacher or hidden roles refresh while the popup shows. The live centre text divides
        // by mBigRoomNumber directly, while the result row uses getRoomNum; for example, 4 answers
        // with num 30 shows "4 / 30".
        if (mYSPopupWindow != null && mYSPopupWindow.isShowing()
                && (roomUser.role == RoomUser.ROLE_TYPE_TEACHER || roomUser.role == RoomUser.ROLE_TYPE_HIDDEN)
                && mSpeakUserArray != null) {
            if (isStop && mTvNum != null) {
                String num1 = mSpeakUserArray.length() + " / " + getRoomNum();
                mTvNum.setText(num1);
            } else if (!isStop && mTvCenter != null) {
                String num2 = mContext.getResources().getString(R.string.ys_contesting)
                        + "\n" + mSpeakUserArray.length() + " / " + mBigRoomNumber;
                mTvCenter.setText(num2);
            }
        }
    }

    /**
     * In a big room the denominator is the last count given to updateBigRoomNum; otherwise it is
     * the size of RoomInfo's member list fetched with false.
     */
    private int getRoomNum() {
        int roomNum;
        if (RoomSession._bigroom) { // 大房间
            roomNum = mBigRoomNumber;
        } else {
            roomNum = RoomInfo.getInstance().getMemberList(false).size();
        }
        return roomNum;
    }

    // 赛上台中间计时倒计时3/2/1的时候随机显示在屏幕不同的位置(不能超出课件范围)
    private void updatePopupWindow() {
        final int popWidth = mRootView.getMeasuredWidth();//得到视图本来的宽度
        final int popHeight = mRootView.getMeasuredHeight();//得到视图本来的高度
        final int deviceWidth = ClassSizeInfo.getInstance().getScreenWidth();
        final int deviceHeight = ClassSizeInfo.getInstance().getScreenHeight();
        final int realWidth = ClassSizeInfo.getInstance().getContentWidth();
        final int realHeight = ClassSizeInfo.getInstance().getContentHeight();
        // Each offset lies between 0 and content size minus popup size, so the popup fits inside
        // the content area; a content width of 1000 and a popup width of 300 give randomX between
        // 0 and 700.
        int randomX = Tools.getRandom(0, realWidth - popWidth);
        int randomY = Tools.getRandom(0, realHeight - popHeight);
        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);
        int x = location[0], y = location[1];
        // Margin on each side between the screen and the centred content; a screen 1200 wide with
        // content 1000 wide gives 100.
        int broadWidth = (deviceWidth - realWidth) / 2;
        int broadHeight = (deviceHeight - realHeight) / 2;
        // 相对于视图左下角的移动的距离
        int updateX = x - broadWidth - randomX;
        int updateY = y - broadHeight - randomY;
        if (mYSPopupWindow.isShowing()) {
            mYSPopupWindow.update(updateX, updateY, -1, -1, true);
        }
    }

    /**
     * 显示发起抢答的弹窗
     */
    public void sendResponder() { // 发起
        // 显示出PopupWindow
        showPopupWindow();
        // 设置圆圈大小
        int beforeHeight = (int) mContext.getResources().getDimension(R.dimen.dp_208);
        // The teacher start screen uses a 208dp arc, while receiveResponder shrinks the same view
        // to 103dp, so the size is set again each time; progress 100 draws a full ring.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mArcView.getLayoutParams();
        layoutParams.height = beforeHeight;
        layoutParams.width = beforeHeight;
        mArcView.setLayoutParams(layoutParams);
        mArcView.setProgress(100);

        // Each new start screen clears the stage option; onCheckedChanged keeps isContestSpeak in
        // step with the box afterwards.
        isContestSpeak = false;
        mCbSpeak.setChecked(false);
        mRlResult.setVisibility(View.GONE);//关闭
        mTvCenter.setVisibility(View.GONE);
        mRlStart.setVisibility(View.VISIBLE);
        int startColor = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        int progressColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        int endColor = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        mArcView.setArcColor(startColor, progressColor, endColor);
    }

    /**
     * 学生端显示3秒倒计时，倒计时结束后可以抢答
     */
    private void receiveResponder() { // 接收
        // 倒计时
        int beforeHeight = (int) mContext.getResources().getDimension(R.dimen.dp_103);
        // The student view uses a smaller ring with a thinner stroke, hides close and the start
        // and result panels, and keeps the centre text disabled until the countdown ends.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mArcView.getLayoutParams();
        layoutParams.height = beforeHeight;
        layoutParams.width = beforeHeight;
        mArcView.setLayoutParams(layoutParams);
        mArcView.setArcWidth((int) mContext.getResources().getDimension(R.dimen.dp_6));
        mArcView.setArcDivideWidth((int) mContext.getResources().getDimension(R.dimen.dp_3));
        mArcView.postInvalidate();
        mRlStart.setVisibility(View.GONE);
        mRlResult.setVisibility(View.GONE);
        mTvCenter.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.GONE);// -- 关闭
        mTvCenter.setEnabled(false);
        mCountDownNum = 3;
        mArcView.setProgress(100);
        // The 3000 ms arc matches three one-second ticks; the first tick is sent at once, so "3"
        // appears immediately, then 2 and 1, then the tap prompt.
        mArcView.setDuration(3000);
        int startColor = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        int progressColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        int endColor = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        mArcView.setArcColor(startColor, progressColor, endColor);
        mArcView.start();
        // 开始计时
        mHandler.sendEmptyMessage(EVENT_STU_COUNT_DOWN);
        // 显示窗口
        showPopupWindow();
    }

    /**
     * 开始抢答
     *
     * @param sendId
     * @param peerList
     */
    private void startContest(String sendId, List<String> peerList) {
        // Only teacher or hidden roles show anything. mPeerIds snapshots peerList so that
        // onAnimFinish can skip users already listed and cap the stage at the max video count.
        RoomUser myself = YSRoomInterface.getInstance().getMySelf();
        if (myself.role == RoomUser.ROLE_TYPE_TEACHER || myself.role == RoomUser.ROLE_TYPE_HIDDEN) { // 老师
            showPopupWindow(); // 显示弹窗

            mPeerIds.clear();
            mPeerIds.addAll(peerList);
            mClose.setVisibility(View.GONE); // 关闭掉
            // A fresh array keeps results from an earlier round out of the count; the 10000 ms arc
            // is the answering window, and onAnimFinish runs when it ends.
            mSpeakUserArray = new JSONArray(); // 新建数组
            mArcView.setDuration(10000); // 设置时长
            mArcView.start(); // 开始计时

            mRlStart.setVisibility(View.GONE);
            mRlResult.setVisibility(View.GONE);
            mTvCenter.setVisibility(View.VISIBLE); // 中间显示
            mTvCenter.setEnabled(false);
            mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
            String value1 = mContext.getResources().getString(R.string.ys_contesting) + "\n" + mSpeakUserArray.length() + " / " + getRoomNum();
            mTvCenter.setText(value1);
        }
    }

    /**
     * 接收更新赛上台数组
     *
     * @param extraValue
     */
    public void updateContest(JSONObject extraValue) {
        // Once the round has stopped, late updates are dropped so they cannot overwrite the array
        // that onAnimFinish already used.
        if (isStop || extraValue == null) {
            return; // --直接返回
        }
        // 中间显示个数
        mSpeakUserArray = extraValue.optJSONArray("sortResult"); // 抢答数组
        String value = mContext.getResources().getString(R.string.ys_contesting) +
                "\n" + mSpeakUserArray.length() + " / " + getRoomNum();
        mTvCenter.setText(value);
        mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
    }


    /**
     * 不是学生不更新结果
     *
     * @param curUserName
     * @param result
     */
    public void updateStuResult(String curUserName, JSONObject result) {
        // Returns unless the local user is a student; a missing or empty nickName shows the nobody
        // text, otherwise the name with the success text.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser.role != RoomUser.ROLE_TYPE_STUDENT) { // 非学生不执行
            return;
        }
        int myRole = roomUser.role;
        if (myRole == RoomUser.ROLE_TYPE_TEACHER) { // 关闭掉
            mClose.setVisibility(View.VISIBLE);
        }
        String nickName = Tools.optString(result, "nickName"); // 学生收到的名字
        // The end colour switches to ch_color4 so the finished ring is drawn in the progress
        // colour.
        int startColor = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        int progressColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        int endColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
        mArcView.setArcColor(startColor, progressColor, endColor);
        if (!TextUtils.isEmpty(nickName)) {
            String value1 = nickName + "\n" + mContext.getResources().getString(R.string.ys_contest_success);
            mTvCenter.setText(value1);
        } else {
            String tvNobody = mContext.getResources().getString(R.string.ys_contest_nobody);
            mTvCenter.setText(tvNobody);
        }
        mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
        mTvCenter.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Closing deletes the ShowContest_v1 message published by Start before hiding the popup.
        if (viewId == R.id.ys_arc_close) {
            // 取消掉窗口
            delContestMsg();
            dismiss();
        } else if (viewId == R.id.ys_arc_start) {
            pubSendOpenContestMsg();
            // Start stays disabled until pubContestSubsort enables it again, so repeated taps
            // cannot publish twice.
            mStart.setEnabled(false); // 防止快速点击
        } else if (viewId == R.id.ys_arc_restart) {
            // 重新开始
            mRlResult.setVisibility(View.GONE);
            mRlStart.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE); // -- 显示
            isContestSpeak = false;
            mCbSpeak.setChecked(false);
        } else if (viewId == R.id.ys_arc_tv_center) {
            // 抢答
            mTvCenter.setEnabled(false); // 禁用抢答
            String tvWait = mContext.getResources().getString(R.string.ys_contest_wait);
            mTvCenter.setText(tvWait);
            // 发送抢答信令
            pubSendContestMsg();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.ys_arc_speak) {
            isContestSpeak = isChecked;
        }
    }

    @Override
    public void onAnimFinish() {
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        // For role value 2 the finished arc is the student countdown, which only recolours the
        // ring; every other role treats it as the end of the answering window.
        if (roomUser != null && roomUser.role == 2) {
            // 学生倒计时动画结束后改变圆圈颜色
            int startColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
            int progressColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
            int endColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
            mArcView.setArcColor(startColor, progressColor, endColor);
            return;
        }
        // isStop is set before unsubscribing, so updateContest calls arriving afterwards are
        // ignored.
        isStop = true;
        pubContestDel();
        // 判断是否可以上台
        mClose.setVisibility(View.VISIBLE);
        mRlStart.setVisibility(View.GONE);
        mTvCenter.setVisibility(View.GONE);
        mRlResult.setVisibility(View.VISIBLE);
        mArcView.setProgress(100);
        String number = mSpeakUserArray.length() + " / " + getRoomNum();
        mTvNum.setText(number);
        //此处判断比较复杂， 先保证具备上台资格，然后考虑上台人数是否超过了最大上台人数，超过上台人数自动不具备上台资格，如果超过了上台人数还显示上台资格，师生状态显示异常
        String resultNickName = "";
        // Only the first ranked entry wins; keys().next() takes the first key of that object as
        // the peer id, and its value is the nickname.
        if (mSpeakUserArray.length() > 0) {
            JSONObject speakUser = mSpeakUserArray.optJSONObject(0); // 拿取第一个
            if (speakUser != null) {
                String peerId = speakUser.keys().next(); // 上台id
                resultNickName = Tools.optString(speakUser, peerId); // 拿取名字
                // 上台
                int mPlmax = RoomInfo.getInstance().getMaxVideo();
                // A stage change needs the option checked, the winner not already in mPeerIds, and
                // fewer listed peers than the max video count; with a max of 6 and 6 listed,
                // nobody goes up.
                if (isContestSpeak && !mPeerIds.contains(peerId) && mPeerIds.size() < mPlmax) {
                    // 学生上台
                    if (RoomSession.isAllNoAudio) { // 全体禁音
                        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
                        // If the winner is not a known user, this returns before the result is
                        // published or shown.
                        if (user == null) return;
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
                    } else { // 未全体禁音
                        YSRoomInterface.getInstance().changeUserProperty(peerId, MsgType.__all.name(), "publishstate", 1);
                    }
                }
            }
        }
        // The result is published even when empty, and students then show the nobody text in
        // updateStuResult.
        pubSendResultMsg(resultNickName); // 发消息
        if (!TextUtils.isEmpty(resultNickName)) { // 显示在中间
            mTvResult.setText(resultNickName);
        } else {
            String resultNoboady = mContext.getResources().getString(R.string.ys_contest_nobody);
            mTvResult.setText(resultNoboady);
        }
    }

    @Override
    public void onDismiss() { // 窗口取消
        // Clears the per-round state; pending ticks are removed so no countdown keeps running, and
        // the screen alpha goes back to 1.0.
        mArcView.stop();
        mSpeakUserArray = null; // 数组为Null
        mCountDownNum = 3; // -- 倒计时
        isContestSpeak = false; // 是否赛上台
        if (mHandler != null) {
            mHandler.removeMessages(EVENT_STU_COUNT_DOWN);
        }
        ViewUtils.setPopAlpha(mContext, 1.0f);
    }

    public void dismiss() { // 收起
        if (mYSPopupWindow != null && mYSPopupWindow.isShowing()) {
            mYSPopupWindow.dismiss();
        }
    }

    // --------------------- Publish && Send--------------------
    //-- pub -- ShowContest_v1
    private void pubSendOpenContestMsg() {
        // Announces the contest to all users; delContestMsg removes the same id and name when
        // close is tapped.
        YSRoomInterface.getInstance().pubMsg("ShowContest_v1", "ShowContest", MsgType.__all.name(), null, true, "", "");
    }

    //-- pub -- Contest_v1 , ContestSubsort_v1
    public void pubContestSubsort(String sendId, List<String> peerList) {
        // Start is enabled again on every call; only role values 0 or 1 publish the Contest_v1
        // manager (maxSort 300, subInterval 1000) and then subscribe to sort results for range 1
        // to 300.
        mStart.setEnabled(true);
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null && (roomUser.role == 0 || roomUser.role == 1)) {
            try {
                // 创建提问activity 管理器 -- useSort sub
                JSONObject contestSort = new JSONObject();
                contestSort.put("maxSort", 300);
                contestSort.put("subInterval", 1000);

                JSONObject dataObject = new JSONObject();
                dataObject.put("type", "useSort");

                YSRoomInterface.getInstance().pubMsg("Contest_v1", "Contest", MsgType.__all.name(),
                        contestSort.toString(), true, "", "", dataObject.toString());

                JSONObject contestSubSort = new JSONObject();
                contestSubSort.put("min", 1);
                contestSubSort.put("max", 300);

                JSONObject dataSubSort = new JSONObject();
                dataSubSort.put("type", "subSort");
                // 订阅提问 pub
                YSRoomInterface.getInstance().pubMsg("ContestSubsort_v1", "ContestSubsort", MsgType.__none.name(),
                        contestSubSort.toString(), false, "Contest", "", dataSubSort.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both flags reset for every caller, so a new round allows one fresh commit and accepts
        // updates again before startContest applies its own role check.
        isFlage = false;
        isStop = false;
        // 开始发送组件的状态
        startContest(sendId, peerList);
    }

    /**
     * 学生抢答
     */
    public void showStudentView() { // 学生资格
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null && roomUser.role == RoomUser.ROLE_TYPE_STUDENT) {
            receiveResponder();
        }
    }

    /**
     * Unsubscribes from sort results first and then deletes the Contest_v1 manager that
     * pubContestSubsort published.
     */
    private void pubContestDel() {
        try {
            JSONObject dataSubSort = new JSONObject();
            dataSubSort.put("type", "unsubSort");
            YSRoomInterface.getInstance().pubMsg("ContestSubsort_v1", "ContestSubsort", MsgType.__none.name(), "", false, "Contest", "", dataSubSort.toString());
            YSRoomInterface.getInstance().delMsg("Contest_v1", "Contest", MsgType.__all.name(), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 是否抢答
    private boolean isFlage;

    /**
     * 学生-- 用户点击抢答，发送抢答信令
     */
    private void pubSendContestMsg() {
        try {
            // The actions object maps the user's own peer id to their nickname, the same shape
            // later read from sortResult; a UUID name keeps each commit distinct, and isFlage is
            // set only after publishing and cleared only in pubContestSubsort.
            if (!isFlage) { // 标志位
                RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
                JSONObject mData = new JSONObject();
                mData.put("type", "sort");
                mData.put("modify", 0);

                JSONObject mDataSub = new JSONObject();
                mDataSub.put(roomUser.peerId, roomUser.nickName);
                mData.put("actions", mDataSub);

                YSRoomInterface.getInstance().pubMsg("ContestCommit_v1", Tools.getUUID(), MsgType.__none.name(), "", false, "Contest", roomUser.peerId, mData.toString());
                isFlage = true; // 标志位
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void pubSendResultMsg(String nickName) {
        try {
            // nickName may be empty when nobody answered.
            JSONObject contestResult = new JSONObject();
            contestResult.put("nickName", nickName);
            YSRoomInterface.getInstance().pubMsg("ContestResult_v1", "ContestResult", MsgType.__all.name(), contestResult.toString(), false, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void delContestMsg() {
        YSRoomInterface.getInstance().delMsg("ShowContest_v1", "ShowContest", MsgType.__all.name(), "");
    }

    // --------------------- Publish && Send--------------------

    //发消息再收回来
    private class ResponderHandler extends Handler {

        private ResponderHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick posts its UI work and then schedules the next tick one second later; the
            // UI step at zero enables the tap prompt at 25sp and removes pending ticks.
            if (msg.what == EVENT_STU_COUNT_DOWN) {
                //展示数字，更改界面，在main looper
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownNum <= 0) {
                            mTvCenter.setEnabled(true); // 可以抢答
                            String tvContest = mContext.getResources().getString(R.string.ys_contest_get);
                            mTvCenter.setText(tvContest);
                            mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_25));
                            mHandler.removeMessages(EVENT_STU_COUNT_DOWN);
                            return;
                        }
                        // Shows the current digit at 48sp and moves the popup to a random spot
                        // before decrementing, so 3, 2 and 1 each appear in a new place.
                        mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_48));
                        mTvCenter.setText(String.valueOf(mCountDownNum));
                        // 随机改变位置
                        updatePopupWindow();
                        mCountDownNum--;
                    }
                });

                //循环发送
                mHandler.sendEmptyMessageDelayed(EVENT_STU_COUNT_DOWN, 1000);
            }
            super.handleMessage(msg);
        }
    }
}
