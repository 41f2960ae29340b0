/*
 * Holds one room participant's state parsed from JSON: identity, role, drawing and publish flags,
 * microphone state and per-camera state. setUserAttribute merges an update into the object: only
 * keys present in the JSON overwrite fields, and every key is also kept in the properties map. The
 * m-prefixed camera collections are the same objects as the plain ones, so refills through
 * setUserAttribute show up under both names. getCameraInfo reads the parsed camera map and falls
 * back to a default entry.
 */
package gardavex.bean;

import android.text.TextUtils;

import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUser {
    /**
     * 尚未发布
     */
    public static int PUBLISH_STATE_NONE = 0;
    /**
     * 可能发布状态
     */
    public static int PUBLISH_STATE = 1;
    /**
     * 用户角色-老师
     */
    public static int ROLE_TYPE_TEACHER = 0;
    /**
     * 用户角色-助教
     */
    public static int ROLE_TYPE_ASSISTANT = 1;
    /**
     * 用户角色-学生
     */
    public static int ROLE_TYPE_STUDENT = 2;
    /**
     * 用户角色-旁听
     */
    public static int ROLE_TYPE_SIDEUSER = 3;
    /**
     * 用户角色-隐藏
     */
    public static int ROLE_TYPE_HIDDEN = 4;
    /**
     * 用户角色-巡课
     */
    public static int ROLE_TYPE_HEADMASTER = 5;
    /**
     * 设备故障信息-无异常
     */
    public static int YSDeviceFaultNone = 0;
    /**
     * 设备故障信息-未知错误
     */
    public static int YSDeviceFaultUnknown = 1;
    /**
     * 设备故障信息-摄像头采集数据为空(没有找到可用的摄像头)
     */
    public static int YSDeviceFaultNotFind = 2;
    /**
     * 设备故障信息-没有权限打开摄像头
     */
    public static int YSDeviceFaultNotAuth = 3;
    /**
     * 设备故障信息-摄像头被其他应用占用
     */
    public static int YSDeviceFaultOccupied = 4;
    /**
     * 设备故障信息-调用API时错误,摄像头错误
     */
    public static int YSDeviceFaultConError = 5;
    /**
     * 设备故障信息-输出到surface错误
     */
    public static int YSDeviceFaultConFalse = 6;
    /**
     * 设备故障信息-连接超时
     */
    public static int YSDeviceFaultStreamOverTime = 7;
    /**
     * 设备故障信息-流创建不成功
     */
    public static int YSDeviceFaultStreamEmpty = 8;
    /**
     * 昵称
     */
    public String nickName = "";
    /**
     * 用户id
     */
    public String peerId = "";
    /**
     * Starts with afail and mute at 0 and is replaced as a whole whenever an update carries "mic".
     */
    public Mic mic = new Mic();
    /**
     * 书写权限
     * 默认为false
     */
    public boolean canDraw = false;
    /**
     * 视频显示镜像
     */
    public boolean isVideoMirror = false;
    /**
     * 0 表示尚未发布
     * 1 表示可能发布
     */
    public int publishstate = PUBLISH_STATE_NONE;
    /**
     * 0 老师
     * 1 助教
     * 2 学生
     * 3 旁听
     * 4 隐藏
     * 5 巡课
     */
    public int role = -1;
    /**
     * 摄像头状态
     * {
     * "xxx"：{
     * "mute"：0/1        //视频是否暂停，0未暂停 1暂停
     * "vfail"：0/1       //视频是否异常，错误码
     * }
     * }
     */
    public String cameras = "";
    public HashMap<String, CameraInfo> cameraInfos = new HashMap();
    public ArrayList<String> cameraIds = new ArrayList<>();
    /** The CH variant's names of cameraIds, cameraInfos and cameras (the same objects). */
    public ArrayList<String> mCameraIds = cameraIds;
    public HashMap<String, CameraInfo> mCameraInfos = cameraInfos;
    /**
     * A String, so it does not alias; setUserAttribute sets it next to cameras.
     */
    public String mCameras = "";
    /** CH variant: cameras the user has not released yet, as JSON and as ids/infos. */
    public String unreleasedCameras;
    public ArrayList<String> mUnreleasedCameraIds = new ArrayList<>();
    public HashMap<String, CameraInfo> mUnreleasedCameraInfos = new HashMap<>();
    /**
     * 流描述
     */
    public HashMap<String, Integer> streams = new HashMap<>();

    /**
     * Collects every key ever applied through setUserAttribute; values are overwritten per key and
     * never removed.
     */
    public ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
    public String primaryColor = "";
    public boolean disablechat = false;
    public RoomUser(JSONObject userProperties) {
        peerId = Tools.optString(userProperties, "id");
        String properties = Tools.optString(userProperties, "properties");
        // Attributes are applied only when a non-empty "properties" value exists, and they are
        // read from the same top-level object; otherwise only peerId is set and role stays -1.
        if (properties != null && properties instanceof String && !properties.isEmpty()) {
            setUserAttribute(userProperties);
        }
    }
    public RoomUser(){
    }
    /**
     * Partial updates leave other fields unchanged, e.g. {"candraw":true} sets only canDraw and
     * adds "candraw" to properties.
     */
    public void setUserAttribute(JSONObject properties) {
        if (properties.has("role")) {
            // The -1 default applies when the value is present but not numeric.
            role = properties.optInt("role", -1);
        }
        if (properties.has("nickname")) {
            nickName = properties.optString("nickname", "");
        }
        if (properties.has("candraw")) {
            canDraw = properties.optBoolean("candraw", false);
        }
        if (properties.has("publishstate")) {
            publishstate = properties.optInt("publishstate", 0);
        }
        if (properties.has("mic")) {
            // optString turns a nested object into its JSON text, which Mic parses again.
            mic = new Mic(properties.optString("mic"));
        }
        if (properties.has("isVideoMirror")) {
            isVideoMirror = properties.optBoolean("isVideoMirror", false);
        }
        if (properties.has("cameras")) {
            // The presence of "cameras" clears both collections first, so an empty value removes
            // every known camera.
            cameraInfos.clear();
            cameraIds.clear();
            cameras = properties.optString("cameras", "");
            mCameras = cameras;
            if (!TextUtils.isEmpty(cameras)) {
                // Each camera's sub-object is passed as text to CameraInfo, e.g.
                // {"cam1":{"mute":1,"vfail":0}} yields cameraIds ["cam1"] with mute 1.
                JSONObject cameras1 = properties.optJSONObject("cameras");
                Iterator sIterator = cameras1.keys();
                while (sIterator.hasNext()) {
                    // 获得key
                    String key = (String) sIterator.next();
                    if (cameras1.has(key)) {
                        String value = cameras1.optString(key);
                        CameraInfo cameraInfo = new CameraInfo(value);
                        cameraInfos.put(key, cameraInfo);
                        cameraIds.add(key);
                    }
                }
            }

        }
        // An empty id never overwrites an existing peerId.
        if (properties.has("id") && !TextUtils.isEmpty(properties.optString("id", ""))) {
            peerId = properties.optString("id");
        }
        if (properties.has("primaryColor") && !TextUtils.isEmpty(properties.optString("primaryColor", ""))) {
            primaryColor = Tools.optString(properties, "primaryColor");
        }
        if (properties.has("disablechat")) {
            disablechat = properties.optBoolean("disablechat");
        }
        // Keys already handled above are copied too, so properties mirrors every raw value
        // received.
        Iterator i = properties.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            this.properties.put(key, properties.opt(key));
        }
    }

    /**
     * An unknown id returns a new CameraInfo with mute and vfail 0; it is not added to the map, so
     * changes to it are lost.
     */
    public CameraInfo getCameraInfo(String streamId) {
        CameraInfo cameraInfo = new CameraInfo();
        if (cameraInfos != null && cameraInfos.containsKey(streamId)) {
            cameraInfo = cameraInfos.get(streamId);
        }
        return cameraInfo;
    }

    public static class CameraInfo {
        public int vfail = 0;
        public int mute = 0;

        public CameraInfo() {
        }

        /**
         * On unparsable text the exception is printed and both values keep their default of 0.
         */
        public CameraInfo(String value) {
            JSONObject pNoPropertyJSON = null;
            try {
                pNoPropertyJSON = new JSONObject(value);
                this.mute = pNoPropertyJSON.optInt("mute");
                this.vfail = pNoPropertyJSON.optInt("vfail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            String data = "";
            // vfail is written as a quoted string but mute as a number, e.g. vfail 2 and mute 1
            // give {"vfail":"2","mute":1}.
            data = "{\"vfail\":\"" + vfail + "\"," + "\"mute\":" + mute + "}";
            return data;
        }
    }

    public static class Mic {
        public int afail = 0;
        public int mute = 0;

        public Mic() {
        }

        public Mic(String value) {
            // A null or empty value leaves afail and mute at 0 without parsing.
            if (!TextUtils.isEmpty(value)) {
                JSONObject pNoPropertyJSON = null;
                try {
                    pNoPropertyJSON = new JSONObject(value);
                    this.afail = pNoPropertyJSON.optInt("afail");
                    this.mute = pNoPropertyJSON.optInt("mute");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            String data = "";
            // Same mixed shape as CameraInfo: afail is quoted, mute is not.
            data = "{\"afail\":\"" + afail + "\"," + "\"mute\":" + mute + "}";
            return data;
        }
    }
}
