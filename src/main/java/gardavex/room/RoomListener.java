/*
 * Acts as the single process-wide receiver of RTC engine callbacks. It keeps the local user record
 * and a map of room users keyed by peer id, and passes most events on to one CHRoomObserver when
 * one is set. Local camera and microphone failures are turned into device status codes and sent
 * out as user properties through CHRoomInterface. Property changes aimed at the local user drive
 * stream publishing and muting on RtcEnginePlus. Call init before persisted properties arrive, and
 * set mRoomUser before joining so the join callback can register it. The isBigRoom and
 * isAllNoAudio flags, set by published messages, change how rejoin, publish and unpublish behave.
 * destroy resets all of this state.
 */
package gardavex.room;

import android.content.Context;
import android.util.Log;

import gardavex.bean.CHRoomInfo;
import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcEnginePlusListener;
import gardavex.rtc.Structs;
import gardavex.utils.AppRTCUtils;
import gardavex.utils.SPUtils;

import com.ixsara.utils.Tools;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.chwebrtc.VideoFrame;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * rtc引擎回调转发给ui
 */
public class RoomListener implements RtcEnginePlusListener {
    /**
     * Lazily created by getInstance and set back to null by destroy, so the next getInstance
     * builds a fresh listener with empty state.
     */
    private static RoomListener mInstance;
    /**
     * Every forwarding callback checks this for null, so events that arrive while no observer is
     * attached are logged or dropped and never queued.
     */
    public CHRoomObserver mRoomObserver = null;
    /**
     * Set by init and read by saveUserProp when it writes to shared preferences; destroy does not
     * clear it.
     */
    public volatile static Context mContext;
    /**
     * The local user. Join and rejoin fill in its peerId, and the device-state handlers and
     * onChangeMyPublish read and change it.
     */
    public RoomUser mRoomUser;
    public CHRoomInfo mRoomInfo;
    /**
     * Set only by a "BigRoom" published message and cleared only by destroy. When true, rejoin
     * skips re-sending the full property set, and going from unpublished to published broadcasts a
     * SyncProperty message instead.
     */
    private boolean isBigRoom = false;
    /**
     * Static so it survives across instances. A "LiveAllNoAudio" published message sets it and a
     * deleted message of the same name clears it. onChangeMyPublish uses it to choose the mic mute
     * value stored on unpublish.
     */
    public static boolean isAllNoAudio = false;

    /**
     * All known room users keyed by peerId, including the local user once it has joined.
     * ConcurrentHashMap rejects null keys and values.
     */
    public ConcurrentHashMap<String, RoomUser> mUsers = new ConcurrentHashMap<>();

    /**
     * Double-checked lazy creation. The inner null check stops a second instance if two callers
     * pass the outer check together.
     */
    public static RoomListener getInstance() {
        if (mInstance == null) {
            synchronized (RoomListener.class) {
                if (mInstance == null) {
                    mInstance = new RoomListener();
                }
            }

        }
        return mInstance;
    }

    public void init(Context m) {
        mContext = m;
    }

