/*
 * Builds one video tile: a RelativeLayout filled from a layout that holds an RTC surface renderer
 * and overlays for name, mic volume, pen, raised hand, home, network, device status, group state
 * and placeholders. Callers first set the tile's peer, stream and source ids. The play and profile
 * methods then pass those ids to the CHRoomInterface singleton, choosing local or remote playback
 * by comparing the peer id with the local user. onLayout watches the tile's measured size; when it
 * changes, it rescales the overlays and may lower the local student's published resolution through
 * setVideoProfile. The retract button slides the whole tile sideways, and a low-version flag,
 * which nothing in this class clears, freezes the home, network and loading overlays.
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

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;
import gardavex.utils.SPUtils;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.VolumeView;
import com.ixsara.manage.ClassSizeInfo;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.bean.RoomVideo;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.utils.ViewUtils;

/**
 * 视频view
 *
 */
public class CHVideoView extends RelativeLayout implements View.OnClickListener, VideoToolsTarget {
    /**
     * When true, setVideoMode hides the pen, gift, name and mic overlays, and onLayout skips all
     * size-driven rescaling.
     */
    private boolean isVideoMode = false;
    /**
     * The layout is inflated with attachToRoot true, so this holds the root that was passed in,
     * which is the tile itself and not the inflated child.
     */
    public View mVideoView;
    private ImageView mIvRetract; //左右展开收起按钮
    /**
     * Render target passed to every start-play call made by this tile.
     */
    public RtcSurfaceViewRenderer mSurfaceView;
    private ImageView mIvPlaceHolder;  //占位图
    private TextView mTvGift;  //金星
    private VolumeView mMicView; //话筒
    private TextView mTvName; //姓名

    private ImageView mIvPen; //画笔
    private ImageView mhand; //手
    private LinearLayout mLlHome; //home
    private TextView mTvHome; //home
    private ImageView mIvHome; //home

    private LinearLayout mLowVersion; //直播视频低版本不更新提示
    private TextView mTVLowVersion; //直播视频低版本不更新提示
    private ImageView mIvNetBad; //网络差
    private ImageView mIvVideoStatus; //摄像头设备状态
    private ImageView mIvLoad; //正在加载中图标
    private ImageView mIvPrivateVoiceState; //私聊状态
    private ImageView mIvVideoGroup; //视频分组状态
    private TextView mTvState; // 讲师/老师进入房间状态
    private Context mContext;
    /**
     * The ids are volatile so a write on one thread is seen by others. The empty default makes
     * getVideoId return empty and makes unPlayLocalVideo skip its stop call.
     */
    private volatile String mPeerId = ""; //当前视频所属人的id
    private volatile String mStreamId = ""; //当前视频stream
    private volatile String mSourceId = ""; //当前视频source
    /**
     * Stays -1 until setRole is called; setGift compares it with 0 to decide whether the gift
     * count is hidden.
     */
    private int role = -1; //显示的用户的role;
    private boolean canMove = false;//设置是否可以拖动
    private boolean isMoved = false;//是否被移动过
    /**
     * Within this class it is written only by setVideoGroupDiscuss (1), setVideoGroupPrivateChat
     * (2) and hideVideoGroup (0).
     */
    public int isGroupState = 0; //视频分组状态：1讨论，2老师私聊

    /**
     * Last measured size seen by onLayout. Both start at 0, so the first layout with a non-zero
     * size always runs the rescale, and doRetractAnim uses the width to compute its slide
     * distance.
     */
    private int mVideoWidth; //当前视频的宽度
    private int mVideoHeight;//当前视频的高度



    /**
     * 画笔颜色
     */
    private String penColor = "";

    private boolean isSplitScreen = false;//当前是否是分屏

    private boolean isFreeVideo = false; //是否是可移动的view

    /**
     * Toggled by each click on the retract button and cleared by resetRetractAnim.
     */
    private boolean isVideoRetract = false; //视频是否收起

    private boolean isVideoScaleToLarge = false;//视频视角是否是全景，选择是否可以强制伸展
    /**
     * Last resolution tier sent by setVideoProfile; a repeat of an equal tier is not sent again.
     */
    private RoomVideo.DPI mLastDPI;

