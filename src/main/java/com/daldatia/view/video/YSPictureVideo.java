/*
 * A draggable floating video tile that inflates its own layout and shows one room user: the video
 * surface, name, pen colour, mic level or mic fault icon, a camera status icon or placeholder, a
 * poor-network badge and a group badge. setYSPicVideoParam copies the user's peer id, source id,
 * stream id and pen colour from a YSVideoView. updatePlayState and updataUserProperty then read
 * the user from the YSRoomInterface singleton and pick a state: start playback into the surface,
 * stop it, or show an icon. The stored ids must be set before playVideo or unPlayVideo, since both
 * use them. onLayout scales the overlay icons and text to the tile height, and onTouchEvent drags
 * the tile within the screen bounds.
 */
package com.daldatia.view.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.daldatia.view.VolumeView;
import com.ralvovo.utils.ScreenUtils;
import com.ixsara.utils.SPUtils;
import com.ixsara.utils.Tools;

/**
 * 画中画Video view
 */
public class YSPictureVideo extends RelativeLayout {

    /**
     * 默认尺寸
     */
    private static final int YS_BASE_VIDEO_WIDTH = 328;
    /**
     * 默认尺寸
     */
    private static final int YS_BASE_VIDEO_HEIGHT = 188;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * The root returned by inflating with attachToRoot true, which is this view itself;
     * updatePlayState and updateVolume do nothing while it is null.
     */
    public View mVideoView;
    public RtcSurfaceViewRenderer mSurfaceView;
    /**
     * 头像
     */
    private ImageView mIvPlaceHolder;
    /**
     * 麦克风音量
     */
    private VolumeView mMicView;

    private ImageView mIvLoad;
    /**
     * 用户名
     */
    private TextView mTvName;
    /**
     * 画笔
     */
    private ImageView mIvPen;
    /**
     * 所在组名
     */
    private LinearLayout mLlHome;
    private TextView mTvHome;
    private ImageView mIvHome;

    /**
     * Video 状态
     */
    private ImageView mIvVideoStatus;
    /**
     * 网络状态
     */
    private ImageView mIvNetBad;
    /**
     * 分组状态
     */
    private ImageView mIvGroupStatus;

    /**
     * Peer id of the shown user. getMirrorMode compares it with the local user's id to pick the
     * mirror source, and resetYSPictureVideoView clears it to "".
     */
    private volatile String mPeerId = "";
    /**
     * Id for local capture; used only when the shown user is the local one, for enableLocalVideo,
     * startPlayLocalVideo and stopPlayLocalVideo.
     */
    private volatile String mSourceId = "";
    /**
     * Id for remote playback; used by startPlayRemoteVideo and stopPlayRemoteVideo when the shown
     * user is not the local one.
     */
    private volatile String mStreamId = "";
    /**
     * 当前角色
     */
    private int role = -1;
    /**
     * Height that onLayout last scaled the overlay for; starting at -1 means the first layout
     * always scales it.
     */
    private int mLaidOutHeight = -1;

    /**
     * Screen size, read once when the view is built; onTouchEvent uses index 0 as the x limit and
     * index 1 as the y limit.
     */
    private int[] mScreen;

    public YSPictureVideo(Context context) {
        this(context, null);
    }

    public YSPictureVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSPictureVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //xml解析view并添加
        mVideoView = LayoutInflater.from(mContext).inflate(R.layout.ys_picture_video, this, true);
        mSurfaceView = (RtcSurfaceViewRenderer) findViewById(R.id.sf_video);
        mIvPlaceHolder = (ImageView) findViewById(R.id.iv_placeholder);
        mMicView = (VolumeView) findViewById(R.id.view_volume);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvPen = (ImageView) findViewById(R.id.iv_pen);
        mLlHome = (LinearLayout) findViewById(R.id.ll_home);
        mTvHome = (TextView) findViewById(R.id.tv_home);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mIvNetBad = (ImageView) findViewById(R.id.iv_net_bad);
        mIvVideoStatus = (ImageView) findViewById(R.id.iv_video_status);
        mIvLoad = (ImageView) findViewById(R.id.iv_load);
        mIvGroupStatus = (ImageView) findViewById(R.id.iv_group_status);

