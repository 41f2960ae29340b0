/*
 * Base activity for room screens that sizes the layout, tracks the lifecycle and turns room
 * notifications into overridable hooks. In onCreate it measures the screen and sizes the room
 * through ClassSizeInfo, then builds the subclass UI. It sizes the room again if the notch query
 * reports a notch. Between onStart and onStop it holds a full wake lock and observes
 * NoticeManager. Each numbered notification is unpacked on the UI thread into a typed call such as
 * onUserJoined or onPubMsg. onStart leaves the room if camera or audio permission changed while
 * stopped, and onDestroy unregisters the receivers and resets a series of singletons.
 */
package com.daldatia.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.R;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.NoticeName;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.popupwindow.YSToolsPopupWindow;
import com.daldatia.receiver.BroadcastReceiverLanguage;
import com.daldatia.receiver.BroadcastReceiverMgr;
import com.daldatia.utils.PermissionUtil;
import com.daldatia.utils.TextResourceUtil;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.ralvovo.interfaces.OnYsShowPageListener;
import com.ralvovo.manage.BlackboardManager;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.NoticeManager;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ralvovo.utils.ScreenUtils;
import com.ralvovo.utils.SoftKeyBoardListener;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.theme.CHThemeManager;
import com.ixsara.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subclasses supply the layout id and initUI and override only the hooks they need; most hooks
 * here are empty, and only onLocalUserEvicted and onRoomUser have default behaviour.
 */
public abstract class BaseActivity_YS extends BaseActivity implements NoticeManager.NotificationCenterDelegate, OnYsShowPageListener {
    /**
     * Action string added to the shared filter in registerBroadcast, next to the locale-change
     * action.
     */
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

    /**
     * Called once from onCreate, after setContentView and the first initRoom, and before the notch
     * query and RoomSession.init.
     */
    public abstract void initUI();

    public abstract int setLayoutResourceID();

    /**
     * Screen width and height in pixels, read once in onCreate from ScreenUtils and passed to
     * ClassSizeInfo.
     */
    public int wid, hid;
    public AudioManager audioManager;

    public Boolean isNotchScreen = false;
    /**
     * The 4:3 defaults are replaced in onCreate by the RoomInfo ratios before the first initRoom
     * call.
     */
    public int wid_ratio = 4, hid_ratio = 3;
    public int mScreenValueWidth;

    /**
     * mNotchSize stays 0 unless the notch callback reports a rect; 0 is read as no notch.
     */
    public int mNotchSize, mSelectImageType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initUI runs a few lines below.
        setContentView(setLayoutResourceID());
        int[] widhei = ScreenUtils.getInstance().getScreenSize();
        wid = widhei[0];
        hid = widhei[1];
        mScreenValueWidth = wid;
        wid_ratio = RoomInfo.getInstance().getWid_ratio();
        hid_ratio = RoomInfo.getInstance().getHid_ratio();

