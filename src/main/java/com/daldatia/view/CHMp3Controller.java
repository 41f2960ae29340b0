/*
 * A draggable player bar for an injected audio stream. setStream stores the stream's attribute map
 * and its "url", and updateViewState(pos) then redraws the seek bar, play icon, time label and
 * name from that map. The play, close and seek actions call the CHRoomInterface singleton with
 * mUrl, so they act on whatever URL the last setStream call set. Dragging the bar changes its
 * margins inside the parent size given through setParentSize.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class CHMp3Controller extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener{

    private Context mContext;

    //控制器
    private View mRootView;

    //控制器位置
    private int mLeftMargin;
    private int mTopMargin;

    /**
     * Last position passed to updateViewState, in milliseconds. setStream and pauseMp3 redraw with
     * it, so the shown position survives those calls.
     */
    private long mPos;

    //控制器渲染数据
    private String mUrl;
    private String mSourceId;
    /**
     * Null until setStream runs, and while it is null the progress, time and name updates and the
     * seek are all skipped. "duration" is cast to an int of milliseconds and "filename" to a
     * String.
     */
    private Map<String, Object> onUpdateAttributeAttrs;
    //进度
    private SeekBar mSeekBar;
    /**
     * Set only by a user drag. onStopTrackingTouch seeks only while it is set and then clears it,
     * so setProgress and updateViewState never send a seek.
     */
    private boolean isfromUser = false;
    //当前进度（百分比）
    private int mCurtime;

    /**
     * Holds the state last reported through pauseMp3. The play button sends its negation, and the
     * icon changes only when the new state is reported back.
     */
    private boolean isPause = false;
    //名称
    private TextView mTvName;
    //时间
    private TextView mTvTime;
    //开始/暂停
    private ImageView mPlay;

    /**
     * Most recent seek bar value chosen by the user, read when tracking stops.
     */
    private int mProgress = 0;
    //关闭
    private ImageView mClose;
    private OnVideoControllerListener mListener;
    //移动


    private boolean isMove;
    public float mDownX;

    public float mDownY;
    /**
     * Parent width and height. While either is 0, moveWindows returns early and dragging does
     * nothing.
     */
    private int[] mPageParentViewSize = new int[]{0,0};

    public CHMp3Controller(Context context) {
        this(context, null);
    }

    public CHMp3Controller(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CHMp3Controller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this view, so the touch listener below is set on
        // the whole controller and findViewById searches the inflated children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_mp3_controller,this,true);
        mSeekBar = (SeekBar) findViewById(R.id.ys_mp3_progress);
        mTvName = (TextView)findViewById(R.id.ys_mp3_name);
        mTvTime = (TextView) findViewById(R.id.ys_mp3_time);
        mPlay = (ImageView) findViewById(R.id.iv_mp3_play);
        mClose = (ImageView)findViewById(R.id.iv_mp3_close);
        mRootView.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for the opposite of the last reported state without changing the icon
                // itself.
                CHRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
            }
        });
        mClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopMedia();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Coordinates are relative to this view, which moves by each offset. The finger therefore
        // stays near its local DOWN point, and (x - mDownX) is the step since the last MOVE.
        // Returning true keeps MOVE and UP events coming after DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                //计算移动的距离
                int offX = (int) (x - mDownX);
                int offY = (int) (y - mDownY);
                isMove = true;
                moveWindows(offX,offY);
                break;
            case MotionEvent.ACTION_UP:
                if(isMove){
                }
                isMove = false;
                break;
        }

        return true;
    }

    /**
     * 按偏移量移动控制器，并限制在父布局范围内
     * @param offX 水平移动距离
     * @param offY 垂直移动距离
     */
    private void moveWindows(int offX, int offY) {

        // Nothing can be clamped until setParentSize has given a nonzero width and height.
        if(mPageParentViewSize[0]==0||mPageParentViewSize[1]==0){
            return;
        }

        int left = getLeft() + offX;
        int top = getTop() + offY;
        // Right and bottom are the gaps between the view's far edges and the parent's edges after
        // the move.
        int right = mPageParentViewSize[0] - getRight() - offX;
        int bottom = mPageParentViewSize[1] - getBottom() - offY;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        if(left<=0){
            left = 0;
            right = mPageParentViewSize[0] - getWidth();
        }
        if(top<=0){
            top = 0;
            bottom = mPageParentViewSize[1] - getHeight();
        }
        // The right and bottom checks run after left and top, so they win if both sides clamp.
        // Example: parent 1000 wide, view at 780..980, offX 30: left 810, right 1000-980-30 = -10,
        // so right becomes 0 and left 800.
        if(right<=0){
            right = 0;
            left = mPageParentViewSize[0] - getWidth();
        }
        if(bottom<=0){
            bottom = 0;
            top = mPageParentViewSize[1] - getHeight();
        }

        mLeftMargin = left;
        mTopMargin = top;
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;

        // Pins the size to the current width and height so that the new margins move the view
        // without resizing it.
        params.width = getWidth();
        params.height = getHeight();
        setLayoutParams(params);
    }

    public void setParentSize(int[] sizes){
        mPageParentViewSize = sizes;
    }

    public void setMp3Namelength(){
        if(mTvName!=null){
            // Caps the name label's width at 8 ems.
            mTvName.setMaxEms(8);
        }
    }

    //停止播放
    private void stopMedia(){
        // Only asks the room to remove the stream; this view stays where it is.
        CHRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
    }

    public void setStream(String id, Map<String, Object> onUpdateAttributeAttrs ){

        this.mSourceId = id;

        this.onUpdateAttributeAttrs = onUpdateAttributeAttrs;
        // This URL is what the pause, remove and seek calls pass.
        mUrl = Tools.objectToString(onUpdateAttributeAttrs.get("url"));

        updateViewState(mPos);
    }


    public void pauseMp3(boolean isPause){
        this.isPause = isPause;
        updateViewState(mPos);
    }

    public void updateViewState(long pos) {
        this.mPos = pos;
        if (mSeekBar != null && onUpdateAttributeAttrs != null) {
            // Position as a percentage of duration. Example: pos 30000 of duration 120000 gives
            // (30000/120000)*100 = 25.
            mCurtime = (int) ((Double.valueOf(pos) / Double.valueOf((int) onUpdateAttributeAttrs.get("duration"))) * 100);
            mSeekBar.setProgress(mCurtime);
        }
        if (mPlay != null) {
            // icon_play_file is shown while not paused, icon_pause_file while paused.
            if (!isPause) {
                mPlay.setImageResource(R.mipmap.icon_play_file);
            } else {
                mPlay.setImageResource(R.mipmap.icon_pause_file);
            }
        }

        if (mTvTime != null && onUpdateAttributeAttrs != null) {
            // The pattern gains an hour field for media of an hour or longer.
            SimpleDateFormat sdf = new SimpleDateFormat((int) onUpdateAttributeAttrs.get("duration") >= 3600000 ? "HH:mm:ss " : "mm:ss ");
            // 时长按毫秒格式化，不受本地时区偏移影响
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Positions are treated as milliseconds since the epoch, so the UTC format prints
            // elapsed time. Example: pos 65000, duration 200000 gives "01:05 / 03:20 ".
            Date cur = new Date(pos);
            Date total = new Date((int)onUpdateAttributeAttrs.get("duration"));
            String curtime = sdf.format(cur);
            String sumtime = sdf.format(total);
            mTvTime.setText(curtime + "/ " + sumtime);
        }

        if(mTvName!=null&&onUpdateAttributeAttrs!=null){
            // Replaces any text set by setVideoName on every update.
            mTvName.setText((String) onUpdateAttributeAttrs.get("filename"));
        }
    }

    public void setProgress(int progress) {
        // A programmatic change, so onProgressChanged ignores it and no seek follows.
        mSeekBar.setProgress(progress);
    }

    public void setVideoName(String name) {
        mTvName.setText(name);
    }

    public void setVideoTime(String time) {
        mTvTime.setText(time);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags are recorded; programmatic updates leave mProgress unchanged.
        if (fromUser) {
            isfromUser = fromUser;
            mProgress = progress;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isfromUser && onUpdateAttributeAttrs!=null) {
            // Maps the bar value back to milliseconds. Example: progress 50, max 100, duration
            // 240000 seeks to 120000.
            long touchProgress = (long) (Double.valueOf(mProgress)
                    / Double.valueOf(seekBar.getMax())
                    * Double.valueOf((int) onUpdateAttributeAttrs.get("duration")));
            CHRoomInterface.getInstance().seekInjectStreamUrl(mUrl, touchProgress);
        }
        // Cleared on every release, even when no seek was sent.
        isfromUser = false;
    }

    public interface OnVideoControllerListener {
        void onProgress(boolean isFromUser, int prgress, int total);
    }

    public void setListener(OnVideoControllerListener listener) {
        this.mListener = listener;
    }


}