    /**
     * Turns on video, then stamps the engine-assigned uid onto the local user and stores it in
     * mUsers. This lets getUserFromID and onSetProperty find the local user by id.
     */
    @Override
    public void onJoinChannelSuccess(String channel, String uid) {
        RtcEnginePlus.enableVideo(true);
        Log.e("mxl", "onJoinChannelSuccess:" + channel);
        if (mRoomUser != null) {
            mRoomUser.peerId = uid;
            mUsers.put(uid, mRoomUser);
        }
        if (mRoomObserver != null)
            mRoomObserver.onJoinChannelSuccess();
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid) {
        Log.e("mxl", "onRejoinChannelSuccess:" + channel);
        // Only handled when the uid is the local user's. Publish state goes back to 0, and draw
        // permission is recomputed from role: role 0 or 1 gives true, role 2 or more gives false.
        // Both are mirrored into the properties map.
        if (mRoomUser != null && mRoomUser.peerId.equals(uid)) {
            mRoomUser.publishstate = 0;
            mRoomUser.canDraw = mRoomUser.role < 2;
            mRoomUser.properties.put("publishstate", 0);
            mRoomUser.properties.put("candraw", mRoomUser.canDraw);
            // In a normal room the whole local property map is re-sent to "__all" so other peers
            // see the reset state. In a big room this step is skipped.
            if (!isBigRoom) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("user", new JSONObject(mRoomUser.properties));
                    RtcEnginePlus.setProperty(mRoomUser.peerId, "__all", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mRoomObserver != null)
            mRoomObserver.onRejoinChannelSuccess();
    }

    @Override
    public void onLeaveChannel(Structs.RtcStats stats) {
        Log.e("mxl", "onLeaveChannel");
        if (mRoomObserver != null)
            mRoomObserver.onLeaveChannel();
    }

    @Override
    public void onServerTime(long timestamp) {
        Log.e("mxl", "onServerTime");
        if (mRoomObserver != null)
            mRoomObserver.onServerTime(timestamp);
    }

    /**
     * Ignored; the observer is not told about a forced close.
     */
    @Override
    public void onChannelForceClosed(String channel, int reason) {

    }

    @Override
    public void onConnectionLost() {
        Log.e("mxl", "onConnectionLost");
        if (mRoomObserver != null)
            mRoomObserver.onConnectionLost();
    }

    @Override
    public void onConnectionStateChanged(int state) {
        Log.e("mxl", "onConnectionStateChanged:" + state);
        if (mRoomObserver != null)
            mRoomObserver.onConnectionStateChanged(state);
    }

    /**
     * Token expiry and token requests are only logged and never forwarded, so nothing here renews
     * a token.
     */
    @Override
    public void onTokenWillExpire() {
        Log.e("mxl", "onTokenWillExpire");
    }

    @Override
    public void onRequestToken() {
        Log.e("mxl", "onRequestToken");
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        Log.e("mxl", "onClientRoleChanged");
    }

    @Override
    public void onLocalUserPermissionChanged(int i, boolean i1) {
        Log.e("mxl", "onLocalUserPermissionChanged");
    }

    @Override
    public void onLocalUserEvicted(int reason) {
        Log.e("mxl", "onLocalUserEvicted");
        if (mRoomObserver != null)
            mRoomObserver.onLocalUserEvicted(reason);
    }

    /**
     * Reuses any entry that already exists, so attributes from a SyncProperty message or an
     * earlier join are merged rather than replaced.
     */
    @Override
    public void onUserJoined(String uid, String attributes, boolean elapsed, String reserved) {
        Log.e("mxl", "onUserJoined:" + "__userId:" + uid + "__properties:" + attributes);
        // 增加用户
        RoomUser self = getUserFromID(uid);
        if (self == null) {
            self = new RoomUser();
            self.peerId = uid;
        }
        // If the attributes are not valid JSON, the user is not stored in mUsers but is still
        // passed to onUserJoined below.
        try {
            JSONObject data = new JSONObject(attributes);
            self.setUserAttribute(data);
            mUsers.put(uid, self);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mRoomObserver != null) {
            mRoomObserver.onUserJoined(self, elapsed);
            // For a user who was already present and is publishing, a synthetic property change
            // carrying only publishstate is raised. This lets the observer start showing their
            // streams. The local peerId is given as the change's source, so this path needs
            // mRoomUser set.
            if (elapsed && self.publishstate > 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("publishstate", self.publishstate);
                mRoomObserver.onSetProperty(self, data, mRoomUser.peerId);
            }
        }
    }

    /**
     * The record is looked up before it is removed, so the observer gets the departing user's
     * data. For an unknown uid the observer gets null.
     */
    @Override
    public void onUserLeft(String uid) {
        Log.e("mxl", "onUserOffline:"
                + "__userId:" + uid);
        // 客户离开
        RoomUser s_user = getUserFromID(uid);
        if (mUsers.containsKey(uid))
            mUsers.remove(uid);
        if (mRoomObserver != null)
            mRoomObserver.onUserLeft(s_user);
    }

    @Override
    public void onError(int err, String msg) {
        Log.e("mxl", "errorCode:" + err + "__errMsg:" + msg);

        if (mRoomObserver != null)
            mRoomObserver.onError(err, msg);
    }



    @Override
    public void onFirstLocalAudioFrame() {
        Log.e("mxl", "onFirstLocalAudioFrame");
    }

    @Override
    public void onFirstRemoteAudioFrame(String uid) {
        Log.e("mxl", "onFirstRemoteAudioFrame__userId:" + uid);
    }

    @Override
    public void onLocalVideoSizeChange(String cameraId, int width, int height) {
        Log.e("mxl", "onLocalVideoSizeChange:" + "__width:" + width
                + "__height:" + height);
    }

    @Override
    public void onHookLocalVideoFrame(String cameraId, VideoFrame frame) {
        Log.e("mxl", "onHookLocalVideoFrame:");
    }

    @Override
    public void onRemoteVideoSizeChange(String uid, int mediaType, String sourceId, String streamId, int width, int height) {
        Log.e("mxl",
                "onRemoteVideoSizeChange:__width:" + width + "__height:" + height + "__streamId:" + streamId + "__mediaType:" + mediaType);
    }

    /**
     * Only the volume is forwarded; the voice-activity flag is dropped.
     */
    @Override
    public void onAudioVolumeIndication(String userId, int volume, boolean vad) {
        if (mRoomObserver != null) {
            mRoomObserver.onAudioVolumeIndication(userId, volume);
        }
    }

    /**
     * Maps engine errors to device status codes: 2 becomes 3, 3 becomes 4, 0 stays 0, and anything
     * else becomes -1, which is never reported.
     */
    @Override
    public void onLocalVideoStateChanged(String cameraId, int state, int error) {
        // 引擎错误码转换为设备状态，-1 表示不上报
        int error_;
        if (error == 2) {
            error_ = 3;
        } else if (error == 3) {
            error_ = 4;
        } else if (error == 0) {
            error_ = 0;
        } else {
            error_ = -1;
        }
        if (mRoomUser != null) {
            int updateType = -1;
            // For a known camera, the old vfail is kept in updateType before the new code is
            // written, even when the new code is -1. A camera not seen before is added to the
            // local lists, and updateType stays -1.
            if (mRoomUser.mCameraIds.contains(cameraId)){
                RoomUser.CameraInfo camera = mRoomUser.mCameraInfos.get(cameraId);
                updateType = camera.vfail;
                camera.vfail = error_;
            }else{
                //自动创建的视频流
                mRoomUser.mCameraIds.add(cameraId);
                RoomUser.CameraInfo camera = new RoomUser.CameraInfo();
                camera.vfail = error_;
                mRoomUser.mCameraInfos.put(cameraId,camera);
            }
            // Broadcasts only when the status really changes to a reportable code. For example, an
            // old vfail of 0 with engine error 2 gives 3, which differs, so it is sent. The same
            // error twice gives no second send. A new camera reporting error 0 is always sent
            // because -1 differs from 0.
            if (updateType != error_ && error_ != -1) {
                try {
                    JSONObject camera = new JSONObject();
                    // Rebuilds the cameras object from every known camera, not only the one that
                    // changed, because the property replaces the whole "cameras" value.
                    for(int i=0;i<mRoomUser.mCameraIds.size();i++){
                        String cameraKey = mRoomUser.mCameraIds.get(i);
                        RoomUser.CameraInfo camera2 = mRoomUser.mCameraInfos.get(cameraKey);
                        JSONObject camera3 = new JSONObject();
                        camera3.put("mute", camera2.mute);
                        camera3.put("vfail", camera2.vfail);
                        camera.put(cameraKey,camera3);
                    }
                    // Kept in two forms: as a string in mCameras and as a JSONObject in the
                    // properties map. The same object is then sent to "__all".
                    mRoomUser.mCameras = camera.toString();
                    mRoomUser.properties.put("cameras", camera);
                    CHRoomInterface.getInstance().changeUserProperty(mRoomUser.peerId, "__all",
                            "cameras", camera);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("mxl", "onLocalVideoStateChanged:" + "__state:" + state
                + "__error:" + error + "__cameraId:" + cameraId);
        if (mRoomObserver != null)
            mRoomObserver.onLocalVideoStateChanged(state, error);
    }

    @Override
    public void onRemoteVideoStateChanged(String uid, int cameraId, String identifier, String domain, int state, int reason) {
        Log.e("mxl", "onRemoteVideoStateChanged:" + "___userId:" + uid
                + "__state:" + state + "__reason:" + reason+ "__sourceId:" + identifier+"___mediaType:"
                + cameraId);
        if (mRoomObserver != null)
            mRoomObserver.onRemoteVideoStateChanged(uid, cameraId, identifier, domain, state, reason);
    }

    @Override
    public void onLocalVideoStats(Structs.LocalVideoStats stats) {

    }

    @Override
    public void onLocalAudioStats(Structs.LocalAudioStats stats) {

    }

    /**
     * Uses the same error mapping as the video handler. Unlike the camera path, afail is stored
     * only when the new code is reportable and different, so a -1 leaves the last real status in
     * place.
     */
    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        // 硬件错误
        if (mRoomUser != null) {
            int updateType = mRoomUser.mic.afail;
            int error_;
            if (error == 2) {
                error_ = 3;
            } else if (error == 3) {
                error_ = 4;
            } else if (error == 0) {
                error_ = 0;
            } else {
                error_ = -1;
            }
            if (updateType != error_ && error_ != -1) {
                mRoomUser.mic.afail = error_;
                try {
                    JSONObject mic = new JSONObject();
                    mic.put("afail", mRoomUser.mic.afail);
                    mic.put("mute", mRoomUser.mic.mute);
                    // The properties map gets the string form of the mic object, while
                    // changeUserProperty gets the JSONObject itself.
                    mRoomUser.properties.put("mic", mic.toString());
                    CHRoomInterface.getInstance().changeUserProperty(mRoomUser.peerId, "__all",
                            "mic", mic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("mxl", "onLocalAudioStateChanged:" + "__state:" + state
                + "__error:" + error);
        if (mRoomObserver != null)
            mRoomObserver.onLocalAudioStateChanged(state, error);
    }

    @Override
    public void onRemoteAudioStateChanged(String userId, int state, int reason) {
        Log.e("mxl", "onRemoteAudioStateChanged:" + "__state:" + state + "__userId:" + userId + "__reason:" + reason);
        if (mRoomObserver != null)
            mRoomObserver.onRemoteAudioStateChanged(userId, state, reason);
    }

    @Override
    public void onAddPublishStreamUrl(String id) {

    }


    @Override
    public void onFirstLocalVideoFrame(String cameraId, int width, int height) {
        Log.e("mxl", "onFirstLocalVideoFrame:" + "___width:" + width + "__height:" + height);
        if (mRoomObserver != null)
            mRoomObserver.onFirstLocalVideoFrame(cameraId, width, height);
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid,int mediaType,String identifier,String attribute,int width, int height) {
        Log.e("mxl",
                "onFirstRemoteVideoFrame:__width:" + width + "__height:" + height + "__sourceId:" + identifier + "__mediaType:" + mediaType);
        if (mRoomObserver != null)
            mRoomObserver.onFirstRemoteVideoFrame(uid, mediaType, identifier, attribute, width, height);
    }

    /**
     * Recording, publish, stats and network quality callbacks below are ignored and not forwarded.
     */
    @Override
    public void onServerRecordStateChange(int i, long l, long l1, long l2, long l3) {

    }

    @Override
    public void onUserPublished(String userId, int mediaType, String sourceId, String attribute) {

    }

    @Override
    public void onUserUnpublished(String userId, int mediaType, String sourceId, String attribute) {

    }

    @Override
    public void onRemovePublishStreamUrl(String id) {

    }

    @Override
    public void onRemoteVideoStats(Structs.RemoteVideoStats stats) {

    }

    @Override
    public void onRemoteAudioStats(Structs.RemoteAudioStats stats) {

    }


    @Override
    public void onChannelMediaRelayStateChanged(String channel, int state,
                                                int code) {

    }

    /**
     * Injected stream status and position are passed on unchanged; only the status is logged.
     */
    @Override
    public void onInjectStreamStatus(String uid, int mediaType, String sourceId,
                                     String attribute, int status, String param3) {
        Log.e("mxl", "onInjectStreamStatus__uid:" + uid + "__sourceId:" + sourceId + "__status:" + status + "__attributes:" + param3);
        if (mRoomObserver != null)
            mRoomObserver.onInjectStreamStatus(uid, mediaType, sourceId, attribute, status, param3);
    }

    @Override
    public void onInjectStreamPosition(String uid, int mediaType, String sourceId,
                                       String attribute, long milliseconds) {
        if (mRoomObserver != null)
            mRoomObserver.onInjectStreamPosition(uid, mediaType, sourceId, attribute, milliseconds);
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality,
                                 int rxQuality) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLastmileProbeResult(Structs.LastmileProbeResult result) {

    }

    /**
     * Movie state, first frame and progress are forwarded without logging.
     */
    @Override
    public void onMovieStateChanged(String movieId, int state, int detail) {
        if (mRoomObserver != null)
            mRoomObserver.onMovieStateChanged(movieId, state, detail);
    }

    @Override
    public void onFirstMovieFrame(String movieId, String url, int width, int height) {
        if (mRoomObserver != null)
            mRoomObserver.onFirstMovieFrame(movieId, url, width, height);
    }

    @Override
    public void onMovieProgress(String movieId, long position, long total) {
        if (mRoomObserver != null)
            mRoomObserver.onMovieProgress(movieId, position, total);
    }

    @Override
    public void onAudioEffectFinish(int soundId) {

    }

    /**
     * 用户属性改变回调
     */
    @Override
    public void onSetProperty(String id, String xid, String param) {
        Log.e("mxl", "onSetProperty__peerId:" + id + "__fromId:" + xid + "__prop:" + param);
        // Changes for ids not in mUsers are dropped silently, as is a payload that is not valid
        // JSON.
        RoomUser user = mUsers.get(id);

        try {
            JSONObject userAttribute = new JSONObject(param);
            if (user != null) {
                // For the local user, publish state, persisted settings and device mutes are
                // handled before setUserAttribute merges the change. Since mUsers holds mRoomUser
                // itself after join, this order lets onChangeMyPublish and onChangeMyMicOrCamera
                // compare against the previous values.
                if (mRoomUser != null && mRoomUser.peerId.equals(id)) {// 自己属性的修改
                    // 发布状态
                    if (userAttribute.has("publishstate")) {

                        onChangeMyPublish(userAttribute.optInt("publishstate"));
                    }

                    // 保存部分发生改变的属性值
                    saveUserProp(xid, userAttribute);

                    //自己的麦克风和摄像头改变
                    onChangeMyMicOrCamera(userAttribute);
                }
                user.setUserAttribute(userAttribute);
                // The payload is parsed a second time for the map, so the observer gets only the
                // changed keys, not the merged user.
                if (mRoomObserver != null)
                    mRoomObserver.onSetProperty(user, AppRTCUtils.jsonToMap(new JSONObject(param)), xid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on mute changes compared with the stored state. Mic mute 1 mutes the local audio
     * stream and any other value unmutes it. The stored values are not updated here; that happens
     * when setUserAttribute runs afterward.
     */
    private void onChangeMyMicOrCamera(JSONObject data){
        if (data.has("mic")&&mRoomUser!=null){
            // Mic is built from the string form of the "mic" value, so both a nested object and a
            // JSON string work.
            RoomUser.Mic microphone = new RoomUser.Mic(data.optString("mic"));
            if (mRoomUser.mic != null) {
                if (mRoomUser.mic.mute != microphone.mute) {
                    if (microphone.mute == 1) {
                        RtcEnginePlus.muteLocalAudioStream(true);
                    } else {
                        RtcEnginePlus.muteLocalAudioStream(false);
                    }
                }
            }
        }
        if (data.has("cameras") && mRoomUser != null) {
            JSONObject cameras = data.optJSONObject("cameras");
            if (cameras != null){
                Iterator<String> iterator = cameras.keys();
                while (iterator.hasNext()){
                    String cameraId = iterator.next();
                    // Only cameras already listed in mCameraIds are acted on; ids this device does
                    // not own are skipped.
                    if (cameras.has(cameraId) && mRoomUser.mCameraIds != null && mRoomUser.mCameraIds.contains(cameraId)){
                        RoomUser.CameraInfo camera = new RoomUser.CameraInfo(cameras.optString(cameraId));
                        RoomUser.CameraInfo camera2 = mRoomUser.mCameraInfos.get(cameraId);
                        if (camera2.mute != camera.mute){
                            if (camera.mute == 1){//关闭视频流
                                RtcEnginePlus.muteLocalVideoStream(cameraId,true);
                            }else{
                                RtcEnginePlus.muteLocalVideoStream(cameraId,false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The sender is resolved through getUserFromID, so a message from an unknown or empty id
     * reaches the observer with a null user.
     */
    @Override
    public void onChatMessageArrival(String s, String s1, String s2) {
        Log.e("mxl", "onChatMessageArrival__textMsg:" + s1 + "__fromId:" + s + "__extraData:" + s2);
        if (mRoomObserver != null)
            mRoomObserver.onChatMessageArrival(getUserFromID(s), s1, s2);
    }

    @Override
    public void onPubMsg(String fromID, String type, String id, String target, String data, String associatedUserID, String associatedMsgID, long ts, long serverTs, String extraInfo, boolean inHistory) {
        Log.e("mxl", "onPubMsg__msgName:" + type);
        // A live SyncProperty message replaces the sender's map entry with a new RoomUser built
        // only from the "user" object, so earlier state for that peer is not merged. Replayed
        // history copies are skipped.
        if (type.equals("SyncProperty") && !inHistory) {
            //更新用户数据
            try {
                JSONObject json = new JSONObject(data);
                Object jObj = json.opt("user");
                JSONObject propertyJson = new JSONObject(jObj.toString());
                RoomUser user = new RoomUser();
                user.setUserAttribute(propertyJson);
                mUsers.put(user.peerId, user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("BigRoom")) {
            isBigRoom = true;
        } else if (type.equals("LiveAllNoAudio")) {
            //全员禁言
            isAllNoAudio = true;
        }
        if (mRoomObserver != null)
            mRoomObserver.onPubMsg(fromID, type, id, target, data, associatedUserID, associatedMsgID, ts, serverTs, extraInfo, inHistory);
    }

    @Override
    public void onDelMsg(String fromID, String s1, String s2, String s3, String data, String s4, long ts, long serverTs, String s6) {
        Log.e("mxl", "onDelMsg__msgName:" + s1);
        // Only the all-mute flag is cleared by deletion; isBigRoom stays set until destroy.
        if (s1.equals("LiveAllNoAudio")) {
            //全员禁言
            isAllNoAudio = false;
        }
        if (mRoomObserver != null)
            mRoomObserver.onDelMsg(fromID, s1, s2, s3, data, s4, ts, serverTs, s6);
    }

    @Override
    public void onHistoryDataReady() {

    }



    @Override
    public void onRtcStats(Structs.RtcStats stats) {

    }

    /**
     * Returns null for a null or empty id or for an id not in mUsers, so callers must handle null.
     */
    public RoomUser getUserFromID(String peerID) {
        RoomUser user = null;
        if (TextUtils.isEmpty(peerID))
            return user;
        if (mUsers != null && mUsers.containsKey(peerID)) {
            user = mUsers.get(peerID);
        }
        return user;
    }

    /**
     * 发布状态改变
     *
     */
    private void onChangeMyPublish(int newPState) {
        // Acts only on the 0 to positive and positive to 0 transitions. A change such as 1 to 2
        // only updates publishstate at the end.
        int oldState = mRoomUser.publishstate;
        if (newPState > 0 && oldState == 0) {// 要发布
            // In a big room the updated property set is sent as a SyncProperty message to everyone
            // except the sender. onPubMsg on the other side rebuilds this user from it.
            if (isBigRoom) {
                try {
                    JSONObject payload = new JSONObject();
                    mRoomUser.properties.put("publishstate", newPState);
                    payload.put("user", new JSONObject(mRoomUser.properties));
                    CHRoomInterface.getInstance().pubMsg("SyncProperty", "SyncProperty",
                            "__allExceptSender", payload.toString(), true, null, mRoomUser.peerId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (mRoomUser.mCameraIds != null && mRoomUser.mCameraIds.size() > 0){
                for (int i=0;i<mRoomUser.mCameraIds.size();i++){
                    String cameraId = mRoomUser.mCameraIds.get(i);
                    RtcEnginePlus.publishStream(cameraId);

                    // Each local camera is published, enabled and unmuted before its encoder is
                    // configured.
                    RtcEnginePlus.enableLocalVideo(cameraId,true);
                    RtcEnginePlus.muteLocalVideoStream(cameraId, false);
                    if (mRoomInfo != null) {
                        int vfr = mRoomInfo.videoframerate;
                        // Frame rate is capped at 15: a room rate of 30 becomes 15 and 10 stays
                        // 10. Room type 4 passes 2 as the last encoder argument, and every other
                        // type passes 1.
                        if (vfr > 15) {
                            vfr = 15;
                        }
                        if (mRoomInfo.mRoomType == 4) {
                            RtcEnginePlus.setVideoEncoderConfiguration(cameraId,mRoomInfo.videowidth,
                                    mRoomInfo.videoheight,vfr, 2);
                        } else {
                            RtcEnginePlus.setVideoEncoderConfiguration(cameraId, mRoomInfo.videowidth,
                                    mRoomInfo.videoheight,vfr, 1);
                        }
                    }
                }
            }
            // Audio follows the stored mic mute, so a user muted before publishing stays muted.
            if (mRoomUser.mic != null) {
                RtcEnginePlus.muteLocalAudioStream(mRoomUser.mic.mute == 1);
            }
        }

        // On unpublish, local audio is always muted in the engine. The stored mic mute becomes 1
        // under all-mute and 0 otherwise.
        if (newPState == 0 && oldState > 0) {// 取消发布
            RtcEnginePlus.muteLocalAudioStream(true);
            if (isAllNoAudio) {//全员禁言
                mRoomUser.mic.mute = 1;
            } else {
                mRoomUser.mic.mute = 0;
            }
            // The properties map gets the Mic object itself here, unlike the string form stored by
            // onLocalAudioStateChanged.
            mRoomUser.properties.put("mic", mRoomUser.mic);

            JSONObject cameras = new JSONObject();

            if (mRoomUser.mCameraIds != null && mRoomUser.mCameraIds.size() > 0) {
                for (int i = 0; i < mRoomUser.mCameraIds.size(); i++) {
                    String cameraId = mRoomUser.mCameraIds.get(i);
                    // Each camera's stored mute goes back to 0 while its engine stream is muted
                    // and unpublished, so the next publish starts with video on.
                    RoomUser.CameraInfo camera = mRoomUser.mCameraInfos.get(cameraId);//默认开启视频 和 音频
                    camera.mute = 0;

                    RtcEnginePlus.muteLocalVideoStream(cameraId, true);
                    RtcEnginePlus.unpublishStream(cameraId);
                    try {
                        cameras.put(cameraId, new JSONObject().put("mute", camera.mute).put("vfail", camera.vfail));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            // Unreleased cameras are appended to the same cameras object, then their string and
            // lists are cleared so they are reported only once.
            if (!TextUtils.isEmpty(mRoomUser.unreleasedCameras) && mRoomUser.mUnreleasedCameraIds != null && mRoomUser.mUnreleasedCameraInfos.size()>0){
                for (int i=0;i<mRoomUser.mUnreleasedCameraIds.size();i++){
                    String cameraId = mRoomUser.mUnreleasedCameraIds.get(i);
                    RoomUser.CameraInfo camera = mRoomUser.mUnreleasedCameraInfos.get(cameraId);
                    try {
                        cameras.put(cameraId, new JSONObject().put("mute", camera.mute).put("vfail", camera.vfail));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                mRoomUser.unreleasedCameras = null;
                mRoomUser.mUnreleasedCameraIds.clear();
                mRoomUser.mUnreleasedCameraInfos.clear();
            }
            mRoomUser.mCameras = cameras.toString();
            mRoomUser.properties.put("cameras",cameras);
            // sendUserDevice rebuilds its payload from mCameraIds and mCameraInfos, not from the
            // cameras object built above.
            sendUserDevice();
        }
        // Written last so both transition checks above compare against the previous state.
        mRoomUser.publishstate = newPState;
    }

    /**
     * Only changes made by another peer are persisted, under the "classroom" preferences file.
     * Changes made by the local user are skipped. mContext must already be set through init.
     */
    private void saveUserProp(String fromID, JSONObject prop) {
        if (!fromID.equals(mRoomUser.peerId)) {// 其他人修改
            if (prop.has("servername")) {
                String servername = com.ixsara.utils.Tools.optString(prop, "servername");
                SPUtils.put(mContext, "classroom",
                        "servername", servername);
            }

            if (prop.has("medialine")) {
                String medialine = com.ixsara.utils.Tools.optString(prop, "medialine");
                SPUtils.put(mContext, "classroom",
                        "medialine", medialine);
            }
        }
    }

    /**
     * Sends mic, cameras and unreleasedCameras together to everyone except the sender. After the
     * unpublish path clears unreleasedCameras, that key carries null.
     */
    private void sendUserDevice(){
        if (mRoomUser != null){
            try {
                JSONObject mic = new JSONObject();
                mic.put("afail", mRoomUser.mic.afail);
                mic.put("mute", mRoomUser.mic.mute);

                JSONObject cameras = new JSONObject();
                // Covers only ids in mCameraIds, so unreleased cameras are left out of this
                // payload.
                for (int i=0;i<mRoomUser.mCameraIds.size();i++){
                    String cameraId = mRoomUser.mCameraIds.get(i);
                    RoomUser.CameraInfo camera = mRoomUser.mCameraInfos.get(cameraId);
                    JSONObject camera1 = new JSONObject();
                    camera1.put("mute", camera.mute);
                    camera1.put("vfail", camera.vfail);
                    cameras.put(cameraId,camera1);
                }

                HashMap<String,Object> properties = new HashMap<>();
                properties.put("cameras", cameras);
                properties.put("mic", mic);
                properties.put("unreleasedCameras",mRoomUser.unreleasedCameras);
                CHRoomInterface.getInstance().changeUserProperty(mRoomUser.peerId, "__allExceptSender",
                     properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除数据
     */
    public void destroy(){
        // Drops the observer, local user, room info, user map and both flags, then clears the
        // singleton so the next getInstance starts fresh. The static context stays set.
        mRoomObserver = null;
        mRoomUser = null;
        mRoomInfo = null;
        mUsers.clear();
        isBigRoom=false;
        isAllNoAudio=false;
        mInstance = null;
    }

}
