package com.daldatia.ui;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.utils.LayoutZoomOrIn;
import com.daldatia.utils.OneToManyFreeLayoutUtil;
import com.daldatia.utils.VideoTtemLayoutUtils;
import com.daldatia.utils.VideoTtemTouchEvent;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The class for many students: the one-to-one classroom (whiteboard, chat, tools, media, class
 * begin/over, leaving) with a row of video tiles above the whiteboard (ClassSizeInfo's layout of
 * a room that is not one-to-one). The one-to-one code handles one student tile (mStuVideo); here
 * every student on stage has a tile of its own, handed to that code as mStuVideo while it handles
 * that student. The teacher's long press on a tile lets VideoTtemTouchEvent move or scale it onto
 * the whiteboard (sent as "VideoAttribute").
 */
public class OneToManyActivity extends OneToOneActivity {

    /** Gap around the tiles (OneToManyFreeLayoutUtil's; ClassSizeInfo leaves videoHeight + 16 for the row). */
    private static final int DIVIDER = 8;

    /**
     * The container of every tile: the teacher's and each student's.
     */
    private RelativeLayout mManyView;
    /** The one-to-one student tile: not shown here; its click handling serves every student tile. */
    private YSVideoView mSingleStuVideo;
    /** Tiles of the students on stage, by peer id. */
    private final Map<String, YSVideoView> mStudentVideos = new HashMap<>();
    /** 0 row above the whiteboard, 1 grid, 3 one video enlarged (VideoTtemTouchEvent's layout states). */
    private int mManyLayout;
    /**
     * The enlarged tile, or null. mFocusParams holds its layout params from before it was
     * enlarged.
     */
    private YSVideoView mFocusVideo;
    private RelativeLayout.LayoutParams mFocusParams;
    /**
     * The height of the row above the whiteboard, videoHeight + 2 * DIVIDER. For example, 90 gives
     * 106.
     */
    private int mStripHeight;

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_one_to_many;
    }

    @Override
    protected void doLayoutDefault() {
        RoomInfo.getInstance().setCurrentRoomLayout(0);
        // Setup runs only on the first default layout. Later calls only lay the tiles out again.
        if (mManyView == null) {
            // The teacher's tile leaves the one-to-one video column (rel_students, here the strip
            // above the whiteboard) for the room's row.
            mManyView = findViewById(R.id.rel_many);
            // This is set before doLayoutWebContainer below, which uses it as the whiteboard's top
            // margin.
            mStripHeight = ClassSizeInfo.getInstance().getVideoHeight() + DIVIDER * 2;
            // The one-to-one tile is kept so withStudentVideo can restore mStuVideo to it.
            mSingleStuVideo = mStuVideo;
            mRlVideo.removeAllViews();
            mRlVideo.getLayoutParams().height = mStripHeight;
            mTeacherVideo.setRole(RoomUser.ROLE_TYPE_TEACHER);
            // The tile starts at 0 x 0. do1vsnStudentVideoLayout gives it its size.
            mManyView.addView(mTeacherVideo, new RelativeLayout.LayoutParams(0, 0));
            doLayoutWebContainer(ClassSizeInfo.getInstance().getCacheWhiteboardWidth(),
                    ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
        }
        layoutTiles(0, null);
    }

    @Override
    protected void doLayoutSplit() {
        RoomInfo.getInstance().setCurrentRoomLayout(1);
        layoutTiles(1, null);
    }

    /** Picture in picture is a one-to-one layout: this room keeps its row. */
    @Override
    protected void doLayoutPIP(YSVideoView minView, YSVideoView maxView) {
        // Both views are ignored.
        doLayoutDefault();
    }

    @Override
    protected void doLayoutDoubleClickVideo(YSVideoView focusVideo, YSVideoView normalVideo) {
        // normalVideo is ignored. Only the focus tile matters here.
        layoutTiles(3, focusVideo);
    }

    private void layoutTiles(int layout, YSVideoView focus) {
        // The previous enlarged tile gets its old params back when the focus changes or is cleared
        // (focus null).
        if (mFocusVideo != null && mFocusVideo != focus) {
            // The enlarged tile goes back where it was (on the whiteboard if it was moved there).
            mFocusVideo.setLayoutParams(mFocusParams);
        }
        // The params are copied before the enlarged layout changes them. Enlarging the same tile
        // again keeps the copy from before the first time.
        if (focus != null && focus != mFocusVideo) {
            mFocusParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) focus.getLayoutParams());
            ((RelativeLayout.LayoutParams) focus.getLayoutParams()).topMargin = 0;
        }
        mManyLayout = layout;
        // This is static state that VideoTtemTouchEvent reads during moves.
        VideoTtemTouchEvent.mLayoutState = layout;
        mFocusVideo = focus;
        do1vsnStudentVideoLayout();
    }

    @Override
    protected void doLayoutWebContainer(int w, int h) {
        super.doLayoutWebContainer(w, h);
        if (!isZoom) {
            // The whiteboard sits below the row of videos, centred.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
            params.topMargin = mStripHeight;
            params.leftMargin = ClassSizeInfo.getInstance().getOffset();
            mRlWhite.setLayoutParams(params);
        }
    }

    /**
     * Lays the tiles out again (also after each move, VideoTtemTouchEvent): those not moved onto
     * the whiteboard in a row above it, in OneToManyFreeLayoutUtil's order (teacher first, then by
     * peer id), or in a grid without the whiteboard; an enlarged tile covers the whiteboard.
     */
    public void do1vsnStudentVideoLayout() {
        // The row starts with every tile. Moved and enlarged tiles are taken out.
        ArrayList<YSVideoView> row = new ArrayList<>();
        row.add(mTeacherVideo);
        row.addAll(mStudentVideos.values());
        // The loop runs over a copy because row is changed inside it.
        for (YSVideoView tile : new ArrayList<>(row)) {
            tile.setSurfaceViewSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) tile.getLayoutParams()).removeRule(RelativeLayout.CENTER_HORIZONTAL);
            if (tile.isMoved() || tile == mFocusVideo) {
                row.remove(tile);
            }
        }
        // The grid (1) hides the whiteboard. The other layouts show it.
        mRlWhite.setVisibility(mManyLayout == 1 ? View.GONE : View.VISIBLE);
        if (mManyLayout == 1) {
            // The grid fills the content area below the action bar. Moved tiles are not part of
            // it.
            OneToManyFreeLayoutUtil.getInstance().freeVideoDoLayout(row, ClassSizeInfo.getInstance().getContentWidth(),
                    ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight(),
                    0, wid_ratio, hid_ratio, this);
            return;
        }
        if (mFocusVideo != null) {
            ArrayList<YSVideoView> focus = new ArrayList<>();
            focus.add(mFocusVideo);
            // The enlarged tile is laid over the whiteboard and raised above the other tiles.
            VideoTtemLayoutUtils.screenLessThree(focus, mRlWhite);
            mFocusVideo.bringToFront();
        }
        OneToManyFreeLayoutUtil.getSortPlayingList(row);
        int width = ClassSizeInfo.getInstance().getVideoWidth();
        // This centres the row. For example, content 1000 wide with three tiles 160 wide gives
        // (1000 - 3 * 168 + 8) / 2 = 252, the gap left of 496 px of tiles and gaps.
        int left = (ClassSizeInfo.getInstance().getContentWidth() - row.size() * (width + DIVIDER) + DIVIDER) / 2;
        for (YSVideoView tile : row) {
            tile.getLayoutParams().width = width;
            tile.getLayoutParams().height = ClassSizeInfo.getInstance().getVideoHeight();
            LayoutZoomOrIn.layoutVideo(tile, left, DIVIDER);
            tile.setFreeVideo(false);
            left += width + DIVIDER;
        }
    }

    /** The tile of a student on stage, made like the one-to-one student tile when it has none. */
    private void addStudentVideo(final RoomUser user) {
        // A tile is skipped for the teacher, for a user not publishing, or for a user who already
        // has one, so repeated calls add nothing.
        if (user == null || user.role == RoomUser.ROLE_TYPE_TEACHER || user.publishstate <= RoomUser.PUBLISH_STATE_NONE
                || mStudentVideos.containsKey(user.peerId)) {
            return;
        }
        final YSVideoView video = new YSVideoView(this);
        video.setRole(user.role);
        video.showClassStuPlaceHolder();
        video.hideGift();
        video.hideVolume();
        video.hideLoadData();
        changeVideoItemState(user, video);
        // The tile starts at 0 x 0 until the layout below gives it its size.
        mManyView.addView(video, new RelativeLayout.LayoutParams(0, 0));
        mStudentVideos.put(user.peerId, video);
        VideoTtemTouchEvent.eventProcess(video, mManyView, mRlVideo, mRlWhite,
                ClassSizeInfo.getInstance().getVideoWidth(), ClassSizeInfo.getInstance().getVideoHeight(), this);
        // A click runs the one-to-one student tile's click handling, with this tile standing in as
        // mStuVideo.
        video.setOnClickListener(v -> withStudentVideo(user.peerId, mSingleStuVideo::callOnClick));
        video.setOnLongClickListener(v -> {
            // The teacher's long press lets the rest of this touch move or scale the tile.
            video.setCanMove(RoomSession.isClassBegin && mManyLayout == 0
                    && RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER);
            return video.isCanMove();
        });
        do1vsnStudentVideoLayout();
    }

    private void removeStudentVideo(String peerId) {
        YSVideoView video = mStudentVideos.remove(peerId);
        if (video != null) {
            video.unPlayVideo(isLocalVideo(peerId));
            mManyView.removeView(video);
            // The enlarged tile is removed, so the focus is cleared and the layout does not place
            // it.
            if (video == mFocusVideo) {
                mFocusVideo = null;
            }
            do1vsnStudentVideoLayout();
        }
    }

    /** Runs the one-to-one handling with this user's tile as its student tile. */
    private void withStudentVideo(String peerId, Runnable handling) {
        YSVideoView video = mStudentVideos.get(peerId);
        // A peer without a tile (the teacher, or an unknown or null id) gets the one-to-one tile.
        mStuVideo = video == null ? mSingleStuVideo : video;
        try {
            handling.run();
        } finally {
            // The one-to-one tile is restored even when the handling throws.
            mStuVideo = mSingleStuVideo;
        }
    }

    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> properties, String operatorId) {
        if (user == null) {
            return;
        }
        // The tile is added before super, so it receives the property change. It is removed
        // afterwards if the user left the stage.
        addStudentVideo(user);
        withStudentVideo(user.peerId, () -> super.onSetProperty(user, properties, operatorId));
        if (user.publishstate == RoomUser.PUBLISH_STATE_NONE) {
            removeStudentVideo(user.peerId);
        }
    }

    @Override
    public void onUserLeft(RoomUser user) {
        if (user != null) {
            // Super runs while the tile still exists. The tile is removed only afterwards.
            withStudentVideo(user.peerId, () -> super.onUserLeft(user));
            removeStudentVideo(user.peerId);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int mediaType, String userId, String streamId, int state,
                                          int reason) {
        // getUser may give null, and addStudentVideo ignores that.
        if (mediaType == 3 && state == 1) {
            // Also the students already on stage when this user joins.
            addStudentVideo(YSRoomInterface.getInstance().getUser(peerId));
        }
        withStudentVideo(peerId, () -> super.onRemoteVideoStateChanged(peerId, mediaType, userId, streamId, state, reason));
    }

    @Override
    public void onFirstRemoteVideoFrame(String peerId, int mediaType, String userId, String streamId, int width,
                                        int height) {
        withStudentVideo(peerId, () -> super.onFirstRemoteVideoFrame(peerId, mediaType, userId, streamId, width, height));
    }

    @Override
    public void onFirstLocalVideoFrame(String deviceId, int type, int colorType) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Without an own user the id is null, and the one-to-one tile is used.
        withStudentVideo(me == null ? null : me.peerId, () -> super.onFirstLocalVideoFrame(deviceId, type, colorType));
    }

    @Override
    public void onAudioVolumeIndication(String peerId, int volume) {
        withStudentVideo(peerId, () -> super.onAudioVolumeIndication(peerId, volume));
    }

    @Override
    public void onWhiteBoradZoom(boolean isNeceed) {
        super.onWhiteBoradZoom(isNeceed);
        // The whiteboard in full screen covers the room: the tiles hide meanwhile.
        mTeacherVideo.setVisibility(isNeceed ? View.GONE : View.VISIBLE);
        // The student tiles hide along with the teacher's.
        for (YSVideoView video : mStudentVideos.values()) {
            video.setVisibility(isNeceed ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPubMsg(String id, String name, long timestamp, String data, boolean save, String fromId,
                         String extendParams) {
        JSONObject json = Tools.objectToJsonObject(data);
        // A message without "userId" finds no tile.
        YSVideoView moved = mStudentVideos.get(json.optString("userId"));
        if ("VideoAttribute".equals(name) && moved != null) {
            // Where the teacher moved the tile: its place in parts of the whiteboard's free room,
            // its height in sixths of the whiteboard's.
            moved.setMoved(true);
            LayoutZoomOrIn.layoutMouldVideo(moved, (float) json.optDouble("percentLeft"),
                    (float) json.optDouble("percentTop"), mStripHeight, json.optDouble("scale", 1));
            moved.bringToFront();
            do1vsnStudentVideoLayout();
        }
        // "doubleClickVideo" enlarges the tile of the user it names (a student's as mStuVideo).
        withStudentVideo(json.optString("doubleId"),
                () -> super.onPubMsg(id, name, timestamp, data, save, fromId, extendParams));
    }

    @Override
    public void onDelMsg(String id, String name, long timestamp) {
        if ("VideoAttribute".equals(name)) {
            // id "VideoAttribute_<peerId>:video:<sourceId>": the tile goes back to the row.
            YSVideoView video = mStudentVideos.get(id.substring("VideoAttribute_".length()).split(":")[0]);
            if (video != null) {
                video.setMoved(false);
                do1vsnStudentVideoLayout();
            }
        }
        // Super runs for every deletion, VideoAttribute included.
        super.onDelMsg(id, name, timestamp);
    }
}
