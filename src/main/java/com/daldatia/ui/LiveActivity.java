/*
 * Runs the live-class viewer screen: a main video view, a strip of up to four extra video tiles,
 * and a pager of four pages (file, room, chat, inquiry) with custom tabs that carry red points.
 * Room callbacks from the base class update these views: user joins and leaves, property changes,
 * stream state, published and deleted signalling messages, and chat. mMicStuMap, keyed by peer id,
 * mirrors the child views of mLlMicStu and must change together with them. Full-screen state is
 * read from mVideoController. Some signalling that arrives in full screen is stored in
 * mHomeMessageBuffer and replayed by onConfigurationChanged once the screen is portrait again.
 * releaseResources tears down tiles and popups after a lost connection, on destroy, or on leaving.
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
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.google.android.material.tabs.TabLayout;
import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.adapter.MyFragmentPagerAdapter;
import com.daldatia.base.BaseActivity_YS;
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
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.popupwindow.YSToolsPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.StatusBarUtils;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.YSLoading;
import com.daldatia.view.YSViewPager;
import com.daldatia.view.video.VideoControllerView;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.listener.GestureViewBinder;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.ScreenUtils;
import com.ixsara.utils.Tools;
import com.ixsara.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This instance is registered as the pager's page listener and the controller's listener in
 * bindListener, and is handed to mDocPage.setListener in setupWithViewPager.
 */
