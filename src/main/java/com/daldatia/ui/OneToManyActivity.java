package com.daldatia.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.popupwindow.YSToolsPopupWindow;
import com.daldatia.utils.LayoutZoomOrIn;
import com.daldatia.utils.OneToManyFreeLayoutUtil;
import com.daldatia.utils.VideoTtemLayoutUtils;
import com.daldatia.utils.VideoTtemTouchEvent;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class for many students: the one-to-one classroom (whiteboard, chat, tools, media, class
 * begin/over, leaving) with a row of video tiles above the whiteboard, the teacher first and then
 * every user on stage. The one-to-one code works on its single student tile (mStuVideo); here each
 * user on stage has a tile of its own, handed to that code as mStuVideo while it handles the user.
 * The teacher moves a student's tile onto the whiteboard (long press, then drag or pinch;
 * VideoTtemTouchEvent, sent as "VideoAttribute"), double-clicks a tile to enlarge it over the
 * whiteboard ("doubleClickVideo") and switches to all videos in a grid ("videoLayout").
 */
public class OneToManyActivity extends OneToOneActivity {

    private static final int DIVIDER = 8;
    private static final long DOUBLE_CLICK_MS = 400;

    private RelativeLayout mManyView;
    /** Tiles of the users on stage other than the teacher, by peer id. */
    private final Map<String, YSVideoView> mStudentVideos = new LinkedHashMap<>();
    /** "VideoAttribute" data of tiles moved onto the whiteboard, by peer id. */
    private final Map<String, JSONObject> mMovedAttributes = new HashMap<>();
    /** 0 row above the whiteboard, 1 all videos in a grid, 3 one video enlarged. */
    private int mManyLayout = -1;
    private String mFocusPeerId;
    private int mStripHeight;

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_one_to_many;
    }

    private void ensureViews() {
        if (mManyView != null) {
            return;
        }
        mManyView = findViewById(R.id.rel_many);
        mStripHeight = ClassSizeInfo.getInstance().getVideoHeight() + DIVIDER * 2;
        // The one-to-one tiles live in its video column; here the teacher's tile joins the row and
        // the single student tile stays unattached (it stands for "no student").
        mRlVideo.removeView(mTeacherVideo);
        mRlVideo.removeView(mStuVideo);
        mTeacherVideo.setRole(RoomUser.ROLE_TYPE_TEACHER);
        mManyView.addView(mTeacherVideo, new RelativeLayout.LayoutParams(
                ClassSizeInfo.getInstance().getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight()));
    }

    @Override
    protected void doLayoutDefault() {
        ensureViews();
        RoomInfo.getInstance().setCurrentRoomLayout(0);
        mManyLayout = 0;
        RelativeLayout.LayoutParams stripParams = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
        stripParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        stripParams.height = mStripHeight;
        stripParams.topMargin = 0;
        mRlVideo.setLayoutParams(stripParams);
        doLayoutWebContainer(ClassSizeInfo.getInstance().getCacheWhiteboardWidth(),
                ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
        do1vsnStudentVideoLayout();
    }

    @Override
    protected void doLayoutWebContainer(int w, int h) {
        super.doLayoutWebContainer(w, h);
        if (!isZoom && mManyView != null) {
            // The whiteboard sits below the row of videos, centred.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
            params.topMargin = mStripHeight;
            params.leftMargin = ClassSizeInfo.getInstance().getOffset();
            mRlWhite.setLayoutParams(params);
        }
    }

    /**
     * 0 default and 2 (picture in picture, a one-to-one layout) show the row above the whiteboard,
     * 1 all videos in a grid, 3 and 4 the double-clicked video enlarged over the whiteboard.
     */
    @Override
    public void toSwitch(int layout) {
        int many = layout == 1 ? 1 : (layout == 3 || layout == 4) ? 3 : 0;
        if (many == mManyLayout && many != 3) {
            return;
        }
        YSToolsPopupWindow.getInstance().dismiss();
        if (many == 0) {
            doLayoutDefault();
            return;
        }
        mManyLayout = many;
        RoomInfo.getInstance().setCurrentRoomLayout(many == 1 ? 1 : 0);
        do1vsnStudentVideoLayout();
    }

    /**
     * Lays out the tiles for the current layout: the row above the whiteboard (tiles moved onto
     * the whiteboard keep their place), the grid, or the enlarged tile with the others in the row.
     */
    public void do1vsnStudentVideoLayout() {
        ensureViews();
        int videoWidth = ClassSizeInfo.getInstance().getVideoWidth();
        int videoHeight = ClassSizeInfo.getInstance().getVideoHeight();
        ArrayList<YSVideoView> tiles = new ArrayList<>();
        tiles.add(mTeacherVideo);
        tiles.addAll(mStudentVideos.values());
        if (mManyLayout == 1) {
            mRlWhite.setVisibility(View.GONE);
            for (YSVideoView tile : tiles) {
                ((RelativeLayout.LayoutParams) tile.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            OneToManyFreeLayoutUtil.getInstance().freeVideoDoLayout(tiles, ClassSizeInfo.getInstance().getContentWidth(),
                    ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight(),
                    0, wid_ratio, hid_ratio, this);
            return;
        }
        mRlWhite.setVisibility(View.VISIBLE);
        YSVideoView focus = mManyLayout == 3 ? videoOf(mFocusPeerId) : null;
        ArrayList<YSVideoView> row = new ArrayList<>();
        for (YSVideoView tile : tiles) {
            if (tile == focus) {
                ArrayList<YSVideoView> enlarged = new ArrayList<>();
                enlarged.add(tile);
                VideoTtemLayoutUtils.screenLessThree(enlarged, mRlWhite);
                tile.setFreeVideo(false);
                tile.bringToFront();
            } else if (!tile.isMoved()) {
                row.add(tile);
            }
        }
        OneToManyFreeLayoutUtil.getSortPlayingList(row);
        int left = (ClassSizeInfo.getInstance().getContentWidth() - row.size() * (videoWidth + DIVIDER) + DIVIDER) / 2;
        for (YSVideoView tile : row) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile.getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            tile.setLayoutParams(params);
            LayoutZoomOrIn.layoutVideo(tile, Math.max(left, 0), DIVIDER);
            tile.setFreeVideo(false);
            tile.setSurfaceViewSize(videoWidth, videoHeight);
            tile.setScalingType(1);
            left += videoWidth + DIVIDER;
        }
    }

    private YSVideoView videoOf(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            return null;
        }
        if (peerId.equals(mTeacherVideo.getPeerId())) {
            return mTeacherVideo;
        }
        return mStudentVideos.get(peerId);
    }

    /**
     * The tile of a user on stage, made and added to the room when it has none yet.
     */
    private YSVideoView addStudentVideo(final RoomUser user) {
        ensureViews();
        YSVideoView tile = mStudentVideos.get(user.peerId);
        if (tile != null) {
            return tile;
        }
        final YSVideoView video = new YSVideoView(this);
        video.setRole(user.role);
        video.setPeerId(user.peerId);
        video.showClassStuPlaceHolder();
        video.hideGift();
        video.hideVolume();
        video.hideLoadData();
        mManyView.addView(video, new RelativeLayout.LayoutParams(
                ClassSizeInfo.getInstance().getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight()));
        VideoTtemTouchEvent.eventProcess(video, mManyView, mRlVideo, mRlWhite,
                ClassSizeInfo.getInstance().getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight(), this);
        video.setOnClickListener(new View.OnClickListener() {
            private long mLastClick;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                boolean isDouble = now - mLastClick < DOUBLE_CLICK_MS;
                mLastClick = now;
                onStudentVideoClick(video, isDouble);
            }
        });
        // The teacher long-presses a tile to move it (VideoTtemTouchEvent then drags or scales it).
        video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RoomUser me = YSRoomInterface.getInstance().getMySelf();
                if (me == null || me.role != RoomUser.ROLE_TYPE_TEACHER || !RoomSession.isClassBegin) {
                    return false;
                }
                YSToolsPopupWindow.getInstance().dismiss();
                video.setCanMove(true);
                return true;
            }
        });
        mStudentVideos.put(user.peerId, video);
        JSONObject moved = mMovedAttributes.get(user.peerId);
        if (moved != null) {
            placeMovedVideo(video, moved);
        }
        return video;
    }

    private void onStudentVideoClick(YSVideoView video, boolean isDouble) {
        RoomUser user = YSRoomInterface.getInstance().getUser(video.getPeerId());
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (user == null || me == null || user.publishstate == RoomUser.PUBLISH_STATE_NONE) {
            return;
        }
        if (me.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (isDouble && RoomSession.isClassBegin) {
                YSToolsPopupWindow.getInstance().dismiss();
                if (mManyLayout == 3 && user.peerId.equals(mFocusPeerId)) {
                    SendingSignalling.getInstance().sendDoubleClickVideoRecovery(user.peerId);
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("doubleId", user.peerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YSRoomInterface.getInstance().pubMsg("doubleClickVideo", "doubleClickVideo",
                            MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
                }
                return;
            }
            YSToolsPopupWindow.getInstance().showTeacherControlStuView(video, !video.isMoved(), 0);
        } else if (user.peerId.equals(me.peerId)) {
            YSToolsPopupWindow.getInstance().showStuTransformView(video, !video.isMoved());
        }
    }

    private void removeStudentVideo(String peerId) {
        YSVideoView video = mStudentVideos.remove(peerId);
        if (video == null) {
            return;
        }
        video.unPlayVideo(isLocalVideo(peerId));
        mManyView.removeView(video);
        if (peerId.equals(mFocusPeerId)) {
            mFocusPeerId = null;
            mManyLayout = 0;
        }
        do1vsnStudentVideoLayout();
    }

    /**
     * Runs the one-to-one handling with the user's own tile as its student tile.
     */
    private void withStudentVideo(String peerId, Runnable handling) {
        YSVideoView video = peerId == null ? null : mStudentVideos.get(peerId);
        if (video == null) {
            handling.run();
            return;
        }
        YSVideoView single = mStuVideo;
        mStuVideo = video;
        try {
            handling.run();
        } finally {
            mStuVideo = single;
        }
    }

    @Override
    public void onSetProperty(final RoomUser user, final Map<String, Object> properties, final String operatorId) {
        if (user == null || properties == null) {
            return;
        }
        boolean publishChanged = properties.containsKey("publishstate") && user.role != RoomUser.ROLE_TYPE_TEACHER;
        if (publishChanged && user.publishstate > RoomUser.PUBLISH_STATE_NONE) {
            addStudentVideo(user);
        }
        withStudentVideo(user.peerId, new Runnable() {
            @Override
            public void run() {
                OneToManyActivity.super.onSetProperty(user, properties, operatorId);
            }
        });
        if (publishChanged) {
            if (user.publishstate == RoomUser.PUBLISH_STATE_NONE) {
                removeStudentVideo(user.peerId);
            } else {
                do1vsnStudentVideoLayout();
            }
        }
    }

    @Override
    public void onUserLeft(final RoomUser user) {
        if (user == null) {
            return;
        }
        withStudentVideo(user.peerId, new Runnable() {
            @Override
            public void run() {
                OneToManyActivity.super.onUserLeft(user);
            }
        });
        removeStudentVideo(user.peerId);
    }

    @Override
    public void onAudioVolumeIndication(final String peerId, final int volume) {
        withStudentVideo(peerId, new Runnable() {
            @Override
            public void run() {
                OneToManyActivity.super.onAudioVolumeIndication(peerId, volume);
            }
        });
    }

    @Override
    public void onFirstLocalVideoFrame(final String deviceId, final int type, final int colorType) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        withStudentVideo(me == null ? null : me.peerId, new Runnable() {
            @Override
            public void run() {
                OneToManyActivity.super.onFirstLocalVideoFrame(deviceId, type, colorType);
            }
        });
    }

    @Override
    protected void doPlayVideo() {
        if (RoomSession.fullScreen) {
            return;
        }
        for (RoomUser user : new ArrayList<>(RoomSession.videoList.values())) {
            if (user == null) {
                continue;
            }
            if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                changeVideoItemState(user, mTeacherVideo);
            } else {
                changeVideoItemState(user, addStudentVideo(user));
            }
        }
        do1vsnStudentVideoLayout();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        for (String peerId : new ArrayList<>(mStudentVideos.keySet())) {
            removeStudentVideo(peerId);
        }
    }

    @Override
    public void onWhiteBoradZoom(boolean isNeceed) {
        super.onWhiteBoradZoom(isNeceed);
        int visibility = isNeceed ? View.GONE : View.VISIBLE;
        mTeacherVideo.setVisibility(visibility);
        for (YSVideoView video : mStudentVideos.values()) {
            video.setVisibility(visibility);
        }
        if (!isNeceed) {
            do1vsnStudentVideoLayout();
        }
    }

    @Override
    public void onPubMsg(String id, String name, long timestamp, String data, boolean save, String fromId,
                         String extendParams) {
        switch (name) {
            case "doubleClickVideo":
                mFocusPeerId = Tools.objectToJsonObject(data).optString("doubleId");
                break;
            case "VideoAttribute": {
                JSONObject attributes = Tools.objectToJsonObject(data);
                String peerId = attributes.optString("userId");
                if (!TextUtils.isEmpty(peerId)) {
                    mMovedAttributes.put(peerId, attributes);
                    YSVideoView video = mStudentVideos.get(peerId);
                    if (video != null) {
                        placeMovedVideo(video, attributes);
                        do1vsnStudentVideoLayout();
                    }
                }
                return;
            }
            case "VideoChangeSize": {
                JSONObject size = Tools.objectToJsonObject(data);
                JSONObject attributes = mMovedAttributes.get(size.optString("userId"));
                if (attributes != null) {
                    try {
                        attributes.put("scale", size.optDouble("scale", 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YSVideoView video = mStudentVideos.get(size.optString("userId"));
                    if (video != null) {
                        placeMovedVideo(video, attributes);
                    }
                }
                return;
            }
            default:
                break;
        }
        super.onPubMsg(id, name, timestamp, data, save, fromId, extendParams);
    }

    @Override
    public void onDelMsg(String id, String name, long timestamp) {
        if ("VideoAttribute".equals(name) && id != null && id.startsWith("VideoAttribute_")) {
            // id is "VideoAttribute_<peerId>:video:<sourceId>"
            String stream = id.substring("VideoAttribute_".length());
            String peerId = stream.contains(":") ? stream.substring(0, stream.indexOf(':')) : stream;
            mMovedAttributes.remove(peerId);
            YSVideoView video = mStudentVideos.get(peerId);
            if (video != null) {
                video.setMoved(false);
                do1vsnStudentVideoLayout();
            }
            return;
        }
        super.onDelMsg(id, name, timestamp);
    }

    /**
     * Puts a tile where another participant moved it on the whiteboard: the place in parts of the
     * whiteboard's free room, the size in sixths of its height.
     */
    private void placeMovedVideo(YSVideoView video, JSONObject attributes) {
        video.setMoved(true);
        LayoutZoomOrIn.layoutMouldVideo(video, (float) attributes.optDouble("percentLeft"),
                (float) attributes.optDouble("percentTop"), mStripHeight, attributes.optDouble("scale", 1));
        video.bringToFront();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStudentVideos.clear();
        mMovedAttributes.clear();
    }
}
