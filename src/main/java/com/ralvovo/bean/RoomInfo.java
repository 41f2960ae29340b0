/*
 * Holds the current room's configuration as one process-wide instance. setRoomInformation fills it
 * from a room JSON object, and cancellRoomInformation resets part of it. The parse snaps the video
 * size to the nearer of 4:3 and 16:9. When the room type is 3 it also stores per-tier sizes in the
 * RoomVideo, and it copies the chairman control string into RoomControler's static state. The
 * member list, count and teacher queries ignore that stored state; on every call they scan the
 * live user map from CHRoomInterface and filter by role.
 */
package com.ralvovo.bean;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.gardavex.whiteboardsdk.utils.Tools;
import com.ralvovo.manage.RoomControler;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class RoomInfo {

    /**
     * Created lazily by getInstance and dropped by resetInstance.
     */
    private static RoomInfo mInstance;

    private String mDocServerAddr;
    private String mDocServerAddrBackup;
    private String companyid;
    private String _MP3Url;
    private String roomName;
    private String whiteboardcolor;
    private String grouproom;
    /**
     * Tiers are set only when roomType is 3 and all three tiers are present; this object survives
     * cancellRoomInformation.
     */
    private RoomVideo mRoomVideo = new RoomVideo();
    // 默认显示视频窗口比例
    private int wid_ratio = 4;
    /**
     * After a successful setRoomInformation the pair is always 4:3 or 16:9, whatever sizes the
     * JSON gave.
     */
    private int hid_ratio = 3;
    // 教室最大开启摄像头数量
    private int maxVideo = -1;
    // 教室视频大小级别
    private int videoSize = 7;
    /**
     * -1 until parsed; a missing roomtype key parses as 0, not -1, because optInt defaults to 0.
     */
    private int roomType = -1;
    private String serial;
    // 房间布局样式
    private int mRoomLayout;
    // 预热频率
    private int warmupfrequency;
    private Long starttime;
    private Long endtime;
    // 视频帧率
    private int videoframerate;
    private int mySelfRole;
    // 转码直播连麦类型
    private int live_type = 0;
    // 当前视频布局
    private int currentRoomLayout;

    public String getRoomName() {
        return roomName;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getMySelfRole() {
        return mySelfRole;
    }

    public Long getStarttime() {
        return starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public String getWhiteboardcolor() {
        return whiteboardcolor;
    }

    public void setWhiteboardcolor(String whiteboardcolor) {
        this.whiteboardcolor = whiteboardcolor;
    }

    /**
     * Locking on the class makes concurrent first calls share one instance.
     */
    public static RoomInfo getInstance() {
        synchronized (RoomInfo.class) {
            if (mInstance == null) {
                mInstance = new RoomInfo();
            }
            return mInstance;
        }
    }

    /**
     * Clears only the shared reference: callers holding the old object keep it, and the next
     * getInstance builds a fresh one with default fields.
     */
    public void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public int getWid_ratio() {
        return wid_ratio;
    }

    public int getHid_ratio() {
        return hid_ratio;
    }

    public String getCompanyid() {
        return companyid;
    }

    public int getMaxVideo() {
        return maxVideo;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getWarmupfrequency() {
        return this.warmupfrequency;
    }

    public int getmRoomLayout() {
        return mRoomLayout;
    }

    public RoomVideo getRoomVideo() {
        return mRoomVideo;
    }

    public int getCurrentRoomLayout() {
        return currentRoomLayout;
    }

    public void setCurrentRoomLayout(int currentRoomLayout) {
        this.currentRoomLayout = currentRoomLayout;
    }

    public int getVideoFrameRate() {
        return videoframerate;
    }

    /**
     * True only when exactly two video slots are allowed and RoomControler does not report
     * multiple cameras.
     */
    public boolean isOneToOne() {
        return maxVideo == 2 && !RoomControler.isMulticameras();
    }

    public void setRoomType(int roomtype) {
        roomType = roomtype;
    }

    public String getSerial() {
        return this.serial;
    }

    public int getLiveType() {
        return this.live_type;
    }

    /**
     * 初始化房间信息
     */
    public void setRoomInformation(JSONObject json) {
        // A missing JSON or room object returns with nothing changed, so earlier values stay.
        if (json == null) {
            return;
        }

        JSONObject room = json.optJSONObject("room");
        if (room == null) {
            return;
        }

        roomType = room.optInt("roomtype");
        // Unless all three auto_video tiers exist, no tier is stored and the ratio fields keep
        // their earlier values before snapping.
        if (roomType == 3) {
            // 多清晰度
            JSONObject auto_video = room.optJSONObject("auto_video");
            if (auto_video != null) {
                JSONObject high = auto_video.optJSONObject("high");
                JSONObject middle = auto_video.optJSONObject("middle");
                JSONObject lower = auto_video.optJSONObject("lower");
                if (high != null && middle != null && lower != null) {
                    wid_ratio = high.optInt("videowidth", 4);
                    hid_ratio = high.optInt("videoheight", 3);
                    RoomVideo.High _high = new RoomVideo.High(wid_ratio, hid_ratio);
                    mRoomVideo.setHigh(_high);

                    // These locals shadow the fields, so the middle and lower sizes reach only
                    // their tier objects, and the aspect check below uses the high tier's size.
                    int wid_ratio = middle.optInt("videowidth", 4);
                    int hid_ratio = middle.optInt("videoheight", 3);
                    RoomVideo.Middle _middle = new RoomVideo.Middle(wid_ratio, hid_ratio);
                    mRoomVideo.setMiddle(_middle);

                    wid_ratio = lower.optInt("videowidth", 4);
                    hid_ratio = lower.optInt("videoheight", 3);
                    RoomVideo.Lower _lower = new RoomVideo.Lower(wid_ratio, hid_ratio);
                    mRoomVideo.setLower(_lower);
                }
            }
        } else {
            wid_ratio = room.optInt("videowidth", 4);
            hid_ratio = room.optInt("videoheight", 3);
        }

        grouproom = Tools.optString(room, "grouproom");

        mRoomLayout = room.optInt("roomlayout", 0);

        mDocServerAddr = Tools.optString(json, "ClassDocServerAddr");
        mDocServerAddrBackup = Tools.optString(json, "DocServerAddrBackup");


        /** 判断是4:3 还是 16:9  */
        if (Math.abs(wid_ratio / (double) hid_ratio - 4D / 3D) > Math.abs(wid_ratio / (double) hid_ratio - 16D / 9D)) {
            this.wid_ratio = 16;
            this.hid_ratio = 9;
        } else {
            this.wid_ratio = 4;
            this.hid_ratio = 3;
        }

        // 设置主持人控制机制
        String chairmancontrol = Tools.optString(room, "chairmancontrol");
        // An empty value leaves RoomControler's static setting as it was.
        if (!TextUtils.isEmpty(chairmancontrol)) {
            RoomControler.chairmanControl = chairmancontrol;
        }

        // 音频文件
        if (room.has("voicefile")) {
            this._MP3Url = room.optString("voicefile", "");
        }

        // The name and the whiteboard colour are replaced only when their keys exist, so a payload
        // without them keeps the previous values.
        if (room.has("roomname")) {
            this.roomName = Tools.optString(room, "roomname");
        }

        if (room.has("whiteboardcolor")) {
            this.whiteboardcolor = Tools.optString(room, "whiteboardcolor");
        }

        warmupfrequency = room.optInt("warmupfrequency");

        videoframerate = room.optInt("videoframerate");

        // 获取教室支持最大摄像头数
        maxVideo = room.optInt("maxvideo");

        // serial and roomrole are read from the top-level object, not from room.
        serial = Tools.optString(json, "serial");

        // 获取公司id
        companyid = Tools.optString(room, "companyid");

        // optLong gives 0 for a missing key; the cast boxes the primitive into the Long field.
        starttime = (Long) room.optLong("starttime");

        endtime = (Long) room.optLong("endtime");

        mySelfRole = json.optInt("roomrole");

        // 转码直播连麦类型
        live_type = room.optInt("live_type");
    }

    /**
     * 获取房间除自己以外角色为1或2的成员
     */
    public ArrayList<RoomUser> getMemberList(boolean contailnsMe) {

        // The result comes in three groups: role 1 users, included only when the flag is true;
        // then role 2 users whose publishstate is above 0; then the remaining role 2 users. Each
        // group keeps the map's iteration order, and the current user is always left out, whatever
        // the flag.
        ArrayList<RoomUser> roomUsers = new ArrayList<>();
        ArrayList<RoomUser> newArrayList = new ArrayList<>();
        ArrayList<RoomUser> actorUsers = new ArrayList<>();
        ArrayList<RoomUser> audienceUsers = new ArrayList<>();
        Collection<RoomUser> values = CHRoomInterface.getInstance().getUsers().values();
        for (RoomUser user : values) {
            if (user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)) {
                continue;
            }
            if (user.role == 2 || user.role == 1) {
                if (user.role == 1) {
                    if (contailnsMe) {
                        newArrayList.add(user);
                    }
                } else {
                    if (user.publishstate > 0) {
                        actorUsers.add(user);
                    } else {
                        audienceUsers.add(user);
                    }
                }
            }
        }
        roomUsers.addAll(newArrayList);
        roomUsers.addAll(actorUsers);
        roomUsers.addAll(audienceUsers);
        return roomUsers;
    }

    public String getmDocServerAddr() {
        return mDocServerAddr;
    }

    public String getmDocServerAddrBackup() {
        return mDocServerAddrBackup;
    }

    /**
     * Counts the same users getMemberList returns for the same flag; inserting at index 0 changes
     * order, not the count.
     */
    public int getMemberSize(boolean containsMe) {
        ArrayList<RoomUser> vector = new ArrayList<>();
        Collection<RoomUser> values = CHRoomInterface.getInstance().getUsers().values();
        for (RoomUser user : values) {
            if (user.peerId.equals(CHRoomInterface.getInstance().getMySelf().peerId)) {
                continue;
            }

            if (user.role == 2 || user.role == 1) {
                if (user.role == 1) {
                    if (containsMe) {
                        vector.add(0, user);
                    }
                } else {
                    vector.add(user);
                }
            }
        }
        return vector.size();
    }

    /**
     * 判断老师是否在房间内
     */
    public boolean isContainTeacher() {
        // Unlike the member list and count, this scan does not skip the current user, so a role 0
        // self counts.
        Collection<RoomUser> values = CHRoomInterface.getInstance().getUsers().values();
        for (RoomUser user : values) {
            if (user.role == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the exact string "2" marks a group room; null or any other value gives false.
     */
    public boolean isGroup() {
        return grouproom != null && grouproom.equals("2");
    }

    /**
     * 销毁变量
     */
    public void cancellRoomInformation() {
        // Restores defaults for the listed fields only; whiteboardcolor, the times, the role,
        // live_type, the tier sizes and the server addresses keep their values.
        wid_ratio = 4;
        hid_ratio = 3;
        maxVideo = -1;
        roomType = -1;
        mRoomLayout = 0;
        serial = null;
        _MP3Url = null;
        roomName = null;
        companyid = null;
    }
}
