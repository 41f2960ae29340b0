/*
 * Renders controls for a shared media stream: a seek bar, name and time labels, a play/pause
 * button, and reset and close buttons. updateViewState takes the stream's attribute map and
 * current position and stores the url and attributes, so seeking does nothing until it has run
 * once. The play button toggles the stream's pause state through CHRoomInterface. Once class has
 * begun, it also publishes or deletes a VideoWhiteboard message. Close and reset clicks go to the
 * VideoControllerListener, and setPauserState records the flag the play button reads.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.ixsara.utils.Tools;
import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.WBSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import skin.support.widget.SkinCompatRelativeLayout;

public class CHVideoController extends SkinCompatRelativeLayout implements SeekBar.OnSeekBarChangeListener{
    private Context mContext;

    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mPlay;
    private ImageView mIvReset;
    private ImageView mIvClose;
    private VideoControllerListener mListener;
    /**
     * Set only by user drags and cleared when tracking stops, so progress set from code never
     * triggers a seek.
     */
    private boolean isfromUser = false;
    private Map<String, Object> attributes;
    private String mUrl;
    private boolean isPause = false;
    private int mProgress = 0;
    /**
     * Last progress percentage, from 0 to 100 while curTime lies within the duration; the play
     * button compares it to 100 to detect a finished stream.
     */
    private int mCurtime;

    public CHVideoController(Context context) {
        this(context, null);
    }

    public CHVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_video_controller, this, true);

        mSeekBar = (SeekBar) findViewById(R.id.ys_video_progress);
        mTvName = (TextView) findViewById(R.id.ys_video_name);
        mTvTime = (TextView) findViewById(R.id.ys_video_time);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        mIvReset = (ImageView) findViewById(R.id.page_iv_reset_max_window);
        mIvClose = (ImageView) findViewById(R.id.page_iv_close_window);

        mSeekBar.setOnSeekBarChangeListener(this);

        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已播放完毕时从头开始播放
                if(isPause){
                    if(MultiWhiteboardManager.getInstance().isNotCloseVideoPlayer()){
                        // A stream at 100 percent is sought back to 0 before it resumes, so play
                        // restarts from the beginning.
                        if(mCurtime == 100){
                            CHRoomInterface.getInstance().seekInjectStreamUrl(mUrl, 0L);
                        }
                    }
                }
                // Passing the negation resumes a paused stream and pauses a playing one; isPause
                // itself changes only through setPauserState.
                CHRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
                /** 发送/取消 通信 */
                if (WBSession.isClassBegin) {
                    // Resuming deletes the VideoWhiteboard message and pausing publishes it.
                    if (isPause) {
                        CHRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), null);
                    } else {
                        CHRoomInterface.getInstance().pubMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), "", true, "ClassBegin", null);
                    }
                }
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mIvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReset();
                }
            }
        });
    }

    //刷新视频播放器UI
    public void updateViewState(String id, Map<String, Object> attributes, long curTime) {
        // A null map leaves every view and stored value unchanged.
        if(null == attributes){
            return;
        }
        this.attributes = attributes;
        mUrl = Tools.objectToString(attributes.get("url"));
        double f_proccess;
        String s_current = "";
        String s_total = "";
        if (mSeekBar != null) {
            // The duration entry must be an Integer in milliseconds, or the cast throws; curTime
            // 30000 of 120000 gives 25.
            f_proccess = 100 * (curTime / (double)(Integer)attributes.get("duration"));
            mCurtime = (int)f_proccess;
            mSeekBar.setProgress((int)f_proccess);
        }

        if (mTvTime != null) {
            // UTC keeps the epoch-based Date from shifting the minutes by the local offset. The
            // pattern gains an hour field for media of an hour or longer.
            SimpleDateFormat formatter = new SimpleDateFormat((Integer) attributes.get("duration") >= 3600000 ? "HH:mm:ss" : "mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d_current = new Date(curTime);
            Date d_total = new Date((Integer)attributes.get("duration"));

            s_current = formatter.format(d_current);
            s_total = formatter.format(d_total);

            mTvTime.setText(s_current + "/ " + s_total);
        }
        if(null != mTvName){
            mTvName.setText((String)attributes.get("filename"));
        }
    }

    //设置视频播放进度
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setVideoName(String name) {
        mTvName.setText(name);
    }

    public void setVideoTime(String time) {
        mTvTime.setText(time);
    }

    public void setPauserState(boolean isPause) {
        this.isPause = isPause;
        if (null != mPlay) {
            if (!isPause) {
                mPlay.setImageResource(R.mipmap.icon_play_file);
            } else {
                mPlay.setImageResource(R.mipmap.icon_pause_file);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-driven changes are kept; mProgress holds the last dragged value until tracking
        // stops.
        if(fromUser){
            isfromUser = fromUser;
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(isfromUser && attributes != null){
            // Maps the seek position back to milliseconds. For example, 50 of 100 with duration
            // 120000 seeks to 60000.
            CHRoomInterface.getInstance().seekInjectStreamUrl(mUrl, (long) (mProgress / ((double) seekBar.getMax()) * (Integer)attributes.get("duration")));
        }
        // Reset after every touch, so a later touch without a drag does not seek again.
        isfromUser = false;
    }

    public void setResetAndCLoseVisibility(int visibility) {
        mIvReset.setVisibility(visibility);
        mIvClose.setVisibility(visibility);

        // The cast requires the view to sit in a RelativeLayout with layout params already set.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Wide margins apply only when the buttons are visible and maxVideo is not 2; VISIBLE with
        // maxVideo 2, or INVISIBLE, keeps the current margins.
        if (visibility == VISIBLE && RoomInfo.getInstance().getMaxVideo() != 2) {
            layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp_100);
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_100);
        } else if (visibility == GONE) {
            layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);
        }
        setLayoutParams(layoutParams);
    }

    public void setVideoControllerListener(VideoControllerListener listener) {
        this.mListener = listener;
    }

    /**
     * Implements every callback as a no-op, so a subclass can override just the ones it needs.
     */
    public static class VideoControllerListenerAdapter implements VideoControllerListener {

        @Override
        public void onClose() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onProgress(boolean fromUser, int progress, int max) {

        }
    }

    /**
     * Receives the close and reset clicks from the corner buttons.
     */
    public interface VideoControllerListener {
        void onClose();
        void onReset();
        void onProgress(boolean fromUser, int progress, int max);
    }
}
