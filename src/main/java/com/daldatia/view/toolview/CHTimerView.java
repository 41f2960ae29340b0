/*
 * Shows an hours, minutes and seconds clock in three text fields, driven by one of two runnables
 * that repost themselves every second on a shared Handler. The class timer advances the static
 * server time in RoomOperation and derives elapsed class time from it. It redraws only while
 * RoomSession reports that class has begun. The countdown decrements a stored number of seconds,
 * redraws it, and calls the listener once it reaches zero. stopTimer ends only the class timer and
 * resets the display, while release cancels both runnables and drops the Handler.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;

import skin.support.widget.SkinCompatLinearLayout;

public class CHTimerView extends SkinCompatLinearLayout {
    private Context mContext;
    /**
     * Built without a Looper argument, so both runnables run on the thread that constructs the
     * view and can update the text views directly.
     */
    private Handler mHandler = new Handler();
    private Runnable mTimerRunnable;
    private Runnable mCountTimerRunnable;
    private TextView mTvHour;
    private TextView mTvMin;
    private TextView mTvSecond;
    /**
     * Seconds left in the countdown; CountTimerRunnable decrements it once per run and stops
     * reposting once it is zero or below.
     */
    private int mCountTimerTotalTime = 0;
    private TextView mView1;
    private TextView mView2;

    private OnYSTimerViewListener mListener;


    public CHTimerView(Context context) {
        this(context, null);
    }

    public CHTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initData, because initData writes to the text views that init finds in
     * the inflated layout.
     */
    public CHTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initData();
    }

    private void initData() {
        mTvHour.setText(mContext.getString(R.string.clock_zero));
        mTvMin.setText(mContext.getString(R.string.clock_zero));
        mTvSecond.setText(mContext.getString(R.string.clock_zero));
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_timer_tool, this, true);
        mTvHour = findViewById(R.id.ys_timer_hour);
        mTvMin = findViewById(R.id.ys_timer_min);
        mTvSecond = findViewById(R.id.ys_timer_second);
        mView1 = findViewById(R.id.ys_timer_view1);
        mView2 = findViewById(R.id.ys_timer_view2);

        setGravity(Gravity.CENTER);
        setHorizontalGravity(LinearLayout.HORIZONTAL);
    }

    /**
     * 设置计时器的样式
     */
    public void setSignStyle() {
        // Scaling does not change the space the view takes in layout; only the drawn clock grows
        // three times.
        setScaleX(3);
        setScaleY(3);
        int color = mContext.getResources().getColor(R.color.ys_color_gray);
        mTvHour.setTextColor(color);
        mTvMin.setTextColor(color);
        mTvSecond.setTextColor(color);
        mView1.setTextColor(color);
        mView2.setTextColor(color);
        mView1.setAlpha(0.53f);
        mView2.setAlpha(0.53f);
        int padding = (int)mContext.getResources().getDimension(R.dimen.dp_6);
        mView1.setPadding(padding, 0, padding, 0);
        mView2.setPadding(padding, 0, padding, 0);
    }

    /**
     * 开始计时器
     */
    public void starTimer() {
        // The runnable is reused across calls and is only rebuilt after stopTimer or release has
        // cleared it.
        if (mTimerRunnable == null) {
            mTimerRunnable = new TimerRunnable();
        }
        if (mHandler != null) {
            // Removing any queued copy first keeps a single chain of ticks; two chains would
            // advance the server time two seconds per second.
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.post(mTimerRunnable);
        } else {
            mHandler = new Handler();
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.post(mTimerRunnable);
        }
    }

    /**
     * 关闭计时器
     */
    public void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        // Cleared after removal so that a later starTimer builds a new runnable; a running
        // countdown is not touched.
        mTimerRunnable = null;
        initData();
    }

    /**
     * Any countdown already queued is removed before posting, so the count drops one per second.
     */
    public void starCountTimer(int time) {
        mCountTimerTotalTime = time;
        if (mCountTimerRunnable == null) {
            mCountTimerRunnable = new CountTimerRunnable();
        }
        mHandler.removeCallbacks(mCountTimerRunnable);
        mHandler.post(mCountTimerRunnable);
    }

    /**
     * 显示时间
     */
    private void showTime() {
        // For localTime 3725, min = 62, hour = 1, sec = 3725 - 62*60 = 5, and then min = 62 - 60 =
        // 2, giving 01:02:05; 100 or more hours print with all their digits.
        long time = RoomOperation.localTime;
        long HOUR = 60;
        //分钟
        long min = time / HOUR;
        long hour = min / HOUR;
        //秒
        long sec = time - min * HOUR;
        //真正的分钟
        min = min - hour * HOUR;
        //小时
        String hourText;
        //分钟
        String minText;
        //秒
        String secText;
        if (hour == 0){
            hourText = "00";
        }else if (hour >= 10){
            hourText = hour +"";
        }else {
            hourText = "0"+ hour;
        }
        if (min == 0){
            minText = "00";
        }else if (min >= 10){
            minText = min +"";
        }else {
            minText = "0"+ min;
        }
        if (sec == 0){
            secText = "00";
        }else if (sec >= 10){
            secText = sec +"";
        }else {
            secText = "0"+ sec;
        }
        mTvHour.setText(hourText);
        mTvMin.setText(minText);
        mTvSecond.setText(secText);
    }

    private void showCountTimer(int count) {
        // For count 125, mim = 2, hour = 0 and sec = 125 % 60 = 5, so the display reads 00:02:05.
        int SEC_HOUR = 60;
        //分钟
        int mim = count / SEC_HOUR;
        //小时
        int hour = mim / SEC_HOUR;
        //秒
        int sec = count % SEC_HOUR;
        //真正的分钟
        mim = mim - hour * SEC_HOUR;
        //小时
        String hourText;
        //分钟
        String minText;
        //秒
        String secText;
        if (hour == 0){
            hourText = "00";
        }else if (hour >= 10){
            hourText = hour +"";
        }else {
            hourText = "0"+ hour;
        }
        if (mim == 0){
            minText = "00";
        }else if (mim >= 10){
            minText = mim +"";
        }else {
            minText = "0"+ mim;
        }
        if (sec == 0){
            secText = "00";
        }else if (sec >= 10){
            secText = sec +"";
        }else {
            secText = "0"+ sec;
        }
        mTvHour.setText(hourText);
        mTvMin.setText(minText);
        mTvSecond.setText(secText);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Both pending runnables are removed before the Handler is dropped, so no earlier tick
        // runs afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.removeCallbacks(mCountTimerRunnable);
            mHandler = null;
        }
        mTimerRunnable = null;
        mCountTimerRunnable = null;
    }


    private class TimerRunnable implements Runnable {
        @Override
        public void run() {
            // Each tick adds exactly one second to the shared server time, so the clock stays
            // correct only if ticks arrive one second apart.
            RoomOperation.serviceTime = RoomOperation.serviceTime + 1;
            RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
            if (RoomSession.isClassBegin) {
                showTime();
            }
        // The tick reposts even before class begins, so server time keeps advancing and the clock
        // shows the right value as soon as drawing starts.
        mHandler.postDelayed(this, 1000);
        }
    }

    private class CountTimerRunnable implements Runnable {
        @Override
        public void run() {
            // A start of zero or less calls the listener on the first run and leaves the display
            // unchanged; a normal countdown ends here one run after showing 00:00:00.
            if (mCountTimerTotalTime <= 0) {
                if (mListener != null) {
                    mListener.onTimerFinish();
                }
                return;
            }
            // Decrementing before drawing means starCountTimer(3) shows 2 at once, then 1 and 0 on
            // the next two ticks, and fires onTimerFinish about three seconds after the start.
            mCountTimerTotalTime--;
            showCountTimer(mCountTimerTotalTime);
            mHandler.postDelayed(this, 1000);
        }
    }

    public interface OnYSTimerViewListener {

        void onTimerFinish();
    }

    public void setListener(OnYSTimerViewListener listener) {
        mListener = listener;
    }
}