        // Fills the parent by default; a caller that wants a smaller floating tile must set its
        // own layout params after construction.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScreen = ScreenUtils.getInstance().getScreenSize();
    }

    /**
     * 重置ui
     */
    public void resetYSPictureVideoView() {
        // Clears the identity and name, hides the placeholder, group-name row and pen, and shows
        // the mic as open. The tile is then blank until setYSPicVideoParam fills it again.
        setPeerId("");
        setRole(-1);
        setName("");
        setSourceId("");
        mIvPlaceHolder.setVisibility(GONE);
        mLlHome.setVisibility(GONE);
        mIvHome.setVisibility(GONE);
        mIvPen.setVisibility(GONE);
        // Reloads the pen icon from its resource, which drops any tint that setPenColor applied.
        mIvPen.setImageResource(R.mipmap.ys_icon_pen);
        openMic(true);
        // Shows the loading image again, so a reused tile starts in its loading state.
        if (null != mIvLoad && mIvLoad.getVisibility() == GONE) {
            mIvLoad.setVisibility(VISIBLE);
        }
    }

    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        this.mPeerId = peerId;
    }

    /**
     * 设置surface id
     *
     * @param sourceId id
     */
    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    public void setStream(String streamId) {
        this.mStreamId = streamId;
    }

    /**
     * 摄像头 关闭时显示头像
     */
    public void showClassCameraClose() {
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);
    }

    /**
     * 单独设置placeHolder
     */
    public void setPlaceHolder(int id) {
        // The surface is checked as well as the placeholder, so the placeholder changes only once
        // the layout has been inflated.
        if (null != mSurfaceView && null != mIvPlaceHolder) {
            mIvPlaceHolder.setVisibility(VISIBLE);
            mIvPlaceHolder.setImageResource(id);
        }
    }

    /**
     * 设置成员分组状态
     *
     * @param status 状态码
     */
    public void setIvGroupStatus(int status) {
        if (null != mIvGroupStatus) {
            // Status 0 hides the badge, 1 shows the discussion icon and 2 shows the private-chat
            // icon; any other value leaves the badge unchanged.
            switch (status) {
                case 0:
                    mIvGroupStatus.setVisibility(GONE);
                    break;
                case 1:
                    mIvGroupStatus.setVisibility(VISIBLE);
                    mIvGroupStatus.setImageResource(R.mipmap.ys_icon_discuss);
                    break;
                case 2:
                    mIvGroupStatus.setVisibility(VISIBLE);
                    mIvGroupStatus.setImageResource(R.mipmap.ys_icon_priver_chat);
                    break;
            }
        }
    }

    /**
     * 隐藏占位图
     */
    public void hidePlaceHolder() {
        if (null != mSurfaceView && null != mIvPlaceHolder) {
            mIvPlaceHolder.setVisibility(GONE);
        }
    }

    /**
     * 打开或关闭麦克风
     */
    public void openMic(boolean open) {
        // Makes the meter visible first, so opening or closing the mic also shows a meter that
        // reset or layout had hidden.
        if (null != mMicView && mMicView.getVisibility() == GONE) {
            mMicView.setVisibility(VISIBLE);
        }
        if (null != mMicView) {
            mMicView.openMic(open);
        }
    }

    /**
     * 设置麦克风音量
     */
    public void setMicVolume(int volume) {
        // Unlike the icon setters, this has no null check, so it relies on the layout providing
        // the volume view. updateVolume passes a level from 1 to 3.
        if (mMicView.getVisibility() == GONE) {
            mMicView.setVisibility(VISIBLE);
        }
        mMicView.setIndex(volume);
    }

    /**
     * 音频占用
     */
    public void setMicOccupy() {
        if (null == mMicView) {
            return;
        }
        // setAFailStatus calls this and the three setters below to switch the mic icon for a
        // fault. openMic or setMicVolume then drive the icon again once the fault clears.
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_occupy);
    }

    /**
     * 音频其他错误
     */
    public void setMicOther() {
        if (null == mMicView) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_other);
    }

    /**
     * 无音频设备
     */
    public void setNoMic() {
        if (null == mMicView) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_nomic);
    }

    /**
     * 用户被禁言
     */
    public void setMicDisable() {
        if (null == mMicView) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_disable);
    }

    /**
     * 设置用户名
     */
    public void setName(String name) {
        // Calling it with "", as reset does, still leaves the name view visible with no text.
        if (this.mTvName.getVisibility() == GONE) {
            this.mTvName.setVisibility(VISIBLE);
        }
        this.mTvName.setText(name);
    }

    /**
     * 设置视频显示在最上层
     */
    public void setZOrderOnTop(boolean onTop) {
        if (null != mSurfaceView) {
            // Both flags are set together, so the surface either sits over every window or is
            // drawn as a normal media surface.
            mSurfaceView.setZOrderOnTop(onTop);
            mSurfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    /**
     * 设置视频view的可见性
     *
     * @param visibility visibility
     */
    public void setSurfaceViewVisibility(int visibility) {
        if (null != mSurfaceView) {
            mSurfaceView.setVisibility(visibility);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the height drives scaling. The base height 188 gives a scale of 1.0, and the scale
        // is capped at 1.5 so large tiles do not get oversized icons.
        int height = getMeasuredHeight();
        // The overlay is sized once per height: resizing it asks for another layout.
        if (height == mLaidOutHeight) return;
        mLaidOutHeight = height;
        // Example: height 94 gives scale 0.5, so the home icon is 15, home text 12.5px, pen and
        // network icons 13, name text 11px and mic 12 by 20. Height 376 gives 2.0, capped to 1.5:
        // home icon 45, pen 39, mic 36 by 60.
        double base_scale = height * 1.0 / YS_BASE_VIDEO_HEIGHT;
        if (base_scale >= 1.5) {
            base_scale = 1.5;
        }
        // These casts assume the home icon, pen and network icons sit inside LinearLayouts in the
        // inflated layout; the mic view is cast to RelativeLayout params instead.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvHome.getLayoutParams();
        int temp = (int) (30 * base_scale);
        params.height = params.width = temp;
        mIvHome.setLayoutParams(params);
        mTvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (25 * base_scale));
        params = (LinearLayout.LayoutParams) mIvPen.getLayoutParams();
        temp = (int) (26 * base_scale);
        params.height = temp;
        params.width = temp;
        mIvPen.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) mIvNetBad.getLayoutParams();
        params.height = temp;
        params.width = temp;
        mIvNetBad.setLayoutParams(params);
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (22 * base_scale));
        LayoutParams relativeparams = (LayoutParams) mMicView.getLayoutParams();
        double temp1 = 24 * base_scale;
        relativeparams.height = (int) temp1;
        // Keeps the mic view at a 40:24 width-to-height ratio, so a height of 24 gives a width of
        // 40.
        relativeparams.width = (int) (temp1 * 40 / 24);
        mMicView.setLayoutParams(relativeparams);
    }

    /**
     * 设置画笔颜色
     */
    public void setPenColor(String color) {
        if (mIvPen.getVisibility() == GONE) {
            mIvPen.setVisibility(VISIBLE);
        }
        // A null or empty colour tints the pen white. Any other string must be accepted by
        // Color.parseColor, such as "#RRGGBB", or it throws IllegalArgumentException.
        int colorInt = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            colorInt = Color.parseColor(color);
        }
        Drawable drawable = mIvPen.getDrawable();
        // mutate() gives this drawable its own state, so the tint does not spread to other views
        // that load the same pen resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, colorInt);
        mIvPen.setImageDrawable(drawable);
    }

    /**
     * The local user's capture is first enabled and then drawn from mSourceId. Any other peer is
     * drawn from mStreamId. Both use the mirror mode from getMirrorMode.
     */
    public void playVideo(String peerId) {
        if (null != mSurfaceView) {
            if (YSRoomInterface.getInstance().getMySelf().peerId.equals(peerId)) {
                YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
                YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView,
                        1, getMirrorMode());
            } else {
                YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mSurfaceView,
                        1, getMirrorMode());
            }
        }
    }

    /**
     * Returns 1 to mirror and 2 not to mirror. For the local user the flag comes from the
     * "isVideoMirror" preference in "classroom", defaulting to false. For others it comes from the
     * RoomUser. An unknown remote user gives 2.
     */
    private int getMirrorMode() {
        boolean mirrorVideo = false;
        RoomUser ysRoomUser = YSRoomInterface.getInstance().getUser(mPeerId);
        String selfpeerId = YSRoomInterface.getInstance().getMySelf().peerId;
        if (selfpeerId.equals(mPeerId)) {
            Object object = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            // Anything other than a Boolean from the preference store leaves mirroring off.
            if (object instanceof Boolean) {
                mirrorVideo = (boolean) object;
            }
        } else if (ysRoomUser != null) {
            mirrorVideo = ysRoomUser.isVideoMirror;
        }
        return mirrorVideo ? 1 : 2;
    }

    /**
     * The caller decides local or remote, usually through isLocalVideo, so the matching id is used
     * to stop playback.
     */
    public void unPlayVideo(boolean isLocal) {
        if (isLocal) {
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        } else {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 设置音频 产生的不同状态
     *
     * @param errorEvent
     */
    public void setAFailStatus(int errorEvent) {
        // Maps an audio fault code to a mic icon: 2 means no device, 3 means muted by the room, 4
        // means occupied, and 1 and 5 to 8 show the generic fault. Code 0 and unknown codes leave
        // the icon as it is.
        switch (errorEvent) {
            case 0:
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                setMicOther();
                break;
            case 2:
                //无音频设备
                setNoMic();
                break;
            case 3:
                //用户被禁言
                setMicDisable();
                break;
            case 4:
                //音频被占用
                setMicOccupy();
                break;
            default:
                break;
        }
    }

    /**
     * 设置视频 产生的不同状态
     *
     * @param errorEvent
     */
    public void setVFailStatus(int errorEvent) {
        // Maps a video fault code to a status icon: 2 means no camera, 3 means disabled, 4 means
        // occupied, and 1 and 5 to 9 show the unknown icon. Codes 0 and -1 and unlisted codes
        // change nothing, and the placeholder and playback stay as they were.
        switch (errorEvent) {
            case 0:
            case -1:
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                setVideoUnknown();
                break;
            case 2:
                //无摄像头设备
                setVideoNoCamera();
                break;
            case 3:
                //用户被禁视频
                setVideoDisable();
                break;
            case 4:
                //视频被占用
                setVideoOccupy();
                break;
            default:
                break;
        }
    }

    /**
     * 设置视频流显示状态
     *
     * @param imgResourseId
     */
    private void showVideoStatus(int imgResourseId) {
        if (null == mIvVideoStatus) {
            return;
        }
        if (mIvVideoStatus.getVisibility() == GONE) {
            mIvVideoStatus.setVisibility(View.VISIBLE);
        }
        mIvVideoStatus.setImageResource(imgResourseId);
    }

    private void hideVideoStatus() {
        if (null == mIvVideoStatus) {
            return;
        }
        // Only the VISIBLE state is switched to GONE; an INVISIBLE icon is left as it is.
        if (mIvVideoStatus.getVisibility() == VISIBLE) {
            mIvVideoStatus.setVisibility(GONE);
        }
    }

    /**
     * 未知状态
     */
    public void setVideoUnknown() {
        showVideoStatus(R.mipmap.ys_icon_video_status_other);
    }

    /**
     * 无摄像头
     */
    public void setVideoNoCamera() {
        showVideoStatus(R.mipmap.ys_icon_video_status_no_camera);
    }

    /**
     * 视频被禁止
     */
    public void setVideoDisable() {
        showVideoStatus(R.mipmap.ys_icon_video_status_disable);
    }

    /**
     * 视频被占用
     */
    public void setVideoOccupy() {
        showVideoStatus(R.mipmap.ys_icon_video_status_occupy);
    }

    /**
     * 拖动时上次触摸点的坐标
     */
    private float lastX;
    private float lastY;

    /**
     * Applies one changed user property. For "primaryColor" and "medialinebad" the new value is
     * read again from roomUserInfo.properties, while "isVideoMirror" uses the passed value. Keys
     * that are not listed are ignored.
     */
    public void updataUserProperty(String key, Object value, RoomUser roomUserInfo) {
        switch (key) {
            case "primaryColor":
                setPenColor((String) roomUserInfo.properties.get("primaryColor"));
                break;
            case "isVideoMirror":
                if (Tools.isTrue(value)) {
                    // Only flips the renderer's mirror flag on the running surface; the mode
                    // passed on the next playVideo still comes from getMirrorMode.
                    mSurfaceView.setMirror(true);
                } else {
                    mSurfaceView.setMirror(false);
                }
                break;
            case "medialinebad":
                boolean isBad = Tools.isTrue(roomUserInfo.properties.get("medialinebad"));
                if (null != mIvNetBad) {
                    mIvNetBad.setVisibility(isBad ? VISIBLE : GONE);
                }
                break;
            case "cameras":
                // Reacts only when the user has exactly one camera; with zero or several cameras
                // this key changes nothing here, unlike updatePlayState, which uses the first of
                // any number.
                if (roomUserInfo.cameraIds != null && roomUserInfo.cameraIds.size() == 1) {
                    RoomUser.CameraInfo cameraInfo = roomUserInfo.getCameraInfo(roomUserInfo.cameraIds.get(0));
                    // A fault takes priority over mute. With vfail 0 and mute 0, playback starts
                    // and the overlays are hidden; with any non-zero mute, the closed-camera
                    // placeholder is shown and playback stops.
                    if (cameraInfo.vfail != 0) {
                        setVFailStatus(cameraInfo.vfail);
                    } else if (cameraInfo.mute == 0) {
                        playVideo(roomUserInfo.peerId);
                        hidePlaceHolder();
                        hideVideoStatus();
                    } else {
                        showClassCameraClose();
                        unPlayVideo(isLocalVideo(roomUserInfo.peerId));
                    }
                }
                break;
            case "mic":
                //mute 为 0 时开麦
                int afail = roomUserInfo.mic.afail;
                int mute = roomUserInfo.mic.mute;
                if (afail != 0) {
                    setAFailStatus(afail);
                } else {
                    if (mute == 0) {
                        openMic(true);
                    } else {
                        openMic(false);
                    }
                }
                break;
        }
    }

    /**
     * 更新视频的 mic 和视频流
     *
     * @param peerId
     */
    public void updatePlayState(String peerId) {
        // Rebuilds the whole tile from the user's current room state. It runs the mic, then the
        // network badge, then the camera, and returns early, changing nothing, when the peer is
        // not in the room.
        if (null != mVideoView) {
            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if (user == null) {
                return;
            }
            if (null != user.mic) {
                int afail = user.mic.afail;
                int mute = user.mic.mute;
                if (afail != 0) {
                    setAFailStatus(afail);
                } else {
                    if (mute == 0) {
                        openMic(true);
                    } else {
                        openMic(false);
                    }
                }
            } else {
                // A user with no mic record is shown with the mic closed.
                openMic(false);
            }
            // The network badge changes only when the property is present; otherwise it keeps its
            // previous state.
            if (user.properties.containsKey("medialinebad")) {
                boolean isBad = Tools.isTrue(user.properties.get("medialinebad"));
                if (null != mIvNetBad) {
                    mIvNetBad.setVisibility(isBad ? VISIBLE : GONE);
                }
            }
            if (user.cameraIds != null && user.cameraIds.size() > 0) {
                //只需要设置第一个的状态即可
                RoomUser.CameraInfo cameraInfo = user.getCameraInfo(user.cameraIds.get(0));
                if (cameraInfo.vfail != 0) {
                    setVFailStatus(cameraInfo.vfail);
                } else if (cameraInfo.mute == 0) {
                    playVideo(peerId);
                    hidePlaceHolder();
                    hideVideoStatus();
                } else {
                    unPlayVideo(isLocalVideo(peerId));
                    showClassCameraClose();
                }
            } else {
                // A user with no camera ids gets the no-camera icon, while the placeholder and any
                // running playback are left untouched.
                setVideoNoCamera();
            }
        }
    }

    /**
     * 获取当前是否是本地视频
     */
    public boolean isLocalVideo(String peerId) {
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        // A null local user, or a different peer id, counts as remote.
        if (user != null && user.peerId.equals(peerId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 给画中画的ysvideo设置参数的同时刷新用户的信息
     *
     * @param ysVideoView
     */
    public void setYSPicVideoParam(YSVideoView ysVideoView) {
        // An unknown peer returns early, so the tile keeps whatever identity it had before.
        RoomUser user = YSRoomInterface.getInstance().getUser(ysVideoView.getPeerId());
        if (user == null) {
            return;
        }
        setName(user.nickName);
        setPeerId(user.peerId);
        setSourceId(ysVideoView.getSourceId());
        setStream(ysVideoView.getStreamId());
        // setPenColor also makes the pen visible, and a null or empty colour from the video view
        // gives a white pen.
        setPenColor(ysVideoView.getPenColor());
    }

    /**
     * 更新视频view的音量
     *
     * @param peerId
     * @param volume
     */
    public void updateVolume(String peerId, int volume) {
        if (null != mVideoView) {
            RoomUser stuUserInfo = YSRoomInterface.getInstance().getUser(peerId);
            if (stuUserInfo == null) {
                return;
            }
            // The meter is set only when the mic has no fault. The raw volume is banded: up to
            // 10000 is level 1, up to 20000 is level 2 and up to 30000 is level 3, so 15000 shows
            // level 2. A faulted or missing mic shows as closed.
            if (stuUserInfo.mic != null && stuUserInfo.mic.afail == 0) {
                if (volume <= 10000) {
                    setMicVolume(1);
                } else if (volume <= 20000) {
                    setMicVolume(2);
                } else if (volume <= 30000) {
                    setMicVolume(3);
                }
            } else {
                openMic(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action lets pointer-index bits in multi-touch events still match the plain
        // DOWN and MOVE codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift coordinates local to the view.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Offsets are last minus current. Example: lastX 100 and raw x 130 give dx -30, so
                // finallyX is getX() plus 30 and the tile follows the finger right.
                float dx = lastX - event.getRawX();// 移动的偏移量X
                float dy = lastY - event.getRawY();// 移动的偏移量Y
                float finallyY = getY() - dy;// 最终的Y坐标
                float finallyX = getX() - dx;// 最终的X坐标
                // Clamps the top to between 0 and the screen height minus the tile height, so the
                // tile cannot be dragged off the top or bottom.
                if (finallyY < 0) {
                    finallyY = 0;
                } else if (finallyY > (mScreen[1] - getHeight())) {
                    finallyY = (float) (mScreen[1] - getHeight());
                }

                if (finallyX < 0) {
                    finallyX = 0;
                } else if (finallyX > (mScreen[0] - getWidth())) {
                    finallyX = (float) (mScreen[0] - getWidth());
                }

                ObjectAnimator mMoveY = ObjectAnimator
                        .ofFloat(this, "y", getY(), finallyY);
                ObjectAnimator mMoveX = ObjectAnimator
                        .ofFloat(this, "x", getX(), finallyX);

                // A zero-duration set applies x and y at once, which in effect sets the position
                // directly on each move event.
                AnimatorSet mSet = new AnimatorSet();
                mSet.playTogether(mMoveX, mMoveY);
                mSet.setDuration(0);
                mSet.start();
                // record the current touched point position(x,y)
                lastX = event.getRawX();
                lastY = event.getRawY();
        }
        // Every touch is consumed, including ones this switch ignores, so this view keeps the
        // whole gesture and views below it do not receive touches on the tile.
        return true;
    }


}
