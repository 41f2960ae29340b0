/*
 * Applies per-user room settings through YSRoomInterface user properties: video mirroring and a
 * gift count request on entry, publish state after class, and a pen colour. Every method first
 * reads the local user and returns at once if it is null. Which properties are set depends on the
 * user's role and on RoomControler and RoomInfo flags.
 */
package com.daldatia.manage;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.ralvovo.Config;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.SPUtils;

import java.util.Random;

/**
 * 设置教室内信息
 */
public class SetRoomInfo {
    private static SetRoomInfo mInstance;

    public static SetRoomInfo getInstance() {
        synchronized (SetRoomInfo.class) {
            if (mInstance == null) {
                mInstance = new SetRoomInfo();
            }
            return mInstance;
        }
    }

    // 重置实例
    public void resetInstance() {
        // Clears the static instance, so the next getInstance call creates a new object.
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 获取是否是镜像
     * 获取礼物数量
     */
    public void setRoomInformation(Context mContext){
        RoomUser uc = YSRoomInterface.getInstance().getMySelf();//get current user information
        if(uc == null)
            return;

        // The mirror flag is sent only when the art scene is off and forced mirroring is on.
        if(!RoomControler.isShowArtScene() && RoomControler.forceMirrorOrNot()){
            // Reads the stored preference from the classroom store and falls back to false when it
            // is missing.
            Object isVideoMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            // The type check means a stored value that is not a Boolean is ignored instead of
            // being cast.
            if (isVideoMirror instanceof Boolean) {
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId,
                        MsgType.__allExceptSender.name(), "isVideoMirror", (boolean) isVideoMirror);
            }
        }
        //get the number of user gifts
        RoomDeviceSet.getGiftNum(RoomInfo.getInstance().getSerial(), uc.peerId, mContext);
    }

    /**
     * 下课后将上课过程中的下课操作未执行的操作执行，
     */
    public void publishVideoAfterClass(){
        RoomUser uc = YSRoomInterface.getInstance().getMySelf();//get current user information
        if(uc == null)
            return;

        // Role 0 always republishes; role 2 republishes only under the conditions below, and other
        // roles do nothing.
        if (uc.role == 0) {
            YSRoomInterface.getInstance().changeUserProperty(uc.peerId, MsgType.__all.name(), "publishstate", 1);
        } else if (uc.role == 2) {
            // For example, with a maximum of 6 videos and 6 already in videoList, the student
            // stays unpublished.
            if (RoomControler.isAutomaticUp() && RoomSession.videoList.size() < RoomInfo.getInstance().getMaxVideo()) {
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId,
                        MsgType.__all.name(), "publishstate", 1);// Automatic acceptance of connection
            }
        }
    }

    /**
     * 设置用户画笔颜色
     */
    public void setUserPenColor(RoomUser roomUser){
        RoomUser uc = YSRoomInterface.getInstance().getMySelf();//get current user information
        // Only acts when the given user is the local user, so one client never sets another user's
        // colour.
        if(roomUser == null || uc == null || !roomUser.peerId.equals(uc.peerId))
            return;

        // In one-to-one rooms, role 0 gets "#FF0000" and every other role gets "#000000".
        if (RoomInfo.getInstance().isOneToOne()) { //1v1 classroom
            if (roomUser.role == 0) {
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId, MsgType.__all.name(),
                        "primaryColor", "#FF0000");
            } else {
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId, MsgType.__all.name(),
                        "primaryColor", "#000000");
            }
        } else {
            if(RoomControler.isCustomizeWhiteboard()){
                Random r = new Random();
                // Picks an index from 0 to 23, so Config.mColor must hold at least 24 entries.
                int num = r.nextInt(24);
                //shift the colour index when no whiteboard colour is set
                if(TextUtils.isEmpty(RoomInfo.getInstance().getWhiteboardcolor())) {
                    // Shifts the index up by one and wraps it, so 23 becomes 0 and the spread
                    // stays even.
                    num += 1;
                    num = num % 24;
                }
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId, MsgType.__all
                        .name(), "primaryColor", Config.mColor[num]);
            }else {
                Random r = new Random();
                int num = r.nextInt(24);
                // Index 2 is turned into 3, so 2 is never used and 3 is picked twice as often as
                // any other index.
                if (num == 2)//skip colour index 2
                    num++;
                YSRoomInterface.getInstance().changeUserProperty(uc.peerId, MsgType.__all.name(),
                        "primaryColor", Config.mColor[num]);
            }
        }
    }

}
