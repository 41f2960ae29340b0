/*
 * Runs a pseudo-live room screen: a main video area plays an injected or shared media stream, a
 * strip of at most five co-host video tiles sits over it, and four pager tabs below hold the
 * document, room, chat and question pages. Room callbacks inherited from BaseActivityCH drive
 * everything. User property changes and stream state changes add, remove and bind tiles, and
 * published or deleted signalling messages drive notices, votes, lucky draws, roll calls,
 * raise-hand ranking and danmu. The tiles are held in mMicStuMap keyed by peer id and mirrored as
 * children of mLlMicStu. Shared-movie attributes are kept in mLocalMovieMap, and messages that
 * arrive in full screen are buffered and replayed when the screen turns back to portrait.
 * releaseResources tears streams and tiles down on connection loss, on leaving and on destroy.
 */
package com.daldatia.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.google.android.material.tabs.TabLayout;
import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.adapter.MyFragmentPagerAdapter;
import com.daldatia.base.BaseActivityCH;
import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.DocPageFragment;
import com.daldatia.fragment.LivePageFragemnt;
import com.daldatia.fragment.MessagePageFragment;
import com.daldatia.fragment.QuestionPageFragment;
import com.daldatia.listener.OnCHVideoListener;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.StatusBarUtils;
import com.daldatia.view.CHLoading;
import com.daldatia.view.CHViewPager;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.video.CHVideoView;
import com.daldatia.view.video.VideoControllerView;
import com.ixsara.utils.Tools;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.listener.GestureViewBinder;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伪直播
 */

