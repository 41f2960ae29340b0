/*
 * Base activity for room screens. onCreate sizes the room layout from the screen size and the
 * room's aspect ratios, then lets the subclass set up its views, then sizes the room again if a
 * notch is found. Between onStart and onStop it holds a full wake lock and is registered with
 * NoticeManager. Notifications are posted to the UI thread, where the id selects a hook, and most
 * hooks do nothing unless a subclass overrides them. onDestroy unregisters two broadcast receivers
 * and resets the shared room, popup and whiteboard singletons.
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

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.NoticeName;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.receiver.BroadcastReceiverLanguage;
import com.daldatia.receiver.BroadcastReceiverMgr;
import com.daldatia.utils.TextResourceUtil;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.theme.CHThemeManager;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.interfaces.OnShowPageListener;
import com.ralvovo.manage.BlackboardManager;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.NoticeManager;
import com.ralvovo.manage.WBSession;
import com.ralvovo.utils.ScreenUtils;
import com.ralvovo.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基类activity， 处理监听
 *
 */
public abstract class BaseActivityCH  extends BaseActivity
        implements NoticeManager.NotificationCenterDelegate , OnShowPageListener {
    /**
     * Standard Android phone-state broadcast action, registered in registerBroadcast alongside
     * locale changes.
     */
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Default 4:3 ratio; onCreate overwrites both values with the ratios held by RoomInfo before
     * any initRoom call uses them.
     */
    public int mWidRatio = 4;
    public int wHidRatio = 3;
    /**
     * Screen width and height from ScreenUtils, set in onCreate and passed to ClassSizeInfo on
     * each initRoom call.
     */
    public int mWid;
    public int wHid;

    /**
     * Set true only in the notch callback, and only when the measured notch size is nonzero.
     */
    public Boolean isNotchScreen = false;
    /**
     * Right edge of the last notch rectangle reported, or 0 when the device reports no notch.
     */
    public int mNotchSize;
    public int mSelectImageType = -1;
    /**
     * Created in onCreate, acquired in onStart and released in onStop, so the screen is kept on
     * only while the activity is started.
     */
    private PowerManager.WakeLock mWakeLock;//屏幕保持唤醒状态
    /**
     * Both receivers are registered with the same filter in onCreate and unregistered in
     * onDestroy.
     */
    public BroadcastReceiverMgr mReceiverMgr;
    public BroadcastReceiverLanguage mReceiverLanguage;
    public AudioManager mAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI runs so the subclass can find its views in it.
        setContentView(setLayoutResourceID());

        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // Room sizing needs both the screen size and the room's aspect ratio, so all four values
        // are read before the first initRoom call.
        int[] Size = ScreenUtils.getInstance().getScreenSize();
        mWid = Size[0];
        wHid = Size[1];
        mWidRatio = RoomInfo.getInstance().getWid_ratio();
        wHidRatio = RoomInfo.getInstance().getHid_ratio();
        // Sizes are first computed with no notch allowance so initUI has values to lay out with;
        // initDisplayInNotch may compute them again once a notch is known.
        initRoom(0);
        initUI();
        initDisplayInNotch();

        initSoftKeyBoard();
        RoomSession.getInstance().init(this);
        //保持屏幕唤醒状态，在onStart和onStop方法中调用PowerManager.WakeLock的acquire()和release()方法。
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; holding it is tied to onStart and onStop.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

        //设置音量
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Sets the voice-call stream to index 1 with flags 0, so no volume UI is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        registerBroadcast();
    }

    public abstract void initUI() ;
    public abstract int setLayoutResourceID();


    /**
     * notchSize is 0 when called from onCreate and the measured notch size from the notch
     * callback; the one-to-one flag from RoomInfo is passed as well, so the sizes also depend on
     * the room type.
     */
    private void initRoom( int notchSize) {
        ClassSizeInfo.getInstance().initRoom(this, RoomInfo.getInstance().isOneToOne(), mWid, wHid, mWidRatio, wHidRatio, notchSize);
    }


    /**
     * Both keyboard events go to onKeyBoardHeight: the reported height when it shows, and always 0
     * when it hides, ignoring the height given on hide.
     */
    private void initSoftKeyBoard(){
        SoftKeyBoardListener.setListener(BaseActivityCH.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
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
     * 刘海屏全面屏显示
     */
    protected void initDisplayInNotch() {
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Each rectangle overwrites mNotchSize, so with rectangles whose right edges
                    // are 80 and then 120 the value kept is 120.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        mNotchSize = rect.right;
                    }
                }
                // With no notch mNotchSize stays 0 and the sizes from onCreate stand; otherwise
                // the room is sized again with the notch and subclasses get updateViewBecauseNotch
                // to adjust their views.
                if(mNotchSize!=0) {
                    isNotchScreen = true;
                    ScreenUtils.getInstance().setHeightOfLiuHaiping(mNotchSize);

                    initRoom(mNotchSize);
                    updateViewBecauseNotch();
                }
            }
        });
    }

    /**
     * Resolves the text through TextResourceUtil, with this activity as the context.
     */
    public String getStrings(int resId) {
        return TextResourceUtil.getStrings(this, resId);
    }

    /**
     * Hook called after the room has been sized again for a notch; empty here.
     */
    public void updateViewBecauseNotch(){
    }

    /**
     * Hook given the keyboard height when it shows, or 0 when it hides; empty here.
     */
    public void onKeyBoardHeight(int height){}

    @Override
    protected void onStart() {
        super.onStart();
        // Observing starts here and ends in onStop, so this activity receives no notifications
        // while it is stopped.
        NoticeManager.getInstance().addObserver(this, NoticeName.noticeNames);
        RoomSession.getInstance().onStart();
        //WhiteBoard's Oninit
        WBSession.getInstance().initWhiteSucess();
        // Matched by a single release in onStop.
        mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();

        //释放屏幕唤醒锁
        if (mWakeLock!=null && mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
        // RoomSession is stopped before the observer is removed, mirroring the start order in
        // onStart.
        RoomSession.getInstance().onStop();
        NoticeManager.getInstance().removeObserver(this);
    }


    /**
     * Both receivers share one filter covering phone-state and locale-change actions, so each of
     * them receives both kinds.
     */
    private void registerBroadcast(){
        mReceiverLanguage = new BroadcastReceiverLanguage();
        mReceiverMgr = new BroadcastReceiverMgr();
        IntentFilter filter = new IntentFilter();
        filter.addAction(B_PHONE_STATE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Highest priority, so these receivers come first when the broadcast is delivered in
        // order.
        filter.setPriority(Integer.MAX_VALUE);  //设置最高优先级
        registerReceiver(mReceiverLanguage, filter);
        registerReceiver(mReceiverMgr, filter);
    }


    /**
     * The null checks cover the case where the receiver fields were never set.
     */
    private void unregisterBroadcast() {
        if(mReceiverMgr != null ) unregisterReceiver(mReceiverMgr);
        if(mReceiverLanguage != null ) unregisterReceiver(mReceiverLanguage);
    }


    @Override
    public void didReceivedNotification(final int id, final Object... args) {
        if (args == null)
            return;

        runOnUiThread(new Runnable() {
            public void run() {
                switch (id) {
                    // Each case expects args in the exact positions and types cast below; a
                    // shorter array or a value of another type throws at the cast, on the UI
                    // thread.
                    case 22: {
                        String uid = (String) args[0];
                        int width = (int) args[1];
                        int height = (int) args[2];
                        BaseActivityCH.this.onFirstLocalVideoFrame(uid, width, height);
                        break;
                    }
                    case 23: {
                        String uid = (String) args[0];
                        int width = (int) args[1];
                        String channelId = (String) args[2];
                        String preuid = (String) args[3];
                        int height = (int) args[4];
                        int elapsed = (int) args[5];
                        BaseActivityCH.this.onFirstRemoteVideoFrame(uid, width, channelId, preuid, height, elapsed);
                        break;
                    }

                    case 7: {
                        RoomUser user = (RoomUser) args[0];
                        Map<String, Object> user_properties = (Map) args[1];
                        String user_id = (String) args[2];
                        BaseActivityCH.this.onSetProperty(user, user_properties, user_id);
                        break;
                    }
                    // Room information is stored from this activity before onJoinChannelSuccess
                    // runs, so subclasses can read it inside that hook.
                    case 1:
                        SetRoomInfo.getInstance().setRoomInformation(BaseActivityCH.this);

                        BaseActivityCH.this.onJoinChannelSuccess();
                        break;

                    case 2:
                        BaseActivityCH.this.onLeaveChannel();
                        break;
                    case 3: {
                        int code = (int) args[0];
                        String message = (String) args[1];
                        break;
                    }
                    case 5: {
                        RoomUser user = (RoomUser) args[0];
                        boolean iscommunication = (boolean) args[1];
                        BaseActivityCH.this.onUserJoined(user, iscommunication);
                        break;
                    }

                    case 6: {
                        RoomUser user = (RoomUser) args[0];
                        BaseActivityCH.this.onUserLeft(user);
                        break;
                    }
                    case 9: {
                        int value = (int) args[0];
                        break;
                    }
                    case 10: {
                        RoomUser user = (RoomUser) args[0];
                        String message = (String) args[1];
                        String extra = (String) args[2];
                        BaseActivityCH.this.onChatMessageArrival(user, message, extra);
                        break;
                    }
                    case 33: {
                        int state = (int) args[0];
                        BaseActivityCH.this.onConnectionStateChanged(state);
                        break;
                    }
                    // Hides the reconnect state and then calls onJoinChannelSuccess again, so
                    // subclasses handle this id like id 1, minus the room-information step.
                    case 4:
                        BaseActivityCH.this.ShowOrHideReconnect(false);
                        BaseActivityCH.this.onJoinChannelSuccess();

                        break;
                    case 24:
                        BaseActivityCH.this.onConnectionLost();
                        break;
                    // Positions 0, 1, 2, 4, 7, 8, 9 and 10 are cast; the hook receives them in the
                    // order id, name, s_time, room_id, isUseMsgArray, from_id, content.
                    case 11: {  //公聊
                        String id = (String) args[0];
                        String name = (String) args[1];
                        String from_id = (String) args[2];
                        String room_id = (String) args[4];
                        long s_time = (long) args[7];
                        long ex = (long) args[8];
                        String content = (String) args[9];
                        boolean isUseMsgArray = (boolean) args[10];

                        BaseActivityCH.this.onPubMsg(id, name, s_time, room_id, isUseMsgArray, from_id, content);
                        break;
                    }

                    // Only positions 0, 1 and 6 are read.
                    case 12: {  //删除消息
                        String id = (String) args[0];
                        String name = (String) args[1];
                        long s_time = (long) args[6];
                        BaseActivityCH.this.onDelMsg(id, name, s_time);
                        break;
                    }

                    case 40: {
                        String uid = (String) args[0];
                        int state = (int) args[1];
                        int reason = (int)args[2];
                        BaseActivityCH.this.onMovieStateChanged(uid,state, reason);
                        break;
                    }
                    case 21: {
                        String uid = (String) args[0];
                        int volume = (int) args[1];
                        BaseActivityCH.this.onAudioVolumeIndication(uid, volume);
                        break;
                    }
                    case 18: {
                        String url = (String) args[0];
                        int uid = (int) args[1];
                        String channl = (String) args[2];
                        String userId = (String) args[3];
                        int status = (int) args[4];
                        String errMsg = (String) args[5]; //errCode
                        BaseActivityCH.this.onInjectStreamStatus(url, uid,channl,userId,status,errMsg);
                        break;
                    }
                    case 19: {
                        String url = (String) args[0];
                        int uid = (int) args[1];
                        String channl = (String) args[2];
                        String userId = (String) args[3];
                        long time = (long) args[4];
                        BaseActivityCH.this.onInjectStreamPosition(url,uid,channl,userId,time);
                        break;
                    }

                    case 15: {
                        int localVideoState = (int) args[0];
                        int error = (int) args[1];
                        BaseActivityCH.this.onLocalVideoStateChanged(localVideoState, error);
                        break;
                    }

                    case 14: {
                        String uid = (String) args[0];
                        int state = (int) args[1];
                        String channelId = (String) args[2];
                        String preuid = (String) args[3];
                        int reason = (int) args[4];
                        int elapsed = (int) args[5];
                        BaseActivityCH.this.onRemoteVideoStateChanged(uid, state, channelId, preuid, reason, elapsed);
                        break;
                    }
                    case 17: {
                        int localAudioState = (int) args[0];
                        int error = (int) args[1];
                        BaseActivityCH.this.onLocalAudioStateChanged(localAudioState, error);
                        break;
                    }
                    case 16: {
                        String uid = (String) args[0];
                        int state = (int) args[1];
                        int reason = (int) args[2];
                        BaseActivityCH.this.onRemoteAudioStateChanged(uid, state, reason);
                        break;
                    }
                    case 35: {
                        int type = (int) args[0];
                        // Unchecked cast: only the outer type is checked at runtime, so elements
                        // of another type would fail later, when they are used.
                        ArrayList<RoomUser> users = (ArrayList<RoomUser>) args[1];
                        BaseActivityCH.this.onRoomUser(type,users);
                        break;
                    }
                    // Ids with no case are ignored.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The hooks below are empty defaults for subclasses to override; when called from
     * didReceivedNotification each one runs on the UI thread.
     */
    public void onMovieStateChanged(String uid, int state, int reason) {
    }

    public void onJoinChannelSuccess() {
    }

    public void onUserJoined(RoomUser user, boolean iscommunication) {
    }

    public void onUserLeft(RoomUser user) {
    }

    public void onSetProperty(RoomUser user, Map<String, Object> user_properties, String user_id) {

    }

    public void onChatMessageArrival(RoomUser user, String message, String extra) {}

    //收到离线消息
    public void onPubMsg(String id, String name, long timestamp, String senderId, boolean elem, String receiverId, String msgData){}
    public void onDelMsg(String id, String name, long timestamp){}

    public void onConnectionLost() {}

    public void onConnectionStateChanged(int state) {}

    public void onLeaveChannel() {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, String channelId, String preuid, int height, int elapsed) {
    }

    public void onFirstLocalVideoFrame(String uid, int width, int height) {
    }

    public void onAudioVolumeIndication(String uid, int volume) {
    }

    public void onRemoteAudioStateChanged(String uid, int state, int reason) {
    }

    public void onLocalAudioStateChanged(int localAudioState, int error) {
    }

    public void onRemoteVideoStateChanged(String uid, int state, String channelId, String preuid, int reason, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onInjectStreamStatus(String url, int uid, String channl, String userId, int status, String errMsg){}

    public void onInjectStreamPosition(String url, int uid, String channl, String userId, long time){}

    /**
     * Only type 0 refreshes the roster's big-room list; other types do nothing unless a subclass
     * overrides this.
     */
    public void onRoomUser(int type, ArrayList<RoomUser> users){
        if(type == 0) {
            RosterPopupWindow.getInstance().refreshBigRoomList(users);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered before the shared singletons are reset.
        unregisterBroadcast();

        // Each shared singleton is reset here, including NoticeManager after the observer was
        // already removed in onStop; the whiteboard kit is destroyed rather than reset, before
        // WBSession is reset.
        RoomVariable.getInstance().resetInstance();
        RoomInfo.getInstance().resetInstance();
        RoomOperation.getInstance().resetInstance();
        CHThemeManager.getInstance().resetInstance();
        DicePopupWindow.getInstance().resetInstance();
        NoticeManager.getInstance().resetInstance();
        RoomSession.getInstance().resetInstance();
        CHToolsPopupWindow.getInstance().resetInstance();
        RosterPopupWindow.getInstance().resetInstance();
        FilePopupWindow.getInstance().resetInstance();
        AnswerPopupWindow.getInstance().resetInstance();
        VideoPollPopupWindow.getInstance().resetInstance();
        HandPopupWindow.getInstance().resetInstance();
        TimerRoomPopupWindow.getInstance().resetInstance();
        ResponderPopupWindow.getInstance().resetInstance();
        BlackboardManager.getInstance().resetInstance();
        MultiWhiteboardManager.getInstance().resetInstance();
        GardaVexWhiteBoardKit.getInstance().destroyInstance();
        WBSession.getInstance().resetInstance();
    }
}
