/*
 * Drives joining a room. joinRoom copies the caller's settings into RoomVariable, initialises the
 * room and whiteboard SDKs, checks the password and asks the room interface to join. The result
 * comes back through joinRoomcallBack. On success it checks camera, microphone and a stored
 * speaker flag, then opens either a permission screen or the activity for the room type. It
 * reports the status to the registered JoinRoomCallBack on the UI thread. Eviction and class begin
 * and dismiss events are relayed to the registered RoomNotify. Call regiestInterface before
 * joinRoom, since callbacks are skipped while none is registered.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.common.RoomVariable;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.OneToOneActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.daldatia.utils.PermissionUtil;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ralvovo.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class RoomClient {

    private RoomNotify notify;
    private JoinRoomCallBack callBack;
    private static RoomClient mInstance;
    private Context mContext;

    public static RoomClient getInstance(){
        synchronized (RoomClient.class) {
            if (mInstance == null) {
                mInstance = new RoomClient();
            }
            return mInstance;
        }
    }

    /**
     * Drops the context, callback and shared instance, so the next getInstance builds a new client
     * with no callback registered.
     */
    public void resetInstance(){
        if (mContext != null) mContext = null;
        if (callBack != null) callBack = null;
        if (mInstance != null) mInstance = null;
    }

    public void joinRoom(Context context, Map<String, Object> map){
        mContext = context;
        // Settings must be stored first, because checkRoom reads them back from RoomVariable's
        // static fields.
        initYSRoom(map);
        checkRoom();
    }

    private void initYSRoom(Map<String, Object> map){
        RoomVariable roomVarivale = RoomVariable.getInstance();
        roomVarivale.setRoomVariable(map);
        GardaVexRoomManage.getInstance().setHost(RoomVariable.host);
        //初始化房间
        YSRoomInterface.init(mContext.getApplicationContext(), null,null);
        // RoomSession becomes the observer that receives the room SDK's events.
        YSRoomInterface.getInstance().registerRoomObserver(RoomSession.getInstance());
    }

    private void checkRoom(){
        HashMap<String, Object> roomconfigs = new HashMap<>();
        // param is sent only when non-empty; the other keys are always put, even when blank.
        if (!RoomVariable.param.isEmpty()){
            roomconfigs.put("param", RoomVariable.param);
        }
        roomconfigs.put("userid", RoomVariable.userid);
        roomconfigs.put("password", RoomVariable.password);
        roomconfigs.put("serial", RoomVariable.serial);
        roomconfigs.put("userrole", RoomVariable.userrole);
        roomconfigs.put("nickname", RoomVariable.nickname);
        roomconfigs.put("domain", RoomVariable.domain);
        roomconfigs.put("clientType", RoomVariable.clientType);

        //判断条件中是否有空值没有填入
        if (TextUtils.isEmpty(RoomVariable.password) && RoomVariable.userrole != 2){
            if (callBack != null){
                callBack.callBack(4110);
            }
        }else {
            GardaVexWhiteBoardKit.getInstance().initWhiteSDK(mContext, "", WBSession.getInstance());
            YSRoomInterface.getInstance().joinRoom(RoomVariable.host, RoomVariable.port, roomconfigs);
        }
    }

    public void regiestInterface(RoomNotify notify,JoinRoomCallBack callBack){
        this.notify = notify;
        this.callBack = callBack;
    }

    /**
     * mContext must be the Activity passed to joinRoom, since it is cast to post the result to the
     * UI thread. With no callback or context the status is dropped, including the navigation for
     * status 0.
     */
    public void joinRoomcallBack(final int status){
        if (callBack != null && mContext != null){
            // Navigation for a successful join starts before the callback runs, because the
            // callback is only queued on the UI thread.
            if (status == 0) checkPermission(mContext);
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(status);
                }
            });
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission(Context mContext){
        boolean cPermission = PermissionUtil.checkCameraPermission(mContext);
        boolean mPermission = PermissionUtil.checkRecordAudioPermission(mContext);
        // The speaker check is a saved preference in the PermissionCheck store, defaulting to
        // false, so the permission screen appears until that flag has been saved as true.
        boolean sPermission = (Boolean) SPUtils.get(mContext, "PermissionCheck", "isSpeakerChecked", false);
        if (cPermission && mPermission && sPermission) {
            joinRoomActivity(mContext);
        }else {
            Intent intent = new Intent(mContext, PermissionCheckActivity.class);
            ((Activity)mContext).startActivity(intent);
        }
    }

    /**
     * 跳转到对应的房间
     */
    public void joinRoomActivity(Context mContext){
        // 房间类型 4 为直播
        if (RoomInfo.getInstance().getRoomType() == 4){
            Intent intent = new Intent(mContext, LiveActivity.class);
            mContext.startActivity(intent);
        }else {
            if (RoomInfo.getInstance().isOneToOne()) {
                Intent intent = new Intent(mContext, OneToOneActivity.class);
                mContext.startActivity(intent);
            }else {
                Intent intent = new Intent(mContext, OneToManyActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 被踢出回调
     */
    public void onLocalUserEvicted(int reason){
        // Each relay below is dropped while no RoomNotify is registered.
        if (notify != null){
            notify.onKickOut(reason);
        }
    }

    /**
     * 上课回调
     */
    public void onLiveBegin(int status){
        if (notify != null){
            notify.onClassBegin(status);
        }
    }

    /**
     * 下课回调
     */
    public void onLiveDismiss(int status){
        if (notify != null){
            notify.onClassDismiss(status);
        }
    }

    /**
     * 取消接口回调
     */
    public void unRegiestInterface(){
        if (notify != null) notify = null;
        if (callBack != null) callBack = null;
    }
}
