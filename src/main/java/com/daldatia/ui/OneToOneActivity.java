/*
 * Runs the one-to-one classroom screen: one teacher video tile and one student video tile beside a
 * whiteboard, with chat, inserted media, movies, screen share and classroom tools. Room engine
 * callbacks (joins and leaves, property changes, published and deleted signals, stream and
 * connection state) come in through the overridden methods and become tile updates, fragment swaps
 * in video_container and layout changes. Layout state lives in mRoomLayoutState, isZoom and
 * isPipLayout, which the layout helpers read, so these are updated before sizes are recomputed.
 * initUI must run first, because most handlers dereference the tiles and views it creates, and
 * releaseResources undoes playback state on disconnect, leave or destroy.
 */
package com.daldatia.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.daldatia.R;
import com.daldatia.base.BaseActivity_YS;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.CHClassMovieFragment;
import com.daldatia.fragment.CHClassVideoFragment;
import com.daldatia.fragment.CHEditLocalVideoFragment;
import com.daldatia.fragment.ScreenFragment;
import com.daldatia.listener.OnYSWidgetClickListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.YSChangeLayoutPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.daldatia.popupwindow.YSToolsPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.PhotoUtils;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.YSLoading;
import com.daldatia.view.YSMp3Controller;
import com.daldatia.view.barview.YSActionbar;
import com.daldatia.view.barview.YSChatView;
import com.daldatia.view.barview.YSClassBeginView;
import com.daldatia.view.barview.YSRoomControllerView;
import com.daldatia.view.video.YSPictureVideo;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.bean.MsgType;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ralvovo.viewUi.paintview.YSDrawView;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.theme.CHThemeListener;
import com.ixsara.theme.CHThemeManager;
import com.ixsara.theme.CHThemeUtils;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * des   1v1
 */

