/*
 * Draggable audio control strip for an injected media stream. It shows the file name, elapsed and
 * total time and a progress bar, and it sends pause, seek and remove commands for the stream's URL
 * to YSRoomInterface. setStream supplies the URL and an attribute map whose "duration"
 * (milliseconds, read as an int) and "filename" entries drive every redraw; positions fed to
 * updateViewState then refresh the views. Dragging moves the view by rewriting its margins, which
 * needs the parent size from setParentSize first. The play/pause icon follows isPause, and only
 * pauseMp3 changes it.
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

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class YSMp3Controller extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private Context mContext;
    private View mRootView;
    private SeekBar mSeekBar;
    private TextView mTvName;
    private TextView mTvTime;
    private ImageView mPlay;
    private ImageView mClose;
    /**
     * Set during a user drag on the seek bar and cleared when the drag ends, so only user gestures
     * lead to a seek.
     */
    private boolean isfromUser = false;
    private boolean isPause = false;

    /**
     * Last seek bar value chosen by the user, read when the drag ends.
     */
    private int mProgress = 0;

    /**
     * Parent width and height; while either is 0, moveWindows does nothing.
     */
    private int[] mPageParentViewSize = {0, 0};

    private String mSourceId;
    private Map<String, Object> onUpdateAttributeAttrs;
    private String mUrl;
    /**
     * Last reported position in milliseconds, reused when setStream or pauseMp3 redraws.
     */
    private long mPos;
    private OnYSVideoControllerListener mListener;

    public YSMp3Controller(Context context) {
        this(context, null);
    }

    public YSMp3Controller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSMp3Controller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.ys_mp3_controller, this, true);
        mSeekBar = findViewById(R.id.ys_mp3_progress);
        mTvName = findViewById(R.id.ys_mp3_name);
        mTvTime = findViewById(R.id.ys_mp3_time);
        mPlay = findViewById(R.id.iv_mp3_play);
        mClose = findViewById(R.id.iv_mp3_close);

        mRootView.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the opposite of the current pause state; isPause and the icon change
                // only when pauseMp3 is called, not here.
                YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
            }
        });
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopMedia();
            }
        });
    }

    public float downX;
    public float downY;

    private int curtime;

    private boolean isMove;
    private int mLeftMargin;
    private int mTopMargin;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are relative to this view, which moves with the finger, so
                // downX/downY stay the grab point and each move's offset is how far the finger has
                // drifted from it.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                float my = event.getY();
                float dx = mx - downX;
                float dy = my - downY;
                isMove = true;
                moveWindows((int) dx, (int) dy);
                break;
            case MotionEvent.ACTION_UP:
                if (isMove) {

                }
                isMove = false;
                break;
        }
        // Always consumes the gesture so the drag keeps receiving move events.
        return true;
    }

    /**
     * Shifts the view by (x, y) inside the parent by setting all four margins, clamping each edge.
     * Example: parent width 1000, view left 900, right 980, width 80, x 50 gives ofLeft 950 and
     * ofRight -30, so the view is pinned at ofLeft 920, ofRight 0.
     */
    private void moveWindows(int x, int y) {
        if (mPageParentViewSize[0] != 0 && mPageParentViewSize[1] != 0) {
            int left = getLeft();
            int top = getTop();

            int ofLeft = left + x;
            int ofTop = top + y;
            int ofRight = mPageParentViewSize[0] - getRight() - x;
            int ofBottom = mPageParentViewSize[1] - getBottom() - y;
            LayoutParams lp = (LayoutParams) getLayoutParams();
            if (ofLeft <= 0) {
                ofLeft = 0;
                ofRight = mPageParentViewSize[0] - getWidth();
            }

            if (ofTop <= 0) {
                ofTop = 0;
                ofBottom = mPageParentViewSize[1] - getHeight();
            }

            // The right and bottom checks run after the left and top ones, so for a view larger
            // than the parent they decide the final position.
            if (ofRight <= 0) {
                ofLeft = mPageParentViewSize[0] - getWidth();
                ofRight = 0;
            }

            if (ofBottom <= 0) {
                ofTop = mPageParentViewSize[1] - getHeight();
                ofBottom = 0;
            }

            mLeftMargin = ofLeft;
            mTopMargin = ofTop;
            lp.leftMargin = ofLeft;
            lp.topMargin = ofTop;
            lp.rightMargin = ofRight;
            lp.bottomMargin = ofBottom;
            lp.width = getWidth();
            lp.height = getHeight();
            setLayoutParams(lp);
        }
    }

    /**
     * Keeps the given array itself, not a copy; width must be at index 0 and height at index 1.
     */
    public void setParentSize(int[] size) {
        mPageParentViewSize = size;
    }

    public void setMp3Namelength() {
        if (mTvName != null) {
            mTvName.setMaxEms(8);
        }
    }

    private void stopMedia() {
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
    }

    public void setStream(String streamId, Map<String, Object> attributeAttrs) {
        mSourceId = streamId;
        onUpdateAttributeAttrs = attributeAttrs;
        // This URL is what the play, close and seek actions pass to YSRoomInterface.
        mUrl = Tools.objectToString(attributeAttrs.get("url"));
        // Redraws with the last known position so a new stream shows its name and times at once.
        updateViewState(mPos);
    }

    public void pauseMp3(boolean b) {
        isPause = b;
        updateViewState(mPos);
    }

    public void updateViewState(long ysPositionChange) {
        mPos = ysPositionChange;
        if (mSeekBar != null && onUpdateAttributeAttrs != null) {
            double current = (double) ysPositionChange;
            double total = (double) ((int) onUpdateAttributeAttrs.get("duration"));
            // Progress is a percentage of the duration: 30000 ms of a 120000 ms track gives 25.
            curtime = (int) (current / total * 100);
            mSeekBar.setProgress(curtime);
        }

        if (mPlay != null) {
            if (!isPause) {
                mPlay.setImageResource(R.mipmap.ys_icon_play_file);
            } else {
                mPlay.setImageResource(R.mipmap.ys_icon_pause_file);
            }
        }

        if (mTvTime != null && onUpdateAttributeAttrs != null) {
            // Date and SimpleDateFormat treat the values as epoch milliseconds; the pattern gains
            // an hour field for media of an hour or longer.
            SimpleDateFormat sdf = new SimpleDateFormat((int) onUpdateAttributeAttrs.get("duration") >= 3600000 ? "HH:mm:ss " : "mm:ss ");
            // UTC keeps the device's zone offset out of the formatted value, so 65000 ms prints as
            // 01:05.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date curTimeDateObject = new Date(ysPositionChange);
            Date totalTimeDateObject = new Date((int) onUpdateAttributeAttrs.get("duration"));

            String curMinAndS = sdf.format(curTimeDateObject);
            String totalMinAndS = sdf.format(totalTimeDateObject);
            // With the trailing spaces in the patterns, 65000 of 120000 ms reads "01:05 / 02:00 ".
            mTvTime.setText(curMinAndS + "/ " + totalMinAndS);
        }

        if (mTvName != null && onUpdateAttributeAttrs != null) {
            mTvName.setText((String) onUpdateAttributeAttrs.get("filename"));
        }
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setVideoName(String name) {
        mTvName.setText(name);
    }

    public void setVideoTime(String time) {
        mTvTime.setText(time);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // The setProgress calls made by updateViewState arrive with fromUser false and are
        // ignored, so a redraw never triggers a seek.
        if (fromUser) {
            isfromUser = fromUser;
            mProgress = i;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isfromUser && onUpdateAttributeAttrs != null) {
            // Maps the bar value back to milliseconds: 50 of max 100 on a 120000 ms track seeks to
            // 60000.
            double seek = ((double) mProgress / (double) seekBar.getMax()) * (double) ((Integer) onUpdateAttributeAttrs.get("duration"));
            YSRoomInterface.getInstance().seekInjectStreamUrl(mUrl, (long) seek);
        }
        isfromUser = false;
    }

    public void setListener(OnYSVideoControllerListener listener) {
        this.mListener = listener;
    }

    public interface OnYSVideoControllerListener {
        void onProgress(boolean isMp3, int line, int current);
    }
}