public class LiveActivity extends BaseActivity_YS implements LiveMessagesAdapter.OnChatListImageClickListener, ViewPager.OnPageChangeListener,
        VideoControllerView.OnVideoControllerListener, OnCHVideoListener {
    private TabLayout mTabLayout;
    private YSViewPager mViewPager;
    /**
     * The order of this list fixes the tab and page indices used elsewhere: 1 gets the room notice
     * red point, 2 the chat one, and 3 the question one. setupWithViewPager adds its fragments in
     * the same order.
     */
    private List<String> tabs = new ArrayList<>();
    private MessagePageFragment mMessagePage;
    private LivePageFragemnt mClassRoomPage;
    private QuestionPageFragment mQuestionPage;
    private RelativeLayout mVideoArea;
    private VideoControllerView mVideoController;
    private RelativeLayout mDocArea;
    private DocPageFragment mDocPage;
    private FrameLayout mLive;
    private YSLoading mLoadingView;
    private FullScreenImageView mFullScreenImageView;
    /**
     * Holds the sender id of the last RaiseHandStart. A Server_Sort_Result is accepted only from
     * the id "Server_" followed by this value. releaseResources resets it to an empty string.
     */
    private String Hand_msg_id;
    /**
     * Passed to acceptSortResult together with the sort result. Within this class it is only ever
     * reset to 0.
     */
    private int studentNums;
    /**
     * Static, so every instance shares it. initUI sets it to 2 dp in pixels, and it is used as the
     * gap between strip tiles and at the strip edges.
     */
    private static int MIC_MARGIN;
    private LinearLayout mLlMicStu;
    private YSVideoView mVideoView;
    private GestureViewBinder binder;
    private VoteView mVoteView;
    /**
     * Peer id of the last role 0 user seen in onUserJoined. When a screen share stops, this user's
     * camera is restored to the main view.
     */
    private String mCurPeerId;
    /**
     * Each entry packs the seven onPubMsg arguments in call order. Entries are added under the
     * RoomSession.class lock and replayed under the same lock.
     */
    private List<RoomCacheMessage> mHomeMessageBuffer = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by peer id, and it holds at most four tiles because addYSVideoView refuses a fifth.
     * Each value is also a child of mLlMicStu, so removals must touch both.
     */
    private Map<String, YSVideoView> mMicStuMap = new HashMap<>();
    private boolean isFullScreen = false;


    /**
     * Aspect ratio parts from RoomInfo. Heights are derived as width * hid_ratio / wid_ratio in
     * integer arithmetic. For example, 1080 * 9 / 16 gives 607. Both parts must be nonzero, or the
     * divisions throw ArithmeticException.
     */
    private int hid_ratio;
    private int wid_ratio;

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_live_ys;
    }

    @Override
    public void initUI() {
        // Tints the status bar with the screen's background color before any views are set up.
        StatusBarUtils.setColor(this, getResources().getColor(R.color.wangxiao_bg));

        // The tab titles are built first, because setupWithViewPager hands this list to the
        // adapter as page titles.
        tabs.add(getString(R.string.file));
        tabs.add(getString(R.string.room));
        tabs.add(getString(R.string.chat));
        tabs.add(getString(R.string.inquiry));
        MIC_MARGIN = ScreenUtils.getInstance().dp2px(2);

        mVideoArea = findViewById(R.id.fl_video_area);
        mDocArea = findViewById(R.id.ll_Doc_area);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mVideoController = findViewById(R.id.controller);
        mLive = findViewById(R.id.live);
        mLlMicStu = findViewById(R.id.ll_mic_stu);
        mLoadingView = findViewById(R.id.loading);
        mVideoView = findViewById(R.id.ys_video);

        // The main view starts in the no-admin state with its loading indicator hidden. It
        // switches when a role 0 user joins or publishes.
        mVideoView.showLiveNoAdmin();
        mVideoView.setVideoMode(true);
        mVideoView.hideLoadData();

        // The order matters. setupWithViewPager creates the fragments and the tabs,
        // addTabToTabLayout can only find tabs after that, and mMessagePage is null until the
        // first call runs.
        setupWithViewPager();
        addTabToTabLayout();
        bindListener();

        // Gives the message page the outer frame it attaches its overlays to.
        mMessagePage.setRootView(mLive);

        hid_ratio = RoomInfo.getInstance().getHid_ratio();
        wid_ratio = RoomInfo.getInstance().getWid_ratio();

        LinearLayout.LayoutParams viewArea = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // The video area is as tall as the full width scaled by the ratio. With wid 1080 and a
        // 16:9 ratio, the height is 1080 * 9 / 16 = 607.
        viewArea.height = wid * hid_ratio / wid_ratio;
        mVideoArea.setLayoutParams(viewArea);

        // Sizes the strip once. Later tile changes only reposition it, through doLayoutVideoVideo.
        layoutMicStu();

        // The gesture binder may come back null, so every later use of it is null-checked.
        binder = GestureViewBinder.bind(this, mVideoArea, mVideoView);
        if (binder != null) {
            binder.setFullGroup(true);
        }
    }

    /**
     * Registers the page and controller callbacks, and prepares the shared tools popup with this
     * activity.
     */
    private void bindListener() {
        mViewPager.addOnPageChangeListener(this);
        mVideoController.setOnVideoControllerListener(this);
        YSToolsPopupWindow.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading view covers the screen until onJoinChannelSuccess hides it. If the room is
        // already joined, it is not shown.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        releaseResources();
        mLoadingView.show();
    }

    /**
     * Adds a tile only when there are fewer than four, the peer has none yet, and the role is not
     * 0. Otherwise it does nothing, and callers must handle a null result from getMicStu.
     */
    private void addYSVideoView(final RoomUser user) {
        final String id = user.peerId;
        if ((mMicStuMap.size() < 4) &&
                !mMicStuMap.containsKey(id)
                && user.role != 0) {
            // doLayoutVideoVideo only posts its work. The layout therefore runs after the put
            // below and counts the new tile.
            doLayoutVideoVideo();
            final YSVideoView videoView = new YSVideoView(this);
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            videoView.hideGift();
            if (mVideoView != null) {
                mVideoView.hideLoadData();
            }
            videoView.setName(user.nickName);
            videoView.setPenVisibility(View.GONE);
            videoView.setPeerId(id);
            // Inserting at index 0 places the newest tile first in the strip.
            mLlMicStu.addView(videoView, 0);
            mMicStuMap.put(id, videoView);

            // Only the local user's own tile opens the transform popup. Clicks on other tiles are
            // ignored.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String myselfId = YSRoomInterface.getInstance().getMySelf().peerId;
                    if (user.peerId.equals(myselfId)) {
                        YSToolsPopupWindow.getInstance().showStuTransformView(videoView, false);
                    }
                }
            });

            LinearLayout.LayoutParams svParams = (LinearLayout.LayoutParams) videoView.mVideoView.getLayoutParams();
            svParams.height = mLlMicStu.getHeight();
            // Each tile takes a quarter of the strip width after three gaps. For example, a 1068
            // px strip with a 6 px gap gives (1068 - 18) / 4 = 262.
            svParams.width = (mLlMicStu.getWidth() - MIC_MARGIN * 3) / 4;
            // The size already includes this tile, so the first tile gets no right margin and
            // every later one gets one gap.
            if (mMicStuMap.size() > 1) {
                svParams.rightMargin = MIC_MARGIN;
            }
            videoView.mVideoView.setLayoutParams(svParams);
        }
    }

    /**
     * Role 0 users never get a tile, so removal for them is skipped, matching addYSVideoView.
     */
    private void removeYSVideoView(final RoomUser user) {
        final String id = user.peerId;
        if (mMicStuMap.containsKey(id) && user.role != 0) {
            YSVideoView videoView = mMicStuMap.get(id);
            if (videoView == null) return;
            // Playback stops before the view leaves the strip. isLocalVideo tells whether the
            // stream being stopped is this device's own camera.
            videoView.unPlayVideo(isLocalVideo(user.peerId));
            mLlMicStu.removeView(videoView);
            mMicStuMap.remove(id);
            doLayoutVideoVideo();
        }
    }

    /**
     * Returns null when the peer has no tile, for example when the strip was full or the role is
     * 0.
     */
    private YSVideoView getMicStu(String peerId) {
        if (!mMicStuMap.containsKey(peerId)) return null;
        return mMicStuMap.get(peerId);
    }


    /**
     * Returns silently until initUI has found all three views. This can happen when a callback or
     * configuration change arrives early.
     */
    private void doLayoutVideoVideo() {
        if (mVideoArea == null) {
            return;
        }
        if (mLlMicStu == null) {
            return;
        }
        if (mVideoView == null) {
            return;
        }
        // The tools popup is anchored to a tile, so it is dismissed before the tiles move.
        YSToolsPopupWindow.getInstance().dismiss();
        // Posting to the video area delays the work until after the pending layout pass, so
        // getHeight returns real sizes.
        mVideoArea.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams micParams = (RelativeLayout.LayoutParams) mLlMicStu.getLayoutParams();
                int mcSize = mMicStuMap.size();
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // With three or four tiles, the main video shrinks to the space above the strip
                // and the strip is centered. For example, a 607 px area, a 149 px strip and a 3 px
                // bottom margin give 607 - 149 - 6 = 452 px of height and 16 * 452 / 9 = 803 px of
                // width.
                if (mcSize > 2) {
                    height = mVideoArea.getHeight() - micParams.height - micParams.bottomMargin * 2;
                    width = wid_ratio * height / hid_ratio;
                    mLlMicStu.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The old alignment rule is removed before the new one is added, so the strip
                    // never carries both the right and the center rule.
                    micParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    micParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    mLlMicStu.setGravity(Gravity.END);
                    micParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    micParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                mLlMicStu.setLayoutParams(micParams);
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                videoParams.height = height;
                videoParams.width = width;
                videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mVideoView.setLayoutParams(videoParams);
            }
        });
    }

    /**
     * The strip spans the screen minus two edge gaps, and is tall enough for one ratio-shaped
     * quarter tile. With wid 1080 and a 6 px gap, the width is 1068 and the height is (1080 - 18)
     * / 4 * 9 / 16 = 265 * 9 / 16 = 149.
     */
    private void layoutMicStu() {
        RelativeLayout.LayoutParams micParams = (RelativeLayout.LayoutParams) mLlMicStu.getLayoutParams();
        micParams.width = wid - MIC_MARGIN * 2;
        micParams.height = (wid - MIC_MARGIN * 3) / 4 * hid_ratio / wid_ratio;
        mLlMicStu.setLayoutParams(micParams);
    }

    /**
     * Marks only the title at the given position as selected. Tabs without a custom view are
     * skipped.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); ++i) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View v = tab.getCustomView();
                if (v != null) {
                    TextView title = v.findViewById(R.id.ys_tab_title);
                    title.setSelected(i == position);
                }
            }
        }
    }

    /**
     * setupWithViewPager must run first, because TabLayout.setupWithViewPager rebuilds the tabs
     * from the adapter and would drop any custom views set earlier.
     */
    private void addTabToTabLayout() {
        for (int i = 0; i < tabs.size(); ++i) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View v = View.inflate(this, R.layout.ys_home_tab_customview, null);
                TextView title = v.findViewById(R.id.ys_tab_title);
                String text = tabs.get(i);
                title.setText(text);
                tab.setCustomView(v);
            }
        }
    }

    /**
     * A request to show is applied only when the page is not the current one, and a request to
     * hide only when it is. For example, a chat message arriving while page 2 is open leaves the
     * point unchanged. Selecting page 2 later hides it.
     */
    private void setRemindRedpointState(int index, int visibility) {
        if (mTabLayout == null) return;
        if (index < 0 || index >= tabs.size()) return;
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) return;
        View v = tab.getCustomView();
        if (v == null) return;
        View redImg = v.findViewById(R.id.ys_tab_redpoint);
        // onPageSelected depends on getCurrentItem already returning the newly selected position.
        boolean isShow =
                (visibility == View.VISIBLE && mViewPager.getCurrentItem() != index)
                        || (visibility == View.GONE && mViewPager.getCurrentItem() == index);
        if (isShow) {
            redImg.setVisibility(visibility);
        }
    }

    /**
     * The fragments are added in tab order, and the fields keep references so callbacks can update
     * the pages directly.
     */
    private void setupWithViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        mDocPage = DocPageFragment.newInstance();
        fragments.add(mDocPage);
        mClassRoomPage = LivePageFragemnt.newInstance();
        fragments.add(mClassRoomPage);
        mMessagePage = MessagePageFragment.newInstance();
        fragments.add(mMessagePage);
        mQuestionPage = QuestionPageFragment.newInstance();
        fragments.add(mQuestionPage);

        mDocPage.setListener(this);

        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addTitlesAndFragments(tabs, fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every page alive, so the held fragment references
        // keep working views while other pages are shown.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onUserJoined(RoomUser user, boolean isInList) {
        // A joiner whose role is not 4 and who was not already in the user list raises the chat
        // tab's red point.
        if (user.role != 4 && !isInList) {
            setRemindRedpointState(2, View.VISIBLE);
        }
        // A role 0 user is bound to the main view, and the id is kept in mCurPeerId for restoring
        // the camera after a screen share.
        if (user.role == 0 && mVideoView != null) {
            mCurPeerId = user.peerId;
            mVideoView.setPeerId(user.peerId);
            mVideoView.showLiveTeacherJoinRoomState();
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserLeft(RoomUser user) {
        if (user != null) {
            // Departures also raise the chat red point, except for role 4.
            if (user.role != 4) {
                setRemindRedpointState(2, View.VISIBLE);
            }

            // When the role 0 user leaves, the main view returns to the no-admin state and stops
            // that user's stream. Any other role only loses its tile.
            if (user.role == 0) {
                if (mVideoView != null) {
                    mVideoView.showLiveNoAdmin();
                    mVideoView.hideTeacherJoinRoomState();
                    mVideoView.unPlayVideo(isLocalVideo(user.peerId));
                }
            } else {
                if (mMicStuMap.containsKey(user.peerId)) {
                    removeYSVideoView(user);
                }
            }
        }

        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> property, String fromID) {
        if (property != null && property.size() > 0 && user != null) {
            // only the first changed property is handled
            for (Map.Entry<String, Object> entry : property.entrySet()) {
                String key = entry.getKey();
                if ("publishstate".equals(key)) {
                    changerPublihState(user);
                } else if ("medialinebad".equals(key)) {
                    changeUserNetWork(user, entry.getValue());
                } else if ("disablechat".equals(key)) {
                    if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                        // The value must be a Boolean, or the cast throws. Only the local user's
                        // own disablechat change alters the chat input.
                        mMessagePage.setChatState((Boolean) entry.getValue(), 2);
                    }
                } else if ("mic".equals(key)) {
                    changerVideoMic(user);
                } else if ("cameras".equals(key)) {
                    changeUserVideo(user);
                }
                break;
            }
        }
    }

    /**
     * Only role 2 tiles reflect mic changes. A nonzero afail shows the failure code in place of
     * the mute state.
     */
    private void changerVideoMic(RoomUser user) {
        if (user.role == 2) {
            YSVideoView YSVideoView = getMicStu(user.peerId);
            if (YSVideoView != null) {
                if (user.mic.afail != 0) {
                    YSVideoView.setAFailStatus(user.mic.afail);
                } else {
                    YSVideoView.openMic(user.mic.mute == 0);
                }
            }
        }
    }

    /**
     * Only the first camera's vfail and mute are used. A user with no cameras is ignored.
     */
    private void changeUserVideo(RoomUser user) {
        if (user.cameraIds == null || user.cameraIds.size() <= 0) {
            return;
        }
        int result = user.getCameraInfo(user.cameraIds.get(0)).vfail;
        int mute = user.getCameraInfo(user.cameraIds.get(0)).mute;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            // While a screen share occupies the main view, camera changes by the role's teacher do
            // not touch it.
            if (!RoomSession.isShareScreen) {
                if (result != 0) {
                    mVideoView.showLiveNoVideo();
                } else {
                    if (mute == 0) {
                        mVideoView.hideLoadData();
                        mVideoView.hidePlaceHolder();
                    } else {
                        mVideoView.showLiveNoVideo();
                    }
                }
            }
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            YSVideoView stu = getMicStu(user.peerId);
            if (stu != null) {
                if (result != 0) {
                    stu.setVFailStatus(result);
                } else {
                    if (mute == 0) {
                        stu.hideLoadData();
                        stu.hidePlaceHolder();
                    } else {
                        stu.showLiveNoVideo();
                    }
                }
            }
        }
    }

    /**
     * Only users who have a tile are updated. The flag comes from Tools.isTrue on the raw property
     * value, and the local user must be known.
     */
    private void changeUserNetWork(RoomUser user, Object value) {
        if (mMicStuMap != null
                && mMicStuMap.size() > 0) {
            boolean isNet = Tools.isTrue(value);
            if (mMicStuMap.containsKey(user.peerId)) {
                RoomUser myUser = YSRoomInterface.getInstance().getMySelf();
                YSVideoView svStu = mMicStuMap.get(user.peerId);
                if (svStu != null && myUser != null) {
                    svStu.setNetBadVisibility(isNet ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Only tiles in the strip show levels, so role 0 and unknown peers are skipped.
     */
    @Override
    public void onAudioVolumeIndication(String peerId, int volume) {
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user != null) {
            if (!TextUtils.isEmpty(peerId)
                    && user.role != 0) {
                YSVideoView svStu = getMicStu(peerId);
                if (svStu == null) return;
                // The volume is mapped to three levels: up to 20 gives 1, 21 to 30 gives 2, and 31
                // to 60 gives 3. For example, 45 shows level 3. Above 60 nothing is set, so the
                // tile keeps its last level.
                if (volume <= 20) {
                    svStu.setMicVolume(1);
                } else if (volume <= 30) {
                    svStu.setMicVolume(2);
                } else if (volume <= 60) {
                    svStu.setMicVolume(3);
                }
            }
        }
    }

    @Override
    public void onInjectStreamStatus(String peerId, int mediaType, String label, String streamId, int state, String attributes) {
        // Any injected media change first leaves full screen, so the document page or audio
        // control it drives is visible.
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        }
        HashMap<String, Object> attrs = Tools.stringToHashMap(attributes);
        // 0: started, 4: stopped, 9: paused, 10: resumed
        if (state == 0) {
            // With MP4 publishing, the document page plays the stream for the file id in the
            // attributes and starts paused when the pause attribute is true. Otherwise only the
            // audio control appears.
            if (RoomSession.isPublishMp4) {
                mDocPage.playVideo(streamId, String.valueOf(attrs.get("fileid")));
                if (Tools.isTrue(attrs.get("pause"))) {
                    mDocPage.setPauseState();
                }
            } else {
                mVideoController.showMp3(true);
            }
        } else if (state == 4) {
            mDocPage.stopVideo();
            mVideoController.showMp3(false);
        } else if (state == 9) {
            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(true);
            } else {
                mVideoController.pauseMp3(true);
            }
        } else if (state == 10) {
            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(false);
            } else {
                mVideoController.pauseMp3(false);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int mediaType, String label, String streamId, int isPublish, int reason) {
        // 6: screen share, 3: camera, 5: media file
        if (mediaType == 6) {
            // When a screen share ends, the main view goes back to the user in mCurPeerId. It
            // shows that user's camera if their publishstate is 1, or the no-video state
            // otherwise.
            if (isPublish == 0) {
                unPlayScreen(streamId);
                RoomUser user = YSRoomInterface.getInstance().getUser(mCurPeerId);
                if (user == null) return;
                if (user.publishstate == 1) {
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.playVideo(false);
                    changeUserVideo(user);
                } else {
                    mVideoView.showLiveNoVideo();
                }
            } else if (isPublish == 1) {
                // When a screen share starts, the main view's camera playback stops before the
                // shared screen is played into the same view.
                if (mVideoView != null) {
                    mVideoView.unPlayVideo(false);
                }
                playScreen(streamId);

            }

        } else if (mediaType == 3) {

            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if (user == null) return;
            if (isPublish == 1) {

                // The role's teacher camera takes the main view only when no screen share is
                // running. The gesture binder is reset as the new stream starts.
                if (user.role == RoomUser.ROLE_TYPE_TEACHER && !RoomSession.isShareScreen) {
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.setStreamId(streamId);
                    mVideoView.playVideo(false);
                    mVideoView.hideTeacherJoinRoomState();
                    mVideoController.setIntercept(true);
                    if (binder != null) {
                        binder.reset();
                    }
                } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                    // A student's tile is created on demand. If the strip is full, getMicStu
                    // returns null and the stream is not shown.
                    if (!mMicStuMap.containsKey(user.peerId)) {
                        addYSVideoView(user);
                    }
                    YSVideoView item = getMicStu(user.peerId);
                    if (item == null) return;
                    item.setPeerId(peerId);
                    item.setStreamId(streamId);
                    item.playVideo(false);
                }
            } else if (isPublish == 0) {
                // When a student stops publishing here, nothing changes. Their tile goes away
                // through the publishstate path or when they leave.
                if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                    mVideoView.unPlayVideo(false);
                }
            }
        } else if (mediaType == 5) {
            // When a media file stops, the document page's movie view is removed and remote
            // playback of that stream ends.
            if (isPublish == 0) {
                mDocPage.removeMovieFragment();
                YSRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
            } else if (isPublish == 1) {
                mDocPage.readyForMovieFragment(streamId);
            }
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String peerId, int mediaType, String label, String streamId, int width, int height) {
        // The first camera frame hides the loading and placeholder layers on every view bound to
        // that stream id. streamId must not be null.
        if (mediaType == 3) {
            if (streamId.equals(mVideoView.getStreamId())) {
                mVideoView.hideLoadData();
                mVideoView.hidePlaceHolder();
            }

            for (YSVideoView item : mMicStuMap.values()) {
                if (streamId.equals(item.getStreamId())) {
                    item.hideLoadData();
                    item.hidePlaceHolder();
                }
            }
        } else if (mediaType == 4) {
            if (mDocPage != null) {
                mDocPage.hideMp4Loading();
            }
        }
    }

    @Override
    public void onFirstLocalVideoFrame(String streamId, int width, int height) {
        // Local frames carry no matching stream id, so the local user's tile is found by peer id
        // instead.
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if (user == null) return;
        for (YSVideoView item : mMicStuMap.values()) {
            if (user.peerId.equals(item.getPeerId())) {
                item.hideLoadData();
                item.hidePlaceHolder();
            }
        }
    }

    @Override
    public void onMovieStateChanged(String streamId, int mediaType, int state) {
        super.onMovieStateChanged(streamId, mediaType, state);
        if (mDocPage != null) {
            mDocPage.onMovieStateChanged(streamId, mediaType, state);
        }
    }

    /**
     * The screen share is played into the main view with the flag 2, and the controller stops
     * intercepting touches.
     */
    private void playScreen(String streamId) {
        if (mVideoView != null) {
            mVideoView.setSurfaceViewVisibility(View.VISIBLE);
            mVideoView.playRemoteVideo(streamId, 2);
            mVideoView.hidePlaceHolder();
        }
        mVideoController.setIntercept(false);
    }

    /**
     * Undoes playScreen: the shared stream stops, the surface hides, interception resumes and the
     * gesture binder is reset.
     */
    private void unPlayScreen(String streamId) {
        mVideoView.unPlayRemoteVideo(streamId);
        mVideoView.setSurfaceViewVisibility(View.GONE);
        mVideoController.setIntercept(true);
        if (binder != null) {
            binder.reset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Buffered messages are replayed only once the screen is portrait again. setScreenPortrait
        // has already cleared the controller's full-screen flag, so the replayed calls take the
        // normal path instead of buffering again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mHomeMessageBuffer != null && mHomeMessageBuffer.size() > 0) {
                synchronized (RoomSession.class) {
                    for (RoomCacheMessage message : mHomeMessageBuffer) {
                        Object[] parameters1 = message.getObjects();
                        // The seven stored objects are cast back to onPubMsg's parameter types.
                        // The last slot may hold a JSONObject from the vote paths, so it is passed
                        // on through toString, and null stays null.
                        onPubMsg((String) parameters1[0], (String) parameters1[1],
                                (Long) parameters1[2], (String) parameters1[3],
                                (Boolean) parameters1[4], (String) parameters1[5],
                                parameters1[6] == null ? null : parameters1[6].toString());
                    }
                    mHomeMessageBuffer.clear();
                }
            }
        }
        // Tile layout is recomputed after every configuration change, in either orientation.
        doLayoutVideoVideo();
    }

    /**
     * Applies a user's stored network, mic and camera state to a tile. A null tile returns at
     * once, which is what the unpublish path in changerPublihState passes.
     */
    private void changeVideoItemState(RoomUser user, YSVideoView videoView) {
        if (videoView == null) return;
        // On API levels below 23, other users' tiles, except role 0, show the low-version state.
        if ((Build.VERSION.SDK_INT < 23)
                && !user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)
                && user.role != 0) {
            videoView.showLowVersionState();
        }
        Map<String, Object> properties = user.properties;
        if (properties != null && properties.containsKey("medialinebad")) {
            boolean isNet = Tools.isTrue(properties.get("medialinebad"));
            if (videoView != null) {
                videoView.setNetBadVisibility(isNet ? View.VISIBLE : View.GONE);
            }
        }
        // A nonzero afail shows the failure code. Otherwise the tile takes its mic state from the
        // user, and a user without mic info gets a closed mic.
        if (user.mic != null) {
            int result = user.mic.afail;
            if (result != 0) {
                videoView.hideLoadData();
                videoView.setAFailStatus(result);
            } else {
                videoView.onChangeMic(user);
            }
        } else {
            videoView.openMic(false);
        }

        // Only the first camera is checked, and only a failure changes the tile.
        if (user.cameraIds != null && user.cameraIds.size() > 0) {
            int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
            if (vfail != 0) {
                videoView.hideLoadData();
                videoView.setVFailStatus(vfail);
            }
        }
    }

    /**
     * Driven by the document page. Full screen hides the video area, strip, tabs and surfaces,
     * disables paging, and turns to landscape. Leaving restores all of them and the ratio height.
     */
    @Override
    public void switchFullscreen(boolean isFullScreen) {
        mViewPager.setScroll(!isFullScreen);
        mVideoView.setSurfaceViewVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mVideoView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        // Every child of the strip is cast to YSVideoView, so nothing else may be added to
        // mLlMicStu.
        for (int i = 0; i < mLlMicStu.getChildCount(); i++) {
            YSVideoView videoView = (YSVideoView) mLlMicStu.getChildAt(i);
            videoView.setSurfaceViewVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
        mLlMicStu.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mVideoArea.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        LinearLayout.LayoutParams viewArea = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        viewArea.height = isFullScreen ? 0 : (wid * hid_ratio / wid_ratio);
        mVideoArea.setLayoutParams(viewArea);

        LinearLayout.LayoutParams docArea = (LinearLayout.LayoutParams) mDocArea.getLayoutParams();
        docArea.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mDocArea.setLayoutParams(docArea);

        setRequestedOrientation(isFullScreen ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Restores the ratio-shaped portrait size using the full screen width, then animates the video
     * area back above the document area.
     */
    private void setScreenPortrait() {
        mVideoController.setFullScreen(false);
        mDocArea.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout.LayoutParams viewArea = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        viewArea.height = wid * hid_ratio / wid_ratio;
        viewArea.width = wid;
        mVideoArea.setLayoutParams(viewArea);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AnimationUtil.getInstance(this).movePosition(mVideoArea, mDocArea);
    }

    /**
     * The height is set to the portrait width, which becomes the short side after rotation. The
     * width follows from the ratio, so 1080 gives 1080 * 16 / 9 = 1920.
     */
    private void setScreenLandscape() {
        mVideoController.setFullScreen(true);
        mDocArea.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams viewArea = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        viewArea.height = wid;
        viewArea.width = (viewArea.height) * wid_ratio / hid_ratio;
        viewArea.gravity = Gravity.CENTER;
        mVideoArea.setLayoutParams(viewArea);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AnimationUtil.getInstance(this).recoveryPosition(mVideoArea, mDocArea);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer at a time: the vote view first, then the chat view, then full
        // screen. Only after that does it ask to sign out. The back key is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mVoteView && mVoteView.isShow()) {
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

    /**
     * Tears down in order: the tiles and popups, then the whiteboard, then the room observer is
     * detached before the room is destroyed. The fragment fields are nulled so later null checks
     * skip them.
     */
    @Override
    public void onLeaveChannel() {
        releaseResources();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        YSRoomInterface.getInstance().registerRoomObserver(null);
        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
            mDocPage = null;
        }

        mClassRoomPage = null;
        mMessagePage = null;
        mQuestionPage = null;
        YSRoomInterface.getInstance().destroy();

        finish();
    }


    @Override
    public void onLocalUserEvicted(int type) {
        super.onLocalUserEvicted(type);
        // The room no longer has this user: the screen closes as after leaving.
        onLeaveChannel();
    }

    @Override
    public void onChatMessageArrival(RoomUser user, String fromID, String message) {
        // The message is JSON holding the metadata, while fromID carries the text, or the image
        // path for image messages.
        if (fromID == null) return;
        JSONObject json = Tools.objectToJsonObject(message);
        String time = Tools.optString(json, "time");
        String chatType = Tools.optString(json, "msgtype");
        String nickName = Tools.optString(json, "nickname");
        int role = json.optInt("role");
        String id = "";
        JSONObject sender = json.optJSONObject("sender");
        if (sender != null) {
            id = Tools.optString(sender, "id");
        }
        String toUserName = Tools.optString(json, "toUserNickname");
        String toUserId = Tools.optString(json, "toUserID");
        RoomUser myUser = YSRoomInterface.getInstance().getMySelf();
        if (myUser == null) return;
        // An image path with exactly one dot gets "-1" inserted before the extension, so
        // "img/a.png" becomes "img/a-1.png". It is then prefixed with the room protocol and host.
        // Paths with any other number of dots are dropped.
        if (chatType.equals("onlyimg")) {
            String[] image = fromID.split("\\.");
            if (image.length == 2) {
                fromID = image[0] + "-" + "1" + "." + image[1];
                String chatImageUrl = RoomVariable.protocol + RoomVariable.host + fromID;
                MessageBean bean = new MessageBean.MessageItemForImages(id, nickName, time, chatType, false, chatImageUrl);
                RoomSession.messages.add(bean);
                if (role == 0) {
                    RoomSession.adminMessages.add(bean);
                }
            }
        } else {
            boolean isPrivate = false;
            // An empty toUserID means a public message. It becomes the controller's current
            // message, and the recipient name is cleared.
            if (TextUtils.isEmpty(toUserId)) {
                mVideoController.setmCurrentMessage(fromID);
                toUserName = null;
            } else {
                isPrivate = true;
            }
            MessageBean bean;
            // The sender is the local user when the sender id equals the local peer id. Those
            // messages also go to the self list, and messages from other senders with role 0 go to
            // the admin list.
            if (myUser.peerId.equals(id)) {
                bean = new MessageBean.MessageItemForSelf(myUser.peerId, myUser.nickName, time,
                        chatType, fromID, isPrivate, toUserName);
                RoomSession.myselfMessages.add(bean);
            } else {
                bean = new MessageBean.MessageItemForOthers(id, nickName, time,
                        chatType, fromID, isPrivate);
                if (role == 0) {
                    RoomSession.adminMessages.add(bean);
                }
            }
            RoomSession.messages.add(bean);
            // Only public text messages trigger a danmu on the controller.
            if (!isPrivate) {
                mVideoController.addDanmu();
            }
        }
        if (null != mMessagePage) {
            mMessagePage.notifyDataSetChanged();
            setRemindRedpointState(2, View.VISIBLE);
        }
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // State 4 shows the reconnect view and releases the tiles while the observer stays
        // attached. State 5 closes the screen.
        if (state == 4) {
            ShowOrHideReconnect(true);
            releaseResources();
        } else if (state == 5) {
            finish();
        }
    }

    /**
     * The varargs are stored in call order, matching the indices onConfigurationChanged reads
     * back.
     */
    private void addHomeMessageToBuffer(Object... parameter) {
        synchronized (RoomSession.class) {
            if (mHomeMessageBuffer != null) {
                RoomCacheMessage message = new RoomCacheMessage();
                message.setObjects(parameter);
                mHomeMessageBuffer.add(message);
            }
        }
    }

    @Override
    public void onPubMsg(String id, String msgID, long timestamp, String msg, boolean isTransferMsg, String extensionMsg, String toId) {
        // toId is parsed as JSON once and passed to the vote and sort handlers.
        JSONObject json = Tools.objectToJsonObject(toId);
        switch (msgID) {
            case "ClassBegin":
                acceptSignalingClassBegin();
                break;
            // Notices and questions are stored by LiveRoomManage, then the matching page refreshes
            // and raises its red point: index 1 for notices, 3 for questions.
            case "LiveNoticeInform":
            case "LiveNoticeBoard":
                LiveRoomManage.getInstance().onRemotePub(msgID, timestamp, msg);
                if (mClassRoomPage != null) {
                    mClassRoomPage.notifyDataSetChanged();
                    setRemindRedpointState(1, View.VISIBLE);
                }
                break;
            case "LiveQuestions":
                LiveRoomManage.getInstance().onRemotePub(msgID, timestamp, msg);
                if (mQuestionPage != null) {
                    mQuestionPage.notifyDataSetChanged();
                    setRemindRedpointState(3, View.VISIBLE);
                }
                break;
            case "PublicVoteResult":
                YSToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteResult(id, msgID, timestamp, msg, isTransferMsg, extensionMsg, json);
                break;
            case "VoteStart":
                YSToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteStart(id, msgID, timestamp, msg, isTransferMsg, extensionMsg, json);
                break;
            // In full screen, lucky draws, draw results and roll calls first return to portrait
            // and buffer the message. onConfigurationChanged then replays it once portrait takes
            // effect.
            case "LiveLuckDraw":
                YSToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, msgID, timestamp, msg, isTransferMsg, extensionMsg, toId);
                    break;
                }
                doLiveLuckDraw(msg);
                break;
            case "LiveLuckDrawResult":
                YSToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, msgID, timestamp, msg, isTransferMsg, extensionMsg, toId);
                    break;
                }
                doLiveLuckDrawResult(msg, timestamp);
                break;
            case "LiveCallRoll":
                YSToolsPopupWindow.getInstance().dismiss();
                if (mVideoController.isFullScreen()) {
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, msgID, timestamp, msg, isTransferMsg, extensionMsg, toId);
                    break;
                }
                doLiveCallRoll(timestamp, msg, isTransferMsg);
                break;
            case "LiveGivigGifts":
                JSONObject json1 = Tools.objectToJsonObject(msg);
                if (mMessagePage != null) {
                    String time = Tools.getTimeHHmm(timestamp);
                    String nickName = Tools.optString(json1, "nickname");
                    // num must parse as an integer, or Integer.parseInt throws
                    // NumberFormatException.
                    int num = Integer.parseInt(Tools.optString(json1, "num"));
                    MessageBean bean = new MessageBean.MessageItemForGifts(time, num, nickName);
                    RoomSession.messages.add(bean);
                    mMessagePage.notifyDataSetChanged();
                }
                break;
            case "LiveAllNoChatSpeaking":
                mMessagePage.setChatState(true, 1);
                break;
            case "Notice_ChangeMediaLine":
                YSToolsPopupWindow.getInstance().dismiss();
                showNetWork();
                break;
            // For example, if Hand_msg_id is "abc", only a message sent by "Server_abc" is
            // accepted.
            case "Server_Sort_Result":
                String serverId = "Server_" + Hand_msg_id;
                if (Hand_msg_id != null && id.equals(serverId)) {
                    if (mVideoController != null) {
                        mVideoController.acceptSortResult(json, studentNums);
                    }
                }
                break;
            case "Barrage":
                if (mVideoController != null) {
                    mVideoController.openDanmu(true, true);
                }
                break;
            case "RaiseHandStart":
                acceptRaiseHandStart(id);
                break;
            case "LocalMovieStateChanged":
                acceptLocalMovieStateChanged(Tools.objectToJsonObject(msg));
                break;
        }
    }

    /**
     * The message id is stored and saved, and a raise-hand result of true is sent right away
     * before the controller shows the hand view.
     */
    private void acceptRaiseHandStart(String msgID) {
        Hand_msg_id = msgID;
        SendingSignalling.getInstance().saveMessageId(msgID);
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if (mVideoController != null) {
            mVideoController.setHandView();
        }
    }

    @Override
    public void onDelMsg(String id, String msgID, long timestamp) {
        super.onDelMsg(id, msgID, timestamp);
        switch (msgID) {
            case "LiveAllNoChatSpeaking":
                mMessagePage.setChatState(false, 1);
                break;
            case "LiveCallRoll":
                TimerPopupWindow.getInstance().closePupWindow();
                break;
            case "VoteStart":
                removeVote();
                break;
            case "LiveLuckDraw":
                LuckDrawPopupWindow.getInstance().dismiss();
                break;
            // When the ClassBegin message is deleted, the class is over, so the user is told and
            // leaves the room. onLeaveChannel then closes the screen.
            case "ClassBegin":
                ToastUtils.show(this, R.string.live_class_over);
                YSRoomInterface.getInstance().leaveRoom();
                break;
            case "Barrage":
                if (mVideoController != null) {
                    mVideoController.openDanmu(false, false);
                }
                break;
            case "LocalMovieStateChanged":
                acceptDelLocalMovieStateChanged(id);
                break;
        }
    }

    /**
     * The attributes come as a string inside the message and are parsed into a map. Anything not
     * flagged as video shows the audio control.
     */
    private void acceptLocalMovieStateChanged(JSONObject jsonObject) {
        String attributes = Tools.optString(jsonObject, "attributes");
        HashMap<String, Object> attrs = Tools.stringToHashMap(attributes);
        boolean isVideo = Tools.isTrue(attrs.get("isVideo"));
        if (!isVideo) {
            mVideoController.showMp3(true);
        }
    }

    /**
     * The audio control hides whichever message id was deleted.
     */
    private void acceptDelLocalMovieStateChanged(String msgID) {
        mVideoController.showMp3(false);
    }

    /**
     * When class begins, both pages refresh their state and the warm-up video on the document page
     * stops.
     */
    private void acceptSignalingClassBegin() {
        if (null != mQuestionPage) {
            mQuestionPage.updateViewState();
        }
        if (null != mMessagePage) {
            mMessagePage.updateViewState(false);
        }
        if (mDocPage != null) {
            mDocPage.stopWarmVideo();
        }
    }

    private void changerPublihState(RoomUser user) {
        int state = user.publishstate;
        // For role 0, only the main view's placeholder reacts: state 0 shows no video and state 1
        // hides the placeholder.
        if (user.role == 0) {
            if (mVideoView != null) {
                if (state == 0) {
                    mVideoView.showLiveNoVideo();
                } else if (state == 1) {
                    mVideoView.hidePlaceHolder();
                }
            }
        } else {
            if (state == 1) {
                if (!mMicStuMap.containsKey(user.peerId)) {
                    addYSVideoView(user);
                }
                YSVideoView videoView = getMicStu(user.peerId);
                RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
                if (videoView != null && mySelf != null) {
                    // The local user's own tile plays the local camera at once. Other users' tiles
                    // show no video until their remote stream arrives in
                    // onRemoteVideoStateChanged.
                    if (user.peerId.equals(mySelf.peerId)) {
                        videoView.setPeerId(user.peerId);
                        if (user.cameraIds != null && user.cameraIds.size() > 0) {
                            videoView.setSourceId(user.cameraIds.get(0));
                        }
                        videoView.hidePlaceHolder();
                        videoView.hideLoadData();
                        videoView.playVideo(true);
                    } else {
                        videoView.showLiveNoVideo();
                    }
                }
                changeVideoItemState(user, videoView);
            } else if (state == 0) {
                removeYSVideoView(user);
                changeVideoItemState(user, null);
            }
        }
        // The controller is updated for every publish change, whatever the role or state.
        if (mVideoController != null) {
            mVideoController.upDate(user);
        }
    }


    /**
     * The parameters receive onPubMsg's id, msgID, timestamp, msg, isTransferMsg, extensionMsg and
     * parsed toId, in that order. They are buffered in that order in full screen.
     */
    private void acceptSignalingVoteResult(String chatType, String msgID, long timestamp, Object msg, boolean isDelete, String fromID, JSONObject json) {
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(chatType, msgID, timestamp, msg, isDelete, fromID, json);
            return;
        }

        if (null != mMessagePage) {
            mMessagePage.dismissPopup();
        }
        if (null != mQuestionPage) {
            mQuestionPage.dismissPopup();
        }

        doVoteStart((String) msg, timestamp, true);
    }

    private void acceptSignalingVoteStart(String chatType, String msgID, long timestamp, Object msg, boolean isDelete, String fromID, JSONObject json) {
        try {
            // A vote whose status is "isSetVoteInfo" only removes the current vote view. If the
            // JSON is malformed, the error is logged and the vote opens as normal.
            JSONObject control = new JSONObject((String) msg);
            String id = Tools.optString(control, "status");
            if ("isSetVoteInfo".equals(id)) {
                removeVote();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
            addHomeMessageToBuffer(chatType, msgID, timestamp, msg, isDelete, fromID, json);
            return;
        }
        if (null != mMessagePage) {
            mMessagePage.dismissPopup();
        }
        if (null != mQuestionPage) {
            mQuestionPage.dismissPopup();
        }

        doVoteStart((String) msg, timestamp, false);
    }

    /**
     * Any open vote is removed, and the roll-call timer popup is sized to the pager.
     */
    private void doLiveCallRoll(long timestamp, String msg, boolean isDelete) {
        removeVote();

        TimerPopupWindow.getInstance().initPopupWindow(this,
                mViewPager.getWidth(), mViewPager.getHeight(), timestamp, msg, isDelete);
    }

    private void doLiveLuckDrawResult(String msg, long timestamp) {
        try {
            // Expects {"winners":{"winners":[{"buddyname":…,"buddyid":…}]}}. Every name goes into
            // the winner list, and a notice is added for the local user if they are among the
            // winners.
            JSONObject json1 = new JSONObject(msg);
            List<String> luckList = new ArrayList<>();
            JSONObject jsonObject = json1.optJSONObject("winners");
            String time = Tools.getTimeMMddHHmm(timestamp);
            JSONArray data = jsonObject.optJSONArray("winners");
            for (int j = 0; j < data.length(); j++) {
                JSONObject jsonObject1 = (JSONObject) data.get(j);
                String buddyName = Tools.optString(jsonObject1, "buddyname");
                String buddyID = Tools.optString(jsonObject1, "buddyid");
                luckList.add(buddyName);
                if (YSRoomInterface.getInstance().getMySelf().peerId.equals(buddyID)) {
                    String luckInform = getResources().getString(R.string.ys_luck_inform);
                    ListRoomItemBean.NoticeItemBean bean = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform", luckInform, Tools.getTimeHHmm(timestamp));
                    LiveRoomManage.mRoomNotice.add(bean);
                    if (null != mClassRoomPage) {
                        mClassRoomPage.notifyDataSetChanged();
                        setRemindRedpointState(1, View.VISIBLE);
                    }
                }
            }
            removeVote();
            LuckDrawPopupWindow.getInstance()
                    .showLuckDrawDatas(this, mLive.getWidth(), mLive.getHeight(), luckList, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the luckyState "pub" opens the drawing popup. Other states, and malformed JSON, are
     * ignored.
     */
    private void doLiveLuckDraw(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String luckState = Tools.optString(json, "luckyState");
            if ("pub".equals(luckState)) {
                removeVote();
                LuckDrawPopupWindow.getInstance().showLucking(this, mViewPager.getWidth(), mViewPager.getHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The vote view is reused while it exists. It is removed before being re-added, because adding
     * a view that already has a parent throws IllegalStateException. The -1 sizes mean
     * MATCH_PARENT.
     */
    private void doVoteStart(String msg, long timestamp, boolean isDelete) {
        if (mVoteView == null) mVoteView = new VoteView(this);
        mVoteView.setDatas(mLive, msg, timestamp, isDelete);
        mLive.removeView(mVoteView);
        mLive.addView(mVoteView, -1, -1);
    }

    /**
     * The view is dropped only when shown, so the next vote start builds a fresh one.
     */
    private void removeVote() {
        if (mVoteView != null && mVoteView.isShow()) {
            mLive.removeView(mVoteView);
            mVoteView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is released after the base class's own teardown.
        releaseResources();
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    /**
     * Tiles stop their streams before the views are removed and the map is cleared, so the strip
     * and the map stay in step. The room observer stays registered (after a dropped connection the
     * rejoin must still reach this screen; onLeaveChannel unregisters it).
     */
    private void releaseResources() {
        // The screen's call state is reset so messages after a rejoin do not match old ids.
        studentNums = 0;
        mCurPeerId = "";
        Hand_msg_id = "";
        mVideoController.release();
        if (mVideoView != null) {
            mVideoView.unPlayVideo(false);
        }
        if (mMicStuMap != null && mLlMicStu != null) {
            for (String key : mMicStuMap.keySet()) {
                YSVideoView value = mMicStuMap.get(key);
                if (value != null) {
                    value.unPlayVideo(isLocalVideo(key));
                }
            }
            mLlMicStu.removeAllViews();
            mMicStuMap.clear();
        }
        TimerPopupWindow.getInstance().closePupWindow();
        TimerPopupWindow.getInstance().resetInstance();
        LuckDrawPopupWindow.getInstance().resetInstance();
        LiveRoomManage.getInstance().reset();
    }

    @Override
    public void onChatListImageClick(String imageUrl) {
        // A single full-screen image view is created on first use and reused for later clicks.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mLive);
        }
        mFullScreenImageView.show(imageUrl);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Opening a page clears its red point, then marks its tab title as selected.
        setRemindRedpointState(position, View.GONE);
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onJoinChannelSuccess() {
        // The joined room hides the loading view. If pre-class interaction is enabled, the message
        // page refreshes its state.
        mLoadingView.hide();
        if (mMessagePage != null) {
            if (RoomControler.isPreClassInteraction()) {
                mMessagePage.updateViewState(false);
            }
        }
    }

    /**
     * The controller's close first leaves full screen. Otherwise it asks to sign out, just like
     * the back key.
     */
    @Override
    public void close() {
        if (mVideoController.isFullScreen()) {
            setScreenPortrait();
        } else {
            DialogTool.signOutLiveDialog(this);
        }
    }

    @Override
    public void fullScreen(boolean fullScreen) {
        // Stores the requested mode, then sizes and rotates through the landscape or portrait
        // routine.
        isFullScreen = fullScreen;
        if (fullScreen) {
            setScreenLandscape();
        } else {
            setScreenPortrait();
        }
    }

    @Override
    public void exitFullScreen(boolean fullScreen, String token) {

    }
}