public class OneToOneActivity extends BaseActivity_YS implements IWBStateCallBack, UploadPhotoListener,
        YSChatView.OnChatListener, AnswerPopupWindow.PopShowInterface, OnYSWidgetClickListener,
        YSRoomControllerView.OnRoomControllerListener, CHThemeListener.CHSkinCustomOptionListener, CHEditLocalVideoFragment.OnEditLocalVideoListener {

    // 聊天框是否展开
    private boolean isFlage = false;
    // 是否放大白板
    protected boolean isZoom = false;
    // 是否回到后台
    private boolean isBackApp = false;
    //是否是画中画
    private boolean isPipLayout = false;
    //视频容器宽度、高度
    private int mVideoContainerWidth;
    /**
     * Set in initView to the content height less the action bar height; doLayoutSplit also uses it
     * as the upper limit for tile height.
     */
    private int mVideoContainerHeight;
    //视频宽度、高度
    private int mVideoWidth;
    private int mVideoHeight;
    //白板容器宽度、高度
    private int mWebContainerWidth;
    private int mWebContainerHeight;
    /**
     * Mirrors the answer popup's shown state, reported through isShow; while true,
     * dispatchTouchEvent swallows every touch sent to this window.
     */
    private boolean PopState;

    /**
     * True when the running answer session was started by another peer. acceptAnswer sets it,
     * deleting Answer or AnswerPublicResult clears it, and onWidgetClick and answer read it to
     * decide whether the answer popup may open.
     */
    private boolean disableAnswerClick;

    private YSRoomControllerView mRoomControllerView;

    private RelativeLayout mRootView;

    //全部
    private RelativeLayout mParentView;
    //画笔
    private YSDrawView mDrawView;
    //主讲
    protected YSVideoView mTeacherVideo;
    //学生
    protected YSVideoView mStuVideo;
    //actionbar
    private YSActionbar mActionbar;
    //聊天
    private YSChatView mChatView;
    //上课按钮
    private YSClassBeginView mClassBegin;
    //mp3播放
    private ImageView mMp3;
    // mp3 进度控制器
    private YSMp3Controller mMp3Controller;
    //视频布局
    protected FrameLayout mRlVideo;
    //video图片
    private YSPictureVideo mPicVideo;
    //白板全布局
    private FrameLayout mWhiteboard;
    //视频 桌面共享 MP4播放布局
    private FrameLayout video_container;
    //白板
    protected FrameLayout mRlWhite;
    //答题器发起者ID
    private String mAnswerFromID = "";
    //文档全屏视频的显示Fragment;
    private CHClassVideoFragment mVideoFragment;
    //本地电影的显示Fragment;
    private CHClassMovieFragment mMovieFragment;
    //桌面共享的显示Fragment;
    private ScreenFragment screenFragment;
    //菊花 加载对话框
    private YSLoading mLoadingView;
    //小视频窗口的宽高
    private int printWidth;
    /**
     * Size of the small picture video, computed in setPictureVideoSize and handed to the
     * screen-share fragment together with the teacher tile.
     */
    private int printHeight;
    //聊天图片全屏查看
    private FullScreenImageView mFullScreenImageView;
    // 当前布局
    private int mRoomLayoutState = 0;

    /**
     * Host for the local-video edit fragment, kept apart from video_container, which hosts the
     * media, movie and screen-share fragments.
     */
    private FrameLayout edit_video_container;

    /**
     * Non-null only while the edit screen is open: editLocalVideo creates it, exitEditLocalVideo
     * nulls it, and changerPublihState turns that null check into the tiles' edit flag.
     */
    private CHEditLocalVideoFragment mEditLocalVideoFragment;
    //全屏白板的实例ID
    private String mCurrentInstanceId;

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_one_to_one;
    }

    @Override
    public void initUI() {
        // Views are bound first; initView then has to run before doLayoutDefault because it fills
        // the size fields that layout reads, and initVideoItem before it because
        // doLayoutTeacherVideo and doLayoutStuVideo dereference both tiles.
        mRoomControllerView = findViewById(R.id.ys_room_controller);
        mRootView = findViewById(R.id.root_view);
        mParentView = findViewById(R.id.rel_parent);
        mDrawView = findViewById(R.id.ys_draw_view);
        mActionbar = findViewById(R.id.action_bar);
        mRlVideo = findViewById(R.id.rel_students);
        mWhiteboard = findViewById(R.id.whiteboard);
        mRlWhite = findViewById(R.id.rel_white);
        mLoadingView = findViewById(R.id.loading);
        video_container = findViewById(R.id.video_container);
        edit_video_container = findViewById(R.id.edit_video_container);
        mChatView = findViewById(R.id.chat_layout);
        mMp3 = findViewById(R.id.ys_iv_home_mp3);
        mMp3Controller = findViewById(R.id.ys_mp3_controller);
        mPicVideo = findViewById(R.id.ys_pic_video);
        mClassBegin = findViewById(R.id.v_class_begin);


        //通过计算获得room内容 留出chat 的宽度
        initView();
        //初始化音视频
        initVideoItem();
        //通过传入的参数 设置 room内控件位置
        doLayoutDefault();
        //设置 其他video窗口大小
        setPictureVideoSize();
        //绑定监听事件
        bindListener();

        //设置 白板大小
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
        // The outer whiteboard frame and its inner frame get the same ClassSizeInfo size before
        // the inner frame is handed to MultiWhiteboardManager.
        layoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
        layoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mRlWhite.setLayoutParams(layoutParams);

        //同时设置白板背景 高宽
        FrameLayout.LayoutParams whiteboardLayoutParams = (FrameLayout.LayoutParams) mWhiteboard.getLayoutParams();
        whiteboardLayoutParams.height = ClassSizeInfo.getInstance().getWhiteboardHeight();
        whiteboardLayoutParams.width = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWhiteboard.setLayoutParams(whiteboardLayoutParams);

        MultiWhiteboardManager.getInstance().setWhiteBoard(this, mWhiteboard, this, mDrawView);

        //白板背景颜色
        MultiWhiteboardManager.getInstance().setWhiteBoardColor(SkinCompatResources.getColor(this, R.color.ch_color1));
        //白板标题背景颜色
        MultiWhiteboardManager.getInstance().setWhiteBoardWindowsColor(SkinCompatResources.getColor(this, R.color.ch_color10));

        // From here onSkinCustomOption can be called, and it touches mRootView, mParentView and
        // the whiteboard, all bound above.
        CHThemeManager.getInstance().setThemeCustomOptionListener(this);

    }


    /**
     * 设置 其他video窗口大小
     */
    private void setPictureVideoSize() {
        // wid, hid_ratio and wid_ratio come from the base activity. For wid 1920 the width is
        // (1920 - 64) / 7 = 265; with hid_ratio 9 and wid_ratio 16 the height is 265 * 9 / 16 =
        // 149 after integer division.
        printWidth = (wid - 64) / 7;
        printHeight = printWidth * hid_ratio / wid_ratio;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPicVideo.getLayoutParams();
        layoutParams.width = printWidth;
        layoutParams.height = printHeight;
        mPicVideo.setLayoutParams(layoutParams);
    }


    private void bindListener() {
        // The singleton popups are initialised with this activity here, because onPubMsg, onDelMsg
        // and onWidgetClick later reach them only through getInstance. The whiteboard state
        // callback, the chat listener and the room controller listener all point back to this
        // activity.
        YSToolboxPopupWindow.getInstance().init(this);
        YSChangeLayoutPopupWindow.getInstance().init(this, true);

        AnswerPopupWindow.getInstance().init(this, this);
        ResponderPopupWindow.getInstance().init(this);
        YSToolsPopupWindow.getInstance().init(this);
        YSToolsPopupWindow.getInstance().setListener(this);

        WBSession.getInstance().setIWBStateCallBack(this);

        mChatView.setOnChatListener(this);
        mRoomControllerView.setOnRoomControllerListener(this);
    }


    @Override
    public void updateViewBecauseNotch() {
        // mNotchSize comes from the base activity. With a notch of 80 px and dp_10 resolving to 30
        // px, the draw view starts at 80, the mp3 controller at 110 and the class-begin button at
        // 140.
        if (mClassBegin == null || mMp3Controller == null) {
            return;
        }
        //上课按钮距离左侧刘海一个档次
        int margin = (int) getResources().getDimension(R.dimen.dp_10);
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDrawView.getLayoutParams();
        fl.leftMargin = mNotchSize;
        mDrawView.setLayoutParams(fl);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClassBegin.getLayoutParams();
        layoutParams.leftMargin = mNotchSize + margin * 2;
        mClassBegin.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mMp3Controller.getLayoutParams();
        layoutParams1.leftMargin = mNotchSize + margin;
        mMp3Controller.setLayoutParams(layoutParams1);
    }


    /**
     * 准备插入视频与mp3   部分走这里
     *
     * @param docid
     * @param sourceId
     * @param attributes
     */
    public void readyForPlayVideo(String docid, String sourceId, Map<String, Object> attributes) {
        // In multi-whiteboard mode the stream is bound to the document window named docModule_
        // plus docid. Otherwise one CHClassVideoFragment is reused; its stream is set before the
        // isAdded check, so a repeat call on an already added fragment only swaps the stream.
        if (RoomControler.isMultiWhiteboard()) {
            String instanceId = "docModule_" + docid;
            MultiWhiteboardManager.getInstance().addStreamIdMap(sourceId, instanceId);
            MultiWhiteboardManager.getInstance().setStream(instanceId, sourceId, attributes);
        } else {
            if (mVideoFragment == null) {
                mVideoFragment = CHClassVideoFragment.newInstance();
            }
            mVideoFragment.setStream(sourceId, attributes);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!mVideoFragment.isAdded()) {
                video_container.setVisibility(View.VISIBLE);
                fragmentTransaction.replace(R.id.video_container, mVideoFragment);
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved, where commit would throw; the change can then be lost if the
                // activity is recreated.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public void removeVideoFragment(String docid) {
        // docid is read only in multi-whiteboard mode, where it names the media window to close;
        // releaseResources and the single-window status 4 path pass an empty string.
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(docid);
        } else {
            if (video_container != null) {
                video_container.setVisibility(View.GONE);
            }
            if (mVideoFragment != null) {
                // Playback stops before the fragment is removed, and the field is nulled so the
                // next readyForPlayVideo builds a new fragment.
                mVideoFragment.stopVideo();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(mVideoFragment);
                fragmentTransaction.commitAllowingStateLoss();
                mVideoFragment = null;
            }
        }
    }


    /**
     * 返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen directly: the sign-out dialog opens and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogTool.signOutClassDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 当收到消息 刷新
     *
     * @param user
     * @param chatInfo
     * @param time
     */
    @Override
    public void onChatMessageArrival(RoomUser user, String chatInfo, String time) {
        //将聊天信息传给chat控件
        mChatView.setChatData(user, chatInfo, time);
        // The chat button switches to its unread image only while the chat panel is hidden; onMsg
        // sets the normal image again when the panel opens.
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
    }

    @Override
    public void onRoomDocChange() {
        // Views may only be changed on the UI thread; runOnUiThread runs the block at once when
        // already on it and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoomControllerView.refreshList();
            }
        });
    }

    /**
     * 白板放大  缩小事件
     *
     * @param isNeceed
     */
    public void onWhiteBoradZoom(boolean isNeceed) {
        // isZoom is assigned only after the helper returns. setWhiteBoradNarrow compares the old
        // isZoom with the request and returns when they already match, so narrowing a board that
        // is not zoomed does nothing.
        if (isNeceed) {
            setWhiteBoradEnlarge(isNeceed);
        } else {
            setWhiteBoradNarrow(isNeceed);
        }
        isZoom = isNeceed;
    }

    @Override
    public void onWhiteBoardFullScreen(String whiteboardid, boolean isNeceed) {
        // The id is kept so exitFullScreen can tell a request about this same board from one about
        // another board.
        mCurrentInstanceId = whiteboardid;
        onWhiteBoradZoom(isNeceed);
        MultiWhiteboardManager.getInstance().updateWhiteboardSize(whiteboardid);
    }

    /**
     * 橙色区域 白板放大事件
     */
    @Override
    public void onWindowlarge() {
        if (mRoomControllerView != null) {
            mRoomControllerView.setToolsGone();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back from background clears isInBackGround locally and, once in the room, for
        // everyone. isBackApp is set by onStop and by the camera and album pickers, so returning
        // from a picker also sends the clear. Users whose role is 4 are skipped, but isBackApp is
        // reset for all.
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if (user != null) {
            if (user.role != 4) {
                if (isBackApp) {
                    user.properties.put("isInBackGround", false);
                    if (RoomSession.isInRoom) {
                        YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "isInBackGround", false);
                    }
                }
            }
        }
        isBackApp = false;

        // Until the room is joined the loading view stays up; setViewState hides it from
        // onJoinChannelSuccess.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates closing the screen from going to background, so a closing screen
        // does not flag itself as backgrounded. Only a publishing user, publishstate above 0,
        // sends the flag, while onStart clears it whenever isBackApp is set.
        if (!this.isFinishing()) {
            isBackApp = true;

            RoomUser user = YSRoomInterface.getInstance().getMySelf();
            if (user != null && user.role != 4) {
                if (user.publishstate > 0) {
                    user.properties.put("isInBackGround", true);

                    YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "isInBackGround", true);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // releaseResources runs after super.onDestroy; the tiles are then dropped and removed from
        // mRlVideo, and the room observer registration is replaced with null last.
        super.onDestroy();
        //释放所有的资源
        releaseResources();

        if (mTeacherVideo != null) {
            mTeacherVideo = null;
        }
        if (mStuVideo != null) {
            mStuVideo = null;
        }


        if (mRlVideo != null) {
            mRlVideo.removeAllViews();
        }
        SoundPlayUtils.getInstance().resetInstance();
        YSRoomInterface.getInstance().registerRoomObserver(null);
    }

    /**
     * 释放所有的资源
     */
    private void releaseResources() {
        // Called from onDestroy, onLeaveChannel, onConnectionLost and connection state 4, so it
        // can run more than once; the fragment removals check for null and do nothing on a repeat.
        // Flags are reset first, so a later layout pass starts unzoomed. Each tile is unplayed,
        // telling unPlayVideo whether it shows the local user, and returned to its placeholder.
        isFlage = false;
        isZoom = false;
        isBackApp = false;
        removeVideoFragment("");
        removeScreenFragment();
        AnswerPopupWindow.getInstance().dismiss();
        if (mActionbar != null) {
            mActionbar.release();
        }
        if (mTeacherVideo != null) {
            mTeacherVideo.unPlayVideo(isLocalVideo(mTeacherVideo.getPeerId()));
            initVideoItemWidget(mTeacherVideo);
        }
        if (mStuVideo != null) {
            mStuVideo.unPlayVideo(isLocalVideo(mStuVideo.getPeerId()));
            initVideoItemWidget(mStuVideo);
        }
    }

    /**
     * 默认布局处理
     */
    protected void doLayoutDefault() {
        // RoomInfo is told layout 0 here, while doLayoutSplit records 1 and doLayoutPIP records 4;
        // setDefaultLayout maps those room values back onto toSwitch numbers. The four steps share
        // the monitor of this activity with clearLocalMovieDataFromWBID.
        RoomInfo.getInstance().setCurrentRoomLayout(0);
        synchronized (this) {
            doLayoutVideoContainer(mVideoContainerWidth, mVideoContainerHeight);
            doLayoutTeacherVideo();
            doLayoutStuVideo();
            setWhiteBoradSize(mWebContainerWidth, mWebContainerHeight);
        }
    }

    private void doLayoutTeacherVideo(){
        // Placement depends on mRoomLayoutState, so callers set it first. In the default case the
        // teacher sits just above the whiteboard's middle: whiteboard height 600 and mVideoHeight
        // 200 give topMargin 600 / 2 - 200 = 100, and doLayoutStuVideo puts the student at 300,
        // right below. Case 3 makes the teacher fill the whiteboard area. In case 4 the stacked
        // pair is centred: (600 - 2 * 200) / 2 = 100.
        FrameLayout.LayoutParams teacherVideoLayoutParams = (FrameLayout.LayoutParams)mTeacherVideo.getLayoutParams();
        int height, width, scalingType, marginTop;
        switch (mRoomLayoutState) {
            case 2:
                height = mVideoHeight;
                width = mVideoWidth;
                marginTop = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2 - mVideoHeight;
                scalingType = 1;
                mTeacherVideo.setSplitScreen(false);
                break;
            case 3:
                height = mWebContainerHeight;
                width = mWebContainerWidth;
                marginTop = 0;
                scalingType = 2;
                break;
            case 4:
                height = mVideoHeight;
                width = mVideoWidth;
                marginTop = (mWebContainerHeight - (mVideoHeight * 2)) / 2;
                scalingType = 2;
                break;
            default:
                height = mVideoHeight;
                width = mVideoWidth;
                marginTop = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2 - mVideoHeight;
                scalingType = 1;
                mTeacherVideo.setSplitScreen(false);
                break;
        }
        teacherVideoLayoutParams.height = height;
        teacherVideoLayoutParams.width = width;
        teacherVideoLayoutParams.topMargin = marginTop;
        teacherVideoLayoutParams.gravity = Gravity.END;
        mTeacherVideo.setLayoutParams(teacherVideoLayoutParams);
        mTeacherVideo.setScalingType(scalingType);
        // The retract control is hidden and its animation reset, because only the small tile of
        // the PIP layout shows it.
        mTeacherVideo.setRetractVisibility(View.GONE);
        mTeacherVideo.resetRetractAnim();
    }

    private void doLayoutStuVideo(){
        // Counterpart of doLayoutTeacherVideo: the student sits at half the whiteboard height in
        // every case except 4, where it fills the whiteboard area from the top. In cases 3 and 4
        // the split-screen flags were already set by doLayoutDoubleClickVideo and are left alone.
        FrameLayout.LayoutParams studentVideoLayoutParams = (FrameLayout.LayoutParams)mStuVideo.getLayoutParams();
        int height, width, scalingType;
        switch (mRoomLayoutState) {
            case 2:
                height = mVideoHeight;
                width = mVideoWidth;
                scalingType = 1;
                studentVideoLayoutParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
                mStuVideo.setSplitScreen(false);
                break;
            case 3:
                height = mVideoHeight;
                width = mVideoWidth;
                scalingType = 2;
                studentVideoLayoutParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
                break;
            case 4:
                height = mWebContainerHeight;
                width = mWebContainerWidth;
                scalingType = 2;
                studentVideoLayoutParams.topMargin = 0;
                break;
            default:
                height = mVideoHeight;
                width = mVideoWidth;
                scalingType = 1;
                studentVideoLayoutParams.topMargin = ClassSizeInfo.getInstance().getWhiteboardHeight() / 2;
                mStuVideo.setSplitScreen(false);
                break;
        }
        studentVideoLayoutParams.height = height;
        studentVideoLayoutParams.width = width;

        //设置学生视频的位置
        studentVideoLayoutParams.gravity = Gravity.END;
        mStuVideo.setLayoutParams(studentVideoLayoutParams);
        mStuVideo.setScalingType(scalingType);
        mStuVideo.setRetractVisibility(View.GONE);
        mStuVideo.resetRetractAnim();
    }


    /**
     * 通过传入的参数 设置 room内控件位置
     */
    private void initView() {
        // Sizes come from ClassSizeInfo and are cached in fields that the default, split and
        // double-click layouts read later. The video container is the tile width plus the left
        // offset, and as tall as the content less the action bar: content 900 high with a 60 px
        // bar gives 840.
        mVideoWidth = ClassSizeInfo.getInstance().getVideoWidth();
        mVideoHeight = ClassSizeInfo.getInstance().getVideoHeight();
        mWebContainerWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWebContainerHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
        //视频的容器宽高(包括一些间距)
        mVideoContainerWidth = mVideoWidth + ClassSizeInfo.getInstance().getVideoLeftOffset();
        mVideoContainerHeight = ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight();

        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) mParentView.getLayoutParams();

        //将之前 通过计算的宽高比 给room的宽高支。
        parentLayoutParams.width = ClassSizeInfo.getInstance().getContentWidth();
        parentLayoutParams.height = ClassSizeInfo.getInstance().getContentHeight();
        //将房间视图放在父容器中央
        parentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mParentView.setLayoutParams(parentLayoutParams);
    }

    /**
     * 通过传入的参数 设置 白板位置
     *
     * @param w 宽度
     * @param h 高度
     */
    private void setWhiteBoradSize(int w, int h) {
        // Both whiteboard frames are made visible first, undoing doLayoutSplit, which hides them.
        // While zoomed the given size is ignored and the full content size is used.
        mRlWhite.setVisibility(View.VISIBLE);
        mWhiteboard.setVisibility(View.VISIBLE);
        // 是否放大白板
        if (isZoom) {
            doLayoutWebContainer(ClassSizeInfo.getInstance().getContentWidth(), ClassSizeInfo.getInstance().getContentHeight());
        } else {
            doLayoutWebContainer(w, h);
        }
    }

    private void doPlayVideo() {
        // Refills tiles from RoomSession.videoList: role 0 goes to the teacher tile, role 2 to the
        // student tile, and other roles are skipped. A null entry or a fullscreen session ends the
        // whole loop, not just the current entry.
        for (RoomUser user : RoomSession.videoList.values()) {
            if (user == null) {
                return;
            }
            //当全屏的时候不处理view的显示
            if (RoomSession.fullScreen) {
                return;
            }
            if (user.role == 0) {
                changeVideoItemState(user, mTeacherVideo);
            } else if (user.role == 2) {
                changeVideoItemState(user, mStuVideo);
            }
        }
    }

    /**
     * 初始化音视频窗口
     */
    private void initVideoItem() {
        // Each tile is created once and kept in its field; onUserJoined calls this again only when
        // the teacher tile is missing. Tiles start as placeholders with gift, volume and loading
        // hidden, inside mRlVideo, from where the double-click and PIP layouts move them.
        if (mTeacherVideo == null) {
            mTeacherVideo = new YSVideoView(this);
            mTeacherVideo.showClassTeacherPlaceHolder();
            mTeacherVideo.hideGift();
            mTeacherVideo.hideVolume();
            mTeacherVideo.hideLoadData();
            mRlVideo.addView(mTeacherVideo);
            mTeacherVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a teacher gets a reaction from the teacher tile. The double-click test
                    // runs before the popup, so the first click of a pair opens the control popup
                    // and the second, which isDoubleClickVideo turns into a layout change,
                    // dismisses it instead.
                    if (RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
                        return;
                    }
                    if (isDoubleClickVideo(mTeacherVideo)) {
                        return;
                    }
                    //会议 设置老师音视频
                    int isTeacher = 0;
                    YSToolsPopupWindow.getInstance().showTeacherControlSelfView(
                            mTeacherVideo, !mTeacherVideo.isSplitScreen(), isTeacher);
                }
            });
        }
        if (mStuVideo == null) {
            mStuVideo = new YSVideoView(this);
            mStuVideo.showClassStuPlaceHolder();
            mStuVideo.hideGift();
            mStuVideo.hideVolume();
            mStuVideo.hideLoadData();
            mRlVideo.addView(mStuVideo);
            mStuVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userPeerId = mStuVideo.getPeerId();
                    // Clicks are ignored until the tile holds a known, publishing user and the
                    // local user is known. A teacher gets the control popup only for a student
                    // tile; a student gets the transform popup only on their own tile. The boolean
                    // passed to both is true only when the tile is not split and the room is not
                    // in PIP.
                    if (TextUtils.isEmpty(userPeerId)) {
                        return;
                    }
                    RoomUser user = YSRoomInterface.getInstance().getUser(userPeerId);
                    RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
                    if (user == null || roomUser == null) {
                        return;
                    }
                    if (user.publishstate == RoomUser.PUBLISH_STATE_NONE) {
                        return;
                    }
                    if (isDoubleClickVideo(mStuVideo)) {
                        return;
                    }
                    boolean isOpenLinkmic = true;
                    if (roomUser.role == RoomUser.ROLE_TYPE_TEACHER) {
                        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                            YSToolsPopupWindow.getInstance().showTeacherControlStuView(
                                    mStuVideo, (!mStuVideo.isSplitScreen()) && !isPipLayout, isOpenLinkmic ? 0 : 1);
                        }
                    } else if (roomUser.role == RoomUser.ROLE_TYPE_STUDENT) {
                        if (user.peerId.equals(roomUser.peerId)) {
                            YSToolsPopupWindow.getInstance().showStuTransformView(mStuVideo, (!mStuVideo.isSplitScreen()) && !isPipLayout);
                        }
                    }
                }
            });
        }
    }

    /**
     * Click history for isDoubleClickVideo: the tile clicked last, paired with the uptime of that
     * click in mLastVideoClickTime.
     */
    private YSVideoView mLastClickedVideo;
    private long mLastVideoClickTime;

    /**
     * The teacher's double click on a tile (a second click within 400 ms): enlarges that video
     * for everyone ("doubleClickVideo"), or ends the enlargement when a video is enlarged.
     */
    private boolean isDoubleClickVideo(YSVideoView video) {
        // uptimeMillis does not jump with wall-clock changes. Clicks on one tile at 1000 and 1300
        // ms are 300 ms apart, under 400, so the second is a double; mLastClickedVideo is then
        // cleared, so a third click at 1500 starts a new pair rather than another double. Clicks
        // on different tiles never pair.
        long now = SystemClock.uptimeMillis();
        boolean isDouble = video == mLastClickedVideo && now - mLastVideoClickTime < 400;
        mLastClickedVideo = isDouble ? null : video;
        mLastVideoClickTime = now;
        // The history is updated for every user, but only a teacher after class begins acts on a
        // double. Returning true makes the click listener stop before it shows its popup.
        if (!isDouble || !RoomSession.isClassBegin || RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
            return false;
        }
        YSToolsPopupWindow.getInstance().dismiss();
        // Layouts 3 and 4 are the enlarged views, so a double there sends the recovery signal.
        // Otherwise doubleClickVideo is published with the tile's peer id as doubleId, which
        // acceptSignalingDoubleClickVideo reads back to choose layout 3 or 4.
        if (mRoomLayoutState == 3 || mRoomLayoutState == 4) {
            SendingSignalling.getInstance().sendDoubleClickVideoRecovery(video.getPeerId());
        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("doubleId", video.getPeerId());
            YSRoomInterface.getInstance().pubMsg("doubleClickVideo", "doubleClickVideo", MsgType.__all.name(),
                    new JSONObject(data).toString(), true, "ClassBegin", null);
        }
        return true;
    }

    /**
     * 放大白板 缩小音视频
     *
     * @param is_zoom 是否放大全屏
     */
    private void setWhiteBoradEnlarge(boolean is_zoom) {
        // isZoom is set before doLayoutWebContainer because that method reads it to choose the big
        // whiteboard size and horizontal centring. Both camera surfaces are hidden; the teacher
        // then appears in the small mPicVideo, but only with a single camera, an occupied teacher
        // tile and class begun.
        isZoom = is_zoom;
        mActionbar.setVisibility(View.GONE);
        mRlVideo.setVisibility(View.GONE);

        if (mRlWhite != null && mRlWhite.getVisibility() == View.GONE) {
            mRlWhite.setVisibility(View.VISIBLE);
        }
        if (mWhiteboard != null && mWhiteboard.getVisibility() == View.GONE) {
            mWhiteboard.setVisibility(View.VISIBLE);
        }
        doLayoutWebContainer(ClassSizeInfo.getInstance().getContentWidth(), ClassSizeInfo.getInstance().getContentHeight());

        hideSurfaceview();
        if (mPicVideo != null && mTeacherVideo != null) {
            if (!RoomControler.isMulticameras() && !TextUtils.isEmpty(mTeacherVideo.getPeerId()) && RoomSession.isClassBegin) {
                mPicVideo.setVisibility(View.VISIBLE);
                mPicVideo.mSurfaceView.setVisibility(View.VISIBLE);
                mPicVideo.setYSPicVideoParam(mTeacherVideo);
                mPicVideo.setStream(mTeacherVideo.getStreamId());
                mPicVideo.updatePlayState(mTeacherVideo.getPeerId());
            }
        }
    }

    /**
     * 缩小白板 恢复音视频
     *
     * @param is_zoom 是否放大全屏
     */
    private void setWhiteBoradNarrow(boolean is_zoom) {
        // Returning when the request already matches lets class begin, cancel-fullscreen,
        // screen-share and inject handlers call this freely. isZoom must be false before
        // doLayoutWebContainer, which then restores the cached whiteboard size, and mPicVideo is
        // torn down under the same three conditions that set it up.
        if (isZoom == is_zoom) {
            return;
        }
        isZoom = is_zoom;
        mRlVideo.setVisibility(View.VISIBLE);
        mActionbar.setVisibility(View.VISIBLE);
        if (mRlWhite != null) {
            mRlWhite.setVisibility(View.VISIBLE);
        }
        if (mWhiteboard != null) {
            mWhiteboard.setVisibility(View.VISIBLE);
        }

        // Before class begins the local user is shown on their own tile again, as
        // onJoinChannelSuccess does.
        if (!RoomSession.isClassBegin) {
            playSelfBeforeClassBegin();
        }
        doLayoutWebContainer(ClassSizeInfo.getInstance().getCacheWhiteboardWidth(), ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
        if (mPicVideo != null && mTeacherVideo != null) {
            if (!RoomControler.isMulticameras() && !TextUtils.isEmpty(mTeacherVideo.getPeerId()) && RoomSession.isClassBegin) {
                mPicVideo.unPlayVideo(isLocalVideo(mTeacherVideo.getPeerId()));
                mPicVideo.resetYSPictureVideoView();
                mPicVideo.setVisibility(View.GONE);
                mPicVideo.mSurfaceView.setVisibility(View.GONE);
            }
        }

        // 只要不是分享视频 或着阿桌面共享 就一直显示视频
        if (!RoomSession.isPublishMp4 && !RoomSession.isShareFile && !RoomSession.isShareScreen) {
            showSurfaceView();
            doPlayVideo();
        }

        toSwitch(mRoomLayoutState);
    }

    /**
     * 上课之前自己需要播放一下
     */
    private void playSelfBeforeClassBegin() {
        // Role 0 fills the teacher tile and role 2 the student tile; any other role changes no
        // tile. The first camera decides the video: a non-zero vfail shows the failure state,
        // otherwise the local camera plays. The microphone follows the same rule with afail,
        // opening the mic when afail is 0.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null && roomUser.role != 4) {
            if (roomUser.role == 0 && mTeacherVideo != null) {
                mTeacherVideo.hideGift();
                mTeacherVideo.hideLoadData();
                mTeacherVideo.setPeerId(roomUser.peerId);
                mTeacherVideo.setName(roomUser.nickName);
                mTeacherVideo.hideTeacherJoinRoomState();
            } else if (roomUser.role == 2 && mStuVideo != null) {
                mStuVideo.setPeerId(roomUser.peerId);
                mStuVideo.setName(roomUser.nickName);
                mStuVideo.hideLoadData();
                mStuVideo.setGift(String.valueOf(0));
            }
            if (roomUser.cameraIds != null && roomUser.cameraIds.size() > 0) {
                int vfail = roomUser.getCameraInfo(roomUser.cameraIds.get(0)).vfail;
                if (vfail != 0) {
                    if (roomUser.role == 0 && mTeacherVideo != null) {
                        mTeacherVideo.setVFailStatus(vfail);
                    } else if (roomUser.role == 2 && mStuVideo != null) {
                        mStuVideo.setVFailStatus(vfail);
                    }
                } else {
                    if (roomUser.role == 0 && mTeacherVideo != null) {
                        mTeacherVideo.setSourceId(roomUser.cameraIds.get(0));

                        mTeacherVideo.hidePlaceHolder();
                        mTeacherVideo.hideVideoStatus();
                        mTeacherVideo.playVideo(true);
                    } else if (roomUser.role == 2 && mStuVideo != null) {
                        mStuVideo.setSourceId(roomUser.cameraIds.get(0));
                        mStuVideo.hidePlaceHolder();
                        mStuVideo.hideVideoStatus();
                        mStuVideo.playVideo(true);
                    }
                }
            }
            if (roomUser.mic != null) {
                int afail = roomUser.mic.afail;
                if (afail != 0) {
                    if (roomUser.role == 0) {
                        mTeacherVideo.setAFailStatus(afail);
                    } else if (roomUser.role == 2) {
                        mStuVideo.setAFailStatus(afail);
                    }
                } else {
                    if (roomUser.role == 0) {
                        mTeacherVideo.openMic(true);
                    } else if (roomUser.role == 2) {
                        mStuVideo.openMic(true);
                    }
                }
            }
        }
    }


    @Override
    public void onAudioVolumeIndication(String peerId, int volume) {
        // A teacher's volume goes to the teacher tile and every other role's to the student tile.
        // A muted or failed microphone shows nothing. The level maps to three icon steps: 50 gives
        // 1, 100 gives 2, 200 gives 3, and values above 255 change nothing.
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        YSVideoView ysVideoView = (user.role == RoomUser.ROLE_TYPE_TEACHER) ?
                mTeacherVideo : mStuVideo;
        if (ysVideoView == null) {
            return;
        }
        //音量回调
        if (user.mic == null || user.mic.mute != 0 || user.mic.afail != 0) {
            return;
        }
        //设置音量图标显示
        if (volume <= 70) {
            ysVideoView.setMicVolume(1);
        } else if (volume <= 140) {
            ysVideoView.setMicVolume(2);
        } else if (volume <= 255) {
            ysVideoView.setMicVolume(3);
        }

        // Only the teacher's volume is also forwarded: to mPicVideo while zoomed, or to the
        // screen-share overlay during a single-camera share.
        if (user.role != 0) {
            return;
        }
        //如果是老师的图标音量显示，判断是否在全屏条画面中
        // 如果是  将音量显示告诉 图片信息
        if (isZoom) {
            if (mPicVideo != null) {
                mPicVideo.updateVolume(user.peerId, volume);
                return;
            }
        }
        if (RoomSession.isShareScreen && screenFragment != null) {
            if (!RoomControler.isMulticameras()) {
                screenFragment.updateVolume(user.peerId, volume);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int mediaType, String userId, String streamId,
                                          int state, int reason) {
        // Dispatch is by mediaType: 6 drives the screen-share fragment, 3 the camera tiles and 5
        // movie playback. In each branch state 1 starts and state 0 stops.
        if (mediaType == 6) {
            if (state == 0) {
                YSRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
                removeScreenFragment();
                showSurfaceView();
                doPlayVideo();
            } else if (state == 1) {
                hideSurfaceview();
                if (isZoom) {
                    // 此处表示收到视频后，第一个发现的布局变小还原状态
                    setWhiteBoradNarrow(false);
                }
                readyForScreenFragment(peerId, mediaType, streamId);
            }
        } else if (mediaType == 3) {
            // While an mp4 or screen is shared, or the board is zoomed, the teacher's stream goes
            // to updataPictureVideo and the teacher tile is left alone.
            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if (user == null) {
                return;
            }
            /*是否是桌面共享， 或者全屏*/
            if ((RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) && user.role == 0) {
                // 更新按钮和播放视频
                updataPictureVideo(user);
                return;
            }

            // An empty tile is first filled from the user record. The teacher tile does this for
            // both states, the student tile only when a stream starts. Roles 0 and 1 of other
            // kinds fall through with no tile change when neither teacher, student nor assistant
            // matches.
            if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                if (mTeacherVideo != null) {
                    if (TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
                        changeVideoItemState(user, mTeacherVideo);
                    }
                    if (state == 1) {
                        mTeacherVideo.setStreamId(streamId);
                        mTeacherVideo.setSourceId(userId);
                        mTeacherVideo.setPeerId(peerId);
                        mTeacherVideo.playVideo(false);
                    } else if (state == 0) {
                        mTeacherVideo.unPlayVideo(false);
                    }
                }
            } else if (user.role == RoomUser.ROLE_TYPE_STUDENT || user.role == RoomUser.ROLE_TYPE_ASSISTANT) {
                if (mStuVideo != null) {
                    if (state == 1) {
                        if (TextUtils.isEmpty(mStuVideo.getPeerId())) {
                            changeVideoItemState(user, mStuVideo);
                        }
                        mStuVideo.setStreamId(streamId);
                        mStuVideo.setSourceId(userId);
                        mStuVideo.setPeerId(peerId);
                        mStuVideo.playVideo(false);
                    } else if (state == 0) {
                        mStuVideo.unPlayVideo(false);
                    }
                }
            }
        } else if (mediaType == 5) {
            // Movie playback needs both this stream start and the LocalMovieStateChanged signal,
            // in either order. If the signal came first, its attributes wait in mLocalMovieMap and
            // play here; if this comes first, a null placeholder is stored and
            // acceptLocalMovieStateChanged plays on arrival. isMoviePlay lets only the first start
            // after a stop do this; state 0 and the signal's deletion set it again.
            if (state == 0) {
                if (!RoomControler.isMultiWhiteboard()) {
                    removeMovieFragment();
                    YSRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
                    showSurfaceView();
                }
                isMoviePlay = true;
            } else if (state == 1) {
                if (isMoviePlay) {
                    if (mLocalMovieMap.containsKey(streamId)) {
                        playMovie(streamId, Tools.stringToHashMap(mLocalMovieMap.get(streamId)));
                    } else {
                        mLocalMovieMap.put(streamId, null);
                    }
                }
                isMoviePlay = false;
            }
        }
    }

    /**
     * Starts true, so the first movie start after launch is handled.
     */
    private boolean isMoviePlay = true;

    /**
     * Maps a stream id to the raw attributes string from LocalMovieStateChanged, or to null when
     * the stream started first. Entries are removed only in clearLocalMovieDataFromWBID.
     */
    private volatile Map<String, String> mLocalMovieMap = new HashMap<>();

    private void readyForMovieFragment(String streamId) {
        // Shares video_container with the video and screen fragments; replace swaps out whatever
        // fragment the container held.
        if (mMovieFragment == null) {
            mMovieFragment = CHClassMovieFragment.newInstance();
        }
        mMovieFragment.setStreamId(streamId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!mMovieFragment.isAdded()) {
            video_container.setVisibility(View.VISIBLE);
            fragmentTransaction.replace(R.id.video_container, mMovieFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void removeMovieFragment() {
        // The container is hidden whether or not a movie fragment was present.
        if (mMovieFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mMovieFragment.isAdded()) {
                fragmentTransaction.remove(mMovieFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            mMovieFragment = null;
        }
        video_container.setVisibility(View.GONE);
    }

    private void removeScreenFragment() {
        // Video is unplayed before removal, and the field is nulled so readyForScreenFragment
        // fetches ScreenFragment.getInstance again next time.
        if (screenFragment != null) {
            screenFragment.unPlayVideo();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (screenFragment.isAdded()) {
                fragmentTransaction.remove(screenFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            screenFragment = null;
        }
        video_container.setVisibility(View.GONE);
    }


    private void readyForScreenFragment(String peerId, int mediaType, String streamId) {
        // With a single camera and a teacher on the tile, the fragment also receives the
        // picture-video size from setPictureVideoSize and the teacher tile;
        // onAudioVolumeIndication and updataPictureVideoProperty later update that overlay.
        if (screenFragment == null) {
            screenFragment = ScreenFragment.getInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        screenFragment.setScreenProperty(peerId, mediaType, streamId);
        if (!RoomControler.isMulticameras() && mTeacherVideo != null) {
            if (!TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
                screenFragment.setPictureVideoParam(printWidth, printHeight, mTeacherVideo);
                screenFragment.updatePictureVideoPlayState(mTeacherVideo.getPeerId());
            }
        }
        if (!screenFragment.isAdded()) {
            video_container.setVisibility(View.VISIBLE);
            fragmentTransaction.replace(R.id.video_container, screenFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * 显示surfaceview 播放视频
     */
    private void showSurfaceView() {
        // Counterpart of hideSurfaceview. The teacher tile resumes only if it holds a peer, and
        // isLocalVideo tells playVideo whether that peer is the local user. Both tiles are
        // dereferenced, so initVideoItem must have run.
        mStuVideo.setZOrderMediaOverlay(true);
        mStuVideo.setSurfaceViewVisibility(View.VISIBLE);

        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            // 老师主讲视频恢复播放
            String localPeerId = mTeacherVideo.getPeerId();
            boolean isTeacher = isLocalVideo(localPeerId);
            mTeacherVideo.playVideo(isTeacher);
        }
        mTeacherVideo.setZOrderMediaOverlay(true);
        mTeacherVideo.setSurfaceViewVisibility(View.VISIBLE);
    }

    /**
     * 隐藏surfaceview 即停止播放视频 播放桌面共享 ，视频分享 文档分享始终要关闭surfaceview
     */
    private void hideSurfaceview() {
        // Screen-share start, mp4 insertion, movie playback and whiteboard enlargement all call
        // this, and showSurfaceView reverses it.
        mStuVideo.setZOrderMediaOverlay(false);
        mStuVideo.setSurfaceViewVisibility(View.INVISIBLE);

        if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId())) {
            // 老师主讲视频停止播放
            String localPeerId = mTeacherVideo.getPeerId();
            boolean isTeacher = isLocalVideo(localPeerId);
            mTeacherVideo.unPlayVideo(isTeacher);
        }
        mTeacherVideo.setZOrderMediaOverlay(false);
        mTeacherVideo.setSurfaceViewVisibility(View.INVISIBLE);
    }

    /**
     * 插入视频 或者视频流状态改变
     *
     * @param publisher          发布者ID
     * @param mediaType          插入mp4和mp3的类型
     * @param fileid             文件id
     * @param mediaFileID        mp4或者mp3的ID
     * @param status             视频播放状态
     * @param obj                携带文档的参数
     */
    @Override
    public void onInjectStreamStatus(String publisher, int mediaType, String fileid, String mediaFileID, int status,
                                     String obj) {
        // attributes come from the obj JSON, and the document window is named docModule_ plus its
        // fileid. Status 4 removes the media, 0 starts it, 9 pauses and 10 resumes. Video versus
        // audio is decided by RoomSession.isPublishMp4 for 0, 9 and 10, but by the isVideo
        // attribute for 4.
        HashMap<String, Object> attributes = Tools.stringToHashMap(obj);

        boolean isVideo = Tools.isTrue(attributes.get("isVideo"));
        //当前环境下关闭视频播放
        String docid = "docModule_" + String.valueOf(attributes.get("fileid"));
        //移除视频插入
        if (status == 4) {
            if (isVideo) {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(mediaFileID);
                    removeVideoFragment(docid);
                } else {
                    removeVideoFragment("");
                    showSurfaceView();
                    mRoomControllerView.setVisibility(View.VISIBLE);
                    //视频播放
                    doPlayVideo();
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(mediaFileID);
                    MultiWhiteboardManager.getInstance().closeMediaWindow(docid);
                } else {
                    // In single-window mode a teacher hides the mp3 controller and everyone else
                    // hides the animated icon.
                    RoomUser user = YSRoomInterface.getInstance().getMySelf();
                    if (user != null && user.role == 0) {
                        mMp3Controller.setVisibility(View.GONE);
                    } else {
                        stuPlayMp3(false);
                    }
                }
            }
        } else if (status == 0) {
            // Starting a video first leaves zoom, then in single-window mode hides the camera
            // surfaces and the room controller before the player is added. A true pause attribute
            // puts the new player into the paused state right away.
            if (RoomSession.isPublishMp4) {
                //判断是否是放大状态
                if (isZoom) {
                    setWhiteBoradNarrow(false);
                }
                if (!RoomControler.isMultiWhiteboard()) {
                    hideSurfaceview();
                    mRoomControllerView.setVisibility(View.GONE);
                }
                mDrawView.dismissPop();
                // 教室模式读入视频数据
                readyForPlayVideo(
                        String.valueOf(attributes.get("fileid")),
                        mediaFileID,
                        attributes);
                boolean pause = Tools.isTrue(attributes.get("pause"));
                if (pause) {
                    if (RoomControler.isMultiWhiteboard()) {
                        MultiWhiteboardManager.getInstance().setPauseState();
                    } else {
                        if (mVideoFragment != null) {
                            mVideoFragment.setPauseState();
                        }
                    }
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().addStreamIdMap(mediaFileID, docid);
                    MultiWhiteboardManager.getInstance().setStream(docid, mediaFileID, attributes);
                } else {
                    // 其他模式读入mp3
                    boolean isTeacher = RoomInfo.getInstance().getMySelfRole() == 0;
                    if (isTeacher) {
                        mMp3Controller.setVisibility(View.VISIBLE);
                        mMp3Controller.setStream(mediaFileID, attributes);
                        mMp3Controller.setMp3Namelength();
                    } else {
                        stuPlayMp3(true);
                    }
                }
            }
        } else if (status == 9) {
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    // The media window for this stream is looked up in getMediaStreamIdMap by
                    // mediaFileID before pausing.
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(map.get(mediaFileID), true);
                } else {
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(true);
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(map.get(mediaFileID), true);
                } else {
                    // mp3 暂停播放
                    mMp3Controller.pauseMp3(true);
                    // stuPlayMp3 loads the icon through Glide as a GIF, so its drawable is cast to
                    // GifDrawable and stopped here, then restarted on resume; the null check
                    // covers an icon never loaded.
                    GifDrawable drawable = (GifDrawable) mMp3.getDrawable();
                    if (drawable != null) {
                        drawable.stop();
                    }
                }
            }
        } else if (status == 10) {
            //恢复播放
            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(map.get(mediaFileID), false);
                } else {
                    if (mVideoFragment == null) {
                        mVideoFragment = CHClassVideoFragment.newInstance();
                    }
                    mVideoFragment.pauseMedia(false);
                }
            } else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(map.get(mediaFileID), false);
                } else {
                    // mp3 恢复播放
                    mMp3Controller.pauseMp3(false);
                    GifDrawable drawable = (GifDrawable) mMp3.getDrawable();
                    if (drawable != null) {
                        drawable.start();
                    }
                }
            }
        }
    }

    /**
     * 更新视频插入的播放的时间
     *
     * @param publisher          发布者ID
     * @param mediaType          插入mp4和mp3的类型
     * @param fileid             文件id
     * @param mediaFileID        mp4或者mp3的ID
     * @param duration
     */
    @Override
    public void onInjectStreamPosition(String publisher, int mediaType, String fileid, String mediaFileID,
                                       long duration) {
        //  收到视频插入信息更新进度条
        if (RoomSession.isPublishMp4) {
            // Video progress reaches only the teacher's controls. For mp3 in multi-whiteboard mode
            // every user's window updates, in single mode only the teacher's controller; with
            // neither flag set the teacher's controller still updates.
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                    MultiWhiteboardManager.getInstance().controlMedia(map.get(mediaFileID), duration);
                }
            } else {
                if (RoomInfo.getInstance().getMySelfRole() == 0) {
                    mVideoFragment.controlMedia(duration);
                }
            }
        } else if (RoomSession.isPublishMp3) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> map = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (map != null) {
                    MultiWhiteboardManager.getInstance().updateViewState(map.get(mediaFileID), duration);
                }
            } else if (RoomInfo.getInstance().getMySelfRole() == 0) {
                mMp3Controller.updateViewState(duration);
            }
        } else {
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                mMp3Controller.updateViewState(duration);
            }
        }
    }

    /**
     * 发布消息
     *
     * @param id          发布者ID
     * @param name        发布消息名称
     * @param timestamp   时间
     * @param json_string 消息内容
     * @param recv_msg
     * @param data        消息传递的参数
     * @param extendParams   携带参数
     */
    @Override
    public void onPubMsg(String id, String name, long timestamp, String json_string, boolean recv_msg, String data,
                         String extendParams) {
        // Both JSON strings are parsed up front, even for names that never read them, and names
        // without a case are ignored. data is a message-specific string: the initiator for Answer,
        // and passed on as is for the contest, polling and result messages.
        JSONObject jsonObject = Tools.objectToJsonObject(json_string);
        JSONObject extendJson = Tools.objectToJsonObject(extendParams);
        switch (name) {
            case "ClassBegin":
                acceptSignalingClassBegin(recv_msg);
                break;
            case "BigRoom":
                acceptSignalingBigRoom();
                break;
            case "Notice_BigRoom_Usernum":
                acceptSignalingBigRoomNum(jsonObject);
                break;
            case "UpdateTime":
                acceptSignalingUpdateTime();
                break;
            case "LiveAllNoChatSpeaking":
                acceptSignalingEveryoneBanChat(timestamp, recv_msg);
                break;
            case "doubleClickVideo":
                acceptSignalingDoubleClickVideo(jsonObject);
                break;
            case "Answer":// 开启答题器
                acceptAnswer(id, jsonObject, timestamp, data);
                break;
            case "AnswerGetResult": // 答题统计结果推送
                YSToolsPopupWindow.getInstance().dismiss();
                int answerCount = extendJson.optInt("answerCount");
                JSONObject values = extendJson.optJSONObject("values");
                AnswerPopupWindow.getInstance().updateStatis(answerCount, values);
                break;
            case "AnswerPublicResult":
                YSToolsPopupWindow.getInstance().dismiss();
                if (!recv_msg) {
                    AnswerPopupWindow.getInstance().acceptAnswerResult(jsonObject);
                }
                break;
            case "ShowContest_v1": // 开启抢答器
                // The list always starts with the teacher tile's peer id; the student tile's peer
                // is added only when it is a known user who is publishing.
                List<String> contestsSubscribeList = new ArrayList<>();
                contestsSubscribeList.add(mTeacherVideo.getPeerId());
                if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId())) {
                    RoomUser user = YSRoomInterface.getInstance().getUser(mStuVideo.getPeerId());
                    if (user != null) {
                        if (user.publishstate > 0) {
                            contestsSubscribeList.add(mStuVideo.getPeerId());
                        }
                    }
                }
                //开启后 发布结果消息
                ResponderPopupWindow.getInstance().pubContestSubsort(data, contestsSubscribeList);
                break;
            case "Contest_v1": // 显示抢答器
                ResponderPopupWindow.getInstance().showStudentView();
                break;
            case "ContestResult_v1": // 收到抢答的结果
                ResponderPopupWindow.getInstance().updateStuResult(data, jsonObject);
                break;
            case "SetRoomLayout": // 教室模式切换
                acceptSwitchToVideoLayout(jsonObject);
                break;
            case "timer":
                TimerRoomPopupWindow.getInstance().showPop(this, jsonObject, timestamp, recv_msg, mRootView);
                break;
            // 抢答器显示结果
            case "Server_Sort_Result":
                // Sort results are accepted only from the sender id Server_Contest.
                if (id.equals("Server_Contest")) {
                    ResponderPopupWindow.getInstance().updateContest(extendJson);
                }
                break;
            case "Notice_ChangeMediaLine": // 服务器提醒换线路
                showNetWork();
                break;
            case "VideoPolling":
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatu(data, recv_msg);
                }
                break;
            case "Dice":
                DicePopupWindow.getInstance().setData(jsonObject, this);
                break;
            case "LocalMovieStateChanged":
                acceptLocalMovieStateChanged(jsonObject);
                break;
        }
    }

    /**
     * 消息删除
     *
     * @param id        发布者ID
     * @param name      发布消息名称
     * @param timestamp 时间
     */
    @Override
    public void onDelMsg(String id, String name, long timestamp) {
        // Deleting ClassBegin means class over, which leaves the room. Answer and
        // AnswerPublicResult share one branch that forgets the initiator and re-enables clicks.
        // OnlyAudioRoom is matched but does nothing.
        switch (name) {
            case "ClassBegin":
                acceptSignalingClassOver();
                break;
            case "LiveAllNoChatSpeaking":
                // 接收取消全体禁言信令
                acceptSignalingCancelEveryoneBanChat(timestamp);
                break;
            case "FullScreen":
                // 接收取消全屏
                acceptSignalingCancelFullScreen();
                break;
            case "doubleClickVideo":
                // 接收取消双击视频
                acceptSignalingCancelDoubleClickVideo();
                break;
            case "Answer":// 关闭答题器
            case "AnswerPublicResult"://关闭答题统计结果
                disableAnswerClick = false;
                mAnswerFromID = "";
                AnswerPopupWindow.getInstance().dismiss();
                break;
            case "SetRoomLayout": // 教室模式切换关闭
                delSwitchToVideoLayout();
                break;
            case "timer":// 关闭计时器
                TimerRoomPopupWindow.getInstance().dismiss();
                break;
            case "ShowContest_v1": //关闭抢答器
                ResponderPopupWindow.getInstance().dismiss();
                break;
            case "VideoPolling":
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatuClose();
                }
                break;
            case "Dice":
                DicePopupWindow.getInstance().onDiss();
                break;
            case "LocalMovieStateChanged":
                acceptDelLocalMovieStateChanged(id);
                break;
            case "OnlyAudioRoom":
                break;
        }
    }

    private void stuPlayMp3(boolean isPlay) {
        // Glide loads the GIF again on every show; hiding only sets GONE and leaves the drawable,
        // which the pause and resume handlers stop and start.
        if (isPlay) {
            mMp3.setVisibility(View.VISIBLE);
            Glide.with(this).asGif().load(R.drawable.ys_mp3).into(mMp3);
        } else {
            mMp3.setVisibility(View.GONE);
        }
    }

    private void acceptLocalMovieStateChanged(JSONObject jsonObject) {
        // A video whose stream has not started is parked in mLocalMovieMap with its raw attributes
        // for onRemoteVideoStateChanged to play. A stream already in the map, or any non-video,
        // plays at once.
        String streamId = jsonObject.optString("streamId");
        String attributeStr = jsonObject.optString("attributes");
        HashMap<String, Object> attributes = Tools.stringToHashMap(attributeStr);
        boolean isVideo = Tools.isTrue(attributes.get("isVideo"));

        if (!mLocalMovieMap.containsKey(streamId) && isVideo) {
            mLocalMovieMap.put(streamId, attributeStr);
        } else {
            playMovie(streamId, attributes);
        }
    }

    private void acceptDelLocalMovieStateChanged(String data) {
        // The message id must split on :: into exactly three parts, the middle being the
        // whiteboard id: a::wb1::c gives wb1. Anything else is ignored.
        String[] split = data.split("::");
        if (split.length != 3) {
            return;
        }
        String wid = split[1];
        isMoviePlay = true;
        clearLocalMovieDataFromWBID(wid);
    }

    private void playMovie(String streamId, HashMap<String, Object> attributes) {
        // Multi-whiteboard mode opens the movie in the document window docModule_ plus fileid;
        // single mode uses the movie fragment for video and the animated mp3 icon for audio.
        if (RoomControler.isMultiWhiteboard()) {
            String instanceId = "docModule_" + attributes.get("fileid");
            MultiWhiteboardManager.getInstance().addStreamIdMap(streamId, instanceId);
            MultiWhiteboardManager.getInstance().setStream(instanceId, streamId, attributes);
        } else {
            boolean isVideo = Tools.isTrue(attributes.get("isVideo"));
            if (isVideo) {
                hideSurfaceview();
                readyForMovieFragment(streamId);
            } else {
                stuPlayMp3(true);
            }
        }
    }

    private synchronized void clearLocalMovieDataFromWBID(String whiteboardId) {
        // Stored attributes carry whiteboardId; entries for this board are dropped, and so are
        // entries whose attributes parse to null. Removal goes through the iterator because
        // removing through the map while walking its key set would throw
        // ConcurrentModificationException.
        String instanceId = "docModule_" + Tools.getFileIdFromInstanceId(whiteboardId);
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(instanceId);
        } else {
            stuPlayMp3(false);
        }
        for (Iterator<String> iterator = mLocalMovieMap.keySet().iterator(); iterator.hasNext(); ) {
            String streamId = iterator.next();
            HashMap<String, Object> attributes = Tools.stringToHashMap(mLocalMovieMap.get(streamId));

            if (attributes == null) {
                iterator.remove();
                continue;
            }

            if (attributes.containsKey("whiteboardId")) {
                String data = Tools.objectToString(attributes.get("whiteboardId"));
                if (data.equals(whiteboardId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 老师开启答题器
     *
     * @param id         发该信令的用户ID （老师ID）
     * @param json       答案选项
     * @param timestamp  时间戳
     * @param from       答题器发起者ID
     */
    private void acceptAnswer(String id, JSONObject json, long timestamp, String from) {
        // from names the initiator, and clicks are disabled for everyone else. A message with
        // status is the result-submission form and opens the select view only for the initiator;
        // without it, the options array starts a new answer session.
        this.mAnswerFromID = from;
        //不是自己发起的答题则禁止点击
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        disableAnswerClick = !mAnswerFromID.equals(user.peerId);
        if (json.has("status")) {
            //提交答案结果 信令
            if (mAnswerFromID.equals(user.peerId)) {
                AnswerPopupWindow.getInstance().showSelectView(disableAnswerClick);
            }
        } else {
            //收发答题器开始消息 信令
            JSONArray optionArray = json.optJSONArray("options");
            AnswerPopupWindow.getInstance().acceptAnswer(id, timestamp, optionArray, disableAnswerClick);
        }
    }

    /**
     * 接受信令 --课堂模式切换
     */
    private void acceptSwitchToVideoLayout(JSONObject jsonObject) {
        // Zoom is cleared first so the new layout is computed at normal whiteboard size.
        // videoLayout selects 1, nestedLayout 2 and aroundLayout 0; aroundLayout also writes the
        // cached web container size back into ClassSizeInfo, which doLayoutPIP had shrunk. Any
        // other name changes nothing beyond the zoom.
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        String layoutName = jsonObject.optString("roomLayout");
        if ("videoLayout".equals(layoutName)) {
            //左右模式
            isPipLayout = false;
            toSwitch(1);
        } else if ("nestedLayout".equals(layoutName)) {
            //画中画
            isPipLayout = true;
            if (isZoom) {
                onWhiteBoradZoom(false);
            }
            toSwitch(2);
        } else if ("aroundLayout".equals(layoutName)) {
            //环绕
            isPipLayout = false;
            updateWhiteboardSize(mWebContainerWidth, mWebContainerHeight);
            toSwitch(0);
        }
    }

    /**
     * 切换布局
     * @param layout 0默认 1左右 2画中画 3老师视频放大 4学生视频放大
     */
    public void toSwitch(final int layout) {
        // The same layout is a no-op. The state is stored before the helpers run because
        // doLayoutTeacherVideo and doLayoutStuVideo read it. Layout 2 makes the student the small
        // tile, 3 and 4 enlarge teacher or student, and values outside 0 to 4 are stored but lay
        // nothing out.
        if (mRoomLayoutState == layout) {
            return;
        }
        //切换布局
        mRoomLayoutState = layout;
        YSToolsPopupWindow.getInstance().dismiss();
        switch (mRoomLayoutState) {
            case 2:
                doLayoutPIP(mStuVideo, mTeacherVideo);
                break;
            case 3:
                doLayoutDoubleClickVideo(mTeacherVideo, mStuVideo);
                break;
            case 4:
                doLayoutDoubleClickVideo(mStuVideo, mTeacherVideo);
                break;
            case 1:
                doLayoutSplit();
                break;
            case 0:
                //默认的更新
                doLayoutDefault();
                break;
        }
    }

    private void delSwitchToVideoLayout() {
        // Deleting SetRoomLayout returns to the layout configured for the room: setDefaultLayout
        // maps room layout 1 to 1, 4 to 2, and anything else to 0.
        setDefaultLayout();
    }

    /**
     * 接受信令 -- 双击视频
     *
     * @param jsonObject
     */
    private void acceptSignalingDoubleClickVideo(JSONObject jsonObject) {
        // A teacher peer enlarges the teacher, layout 3, and a student peer the student, layout 4;
        // an empty id, an unknown user or another role changes nothing once zoom is cleared.
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        String peerId = jsonObject.optString("doubleId");
        if (TextUtils.isEmpty(peerId)) {
            return;
        }
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            toSwitch(3);
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            toSwitch(4);
        }
    }

    /**
     * 双击视频 更换布局
     *
     * @param focusVideo 放大的视频
     * @param normalVideo 另一个视频
     */
    protected void doLayoutDoubleClickVideo(YSVideoView focusVideo, YSVideoView normalVideo) {
        // Either tile may still sit in mRlWhite from an earlier double click, so both are moved
        // back to mRlVideo, each detached from its actual parent because addView throws while a
        // child has one. The focused tile then goes on top of the whiteboard with top z-order, and
        // both tiles are resized for the mRoomLayoutState that toSwitch has already set.
        if (focusVideo.isSplitScreen()) {
            mRlWhite.removeView(focusVideo);
            //从原容器中移除
            ViewGroup viewgroup = (ViewGroup) focusVideo.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(focusVideo);
            }
            mRlVideo.addView(focusVideo);
        }

        if (normalVideo.isSplitScreen()) {
            mRlWhite.removeView(normalVideo);
            //从原容器中移除
            ViewGroup viewgroup = (ViewGroup) normalVideo.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(normalVideo);
            }
            mRlVideo.addView(normalVideo);
        }

        focusVideo.setZOrderOnTop(true);
        focusVideo.setZOrderMediaOverlay(true);
        focusVideo.setSplitScreen(true);
        normalVideo.setSplitScreen(false);
        mRlVideo.removeView(focusVideo);
        mRlWhite.removeView(focusVideo);
        mRlWhite.addView(focusVideo);
        doLayoutTeacherVideo();
        doLayoutStuVideo();
    }

    /**
     * 接受信令 -- 取消双击视频
     */
    private void acceptSignalingCancelDoubleClickVideo() {
        // isSplitScreen marks the tile that doLayoutDoubleClickVideo moved over the whiteboard;
        // that tile loses top z-order and returns to mRlVideo before toSwitch(0) lays both tiles
        // out again.
        if (mTeacherVideo.isSplitScreen()) {
            mTeacherVideo.setZOrderOnTop(false);
            mTeacherVideo.setZOrderMediaOverlay(false);
            mTeacherVideo.setSplitScreen(false);
            mRlWhite.removeView(mTeacherVideo);
            mRlVideo.addView(mTeacherVideo);
        }
        if (mStuVideo.isSplitScreen()) {
            mStuVideo.setZOrderOnTop(false);
            mStuVideo.setZOrderMediaOverlay(false);
            mStuVideo.setSplitScreen(false);
            mRlWhite.removeView(mStuVideo);
            mRlVideo.addView(mStuVideo);
        }
        toSwitch(0);
    }

    /**
     * 接受信令 -- 全体禁言
     *
     * @param timestamp
     * @param online
     */
    private void acceptSignalingEveryoneBanChat(long timestamp, boolean online) {
        // 没有路径时使用当前时间
        String path = RoomVariable.path;
        // Without RoomVariable.path the message timestamp is replaced by the current time, and
        // either is shown as HH:mm. Every role other than 0 marks its own disablechat when online
        // is true. The tip is added to the shared message list and input is disabled; the unread
        // image is set only when online is false and the chat is hidden.
        if (TextUtils.isEmpty(path)) {
            timestamp = System.currentTimeMillis();
        }
        long finalTimestamp = timestamp;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(new Date(finalTimestamp));

        //自己的禁言状态同步
        int role = RoomInfo.getInstance().getMySelfRole();
        if (role != 0) {
            if (online) {
                RoomUser user = YSRoomInterface.getInstance().getMySelf();
                YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "disablechat", true);
            }
        }

        RoomSession.messages.add(new MessageBean.MessageItemForTips(time, true,
                getStrings(R.string.chat_prompt_yes)));
        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!online) {
                mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
            }
        }
        mChatView.NotifyMessages();
        mChatView.disableChat(true);
    }

    /**
     * 设置时间等变量
     */
    private void acceptSignalingUpdateTime() {
        // The action bar timer starts only after class has begun; before that the signal is
        // ignored.
        if (RoomSession.isClassBegin) {
            mActionbar.starTimer();
        }
    }

    /**
     * 接受信令 -- 上课时间
     *
     * @param flag
     */
    private void acceptSignalingClassBegin(boolean flag) {
        // The whiteboard is narrowed and a non-publishing role 2 user is cleared from the student
        // tile before publishVideoAfterClass runs. Chat reopens for non-teachers when messages are
        // enabled, and a role 0 user sets its own candraw for everyone.
        mRoomControllerView.updateActionbarState(true, true, true, true, RoomControler.isMulticameras());
        mClassBegin.updateBtClassState(true);
        mRoomControllerView.upDatePollImageResource();
        setWhiteBoradNarrow(false);
        unPlaySelfAfterClassBegin();

        //上课后 发布视频
        SetRoomInfo.getInstance().publishVideoAfterClass();

        if (RoomControler.isMessages()) {
            RoomUser user = YSRoomInterface.getInstance().getMySelf();
            if (user != null) {
                if (user.role != RoomUser.ROLE_TYPE_TEACHER) {
                    mChatView.disableChat(false);
                }
            }
        }

        int myRole = RoomInfo.getInstance().getMySelfRole();
        if (myRole == 0) {
            RoomUser user = YSRoomInterface.getInstance().getMySelf();
            YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "candraw", true);
        }
    }

    private void unPlaySelfAfterClassBegin() {
        // Only a role 2 user with publishstate 0 is affected: the local preview from
        // playSelfBeforeClassBegin stops and the tile returns to its placeholder with an empty
        // peer id.
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        int role = RoomInfo.getInstance().getMySelfRole();
        if (role == 2 && user.publishstate == 0) {
            mStuVideo.hideGift();
            mStuVideo.hideVolume();
            mStuVideo.hideName();
            mStuVideo.setPeerId("");
            mStuVideo.hideHome();
            mStuVideo.setPenVisibility(View.GONE);
            mStuVideo.unPlayVideo(true);
            mStuVideo.showClassStuPlaceHolder();
        }
    }

    /**
     * 显示直播间时大房间通知消息
     */
    private void acceptSignalingBigRoom() {
        //通知大教室查询列表
        if (RosterPopupWindow.getInstance().isShow()) {
            // The big-room list is fetched again only while the roster popup is open.
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(this);
        }
    }

    /**
     * 接受大教室人数通知信令
     *
     * @param obj
     */
    private void acceptSignalingBigRoomNum(JSONObject obj) {
        // rolenums is keyed by role number as a string, and optInt yields 0 for a missing key. The
        // count under key 2 goes to both the roster and the responder, the count under key 1 only
        // to the roster.
        JSONObject rolenums = obj.optJSONObject("rolenums");
        if (rolenums != null) {
            int teacheill = rolenums.optInt("2");
            int noticmesstr = rolenums.optInt("1");
            RosterPopupWindow.getInstance().refreshRosterNum(teacheill, noticmesstr);
            ResponderPopupWindow.getInstance().updateBigRoomNum(teacheill);
        }
    }

    /**
     * 接受取消全屏 信令
     */
    private void acceptSignalingCancelFullScreen() {
        setWhiteBoradNarrow(false);
    }

    /**
     * 接受取消全体禁言 信令
     *
     * @param timestamp
     */
    private void acceptSignalingCancelEveryoneBanChat(long timestamp) {
        // Same time rule as acceptSignalingEveryoneBanChat, but the unread image is set whenever
        // the chat is hidden.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(new Date((TextUtils.isEmpty(RoomVariable.path) ? System.currentTimeMillis() : timestamp)));
        RoomSession.messages.add(new MessageBean.MessageItemForTips(time, true, getStrings(R.string.chat_prompt_no)));
        mChatView.NotifyMessages();
        mChatView.disableChat(false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
    }

    /**
     * 接受下课 信令
     */
    private void acceptSignalingClassOver() {
        // Class over resets the button, stops the timer, removes the drawing tools and then leaves
        // the room.
        mClassBegin.updateBtClassState(false);
        if (mActionbar != null) {
            mActionbar.stopTimer();
        }
        //移除画板
        mDrawView.removeTools();
        //用户离开房间
        YSRoomInterface.getInstance().leaveRoom();
    }

    /**
     * 更新其他播放器的插入视频的流
     *
     * @param user 用户
     */
    private void updataPictureVideo(RoomUser user) {
        // Does nothing in multi-whiteboard mode, for roles other than 0, or before class. Zoom
        // takes precedence over screen share: mPicVideo is updated when zoomed, otherwise the
        // screen fragment's overlay under a single camera.
        if (!RoomControler.isMultiWhiteboard()) {
            // 当是老师 且上课后 更新播放状态过
            if (user.role == 0 && RoomSession.isClassBegin) {
                if (isZoom) {
                    if (mPicVideo != null) {
                        mPicVideo.updatePlayState(user.peerId);
                    }
                } else if (RoomSession.isShareScreen) {
                    // 多摄像头的时候想分享文件，不用给fragment传值
                    if (!RoomControler.isMulticameras()) {
                        if (screenFragment != null) {
                            screenFragment.updatePictureVideoPlayState(user.peerId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 切换video显示角色
     *
     * @param user      用户
     * @param videoItem 音视频控件
     */
    protected void changeVideoItemState(RoomUser user, YSVideoView videoItem) {
        // Copies a user's full state onto a tile: identity, pen, pen colour, network flag,
        // microphone, the gift count for students, camera, background flag and mirroring. A
        // missing mic record closes the microphone, and a missing gift property shows 0.
        if (videoItem == null) {
            return;
        }
        if (user.role == 0) {
            videoItem.hideTeacherJoinRoomState();
        }
        videoItem.setPeerId(user.peerId);
        videoItem.setName(user.nickName);
        if (user.canDraw) {
            videoItem.setPenVisibility(View.VISIBLE);
        } else {
            videoItem.setPenVisibility(View.GONE);
        }
        if (user.properties.containsKey("primaryColor")) {
            String primaryColor = (String) user.properties.get("primaryColor");
            if (!TextUtils.isEmpty(primaryColor)) {
                videoItem.setPenColor(primaryColor);
            }
        }
        if (user.properties.containsKey("medialinebad")) {
            boolean isBad = Tools.isTrue(user.properties.get("medialinebad"));
            videoItem.setNetBadVisibility(isBad ? View.VISIBLE : View.GONE);
        }

        if (user.mic != null) {
            int afail = user.mic.afail;
            if (afail != 0) {
                videoItem.setAFailStatus(afail);
            } else {
                videoItem.onChangeMic(user);
            }
        } else {
            videoItem.openMic(false);
        }

        if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            if (user.properties.containsKey("giftnumber")) {
                int giftnumber = Tools.objectToInt(user.properties.get("giftnumber"));
                videoItem.setGift(String.valueOf(giftnumber));
            } else {
                videoItem.setGift(String.valueOf(0));
            }
        }
        if (user.cameraIds != null && user.cameraIds.size() > 0) {
            int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
            int mute = user.getCameraInfo(user.cameraIds.get(0)).mute;
            if (vfail != 0) {
                videoItem.setVFailStatus(vfail);
                videoItem.hideLoadData();
            } else {
                // The camera view is only touched when the board is not zoomed in multi-whiteboard
                // mode, or when no mp4 or screen is shared; otherwise the tile keeps its current
                // state. Camera mute 0 shows the video, any other value the closed-camera image.
                if ((!isZoom && RoomControler.isMultiWhiteboard()) || (!RoomSession.isPublishMp4 && !RoomSession.isShareScreen)) {
                    if (mute == 0) {
                        videoItem.hideVideoPlaceView(user);
                    } else {
                        videoItem.showClassCameraClose();
                    }
                }
            }
        }

        if (user.properties.containsKey("isInBackGround")) {
            changerInBackGround(user);
        }

        if (user.properties.containsKey("isVideoMirror")) {
            if (Tools.isTrue(user.properties.get("isVideoMirror"))) {
                videoItem.mSurfaceView.setMirror(true);
            } else {
                videoItem.mSurfaceView.setMirror(false);
            }
        }
    }

    /**
     * 恢复初始化视频窗口
     *
     * @param videoApperance
     */
    private void initVideoItemWidget(YSVideoView videoApperance) {
        // Resets a tile to the placeholder for its own role. The empty peer id set here is what
        // other handlers test with TextUtils.isEmpty to treat the tile as free.
        if (videoApperance.getRole() == RoomUser.ROLE_TYPE_TEACHER) {
            videoApperance.showClassTeacherPlaceHolder();
        } else {
            videoApperance.showClassStuPlaceHolder();
        }
        videoApperance.setPeerId("");
        videoApperance.hideName();
        videoApperance.hideGift();
        videoApperance.hideVolume();
        videoApperance.hideHome();
        videoApperance.setPenVisibility(View.GONE);
    }

    @Override
    public void onSetProperty(RoomUser user, Map<String, Object> properties, String operatorId) {
        // Null or empty input returns at once. Each changed key is dispatched separately, in the
        // map's iteration order. For primaryColor, cameras, isVideoMirror and mic, a screen share
        // or zoom sends the change to the teacher overlay instead of a tile; medialinebad does so
        // for a shared mp4 too.
        if (properties == null || properties.size() <= 0 || user == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            switch (entry.getKey()) {
                case "publishstate":
                    changerPublihState(user);
                    break;
                case "disablechat":
                    changerUserChatState(user, entry.getValue());
                    break;
                case "giftnumber":
                    changerUserGitNumber(user, operatorId);
                    break;
                case "candraw":
                    changerDrawpermissions(user, entry.getValue());
                    break;
                case "primaryColor":
                    if (RoomSession.isShareScreen || isZoom) {
                        updataPictureVideoProperty("primaryColor", entry.getValue(), user);
                    } else {
                        setPaintColor(user);
                    }
                    break;
                case "volume":
                    changerUserVolume(user, entry.getValue());
                    break;
                case "isInBackGround":
                    changerInBackGround(user);
                    break;
                case "medialinebad":
                    if (RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) {
                        updataPictureVideoProperty("medialinebad", entry.getValue(), user);
                    } else {
                        changeUserNetWork(user, entry.getValue());
                    }
                    break;
                case "cameras":
                    if (RoomSession.isShareScreen || isZoom) {
                        updataPictureVideoProperty("cameras", entry.getValue(), user);
                    } else {
                        changeUserVideo(user, entry.getValue());
                    }
                    break;
                case "isVideoMirror":
                    if (RoomSession.isShareScreen || isZoom) {
                        updataPictureVideoProperty("isVideoMirror", entry.getValue(), user);
                    } else {
                        changerVideoMirror(user, entry.getValue());
                    }
                    break;
                case "mic":
                    if (RoomSession.isShareScreen || isZoom) {
                        updataPictureVideoProperty("mic", entry.getValue(), user);
                    } else {
                        changeUserAudio(user, entry.getValue());
                    }
                    break;
            }
        }
    }

    /**
     * 其他播放器更换对应视频的显示参数
     *
     * @param property 属性
     * @param value    值
     * @param user     用户
     */
    private void updataPictureVideoProperty(String property, Object value, RoomUser user) {
        // Only the teacher's changes after class begins reach a view, and any other change routed
        // here updates nothing. Zoom takes precedence over screen share, and the screen fragment
        // is used only with a single camera.
        if (user.role == 0 && RoomSession.isClassBegin) {
            if (isZoom) {
                if (mPicVideo != null) {
                    mPicVideo.updataUserProperty(property, value, user);
                }
            } else if (RoomSession.isShareScreen) {
                if (!RoomControler.isMulticameras()) {
                    if (screenFragment != null) {
                        screenFragment.updataUserProperty(property, value, user);
                    }
                }
            }
        }
    }

    /**
     * 切换video镜像
     *
     * @param user  用户
     * @param value 值
     */
    private void changerVideoMirror(RoomUser user, Object value) {
        // Role 0 sets the teacher surface and role 2 the student surface; other roles are ignored.
        boolean isVideoMirror = Tools.isTrue(value);
        if (user.role == 0) {
            if (mTeacherVideo != null) {
                mTeacherVideo.mSurfaceView.setMirror(isVideoMirror);
            }
        }
        if (user.role == 2) {
            if (mStuVideo != null) {
                mStuVideo.mSurfaceView.setMirror(isVideoMirror);
            }
        }
    }

    /**
     * 切换音频属性
     *
     * @param user  用户
     * @param value 值
     */
    private void changeUserAudio(RoomUser user, Object value) {
        if (user != null) {
            // value is not read; afail and mute come straight from user.mic, which must be set. A
            // failure code takes precedence over mute.
            int afail = user.mic.afail;
            int mute = user.mic.mute;
            if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                if (mTeacherVideo != null) {
                    if (afail != 0) {
                        mTeacherVideo.setAFailStatus(afail);
                    } else {
                        mTeacherVideo.openMic(mute == 0);
                    }
                }
            }
            if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                if (mStuVideo != null) {
                    if (afail != 0) {
                        mStuVideo.setAFailStatus(afail);
                    } else {
                        mStuVideo.openMic(mute == 0);
                    }
                }
            }
        }
    }

    /**
     * 切换视频属性
     *
     * @param user  用户
     * @param value 值
     */
    private void changeUserVideo(RoomUser user, Object value) {
        if (user != null) {
            if (user.cameraIds != null && user.cameraIds.size() > 0) {
                // State comes from the first camera only. mute and vfail apply independently: mute
                // 0 hides the placeholder, otherwise the no-video image shows; vfail 0 hides the
                // status, otherwise the failure shows.
                int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
                int mute = user.getCameraInfo(user.cameraIds.get(0)).mute;
                if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                    if (mTeacherVideo != null) {
                        if (mute == 0) {
                            mTeacherVideo.hidePlaceHolder();
                        } else {
                            mTeacherVideo.showLiveNoVideo();
                        }
                        if (vfail == 0) {
                            mTeacherVideo.hideVideoStatus();
                        } else {
                            mTeacherVideo.setVFailStatus(vfail);
                        }
                    }
                }
                if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
                    if (mStuVideo != null) {
                        if (mute == 0) {
                            mStuVideo.hidePlaceHolder();
                        } else {
                            mStuVideo.showLiveNoVideo();
                        }
                        if (vfail == 0) {
                            mStuVideo.hideVideoStatus();
                        } else {
                            mStuVideo.setVFailStatus(vfail);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新网络状态
     *
     * @param user  用户
     * @param value 值
     */
    private void changeUserNetWork(RoomUser user, Object value) {
        boolean isBad = Tools.isTrue(value);
        // Any role other than 0 shows the flag on the student tile; nothing changes while the
        // local user is unknown.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (user.role == 0) {
            if (mTeacherVideo != null && roomUser != null) {
                mTeacherVideo.setNetBadVisibility(isBad ? View.VISIBLE : View.GONE);
            }
        } else {
            if (mStuVideo != null && roomUser != null) {
                mStuVideo.setNetBadVisibility(isBad ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 更新聊天状态
     *
     * @param user  用户
     * @param value 值
     */
    private void changerUserChatState(RoomUser user, Object value) {
        // The ban is read from the user's properties, not from value. Tips and the input lock
        // apply only when the change concerns the local user, while the user list refreshes for
        // every change.
        boolean isBan = Tools.isTrue(user.properties.get("disablechat"));
        if (YSRoomInterface.getInstance().getMySelf().peerId.equals(user.peerId)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(new Date(System.currentTimeMillis()));
            if (isBan) {
                RoomSession.messages.add(new MessageBean.MessageItemForTips(time, true,
                        getStrings(R.string.ys_disable_chat_hint)));
            } else {
                RoomSession.messages.add(new MessageBean.MessageItemForTips(time, true,
                        getStrings(R.string.ys_able_chat_hint)));
            }
            if (mChatView.getVisibility() != View.VISIBLE) {
                mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
            }
            mChatView.NotifyMessages();
            mChatView.disableChat(isBan);
        }
        mRoomControllerView.refreshList();
    }

    /**
     * 设置画笔颜色
     *
     * @param user
     */
    private void setPaintColor(RoomUser user) {
        // Needs candraw and a non-empty colour. A role 2 user must also be publishing, and when
        // that user is the local user the drawing tool's pen colour follows.
        if (!Tools.isTrue(user.properties.get("candraw"))) {
            return;
        }
        String penColor = (String) user.properties.get("primaryColor");
        if (TextUtils.isEmpty(penColor)) {
            return;
        }
        if (user.role == 0) {
            mTeacherVideo.setPenColor(penColor);
        } else if (user.role == 2 && user.publishstate != 0) {
            mStuVideo.setPenColor(penColor);
            RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
            if (user.peerId.equals(mySelf.peerId)) {
                mDrawView.setToolPenColor();
            }
        }
    }

    /**
     * 用户在后台的显示
     *
     * @param user 用户
     */
    private void changerInBackGround(RoomUser user) {
        // A role 2 user's home notice changes only while that user publishes; the teacher's always
        // does.
        boolean isInBackGround = Tools.isTrue(user.properties.get("isInBackGround"));
        if (user.role == 0) {
            if (mTeacherVideo != null) {
                if (isInBackGround) {
                    mTeacherVideo.setHome(getStrings(R.string.ys_click_home));
                } else {
                    mTeacherVideo.hideHome();
                }
            }
        } else if (user.role == 2 && user.publishstate != 0) {
            if (mStuVideo != null) {
                if (isInBackGround) {
                    mStuVideo.setHome(getStrings(R.string.ys_click_home));
                } else {
                    mStuVideo.hideHome();
                }
            }
        }
    }

    /**
     * 设置音量
     *
     * @param user 用户
     */
    private void changerUserVolume(RoomUser user, Object value) {
        // Only the local user's volume changes; it goes to the voice-call stream with flags 0, so
        // no system volume panel appears. A non-number value becomes 0.
        int val = 0;
        if (value instanceof Number) {
            val = ((Number) value).intValue();
        }
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (user.peerId.equals(roomUser.peerId)) {
            audioManager.setStreamVolume(audioManager.STREAM_VOICE_CALL,
                    val, 0); // Voice call volume
        }
    }

    /**
     * 更新画笔权限
     *
     * @param user  用户信息
     * @param value 权限
     */
    private void changerDrawpermissions(RoomUser user, Object value) {
        // value goes through Tools.isTrue, so onJoinChannelSuccess can pass a plain boolean. For
        // the local user, granting sets the pen colour before showing the tools and revoking
        // removes them; the upload state refreshes either way. The tile's pen icon follows for
        // roles 0 and 2.
        boolean candraw = Tools.isTrue(value);
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (user.peerId.equals(roomUser.peerId)) {
            if (candraw) {
                SetRoomInfo.getInstance().setUserPenColor(user);
                mDrawView.showTools();
            } else {
                mDrawView.removeTools();
            }
            mRoomControllerView.updateUnloadPhotoState();
        }
        if (candraw) {
            if (user.role == 0) {
                mTeacherVideo.setPenVisibility(View.VISIBLE);
            } else if (user.role == 2) {
                mStuVideo.setPenVisibility(View.VISIBLE);
            }
        } else {
            if (user.role == 0) {
                mTeacherVideo.setPenVisibility(View.GONE);
            } else if (user.role == 2) {
                mStuVideo.setPenVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新用户礼物
     *
     * @param user 用户
     * @param id   来源ID
     */
    private void changerUserGitNumber(RoomUser user, String id) {
        // id is the operator. The student tile shows the count whenever it holds a peer. Sound and
        // the flying animation play only when the operator is known and is not role 2. A removed
        // property resets the count to 0.
        if (user.properties.containsKey("giftnumber")) {
            int giftnumber = Tools.objectToInt(user.properties.get("giftnumber"));

            String peerId = mStuVideo.getPeerId();
            if (!TextUtils.isEmpty(peerId)) {
                mStuVideo.setGift(String.valueOf(giftnumber));
            }
            //老师发的奖杯
            RoomUser roomUser = YSRoomInterface.getInstance().getUser(id);
            if (roomUser == null) {
                return;
            }
            if (roomUser.role != 2) {
                SoundPlayUtils.getInstance().playTrophyAudio(this);
                AnimationUtil.getInstance(this).sendGiftAnim(mRootView, mStuVideo.getTvGift(), mVideoWidth, mVideoHeight);
            }
        } else {
            mStuVideo.setGift("0");
        }
    }

    /**
     * 切换video显示
     *
     * @param user 更改的用户
     */
    private void changerPublihState(RoomUser user) {
        // publishstate 0 clears the tile, 1 fills it, other values leave it. For the local user
        // the tile is chosen by whether its peer id sits on the teacher tile; the edit flag is set
        // before playing and after unplaying. The split layout is redone because its tile widths
        // depend on whether the student publishes.
        if (RoomSession.isShareScreen || isZoom) {
            updataPictureVideo(user);
        }
        if (user.publishstate == 0) {
            if (user.role == 0) {
                initVideoItemWidget(mTeacherVideo);
            } else {
                initVideoItemWidget(mStuVideo);
            }
        } else if (user.publishstate == 1) {
            if (user.role == 0) {
                changeVideoItemState(user, mTeacherVideo);
            } else {
                changeVideoItemState(user, mStuVideo);
            }
        }
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null && roomUser.peerId.equals(user.peerId)) {
            if (roomUser.peerId.equals(mTeacherVideo.getPeerId())) {
                if (roomUser.publishstate == 1) {
                    mTeacherVideo.isEditLocalVideo((mEditLocalVideoFragment != null) ? true : false);
                    mTeacherVideo.playVideo(true);
                } else {
                    mTeacherVideo.unPlayVideo(true);
                    mTeacherVideo.isEditLocalVideo((mEditLocalVideoFragment != null) ? true : false);
                }
            } else {
                if (roomUser.publishstate == 1) {
                    mStuVideo.isEditLocalVideo((mEditLocalVideoFragment != null) ? true : false);
                    mStuVideo.playVideo(true);
                } else {
                    mStuVideo.unPlayVideo(true);
                    mStuVideo.isEditLocalVideo((mEditLocalVideoFragment != null) ? true : false);
                }
            }
        }
        //通知老师更新摄像头状态按钮状态
        mRoomControllerView.updateCameraState();
        mRoomControllerView.refreshList();
        mRoomControllerView.TeacherAddRoomuser(user);
        if (mRoomLayoutState == 1) {
            doLayoutSplit();
        }
    }

    /**
     * 新用户加入
     *
     * @param user      加入
     * @param inOnLine
     */
    @Override
    public void onUserJoined(RoomUser user, boolean inOnLine) {
        // A teacher joining shows the joined state on the teacher tile only to viewers of another
        // role, creating the tile if missing. The unread image is set only when inOnLine is false
        // and the chat is hidden, and refreshList redraws the list only for role 0.
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
            if (roomUser.role != user.role) {
                if (mTeacherVideo == null) {
                    initVideoItem();
                }
                mTeacherVideo.showClassTeacherJoinRoomState();
            }
        }
        //有用户进出显示小红点
        mChatView.infoOfInandOut(user, inOnLine, false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            if (!inOnLine) {
                mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
            }
        }
        mRoomControllerView.AddRoomuser(user);

        refreshList();
    }

    /**
     * 用户离开房间
     *
     * @param user
     */
    @Override
    public void onUserLeft(RoomUser user) {
        // Role 0 frees the teacher tile and roles 1 and 2 the student tile, each only while the
        // tile still shows that peer. A publisher leaving also hides the teacher overlay for role
        // 0 and cancels an enlarged layout 3 or 4.
        if (user == null) {
            return;
        }
        //更新用户列表
        mRoomControllerView.removeRoomuser(user);
        //有用户进出显示小红点
        mChatView.infoOfInandOut(user, false, true);

        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
        if (user.role == 0) {
            if (mTeacherVideo != null && !TextUtils.isEmpty(mTeacherVideo.getPeerId()) && user.peerId.equals(mTeacherVideo
                    .getPeerId())) {
                String localPeerId = mTeacherVideo.getPeerId();
                boolean isTeacher = isLocalVideo(localPeerId);
                mTeacherVideo.unPlayVideo(isTeacher);
                mTeacherVideo.hideTeacherJoinRoomState();
                initVideoItemWidget(mTeacherVideo);
            }
        } else if (user.role == 1 || user.role == 2) {
            if (mStuVideo != null && !TextUtils.isEmpty(mStuVideo.getPeerId()) && user.peerId.equals(mStuVideo.getPeerId())) {
                String localPeerId = mStuVideo.getPeerId();
                boolean isLocal = isLocalVideo(localPeerId);
                mStuVideo.unPlayVideo(isLocal);
                initVideoItemWidget(mStuVideo);
            }
        }
        refreshList();
        if (user.publishstate > 0) {
            if (user.role == 0) {
                if (isZoom && mPicVideo != null) {
                    mPicVideo.setVisibility(View.GONE);
                } else if (RoomSession.isShareScreen) {
                    if (screenFragment != null) {
                        if (!RoomControler.isMulticameras()) {
                            screenFragment.hidePicVideo();
                        }
                    }
                }
            }
            if (mRoomLayoutState == 3 || mRoomLayoutState == 4) {
                acceptSignalingCancelDoubleClickVideo();
            }
        }
    }

    private void refreshList() {
        int myRole = RoomInfo.getInstance().getMySelfRole();
        if (myRole == 0) {
            mRoomControllerView.refreshList();
        }
    }

    /**
     * 连接成功之后 的处理
     */
    @Override
    public void onJoinChannelSuccess() {
        // Order: trophy sound and toolbox first, then drawing permission from the user's own
        // canDraw, then view state, then the own preview before class, and last the room's
        // configured layout.
        SoundPlayUtils.getInstance().initTroPhySound(this);
        YSToolboxPopupWindow.getInstance().addwidget();
        // The drawing tools follow the own candraw from the join on (the teacher's role gives it).
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me != null) changerDrawpermissions(me, me.canDraw);

        setViewState();
        //上课前播放自己的音视频
        if (!RoomSession.isClassBegin) {
            playSelfBeforeClassBegin();
        }
        //默认布局
        setDefaultLayout();
    }

    /**
     * 根据房间信息 设置默认布局
     */
    private void setDefaultLayout() {
        int roomLayout = RoomInfo.getInstance().getRoomLayout();
        switch (roomLayout) {
            case 1:
                toSwitch(1);
                break;
            case 4:
                toSwitch(2);
                break;
            default:
                toSwitch(0);
                break;
        }
    }

    /**
     * 更新房间视图
     */
    private void setViewState() {
        // Before class, with messages enabled, non-teachers start with chat disabled;
        // acceptSignalingClassBegin enables it again.
        mLoadingView.hide();
        mRoomControllerView.setVisibility(View.VISIBLE);
        mRoomControllerView.updateActionbarState(true, false, false, false, RoomControler.isMulticameras());
        if (RoomControler.isMessages() && !RoomSession.isClassBegin) {
            int role = RoomInfo.getInstance().getMySelfRole();
            if (role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(true);
            }
        }
        mClassBegin.updateBtClassState(false);
    }

    /**
     * 断开连接后，会进入到此回调
     */
    @Override
    public void onLeaveChannel() {
        // Playback is released, the room interface destroyed and the observer registration
        // replaced with null before finish.
        releaseResources();
        YSRoomInterface.getInstance().destroy();
        YSRoomInterface.getInstance().registerRoomObserver(null);
        finish();
    }

    /**
     * Removed from the room (kicked out, or the same user joined elsewhere): the screen closes
     * with the reason, leaving the engine's channel as the exit dialog does.
     */
    @Override
    public void onLocalUserEvicted(int reason) {
        super.onLocalUserEvicted(reason);
        YSRoomInterface.getInstance().leaveRoom();
    }

    @Override
    public void onConnectionLost() {
        // The loading view returns as in onStart, and playback is released.
        super.onConnectionLost();
        if (mLoadingView != null) {
            mLoadingView.show();
        }
        releaseResources();
    }

    @Override
    public void onConnectionStateChanged(int state) {
        // State 4 shows the reconnect view and releases playback, state 5 closes the screen, and
        // other states are ignored.
        if (state == 4) {
            ShowOrHideReconnect(true);
            releaseResources();
        } else if (state == 5) {
            finish();
        }
    }

    /**
     * 播放第一帧的回调
     *
     * @param peerId    发布者ID
     * @param mediaType 视频类型
     * @param userId    发布视频或者流
     * @param streamId  发布音视频或者流
     * @param width     宽
     * @param height    高
     */
    @Override
    public void onFirstRemoteVideoFrame(String peerId, int mediaType, String userId, String streamId, int width,
                                        int height) {
        // Type 3 matches the stream to a tile and drops its loading and placeholder; a stream on
        // neither tile is ignored. Types 4 and 5 hide media loading, type 5 only in
        // multi-whiteboard mode.
        if (mediaType == 3) {
            if (streamId.equals(mTeacherVideo.getStreamId())) {
                mTeacherVideo.hideLoadData();
                mTeacherVideo.hidePlaceHolder();
            } else if (streamId.equals(mStuVideo.getStreamId())) {
                mStuVideo.hideLoadData();
                mStuVideo.hidePlaceHolder();
            }
        } else if (mediaType == 4) {
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            } else {
                if (mVideoFragment != null) {
                    mVideoFragment.hideLoading();
                }
            }
        } else if (mediaType == 5) {
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            }
        }
    }

    /**
     * 本地播放第一帧视频
     *
     * @param deviceId  设备id
     * @param type      视频类型
     * @param colorType 颜色类型
     */
    @Override
    public void onFirstLocalVideoFrame(String deviceId, int type, int colorType) {
        // The tile whose peer id is the local user's loses its loading view and placeholder.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        if (roomUser.peerId.equals(mTeacherVideo.getPeerId())) {
            mTeacherVideo.hideLoadData();
            mTeacherVideo.hidePlaceHolder();
        } else if (roomUser.peerId.equals(mStuVideo.getPeerId())) {
            mStuVideo.hideLoadData();
            mStuVideo.hidePlaceHolder();
        }
    }

    /**
     * 相机的回调
     *
     * @param selectImageType
     */
    @Override
    public void cameraClickListener(int selectImageType) {
        // isBackApp is set so onStart clears the background flag on return from the camera;
        // mSelectImageType is kept for the upload in onActivityResult.
        mSelectImageType = selectImageType;
        isBackApp = true;
        PhotoUtils.openCamera(this);
    }

    /**
     * 相册的回调
     *
     * @param selectImageType
     */
    @Override
    public void photoClickListener(int selectImageType) {
        mSelectImageType = selectImageType;
        isBackApp = true;
        PhotoUtils.openAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is uploaded as a camera result and 2 as an album result, each only on
        // RESULT_OK, so a cancelled pick uploads nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                PhotoUtils.uploadCaremaImage(null, this, requestCode, data, mSelectImageType);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                PhotoUtils.uploadAlbumImage(this, data, mSelectImageType);
            }
        }
    }

    /**
     * 图片显示监听
     *
     * @param imageUrl
     */
    @Override
    public void onChatListImageClick(String imageUrl) {
        // The full-screen viewer is created once and reused for each image.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mRootView);
        }
        mFullScreenImageView.show(imageUrl);
    }

    /**
     * PopupWindow 显示状态监听
     *
     * @param isShow
     */
    @Override
    public void isShow(boolean isShow) {
        PopState = isShow;
    }

    /**
     * 是否拦截touch事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the answer popup reports itself shown, returning false without dispatching means
        // no view in this window receives the touch.
        if (PopState) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听软键盘打开
     *
     * @param height
     */
    @Override
    public void onKeyBoardHeight(int height) {
        super.onKeyBoardHeight(height);
        mChatView.setKeyBoardHeight(height);
    }


    /**
     * 变成画中画
     *
     * @param minView
     * @param maxView
     */
    protected void doLayoutPIP(YSVideoView minView, YSVideoView maxView) {
        // Layout 4 and isPipLayout are recorded before sizing, since doLayoutWebContainer and
        // doLayoutVideoContainer centre vertically in PIP. Whiteboard and container are half the
        // content width and three quarters as tall: 1600 wide gives 800 by 600. The large tile
        // fills that width, centred vertically; the small one is a seventh of mScreenValueWidth
        // plus a third of its height, pinned top-right.
        RoomInfo.getInstance().setCurrentRoomLayout(4);
        isPipLayout = true;
        int myWidth = ClassSizeInfo.getInstance().getContentWidth() / 2;
        int myHeight = myWidth * 3 / 4;
        int videoHeight = hid_ratio * myWidth / wid_ratio;
        updateWhiteboardSize(myWidth, myHeight);
        doLayoutWebContainer(myWidth, myHeight);
        setWhiteBoradSize(myWidth, myHeight);
        doLayoutVideoContainer(myWidth, myHeight);
        if (maxView != null) {
            maxView.resetRetractAnim();
            maxView.setRetractVisibility(View.GONE);
            maxView.setSplitScreen(false);
            FrameLayout.LayoutParams maxlayoutParams = (FrameLayout.LayoutParams) maxView.getLayoutParams();
            maxlayoutParams.width = myWidth;
            maxlayoutParams.height = myWidth * hid_ratio / wid_ratio;
            maxlayoutParams.gravity = Gravity.TOP;
            maxlayoutParams.topMargin = (myHeight - maxlayoutParams.height) / 2;
            maxView.setLayoutParams(maxlayoutParams);
            maxView.setScalingType(1);
            maxView.setZOrderOnTop(false);
            maxView.setZOrderMediaOverlay(false);
        }
        if (minView != null) {
            mRlVideo.removeView(minView);
            //从原容器中移除
            ViewGroup viewgroup = (ViewGroup) minView.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(minView);
            }
            // Adding at getChildCount makes the small tile the last child, drawn over the large
            // one, and top z-order keeps its surface above.
            mRlVideo.addView(minView, mRlVideo.getChildCount());
            minView.setRetractVisibility(View.VISIBLE);
            minView.setSplitScreen(false);
            int videoWidth = mScreenValueWidth / 7;
            FrameLayout.LayoutParams minlayoutParams = (FrameLayout.LayoutParams) minView.getLayoutParams();
            minlayoutParams.height = hid_ratio * videoWidth / wid_ratio;
            minlayoutParams.width = videoWidth + minlayoutParams.height / 3;
            minlayoutParams.topMargin = (myHeight - videoHeight) / 2;
            minlayoutParams.gravity = Gravity.TOP | Gravity.END;
            minView.setLayoutParams(minlayoutParams);
            minView.setScalingType(1);
            minView.setZOrderOnTop(true);
            minView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * 左右
     */
    protected void doLayoutSplit() {
        // The whiteboard is hidden and the video container takes the whole content area. With a
        // publishing student each tile gets half the width less the offset: 1600 with a 40 px
        // offset gives (1600 - 40) / 2 = 780. Otherwise the teacher gets all 1600 and the student
        // width 0. Height follows the ratio, capped at mVideoContainerHeight, and both tiles are
        // centred vertically.
        RoomInfo.getInstance().setCurrentRoomLayout(1);
        int wContainerWidth = ClassSizeInfo.getInstance().getContentWidth();
        int wContainerHeight = ClassSizeInfo.getInstance().getContentHeight();
        doLayoutWebContainer(wContainerWidth, wContainerHeight);
        mRlWhite.setVisibility(View.GONE);
        mWhiteboard.setVisibility(View.GONE);
        doLayoutVideoContainer(wContainerWidth, wContainerHeight);
        int videoNumber = 1;
        String id = mStuVideo.getPeerId();
        RoomUser user = YSRoomInterface.getInstance().getUser(id);
        if (user != null && user.publishstate > 0) {
            videoNumber = 2;
        }
        mTeacherVideo.setSplitScreen(true);
        mTeacherVideo.resetRetractAnim();
        mTeacherVideo.setRetractVisibility(View.GONE);
        int rewidth = (wContainerWidth - ((videoNumber == 2) ? ClassSizeInfo.getInstance().getVideoLeftOffset() : 0)) / videoNumber;
        int reheight = hid_ratio * rewidth / wid_ratio;
        if (reheight > mVideoContainerHeight) {
            reheight = mVideoContainerHeight;
        }
        FrameLayout.LayoutParams teacherLayoutParams = (FrameLayout.LayoutParams) mTeacherVideo.getLayoutParams();
        teacherLayoutParams.width = rewidth;
        teacherLayoutParams.height = reheight;
        teacherLayoutParams.gravity = Gravity.TOP | Gravity.START;
        teacherLayoutParams.topMargin = (wContainerHeight - reheight) / 2;
        mTeacherVideo.setLayoutParams(teacherLayoutParams);
        mTeacherVideo.setScalingType((videoNumber == 2) ? 1 : 2);
        mTeacherVideo.setRetractVisibility(View.GONE);
        rewidth = (videoNumber == 2) ? rewidth : 0;
        mStuVideo.setSplitScreen(true);
        mStuVideo.resetRetractAnim();
        mStuVideo.setRetractVisibility(View.GONE);
        FrameLayout.LayoutParams studentLayoutParams = (FrameLayout.LayoutParams) mStuVideo.getLayoutParams();
        studentLayoutParams.width = rewidth;
        studentLayoutParams.height = reheight;
        studentLayoutParams.topMargin = (wContainerHeight - reheight) / 2;
        studentLayoutParams.gravity = Gravity.TOP | Gravity.END;
        mStuVideo.setLayoutParams(studentLayoutParams);
        mStuVideo.setScalingType(1);
        mStuVideo.setRetractVisibility(View.GONE);
    }


    /**
     * 设置视频 布局
     *
     * @param w 宽
     * @param h 高
     */
    private void doLayoutVideoContainer(int w, int h) {
        // Outside PIP the container sits right under the action bar; in PIP it is centred in the
        // remaining height: content 900, bar 60 and h 600 give (900 - 60 - 600) / 2 = 120.
        RelativeLayout.LayoutParams videoContainerParams = (RelativeLayout.LayoutParams) mRlVideo.getLayoutParams();
        videoContainerParams.width = w;
        videoContainerParams.height = h;
        if (!isPipLayout) {
            videoContainerParams.topMargin = ClassSizeInfo.getInstance().getActionbarHeight();
        } else {
            //画中画模式，视频container垂直居中
            videoContainerParams.topMargin =
                    (ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight() - h) / 2;
        }
        mRlVideo.setLayoutParams(videoContainerParams);
    }

    /**
     * 设置白板 布局
     *
     * @param w 宽
     * @param h 高
     */
    protected void doLayoutWebContainer(int w, int h) {
        // Also writes the whiteboard size into ClassSizeInfo, so the zoom flag decides what later
        // readers see: the big size when zoomed, the cached size in the normal layout, unchanged
        // in PIP. Zoomed, the board is centred horizontally: content 1600 with a big width of 1200
        // gives leftMargin 200. The inner frame copies the outer size with zero margins before all
        // whiteboards are told to resize.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlWhite.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        if (isZoom) {
            ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getBigwhiteboardWidth());
            ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getBigwhiteboardHeight());
            layoutParams.topMargin = 0;
            //放大全屏时接口比例的位置居中
            layoutParams.leftMargin = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;
        } else {
            if (isPipLayout) {
                //画中画模式，白板垂直居中
                layoutParams.topMargin = (ClassSizeInfo.getInstance().getContentHeight() -
                        ClassSizeInfo.getInstance().getActionbarHeight() - h) / 2;
                layoutParams.leftMargin = 0;
            } else {
                ClassSizeInfo.getInstance().setWhiteboardWidth(ClassSizeInfo.getInstance().getCacheWhiteboardWidth());
                ClassSizeInfo.getInstance().setWhiteboardHeight(ClassSizeInfo.getInstance().getCacheWhiteboardHeight());
                layoutParams.topMargin = ClassSizeInfo.getInstance().getActionbarHeight();
                layoutParams.leftMargin = (ClassSizeInfo.getInstance().getContentWidth() - mVideoContainerWidth - mWebContainerWidth) / 2;
            }
        }
        mRlWhite.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams whiteboardLayoutParams = (FrameLayout.LayoutParams) mWhiteboard.getLayoutParams();
        whiteboardLayoutParams.width = layoutParams.width;
        whiteboardLayoutParams.height = layoutParams.height;
        whiteboardLayoutParams.topMargin = 0;
        whiteboardLayoutParams.leftMargin = 0;
        mWhiteboard.setLayoutParams(whiteboardLayoutParams);

        MultiWhiteboardManager.getInstance().updateAllWhiteboardSize();
    }

    /**
     * Only writes ClassSizeInfo; nothing is laid out until doLayoutWebContainer runs.
     */
    private void updateWhiteboardSize(int w, int h) {
        ClassSizeInfo.getInstance().setWhiteboardWidth(w);
        ClassSizeInfo.getInstance().setWhiteboardHeight(h);
    }

    /**
     * 工具的点击事件
     *
     * @param widgetid 工具id
     */
    @Override
    public void onWidgetClick(int widgetid) {
        // 1001 opens the answer popup under the same rule as answer, 1002 and 1003 open camera and
        // album with image type 102, and the tools popup closes after every id, known or not.
        switch (widgetid) {
            case 1001:
                RoomUser user = YSRoomInterface.getInstance().getUser(mAnswerFromID);
                if (!disableAnswerClick || user == null) {
                    AnswerPopupWindow.getInstance().show();
                }
                YSToolsPopupWindow.getInstance().dismiss();
                break;
            case 1002:
                cameraClickListener(102);//调用相机的按钮
                break;
            case 1003:
                photoClickListener(102);//调用相册的按钮
                break;
            case 1009:
                ResponderPopupWindow.getInstance().sendResponder();
                break;
            case 2009:
                switchTransform();
                break;
            case 1008:
                TimerRoomPopupWindow.getInstance().sendTimer();
                break;
        }
        YSToolsPopupWindow.getInstance().onDissOfPopupWindow();
    }

    /**
     * 切换老师学生音视频
     */
    public void switchTransform() {
        // Restarts the local user's own tile, with isLocalVideo deciding the flag passed to
        // playVideo.
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null) {
            return;
        }
        if (self.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (mTeacherVideo != null) {
                mTeacherVideo.playVideo(isLocalVideo(self.peerId));
            }
        } else if (self.role == RoomUser.ROLE_TYPE_STUDENT) {
            if (mStuVideo != null) {
                mStuVideo.playVideo(isLocalVideo(self.peerId));
            }
        }
    }

    /**
     * 退出白板的全屏
     *
     * @param isNeed 是否退出
     * @param whiteboardid
     */
    @Override
    public void exitFullScreen(boolean isNeed, String whiteboardid) {
        // Acts only when isNeed is false, the id differs from the board recorded by
        // onWhiteBoardFullScreen, and the board is zoomed; it then narrows locally and tells the
        // manager to leave full screen.
        if (!isNeed && !whiteboardid.equals(mCurrentInstanceId)) {
            if (isZoom) {
                onWhiteBoradZoom(false);
                MultiWhiteboardManager.getInstance().exitFullScreen();
            }
        }
    }

    @Override
    public void answer() {
        // The popup opens when clicks are allowed or when the initiator is no longer in the room,
        // so a session whose starter left can still be answered.
        RoomUser user = YSRoomInterface.getInstance().getUser(mAnswerFromID);
        if (!disableAnswerClick || user == null) {
            AnswerPopupWindow.getInstance().show();
        }
    }


    @Override
    public void uploadPhoto() {
        photoClickListener(102);
    }

    @Override
    public void uploadCamera() {
        cameraClickListener(102);
    }

    @Override
    public void onMsg() {
        // isFlage tracks whether the chat panel is open; opening also replaces the unread image on
        // the chat button with the normal selector.
        isFlage = !isFlage;
        if (isFlage) {
            mRoomControllerView.setMsgImageresource(R.drawable.ys_selector_msg);
            mChatView.setVisibility(View.VISIBLE);
            mChatView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ys_chat_button_show_anim));
        } else {
            AnimationUtil.getInstance(this).hideViewAniamtion(mChatView, this);
        }
    }

    @Override
    public void editLocalVideo() {
        // The fragment is created once per editing session and given the first camera id from
        // getMySelfSourceId; the own tile and overlay then stop local playback while editing.
        if (mEditLocalVideoFragment == null) {
            mEditLocalVideoFragment = CHEditLocalVideoFragment.newInstance();
        }
        mEditLocalVideoFragment.setListener(this);
        mEditLocalVideoFragment.setVideoSourceId(getMySelfSourceId());
        if (!mEditLocalVideoFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            edit_video_container.setVisibility(View.VISIBLE);
            fragmentTransaction.replace(R.id.edit_video_container, mEditLocalVideoFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        playMySelfVideo(false);
    }

    @Override
    public void exitEditLocalVideo() {
        // Removing and nulling the fragment ends the session, which changerPublihState then reads
        // as editing off; local playback resumes afterwards.
        if (edit_video_container != null) {
            edit_video_container.setVisibility(View.GONE);
        }
        if (mEditLocalVideoFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(mEditLocalVideoFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mEditLocalVideoFragment = null;
        }
        playMySelfVideo(true);
    }

    private void playMySelfVideo(boolean isPlay) {
        // Only the tile for the local role that shows the local peer is touched, and mPicVideo
        // only when it shows the local user.
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if (user == null) {
            return;
        }
        YSVideoView ysVideoView = null;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
            ysVideoView = mTeacherVideo;
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {
            ysVideoView = mStuVideo;
        }
        if (ysVideoView != null && ysVideoView.getPeerId().equals(user.peerId)) {
            ysVideoView.isEditLocalVideo(!isPlay);
            if (isPlay) {
                ysVideoView.playLocalVideo();
            } else {
                ysVideoView.unPlayLocalVideo();
            }
        }

        if (mPicVideo != null && mPicVideo.getPeerId().equals(user.peerId)) {
            if (isPlay) {
                mPicVideo.playVideo(user.peerId);
                mPicVideo.setVisibility(View.VISIBLE);
            } else {
                mPicVideo.unPlayVideo(true);
                mPicVideo.setVisibility(View.GONE);
            }
        }
    }

    private String getMySelfSourceId() {
        // Returns the first key of cameraInfos in the map's iteration order, or an empty string
        // when there is no user or no camera.
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        String curCameraId = "";
        if (user != null) {
            for (String camera : user.cameraInfos.keySet()) {
                curCameraId = camera;
                break;
            }
        }
        return curCameraId;
    }

    @Override
    public void onSkinCustomOption(int rootType, String rootValue, int parentType, String parentValue, int whiteboardType,
                                   String whiteboardValue, String whiteboardId) {

        // For root and parent, type 0 with a non-empty value is a colour string for
        // Color.parseColor, which throws on a malformed string; every other case, including type 0
        // with an empty value, loads an image. The whiteboard takes a colour for 0, an image for 1
        // and colour 0, fully transparent, for 2; type 0 with no value leaves it unchanged.
        if (rootType == 0 && !TextUtils.isEmpty(rootValue)) {
            mRootView.setBackgroundColor(Color.parseColor(rootValue));
        }else {
            CHThemeUtils.loadImg(rootValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mRootView.setBackground(drawable);
                }
            });
        }
        if (parentType == 0 && !TextUtils.isEmpty(parentValue)) {
            mParentView.setBackgroundColor(Color.parseColor(parentValue));
        }else{
            CHThemeUtils.loadImg(parentValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    mParentView.setBackground(drawable);
                }
            });
        }
        if (whiteboardType == 0 && !TextUtils.isEmpty(whiteboardValue)) {
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(Color.parseColor(whiteboardValue));
        }else if(whiteboardType == 1){
            CHThemeUtils.loadImg(whiteboardValue, new CHThemeListener.CHSkinLoadImageListener() {
                @Override
                public void onSkinLoadImage(Drawable drawable) {
                    MultiWhiteboardManager.getInstance().setWhiteBoardDrawable(drawable);
                }
            });
        }else if(whiteboardType == 2){
            MultiWhiteboardManager.getInstance().setWhiteBoardColor(0);
        }
    }

    @Override
    public void setWarmVideo(ShareDoc shareDoc) {

    }
}
