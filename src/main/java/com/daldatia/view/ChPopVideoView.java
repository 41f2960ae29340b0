/*
 * Shows a floating pop-out video panel. It has a narrow controller strip on the right edge and a
 * draggable container of video tiles. showPopVideoLayout, addPopVideo and removePopVideo build new
 * CHVideoView instances keyed by videoId into mPopVideoItems, and teacher-role tiles also go into
 * mTeacherVideoViewList. Each change then calls layoutVideoContainer, which sizes the container
 * and computes the tile size, and then layoutVideo, which adds, positions and plays the tiles for
 * the current mode (1 teacher, 2 student, 0 hidden). The controller switches modes through
 * selectPopVideoType. Touches on any tile either drag the whole container or, on a tap, open a
 * role-specific tools popup.
 */
package com.daldatia.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.video.CHVideoView;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;
import com.ralvovo.bean.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 弹出视频布局
 */
public class ChPopVideoView extends FrameLayout implements View.OnTouchListener, CHPopVideoControllerView.OnPopVideoControllerListener {
    /**
     * Kept for creating child views and resolving dimension and string resources.
     */
    private Context mContext;
    private CHPopVideoControllerView mControllerView;
    private FrameLayout mVideoContainer;
    /**
     * Maps videoId to the tile built by this class. A HashMap's iteration order is unspecified, so
     * the order of tiles in the student grid is too.
     */
    private Map<String, CHVideoView> mPopVideoItems = new HashMap<>();
    /**
     * Holds the same instances as the teacher-role entries in mPopVideoItems, so a teacher tile is
     * reachable through both collections.
     */
    private List<CHVideoView> mTeacherVideoViewList = new ArrayList<>();
    /**
     * Layout methods treat 0 as "hide and stop everything"; dismiss resets this to 1.
     */
    private int mSelectType = 1;//1为老师  2为学生
    /**
     * Offset of the latest move event from the down point. It is not accumulated here;
     * moveVideoContainer applies it to the current margins and it is cleared on release.
     */
    private int mDx, mDy;//x轴，y轴移动的距离
    private float mDownX, mDownY;//点击时的x，y位置
    /**
     * Set by any non-zero move, so even a one-pixel jitter suppresses the tap popup.
     */
    private boolean mIsMove;
    /**
     * Written by layoutVideoContainer and read by layoutVideo, so the container must be laid out
     * before the tiles.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * All margins are pixel values resolved once in init from dimension resources.
     */
    private int mVideoMargin;
    private int mContainerMargin;
    private int mContainerRightMargin;

    /**
     * Rows per column in the student grid; the tile height is also derived from it.
     */
    private static final int MAX_VIDEO_LINE_NUM = 6;


    public ChPopVideoView(Context context) {
        this(context, null);
    }