public class PseudoLiveActivity extends BaseActivityCH
        implements
        LiveMessagesAdapter.OnChatListImageClickListener,
        ViewPager.OnPageChangeListener,
        VideoControllerView.OnVideoControllerListener,
        OnCHVideoListener {

    private TabLayout mTabLayout;
    private CHViewPager mViewPager;
    /**
     * Tab titles in the order file, room, chat, inquiry. setupWithViewPager adds the fragments in
     * the same order, so the fixed indexes passed to setRemindRedpointState mean 1 for the room
     * page, 2 for the chat page and 3 for the question page.
     */
    private List<String> mTabs = new ArrayList<>();
    private LivePageFragemnt mClassRoomPage;
    private MessagePageFragment mMessagePage;
    private QuestionPageFragment mQuestionPage;
    private RelativeLayout mDocArea;
    private CHLoading mLoadingView;
    private DocPageFragment mDocPage;

    private CHVideoView mVideoView;
    private GestureViewBinder mBinder;
    private LinearLayout mLlMicStu;
    /**
     * Gap in pixels between co-host tiles, converted from 2 dp in initUI. It is static, so every
     * initUI call assigns it again.
     */
    private static int MIC_MARGIN;
    private VideoControllerView mVideoController;

    private RelativeLayout mVideoArea;
    private FrameLayout mLive;

    /**
     * Passed to the controller with each raise-hand sort result and set back to 0 by
     * releaseResources.
     */
    private int studentNums;
    /**
     * Id of the latest RaiseHandStart message. A Server_Sort_Result is handled only when its id
     * equals this value with "Server_" in front.
     */
    private String mHandMsgId;
    private VoteView mVoteView;
    private FullScreenImageView mFullScreenImageView;

    /**
     * Pub messages that arrive while the video is full screen are stored here as raw argument
     * arrays. They are replayed through onPubMsg once the orientation is portrait again, and both
     * the writer and the replay loop also lock RoomSession.class.
     */
    private List<RoomCacheMessage> mHomeMessageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());

    /**
     * Attributes of shared local movies keyed by stream id. LocalMovieStateChanged messages fill
     * it, and onRemoteVideoStateChanged reads it for type 5 streams to choose between video and
     * audio display.
     */
    private volatile Map<String, Map<String, Object>> mLocalMovieMap = new HashMap<>();
    /**
     * Co-host tiles keyed by peer id. Every entry is also a child of mLlMicStu, and addVideoView
     * stops adding once five entries exist.
     */
    private Map<String, CHVideoView> mMicStuMap = new HashMap<>();

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_pseudo_live;
    }


    /**
     * Sets up the page in a fixed order. The tab titles come first, because the adapter and
     * addTabToTabLayout both read mTabs. Then the pager and custom tabs are built, and last the
     * sizes of the video area and the co-host strip.
     */
    @Override
    public void initUI() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.wangxiao_bg));

        mTabs.add(getString(R.string.file));
        mTabs.add(getString(R.string.room));
        mTabs.add(getString(R.string.chat));
        mTabs.add(getString(R.string.inquiry));

        // Must be set before layoutMicStu below, which subtracts it from the strip width and the
        // column width.
        MIC_MARGIN = ScreenUtils.getInstance().dp2px(2.0F);

        //房间
        mVideoArea = (RelativeLayout) findViewById(R.id.fl_video_area);

        //文档
        mDocArea = (RelativeLayout) findViewById(R.id.ll_Doc_area);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (CHViewPager) findViewById(R.id.view_pager);
        mVideoController = (VideoControllerView) findViewById(R.id.controller);
        mLive = (FrameLayout) findViewById(R.id.live);

        mLlMicStu = (LinearLayout) findViewById(R.id.ll_mic_stu);
        mLoadingView = (CHLoading) findViewById(R.id.loading);

        mVideoView = (CHVideoView) findViewById(R.id.ys_video);
        // The main video starts with the default placeholder and no loading view. It stays so
        // until a stream is bound by playScreen.
        mVideoView.showPseudoLiveDefaultPH();
        mVideoView.setVideoMode(true);
        mVideoView.hideLoadData();
        mVideoController.setVisibilityIconFull();

        // Order matters here. setupWithViewPager creates the fragments and lets TabLayout build
        // one tab per page. addTabToTabLayout then swaps in custom tab views, and mMessagePage
        // exists only after the first call.
        setupWithViewPager();
        addTabToTabLayout();
        bindListener();

        mMessagePage.setRootView(mLive);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // The video area height keeps the mWidRatio to wHidRatio proportion of mWid, multiplying
        // before dividing in integers. For example, mWid 1080 with ratios 16 and 9 gives 1080 * 9
        // / 16 = 607.
        params.height = (mWid * wHidRatio) / mWidRatio;
        mVideoArea.setLayoutParams(params);

        // Sizes the strip for four columns before any co-host has joined.
        layoutMicStu(4);

        // Attaches gesture handling to the main video inside the video area. unPlayScreen resets
        // it whenever a stream is unbound.
        mBinder = GestureViewBinder.bind(this, mVideoArea, mVideoView);

        if (mBinder != null) {
            mBinder.setFullGroup(true);
        }
    }


    /**
     * Registers this activity as the pager and controller listener. It also prepares the shared
     * tools popup, which later layout changes dismiss.
     */
    private void bindListener() {
        //滑动事件
        mViewPager.addOnPageChangeListener(this);

        mVideoController.setOnVideoControllerListener(this);

        //工具
        CHToolsPopupWindow.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the loading view only when the session is not in a room yet. onJoinChannelSuccess
        // hides it again.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
    }

    //连接中断
    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Stops every stream and empties the strip before showing the loading view, so no tile
        // keeps a stream from the lost connection.
        releaseResources();
        mLoadingView.show();
    }

    //返回的用户信息,连麦 角色显示
    private void addVideoView(final RoomUser roomUser) {
        // Creates a tile for the user only while fewer than five tiles exist and none belongs to
        // this peer id. A sixth co-host gets no tile, and a repeat call for the same peer returns
        // at once.
        String peerId = roomUser.peerId;
        if (mMicStuMap.size() < 5) {
            if (mMicStuMap.containsKey(peerId)) {
                return;
            } else {
                final CHVideoView videoView = new CHVideoView(this);
                // Both z-order calls place the tile's surface above the main video surface it
                // overlaps.
                videoView.setZOrderOnTop(true);
                videoView.setZOrderMediaOverlay(true);
                videoView.hideGift();
                if (mVideoView != null) {
                    mVideoView.hideLoadData();
                }
                videoView.setName(roomUser.nickName);
                videoView.setPenVisibility(View.GONE);
                videoView.setPeerId(peerId);
                // Index 0 puts the newest tile at the front of the strip. The map entry added next
                // keeps the map and the strip in step.
                mLlMicStu.addView(videoView, 0);
                mMicStuMap.put(peerId, videoView);
                // Tapping opens the tools popup only on the local user's own tile. Taps on other
                // users' tiles do nothing.
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                        if (roomUser.peerId.equals(mySelf.peerId)) {
                            CHToolsPopupWindow.getInstance().showStuTransformView(videoView, false);
                        }
                    }
                });
                // Tile sizes depend on the new count, and the main video layout depends on the
                // strip, so both relayouts run after the map has changed.
                doLayoutLvStuVideoView();// 动态设置学生的宽高
                doLayoutVideoView();// 设置老师的宽高
            }
        }
    }

    private void removeVideoView(RoomUser user) {
        // Stops playback for the peer before detaching its tile, then drops the map entry and
        // relayouts as addVideoView does. Unknown peers are ignored.
        String peerId = user.peerId;
        if (!mMicStuMap.containsKey(peerId)) {
            return;
        }
        CHVideoView itemVideoView = mMicStuMap.get(peerId);
        if (null == itemVideoView) {
            return;
        }
        itemVideoView.unPlayVideo(user.peerId);
        mLlMicStu.removeView(itemVideoView);
        mMicStuMap.remove(peerId);
        doLayoutLvStuVideoView();
        doLayoutVideoView();
    }

    // 获取连麦视频窗口实体 根据RoomUser
    private CHVideoView getMicStu(String peerId) {
        // Returns null for peers without a tile. Every caller in this class checks for that before
        // using the result.
        if (!mMicStuMap.containsKey(peerId)) {
            return null;
        }
        return mMicStuMap.get(peerId);
    }

    // 连麦者 view 显示
    private void doLayoutLvStuVideoView() {
        // Up to four tiles share four columns. A fifth switches to five narrower columns, and
        // layoutMicStu recomputes the strip height to match.
        if (mMicStuMap.size() <= 4) {
            layoutMicStu(4);
        } else {
            layoutMicStu(5);
        }
        Set<Map.Entry<String, CHVideoView>> entries = mMicStuMap.entrySet();
        for (Map.Entry<String, CHVideoView> entry : entries) {
            CHVideoView value = entry.getValue();
            if (null != value) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) value.getLayoutParams();
                if (mMicStuMap.size() <= 4) {
                    // Width is the strip's measured width minus the gaps between columns, divided
                    // by the column count. With a 1000 px strip and 4 px gaps, four columns give
                    // (1000 - 12) / 4 = 247 and five give (1000 - 16) / 5 = 196.
                    params.width = (mLlMicStu.getWidth() - 3 * MIC_MARGIN) / 4;
                } else {
                    params.width = (mLlMicStu.getWidth() - 4 * MIC_MARGIN) / 5;
                }
                // Tiles take the strip height that layoutMicStu set.
                params.height = mLlMicStu.getLayoutParams().height;
                if (mMicStuMap.size() > 1) {
                    params.rightMargin = MIC_MARGIN;
                }
                value.setLayoutParams(params);
            }
        }
    }

    //老师view 显示
    private void doLayoutVideoView() {
        // Does nothing until initUI has bound all three views.
        if (mVideoArea == null || mLlMicStu == null || mVideoView == null) {
            return;
        }
        // The tools popup is anchored to a tile, so it is dismissed before the tiles and the main
        // video move.
        CHToolsPopupWindow.getInstance().dismiss();
        // Posted so that the size calculation reads mVideoArea.getHeight() after pending layout
        // passes have run.
        mVideoArea.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mStu_params = (RelativeLayout.LayoutParams) mLlMicStu.getLayoutParams();
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so with two tiles or fewer the main
                // video fills the whole area.
                int width = -1;
                int height = -1;
                // With three or more tiles the strip is centred, and the main video shrinks to the
                // height left beside the strip and its margins. Its width follows the same ratio.
                // For example, area 600, strip 150 and margin 4 give a height of 442, and with
                // ratios 16 and 9 a width of 785.
                if (mMicStuMap.size() > 2) {
                    height = mVideoArea.getHeight() - mStu_params.height - 2 * mStu_params.bottomMargin;
                    width = (mWidRatio * height) / wHidRatio;
                    mLlMicStu.setGravity(Gravity.CENTER_HORIZONTAL);
                    mStu_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mStu_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    // Each branch removes the other branch's rule before adding its own, so the
                    // strip never carries both placement rules.
                    mLlMicStu.setGravity(Gravity.END);
                    mStu_params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    mStu_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mLlMicStu.setLayoutParams(mStu_params);

                RelativeLayout.LayoutParams mVideoView_params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                mVideoView_params.height = height;
                mVideoView_params.width = width;
                mVideoView_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mVideoView.setLayoutParams(mVideoView_params);
            }
        });
    }

    /**
     * Sets the strip width to mWid minus two gaps. Its height is that of one tile: an equal share
     * of mWid over nums columns, scaled by wHidRatio / mWidRatio. For example, mWid 1080, gap 4
     * and nums 4 give (1080 - 12) / 4 = 267, then 267 * 9 / 16 = 150.
     */
    private void layoutMicStu(int nums) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlMicStu.getLayoutParams();
        params.width = mWid - 2 * MIC_MARGIN;
        params.height = ((mWid - (nums - 1) * MIC_MARGIN) / nums) * wHidRatio / mWidRatio;
        mLlMicStu.setLayoutParams(params);
    }

    private void selectTab(int selectPosition) {
        // Marks only the chosen tab's title as selected. Tabs without a custom view are skipped.
        for (int i = 0; i < mTabs.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            View customView = tabAt.getCustomView();
            if (customView == null) {
                continue;
            }
            TextView textView = customView.findViewById(R.id.tv_tab_title);
            textView.setSelected(i == selectPosition);
        }
    }

    private void addTabToTabLayout() {
        // Replaces each tab built from the adapter with the custom layout that holds the title and
        // the red point. It must run after setupWithViewPager, since getTabAt returns null before
        // the tabs exist.
        for (int i = 0; i < mTabs.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            }
            View view = View.inflate(this, R.layout.layout_live_tab, null);
            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setText(mTabs.get(i));
            tabAt.setCustomView(view);
        }
    }

    /**
     * Red points show only on tabs that are not current and hide only on the current tab. For
     * example, a chat message that arrives while tab 2 is open leaves its point hidden, and
     * out-of-range indexes are ignored.
     */
    private void setRemindRedpointState(int index, int visibility) {
        if (mTabLayout == null) return;
        if (index < 0 || index >= mTabs.size()) return;
        TabLayout.Tab tabAt = mTabLayout.getTabAt(index);
        if (tabAt == null) return;
        View customView = tabAt.getCustomView();
        if (customView == null) return;
        View redPoint = customView.findViewById(R.id.v_tab_redpoint);
        if ((visibility == View.VISIBLE && mViewPager.getCurrentItem() != index) || (visibility == View.GONE && mViewPager.getCurrentItem() == index)) {
            redPoint.setVisibility(visibility);
        }
    }

    private void setupWithViewPager() {
        // The adapter pairs titles and fragments by position, so this order must match mTabs.
        List<Fragment> fragments = new ArrayList<>();
        mDocPage = DocPageFragment.newInstance();
        mClassRoomPage = LivePageFragemnt.newInstance();
        mMessagePage = MessagePageFragment.newInstance();
        mQuestionPage = QuestionPageFragment.newInstance();
        fragments.add(mDocPage);
        fragments.add(mClassRoomPage);
        fragments.add(mMessagePage);
        fragments.add(mQuestionPage);
        mDocPage.setListener(this);
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        fragmentAdapter.addTitlesAndFragments(mTabs, fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 4 keeps all four pages alive while any one of them is shown.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    // 成员加入 GARDAVEX_EVENT_USER_JOINED
    @Override
    public void onUserJoined(final RoomUser user, boolean isSilent) {
        // Joins by role 4 users and silent joins refresh the member list without marking the chat
        // tab.
        if (user.role != 4 && !isSilent) {
            setRemindRedpointState(2, View.VISIBLE);
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    // 成员离开
    @Override
    public void onUserLeft(final RoomUser user) {
        if (null != user) {
            if (user.role != 4) {
                setRemindRedpointState(2, View.VISIBLE);
            }
            // A departing user with a tile has it removed along with its stream.
            if (mMicStuMap.containsKey(user.peerId)) {
                removeVideoView(user);
            }
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    // 用户属性改变
    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> property, String fromPeerId) {
        // Null or empty input does nothing. Every key is checked on its own, so one change can
        // update publishing, network, chat, mic and camera state together.
        if (property == null || property.size() <= 0 || user == null) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = property.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            if ("publishstate".equals(key)) {
                //连麦者
                changerPublihState(user);

            } else if ("medialinebad".equals(key)) {
                //网络变化
                changeUserNetWork(user, entry.getValue());

            } else if ("disablechat".equals(key)) {
                // Only a chat ban on the local user changes the chat input. The value is cast to
                // Boolean.
                RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                if (user.peerId.equals(mySelf.peerId)) {
                    mMessagePage.setChatState((Boolean) entry.getValue(), 2);
                }

            } else if ("mic".equals(key)) {
                changerVideoMic(user);

            } else if ("cameras".equals(key)) {
                changeUserVideo(user);

            }
        }

    }

    //视频设置
    private void changerVideoMic(RoomUser user) {
        // Only tiles of role 2 users reflect mic changes. A non-zero afail is shown instead of the
        // mute state.
        if (user.role == 2) {
            CHVideoView mCHVideoView = getMicStu(user.peerId);
            if (null != mCHVideoView) {
                if (0 != user.mic.afail) {
                    mCHVideoView.setAFailStatus(user.mic.afail);
                } else {
                    mCHVideoView.openMic(0 == user.mic.mute);
                }
            }
        }
    }

    private void changeUserVideo(RoomUser user) {
        // Only the first camera is read. The teacher's main video is left untouched while a screen
        // is shared, and for students only existing tiles change. In both cases a non-zero vfail
        // shows the failure, mute 0 hides the placeholders, and any other mute value shows the
        // no-video state.
        if (user.cameraIds != null && user.cameraIds.size() > 0) {
            int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
            int mute = user.getCameraInfo(user.cameraIds.get(0)).mute;

            if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                if (!RoomSession.isShareScreen) {
                    if (vfail != 0) {
                        mVideoView.setVFailStatus(vfail);
                    } else {
                        if (0 == mute) {
                            mVideoView.hideLoadData();
                            mVideoView.hidePlaceHolder();
                        } else {
                            mVideoView.showLiveNoVideo();
                        }

                    }
                }
            } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                CHVideoView mCHVideoView = getMicStu(user.peerId);
                if (null != mCHVideoView) {
                    if (vfail != 0) {
                        mCHVideoView.setVFailStatus(vfail);
                    } else {
                        if (0 == mute) {
                            mCHVideoView.hideLoadData();
                            mCHVideoView.hidePlaceHolder();
                        } else {
                            mCHVideoView.showLiveNoVideo();
                        }
                    }
                }
            }
        }
    }

    private void changeUserNetWork(RoomUser user, Object medialinebad) {
        // Shows the bad-network mark on the user's tile when the medialinebad value is true and
        // hides it otherwise. Users without tiles are skipped.
        if (mMicStuMap != null && mMicStuMap.size() > 0) {
            boolean isTrue = Tools.isTrue(medialinebad);
            if (mMicStuMap.containsKey(user.peerId)) {
                RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
                CHVideoView micStu = mMicStuMap.get(user.peerId);
                if (micStu != null && mySelf != null) {
                    micStu.setNetBadVisibility(isTrue ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    //其他成员说话
    @Override
    public void onAudioVolumeIndication(final String peerId, int volume) {
        RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
        // Unknown peers, role 0 users and peers without tiles are ignored.
        if (user == null || TextUtils.isEmpty(peerId) || user.role == 0) {
            return;
        }

        CHVideoView micStu = getMicStu(peerId);
        if (micStu == null) {
            return;
        }

        // Volume maps to three levels: up to 50 gives 1, up to 100 gives 2 and up to 255 gives 3,
        // so 70 gives 2. Values above 255 leave the level unchanged.
        if (volume <= 50) {
            micStu.setMicVolume(1);
        } else if (volume <= 100) {
            micStu.setMicVolume(2);
        } else if (volume <= 255) {
            micStu.setMicVolume(3);
        }
    }

    @Override
    public void onInjectStreamStatus(String userAccount, int userType, String platform, String streamId,
                                     int audioStatus, String extraInfo) {
        // Any injected-stream change first takes a full-screen view back to portrait.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        }
        HashMap<String, Object> maps = Tools.stringToHashMap(extraInfo);
        // Status 0 rebinds the stream when RoomSession.isPublishMp4 is set, and shows the loading
        // view if extraInfo holds a true "pause". Without that flag it unbinds and shows the audio
        // placeholder. Status 4 unbinds and shows the default placeholder, status 10 binds only
        // with the flag and without unbinding first, and other statuses do nothing.
        if (audioStatus == 0) {
            if (RoomSession.isPublishMp4) {
                unPlayScreen(streamId);
                playScreen(streamId);

                if (Tools.isTrue(maps.get("pause"))) {
                    mVideoView.showPseudoLiveMp4Loading();
                }

            } else {
                unPlayScreen(streamId);
                mVideoView.showPseudoLiveDefaultMp3();
            }
        } else if (audioStatus == 4) {
            unPlayScreen(streamId);
            mVideoView.showPseudoLiveDefaultPH();
        } else if (audioStatus == 10) {
            if (RoomSession.isPublishMp4) {
                playScreen(streamId);
            }
        }
    }

    //远端视频流播放状态改变Mp4
    @Override
    public void onRemoteVideoStateChanged(String peerId, int streamType, String platform, final String streamId, int status, int reason) {
        //共享视频
        //视频流状态(state)
        //0：停止播放远端视频流
        //1：正常播放远端视频流
        if (streamType == 6) {
            // unPlayScreen runs before playScreen so the view is detached from its old binding
            // before the stream id is set again.
            if (status == 0) {
                unPlayScreen(streamId);
                mVideoView.showPseudoLiveDefaultPH();

            } else if (status == 1) {
                unPlayScreen(streamId);
                playScreen(streamId);
            }
        } else if (streamType == 3) {
            // Type 3 streams belong to co-hosts. A playing stream from a user whose publishstate
            // is 1 gets a tile if needed, and the tile records the peer and stream ids before
            // playing. Stopped type 3 streams are not handled here.
            final RoomUser user = CHRoomInterface.getInstance().getUser(peerId);
            if (user == null) {
                return;
            }

            if (status == 1 && user.publishstate == 1) {
                if (!mMicStuMap.containsKey(user.peerId)) {
                    addVideoView(user);
                }
                CHVideoView huMicStu = getMicStu(user.peerId);
                if (huMicStu == null) {
                    return;
                } else {
                    huMicStu.setPeerId(peerId);
                    huMicStu.setStreamId(streamId);
                    huMicStu.playRemoteVideo(huMicStu.getStreamId());
                }
            }
        } else if (streamType == 5) {
            // Type 5 streams are handled only after LocalMovieStateChanged has stored their
            // attributes. The "isVideo" attribute chooses between binding the video and showing
            // the audio placeholder.
            Map<String, Object> map = mLocalMovieMap.get(streamId);
            if (map == null) {
                return;
            }
            boolean isVideo = Tools.isTrue(map.get("isVideo"));
            if (isVideo) {
                if (status == 0) {
                    unPlayScreen(streamId);
                    mVideoView.showPseudoLiveDefaultPH();

                } else if (status == 1) {
                    unPlayScreen(streamId);
                    playScreen(streamId);
                }
            } else {
                if (status == 0) {
                    unPlayScreen(streamId);
                    mVideoView.showPseudoLiveDefaultPH();

                } else if (status == 1) {
                    unPlayScreen(streamId);
                    mVideoView.showPseudoLiveDefaultMp3();
                }
            }
        }
    }

    /**
     * 视频成功收到后的回调
     */
    @Override
    public void onFirstRemoteVideoFrame(final String peerId, final int streamType, String platform, final String streamId, int width, int height) {
        // Tiles are matched by the stream id set in onRemoteVideoStateChanged, and their
        // placeholders are cleared once frames arrive.
        if (streamType == 3) {
            Collection<CHVideoView> values = mMicStuMap.values();
            for (CHVideoView chVideoView : values) {
                if (streamId.equals(chVideoView.getStreamId())) {
                    chVideoView.hideLoadData();
                    chVideoView.hidePlaceHolder();
                }
            }
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String streamId, int width, int height) {
        // The local preview has no remote stream id, so the local user's tile is found by peer id
        // instead.
        final RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        Collection<CHVideoView> values = mMicStuMap.values();
        for (CHVideoView chVideoView : values) {
            if (mySelf.peerId.equals(chVideoView.getPeerId())) {
                chVideoView.hideLoadData();
                chVideoView.hidePlaceHolder();
            }
        }
    }

    @Override
    public void onMovieStateChanged(String movieId, int playState, int code) {
        super.onMovieStateChanged(movieId, playState, code);
        // Forwards movie state to the document page as well as to the base class.
        if (mDocPage != null)
            mDocPage.onMovieStateChanged(movieId, playState, code);
    }

    private void playScreen(String streamId) {
        // Binds the stream to the main video, shows its surface and hides the placeholder.
        // setIntercept(false) pairs with setIntercept(true) in unPlayScreen.
        if (mVideoView != null) {
            mVideoView.setStreamId(streamId);
            mVideoView.setSurfaceViewVisibility(View.VISIBLE);
            mVideoView.playRemoteVideo(streamId, 2);
            mVideoView.hidePlaceHolder();
        }
        mVideoController.setIntercept(false);
    }

    private void unPlayScreen(String streamId) {
        // Undoes playScreen and resets any gesture zoom through mBinder. It uses mVideoView
        // without a null check, so initUI must have run.
        mVideoView.unPlayRemoteVideo(streamId);
        mVideoView.setSurfaceViewVisibility(View.GONE);
        mVideoController.setIntercept(true);
        if (mBinder != null)
            mBinder.reset();
    }

    //横竖屏改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Buffered messages are replayed only in portrait. The buffer is cleared afterwards, so
        // each message runs once.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mHomeMessageBuffer != null && mHomeMessageBuffer.size() > 0) {
                synchronized (RoomSession.class) {
                    for (RoomCacheMessage message : mHomeMessageBuffer) {
                        Object[] objects = message.getObjects();
                        // vote messages are buffered with a JSONObject as the last item
                        String inspector = objects[6] == null ? null : objects[6].toString();
                        // Indexes follow the argument order of addHomeMessageToBuffer, and the
                        // timestamp was boxed to Long when buffered. The replay comes after
                        // setScreenPortrait passed false to setFullScreen, so while isFullScreen
                        // reports false the handlers act instead of buffering again.
                        onPubMsg((String) objects[0], (String) objects[1], (Long) objects[2], (String) objects[3], (Boolean) objects[4], (String) objects[5], inspector);
                    }
                    mHomeMessageBuffer.clear();
                }
            }
        }
        // Recomputes the main video and strip layout for the new orientation.
        doLayoutVideoView();
    }

    private void changeVideoItemState(RoomUser mRoomUser, CHVideoView mCHVideoView) {
        // Applies a user's stored state to a tile: low-version marker, network mark, mic state and
        // camera failure. A null tile means nothing is applied.
        if (mCHVideoView == null) {
            return;
        }

        // Below Android 6.0 (API 23), tiles of other users whose role is not 0 show the
        // low-version state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!mRoomUser.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)
                    && mRoomUser.role != 0) {
                mCHVideoView.showLowVersionState();
            }
        }

        if (null != mRoomUser.properties && mRoomUser.properties.containsKey("medialinebad")) {
            boolean isTrue = Tools.isTrue(mRoomUser.properties.get("medialinebad"));
            if (null != mCHVideoView) {
                mCHVideoView.setNetBadVisibility(isTrue ? View.VISIBLE : View.GONE);
            }
        }

        // A non-zero afail shows the failure, and otherwise the tile reads the mic state from the
        // user. A user without mic data has the mic shown closed.
        if (mRoomUser.mic != null) {
            int afail = mRoomUser.mic.afail;
            if (afail != 0) {
                mCHVideoView.hideLoadData();
                mCHVideoView.setAFailStatus(afail);
            } else {
                mCHVideoView.onChangeMic(mRoomUser);
            }
        } else {
            mCHVideoView.openMic(false);
        }

        if (mRoomUser.cameraIds != null && mRoomUser.cameraIds.size() > 0) {
            int vfail = mRoomUser.getCameraInfo(mRoomUser.cameraIds.get(0)).vfail;
            if (vfail != 0) {
                mCHVideoView.hideLoadData();
                mCHVideoView.setVFailStatus(vfail);
            }
        }
    }

    @Override
    public void switchFullscreen(boolean isFullscreen) {
        // Full screen locks pager swiping, hides the surfaces, strip, video area and tabs,
        // collapses the area height to 0 and forces landscape. Leaving full screen reverses each
        // step and restores the ratio height.
        mViewPager.setScroll(!isFullscreen);
        // 全屏隐藏
        mVideoView.setSurfaceViewVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        mVideoView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        // 连麦窗口
        for (int i = 0; i < mLlMicStu.getChildCount(); i++) {
            // The cast holds because addVideoView is the only place in this class that adds
            // children to the strip.
            CHVideoView chVideoView = (CHVideoView) mLlMicStu.getChildAt(i);
            chVideoView.setSurfaceViewVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }

        mLlMicStu.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        mVideoArea.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

        mTabLayout.setVisibility((isFullscreen) ? View.GONE : View.VISIBLE);

        // 设置是否全屏显示
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        params.height = isFullscreen ? 0 : mWid * wHidRatio / mWidRatio;
        mVideoArea.setLayoutParams(params);

        LinearLayout.LayoutParams docParams = (LinearLayout.LayoutParams) mDocArea.getLayoutParams();
        docParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mDocArea.setLayoutParams(docParams);
        setRequestedOrientation(isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //竖屏
    private void setScreenPortrait() {
        // Clears the controller's full-screen flag first, then shows the document area, leaves the
        // full-screen window flag and returns the video area to mWid wide at the ratio height, in
        // portrait.
        mVideoController.setFullScreen(false);
        mDocArea.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams portraitParams = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        portraitParams.height = (mWid * wHidRatio) / mWidRatio;
        portraitParams.width = mWid;
        mVideoArea.setLayoutParams(portraitParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AnimationUtil.getInstance(this).movePosition(mVideoArea, mDocArea);
    }

    //横屏
    private void setScreenLandscape() {
        // Height becomes mWid and width mWid * mWidRatio / wHidRatio, so 1080 with ratios 16 and 9
        // gives 1920. The document area is hidden meanwhile.
        mVideoController.setFullScreen(true);
        mDocArea.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams landscapeParams = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        landscapeParams.height = mWid;
        landscapeParams.width = landscapeParams.height * mWidRatio / wHidRatio;
        landscapeParams.gravity = Gravity.CENTER;
        mVideoArea.setLayoutParams(landscapeParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AnimationUtil.getInstance(this).recoveryPosition(mVideoArea, mDocArea);
    }


    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It closes, in turn, a shown vote, the chat view or full screen,
        // and only if none is open does it show the leave-room dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoteView != null && mVoteView.isShow()) {
                mLive.removeView(mVoteView);
                mVoteView = null;
                return true;
            }

            if (mMessagePage.isChatShow()) {
                mMessagePage.removeChatView();
                return true;
            }

            if (mVideoController.isFullScreen()) {
                setScreenPortrait();
                return true;
            }
            DialogTool.signOutLiveDialog(this);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeaveChannel() {
        // Releases streams and tiles, destroys the whiteboard, stops observing the room and stops
        // the warm-up video. It then drops the page references, turns off local media, destroys
        // the room instance and finishes. After this the null-checked handlers skip the pages.
        releaseResources();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
            mDocPage = null;
        }
        mClassRoomPage = null;
        mMessagePage = null;
        mQuestionPage = null;
        CHRoomInterface.getInstance().enableLocalVideo("", false);
        CHRoomInterface.getInstance().enableLocalAudio(false);
        CHRoomInterface.getInstance().destroy();
        finish();
    }

    //接收聊天消息
    @Override
    public void onChatMessageArrival(RoomUser fromRoomUser, String Message, String obj) {
        // Null text is ignored. Sender details come from the JSON in obj, and the message is
        // dropped while the local user is unknown.
        if (null == Message) {
            return;
        }

        JSONObject sendMsgUserObject = Tools.objectToJsonObject(obj);
        String timeStr = Tools.optString(sendMsgUserObject, "time");
        String msgType = Tools.optString(sendMsgUserObject, "msgtype");
        String userName = Tools.optString(sendMsgUserObject, "nickname");
        int role = sendMsgUserObject.optInt("role");
        JSONObject fromUserObject = sendMsgUserObject.optJSONObject("sender");
        String userId = "";
        if (null != fromUserObject) {
            userId = Tools.optString(fromUserObject, "id");
        }
        String toUserNickname = Tools.optString(sendMsgUserObject, "toUserNickname");
        String toUserId = Tools.optString(sendMsgUserObject, "toUserID");
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (null == mySelf) {
            return;
        }
        // Image messages carry a file name that gets "-1" before its extension, so "1.png" becomes
        // "1-1.png", appended to protocol and host. A name without exactly one dot adds no
        // message.
        if (msgType.equals("onlyimg")) {//显示的内容
            String[] spilit = Message.split("\\.");//["1", "png"]
            if (spilit.length == 2) {
                String middleName = spilit[0] + "-1." + spilit[1];
                String imageUrl = RoomVariable.protocol + RoomVariable.host + middleName;
                MessageBean.MessageItemForImages item = new MessageBean.MessageItemForImages(userId, userName, timeStr, msgType,false, imageUrl);
                RoomSession.messages.add(item);

                if (role == 0) {
                    RoomSession.adminMessages.add(item);
                }
            }
        } else {
            boolean isPrivateMsg = true;
            // An empty toUserId marks a public message. It becomes the controller's current
            // message and later triggers a danmu, while private messages keep the recipient's
            // nickname.
            if (TextUtils.isEmpty(toUserId)) {
                isPrivateMsg = false;
                toUserNickname = null;
                mVideoController.setmCurrentMessage(Message);
            }
            MessageBean messageItem;
            //普通聊天显示
            if (mySelf.peerId.equals(userId)) {
                messageItem = new MessageBean.MessageItemForSelf(mySelf.peerId, mySelf.nickName, timeStr, msgType, Message,isPrivateMsg,toUserNickname);
                RoomSession.myselfMessages.add(messageItem);

            } else {
                messageItem = new MessageBean.MessageItemForOthers(userId, userName, timeStr, msgType, Message,isPrivateMsg);
                if (role == 0) {
                    RoomSession.adminMessages.add(messageItem);
                }
            }

            RoomSession.messages.add(messageItem);

            if(!isPrivateMsg){
                mVideoController.addDanmu();
            }
        }

        // Refreshes the chat page and marks tab 2 unless it is the open tab.
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
            setRemindRedpointState(2, View.VISIBLE);
        }
    }

    @Override
    public void onConnectionStateChanged(int status) {
        // Status 4 shows the reconnect view and drops streams, and status 5 closes the activity.
        // Other statuses are ignored.
        if (status == 4) {
            ShowOrHideReconnect(true);
            releaseResources();
        } else if (status == 5) {
            finish();
        }
    }

    /**
     * Stores the arguments as given. The replay reads them by index 0 to 6, so callers must pass
     * onPubMsg's arguments in their order.
     */
    private void addHomeMessageToBuffer(Object... params) {
        synchronized (RoomSession.class) {
            if (mHomeMessageBuffer != null) {
                RoomCacheMessage message = new RoomCacheMessage();
                message.setObjects(params);
                mHomeMessageBuffer.add(message);
            }
        }
    }


    //收到IM通知消息
    @Override
    public void onPubMsg(String msgID, String msgName, long ts, String data, boolean recordable, String extensionData, String inspector) {
        // The inspector is parsed once up front and used by the vote and sort-result cases. Names
        // not listed fall through without effect.
        JSONObject jsonObject = Tools.objectToJsonObject(inspector);
        switch (msgName) {

            //房间公告
            case "LiveNoticeInform":
            case "LiveNoticeBoard":
                // Notices and questions are kept by LiveRoomManage. The page refresh and the red
                // point on tab 1 or 3 happen only if the page exists.
                LiveRoomManage.getInstance().onRemotePub(msgName, ts, data);
                if (mClassRoomPage != null) {
                    mClassRoomPage.notifyDataSetChanged();
                    setRemindRedpointState(1, View.VISIBLE);
                }
                break;
            //提问
            case "LiveQuestions":
                LiveRoomManage.getInstance().onRemotePub(msgName, ts, data);
                if (mQuestionPage != null) {
                    mQuestionPage.notifyDataSetChanged();
                    setRemindRedpointState(3, View.VISIBLE);
                }
                break;
            //礼物
            case "LiveGivigGifts":
                // A gift becomes a chat entry with an HH:mm time and the count parsed from "num".
                JSONObject object = Tools.objectToJsonObject(data);
                if (mMessagePage != null) {
                    String time = Tools.getTimeHHmm(ts);
                    String nickName = Tools.optString(object, "nickname");
                    int num = Integer.parseInt(Tools.optString(object, "num"));
                    MessageBean.MessageItemForGifts item = new MessageBean.MessageItemForGifts(time, num, nickName);
                    RoomSession.messages.add(item);
                    mMessagePage.notifyDataSetChanged();
                }
                break;

            //分享视频
            case "LocalMovieStateChanged":
                JSONObject obj = Tools.objectToJsonObject(data);
                acceptLocalMovieStateChanged(obj);
                break;

            case "ClassBegin"://课堂开始
                acceptSignalingClassBegin();
                break;

            case "LiveAllNoChatSpeaking"://全员禁言
                mMessagePage.setChatState(true, 1);
                break;

            case "LiveLuckDraw"://抽奖开始
                //工具被打开关闭
                CHToolsPopupWindow.getInstance().dismiss();
                // Lucky draws, draw results and roll calls share one pattern: dismiss the tools
                // popup, then in full screen return to portrait and buffer the message for replay,
                // otherwise handle it now.
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgID, msgName, ts, data, recordable, extensionData, inspector);
                } else {
                    doLiveLuckDraw(data);
                }
                break;

            case "LiveLuckDrawResult"://抽奖结果
                //工具被打开关闭
                CHToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgID, msgName, ts, data, recordable, extensionData, inspector);
                } else {
                    doLiveLuckDrawResult(data, ts);
                }
                break;

            case "LiveCallRoll"://点名开始
                //工具被打开关闭
                CHToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(msgID, msgName, ts, data, recordable, extensionData, inspector);
                } else {
                    doLiveCallRoll(ts, data, recordable);
                }
                break;

            case "VoteStart"://投票开始
                CHToolsPopupWindow.getInstance().dismiss();
                // Vote messages pass the parsed inspector, so the buffer stores a JSONObject in
                // the last slot.
                acceptSignalingVoteStart(msgID, msgName, ts, data, recordable, extensionData, jsonObject);
                break;

            case "PublicVoteResult"://公布投票结果
                CHToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteResult(msgID, msgName, ts, data, recordable, extensionData, jsonObject);
                break;

            case "Notice_ChangeMediaLine"://切换线路
                //工具被打开关闭
                CHToolsPopupWindow.getInstance().dismiss();
                showNetWork();
                break;

            case "Server_Sort_Result"://举手排名结果
                // Only the ranking for the hand-raise started by the latest RaiseHandStart is
                // passed on.
                if (mHandMsgId != null && msgID.equals("Server_" + mHandMsgId)) {
                    if (mVideoController != null) {
                        mVideoController.acceptSortResult(jsonObject, studentNums);
                    }
                }
                break;

            case "RaiseHandStart"://举手开始
                acceptRaiseHandStart(msgID);
                break;

            case "Barrage"://弹幕开始
                if (mVideoController != null) {
                    mVideoController.openDanmu(true, true);
                }
                break;

        }
    }

    @Override
    public void onDelMsg(String s, String name, long ts) {
        // Deleting a message ends the matching feature. Removing ClassBegin makes the client leave
        // the room, which differs from the other cases that only close a view or a popup.
        super.onDelMsg(s, name, ts);
        switch (name) {

            case "ClassBegin":
                CHRoomInterface.getInstance().leaveRoom();
                break;

            case "Barrage": //弹幕结束
                if (mVideoController != null) {
                    mVideoController.openDanmu(false, false);
                }
                break;

            case "LiveCallRoll": //点名结束
                TimerPopupWindow.getInstance().closePupWindow();
                break;

            case "LiveLuckDraw": //抽奖结束
                LuckDrawPopupWindow.getInstance().dismiss();
                break;

            case "VoteStart": //投票结束
                removeVote();
                break;

            case "LiveAllNoChatSpeaking": //全员禁言结束
                mMessagePage.setChatState(false, 1);
                break;

            case "LocalMovieStateChanged": //共享视频结束
                acceptDelLocalMovieStateChanged(s);
                break;

        }
    }


    private void acceptLocalMovieStateChanged(JSONObject obj) {
        // A later message for the same stream id replaces the earlier attributes.
        String streamId = Tools.optString(obj, "streamId");
        String attributes = Tools.optString(obj, "attributes");
        HashMap<String, Object> hashMap = Tools.stringToHashMap(attributes);
        mLocalMovieMap.put(streamId, hashMap);
    }

    private void acceptDelLocalMovieStateChanged(String id) {
    }

    private void acceptRaiseHandStart(String msgId) {
        // Keeps the id for matching the later sort result, replies with a raise-hand result of
        // true, then updates the controller's hand view.
        mHandMsgId = msgId;
        SendingSignalling.getInstance().saveMessageId(msgId);
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if (mVideoController != null) {
            mVideoController.setHandView();
        }
    }

    private void acceptSignalingClassBegin() {
        // Class start refreshes the question and chat pages and stops the warm-up video on the
        // document page.
        if (mQuestionPage != null) {
            mQuestionPage.updateViewState();
        }

        if (mMessagePage != null) {
            mMessagePage.updateViewState(false);
        }

        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
        }
    }

    private void changerPublihState(RoomUser user) {
        // publishstate 1 makes sure a tile exists. The local user plays the local camera with the
        // first camera id as source, while others show the no-video state until
        // onRemoteVideoStateChanged binds their stream. publishstate 0 removes the tile, and every
        // state updates the controller.
        if (user.publishstate == 1) {
            if (!mMicStuMap.containsKey(user.peerId)) {
                addVideoView(user);
            }
            CHVideoView micStu = getMicStu(user.peerId);
            RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
            if (micStu != null && mySelf != null) {
                if (user.peerId.equals(mySelf.peerId)) {
                    micStu.setPeerId(user.peerId);
                    if (user.cameraIds != null && user.cameraIds.size() > 0) {
                        micStu.setSourceId(user.cameraIds.get(0));
                    }
                    micStu.hidePlaceHolder();
                    micStu.hideLoadData();
                    micStu.playLocalVideo();
                } else {
                    micStu.showLiveNoVideo();
                }
            }
            changeVideoItemState(user, micStu);
        } else if (user.publishstate == 0) {
            removeVideoView(user);
            changeVideoItemState(user, null);
        }
        if (mVideoController != null) {
            mVideoController.upDate(user);
        }
    }

    private void acceptSignalingVoteStart(String s, String name, long time, Object value, boolean needStore, String non, JSONObject object) {
        //删除投票
        try {
            // A status of "isSetVoteInfo" removes any shown vote and stops. Data that fails to
            // parse as JSON still goes on to display.
            JSONObject jsonObject = new JSONObject((String) value);
            String voteStatus = Tools.optString(jsonObject, "status");
            if ("isSetVoteInfo".equals(voteStatus)) {
                removeVote();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // In full screen the vote is buffered like a lucky draw and shown after the return to
        // portrait.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(s, name, time, value, needStore, non, object);
            return;
        }
        if (mMessagePage != null) {
            mMessagePage.dismissPopup();
        }
        if (mQuestionPage != null) {
            mQuestionPage.dismissPopup();
        }
        // false shows the voting view, and acceptSignalingVoteResult passes true to show the
        // result.
        doVoteStart((String) value, time, false);
    }

    private void acceptSignalingVoteResult(String s, String name, long time, Object value, boolean needStore, String non, JSONObject object) {
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(s, name, time, value, needStore, non, object);
            return;
        }
        if (mMessagePage != null) {
            mMessagePage.dismissPopup();
        }
        if (mQuestionPage != null) {
            mQuestionPage.dismissPopup();
        }
        doVoteStart((String) value, time, true);
    }

    private void doLiveCallRoll(long time, String value, boolean needStore) {
        //移除投票
        removeVote();
        //显示点名
        TimerPopupWindow.getInstance().initPopupWindow(this, mViewPager.getWidth(), mViewPager.getHeight(), time, value, needStore);
    }

    private void doLiveLuckDrawResult(String value, long time) {
        // Collects every winner name. If the local user is among them it adds a notice and marks
        // tab 1, then replaces any vote with the result popup sized to mLive. Malformed JSON shows
        // nothing.
        try {
            JSONObject object = new JSONObject(value);
            List<String> luckys = new ArrayList<>();
            JSONObject winners = object.optJSONObject("winners");

            String timeStr = Tools.getTimeMMddHHmm(time);
            JSONArray travers = winners.optJSONArray("winners");
            for (int i = 0; i < travers.length(); i++) {
                JSONObject myOjb = (JSONObject) travers.get(i);
                String buddyName = Tools.optString(myOjb, "buddyname");
                String buddyId = Tools.optString(myOjb, "buddyid");
                luckys.add(buddyName);
                if (CHRoomInterface.getInstance().getMySelf().peerId.equals(buddyId)) {
                    String luck_inform = getResources().getString(R.string.luck_inform);

                    ListRoomItemBean.NoticeItemBean myItem = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform",
                            luck_inform, Tools.getTimeHHmm(time));
                    LiveRoomManage.mRoomNotice.add(myItem);
                    if (null != mClassRoomPage) {
                        mClassRoomPage.notifyDataSetChanged();
                        setRemindRedpointState(1,View.VISIBLE);
                    }
                }
            }
            removeVote();
            LuckDrawPopupWindow.getInstance().showLuckDrawDatas(this, mLive.getWidth(), mLive.getHeight(), luckys, timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doLiveLuckDraw(String value) {
        //抽奖滚动
        try {
            // Only luckyState "pub" starts the rolling popup, and any shown vote is removed first.
            JSONObject luckDrawObj = new JSONObject(value);
            String luckyState = Tools.optString(luckDrawObj, "luckyState");
            if ("pub".equals(luckyState)) {
                removeVote();
                LuckDrawPopupWindow.getInstance().showLucking(this, mViewPager.getWidth(), mViewPager.getHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doVoteStart(String value, long time, boolean result) {
        //显示投票
        if (mVoteView == null) {
            mVoteView = new VoteView(this);
        }
        mVoteView.setDatas(mLive, value, time, result);
        mLive.removeView(mVoteView);
        mLive.addView(mVoteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void removeVote() {
        // Only a shown vote is removed, and the instance is dropped so the next vote builds a new
        // one.
        if (mVoteView != null) {
            if (mVoteView.isShow()) {
                mLive.removeView(mVoteView);
                mVoteView = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases streams after the base class's teardown and stops receiving room callbacks.
        super.onDestroy();
        releaseResources();
        CHRoomInterface.getInstance().registerRoomObserver(null);
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    private void releaseResources() {
        // Runs on connection loss, connection state 4, leaving and destroy, so it may run several
        // times. A later pass finds the map already empty, but mVideoController must be non-null
        // each time.
        studentNums = 0;
        mHandMsgId = "";
        mVideoController.release();

        if (mVideoView != null) {
            mVideoView.unPlayRemoteVideo(mVideoView.getStreamId());
        }

        if (mMicStuMap != null && mLlMicStu != null) {

            // Each tile stops its stream before the strip and the map are emptied together,
            // keeping them in step.
            for (String peerId : mMicStuMap.keySet()) {
                CHVideoView itemVideoView = mMicStuMap.get(peerId);
                if (itemVideoView != null) {
                    itemVideoView.unPlayVideo(peerId);
                }
            }

            mLlMicStu.removeAllViews();
            mMicStuMap.clear();
        }

        // Popup singletons and the room manager are reset so their state does not carry over after
        // release.
        TimerPopupWindow.getInstance().closePupWindow();
        TimerPopupWindow.getInstance().resetInstance();
        LuckDrawPopupWindow.getInstance().resetInstance();
        LiveRoomManage.getInstance().reset();
    }

    @Override
    public void onChatListImageClick(String string) {
        // The full-screen viewer is created on first use, attached to mLive, and reused
        // afterwards.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mLive);
        }
        mFullScreenImageView.show(string);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page clears its red point and highlights its title.
        setRemindRedpointState(position, View.GONE);
        selectTab(position);
    }

    @Override
    public void onJoinChannelSuccess() {
        // Hides the loading view. When RoomControler allows pre-class interaction, the chat page
        // is switched to its interactive state.
        mLoadingView.hide();
        if (mMessagePage != null && RoomControler.isPreClassInteraction()) {
            mMessagePage.updateViewState(false);
        }
    }

    @Override
    public void close() {
        // The controller's close button first leaves full screen and only otherwise shows the
        // leave-room dialog.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        } else {
            DialogTool.signOutLiveDialog(PseudoLiveActivity.this);
        }
    }

    @Override
    public void fullScreen(boolean isFullScreen) {
        // The controller's full-screen toggle switches between the landscape and portrait layouts.
        if (isFullScreen) {
            setScreenLandscape();
        } else {
            setScreenPortrait();
        }
    }

    @Override
    public void exitFullScreen(boolean isFullScreen, String teacherId) {

    }

}
