/*
 * Control bar for a whiteboard video that mirrors playback state pushed in through updateViewState
 * and sends user actions to the room's injected-stream calls. updateViewState stores the url and
 * attribute map that a later seek-bar release reads, so seeking does nothing until it has run
 * once. The play button toggles pause based on the state last given to setPauserState and, once
 * class has begun, deletes or publishes a VideoWhiteboard message. Reset and close clicks are only
 * forwarded to the listener.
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

import gardavex.room.YSRoomInterface;

import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import skin.support.widget.SkinCompatRelativeLayout;

/**
 * 名称:视频控制条
 */
public class YSVideoController extends SkinCompatRelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private Context mContext;
    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mPlay;
    private ImageView mIvReset;
    private ImageView mIvClose;

    private YSVideoControllerListener mListener;
    /**
     * True from a user drag until the touch is released, so programmatic progress changes never
     * cause a seek.
     */
    private boolean isfromUser = false;
    private boolean isPause = false;
    /**
     * Last seek-bar position set by a user drag, read on release.
     */
    private int mProgress = 0;

    private String mUrl;
    /**
     * Last attribute map received, kept so the release handler can read the duration.
     */
    private Map<String,Object> onUpdateAttributeAttrs;
    /**
     * Playback percentage from the last update; the play click treats 100 as finished.
     */
    private int curtime;

    public interface YSVideoControllerListener {
        /** 进度改变
         * @param isFromUser,是否是用户点击滑动
         * @param progress 进度
         * @param max 最大值
         */
        void onProgress(boolean isFromUser, int progress, int max);

        /**重置*/
        void onReset();

        /**关闭*/
        void onClose();
    }

    /**
     * No-op implementation so callers can override only the callbacks they need.
     */
    public static class YSVideoControllerListenerAdapter implements YSVideoControllerListener{

        @Override
        public void onProgress(boolean isFromUser, int progress, int max) {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onClose() {

        }
    }
    public YSVideoController(Context context) {
        this(context,null);
    }

    public YSVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化View
     * @param context
     * @param attributeSet
     * @param defStyleAttr
     */
    public YSVideoController(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * 初始化View
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_video_controller,this,true);
        mSeekBar = (SeekBar) findViewById(R.id.ys_video_progress);
        mTvName = (TextView) findViewById(R.id.ys_video_name);
        mTvTime = (TextView) findViewById(R.id.ys_video_time);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        mIvReset = (ImageView) findViewById(R.id.page_iv_reset_max_window);
        mIvClose = (ImageView) findViewById(R.id.page_iv_close_window);

        mSeekBar.setOnSeekBarChangeListener(this);

        /**开始暂停*/
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When resuming a paused video whose player is still open, a video at 100 percent
                // is sought back to 0 so it plays again from the start.
                if(isPause && MultiWhiteboardManager.getInstance().isNotCloseVideoPlayer()){
                    if (curtime == 100){
                        YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl,0);
                    }

                }
                // Passes the opposite of the current state; isPause itself changes only when
                // setPauserState is called.
                YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl,!isPause);

                // During class, a paused video deletes the VideoWhiteboard message and a playing
                // one publishes it to all users.
                if(WBSession.isClassBegin) {
                    if (isPause) {
                        YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), null);
                    } else {
                        YSRoomInterface.getInstance().pubMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), "", true, "ClassBegin", null);
                    }
                }

            }
        });

        /**关闭*/
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClose();
                }
            }
        });

        /**重置*/
        mIvReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onReset();
                }

            }
        });
    }

    public void updateViewState(String filename, Map<String,Object> attrs, long recvTime){

        // A null map leaves the view, url and stored attributes unchanged.
        if (attrs == null){
            return;
        }
        onUpdateAttributeAttrs = attrs;

        mUrl = Tools.objectToString(attrs.get("url"));


        if(mSeekBar != null){

            double x = recvTime;
            // Duration must be an Integer in milliseconds. A zero duration makes the division
            // infinite or NaN, which casts to Integer.MAX_VALUE or 0.
            int video_time = (Integer)attrs.get("duration");
            double y = video_time;

            // Example: recvTime 30000 and duration 120000 give 25.
            curtime = (int) ((x/y) * 100);
            mSeekBar.setProgress(curtime);
        }
        if(mTvTime!=null){

            // The pattern gains an hour field for media of an hour or longer; times are treated as
            // milliseconds since the epoch.
            SimpleDateFormat formatter = new SimpleDateFormat((Integer) attrs.get("duration") >= 3600000 ? "HH:mm:ss" : "mm:ss");
            // UTC keeps epoch-based dates from shifting by the local zone, so 90500 ms formats as
            // 01:30.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date start = new Date(recvTime);
            Date end = new Date((Integer)attrs.get("duration"));

            String s = formatter.format(start);
            String e = formatter.format(end);

            // Example: "01:30/ 02:00".
            mTvTime.setText(s+"/ " + e);
        }

        if (mTvName != null){
            mTvName.setText((String)attrs.get("filename"));
        }
    }
    /**
     * 设置进度条
     * @param progress
     */
    public void setProgress(int progress){
        // The change arrives with fromUser false, so no seek is sent.
        mSeekBar.setProgress(progress);
    }

    /**
     *  @param name 视频名字
     */
    public void setVideoName(String name){
        mTvName.setText(name);
    }

    /**
     *  @param time 播放时间
     */
    public void setVideoTime(String time){
        mTvTime.setText(time);
    }


    /** 设置播放按钮暂停
     * @param isPause 是否暂停
     */
    public void setPauserState(boolean isPause){
        // Kept for the play click, which reads it to decide between pausing and resuming.
        this.isPause = isPause;
        if(mPlay != null){
            if (!isPause){
                mPlay.setImageResource(R.mipmap.ys_icon_play_file);
            }else{
                mPlay.setImageResource(R.mipmap.ys_icon_pause_file);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //假如是用户操作进度条
        if (fromUser){
            // Set only on user drags, until the touch is released.
            isfromUser = fromUser;
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Maps the released position onto the duration. Example: progress 50, max 100 and duration
        // 120000 seek to 60000 ms.
        if (isfromUser && onUpdateAttributeAttrs != null) {
            double x = mProgress;
            double Y = seekBar.getMax();
            double z = (Integer)onUpdateAttributeAttrs.get("duration");
            YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, (long) ((x/Y)*z));
        }
        // Reset on every release so that only a new drag can trigger the next seek.
        isfromUser = false;
    }


    /**
     * 设置最小化和关闭的按钮
     * @param visibility
     */
    public void setResetAndCLoseVisibility(int visibility){
        mIvReset.setVisibility(visibility);
        mIvClose.setVisibility(visibility);

        // 根据有无 最大化&关闭按钮 设置整条最大化 最小化状态的左右边距
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // The parent must supply RelativeLayout params or the cast fails. Visible buttons get
        // 100dp margins unless the max-video mode is 2, and GONE gets 3dp; INVISIBLE or mode 2
        // leave the margins as they were.
        if (visibility == View.VISIBLE && RoomInfo.getInstance().getMaxVideo() != 2) {
            layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp_100);
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_100);

        }
        else if (visibility == View.GONE) {
            layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);

        }

        setLayoutParams(layoutParams);
    }


    /** 设置回调
     * @param listener
     */
    public void setYSVideoControllerListener(YSVideoControllerListener listener){
        mListener = listener;
    }
}
