package com.daldatia.view.toolview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.daldatia.utils.SoundPlayUtils;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class countdown timer (shown by TimerRoomPopupWindow on the "timer" message). Everyone sees
 * the remaining time as mm:ss counting down once a second while it runs, and hears the timer sound
 * when it reaches zero. The teacher also sets the time with the arrows while it is stopped, starts,
 * pauses, resets and closes it; each of those publishes the "timer" message anew
 * {isStatus, time, isRestart, isShow, defaultTime}, so all screens (this one included) follow
 * through setData. hideStudentView removes the teacher's controls.
 */
public class YSTimeRoomView extends LinearLayout implements View.OnClickListener {

    /** Longest time the four digits can show: 99:59. */
    private static final int MAX_TIME = 99 * 60 + 59;

    /**
     * Main-looper handler, so ticks run on the UI thread that owns the digit views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView[] mDigits = new TextView[4];
    private final ImageView[] mUps = new ImageView[4];
    private final ImageView[] mDowns = new ImageView[4];
    private TextView mStartView;
    private TextView mResetView;
    private ImageView mCloseView;
    private View mButtons;

    /**
     * Seconds left. setData clamps it to 0..MAX_TIME, and changeDigit can at most reach 99:59.
     */
    private int mRemaining;
    private int mDefaultTime;
    private boolean mRunning;
    /**
     * Set by the first setData and sent as isShow with every publish.
     */
    private boolean mShown;
    private boolean mStudentView;
    /** Set when the teacher changed the time with the arrows since the last start. */
    private boolean mEdited;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick left pending after a pause or a close does nothing.
            if (!mRunning) {
                return;
            }
            // Counts local seconds; only the next setData corrects any drift from the teacher's
            // screen.
            mRemaining--;
            if (mRemaining <= 0) {
                mRemaining = 0;
                mRunning = false;
                showTime();
                updateControls();
                // The sound plays only when this screen counts down to zero itself, not when a
                // message arrives already at zero.
                SoundPlayUtils.getInstance().playTimerAudio(getContext());
                return;
            }
            showTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    public YSTimeRoomView(Context context) {
        this(context, null);
    }