    public ChPopVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once per instance.
     */
    public ChPopVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }

    /**
     * The controller is added before the container, so where the two overlap the container is
     * drawn above it.
     */
    private void init() {
        mControllerView = new CHPopVideoControllerView(mContext);
        mControllerView.setPopVideoLayoutListener(this);
        addView(mControllerView);
        int controllerWidth = (int) mContext.getResources().getDimension(R.dimen.dp_30);
        mContainerMargin = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        mContainerRightMargin = (int) mContext.getResources().getDimension(R.dimen.dp_50);
        mVideoMargin = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        // addView without parameters gives the child default FrameLayout.LayoutParams, which is
        // why the cast and field edits here find an object to change.
        FrameLayout.LayoutParams controllerLayoutParams = (LayoutParams) mControllerView.getLayoutParams();
        controllerLayoutParams.width = controllerWidth;
        controllerLayoutParams.height = LayoutParams.WRAP_CONTENT;
        controllerLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mControllerView.setLayoutParams(controllerLayoutParams);

        mVideoContainer = new FrameLayout(mContext);
        // Stays hidden until a layout pass finds a selected mode and at least one tile.
        mVideoContainer.setVisibility(GONE);
        addView(mVideoContainer);

    }

    /**
     * Sizes the container for the current mode and caches the tile size, hiding the container when
     * there is nothing to show.
     */
    private void layoutVideoContainer() {
        int popVideoSize = mPopVideoItems.size();
        int teacherVideoSize = mTeacherVideoViewList.size();
        if (mSelectType == 0 || popVideoSize == 0) {
            mVideoContainer.setVisibility(GONE);
            return;
        }

        mVideoContainer.setVisibility(VISIBLE);
        int containerWidth;
        int containerHeight;

        int screenHeight = ClassSizeInfo.getInstance().getScreenHeight();
        int widRatio = RoomInfo.getInstance().getWid_ratio();
        int hidRatio = RoomInfo.getInstance().getHid_ratio();

        //计算视频的高度，基于弹出视频最多6行，上下两个边距，以及六行之间的5个距离
        mVideoHeight = (screenHeight - 2 * mContainerMargin - 5 * mVideoMargin) / MAX_VIDEO_LINE_NUM;
        // Multiplying before dividing keeps integer precision; with ratio 4:3 and height 170,
        // width is 680/3 = 226.
        mVideoWidth = widRatio * mVideoHeight / hidRatio;

        // Teacher mode uses one column with one tile height per teacher tile.
        if (mSelectType == 1) {//显示老师视频
            containerWidth = mVideoWidth;
            containerHeight = teacherVideoSize * mVideoHeight;
        } else {//显示学生视频
            containerWidth = mVideoWidth;
            // Columns beyond the first are counted as size/6. For 13 tiles that gives lineNum 2,
            // so width = 226*3 + 4*2 = 686.
            if (popVideoSize > MAX_VIDEO_LINE_NUM) {
                int lineNum = popVideoSize / MAX_VIDEO_LINE_NUM;
                containerWidth = containerWidth * (lineNum + 1) + mVideoMargin * lineNum;//宽度
            }

            // Up to six tiles are stacked with gaps, e.g. 3 tiles = 3*170 + 2*4 = 518. Beyond six,
            // the container takes the full screen height minus both margins.
            containerHeight = popVideoSize > MAX_VIDEO_LINE_NUM
                    ? (screenHeight - 2 * mContainerMargin)
                    : mVideoHeight * popVideoSize + mVideoMargin * (popVideoSize - 1);//高度
        }

        // Top and right margins are reset with END gravity, so any previous drag position is
        // discarded on every relayout.
        FrameLayout.LayoutParams containerLayoutParams = (LayoutParams) mVideoContainer.getLayoutParams();
        containerLayoutParams.width = containerWidth;
        containerLayoutParams.height = containerHeight;
        containerLayoutParams.topMargin = mContainerMargin;
        containerLayoutParams.rightMargin = mContainerRightMargin;
        containerLayoutParams.gravity = Gravity.END;
        mVideoContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * Places and plays the tiles for the current mode, or stops them all and empties the container
     * when the mode is 0 or there are no tiles.
     */
    private void layoutVideo() {
        if (mSelectType == 0 || mPopVideoItems.size() == 0) {
            unPlayVideo();
            if (mTeacherVideoViewList.size() > 0) {
                for (CHVideoView videoView : mTeacherVideoViewList) {
                    videoView.unPlayVideo(videoView.getPeerId());
                }
            }
            mVideoContainer.removeAllViews();
            return;
        }

        // Non-teacher tiles are stopped first because teacher mode removes them from the
        // container.
        if (mSelectType == 1) {//显示老师视频
            for (CHVideoView popView : mPopVideoItems.values()) {
                if (popView != null && !mTeacherVideoViewList.contains(popView)) {
                    popView.unPlayVideo(popView.getPeerId());
                }
            }
            mVideoContainer.removeAllViews();
            for (int i = 0; i < mTeacherVideoViewList.size(); i++) {
                CHVideoView videoView = mTeacherVideoViewList.get(i);
                mVideoContainer.addView(videoView);

                // Valid only after addView, which supplies the container's default layout params.
                FrameLayout.LayoutParams videoLayoutParams = (LayoutParams) videoView.getLayoutParams();
                videoLayoutParams.gravity = Gravity.TOP | Gravity.END;
                videoLayoutParams.width = mVideoWidth;
                videoLayoutParams.height = mVideoHeight;
                // Stacks tiles top to bottom; e.g. index 2 gets topMargin 2*(170+4) = 348.
                videoLayoutParams.topMargin = (mVideoHeight + mVideoMargin) * i;
                videoLayoutParams.rightMargin = 0;
                videoView.setLayoutParams(videoLayoutParams);

                playVideo(videoView);
            }
        } else if(mSelectType == 2){//显示学生视频
            // Student mode shows every entry, teacher tiles included. Columns of six fill from the
            // right edge leftwards.
            mVideoContainer.removeAllViews();
            int index1 = 0;//当前列中的位置
            int index2 = 0;//已排列的视频总数
            Set<String> keys = mPopVideoItems.keySet();
            for (String videoId : keys) {
                CHVideoView videoView = mPopVideoItems.get(videoId);
                if (videoView == null) {
                    return;
                }
                mVideoContainer.addView(videoView);

                FrameLayout.LayoutParams videoLayoutParams = (LayoutParams) videoView.getLayoutParams();
                videoLayoutParams.gravity = Gravity.TOP | Gravity.END;
                videoLayoutParams.width = mVideoWidth;
                videoLayoutParams.height = mVideoHeight;

                // index1 is the row within the current column and restarts at each multiple of
                // six; index2 counts all placed tiles.
                if (index2 % MAX_VIDEO_LINE_NUM == 0) {
                    index1 = 0;
                }
                videoLayoutParams.topMargin = (mVideoHeight + mVideoMargin) * index1;
                // Example: the eighth tile has index2 7 and row 1, so its rightMargin is (226+4)*1
                // = 230 and its topMargin is 174.
                videoLayoutParams.rightMargin = (mVideoWidth + mVideoMargin) * (index2 / MAX_VIDEO_LINE_NUM);
                videoView.setLayoutParams(videoLayoutParams);
                index1++;
                index2++;

                playVideo(videoView);
            }
        }
    }

    /**
     * 显示弹出视频
     *
     * @param popVideoItems
     */
    public void showPopVideoLayout(Map<String, CHVideoView> popVideoItems) {
        // Works only while the class has begun and this view is already visible; before class
        // begins the view is hidden instead.
        boolean isClassBegin = RoomSession.isClassBegin;
        if (!isClassBegin) {
            setVisibility(GONE);
            return;
        } else {
            if (!isVisibility()) {
                return;
            }
        }

        setVisibility(VISIBLE);

        // Existing tiles are stopped before clearing, because after the clear they can no longer
        // be reached through the map.
        unPlayVideo();
        mPopVideoItems.clear();
        mTeacherVideoViewList.clear();

        Set<String> videoIds = popVideoItems.keySet();
        for (String videoId : videoIds) {
            CHVideoView chVideoView = popVideoItems.get(videoId);
            if (chVideoView == null) {
                continue;
            }

            int role = chVideoView.getRole();
            String peerId = chVideoView.getPeerId();
            String streamId = chVideoView.getStreamId();

            // A new tile is built from the caller's data rather than reusing the caller's view,
            // since an Android View can have only one parent.
            CHVideoView videoView = createVideoView(peerId, chVideoView.getNickName(), videoId, role, streamId);
            mPopVideoItems.put(videoId, videoView);

            if (role == RoomUser.ROLE_TYPE_TEACHER) {
                mTeacherVideoViewList.add(videoView);
            }
        }

        // Container sizing must run first because it computes the tile dimensions that layoutVideo
        // uses.
        layoutVideoContainer();
        layoutVideo();
    }

    /**
     * 向弹出视频中添加数据
     *
     * @param videoId
     * @param roomUser
     */
    public void addPopVideo(String videoId, RoomUser roomUser,CHVideoView chVideoView) {
        // Same class-begun and visibility gate as showPopVideoLayout.
        boolean isClassBegin = RoomSession.isClassBegin;
        if (!isClassBegin) {
            setVisibility(GONE);
            return;
        } else {
            if (!isVisibility()) {
                return;
            }
        }

        // An empty id, a missing user or a missing source view leaves the panel unchanged.
        if (TextUtils.isEmpty(videoId) || roomUser == null || chVideoView == null) {
            return;
        }
        setVisibility(VISIBLE);

        // Falls back to a stream id built as peerId + ":video:" + the source id extracted from
        // videoId.
        String streamId = chVideoView.getStreamId();
        if(TextUtils.isEmpty(streamId)){
            streamId = roomUser.peerId+":video:"+ Tools.extractSourceId(videoId);
        }
        CHVideoView videoView = createVideoView(roomUser.peerId, roomUser.nickName, videoId,
                roomUser.role,streamId);
        // An existing videoId is replaced in the map, and the old view is stopped and dropped
        // from the teacher list.
        CHVideoView oldVideoView = mPopVideoItems.put(videoId, videoView);
        if (oldVideoView != null) {
            oldVideoView.unPlayVideo(oldVideoView.getPeerId());
            mTeacherVideoViewList.remove(oldVideoView);
        }

        if (roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
            mTeacherVideoViewList.add(videoView);
        }

        layoutVideoContainer();
        layoutVideo();
    }

    /**
     * 移除数据
     *
     * @param videoId
     */
    public void removePopVideo(String videoId) {
        boolean isClassBegin = RoomSession.isClassBegin;
        if (!isClassBegin) {
            setVisibility(GONE);
            return;
        } else {
            if (!isVisibility()) {
                return;
            }
        }

        // Nothing to remove from an empty panel, so it returns before making the view visible.
        if (mPopVideoItems == null || mPopVideoItems.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);

        // An explicit iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        Set<String> videoIds = mPopVideoItems.keySet();
        Iterator<String> videoIdItr = videoIds.iterator();
        while (videoIdItr.hasNext()) {
            String id = videoIdItr.next();
            CHVideoView chVideoView = mPopVideoItems.get(id);

            // For a teacher tile, every teacher-list entry with the same videoId is removed as
            // well.
            if (id.equals(videoId) && chVideoView != null && chVideoView.getRole() == RoomUser.ROLE_TYPE_TEACHER) {
                Iterator<CHVideoView> teacherVideoItr = mTeacherVideoViewList.iterator();
                while (teacherVideoItr.hasNext()) {
                    CHVideoView teacherVideoView = teacherVideoItr.next();

                    if (teacherVideoView != null && chVideoView.getVideoId().equals(teacherVideoView.getVideoId())) {
                        teacherVideoItr.remove();
                    }
                }
            }

            // The matching tile is stopped before it is dropped from the map, so playback does not
            // outlive the entry.
            if (id.equals(videoId)) {
                if (chVideoView != null) {
                    chVideoView.unPlayVideo(chVideoView.getPeerId());
                }
                videoIdItr.remove();
            }
        }

        layoutVideoContainer();
        layoutVideo();
    }

    /**
     * Builds a tile whose surface draws over the window and whose touches are handled by this
     * panel. Dragging any tile therefore moves the whole container.
     */
    private CHVideoView createVideoView(String peerId, String nickName, String videoId, int role,String streamId) {
        CHVideoView videoView = new CHVideoView(mContext);
        videoView.setName(nickName);
        videoView.setPeerId(peerId);
        videoView.setSourceId(Tools.extractSourceId(videoId));
        videoView.setRole(role);
        videoView.setStreamId(streamId);
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnTouchListener(this);
        return videoView;
    }

    /**
     * Clears the placeholder and loading overlays, starts playback, then refreshes the status
     * overlays from the room user record.
     */
    private void playVideo(CHVideoView videoView) {
        if (videoView == null) {
            return;
        }
        videoView.hidePlaceHolder();
        videoView.hideLoadData();
        videoView.playVideo(videoView.getPeerId());
        changeVideoState(videoView, videoView.getPeerId());
    }

    /**
     * Stops every tile in the map but leaves the tiles attached to the container.
     */
    private void unPlayVideo() {
        Set<String> videoIds = mPopVideoItems.keySet();
        for (String videoId : videoIds) {
            CHVideoView chVideoView = mPopVideoItems.get(videoId);
            if (chVideoView != null) {
                chVideoView.unPlayVideo(chVideoView.getPeerId());
            }
        }
    }

    /**
     * 移动整个中间视频View
     */
    private void moveVideoContainer() {
        // The container sits at the top-right, so a drag to the right (positive mDx) lowers
        // rightMargin. Example: content width 1920, width 456, rightMargin 100, mDx -60 gives
        // right 160 and left 1304.
        int contentWidth = ClassSizeInfo.getInstance().getContentWidth();
        int contentHeight = ClassSizeInfo.getInstance().getContentHeight();

        FrameLayout.LayoutParams params = (LayoutParams) mVideoContainer.getLayoutParams();
        // Uses the measured size, so the clamping depends on the container having been laid out at
        // least once.
        int width = mVideoContainer.getWidth();
        int height = mVideoContainer.getHeight();

        int top = params.topMargin + mDy;
        int bottom = contentHeight - height - top;

        int right = params.rightMargin - mDx;
        int left = contentWidth - width - right;
        // The right-edge check runs after the left one, so when both trigger, the right margin of
        // mContainerRightMargin wins.
        if (left <= 0) {//左边没有空间，移动至最左边
            right = contentWidth - width;
            left = 0;
        }
        if (right <= mContainerRightMargin) {//右边没有空间，移动至最右边
            right = mContainerRightMargin;
            left = contentWidth - mContainerRightMargin - width;
        }

        // Likewise the bottom check runs last, so the container keeps its bottom edge inside the
        // content area when both vertical limits are hit.
        if (top <= 0) {//上边没有空间
            bottom = contentHeight - height;
            top = 0;
        }
        if (bottom <= 0) {//下边没有空间
            top = contentHeight - height;
            bottom = 0;
        }

        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;

        mVideoContainer.setLayoutParams(params);
    }

    /**
     * Chooses a popup from the local user's role: teachers get self or student control depending
     * on the tile's role, and students get the camera switch only on their own tile.
     */
    private void showToolsPop(CHVideoView videoView) {
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser == null || videoView == null) {
            return;
        }

        if (roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {//老师可控制其他老师以及学生
            if (videoView.getRole() == RoomUser.ROLE_TYPE_TEACHER) {
                //show teacher self popupwindow
                CHToolsPopupWindow.getInstance().showTeacherControlSelfView(videoView, true, 0);
            } else if (videoView.getRole() == RoomUser.ROLE_TYPE_STUDENT) {
                //show teacher control student popupwindow
                CHToolsPopupWindow.getInstance().showTeacherControlStuView(videoView, true, 0);
            }
        } else if (roomUser.role == RoomUser.ROLE_TYPE_STUDENT) {//学生只有拖动权限（切换摄像头，切换相机）
            //show student switch camera popupwindow
            if (videoView.getPeerId().equals(roomUser.peerId)) {
                CHToolsPopupWindow.getInstance().showStuTransformView(videoView, true);
            }
        }
    }

    /**
     * 更新mic音量
     *
     * @param videoView
     * @param volume
     */
    public void updateVolume(CHVideoView videoView, int volume) {
        // Finds this panel's own tile by the caller tile's videoId and maps the volume to a level.
        // Example: 80 becomes 2; values over 255 leave the level unchanged.
        if (videoView == null || TextUtils.isEmpty(videoView.getPeerId())) {
            return;
        }
        String videoId = videoView.getVideoId();
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        CHVideoView popVideoView = mPopVideoItems.get(videoId);
        RoomUser roomUser = CHRoomInterface.getInstance().getUser(videoView.getPeerId());
        if (roomUser!=null&&popVideoView != null) {
            if (volume <= 50) {
                popVideoView.setMicVolume(1);
            } else if (volume <= 100) {
                popVideoView.setMicVolume(2);
            } else if (volume <= 255) {
                popVideoView.setMicVolume(3);
            }
        }
    }

    /**
     * Refreshes every status overlay of a tile from the room user found by peerId. It does nothing
     * if the local user, that user or the tile is missing.
     */
    private void changeVideoState(CHVideoView chVideoView, String peerId) {
        RoomUser currentUser = CHRoomInterface.getInstance().getMySelf();
        RoomUser myUser = CHRoomInterface.getInstance().getUser(peerId);
        if (currentUser != null && myUser != null && chVideoView != null) {
            // Below API 23, tiles of other users whose role is not 0 show the low-version state.
            boolean isOtherMic = Build.VERSION.SDK_INT < 23 && !myUser.peerId.equals(currentUser.peerId) && myUser.role != 0;
            if (isOtherMic) {
                chVideoView.showLowVersionState();
            }

            //change mic state
            if (myUser.mic.afail == 0) {
                chVideoView.onChangeMic(myUser);
            } else {
                chVideoView.setAFailStatus(myUser.mic.afail);
            }

            //change camera state
            RoomUser.CameraInfo cameraInfo = myUser.cameraInfos.get(chVideoView.getSourceId());

            if (cameraInfo != null) {
                int vfail = cameraInfo.vfail;
                if (cameraInfo.mute == 0) {//camera state
                    chVideoView.hidePlaceHolder();
                } else {
                    chVideoView.showClassCameraClose();
                    chVideoView.hideLoadData();
                }

                if (vfail == 0) {
                    chVideoView.hideVideoStatus();
                } else {
                    chVideoView.setVFailStatus(vfail);
                    chVideoView.hideLoadData();
                }
            }

            //change net state
            if (myUser.properties.containsKey("medialinebad")) {
                boolean netBad = Tools.isTrue(myUser.properties.get("medialinebad"));
                int visibility = netBad ? View.VISIBLE : View.GONE;
                chVideoView.setNetBadVisibility(visibility);
            }

            //change background state
            if (myUser.properties.containsKey("isInBackGround")) {
                boolean isBackGround = Tools.isTrue(myUser.properties.get("isInBackGround"));
                if (isBackGround) {
                    // Only role 2 gets the home-key tip; every role still has the tip cleared when
                    // the flag is false.
                    if (myUser.role == 2) {//老师不需要显示
                        chVideoView.setHome(TextResourceUtil.getStrings(mContext, R.string.home_key_tips));
                    }
                } else {
                    chVideoView.hideHome();
                }
            }

            //change primary color
            String penColor = (String) myUser.properties.get("primaryColor");
            // The pen colour is applied only when a colour exists and candraw is true.
            if (!TextUtils.isEmpty(penColor) && Tools.isTrue(myUser.properties.get("candraw"))) {
                chVideoView.setPenColor(penColor);
            }

            //gift
            if ((myUser.role == 0 || myUser.role == 1
                    || myUser.role == 5)) {
                chVideoView.hideGift();
            } else {
                if (myUser.properties.containsKey("giftnumber")) {
                    chVideoView.setGift(String.valueOf(Tools.objectToInt(myUser.properties.get("giftnumber"))));
                } else {
                    chVideoView.setGift(String.valueOf(0));
                }
            }

            // Room type 6 hides gifts regardless of the role check above.
            if (RoomInfo.getInstance().getRoomType() == 6) {//巡课不显示礼物
                chVideoView.hideGift();
            }

            //change mirror state
            if (myUser.properties.containsKey("isVideoMirror")) {
                boolean mirror = Tools.isTrue(myUser.properties.get("isVideoMirror"));
                chVideoView.mSurfaceView.setMirror(mirror);
            }
        }
    }

    /**
     * 更新弹出视频中音视频状态
     *
     * @param chVideoView
     */
    public void changePopVideoState(CHVideoView chVideoView) {
        // Ignored while the panel is hidden. changeVideoState tolerates a null tile, for when the
        // videoId is not in the map.
        if (!isVisibility()) {
            return;
        }
        if (chVideoView == null || TextUtils.isEmpty(chVideoView.getPeerId())) {
            return;
        }
        String videoId = chVideoView.getVideoId();
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        CHVideoView videoView = mPopVideoItems.get(videoId);
        changeVideoState(videoView, chVideoView.getPeerId());
    }

    /**
     * 更新iv——group
     *
     * @param videoId
     * @param type    1为讨论  2为私聊
     */
    public void updateIvGroupStatus(String videoId, int type) {
        // Returns for an empty id despite the variable name.
        boolean isVideoIdExist = TextUtils.isEmpty(videoId);
        if (isVideoIdExist) {
            return;
        }
        CHVideoView chVideoView = mPopVideoItems.get(videoId);
        if (chVideoView == null) {
            return;
        }
        // Type 0 hides the group badge; types other than 0, 1 and 2 change nothing.
        if (type == 0) {
            chVideoView.hideVideoGroup();
        } else if (type == 1) {
            //展开讨论
            chVideoView.setVideoGroupDiscuss();
        } else if (type == 2) {
            //展开私聊
            chVideoView.setVideoGroupPrivateChat();
        }
    }

    @Override
    public void selectPopVideoType(int type) {
        // Called by the controller strip; a mode change re-runs the full layout, which also resets
        // any dragged position.
        mSelectType = type;
        layoutVideoContainer();
        layoutVideo();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getX and getY are relative to the touched tile, and the tile moves with the container.
        // Each move offset from the down point is therefore the step since the last repositioning.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                mDx = (int) (moveX - mDownX);
                mDy = (int) (moveY - mDownY);

                if (Math.abs(mDx) > 0 || Math.abs(mDy) > 0) {//是移动
                    mIsMove = true;
                    moveVideoContainer();
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and any other action. A gesture without movement
            // counts as a tap and opens the tools popup.
            default:
                if (v instanceof CHVideoView) {
                    if (!mIsMove) {
                        CHVideoView videoView = (CHVideoView) v;
                        showToolsPop(videoView);
                    }
                }

                mDx = 0;
                mDy = 0;
                mIsMove = false;
                break;
        }

        // Consuming every event is what keeps the following MOVE and UP events coming to this
        // listener.
        return true;
    }


    /**
     * 判断是否显示
     *
     * @return
     */
    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Stops and forgets all tiles, resets the controller and returns to teacher mode, but does not
     * change this view's own visibility.
     */
    public void dismiss() {
        unPlayVideo();
        if (mTeacherVideoViewList.size() > 0) {
            for (CHVideoView videoView : mTeacherVideoViewList) {
                if (videoView == null) {
                    continue;
                }

                videoView.unPlayVideo(videoView.getPeerId());
            }
            mTeacherVideoViewList.clear();
        }

        mVideoContainer.removeAllViews();
        mVideoContainer.setVisibility(GONE);
        mControllerView.reset();
        mPopVideoItems.clear();
        mSelectType = 1;
    }
}
