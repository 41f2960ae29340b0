/*
 * Builds a flat snapshot of one room's configuration from a JSON object, reading every field once
 * in the constructor while keeping the source object in _roomProperties. The id and type are
 * copied into the m-prefixed fields. Video capture size is taken from a different place in the
 * JSON depending on the room type.
 */
package gardavex.bean;

import com.ixsara.utils.Tools;

import org.json.JSONObject;

public class CHRoomInfo {
    /**
     * 房间ID
     */
    public String _roomId;
    /**
     * 房间类型
     */
    public int _roomType = -1;
    /** The CH variant's names of _roomId and _roomType. */
    public String mRoomId;
    public int mRoomType = -1;
    /**
     * 房间配置
     */
    public JSONObject _roomProperties;
    /**
     * 音频码率
     */
    public int audiobitrate;
    /**
     * 公司ID
     */
    public String companyid;
    /**
     * 允许主讲开关麦
     */
    public String chairmancontrol;
    /**
     * 视频摄像头最大数量
     */
    public int maxvideo;
    /**
     * 视频的采集分辨率宽
     * 注意：如果是自适应房间，没有采集分辨率，采集分辨率为高清分辨率
     */
    public int videowidth;
    /**
     * 视频的采集分辨率高
     * 注意：如果是自适应房间，没有采集分辨率，采集分辨率为高清分辨率
     */
    public int videoheight;
    /**
     * 视频的采集帧率
     */
    public int videoframerate;
    /**
     * 分组房间ID
     */
    public String grouproom;

    /**
     * roomProperties must not be null, because optInt is called on it directly and would throw
     * NullPointerException.
     */
    public CHRoomInfo(JSONObject roomProperties) {
        this._roomProperties = roomProperties;

        this._roomId = Tools.optString(_roomProperties, "serial");
        // optInt returns 0 when the key is missing or not numeric, so a room without "roomtype"
        // ends up with type 0, not the field default of -1.
        this._roomType = _roomProperties.optInt("roomtype");
        // These are copied once after parsing; reassigning one field later does not update its
        // twin.
        this.mRoomId = _roomId;
        this.mRoomType = _roomType;
        this.audiobitrate = _roomProperties.optInt("audiobitrate");
        this.companyid = Tools.optString(_roomProperties, "companyid");
        this.chairmancontrol = Tools.optString(_roomProperties, "chairmancontrol");
        this.maxvideo = _roomProperties.optInt("maxvideo");
        // For type 3 the size comes only from auto_video.high, and the top-level values are
        // ignored, e.g. {"roomtype":3,"auto_video":{"high":{"videowidth":1280,"videoheight":720}}}
        // gives 1280x720; if either nested object is missing, both stay 0.
        if (_roomType == 3) {   //自适应房间
            JSONObject auto_video = _roomProperties.optJSONObject("auto_video");
            if (null != auto_video) {
                JSONObject high = auto_video.optJSONObject("high");
                if (null != high) {
                    this.videowidth = high.optInt("videowidth");
                    this.videoheight = high.optInt("videoheight");
                }
            }
        } else {    //其他
            this.videowidth = _roomProperties.optInt("videowidth");
            this.videoheight = _roomProperties.optInt("videoheight");
        }
        // Frame rate is always read from the top level, whatever the room type.
        this.videoframerate = _roomProperties.optInt("videoframerate");
        this.grouproom = Tools.optString(_roomProperties, "grouproom");
    }
}