    /**
     * Set by showLowVersionState. While it is true, setHome, hideHome, setNetBadVisibility and
     * hideLoadData return without changing anything.
     */
    private boolean isLowVersion = false; //是否是低版本不更新不兼容

    /**
     * While true, playLocalVideo and unPlayLocalVideo return without calling the room interface.
     */
    private boolean isEditLocalVideo = false;

    public CHVideoView(Context context) {
        this(context, null);
    }

    public CHVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The context is stored before initView because the inflation and
     * later resource lookups use it.
     */
    public CHVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating into this with attach set to true makes the layout's views children of the
        // tile, so the findViewById calls below search the tile's own tree.
        mVideoView = LayoutInflater.from(mContext).inflate(R.layout.item_video, this, true);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mIvRetract = (ImageView) findViewById(R.id.iv_retract);
        mSurfaceView = (RtcSurfaceViewRenderer) findViewById(R.id.sf_video);
        mIvPlaceHolder = findViewById(R.id.iv_placeholder);
        mTvGift = (TextView) findViewById(R.id.tv_gift);
        mMicView = (VolumeView) findViewById(R.id.view_volume);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvPen = (ImageView) findViewById(R.id.iv_pen);
        mhand = (ImageView) findViewById(R.id.iv_hand);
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
        // Only the retract button gets a click listener, and onClick checks for its id.
        mIvRetract.setOnClickListener(this);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getSourceId() {
        return mSourceId;
    }

    public void setSourceId(String id) {
        mSourceId = id;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String id) {
        mStreamId = id;
    }

    public String getNickName() {
        return mTvName != null ? mTvName.getText().toString() : "";
    }

    public void setRetractVisibility(int visibility) {
        mIvRetract.setVisibility(visibility);
    }

    /**
     * Passing false only stores the flag; overlays hidden by an earlier true call are not shown
     * again.
     */
    public void setVideoMode(boolean isVideo) {
        isVideoMode = isVideo;
        if (isVideoMode) {
            mIvPen.setVisibility(GONE);
            mTvGift.setVisibility(GONE);
            mTvName.setVisibility(GONE);
            mMicView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_retract) {
            isVideoRetract = !isVideoRetract;
            // A click toggles the state first, so the animation targets the new state over 300 ms.
            doRetractAnim(300);
        }
    }