    public YSTimeRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSTimeRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.ys_shape_btn_white);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.cview_view_time_room, this, true);

        int[] digitIds = {R.id.cview_timer_digit_0, R.id.cview_timer_digit_1, R.id.cview_timer_digit_2, R.id.cview_timer_digit_3};
        int[] upIds = {R.id.cview_timer_up_0, R.id.cview_timer_up_1, R.id.cview_timer_up_2, R.id.cview_timer_up_3};
        int[] downIds = {R.id.cview_timer_down_0, R.id.cview_timer_down_1, R.id.cview_timer_down_2, R.id.cview_timer_down_3};
        for (int i = 0; i < 4; i++) {
            mDigits[i] = findViewById(digitIds[i]);
            mUps[i] = findViewById(upIds[i]);
            mDowns[i] = findViewById(downIds[i]);
            mUps[i].setOnClickListener(this);
            mDowns[i].setOnClickListener(this);
        }
        mStartView = findViewById(R.id.cview_timer_start);
        mResetView = findViewById(R.id.cview_timer_reset);
        mCloseView = findViewById(R.id.cview_timer_close);
        mButtons = findViewById(R.id.cview_timer_buttons);
        mStartView.setOnClickListener(this);
        mResetView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        showTime();
        updateControls();
    }

    /**
     * Leaves only the countdown: no arrows, buttons or close (students and observers).
     */
    public void hideStudentView() {
        mStudentView = true;
        mButtons.setVisibility(GONE);
        mCloseView.setVisibility(GONE);
        for (int i = 0; i < 4; i++) {
            mUps[i].setVisibility(INVISIBLE);
            mDowns[i].setVisibility(INVISIBLE);
        }
    }

    /**
     * The state of a "timer" message.
     *
     * @param time           seconds left when the message was sent
     * @param isStatus       true while the timer runs
     * @param isRestart      true when the message is a reset
     * @param localStartTime the message's time stamp (server seconds)
     * @param isReplay       true for a message replayed on joining: a running timer has then gone
     *                       on since the time stamp
     * @param defaultTime    the time a reset goes back to
     */
    public void setData(int time, boolean isStatus, boolean isRestart, long localStartTime, boolean isReplay, int defaultTime) {
        // Any pending tick is dropped first, so two countdowns never run at once.
        mHandler.removeCallbacks(mTick);
        mDefaultTime = defaultTime;
        mShown = true;
        // A reset shows the default time and is never running.
        int remaining = isRestart ? defaultTime : time;
        boolean running = isStatus && !isRestart;
        if (running && isReplay) {
            // E.g. a running timer sent with 300 s and stamped 40 s ago resumes at 260 s.
            remaining -= (int) (RoomOperation.getServerTime() - localStartTime);
        }
        // A replayed timer already past its end shows 00:00, stopped and without the sound.
        mRemaining = Math.max(0, Math.min(remaining, MAX_TIME));
        mRunning = running && mRemaining > 0;
        showTime();
        updateControls();
        if (mRunning) {
            // The first tick comes a second later, so the value just shown stays for that second.
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cview_timer_start) {
            // Pause publishes the current time as stopped; this screen stops once the message
            // comes back through setData.
            if (mRunning) {
                publish(false, mRemaining, false, mDefaultTime);
            } else if (mRemaining > 0) {
                // A start after the teacher set the time makes that time the one a reset goes back
                // to; a start after a pause keeps the earlier one.
                int defaultTime = (mEdited || mDefaultTime <= 0) ? mRemaining : mDefaultTime;
                mEdited = false;
                publish(true, mRemaining, false, defaultTime);
            }
        } else if (id == R.id.cview_timer_reset) {
            // Reset is published even while running; setData then stops the timer and shows
            // defaultTime.
            publish(false, mDefaultTime, true, mDefaultTime);
        } else if (id == R.id.cview_timer_close) {
            // Stops ticking locally at once; delMsg removes the "timer" message for everyone.
            mHandler.removeCallbacks(mTick);
            mRunning = false;
            YSRoomInterface.getInstance().delMsg("timer", "timer", MsgType.__all.name(), "");
        } else {
            for (int i = 0; i < 4; i++) {
                if (id == mUps[i].getId()) {
                    changeDigit(i, 1);
                } else if (id == mDowns[i].getId()) {
                    changeDigit(i, -1);
                }
            }
        }
    }

    /**
     * Turns one digit of mm:ss up or down (wrapping), only while the timer is stopped.
     */
    private void changeDigit(int index, int delta) {
        // Students never edit, and arrows are ignored while running, besides being disabled in
        // updateControls.
        if (mRunning || mStudentView) {
            return;
        }
        int min = mRemaining / 60;
        int sec = mRemaining % 60;
        // Digits of mm:ss; e.g. 125 s is 02:05, giving {0, 2, 0, 5}.
        int[] d = {min / 10, min % 10, sec / 10, sec % 10};
        // The tens of seconds wrap within 0..5 so seconds stay below 60, the others within 0..9;
        // e.g. down on a 0 there gives 5.
        int base = index == 2 ? 6 : 10;
        d[index] = (d[index] + delta + base) % base;
        mRemaining = (d[0] * 10 + d[1]) * 60 + d[2] * 10 + d[3];
        mEdited = true;
        showTime();
        updateControls();
    }

    private void publish(boolean isStatus, int time, boolean isRestart, int defaultTime) {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Only a teacher publishes; for anyone else start, pause and reset change nothing.
        if (mySelf == null || mySelf.role != RoomUser.ROLE_TYPE_TEACHER) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("isStatus", isStatus);
            data.put("time", time);
            data.put("isRestart", isRestart);
            data.put("isShow", mShown);
            data.put("defaultTime", defaultTime);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (isStatus) {
            // Once started, the timer shows on the students' screens too.
            try {
                data.put("isShow", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent to __all under the "timer" name that close removes again with delMsg.
        YSRoomInterface.getInstance().pubMsg("timer", "timer", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    private void showTime() {
        int min = mRemaining / 60;
        int sec = mRemaining % 60;
        int[] d = {min / 10, min % 10, sec / 10, sec % 10};
        // 00:00 shows in red, any other time in white.
        int color = mRemaining == 0 ? Color.parseColor("#E04848") : Color.WHITE;
        for (int i = 0; i < 4; i++) {
            mDigits[i].setText(String.valueOf(d[i]));
            mDigits[i].setTextColor(color);
        }
    }

    private void updateControls() {
        mStartView.setText(mRunning ? R.string.cview_timer_pause : R.string.cview_timer_start);
        // Start is disabled at 00:00, with nothing to count; pause stays enabled while running.
        mStartView.setEnabled(mRunning || mRemaining > 0);
        mStartView.setAlpha(mStartView.isEnabled() ? 1f : 0.5f);
        // Student arrows stay invisible; only the teacher's are dimmed and disabled while running.
        if (!mStudentView) {
            for (int i = 0; i < 4; i++) {
                mUps[i].setEnabled(!mRunning);
                mDowns[i].setEnabled(!mRunning);
                mUps[i].setAlpha(mRunning ? 0.3f : 1f);
                mDowns[i].setAlpha(mRunning ? 0.3f : 1f);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ticking stops off-window, but mRunning stays set so that attaching again resumes it.
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from the last shown value; the time spent detached is not subtracted.
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }
}
