/*
 * A control overlay for one shared video stream. It shows a loading or pause image, a seek bar,
 * elapsed and total time, the file name, a play/pause button and a close button. Playback state
 * comes in through setStreamData and pauseVideo. Button clicks and seek-bar releases then act on
 * the stored stream URL through YSRoomInterface, so setStreamData must have run first. A
 * five-second CountDownTimer slides the bottom bar and the close button off screen, and
 * showControllerView toggles them back. For students, the constructor hides both the bar and the
 * close button.
 */
package com.daldatia.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.daldatia.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import skin.support.widget.SkinCompatFrameLayout;

public class CHVideoController extends SkinCompatFrameLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    private CountDownTimer mDownTimer;
    private ImageView mIvClose;
    private RelativeLayout mRlControl;
    private ImageView mIvLoading;
    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    /**
     * Last attributes passed to setStreamData. onStopTrackingTouch reads "duration" from it again,
     * so a seek uses the duration known at release time.
     */
    private Map<String,Object>mStreamAttributeAttrs;
    /**
     * Playback position as a whole percent of the duration, truncated. onClick treats exactly 100
     * as finished.
     */
    private int mCurTime;
    private String mUrl;
    /**
     * Set only by user drags in onProgressChanged and cleared on every touch release, so
     * programmatic progress updates never trigger a seek.
     */
    private boolean isFromUser = false;
    private int mProgress = 0;
    private boolean isPause = false;
    private float mAnimTransValues;
    private ImageView mIvPlay;
    /**
     * Set to true when the show animation starts and to false when the hide animation ends.
     * showControllerView flips it to choose the direction.
     */
    private boolean isShowControl;

    public CHVideoController(Context context) {
        this(context,null);
    }

    public CHVideoController(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CHVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ch_video_controller,this,true);
        mIvClose = findViewById(R.id.class_iv_close);
        mRlControl = findViewById(R.id.class_rl_control);
        mIvLoading = findViewById(R.id.video_loading);
        mSeekBar = findViewById(R.id.ch_video_progress);
        mTvName = findViewById(R.id.ch_video_name);
        mTvTime = findViewById(R.id.ch_video_time);
        mIvPlay = findViewById(R.id.ch_iv_play);
        // The looping GIF is shown until setPauseState swaps in a still image or hideLaoding hides
        // the view.
        Glide.with(this).asGif().load(R.drawable.ys_mp4).into(mIvLoading);
        mSeekBar.setOnSeekBarChangeListener(this);
        mIvPlay.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // Students keep the loading and pause image but get no close button and no control bar.
        if(RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_STUDENT){
            mIvClose.setVisibility(GONE);
            mRlControl.setVisibility(GONE);
        }
        // Starts the auto-hide countdown as soon as the view exists, so the controls slide away
        // five seconds after creation.
        startTime();
    }

    /**
     * 暂停状态，显示暂停图片
     */
    public void setPauseState() {
        if(mIvLoading!=null){
            mIvLoading.setVisibility(VISIBLE);
            mIvLoading.setImageResource(R.drawable.ys_mp4_pause);
        }

    }

    /**
     * 隐藏loading
     */
    public void hideLaoding(){
        if(mIvLoading!=null){
            mIvLoading.setVisibility(GONE);
        }
    }


    /**
     * 添加停留时间（操作后需要添加）
     */
    public void setDownTimer() {
        // Cancel then start resets the countdown to a full five seconds. Before startTime has
        // created the timer, this does nothing.
        if(mDownTimer!=null){
            mDownTimer.cancel();
            mDownTimer.start();
        }
    }

    /**
     * 时间，5秒后隐藏控制器
     */

    public void startTime() {
        // The timer is built only once. Later calls to startTime are ignored, and setDownTimer
        // restarts the same instance.
        if (mDownTimer == null) {
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    showControllerAnimator(false);
                }
            }.start();
        }
    }

    public void showControllerView(){
        showControllerAnimator(!isShowControl);
    }

    /**
     * 显示或隐藏底部进度条和关闭按钮
     */
    private void showControllerAnimator(boolean isShow) {
        ObjectAnimator objectAnimator,objectAnimatorClose;
        if (isShow){
            // Both views move by their own height plus 30 px: the bar down past its bottom edge,
            // the close button up past its top edge. A 40 px bar, for example, slides from 70 to 0
            // when shown.
            objectAnimator = ObjectAnimator.ofFloat(mRlControl, "translationY",
                    new float[]{mRlControl.getHeight()+30, 0});
            objectAnimatorClose = ObjectAnimator.ofFloat(mIvClose, "translationY",
                    new float[]{-(mIvClose.getHeight()+30),0 });
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isShowControl = true;
                }
            });
            // Showing the controls also restarts the five-second countdown, so they hide again
            // unless the user keeps interacting.
            setDownTimer();
        }else {
            objectAnimator = ObjectAnimator.ofFloat(mRlControl, "translationY",
                    new float[]{0, mRlControl.getHeight()+30});
            objectAnimatorClose = ObjectAnimator.ofFloat(mIvClose, "translationY",
                    new float[]{0, -(mIvClose.getHeight()+30)});
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isShowControl = false;
                }
            });
        }

        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimatorClose.setDuration(300);
        objectAnimatorClose.start();


    }

    /**
     * 设置视频文件属性，更新进度、时间和文件名
     */
    public void setStreamData(Map<String,Object> streamAttributeAttrs,long currentTime){
        mStreamAttributeAttrs = streamAttributeAttrs;
        if(mStreamAttributeAttrs==null){
            return;
        }
        mUrl = Tools.objectToString(streamAttributeAttrs.get("url"));
        int duration = Tools.objectToInt(streamAttributeAttrs.get("duration"));
        if(mSeekBar!=null && duration!=0){
            // Elapsed time as a percentage, truncated toward zero. For example, 30000 of 120000 ms
            // gives 25, and 119999 of 120000 gives 99, not 100. The division by a zero duration is
            // skipped by the guard above.
            mCurTime = (int)((double)currentTime / (double) duration * 100);
            mSeekBar.setProgress(mCurTime);
        }
        if(mTvTime!=null){
            // The pattern gains an hour field for media of an hour or longer.
            SimpleDateFormat formatter = new SimpleDateFormat(duration >= 3600000 ? "HH:mm:ss" : "mm:ss");
            // 时长按毫秒格式化，不受本地时区偏移影响
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Durations are treated as epoch milliseconds and formatted in UTC. For example, 65000
            // ms prints as "01:05" and 3723000 ms as "01:02:03".
            Date durationTime = new Date(duration);
            Date currentTimeDate = new Date(currentTime);
            String currentStr = formatter.format(currentTimeDate);
            String durationStr = formatter.format(durationTime);
            mTvTime.setText(String.format("%s / %s",currentStr,durationStr));
        }

        String fileName = Tools.objectToString(streamAttributeAttrs.get("filename"));
        if(mTvName!=null){
            mTvName.setText(fileName);
        }
    }


    /**
     * 更新播放/暂停按钮状态
     */
    public void pauseVideo(boolean pause){
        // Only records the state and updates the icon. onClick reads isPause but never changes it,
        // so the icon follows the next call to this method.
        this.isPause = pause;
        if(mIvPlay!=null){
            if(!pause){
                mIvPlay.setImageResource(R.mipmap.ys_icon_play_file);
            }else {
                mIvPlay.setImageResource(R.mipmap.ys_icon_pause_file);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ch_iv_play){
            // A replay from the start is only requested when playback is paused, the player is
            // still open and the position has reached exactly 100 percent.
            if(isPause && MultiWhiteboardManager.getInstance().isNotCloseVideoPlayer()){
                //说明这个时候视频已经播放完成
                if(mCurTime==100){
                    YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl,0L);
                }
            }
            // Sends the opposite of the current state: paused means resume (false), playing means
            // pause (true).
            YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, isPause ? false : true);
            // During class, resuming deletes the "VideoWhiteboard" message for everyone, and
            // pausing publishes it with "ClassBegin" as its association.
            if (isPause) {
                //恢复操作
                if (WBSession.isClassBegin) {
                    GardaVexRoomManage.getInstance().delMsg("VideoWhiteboard",
                            "VideoWhiteboard", MsgType.__all.name(), null);
                }
            } else {
                if (WBSession.isClassBegin) {
                    GardaVexRoomManage.getInstance().pubMsg("VideoWhiteboard",
                            "VideoWhiteboard", MsgType.__all.name(),
                            "", true, "ClassBegin", null);
                }
            }



        }else if(id == R.id.class_iv_close){
            // Closing removes the injected stream by its URL and withdraws the "VideoWhiteboard"
            // message.
            YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
            YSRoomInterface.getInstance().delMsg("VideoWhiteboard",
                    "VideoWhiteboard", MsgType.__all.name(), null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            // A drag sets isFromUser until the touch is released. A tap-and-release without
            // moving sends no seek.
            isFromUser = true;
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(isFromUser && mStreamAttributeAttrs!=null){
            int duration = Tools.objectToInt(mStreamAttributeAttrs.get("duration"));
            // Maps the released progress back to milliseconds. For example, progress 50 on a max
            // of 100 with a 120000 ms duration seeks to 60000.
            long seekTime = (long) ((double) mProgress / (double) seekBar.getMax() * (double) duration);
            YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, seekTime);
        }
        isFromUser = false;
    }
}
