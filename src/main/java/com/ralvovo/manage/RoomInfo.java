/*
 * Keeps the current room's settings in one lazily created shared instance, filled from the
 * server's room JSON by setRoomInformation and partly cleared by cancellRoomInformation. Most
 * fields come from the nested "room" object. The serial, document server addresses and own role
 * come from the outer object. The video aspect ratio is always snapped to 4:3 or 16:9. Member
 * queries read the live user map from YSRoomInterface, skip the local user and keep only roles 1
 * and 2, with role 1 included only on request.
 */
package com.ralvovo.manage;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.utils.Tools;
import com.ralvovo.bean.RoomVideo;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomInfo {
    /**
     * Created under the class lock in getInstance; resetInstance nulls it without that lock, so
     * the next getInstance builds a fresh object with default values.
     */
    private static RoomInfo mInstance;
    // 视频宽
    private int wid_ratio = 4;
    // 视频高
    private int hid_ratio = 3;
    // 房间可显示视频最大个数
    private int maxVideo = -1;
    /**
     * No code here assigns it, so getVideoSize returns 7.
     */
    private int videoSize = 7;
    // 视频帧率
    private int videoframerate;
    private int warmupfrequency;
    // 房间类型
    private int roomType = -1;
    // 文档服务器地址
    private String mDocServerAddr;
    // 文档服务器地址 -备
    private String mDocServerAddrBackup;
    // 房间布局
    private int roomLayout;
    // 当前房间布局
    private int currentRoomLayout;
    private String roomName;
    // 房间编号
    private String serial;

    private String companyid;
    private int mySelfRole;
    private String whiteboardcolor;
    private String _MP3Url;

    private String grouproom;

    /**
     * Built once per instance and filled only when roomType is 3 and all three tiers are present;
     * cancellRoomInformation does not reset it.
     */
    private RoomVideo mRoomVideo = new RoomVideo();

    public Long getStarttime() {
        return starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    /**
     * Null until setRoomInformation runs; afterwards optLong gives 0 for a missing key.
     */
    private Long starttime;
    private Long endtime;

    public String getWhiteboardcolor() {
        return whiteboardcolor;
    }

    public void setWhiteboardcolor(String whiteboardcolor) {
        this.whiteboardcolor = whiteboardcolor;
    }

    /**
     * Locking on the class means concurrent first calls still create only one instance.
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
     * Only clears the static reference; callers still holding the old object keep its values.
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
        return warmupfrequency;
    }

    public int getRoomLayout() {
        return roomLayout;
    }

    public RoomVideo getRoomVideo() {
        return mRoomVideo;
    }

    public int getCurrentRoomLayout() {
        return currentRoomLayout;
    }

    public void setCurrentRoomLayout(int roomLayout) {
        currentRoomLayout = roomLayout;
    }

    public int getVideoFrameRate() {
        return videoframerate;
    }

    /**
     * True only for exactly 2 videos with multicameras off; before parsing maxVideo is -1, so this
     * returns false.
     */
    public boolean isOneToOne() {
        boolean flag = false;
        if (this.maxVideo == 2 && !RoomControler.isMulticameras()) {
            flag = true;
        }
        return flag;
    }

    public void setRoomType(int type) {
        this.roomType = type;
    }

    public String getSerial() {
        return serial;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getMySelfRole() {
        return mySelfRole;
    }

    // 教室信息
    public void setRoomInformation(JSONObject roomJson) {
        // A null argument or a missing "room" object returns early and keeps every earlier value.
        if (roomJson == null){
            return;
        }
        JSONObject jsonRoom = roomJson.optJSONObject("room");
        if (jsonRoom == null) {
            return;
        }

        // optInt yields 0 when "roomtype" is missing, so that case takes the else branch.
        roomType = jsonRoom.optInt("roomtype");
        if (roomType == 3) {
            JSONObject jsonVideo = jsonRoom.optJSONObject("auto_video");
            if (jsonVideo != null) {
                JSONObject high = jsonVideo.optJSONObject("high");
                JSONObject middle = jsonVideo.optJSONObject("middle");
                JSONObject lower = jsonVideo.optJSONObject("lower");
                // If any tier is missing, the ratios keep their earlier values (4 and 3 by
                // default) and mRoomVideo is left unchanged.
                if (high != null && middle != null && lower != null) {
                    // The high tier also sets the main ratio, which is snapped below.
                    wid_ratio = high.optInt("videowidth", 4);
                    hid_ratio = high.optInt("videoheight", 3);

                    RoomVideo.High mHigh = new RoomVideo.High(wid_ratio, hid_ratio);
                    mRoomVideo.setHigh(mHigh);

                    int middle_wid_ratio = middle.optInt("videowidth", 4);
                    int middle_hid_ratio = middle.optInt("videoheight", 3);

                    RoomVideo.Middle mMiddle = new RoomVideo.Middle(middle_wid_ratio, middle_hid_ratio);
                    mRoomVideo.setMiddle(mMiddle);

                    int lower_wid_ratio = lower.optInt("videowidth", 4);
                    int lower_hid_ratio = lower.optInt("videoheight", 3);

                    RoomVideo.Lower mLowerVideo = new RoomVideo.Lower(lower_wid_ratio, lower_hid_ratio);
                    mRoomVideo.setLower(mLowerVideo);
                }
            }
        }
        else {
            wid_ratio = jsonRoom.optInt("videowidth", 4);
            hid_ratio = jsonRoom.optInt("videoheight", 3);
        }

        grouproom = Tools.optString(jsonRoom, "grouproom");
        roomLayout = jsonRoom.optInt("roomlayout", 0);
        mDocServerAddr = Tools.optString(roomJson, "ClassDocServerAddr");
        mDocServerAddrBackup = Tools.optString(roomJson, "DocServerAddrBackup");
        // 取与 4:3 或 16:9 更接近的宽高比
        if (Math.abs(wid_ratio / (double) hid_ratio - 4.0 / 3) > Math.abs(wid_ratio / (double) hid_ratio - 16.0 / 9)) {
            wid_ratio = 16;
            hid_ratio = 9;
        } else {
            wid_ratio = 4;
            hid_ratio = 3;
        }

        // An empty or absent value leaves the RoomControler setting as it was.
        String chairmanControl = Tools.optString(jsonRoom, "chairmancontrol");
        if (!TextUtils.isEmpty(chairmanControl)) {
            RoomControler.chairmanControl = chairmanControl;
        }

        // These has() guards keep earlier values when a key is absent. The optInt fields below are
        // instead overwritten with 0.
        if (jsonRoom.has("voicefile")) {
            _MP3Url = jsonRoom.optString("voicefile", "");
        }

        if (jsonRoom.has("roomname")) {
            roomName = Tools.optString(jsonRoom, "roomname");
        }

        if (jsonRoom.has("whiteboardcolor")) {
            whiteboardcolor = Tools.optString(jsonRoom, "whiteboardcolor");
        }

        warmupfrequency = jsonRoom.optInt("warmupfrequency");
        videoframerate = jsonRoom.optInt("videoframerate");
        maxVideo = jsonRoom.optInt("maxvideo");
        // The serial is read from the outer object, like the document addresses and roomrole.
        serial = Tools.optString(roomJson, "serial");

        companyid = Tools.optString(jsonRoom, "companyid");

        starttime = jsonRoom.optLong("starttime");
        endtime = jsonRoom.optLong("endtime");

        mySelfRole = roomJson.optInt("roomrole");
    }

    // 获取参与成员列表
    public ArrayList<RoomUser> getMemberList(boolean isContain) {
        // Result order: role 1 users (only if isContain), then role 2 users with publishstate
        // above 0, then the other role 2 users. Within each group the order follows the user map's
        // iteration.
        ArrayList<RoomUser> arr = new ArrayList<RoomUser>();
        ArrayList<RoomUser> arrayRole1 = new ArrayList<RoomUser>();
        ArrayList<RoomUser> arrayPublish = new ArrayList<RoomUser>();
        ArrayList<RoomUser> arrayOther = new ArrayList<RoomUser>();

        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            // Excludes the local user by comparing peerId.
            if (!user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                if (user.role == 2 || user.role == 1) {

                    if (user.role == 1) {
                        if (isContain) {
                            arrayRole1.add(user);
                        }
                    } else if (user.publishstate > 0) {
                        arrayPublish.add(user);
                    } else {
                        arrayOther.add(user);
                    }
                }
            }
        }

        arr.addAll(arrayRole1);
        arr.addAll(arrayPublish);
        arr.addAll(arrayOther);
        return arr;
    }

    public String getmDocServerAddr() {
        return mDocServerAddr;
    }

    public String getmDocServerAddrBackup() {
        return mDocServerAddrBackup;
    }


    public int getMemberSize(boolean isContainTeacher) {
        // Applies the same filter as getMemberList, so the count equals
        // getMemberList(flag).size(). Inserting at index 0 does not change the count.
        ArrayList<RoomUser> arr = new ArrayList<RoomUser>();
        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            if (!user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                if (user.role == 2 || user.role == 1) {
                    if (user.role == 1) {
                        if (isContainTeacher) {
                            arr.add(0, user);
                        }
                    } else {
                        arr.add(user);
                    }
                }
            }
        }
        return arr.size();
    }

    /**
     * 是否有老师
     */
    public boolean isContainTeacher() {
        // Checks every user for role 0, including the local user, unlike the member methods above.
        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            if (user.role == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isGroup() {
        // Only the exact string "2" counts as a group room; null or any other value returns false.
        if (null != grouproom && grouproom.equals("2")) {
            return true;
        }
        return false;
    }

    // 取消直播间信息
    public void cancellRoomInformation() {
        // Resets only these fields. The document addresses, grouproom, times, own role, whiteboard
        // color, frame rate, warmup frequency, current layout and mRoomVideo keep their values.
        wid_ratio = 4;
        hid_ratio = 3;
        maxVideo = -1;
        roomType = -1;
        roomLayout = 0;
        serial = null;
        _MP3Url = null;
        roomName = null;
        companyid = null;
    }
}
