/*
 * A video tile that inflates its own layout, hosts an RtcSurfaceViewRenderer, and draws overlay
 * indicators over it: pen, hand, poor network, mic volume, name, gift count, placeholder, video
 * status and group status. Playback goes through the YSRoomInterface singleton. Local video is
 * keyed by mSourceId and remote video by mStreamId, so callers set these ids and mPeerId before
 * asking it to play. Each time its size changes, onLayout rescales the overlays from the tile
 * width and may ask for a new capture profile through setVideoProfile. The flags isLowVersion and
 * isEditLocalVideo stop some later calls from changing the views or reaching the SDK.
 */
package com.daldatia.view.video;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.VolumeView;
import com.ralvovo.bean.RoomVideo;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.SPUtils;
import com.ralvovo.utils.ViewUtils;
import com.ixsara.manage.ClassSizeInfo;

/**
 * The click listener is registered only on the retract arrow. The two playVideo overloads,
 * play/unPlay methods and indicator setters are the public surface that tile managers drive.
 */
public class YSVideoView extends RelativeLayout implements View.OnClickListener, VideoToolsTarget {
    /**
     * Because inflate is called with attachToRoot true, this holds the root passed in, which is
     * this view itself, not a separate child.
     */
    public View mVideoView;
    private Context mContext;

    /**
     * The last resolution tier sent by setVideoProfile, used to skip repeat requests; stopStream
     * clears it so the next layout pass resends a profile.
     */
    private RoomVideo.DPI mLastDPI;

    /**
     * When true, onLayout skips all overlay rescaling, and setVideoMode hides the pen, gift, name
     * and mic views.
     */
    private boolean isVideoMode = false;

    public RtcSurfaceViewRenderer mSurfaceView;
    private ImageView mIvPen;
    private ImageView mhand;
    private ImageView mIvNetBad;//网络状态
    private ImageView mIvLoad;//加载图
    private TextView mTvHome;
    private ImageView mIvHome;
    private LinearLayout mLlHome;
    private TextView mTvGift;
    private VolumeView mMicView;//音量图标
    private TextView mTvName;//姓名
    private TextView mTvState;
    private ImageView mIvRetract;
    /**
     * Cached by onLayout and compared with the new measured size, so the rescaling block runs only
     * when the size actually changes; doRetractAnim also reads mVideoWidth.
     */
    private int mVideoHeight;//视频View的高度
    private int mVideoWidth;

    private LinearLayout mLowVersion;
    private TextView mTVLowVersion;

    private ImageView mIvPlaceHolder;//视频占位图

    private ImageView mIvVideoStatus;//视频状态
    private ImageView mIvPrivateVoiceState;//单独语音
    private ImageView mIvVideoGroup;//分组状态



    /**
     * The ids start as empty strings, so the equals and isEmpty checks below never see null unless
     * a caller sets one.
     */
    private volatile String mPeerId = "";//当前view的 peerId

    private volatile String mStreamId = "";//当前view的 对端 streamId

    private volatile String mSourceId = "";//当前view的源streamId

    //当前view绑定role 默认-1
    private int role = -1;

    /**
     * canMove and isMoved are only stored and returned here; callers elsewhere decide their
     * meaning.
     */
    private boolean canMove = false;//判断是否可以移动
    private boolean isMoved = false;//判断是否移动

    //===================================================================================================================
    public YSVideoView(Context context) {
        this(context, null);
    }