    /**
     * 设置surfaceview的宽和高
     * @param width 宽
     * @param height 高
     */
    public void setSurfaceViewSize(int width, int height) {
        if (mSurfaceView == null){
            return;
        }
        // The cast relies on the surface being a direct child of this RelativeLayout. The size is
        // applied and the surface is centred in the tile.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.addRule(CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * When retracted, the tile slides right by its width minus the button's width, which leaves a
     * strip as wide as the button inside its original bounds. For example, width 300 and button 40
     * give translationX 260. When expanded, it slides back to 0, and the arrow icon is swapped to
     * match.
     */
    private void doRetractAnim(int duration) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this,
                "translationX", isVideoRetract ? mVideoWidth - mIvRetract.getWidth() : 0);
        animatorX.setDuration(duration);
        animatorX.start();
        mIvRetract.setImageResource(isVideoRetract ? R.mipmap.icon_arrow_left : R.mipmap.icon_arrow_right);
    }


    /**
     * 重置隐藏动画
     */
    public void resetRetractAnim() {
        // If the tile is not retracted, nothing happens. Otherwise a duration of 0 snaps it back
        // to place at once.
        if (!isVideoRetract) return;
        isVideoRetract = false;
        doRetractAnim(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Video-mode tiles keep their overlay sizes as set in the layout.
        if (isVideoMode) return;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Rescaling runs only when the measured size differs from the last one seen, so ordinary
        // relayouts of an unchanged tile cost nothing.
        if (mVideoWidth != width || mVideoHeight != height) { //视频尺寸变化后重新调整
            mVideoHeight = height;
            mVideoWidth = width;
            //根据宽度设置视频分辨率
            setVideoProfile(mVideoWidth);
            //改变 收起的图标样式
            LayoutParams layoutParams = (LayoutParams) mIvRetract.getLayoutParams();
            // The retract button spans the tile's full height and is a third of it in width;
            // height 120 gives a 40 px wide button.
            layoutParams.height = mVideoHeight;
            layoutParams.width = mVideoHeight / 3;
            mIvRetract.setLayoutParams(layoutParams);
            // The overlay scale is the tile width over 92, clamped to the range 1.5 to 3.8. Width
            // 230 gives 2.5, so the home icon and text become 30 px. Width 100 gives about 1.09,
            // which is raised to 1.5; width 460 gives 5, which is cut to 3.8.
            double scale = width / 92.0;
            scale = scale >= 3.8 ? 3.8 : scale;
            scale = scale <= 1.5 ? 1.5 : scale;
            // The home icon sits inside the home LinearLayout, so its params are LinearLayout
            // params; the other overlays are direct children of this RelativeLayout.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mIvHome.getLayoutParams();
            layoutParams1.height = layoutParams1.width = (int) (12 * scale);
            mIvHome.setLayoutParams(layoutParams1);
            mTvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * scale));
            // The trophy drawable on the gift label is sized at 18 px times the scale.
            ViewUtils.setDrawable(mContext, mTvGift, 0, R.mipmap.icon_trophy, (int) (18 * scale));
            mTvGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * scale));
            LayoutParams layoutParams2 = (LayoutParams) mIvPen.getLayoutParams();
            layoutParams2.height = layoutParams2.width = (int) (16 * scale);
            mIvPen.setLayoutParams(layoutParams2);
            LayoutParams layoutParams3 = (LayoutParams) mIvNetBad.getLayoutParams();
            layoutParams3.height = (int) (16 * scale);
            layoutParams3.width = (int) (14 * scale);
            mIvNetBad.setLayoutParams(layoutParams3);
            LayoutParams layoutParams4 = (LayoutParams) mhand.getLayoutParams();
            layoutParams4.height = (int) (16 * scale);
            layoutParams4.width = (int) (14 * scale);
            mhand.setLayoutParams(layoutParams4);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * scale));
            mTvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * scale));
            mTVLowVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * scale));

            // The mic view keeps a 45:29 width-to-height ratio. At scale 2.5 the height is 40 and
            // the width is 16*2.5*45/29, about 62.07, truncated to 62.
            LayoutParams layoutParams5 = (LayoutParams) mMicView.getLayoutParams();
            layoutParams5.height = (int) (16 * scale);
            layoutParams5.width = (int) (16 * scale * 45 / 29);
            mMicView.setLayoutParams(layoutParams5);
        }
    }

    /**
     * 设置画笔、举手、网络状态图标的排列方向
     *
     * @param isVertical 是否竖向排列
     */
    public void changeToolsDirection(boolean isVertical) {
        // Vertical stacks the pen, then the hand below it, then the network icon below the hand.
        // Horizontal puts the network icon, then the hand to its end, then the pen to the hand's
        // end. Each branch first removes the opposite rule so the two layouts do not mix.
        LayoutParams layoutParamsPen = (LayoutParams) mIvPen.getLayoutParams();
        LayoutParams layoutParamsHand = (LayoutParams) mhand.getLayoutParams();
        LayoutParams layoutParamsNetBad = (LayoutParams) mIvNetBad.getLayoutParams();
        if (isVertical) {
            layoutParamsPen.removeRule(END_OF);
            layoutParamsHand.removeRule(END_OF);
            layoutParamsHand.addRule(BELOW, mIvPen.getId());
            layoutParamsNetBad.addRule(BELOW, mhand.getId());
        } else {
            layoutParamsNetBad.removeRule(BELOW);
            layoutParamsHand.removeRule(BELOW);
            layoutParamsHand.addRule(END_OF, mIvNetBad.getId());
            layoutParamsPen.addRule(END_OF, mhand.getId());
        }
        // The modified params are set back so each view requests a new layout with the changed
        // rules.
        mIvPen.setLayoutParams(layoutParamsPen);
        mhand.setLayoutParams(layoutParamsHand);
        mIvNetBad.setLayoutParams(layoutParamsNetBad);
    }

    /**
     * 视频id，peerId+sourceId
     *
     * @return
     */
    public String getVideoId() {
        // Peer "p1" with source "s1" gives "p1:s1". If either id is empty, the result is empty.
        return TextUtils.isEmpty(mPeerId) || TextUtils.isEmpty(mSourceId) ? "" : mPeerId + ":" + mSourceId;
    }

    /**
     * 当前视频的peerId
     *
     * @return
     */
    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }

    /**
     * 直播无视频占位图
     */
    public void showLiveNoVideo() {
        // Uses the same icon as showClassCameraClose.
        setPlaceHolder(R.mipmap.icon_video_status_close);
    }

    /**
     * 老师未进入房间
     */
    public void showLiveNoAdmin() {
        setPlaceHolder(R.mipmap.icon_teacher);
    }


    /**
     * 伪直播默认占位图
     */
    public void showPseudoLiveDefaultPH() {
        setPlaceHolder(R.mipmap.ys_pseudo_live_placeholder);
    }

    /**
     * 伪直播mp4加载提示
     */
    public void showPseudoLiveMp4Loading(){
        setPlaceHolder(R.mipmap.ys_pseudo_live_ph_load_mp4);
    }

    /**
     * 伪直播mp3
     */
    public void showPseudoLiveDefaultMp3() {
        setPlaceHolder(R.mipmap.ys_pseudo_live_placeholder_mp3);
    }

    /**
     * 小班摄像头被禁止
     */
    public void showClassCameraClose() {
        setPlaceHolder(R.mipmap.icon_video_status_close);
    }


    /**
     * 小班学生占位图
     */
    public void showClassStuPlaceHolder() {
        setPlaceHolder(R.mipmap.icon_placeholder_stu);
    }

    /**
     * 小班老师占位图
     */
    public void showClassTeacherPlaceHolder() {
        setPlaceHolder(R.mipmap.icon_placeholder_tea);
    }


    /**
     * 显示placeholder
     *
     * @param iconId
     */
    public void setPlaceHolder(@DrawableRes int iconId) {
        // Only the placeholder image is shown and changed; the surface's visibility is left as it
        // is.
        if (mSurfaceView == null || mIvPlaceHolder == null) {
            return;
        }
        mIvPlaceHolder.setVisibility(VISIBLE);
        mIvPlaceHolder.setImageResource(iconId);
    }

    /**
     * 隐藏placeholder
     */
    public void hidePlaceHolder() {
        if (mSurfaceView == null || mIvPlaceHolder == null) {
            return;
        }
        mIvPlaceHolder.setVisibility(GONE);
    }

    /**
     * Hides the loading icon only when the tile is not flagged low-version, so once flagged, the
     * loading icon keeps its current state.
     */
    public void hideLoadData(){
        if(mIvLoad!= null){
            if(!isLowVersion){
                if(mIvLoad.getVisibility() == VISIBLE){
                    mIvLoad.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * The flag is set before the panel check, so it takes effect even if the low-version panel is
     * absent.
     */
    public void showLowVersionState(){
        isLowVersion = true;
        if(mLowVersion!= null){
            if(mLowVersion.getVisibility() == GONE){
                mLowVersion.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 直播讲师进入房间状态
     */
    public void showLiveTeacherJoinRoomState() {
        // Shows the state label with the lecturer-joined string; showClassTeacherJoinRoomState
        // does the same with the teacher string.
        if (mTvState.getVisibility() == GONE) {
            mTvState.setVisibility(VISIBLE);
        }
        mTvState.setText(mContext.getResources().getString(R.string.video_lecturer_join_room));
    }

    /**
     * 小班课老师进入房间
     */
    public void showClassTeacherJoinRoomState() {
        if (mTvState.getVisibility() == GONE) {
            mTvState.setVisibility(VISIBLE);
        }
        mTvState.setText(mContext.getResources().getString(R.string.video_teacher_join_room));
    }

    public void hideTeacherJoinRoomState() {
        if (mTvState.getVisibility() == VISIBLE) {
            mTvState.setVisibility(GONE);
        }
    }

    /**
     * For role 0 the label is hidden. For any other role it is shown unless the room type is 6.
     * The text is always updated, even while the label is hidden, so "3" becomes "x3".
     */
    public void setGift(String text) {
        if (this.role == 0) {//老师的情况下
            if (mTvGift.getVisibility() == VISIBLE) {
                mTvGift.setVisibility(GONE);
            }
        } else {
            if (RoomInfo.getInstance().getRoomType() != 6) {
                if (mTvGift.getVisibility() == GONE) {
                    mTvGift.setVisibility(VISIBLE);
                }
            }
        }
        mTvGift.setText(String.format("x%s", text));
    }

    public void hideGift() {
        mTvGift.setVisibility(GONE);
    }

    /**
     * Any mic update makes the mic view visible first, so a view hidden by hideVolume or
     * setVideoMode comes back.
     */
    public void openMic(boolean isOpen) {
        if (mMicView != null) {
            if (mMicView.getVisibility() == GONE) {
                mMicView.setVisibility(VISIBLE);
            }
            mMicView.openMic(isOpen);
        }
    }

    /**
     * Like openMic, this shows the mic view before passing the volume index to it.
     */
    public void setMicVolume(int index) {
        if (mMicView == null){
            return;
        }
        if (mMicView.getVisibility() == GONE) {
            mMicView.setVisibility(VISIBLE);
        }
        mMicView.setIndex(index);
    }

    /**
     * 麦克风其他错误状态
     */
    public void setMicOther() {
        // setMicOther, setMicOccupy, setNoMic and setMicDisable only swap the mic icon and do not
        // change its visibility.
        if (mMicView == null){
            return;
        }
        mMicView.setMicIcon(R.mipmap.icon_video_mic_other);
    }


    /**
     * 麦克风被占用
     */
    public void setMicOccupy() {
        if (mMicView == null){
            return;
        }
        mMicView.setMicIcon(R.mipmap.icon_video_mic_occupy);
    }

    /**
     * 无麦克风
     */
    public void setNoMic() {
        if (mMicView == null){
            return;
        }
        mMicView.setMicIcon(R.mipmap.icon_video_mic_nomic);
    }

    /**
     * 麦克风被禁用
     */
    public void setMicDisable(){
        if (mMicView == null){
            return;
        }
        mMicView.setMicIcon(R.mipmap.icon_video_mic_disable);
    }


    public void hideVolume() {
        if (mMicView != null) {
            mMicView.setVisibility(GONE);
        }
    }

    public void setName(String name) {
        if (mTvName.getVisibility() == GONE) {
            mTvName.setVisibility(VISIBLE);
        }
        mTvName.setText(name);
    }

    public void hideName() {
        mTvName.setVisibility(GONE);
    }

    /**
     * This overload tints the pen but neither shows it nor records the colour in penColor.
     */
    public void setPenColor(@ColorInt int tint) {
        ViewUtils.setImageTint(mContext, mIvPen, tint);
    }

    public void setPenVisibility(int visibility) {
        mIvPen.setVisibility(visibility);
    }

    public void setHandVisibility(int visibility) {
        mhand.setVisibility(visibility);
    }

    /**
     * The colour string goes through Color.parseColor, which takes forms such as #RRGGBB or
     * #AARRGGBB. An empty or null string tints the pen white.
     */
    public void setPenColor(String colorStr) {
        penColor = colorStr;
        if (mIvPen.getVisibility() == GONE) {
            mIvPen.setVisibility(VISIBLE);
        }
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same drawable.
        Drawable drawable = DrawableCompat.wrap(mIvPen.getDrawable().mutate());
        DrawableCompat.setTint(drawable, !TextUtils.isEmpty(colorStr) ? Color.parseColor(colorStr) : Color.WHITE);
        mIvPen.setImageDrawable(drawable);
    }

    /**
     * Ignored on low-version tiles. Otherwise it shows the home bar with its highlight background
     * and icon, and sets the label text.
     */
    public void setHome(String text) {
        if (isLowVersion) return;
        if (mLlHome == null || mContext == null) return;
        mLlHome.setVisibility(VISIBLE);
        mLlHome.setBackgroundColor(mContext.getResources().getColor(R.color.color_student_press_home));
        mIvHome.setVisibility(VISIBLE);
        mTvHome.setText(text);
    }

    public void hideHome() {
        if (isLowVersion) return;
        if (mLlHome == null) return;
        mIvHome.setVisibility(GONE);
        mLlHome.setVisibility(GONE);
    }

    /**
     * 网络不好
     *
     * @param visibility
     */
    public void setNetBadVisibility(int visibility) {
        // On low-version tiles the network icon keeps whatever visibility it already had.
        if (isLowVersion) return;
        mIvNetBad.setVisibility(visibility);
    }

    public void setSurfaceViewVisibility(int visibility) {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }
    }


    /**
     * 缩放模型
     *
     * @param mode
     */
    public void setScalingType(int mode) {
        // The render mode is keyed by this tile's stream id, so it affects only the remote stream
        // shown here.
        CHRoomInterface.getInstance().setRemoteVideoRenderMode(mStreamId, mode);
    }

    /**
     * 设置视频高清还是标清
     *
     * @param videoWidth 当前视频的宽度
     */
    public void setVideoProfile(int videoWidth) {
        // Runs only for the local student's own tile, when consistent video is off, in room type
        // 3, and when the max video count is not 2. The tile width over the screen width picks the
        // tier: above 1/3 is high, above 1/4 is middle, otherwise low. On a 1920 screen, 700 gives
        // about 0.36 (high), 600 gives 0.3125 (middle) and 400 gives about 0.21 (low).
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (null == mySelf || !mySelf.peerId.equals(mPeerId) || mySelf.role != RoomUser.ROLE_TYPE_STUDENT){
            return;
        }
        if (RoomControler.isVideoConsistent()) { //一致性视频不控制
            return;
        }
        int roomType = RoomInfo.getInstance().getRoomType();
        int maxVideo = RoomInfo.getInstance().getMaxVideo();
        if (roomType != 3 || maxVideo == 2){
            return;
        }
        float proportion = (float) videoWidth / ClassSizeInfo.getInstance().getScreenWidth();
        // Ratios of 0 or below, or above 1, leave the profile unchanged.
        if (proportion <= 0 || proportion > 1){
            return;
        }
        RoomVideo roomVideo = RoomInfo.getInstance().getRoomVideo();
        RoomVideo.DPI curDPI;
        if (proportion > 1.0f / 3) {
            curDPI = roomVideo.getHigh();
        } else if (proportion > 1f / 4) {
            curDPI = roomVideo.getMiddle();
        }  else {
            curDPI = roomVideo.getLower();
        }
        // A tier missing from the room config, or equal to the last one sent, leaves the profile
        // as it is.
        if (curDPI == null) return;
        if (curDPI.equals(mLastDPI)) return; //分辨率不变不重新设置
        mLastDPI = curDPI;
        // 帧率最高为15
        int frameRate = RoomInfo.getInstance().getVideoFrameRate();
        if (frameRate > 15){
            frameRate = 15;
        }
        CHRoomInterface.getInstance().setVideoProfile(mSourceId,
                curDPI.getVideowidth(),
                curDPI.getVideoheight(),
                frameRate, 1);
    }



    /**
     * The peer id must not be null, since equals is called on it. The local user's tile plays from
     * mSourceId. Any other tile plays from mStreamId, and only when that id is non-empty.
     */
    public void playVideo(String peerId) {
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf != null && peerId.equals(mySelf.peerId)) {
            CHRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, getMirrorMode());
        } else {
            if (!TextUtils.isEmpty(mStreamId)) {
                CHRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mSurfaceView, 1, getMirrorMode());
            }
        }
    }

    /**
     * The local branch stops by source id; the remote branch stops this tile's current stream id.
     */
    public void unPlayVideo(String peerID) {
        if (isLocalVideo(peerID)) {
            unPlayLocalVideo();
        } else {
            unPlayRemoteVideo(mStreamId);
        }
    }

    /**
     * Returns false when no local user is known, so such tiles are handled as remote.
     */
    public boolean isLocalVideo(String peerID) {
        RoomUser currMySelf = CHRoomInterface.getInstance().getMySelf();
        return currMySelf != null && currMySelf.peerId.equals(peerID);
    }

    public void playLocalVideo() {
        if (isEditLocalVideo){
            return;
        }
        CHRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, getMirrorMode());
    }

    public void unPlayLocalVideo() {
        if (isEditLocalVideo){
            return;
        }
        if (!TextUtils.isEmpty(mSourceId)) {
            CHRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        }
    }

    /**
     * Plays with a default priority of 1, the same value playVideo passes.
     */
    public void playRemoteVideo(String streamId) {
        playRemoteVideo(streamId, 1);
    }

    public void playRemoteVideo(String streamId, int priority) {
        CHRoomInterface.getInstance().startPlayRemoteVideo(streamId, mSurfaceView, priority, getMirrorMode());
    }
    public void unPlayRemoteVideo(String streamId) {
        if (!TextUtils.isEmpty(streamId)) {
            CHRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
        }
    }

    private int getMirrorMode() {
        // The user lookup happens before the local check but is read only in the remote branch.
        RoomUser roomUser = CHRoomInterface.getInstance().getUser(mPeerId);
        boolean isMirror = false;
        // As in playVideo, a missing local user means the tile is treated as remote. The local
        // tile reads the mirror choice from preferences, and a stored
        // value that is not a Boolean counts as off. Remote tiles use the user's own flag, which
        // defaults to off for unknown users.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf != null && mySelf.peerId.equals(mPeerId)) {
            Object videoMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            if (videoMirror instanceof Boolean){
                isMirror = (boolean) videoMirror;
            }
        } else {
            if (roomUser != null) {
                isMirror = roomUser.isVideoMirror;
            }
        }

        // 1 开启镜像，2 关闭镜像
        return isMirror ? 1 : 2;
    }

    /**
     * SurfaceView z-order settings take effect only when set before the surface's window is
     * attached.
     */
    public void setZOrderOnTop(boolean onTop){
        mSurfaceView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay){
        mSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
    }

    public TextView getTvGift() {
        return mTvGift;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Replacing the context changes what later resource lookups, preference reads and drawable
     * helpers in this class use; setHome returns early if it is null.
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

    public boolean isSplitScreen() {
        return isSplitScreen;
    }

    /**
     * hideVideoPlaceView reads this flag to decide whether to force scaling mode 1.
     */
    public void setSplitScreen(boolean splitScreen) {
        isSplitScreen = splitScreen;
    }

    public boolean isVideoScaleToLarge() {
        return isVideoScaleToLarge;
    }

    public void setVideoScaleToLarge(boolean isVideoScaleToLarge) {
        this.isVideoScaleToLarge = isVideoScaleToLarge;
    }

    public boolean isFreeVideo() {
        return isFreeVideo;
    }

    public void setFreeVideo(boolean freeVideo) {
        isFreeVideo = freeVideo;
    }

    /**
     * Codes 1 and 5 to 8 show the generic mic error icon, 2 the no-mic icon, 3 the disabled icon
     * and 4 the occupied icon. Code 0 and any other value leave the icon as it was.
     */
    public void setAFailStatus(int failStatus) {
        switch (failStatus) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                setMicOther();
                break;
            case 2:
                setNoMic();
                break;
            case 3:
                setMicDisable();
                break;
            case 4:
                setMicOccupy();
                break;
            case 0:
                break;
        }
    }

    /**
     * Codes 1 and 5 to 9 show the unknown-camera icon, 2 no camera, 3 disabled and 4 occupied. Any
     * other value, 0 included, leaves the status icon unchanged rather than hiding it;
     * hideVideoStatus does that.
     */
    public void setVFailStatus(int failStatus) {
        switch (failStatus) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                setVideoUnknown();
                break;
            case 2:
                setVideoNoCamera();
                break;
            case 3:
                setVideoDisable();
                break;
            case 4:
                setVideoOccupy();
                break;
        }
    }


    /**
     * 显示视频设备状态图标
     *
     * @param res 状态图标资源
     */
    private void showVideoStatus(@DrawableRes int res) {
        // Shows the status icon if it is gone, then swaps its image; showVideoGroup does the same
        // for the group icon.
        if (mIvVideoStatus == null) {
            return;
        }
        if (mIvVideoStatus.getVisibility() == GONE) {
            mIvVideoStatus.setVisibility(VISIBLE);
        }
        mIvVideoStatus.setImageResource(res);
    }

    /**
     * 显示视频分组状态图标
     *
     * @param res 分组状态图标资源
     */
    private void showVideoGroup(@DrawableRes int res) {
        if (mIvVideoGroup == null) {
            return;
        }
        if (mIvVideoGroup.getVisibility() == GONE) {
            mIvVideoGroup.setVisibility(VISIBLE);
        }
        mIvVideoGroup.setImageResource(res);
    }

    /**
     * The state is reset to 0 only when the group icon exists; otherwise both are left untouched.
     */
    public void hideVideoGroup() {
        if (mIvVideoGroup == null) {
            return;
        }
        mIvVideoGroup.setVisibility(GONE);
        isGroupState = 0;
    }

    /**
     * 讨论状态
     */
    public void setVideoGroupDiscuss() {
        // The icon is shown before the state changes, so the field tracks the icon that is
        // displayed.
        showVideoGroup(R.mipmap.icon_discuss);
        isGroupState = 1;
    }

    /**
     * 和老师私聊的状态
     */
    public void setVideoGroupPrivateChat() {
        showVideoGroup(R.mipmap.icon_priver_chat);
        isGroupState = 2;
    }

    /**
     * 摄像头设备状态未知
     */
    public void setVideoUnknown() {
        //显示默认图标
        showVideoStatus(R.mipmap.icon_video_status_other);
    }

    /**
     * 无摄像头
     */
    public void setVideoNoCamera() {
        showVideoStatus(R.mipmap.icon_video_status_no_camera);
    }

    /**
     * 摄像头被禁用
     */
    public void setVideoDisable() {
        showVideoStatus(R.mipmap.icon_video_status_disable);
    }

    /**
     * 摄像头被占用
     */
    public void setVideoOccupy() {
        showVideoStatus(R.mipmap.icon_video_status_occupy);
    }

    /**
     * 隐藏视频状态状态
     */
    public void hideVideoStatus() {
        if (mIvVideoStatus == null) {
            return;
        }
        mIvVideoStatus.setVisibility(GONE);
    }

    /**
     * 私聊状态
     *
     * @param visibility
     */
    public void showPrivateVoiceVisibility(int visibility) {
        if (mIvPrivateVoiceState == null) {
            return;
        }
        mIvPrivateVoiceState.setVisibility(visibility);
    }

    /**
     * Mute value 0 opens the mic and 1 closes it. Other values and a null user change nothing, and
     * the user's mic field must be non-null.
     */
    public void onChangeMic(RoomUser roomUser) {
        if (roomUser != null) {
            if (roomUser.mic.mute == 0) {
                openMic(true);
            } else if (roomUser.mic.mute == 1) {
                openMic(false);
            }
        }
    }

    public void hideVideoPlaceView(RoomUser roomUser) {
        // Before class begins, split-screen tiles are forced to scaling mode 1, and the status,
        // placeholder and surface are set to show live video. After class begins, only the loading
        // icon (unless the tile is low-version) and the status icon are hidden, and the
        // placeholder and surface keep their visibility.
        if (!RoomSession.isClassBegin) { //上课之前才处理
            if (isSplitScreen()) { //分屏中的数据不隐藏放大裁剪
                setScalingType(1);
            }
            hideVideoStatus();
            hidePlaceHolder();
            setSurfaceViewVisibility(VISIBLE);
        } else {
            hideLoadData();
            hideVideoStatus();
        }
    }

    public String getPenColor() {
        return penColor;
    }

    /**
     * Despite its name, this sets the flag that freezes local play and stop calls.
     */
    public void isEditLocalVideo(boolean editLocalVideo) {
        isEditLocalVideo = editLocalVideo;
    }
}