        // Enables drawing into the cutout before initDisplayInNotch asks for the notch geometry.
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // First layout pass with notch size 0; initDisplayInNotch repeats it with the measured
        // size if a notch is found.
        initRoom(0);
        initUI();
        initDisplayInNotch();
        initSoftKeyBoard();
        RoomSession.getInstance().init(this);
        // The wake lock is only created here; onStart acquires it and onStop releases it, so it is
        // held only while the activity is started.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the voice-call stream to volume index 1, with flags 0 so no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        registerBroadcast();
    }

    /**
     * isNotch is the notch size in pixels, 0 for none, and is forwarded to ClassSizeInfo together
     * with the screen size and ratio.
     */
    private void initRoom(int isNotch) {
        ClassSizeInfo.getInstance().initRoom(this, RoomInfo.getInstance().isOneToOne(), wid, hid, wid_ratio, hid_ratio, isNotch);
    }

    private void initSoftKeyBoard() {
        // Both keyboard events go to one hook: a shown keyboard passes its height, and a hidden
        // one passes 0 whatever height is reported.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onKeyBoardHeight(height);
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyBoardHeight(0);
            }
        });
    }

    /**
     * Empty by default; subclasses override it to move views, treating 0 as keyboard hidden.
     */
    public void onKeyBoardHeight(int height) {

    }

    protected void initDisplayInNotch() {
        // The result arrives in a callback, so the relayout below can happen after initUI has
        // already drawn the screen once.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Each rect overwrites mNotchSize, so only the last rect's right edge
                    // survives; for example, rects ending at 80 and 120 leave 120.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        mNotchSize = rect.right;
                    }
                }
                // When a notch is found, the room is sized a second time with the notch size and
                // the subclass is asked to redraw.
                if (mNotchSize != 0) {//如果是刘海屏手机，先保存刘海的高度用于布局
                    isNotchScreen = true;
                    ScreenUtils.getInstance().setHeightOfLiuHaiping(mNotchSize);
                    initRoom(mNotchSize);
                    updateViewBecauseNotch();
                }
            }
        });
    }


    /**
     * Empty hook, called only after initRoom has been rerun with a nonzero notch size.
     */
    public void updateViewBecauseNotch() {
    }

    /**
     * Resolves the text through TextResourceUtil, using this activity as the context.
     */
    public String getStrings(int resId) {
        return TextResourceUtil.getStrings(this, resId);
    }

    /**
     * Permission states saved in onStop; both stay null until the first stop, so the first onStart
     * skips the comparison.
     */
    private Boolean isCameraPermission, isAudioPermission;

    @Override
    protected void onStart() {
        super.onStart();
        boolean cameraPermission = PermissionUtil.checkCameraPermission(this);
        boolean audioPermission = PermissionUtil.checkRecordAudioPermission(this);

        // The room is left when either permission differs from the value saved at stop; for
        // example, camera true at stop and false now leads to leaveRoom. The Boolean fields are
        // unboxed for the comparison, which is safe because both are non-null here.
        if (isCameraPermission != null && isAudioPermission != null) {
            if (isCameraPermission != cameraPermission || isAudioPermission != audioPermission) {
                YSRoomInterface.getInstance().leaveRoom();
            }
        }
        // Observers are added on each start and removed on each stop, so notifications are not
        // delivered here while the activity is stopped.
        NoticeManager.getInstance().addObserver(this, NoticeName.noticeNames);
        RoomSession.getInstance().onStart();
        WBSession.getInstance().initWhiteSucess();
        // Acquired on every start; onStop releases it only if it is held, which keeps each acquire
        // paired with one release.
        mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Snapshot used by the next onStart to detect permission changes made while the app was in
        // the background.
        isCameraPermission = PermissionUtil.checkCameraPermission(this);
        isAudioPermission = PermissionUtil.checkRecordAudioPermission(this);
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        RoomSession.getInstance().onStop();
        NoticeManager.getInstance().removeObserver(this);
    }

    public BroadcastReceiverMgr mBroadcastReceiver;
    public BroadcastReceiverLanguage broadcastReceiverLanguage;

    /**
     * Both receivers are registered with the same filter at priority Integer.MAX_VALUE, so each
     * gets the phone-state and locale-change broadcasts; this runs from onCreate and is undone in
     * onDestroy.
     */
    private void registerBroadcast() {
        broadcastReceiverLanguage = new BroadcastReceiverLanguage();
        mBroadcastReceiver = new BroadcastReceiverMgr();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(B_PHONE_STATE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(broadcastReceiverLanguage, intentFilter);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * The null checks skip a receiver that registerBroadcast never created.
     */
    private void unregisterBroadcast() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (broadcastReceiverLanguage != null) {
            unregisterReceiver(broadcastReceiverLanguage);
        }
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * True only when a local user exists and its peerId equals the argument; a null argument gives
     * false.
     */
    public boolean isLocalVideo(String peerId) {
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        return user != null && user.peerId.equals(peerId);
    }

    @Override
    public void didReceivedNotification(final int id, final Object... args) {
        // A null args array drops the notification; otherwise each case reads its values from
        // fixed positions and types in args, which the sender must match.
        if (args == null) {
            return;
        }
        // The switch is posted to the UI thread, so every hook below runs there whichever thread
        // posted the notification.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    // Ids 1 and 4 both end in onJoinChannelSuccess: 1 first applies room
                    // information, and 4 first hides the reconnect view.
                    case 1: {
                        SetRoomInfo.getInstance().setRoomInformation(BaseActivity_YS.this);
                        onJoinChannelSuccess();
                        break;
                    }
                    case 4: {
                        ShowOrHideReconnect(false);
                        onJoinChannelSuccess();
                        break;
                    }
                    case 2: {
                        onLeaveChannel();
                        break;
                    }
                    case 3: {
                        int bitrate = (int) args[0];
                        String quality = (String) args[1];
                        break;
                    }
                    case 21: {
                        String peerId = (String) args[0];
                        int volume = (int) args[1];
                        onAudioVolumeIndication(peerId, volume);
                        break;
                    }
                    // args[1] says whether the user was already in the list when the event was
                    // sent, and is forwarded unchanged.
                    case 5: {
                        RoomUser user = (RoomUser) args[0];
                        boolean isInList = (boolean) args[1];
                        onUserJoined(user, isInList);
                        break;
                    }
                    case 6: {
                        RoomUser user = (RoomUser) args[0];
                        onUserLeft(user);
                        break;
                    }
                    // Forwards a result code and a user list; the default onRoomUser acts only on
                    // code 0.
                    case 35: {
                        int code = (int) args[0];
                        ArrayList<RoomUser> users = (ArrayList<RoomUser>) args[1];
                        onRoomUser(code, users);
                        break;
                    }
                    case 7: {
                        RoomUser user = (RoomUser) args[0];
                        Map<String, Object> dict = (Map<String, Object>) args[1];
                        String peerId = (String) args[2];
                        onSetProperty(user, dict, peerId);
                        break;
                    }
                    // The break after the block ends the case just as a break inside it would.
                    case 9: {
                        int code = (int) args[0];
                        onLocalUserEvicted(code);
                    }
                    break;
                    case 10: {
                        RoomUser user = (RoomUser) args[0];
                        String message = (String) args[1];
                        String time = (String) args[2];
                        onChatMessageArrival(user, message, time);
                        break;
                    }
                    case 22: {
                        String peerId = (String) args[0];
                        int width = (int) args[1];
                        int height = (int) args[2];
                        onFirstLocalVideoFrame(peerId, width, height);
                        break;
                    }
                    case 23: {
                        String peerId = (String) args[0];
                        int userId = (int) args[1];
                        String sId = (String) args[2];
                        String sourceId = (String) args[3];
                        int width = (int) args[4];
                        int height = (int) args[5];
                        onFirstRemoteVideoFrame(peerId, userId, sId, sourceId, width, height);
                        break;
                    }
                    // Only some slots are read (0, 1, 2, 4 and 7 to 10), and onPubMsg takes them
                    // in a different order from args, so ts comes before toId.
                    case 11: {
                        String msgId = (String) args[0];
                        String msgName = (String) args[1];
                        String fromId = (String) args[2];
                        String toId = (String) args[4];
                        long ts = (long) args[7];
                        long version = (long) args[8];
                        String associatedMsgID = (String) args[9];
                        boolean save = (boolean) args[10];
                        onPubMsg(msgId, msgName, ts, toId, save, fromId, associatedMsgID);
                        break;
                    }
                    // Only args 0, 1 and 6 are used; the version comes from position 6.
                    case 12: {
                        String msgID = (String) args[0];
                        String msgName = (String) args[1];
                        long version = (long) args[6];
                        onDelMsg(msgID, msgName, version);
                        break;
                    }
                    case 24: {
                        onConnectionLost();
                        break;
                    }
                    case 40: {
                        String sourceId = (String) args[0];
                        int state = (int) args[1];
                        int errcode = (int) args[2];
                        onMovieStateChanged(sourceId, state, errcode);
                        break;
                    }
                    case 33: {
                        int state = (int) args[0];
                        onConnectionStateChanged(state);
                        break;
                    }
                    case 14: {
                        String peerId = (String) args[0];
                        int state = (int) args[1];
                        String streamId = (String) args[2];
                        String sourceId = (String) args[3];
                        int reason = (int) args[4];
                        int elapsed = (int) args[5];
                        onRemoteVideoStateChanged(peerId, state, streamId, sourceId, reason, elapsed);
                        break;
                    }

                    // Local video and audio states arrive as two ints each, state then error, and
                    // are passed on as state and reason.
                    case 15: {
                        int localVideoState = (int) args[0];
                        int error = (int) args[1];
                        onLocalVideoStateChanged(localVideoState, error);
                        break;
                    }
                    case 16: {
                        String peerId = (String) args[0];
                        int state = (int) args[1];
                        int reason = (int) args[2];
                        onRemoteAudioStateChanged(peerId, state, reason);
                        break;
                    }
                    case 17: {
                        int audioState = (int) args[0];
                        int error = (int) args[1];
                        onLocalAudioStateChanged(audioState, error);
                        break;
                    }
                    // The inject-stream cases share the peerId, userId, streamId and sourceId
                    // layout in args 0 to 3, followed by a state and url or a long position.
                    case 18: {
                        String peerId = (String) args[0];
                        int userId = (int) args[1];
                        String streamId = (String) args[2];
                        String sourceId = (String) args[3];
                        int state = (int) args[4];
                        String url = (String) args[5];

                        onInjectStreamStatus(peerId, userId, streamId, sourceId, state, url);
                        break;
                    }
                    case 19: {
                        String peerId = (String) args[0];
                        int userId = (int) args[1];
                        String streamId = (String) args[2];
                        String sourceId = (String) args[3];
                        long position = (long) args[4];
                        onInjectStreamPosition(peerId, userId, streamId, sourceId, position);
                        break;
                    }
                    // Unknown ids are ignored.
                    default:
                        break;
                }
            }
        });
    }

    public void onUserLeft(RoomUser user) {
    }

    /**
     * The room removed the local user (reason 1: the same user joined elsewhere, else kicked out):
     * tells the user why; the screens then leave.
     */
    public void onLocalUserEvicted(int reason) {
        // Any reason other than 1 shows the kicked-out message; for example, 0 and 2 both select
        // R.string.kicked_out.
        ToastUtils.show(this, reason == 1 ? R.string.joined_elsewhere : R.string.kicked_out);
    }

    public void onUserJoined(RoomUser user, boolean isInList) {

    }

    public void onJoinChannelSuccess() {
    }

    public void onLeaveChannel() {
    }

    public void onConnectionLost() {
    }

    public void onMovieStateChanged(String sourceId, int state, int errcode) {
    }

    public void onConnectionStateChanged(int state) {
    }

    public void onRemoteVideoStateChanged(final String peerId, final int state, final String streamId,
                                          final String sourceId, final int reason, final int elapsed) {
    }

    /**
     * Only code 0 refreshes the roster's large-room list; other codes are ignored unless a
     * subclass overrides this method.
     */
    public void onRoomUser(final int code, ArrayList<RoomUser> users) {
        if (code == 0) {
            RosterPopupWindow.getInstance().refreshBigRoomList(users);
        }
    }

    public void onSetProperty(RoomUser user, Map<String, Object> dict, String peerId) {
    }

    public void onChatMessageArrival(RoomUser user, String message, String time) {
    }


    /**
     * Parameters arrive in the order chosen by case 11, not in the order of the notification's
     * args.
     */
    public void onPubMsg(String msgId, String msgName, long ts, String toId, boolean save, String fromId, String associatedMsgID) {
    }

    public void onDelMsg(String msgId, String msgName, long version) {
    }

    public void onLocalVideoStateChanged(final int state, final int reason) {
    }

    public void onFirstLocalVideoFrame(String peerId, int width, int height) {
    }

    public void onFirstRemoteVideoFrame(String peerId, int userId, final String streamId,
                                        final String sourceId, int width, int height) {
    }

    public void onLocalAudioStateChanged(final int state, final int reason) {
    }

    public void onRemoteAudioStateChanged(final String peerId, final int state, final int reason) {
    }

    public void onAudioVolumeIndication(String peerId, int totalVolume) {

    }

    public void onInjectStreamStatus(String peerId, int userId, String streamId, String sourceId, int state, String url) {
    }

    public void onInjectStreamPosition(String peerId, int userId, String streamId, String sourceId, long position) {

    }

    /**
     * After super, the receivers are unregistered and the shared managers and popups are reset, so
     * the next room starts without state left by this one. The whiteboard kit is destroyed rather
     * than reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        RoomVariable.getInstance().resetInstance();
        RoomInfo.getInstance().resetInstance();
        RoomOperation.getInstance().resetInstance();
        CHThemeManager.getInstance().resetInstance();
        DicePopupWindow.getInstance().resetInstance();
        NoticeManager.getInstance().resetInstance();
        RoomSession.getInstance().resetInstance();
        YSToolsPopupWindow.getInstance().resetInstance();
        RosterPopupWindow.getInstance().resetInstance();
        FilePopupWindow.getInstance().resetInstance();
        AnswerPopupWindow.getInstance().resetInstance();
        VideoPollPopupWindow.getInstance().resetInstance();//视频轮询
        HandPopupWindow.getInstance().resetInstance();//举手编辑权
        TimerRoomPopupWindow.getInstance().resetInstance();//倒计时
        ResponderPopupWindow.getInstance().resetInstance();//抢答器
        BlackboardManager.getInstance().resetInstance();
        MultiWhiteboardManager.getInstance().resetInstance();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        WBSession.getInstance().resetInstance();


    }

}