    public YSVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; mContext must be set before initView because the inflater is
     * built from it.
     */
    public YSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // All findViewById lookups below search the children added by this inflate, so the layout
        // must contain every id used here.
        mVideoView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_video, this, true);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mIvRetract = (ImageView) findViewById(R.id.iv_retract);
        mSurfaceView = findViewById(R.id.sf_video);
        mIvPlaceHolder = findViewById(R.id.iv_placeholder);
        mTvGift = findViewById(R.id.tv_gift);
        mMicView = findViewById(R.id.view_volume);
        mTvName = findViewById(R.id.tv_name);

        mIvPen = findViewById(R.id.iv_pen);
        mhand = findViewById(R.id.iv_hand);
        mLlHome = findViewById(R.id.ll_home);
        mTvHome = findViewById(R.id.tv_home);
        mIvHome = findViewById(R.id.iv_home);

        mLowVersion = findViewById(R.id.ll_low_version);
        mTVLowVersion = findViewById(R.id.tv_low_version);

        mIvNetBad = findViewById(R.id.iv_net_bad);
        mIvVideoStatus = findViewById(R.id.iv_video_status);

        mIvPrivateVoiceState = findViewById(R.id.iv_private_voice_state);
        mIvVideoGroup = findViewById(R.id.iv_video_group_status);


        mIvLoad = findViewById(R.id.iv_load);
        mIvRetract.setOnClickListener(this);
        // Makes the tile fill its parent by default.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    public String getSourceId() {
        return mSourceId;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public void setRetractVisibility(int visible) {
        mIvRetract.setVisibility(visible);
    }

    /**
     * Only hides overlays; passing false clears the flag but does not show the hidden views again.
     */
    public void setVideoMode(boolean isVideoMode) {
        this.isVideoMode = isVideoMode;
        if (this.isVideoMode) {
            mIvPen.setVisibility(GONE);
            mTvGift.setVisibility(GONE);
            mTvName.setVisibility(GONE);
            mMicView.setVisibility(GONE);
        }
    }

    //判断收缩是否打开
    private boolean isVideoRetract = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_retract) {
            // The flag is flipped before animating, because doRetractAnim reads it to pick the
            // target offset and arrow icon.
            isVideoRetract = !isVideoRetract;
            doRetractAnim(300);
        }
    }


    /**
     * Assumes the surface's layout params are RelativeLayout params; CENTER_IN_PARENT keeps a
     * smaller surface centred in the tile.
     */
    public void setSurfaceViewSize(int width, int height) {
        if (mSurfaceView == null)
            return;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    //视频收缩箭头动画
    private void doRetractAnim(int time) {
        // Slides the whole tile right, leaving only the arrow strip on screen. Example: width 300
        // with a 100-px arrow gives translationX 200; un-retracting animates back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(YSVideoView.this, "translationX", isVideoRetract ? mVideoWidth - mIvRetract.getWidth() : 0);
        animator.setDuration(time);
        animator.start();
        mIvRetract.setImageResource(isVideoRetract ? R.mipmap.ys_arrow_left : R.mipmap.ys_arrow_right);
    }


    /**
     * Does nothing if the tile is not retracted; a duration of 0 snaps it back to 0 at once.
     */
    public void resetRetractAnim() {
        if (!isVideoRetract) return;
        isVideoRetract = false;
        doRetractAnim(0);
    }

    //=================================================================================================================

    //分组状态 0无 1讨论组 2私聊
    public int isGroupState = 0;
    //画笔的颜色
    private String penColor = "";

    /**
     * Clearing mLastDPI makes the next setVideoProfile send a profile again. When isEditLocalVideo
     * is set, a local request takes the else branch and is sent to stopPlayRemoteVideo with
     * mStreamId.
     */
    public void stopStream(boolean isLocalStream) {
        mLastDPI = null;
        if (isLocalStream && !isEditLocalVideo) {
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        } else {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }

    /**
     * 布局完成后根据尺寸调整各控件大小
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isVideoMode) {
            return;
        }
        // Measured size is final once super.onLayout has run, so the checks below see the tile's
        // real pixel size.
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        if (mVideoWidth != width || mVideoHeight != height) {
            mVideoHeight = height;
            mVideoWidth = width;
            // Runs on every size change, so resizing a student's own tile can move it to another
            // resolution tier.
            setVideoProfile(mVideoWidth);
            RelativeLayout.LayoutParams marginLayoutParams = (LayoutParams) mIvRetract.getLayoutParams();
            marginLayoutParams.height = mVideoHeight;
            // The arrow spans the tile's full height and is a third of it wide; doRetractAnim
            // depends on this width to keep it visible.
            marginLayoutParams.width = mVideoHeight / 3;
            mIvRetract.setLayoutParams(marginLayoutParams);

            //按宽度计算自适应倍数
            double beishu = mVideoWidth / 92.0d;
            if (beishu >= 3.8) {
                beishu = 3.8;
            }
            if (beishu <= 1.5) {
                beishu = 1.5;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvHome.getLayoutParams();
            // Sizes here are raw pixels, matching the COMPLEX_UNIT_PX text sizes, so they do not
            // go through density scaling again.
            lp.height = lp.width = (int) (12 * beishu);
            mIvHome.setLayoutParams(lp);
            mTvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * beishu));

            //礼物
            ViewUtils.setDrawable(mContext, mTvGift, 0, R.mipmap.ys_icon_trophy, (int) (18 * beishu));
            mTvGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * beishu));

            //画笔
            RelativeLayout.LayoutParams lPen = (LayoutParams) mIvPen.getLayoutParams();
            lPen.height = lPen.width = (int) (16 * beishu);
            mIvPen.setLayoutParams(lPen);
            RelativeLayout.LayoutParams netBad = (LayoutParams) mIvNetBad.getLayoutParams();
            // The network and hand icons share the pen's height and are 14 * scale wide, so the
            // three tool icons line up in either direction.
            netBad.height = lPen.height;
            netBad.width = (int) (14 * beishu);
            mIvNetBad.setLayoutParams(netBad);
            RelativeLayout.LayoutParams hands = (LayoutParams) mhand.getLayoutParams();
            hands.height = lPen.height;
            hands.width = netBad.width;
            mhand.setLayoutParams(hands);
            //姓名
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * beishu));

            //音量图标
            RelativeLayout.LayoutParams voiceLPen = (LayoutParams) mMicView.getLayoutParams();
            voiceLPen.height = lPen.height;
            // Keeps the mic icon at a 45:29 width-to-height ratio. With scale 2 the height is 32
            // and the width is (int)(1440 / 29) = 49.
            voiceLPen.width = (int) (16 * beishu * 45.0 / 29);
            mMicView.setLayoutParams(voiceLPen);

            //状态提示
            mTvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * beishu));

            mTVLowVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * beishu));
        }
    }

    //工具方向切换
    public void changeToolsDirection(boolean isNomal) {
        LayoutParams penLayoutParams = (LayoutParams) mIvPen.getLayoutParams();
        LayoutParams handLayoutParams = (LayoutParams) mhand.getLayoutParams();
        LayoutParams netLayoutParams = (LayoutParams) mIvNetBad.getLayoutParams();
        if (isNomal) {
            penLayoutParams.removeRule(RelativeLayout.END_OF);
            handLayoutParams.removeRule(RelativeLayout.END_OF);

            handLayoutParams.addRule(RelativeLayout.BELOW, mIvPen.getId());
            netLayoutParams.addRule(RelativeLayout.BELOW, mhand.getId());
        } else {
            netLayoutParams.removeRule(RelativeLayout.BELOW);
            handLayoutParams.removeRule(RelativeLayout.BELOW);

            handLayoutParams.addRule(RelativeLayout.END_OF, mIvNetBad.getId());
            penLayoutParams.addRule(RelativeLayout.END_OF, mhand.getId());
        }
        mIvPen.setLayoutParams(penLayoutParams);
        mhand.setLayoutParams(handLayoutParams);
        mIvNetBad.setLayoutParams(netLayoutParams);
    }


    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }


    public void showLiveNoVideo() {
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);
    }

    public void showLiveNoAdmin() {
        setPlaceHolder(R.mipmap.ys_teacher);
    }

    public void showClassCameraClose() {
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);
    }


    public void showClassStuPlaceHolder() {
        setPlaceHolder(R.mipmap.ys_placeholder_student);
    }

    public void showClassTeacherPlaceHolder() {
        setPlaceHolder(R.mipmap.ys_placeholder_teacher);
    }


    //设置占位图
    public void setPlaceHolder(int resId) {
        // The placeholder covers the surface instead of hiding it; hidePlaceHolder only removes
        // the image.
        if (mSurfaceView != null && mIvPlaceHolder != null) {
            mIvPlaceHolder.setVisibility(View.VISIBLE);
            mIvPlaceHolder.setImageResource(resId);
        }
    }


    public void hidePlaceHolder() {
        if (mSurfaceView != null && mIvPlaceHolder != null) {
            mIvPlaceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Once showLowVersionState has run, the loading image is never hidden by this method.
     */
    public void hideLoadData() {
        if (mIvLoad != null && !isLowVersion) {
            if (mIvLoad.getVisibility() == View.VISIBLE) {
                mIvLoad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isLowVersion is set only by showLowVersionState and is never reset in this class. While set,
     * it blocks hideLoadData, setHome, hideHome and setNetBadVisibility; isCameraDisable is
     * checked together with it in setHome and hideHome.
     */
    private boolean isLowVersion = false;
    private boolean isCameraDisable = false;

    public void showLowVersionState() {
        isLowVersion = true;
        if (mLowVersion != null) {
            if (mLowVersion.getVisibility() == View.GONE) {
                mLowVersion.setVisibility(View.VISIBLE);
            }
        }
    }


    public void showLiveTeacherJoinRoomState() {
        if (mTvState.getVisibility() == View.GONE) {
            mTvState.setVisibility(View.VISIBLE);
        }
        // The live variant reads the string resource directly, while the class variant at 381 goes
        // through TextResourceUtil.getStrings.
        mTvState.setText(mContext.getResources().getString(R.string.ys_video_lecturer_join_room));
    }

    public void showClassTeacherJoinRoomState() {
        if (mTvState.getVisibility() == View.GONE) {
            mTvState.setVisibility(View.VISIBLE);
        }
        mTvState.setText(TextResourceUtil.getStrings(mContext, R.string.ys_video_teacher_join_room));
    }

    public void hideTeacherJoinRoomState() {
        if (mTvState.getVisibility() == View.VISIBLE) {
            mTvState.setVisibility(View.GONE);
        }
    }

    //设置打赏
    public void setGift(String gift) {
        // Role 0 hides the count. Other roles show it unless the room type is 6, in which case
        // visibility is left as it is. The text is always updated, for example "5" becomes "x5".
        if (role == 0) {
            if (mTvGift.getVisibility() == View.VISIBLE) {
                mTvGift.setVisibility(View.GONE);
            }
        } else if (RoomInfo.getInstance().getRoomType() != 6) {
            if (mTvGift.getVisibility() == View.GONE) {
                mTvGift.setVisibility(View.VISIBLE);
            }
        }
        mTvGift.setText(String.format("x%s", gift));
    }

    public void hideGift() {
        mTvGift.setVisibility(View.GONE);
    }

    //显示麦克风开关状态
    public void openMic(boolean open) {
        // Any mic update also reveals the mic view if hideVolume had removed it.
        if (mMicView != null) {
            if (mMicView.getVisibility() == View.GONE) {
                mMicView.setVisibility(View.VISIBLE);
            }
            mMicView.openMic(open);
        }
    }

    public void setMicVolume(int index) {
        if (mMicView == null) {
            return;
        }
        if (mMicView.getVisibility() == View.GONE) {
            mMicView.setVisibility(View.VISIBLE);
        }
        mMicView.setIndex(index);
    }

    public void setMicOther() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_other);
    }

    public void setMicOccupy() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_occupy);
    }

    public void setNoMic() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_nomic);
    }

    public void setMicDisable() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_disable);
    }


    public void hideVolume() {
        if (mMicView != null) {
            mMicView.setVisibility(View.GONE);
        }
    }


    public void setName(String name) {
        if (mTvName.getVisibility() == View.GONE) {
            mTvName.setVisibility(View.VISIBLE);
        }
        mTvName.setText(name);
    }

    public void hideName() {
        mTvName.setVisibility(View.GONE);
    }

    /**
     * Tints through ViewUtils with a colour resource; unlike the String overload, it neither
     * records penColor nor changes visibility.
     */
    public void setPenColor(int colorResId) {
        ViewUtils.setImageTint(mContext, mIvPen, colorResId);
    }

    public void setPenVisibility(int b) {
        mIvPen.setVisibility(b);
    }

    public void setHandVisibility(int b) {
        mhand.setVisibility(b);
    }

    /**
     * Stores the raw string for getPenColor and shows the pen. An empty string tints white; a
     * string that Color.parseColor cannot read throws IllegalArgumentException.
     */
    public void setPenColor(String color) {
        penColor = color;
        if (mIvPen.getVisibility() == View.GONE) {
            mIvPen.setVisibility(View.VISIBLE);
        }
        // mutate gives this ImageView its own drawable state, so the tint does not spread to other
        // views sharing the same resource.
        Drawable wrap = mIvPen.getDrawable().mutate();
        wrap = DrawableCompat.wrap(wrap);
        DrawableCompat.setTint(wrap, !TextUtils.isEmpty(color) ? Color.parseColor(color) : Color.WHITE);
        mIvPen.setImageDrawable(wrap);
    }

    public void setHome(String home) {
        // Home markers are ignored while the tile is in the low-version or camera-disabled state,
        // so those overlays are not covered.
        if (!isCameraDisable && !isLowVersion) {
            if (mLlHome != null && mContext != null) {
                mLlHome.setVisibility(View.VISIBLE);
                mLlHome.setBackgroundColor(mContext.getResources().getColor(R.color.color_student_press_home_button));
                mIvHome.setVisibility(View.VISIBLE);
                mTvHome.setText(home);
            }
        }
    }

    public void hideHome() {
        if (!isCameraDisable && !isLowVersion) {
            if (mLlHome != null) {
                mIvHome.setVisibility(View.GONE);
                mLlHome.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored after showLowVersionState, so the low-version banner is not joined by a network
     * icon.
     */
    public void setNetBadVisibility(int visibility) {
        if (isLowVersion) {
            return;
        }
        mIvNetBad.setVisibility(visibility);
    }

    public void setSurfaceViewVisibility(int v) {
        if (mSurfaceView != null)
            mSurfaceView.setVisibility(v);
    }

    //设置视频viewShow 播放形式
    public void setScalingType(int scalingType) {
        // Always keyed by mStreamId, so it affects only the remote stream bound to this tile.
        YSRoomInterface.getInstance().setRemoteVideoRenderMode(mStreamId, scalingType);
    }

    //动态设置分辨率
    public void setVideoProfile(int width) {
        // Only the local user's own tile, with the student role, can change the capture profile.
        // It also returns early when RoomControler.isVideoConsistent() is true.
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf != null) {
            if (mySelf.peerId.equals(mPeerId) && mySelf.role == RoomUser.ROLE_TYPE_STUDENT) {
                if (RoomControler.isVideoConsistent()) return;
            } else {
                return;
            }
        } else {
            return;
        }

        int roomtype = RoomInfo.getInstance().getRoomType();
        int maxvideonum = RoomInfo.getInstance().getMaxVideo();

        // Only room type 3 with a maximum video count other than 2 goes on to choose a tier.
        if (roomtype != 3) return;
        if (maxvideonum == 2) return;

        // Tile width as a fraction of screen width. A zero width gives 0 and a tile wider than the
        // screen gives more than 1, and both return without a change.
        float widthPresent = (float) width / ClassSizeInfo.getInstance().getScreenWidth();

        if (widthPresent <= 0 || widthPresent > 1) {
            return;
        }
        RoomVideo roomVideo = RoomInfo.getInstance().getRoomVideo();
        RoomVideo.DPI mDPI;
        // Above 1/3 uses the high tier, above 1/4 the middle tier, otherwise the lower tier. On a
        // 1920-px screen, 700 px (0.36) gives high, 500 px (0.26) middle and 400 px (0.21) lower.
        if (widthPresent > 1 / 3.0f)
            mDPI = roomVideo.getHigh();
        else if (widthPresent > 1 / 4.0f)
            mDPI = roomVideo.getMiddle();
        else mDPI = roomVideo.getLower();

        // Compared by equals with the last tier sent, so layout passes inside the same tier do not
        // call the SDK again.
        if (mDPI == null || mDPI.equals(mLastDPI))
            return;
        mLastDPI = mDPI;

        int videoFrameRate = RoomInfo.getInstance().getVideoFrameRate();
        // The room frame rate is capped at 15 before being sent; lower values pass through
        // unchanged.
        if (videoFrameRate > 15) videoFrameRate = 15;
        YSRoomInterface.getInstance().setVideoProfile(mSourceId, mDPI.getVideowidth(),
                mDPI.getVideoheight(), videoFrameRate, 1);
    }

    //播放默认视频
    public void playVideo(String peerId) {
        // The argument decides local versus remote, but getMirrorMode still looks up mPeerId, so
        // both should name the same user. An empty mStreamId returns before isVideoPlaying is set.
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self != null && peerId.equals(self.peerId)) {
            YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
            YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, YSVideoView.this.getMirrorMode());
        } else {
            if (TextUtils.isEmpty(mStreamId))
                return;
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mSurfaceView, 1, YSVideoView.this.getMirrorMode());
        }
        isVideoPlaying = true;
    }

    //播放默认视频
    public void playVideo(boolean local) {
        // Unlike the peerId overload, the caller picks the path directly, and the remote path has
        // no empty-id check.
        if (local) {
            playLocalVideo();
        } else {
            playRemoteVideo(mStreamId);
        }
    }

    //关闭视频
    public void unPlayVideo(boolean local) {
        if (local) {
            unPlayLocalVideo();
        } else {
            unPlayRemoteVideo(mStreamId);
        }
    }

    /**
     * Set by every play call and cleared by every unPlay call; stopStream leaves it unchanged.
     */
    private boolean isVideoPlaying = false;//是否播放视频
    //编辑器切换视频自己播放
    private boolean isEditLocalVideo = false;

    //播放自己的视频
    public void playLocalVideo() {
        // The flag is set before the early return, so it reflects the requested state even when
        // the SDK call is skipped.
        isVideoPlaying = true;
        if (isEditLocalVideo) return;
        YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
        YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, YSVideoView.this.getMirrorMode());
    }

    //镜像模式: 1镜像 2不镜像
    private int getMirrorMode() {
        // The user's own tile reads the boolean "isVideoMirror" from the "classroom" preferences,
        // defaulting to false. Other tiles use RoomUser.isVideoMirror, and an unknown peer is
        // treated as not mirrored.
        RoomUser roomUser = YSRoomInterface.getInstance().getUser(mPeerId);
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        boolean myself = mySelf != null && mySelf.peerId.equals(mPeerId);
        boolean videoMirror = false;
        if (myself) {
            Object object = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            if(object instanceof Boolean){
                videoMirror = (Boolean) object;
            }
        } else {
            if(roomUser != null){
                videoMirror = roomUser.isVideoMirror;
            }
        }
        return videoMirror ? 1 : 2;
    }

    //播放远程视频
    public void playRemoteVideo(String streamId) {
        playRemoteVideo(streamId, 1);
    }

    /**
     * scale goes to the SDK as the render mode; the one-argument overload passes 1.
     */
    public void playRemoteVideo(String streamId, int scale) {
        isVideoPlaying = true;
        YSRoomInterface.getInstance().startPlayRemoteVideo(streamId, mSurfaceView, scale, YSVideoView.this.getMirrorMode());
    }

    //关闭自己的视频
    public void unPlayLocalVideo() {
        isVideoPlaying = false;
        if (isEditLocalVideo) return;
        // An empty source id skips the SDK call, but isVideoPlaying is still cleared.
        if (!TextUtils.isEmpty(mSourceId))
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
    }

    //关闭远程视频
    public void unPlayRemoteVideo(String streamid) {
        isVideoPlaying = false;
        if (!TextUtils.isEmpty(streamid))
            YSRoomInterface.getInstance().stopPlayRemoteVideo(streamid);
    }


    public void setZOrderOnTop(boolean b) {
        mSurfaceView.setZOrderOnTop(b);
    }

    public void setZOrderMediaOverlay(boolean b) {
        mSurfaceView.setZOrderMediaOverlay(b);
    }

    //================================================================
