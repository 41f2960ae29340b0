/*
 * Shows an injected audio stream as a small window inside the whiteboard that can be dragged.
 * Users with role 0 get a control bar with a seek bar, file name, time label, play/pause and close
 * buttons; other roles see only an animated GIF icon. setChildViewSize records the parent and
 * window sizes, and onTouch and moveMp3WindowsOfScale use them to keep the window inside the
 * parent. setStream stores the stream attributes, and then updateViewState and pauseMedia redraw
 * from those attributes. Play/pause and close send requests to YSRoomInterface for the stream URL.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ralvovo.R;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class CustomMp3View extends BaseMultiWhiteboard implements SeekBar.OnSeekBarChangeListener {
    /**
     * Touch point of the last ACTION_DOWN, in the root view's own coordinates; it is the anchor
     * that drag offsets are measured from.
     */
    public float downX;
    public float downY;
    /**
     * Changed only through pauseMedia, so a tap on the play button sends a toggle request without
     * flipping this flag here.
     */
    private boolean isPause = false;
    private RelativeLayout mRootView;
    private SeekBar mSeekBar;
    private ImageView mPlay, mClose, mStuMp3;//播放暂停关闭
    private TextView mTvName, mTvTime;//文件名、播放时间
    /**
     * Last playback position in milliseconds, kept so setStream and pauseMedia can redraw without
     * being given a new position.
     */
    private long mPos;    //播放进度
    private String mUrl;
    private int mProgress = 0, curtime;
    private boolean isfromUser = false;
    /**
     * Set by setStream; updateViewState reads duration and filename from it, so for role 0
     * setStream must run before any redraw.
     */
    private Map<String, Object> onUpdateAttributeAttrs;
    private String mSourceId;
    /**
     * Both arrays stay {0, 0} until setChildViewSize runs, and moveMp3Windows does nothing while
     * the parent size is zero.
     */
    private int[] mPageParentViewSize = {0, 0};//父视图宽高
    private int[] mSelfViewSize = {0, 0};

    public CustomMp3View(Context context, String mid) {
        super(context, mid);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ys_mp3_view;
    }

    @Override
    protected void initView() {
        mRootView = findViewById(R.id.rel_mp3);
        mStuMp3 = findViewById(R.id.iv_stu_mp3);
        mSeekBar = findViewById(R.id.ys_mp3_progress);
        mTvName = findViewById(R.id.ys_mp3_name);
        mTvTime = findViewById(R.id.ys_mp3_time);
        mPlay = findViewById(R.id.iv_mp3_play);
        mClose = findViewById(R.id.iv_mp3_close);

        mRootView.setOnTouchListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlay.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Role 0 gets the full control bar; any other role sees only the looping GIF loaded by
        // Glide.
        if (YSRoomInterface.getInstance().getMySelf().role == 0) {
            mRootView.setBackgroundResource(R.drawable.ys_shape_video_control_bg);
            mStuMp3.setVisibility(GONE);
            mSeekBar.setVisibility(VISIBLE);
            mTvName.setVisibility(VISIBLE);
            mTvTime.setVisibility(VISIBLE);
            mPlay.setVisibility(VISIBLE);
            mClose.setVisibility(VISIBLE);
        } else {
            mStuMp3.setVisibility(VISIBLE);
            mSeekBar.setVisibility(GONE);
            mTvName.setVisibility(GONE);
            mTvTime.setVisibility(GONE);
            mPlay.setVisibility(GONE);
            mClose.setVisibility(GONE);
            Glide.with(this).asGif().load(R.drawable.ys_mp3).into(mStuMp3);
        }
    }

    @Override
    public void setChildViewSize(int width, int height) {
        super.setChildViewSize(width, height);
        // The parent size is read from the shared whiteboard size, not from the width and height
        // passed in.
        mPageParentViewSize = new int[]{ClassSizeInfo.getInstance().getWhiteboardWidth(), ClassSizeInfo.getInstance().getWhiteboardHeight()};
        if (getChildView() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getChildView().getLayoutParams();
            // Role 0 gets a bar as wide as the given width and dp_35 high; other roles get a dp_45
            // square.
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                layoutParams.width = width;
                layoutParams.height = (int) (mContext.getResources().getDimension(R.dimen.dp_35));
            } else {
                layoutParams.width = (int) (mContext.getResources().getDimension(R.dimen.dp_45));
                layoutParams.height = (int) (mContext.getResources().getDimension(R.dimen.dp_45));
            }
            // Recorded so moveMp3Windows can clamp the window against its own size.
            mSelfViewSize[0] = layoutParams.width;
            mSelfViewSize[1] = layoutParams.height;
            getChildView().setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_mp3_play) {
            // Requests the opposite of the current pause state; the icon changes only when
            // pauseMedia later reports the new state.
            YSRoomInterface.getInstance().pauseInjectStreamUrl(mUrl, !isPause);
        } else if (id == R.id.iv_mp3_close) {
            stopMedia();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int left = 0;
        int top = 0;
        // ACTION_MOVE offsets are measured from the press point inside the view, so the window
        // follows the finger without jumping. Returning true claims the gesture, so later move
        // events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                left = (int) (event.getX() - downX);
                top = (int) (event.getY() - downY);
                moveMp3Windows(left, top);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
        }
        return true;
    }

    @Override
    public void moveMp3WindowsOfScale(double[] ratio) {
        super.moveMp3WindowsOfScale(ratio);
        if (ratio == null) return;
        double r1 = ratio[0];
        double r2 = ratio[1];
        // The ratios place the window inside the free space and are turned into offsets from the
        // current position; for example, parent width 1000, window 200, r1 0.5 and getLeft 100
        // give 400 - 100 = 300, so the window's left edge lands at 400.
        moveMp3Windows((int) (((mPageParentViewSize[0] - mSelfViewSize[0]) * r1) - getLeft()), (int) (((mPageParentViewSize[1] - mSelfViewSize[1]) * r2) - getTop()));
    }

    private void moveMp3Windows(int left, int top) {
        // 移动前检查是否越界
        if (mPageParentViewSize[0] == 0 || mPageParentViewSize[1] == 0) {
            return;
        }
        // Margins on all four sides are computed, then any side that goes past the parent is
        // pinned to that edge. Example: parent width 1000, window 200, left 700, right 900 and a
        // drag of +150 give x1 850 and x2 -50, so x1 becomes 800 and x2 becomes 0.
        int x1, y1, x2, y2;
        x1 = getLeft() + left;
        y1 = getTop() + top;
        x2 = mPageParentViewSize[0] - getRight() - left;
        y2 = mPageParentViewSize[1] - getBottom() - top;
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
        if (x1 <= 0) {
            x2 = mPageParentViewSize[0] - mSelfViewSize[0];
            x1 = 0;
        }
        if (y1 <= 0) {
            y2 = mPageParentViewSize[1] - mSelfViewSize[1];
            y1 = 0;
        }
        if (x2 <= 0) {
            x1 = mPageParentViewSize[0] - mSelfViewSize[0];
            x2 = 0;
        }
        if (y2 <= 0) {
            y1 = mPageParentViewSize[1] - mSelfViewSize[1];
            y2 = 0;
        }
        flp.leftMargin = x1;
        flp.topMargin = y1;
        flp.rightMargin = x2;
        flp.bottomMargin = y2;
        flp.width = mSelfViewSize[0];
        flp.height = mSelfViewSize[1];
        setLayoutParams(flp);
    }

    @Override
    public void openDoc(String filePageId, boolean isBroadcast) {
    }

    @Override
    public void removeMediaWindow() {
        super.removeMediaWindow();
        // The stream is removed after the base class has removed the window.
        stopMedia();
    }

    /**
     * 移除正在播放的注入媒体流
     */
    private void stopMedia() {
        // Removes the stream named by mUrl, which setStream sets; both the close button and
        // removeMediaWindow end here.
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are recorded; the setProgress calls in updateViewState also fire this
        // callback, with fromUser false.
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
        if (isfromUser && onUpdateAttributeAttrs != null) {
            seekBar.getMax();
            ((Integer) onUpdateAttributeAttrs.get("duration")).intValue();
        }
    }

    /**
     * 文件名展示长度的适配
     */
    public void setMp3Namelength() {
        if (mTvName != null) {
            // Limits the file name label to a width of about eight characters.
            mTvName.setMaxEms(8);
        }
    }

    @Override
    public void setStream(String sourceId, Map<String, Object> attrs) {
        mSourceId = sourceId;
        onUpdateAttributeAttrs = attrs;
        // The URL is kept for the play, pause and remove calls to the room.
        mUrl = Tools.objectToString(attrs.get("url"));
        updateViewState(mPos);
    }

    /**
     * Records the pause state reported for the stream and redraws with the last known position.
     */
    public void pauseMedia(boolean pause) {
        isPause = pause;
        updateViewState(mPos);
    }

    public void updateViewState(long pos) {
        mPos = pos;
        if (YSRoomInterface.getInstance().getMySelf().role == 0) {
            if (mSeekBar != null) {
                // Progress is the position as a percentage of the duration; for example, pos 30000
                // of duration 120000 gives 0.25 * 100 = 25. The duration value in the map must be
                // an Integer for these casts to succeed.
                curtime = (int) ((pos / ((double) (int) onUpdateAttributeAttrs.get("duration"))) * 100);
                mSeekBar.setProgress(curtime);
            }
            if (mPlay != null) {
                if (!isPause) {
                    mPlay.setImageResource(R.mipmap.ys_icon_play_file);
                } else {
                    mPlay.setImageResource(R.mipmap.ys_icon_pause_file);
                }
            }
            if (mTvTime != null) {
                // The pattern gains an hour field for media of an hour or longer, and the format
                // uses UTC so the device time zone does not shift the times.
                SimpleDateFormat format = new SimpleDateFormat((int) onUpdateAttributeAttrs.get("duration") >= 3600000 ? "HH:mm:ss " : "mm:ss ");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1 = new Date(pos);
                // Both times use the same pattern; for example, pos 65000 with duration 200000
                // shows as "01:05 / 03:20".
                Date date2 = new Date((int) onUpdateAttributeAttrs.get("duration"));
                String time1 = format.format(date1);
                String time2 = format.format(date2);
                mTvTime.setText(time1 + "/ " + time2);
            }
            if (mTvName != null) {
                mTvName.setText((String) onUpdateAttributeAttrs.get("filename"));
            }
        } else {
            // The drawable stays null until Glide has finished loading the GIF, so early calls
            // skip the animation.
            GifDrawable gifDrawable = (GifDrawable) mStuMp3.getDrawable();
            if (gifDrawable != null) {
                // Pausing stops the animation only if it is running; resuming calls start every
                // time.
                if (isPause) {
                    if (gifDrawable.isRunning()) {
                        gifDrawable.stop();
                    }
                } else {
                    gifDrawable.start();
                }
            }
        }
    }
}