//获取礼物view
    public TextView getTvGift() {
        return mTvGift;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Later resource, string and preference lookups use the new context; views already inflated
     * are not rebuilt.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }


    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isMoved() {
        return isMoved;
    }

    public void setMoved(boolean moved) {
        isMoved = moved;
    }


    private boolean isSplitScreen = false;

    public boolean isSplitScreen() {
        return this.isSplitScreen;
    }

    public void setSplitScreen(boolean split) {
        this.isSplitScreen = split;
    }

    //判断当前view 是不是放大缩小样式
    private boolean isVideoScaleToLarge = false;

    public boolean isVideoScaleToLarge() {
        return isVideoScaleToLarge;
    }

    //设置放大缩小
    public void setVideoScaleToLarge(boolean videoScaleToLarge) {
        isVideoScaleToLarge = videoScaleToLarge;
    }

    private boolean isFreeVideo = false;//是否是自由样式

    //是否自由样式
    public boolean isFreeVideo() {
        return isFreeVideo;
    }


    public void setFreeVideo(boolean freeVideo) {
        isFreeVideo = freeVideo;
    }


    /**
     * 2, 3 and 4 pick the no-mic, disabled and occupied icons, and 1 and 5–8 share the generic
     * icon. Any other value leaves the current icon unchanged.
     */
    public void setAFailStatus(int status) {
        if (status == 2) {
            setNoMic();
        } else if (status == 3) {
            setMicDisable();
        } else if (status == 4) {
            setMicOccupy();
        } else if (status == 1 || status == 5 || status == 6 || status == 7 || status == 8) {
            //其他
            setMicOther();
        }
    }

    /**
     * Same mapping as setAFailStatus for the camera icon, except that 9 also falls into the
     * generic case.
     */
    public void setVFailStatus(int status) {
        if (status == 2) {
            setVideoNoCamera();
        } else if (status == 3) {
            setVideoDisable();
        } else if (status == 4) {
            setVideoOccupy();
        } else if (status == 1 || status == 5 || status == 6 || status == 7
                || status == 8 || status == 9) {
            setVideoUnknown();
        }
    }

    /**
     * Makes the status icon visible before changing its image, so any set* call reveals a status
     * hidden earlier.
     */
    private void showVideoStatus(int resId) {
        if (mIvVideoStatus == null) {
            return;
        }
        if (mIvVideoStatus.getVisibility() == View.GONE) {
            mIvVideoStatus.setVisibility(View.VISIBLE);
        }
        mIvVideoStatus.setImageResource(resId);
    }

    private void showVideoGroup(int resid) {
        if (mIvVideoGroup == null) {
            return;
        }
        if (mIvVideoGroup.getVisibility() == View.GONE) {
            mIvVideoGroup.setVisibility(View.VISIBLE);
        }
        mIvVideoGroup.setImageResource(resid);
    }

    public void hideVideoGroup() {
        if (mIvVideoGroup == null) {
            return;
        }
        mIvVideoGroup.setVisibility(View.GONE);
        // Cleared only when the view exists; the set methods below set the state even when
        // showVideoGroup returns early.
        isGroupState = 0;
    }

    public void setVideoGroupDiscuss() {
        showVideoGroup(R.mipmap.ys_icon_discuss);
        isGroupState = 1;
    }

    public void setVideoGroupPrivateChat() {
        showVideoGroup(R.mipmap.ys_icon_priver_chat);
        isGroupState = 2;
    }

    public void setVideoUnknown() {
        showVideoStatus(R.mipmap.ys_icon_video_status_other);
    }

    public void setVideoNoCamera() {
        showVideoStatus(R.mipmap.ys_icon_video_status_no_camera);
    }

    public void setVideoDisable() {
        showVideoStatus(R.mipmap.ys_icon_video_status_disable);
    }

    public void setVideoOccupy() {
        showVideoStatus(R.mipmap.ys_icon_video_status_occupy);
    }

    public void hideVideoStatus() {
        if (mIvVideoStatus == null) {
            return;
        }
        mIvVideoStatus.setVisibility(View.GONE);
    }

    public void showPrivateVoiceVisibility(int visibility) {
        if (mIvPrivateVoiceState == null) {
            return;
        }
        mIvPrivateVoiceState.setVisibility(visibility);
    }

    /**
     * mute 0 shows the mic as open and 1 as closed; other values leave it as it is. change.mic is
     * read without a null check.
     */
    public void onChangeMic(RoomUser change) {
        if (change != null) {
            if (change.mic.mute == 0) {
                openMic(true);
            } else if (change.mic.mute == 1) {
                openMic(false);
            }
        }
    }

    public String getPenColor() {
        return penColor;
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    /**
     * Despite its name, this is the setter for the editor-owned local video flag read by the play
     * and stop methods.
     */
    public void isEditLocalVideo(boolean isEditLocalVideo) {
        this.isEditLocalVideo = isEditLocalVideo;
    }

    /**
     * Before class begins, this shows the live surface: it hides the status icon and placeholder
     * and makes the surface visible. A split-screen tile also gets render mode 1. After class
     * begins, only the loading image and status icon are hidden, and the placeholder stays.
     */
    public void hideVideoPlaceView(RoomUser stu) {
        if(!RoomSession.isClassBegin){
            if (YSVideoView.this.isSplitScreen()) {
                YSVideoView.this.setScalingType(1);
            }
            hideVideoStatus();
            hidePlaceHolder();
            YSVideoView.this.setSurfaceViewVisibility(View.VISIBLE);
        }else{
            YSVideoView.this.hideLoadData();
            hideVideoStatus();
        }
    }
}
