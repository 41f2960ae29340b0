/*
 * Acts as the RTC engine's listener and keeps a local picture of the room: a concurrent map of
 * participants keyed by peer id, plus the local user's record in _myself. Most engine events are
 * logged and passed on to one registered YSRoomObserver, and they are dropped when none is set.
 * Events about the local camera, the microphone or property changes addressed to the local user
 * also update _myself, send the changed properties back out through YSRoomInterface, and start or
 * stop local publishing through RtcEnginePlus. A "BigRoom" message switches how the local user's
 * properties are shared: after that they go out as "SyncProperty" messages rather than
 * setProperty. _myself and _roomInfo are public fields that this class never assigns, init must
 * supply a Context before preferences are saved, and destroy resets everything.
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
import gardavex.utils.YSSPUtils;

import com.ixsara.utils.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.chwebrtc.VideoFrame;
import org.json.JSONException;
import org.json.JSONObject;

public class YSManager implements RtcEnginePlusListener {
    /**
     * Built lazily by getInstance and set back to null by destroy, so the next getInstance after a
     * destroy returns a fresh manager.
     */
    private static YSManager Instance;
    /**
     * Receives the forwarded events. Every forward checks it for null first, so events that arrive
     * while it is unset are only logged.
     */
    public YSRoomObserver _roomCbk = null;
    /**
     * Peer id to user record. Entries are added on join success (self), onUserJoined and non-list
     * "SyncProperty" messages. They are removed on onUserLeft, and in big rooms when a remote
     * user's publishstate drops to 0.
     */
    public ConcurrentHashMap<String, RoomUser> _users = new ConcurrentHashMap();
    /**
     * onChangeMyPublish and saveUserProp read this without a null check, so they rely on
     * onSetProperty having checked it before calling them.
     */
    public RoomUser _myself;
    /**
     * Read only when the local user starts publishing, to configure each camera's encoder size and
     * frame rate.
     */
    public CHRoomInfo _roomInfo;
    /**
     * Becomes true on the first "BigRoom" pub message and goes back to false only in destroy.
     */
    private boolean isBigRoom = false;

    public static YSManager getInstance() {
        if (Instance == null) {
            synchronized (YSManager.class) {
                if (Instance == null) {
                    Instance = new YSManager();
                }
            }
        }

        return Instance;
    }

    /**
     * Static and kept across destroy. saveUserProp uses it to write shared preferences.
     */
    public static volatile Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    public void onConnectionStateChanged(int state) {
        Log.e("YSManager", "onConnectionStateChanged:" + state);
        if (this._roomCbk != null) {
            this._roomCbk.onConnectionStateChanged(state);
        }

    }

    @Override
    public void onAddPublishStreamUrl(String url) {

    }

    @Override
    public void onRemovePublishStreamUrl(String url) {

    }

    public void onConnectionLost() {
        Log.e("YSManager", "onConnectionLost");
        if (this._roomCbk != null) {
            this._roomCbk.onConnectionLost();
        }

    }

    /**
     * The engine supplies the local user's id only here. Storing it as _myself.peerId and putting
     * _myself into _users is what lets later property events addressed to this id find the local
     * record.
     */
    public void onJoinChannelSuccess(String channel, String userId) {
        RtcEnginePlus.enableVideo(true);
        Log.e("YSManager", "onJoinChannelSuccess:" + channel);
        if (this._myself != null) {
            this._myself.peerId = userId;
            this._users.put(userId, this._myself);
        }

        if (this._roomCbk != null) {
            this._roomCbk.onJoinChannelSuccess();
        }

    }

    /**
     * Runs only when the rejoined id matches the stored peerId. It resets publishing to 0 and
     * recomputes canDraw as true for any role below 2.
     */
    public void onRejoinChannelSuccess(String channel, String userId) {
        Log.e("YSManager", "onRejoinChannelSuccess:" + channel);
        if (this._myself != null && this._myself.peerId.equals(userId)) {
            this._myself.publishstate = 0;
            this._myself.canDraw = this._myself.role < 2;
            // Properties mirrors the fields, so both changes are written there as well; the
            // rebroadcast below sends the properties, not the fields.
            this._myself.properties.put("publishstate", 0);
            this._myself.properties.put("candraw", this._myself.canDraw);
            // Outside big rooms, the whole property set is pushed to "__all" so other peers see
            // the reset state. In big rooms nothing is sent here.
            if (!this.isBigRoom) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("user", new JSONObject(this._myself.properties));
                    RtcEnginePlus.setProperty(this._myself.peerId, "__all", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this._roomCbk != null) {
            this._roomCbk.onRejoinChannelSuccess();
        }

    }

    public void onLeaveChannel(Structs.RtcStats stats) {
        Log.e("YSManager", "onLeaveChannel");
        if (this._roomCbk != null) {
            this._roomCbk.onLeaveChannel();
        }

    }

    @Override
    public void onRtcStats(Structs.RtcStats stats) {

    }

    public void onServerTime(long time) {
        Log.e("YSManager", "onServerTime");
        if (this._roomCbk != null) {
            this._roomCbk.onServerTime(time);
        }

    }

    public void onTokenWillExpire() {
        Log.e("YSManager", "onTokenWillExpire");
        if (this._roomCbk != null) {
            this._roomCbk.onTokenWillExpire();
        }

    }

    public void onRequestToken() {
        Log.e("YSManager", "onRequestToken");
        if (this._roomCbk != null) {
            this._roomCbk.onRequestToken();
        }

    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(Structs.LastmileProbeResult result) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
        Log.e("YSManager", "onClientRoleChanged");
    }

    public void onLocalUserPermissionChanged(int permission, boolean enabled) {
        Log.e("YSManager", "onLocalUserPermissionChanged");
    }

    public void onLocalUserEvicted(int reason) {
        Log.e("YSManager", "onLocalUserEvicted");
        if (this._roomCbk != null) {
            this._roomCbk.onLocalUserEvicted(reason);
        }

    }

    /**
     * Reuses an existing record, such as one created earlier from a SyncProperty message, so
     * fields already known are kept and only overwritten by userInfo.
     */
    public void onUserJoined(String userId, String userInfo, boolean isLive, String userJson) {
        Log.e("YSManager", "onUserJoined:__userId:" + userId + "__properties:" + userInfo);
        RoomUser user = this.getUserFromID(userId);
        if (user == null) {
            user = new RoomUser();
            user.peerId = userId;
        }

        // If userInfo is not valid JSON, the user is not stored but is still passed to the
        // observer below.
        try {
            user.setUserAttribute(new JSONObject(userInfo));
            this._users.put(userId, user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this._roomCbk != null) {
            this._roomCbk.onUserJoined(user, isLive);
            // A user who joins while live with publishstate 1 also gets a synthetic property
            // change carrying just publishstate, with the local peer id as sender. The observer
            // can then treat an already-publishing user the same as one who starts publishing
            // later.
            if (isLive && user.publishstate == 1) {
                Map<String, Object> map = new HashMap();
                map.put("publishstate", user.publishstate);
                this._roomCbk.onSetProperty(user, map, this._myself.peerId);
            }
        }

    }

    public void onUserLeft(String userId) {
        Log.e("YSManager", "onUserOffline:__userId:" + userId);
        // The record is looked up before removal so the observer still receives it; for an unknown
        // id the observer receives null.
        RoomUser user = this.getUserFromID(userId);
        if (this._users.containsKey(userId)) {
            this._users.remove(userId);
        }

        if (this._roomCbk != null) {
            this._roomCbk.onUserLeft(user);
        }

    }

    @Override
    public void onUserPublished(String uid, int mediaType, String sourceId, String streamId) {

    }

    @Override
    public void onUserUnpublished(String uid, int mediaType, String sourceId, String streamId) {

    }

    public void onError(int errorCode, String errMsg) {
        Log.e("YSManager", "errorCode:" + errorCode + "__errMsg:" + errMsg);
        if (this._roomCbk != null) {
            this._roomCbk.onError(errorCode, errMsg);
        }

    }

    @Override
    public void onLocalVideoStats(Structs.LocalVideoStats stats) {

    }

    /**
     * Converts the engine error code into the vfail value kept per camera: 2 becomes 3, 3 becomes
     * 4, 0 stays 0, and any other code becomes -1, which is never broadcast.
     */
    public void onLocalVideoStateChanged(String cameraId, int state, int error) {
        //把引擎的错误码转换为用户属性中的vfail值，-1表示不处理
        int vfail = 0;
        if (error == 2) {
            vfail = 3;
        } else if (error == 3) {
            vfail = 4;
        } else if (error == 0) {
            vfail = 0;
        } else {
            vfail = -1;
        }

        // Stays -1 for a camera seen for the first time. Any vfail other than -1 then counts as a
        // change, so a new camera is always announced.
        int recordvfail = -1;
        if (this._myself != null) {
            // For a known camera the old value is remembered before overwriting; an unknown error
            // code still overwrites it with -1. Example: the camera stored 0, error 2 arrives, so
            // recordvfail is 0 and vfail is 3, and the cameras are broadcast.
            if (this._myself.cameraIds.contains(cameraId)) {
                RoomUser.CameraInfo info = this._myself.cameraInfos.get(cameraId);
                recordvfail = info.vfail;
                info.vfail = vfail;
            } else {
                this._myself.cameraIds.add(cameraId);
                RoomUser.CameraInfo info = new RoomUser.CameraInfo();
                info.vfail = vfail;
                this._myself.cameraInfos.put(cameraId, info);
            }

            // Sends only on a real change. Example: error 0 reported twice for the same camera
            // gives recordvfail 0 equal to vfail 0, so the second report sends nothing.
            if (recordvfail != vfail && vfail != -1) {
                JSONObject cameras;
                try {
                    cameras = new JSONObject();

                    // Rebuilds the object for every camera in cameraIds order, not just the one
                    // that changed, so receivers always get the full camera state.
                    for(int i = 0; i < this._myself.cameraIds.size(); ++i) {
                        String pasCameraId = this._myself.cameraIds.get(i);
                        RoomUser.CameraInfo cameraInfo = this._myself.cameraInfos.get(pasCameraId);
                        JSONObject cameraJson = new JSONObject();
                        cameraJson.put("mute", cameraInfo.mute);
                        cameraJson.put("vfail", cameraInfo.vfail);
                        cameras.put(pasCameraId, cameraJson);
                    }

                    // Kept as a string on the user and as a JSON object in properties before it is
                    // pushed to every peer under "__all".
                    this._myself.cameras = cameras.toString();
                    this._myself.properties.put("cameras", cameras);
                    YSRoomInterface.getInstance().changeUserProperty(this._myself.peerId, "__all", "cameras", cameras);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("YSManager", "onLocalVideoStateChanged:__state:" + state + "__error:" + error + "__cameraId:" + cameraId);
        if (this._roomCbk != null) {
            this._roomCbk.onLocalVideoStateChanged(state, error);
        }

    }

    /**
     * The observer is called before the stream is recorded. Only users already in _users get the
     * streamId to mediaType entry, and the first mediaType seen for a stream is kept.
     */
    public void onRemoteVideoStateChanged(String userId, int mediaType, String sourceId, String streamId, int state, int reason) {
        Log.e("YSManager", "onRemoteVideoStateChanged:___userId:" + userId + "__state:" + state + "__reason:" + reason + "__sourceId:" + sourceId + "___mediaType:" + mediaType);
        if (this._roomCbk != null) {
            this._roomCbk.onRemoteVideoStateChanged(userId, mediaType, sourceId, streamId, state, reason);
        }

        if (this._users.containsKey(userId)) {
            RoomUser user = this._users.get(userId);
            if (!user.streams.containsKey(streamId)) {
                user.streams.put(streamId, mediaType);
            }
        }

    }

    public void onFirstLocalVideoFrame(String stream, int width, int height) {
        Log.e("YSManager", "onFirstLocalVideoFrame:___width:" + width + "__height:" + height);
        if (this._roomCbk != null) {
            this._roomCbk.onFirstLocalVideoFrame(stream, width, height);
        }

    }

    public void onFirstRemoteVideoFrame(String userId, int mediaType, String sourceId, String streamId, int width, int height) {
        Log.e("YSManager", "onFirstRemoteVideoFrame:__width:" + width + "__height:" + height + "__sourceId:" + sourceId + "__mediaType:" + mediaType);
        if (this._roomCbk != null) {
            this._roomCbk.onFirstRemoteVideoFrame(userId, mediaType, sourceId, streamId, width, height);
        }

    }

    public void onLocalVideoSizeChange(String streamId, int width, int height) {
        Log.e("YSManager", "onLocalVideoSizeChange:__width:" + width + "__height:" + height);
    }

    public void onRemoteVideoSizeChange(String uid, int mediaType, String sourceId, String streamId, int width, int height) {
        Log.e("YSManager", "onRemoteVideoSizeChange:__width:" + width + "__height:" + height + "__streamId:" + streamId + "__mediaType:" + mediaType);
    }

    @Override
    public void onLocalAudioStats(Structs.LocalAudioStats stats) {

    }

    /**
     * Uses the same error-to-value mapping as the camera path. The new value is stored and
     * broadcast only if it differs from the current afail and is not -1; a -1 leaves afail
     * unchanged.
     */
    public void onLocalAudioStateChanged(int state, int error) {
        if (this._myself != null) {
            int afail = this._myself.mic.afail;
            int newafail = 0;
            if (error == 2) {
                newafail = 3;
            } else if (error == 3) {
                newafail = 4;
            } else if (error == 0) {
                newafail = 0;
            } else {
                newafail = -1;
            }

            if (afail != newafail && newafail != -1) {
                this._myself.mic.afail = newafail;

                try {
                    JSONObject micJson = new JSONObject();
                    micJson.put("afail", this._myself.mic.afail);
                    micJson.put("mute", this._myself.mic.mute);
                    // Both afail and mute are sent in one "mic" property to "__all", so receivers
                    // never get half of the microphone state.
                    this._myself.properties.put("mic", micJson.toString());
                    YSRoomInterface.getInstance().changeUserProperty(this._myself.peerId, "__all", "mic", micJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("YSManager", "onLocalAudioStateChanged:__state:" + state + "__error:" + error);
        if (this._roomCbk != null) {
            this._roomCbk.onLocalAudioStateChanged(state, error);
        }

    }

    public void onRemoteAudioStats(Structs.RemoteAudioStats stats) {

    }

    @Override
    public void onRemoteVideoStats(Structs.RemoteVideoStats stats) {

    }

    public void onRemoteAudioStateChanged(String userId, int state, int reason) {
        Log.e("YSManager", "onRemoteAudioStateChanged:__state:" + state + "__userId:" + userId + "__reason:" + reason);
        if (this._roomCbk != null) {
            this._roomCbk.onRemoteAudioStateChanged(userId, state, reason);
        }

    }

    public void onFirstLocalAudioFrame() {
        Log.e("YSManager", "onFirstLocalAudioFrame");
    }

    public void onFirstRemoteAudioFrame(String userId) {
        Log.e("YSManager", "onFirstRemoteAudioFrame__userId:" + userId);
    }

    @Override
    public void onServerRecordStateChange(int recordState, long beginTime, long stopTime, long recordID, long recordIDSUB) {

    }

    /**
     * The ifpub flag is not passed on; the observer gets only the user id and volume.
     */
    public void onAudioVolumeIndication(String userId, int volume, boolean ifpub) {
        if (this._roomCbk != null) {
            this._roomCbk.onAudioVolumeIndication(userId, volume);
        }

    }

    public void onAudioEffectFinish(int soundId) {
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onChannelMediaRelayStateChanged(String channel, int state, int error) {

    }

    @Override
    public void onChannelForceClosed(String channel, int error) {

    }

    @Override
    public void onHistoryDataReady() {

    }


    public void onInjectStreamStatus(String uid, int mediaType, String sourceId, String streamId, int error, String url) {
        Log.e("YSManager", "onInjectStreamStatus__uid:" + uid + "__sourceId:" + sourceId + "__status:" + error + "__attributes:" + url);
        if (this._roomCbk != null) {
            this._roomCbk.onInjectStreamStatus(uid, mediaType, sourceId, streamId, error, url);
        }

    }

    public void onInjectStreamPosition(String uid, int mediaType, String sourceId, String streamId, long postion) {
        if (this._roomCbk != null) {
            this._roomCbk.onInjectStreamPosition(uid, mediaType, sourceId, streamId, postion);
        }

    }

    @Override
    public void onMovieStateChanged(String uid, int state, int error) {
        if (this._roomCbk != null) {
            this._roomCbk.onMovieStateChanged(uid, state, error);
        }

    }

    @Override
    public void onFirstMovieFrame(String uid, String sourceId, int width, int height) {
        if (this._roomCbk != null) {
            this._roomCbk.onFirstMovieFrame(uid, sourceId, width, height);
        }

    }

    @Override
    public void onMovieProgress(String uid, long postion, long totalDuration) {
        if (this._roomCbk != null) {
            this._roomCbk.onMovieProgress(uid, postion, totalDuration);
        }

    }

    public void onHookLocalVideoFrame(String cameraId, VideoFrame frame) {
        Log.e("YSManager", "onHookLocalVideoFrame:");
    }

    /**
     * Applies a property change sent to toId and then tells the observer about it. The observer is
     * called even when toId is unknown, and then it receives a null user.
     */
    public void onSetProperty(String toId, String fromId, String prop) {
        Log.e("YSManager", "onSetProperty__peerId:" + toId + "__fromId:" + fromId + "__prop:" + prop);
        RoomUser user = this._users.get(toId);

        JSONObject callbackJson;
        try {
            JSONObject propJson = new JSONObject(prop);
            if (user != null) {
                // For the local user, publishstate drives onChangeMyPublish. This runs before
                // setUserAttribute, so the old state is still stored and the start or stop
                // transition can be detected.
                if (propJson.has("publishstate")) {
                    int publishstate = propJson.optInt("publishstate");
                    if (this._myself != null && this._myself.peerId.equals(toId)) {
                        this.onChangeMyPublish(publishstate);
                    } else {
                        // For a remote user only a drop from publishing to 0 is handled here. In a
                        // big room that user is removed from _users, but the removed record is
                        // still updated and passed on below. Example: big room, a user at
                        // publishstate 1 receives {"publishstate":0}, is removed, and is set to 0.
                        if (publishstate == 0 && user.publishstate > 0 && this._users.containsKey(user.peerId)) {
                            if (this.isBigRoom) {
                                this._users.remove(user.peerId);
                            }
                            user.publishstate = publishstate;
                        }
                    }
                }

                // Changes addressed to the local user may carry server settings and mute changes.
                // Both are checked against the old values, so they must run before
                // setUserAttribute merges the new ones.
                if (this._myself != null && this._myself.peerId.equals(toId)) {
                    this.saveUserProp(fromId, propJson);
                    this.onChangeMyMicOrCamera(propJson);
                }

                user.setUserAttribute(propJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (this._roomCbk != null) {
                // The string is parsed again into a map for the observer, so the observer receives
                // every key in prop, including ones already handled above.
                callbackJson = new JSONObject(prop);
                this._roomCbk.onSetProperty(user, AppRTCUtils.jsonToMap(callbackJson), fromId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the engine only when the incoming mute differs from the stored one; a mute of 1 means
     * muted. The stored values themselves are updated later by setUserAttribute.
     */
    private void onChangeMyMicOrCamera(JSONObject json) {
        if (json.has("mic") && this._myself != null) {
            RoomUser.Mic mic = new RoomUser.Mic(json.optString("mic"));
            if (this._myself.mic != null && this._myself.mic.mute != mic.mute) {
                RtcEnginePlus.muteLocalAudioStream(mic.mute == 1);
            }
        }

        if (json.has("cameras") && this._myself != null) {
            JSONObject cameras = json.optJSONObject("cameras");
            if (cameras != null) {
                Iterator<String> iterator = cameras.keys();

                // Walks the keys of the incoming cameras object. The loop ends by returning when
                // the keys run out, so nothing after it in this method would run.
                while(true) {
                    String cameraId;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        cameraId = iterator.next();
                    } while(!cameras.has(cameraId));

                    // Camera ids the local user does not already have are skipped, so this path
                    // never adds a camera or starts one.
                    if (this._myself.cameraIds != null && this._myself.cameraIds.contains(cameraId)) {
                        RoomUser.CameraInfo newInfo = new RoomUser.CameraInfo(cameras.optString(cameraId));
                        RoomUser.CameraInfo oldInfo = this._myself.cameraInfos.get(cameraId);
                        if (oldInfo.mute != newInfo.mute) {
                            RtcEnginePlus.muteLocalVideoStream(cameraId, newInfo.mute == 1);
                        }
                    }
                }
            }
        }

    }


    /**
     * The observer gets the sender's record, or null if the sender is not in _users.
     */
    public void onChatMessageArrival(String fromId, String textMsg, String extraData) {
        Log.e("YSManager", "onChatMessageArrival__textMsg:" + textMsg + "__fromId:" + fromId + "__extraData:" + extraData);
        if (this._roomCbk != null) {
            this._roomCbk.onChatMessageArrival(this.getUserFromID(fromId), textMsg, extraData);
        }

    }

    public void onPubMsg(String fromId, String msgName, String msgId, String toId, String msgData, String associatedUserId, String associatedMsgId, long ts, long serverTs, String extension, boolean inList) {
        Log.e("YSManager", "onPubMsg__msgName:" + msgName);
        // A live "SyncProperty" message, one with inList false, builds a new record from its
        // "user" object. That record replaces any existing entry under its peerId. Messages
        // delivered in a list are only forwarded.
        if (msgName.equals("SyncProperty")) {
            if (!inList) {
                try {
                    JSONObject json = new JSONObject(msgData);
                    Object userValue = json.opt("user");
                    JSONObject userJson = new JSONObject(userValue.toString());
                    RoomUser user = new RoomUser();
                    user.setUserAttribute(userJson);
                    this._users.put(user.peerId, user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (msgName.equals("BigRoom")) {
            this.isBigRoom = true;
        }

        // Every message, including SyncProperty and BigRoom, is forwarded to the observer after
        // any local handling.
        if (this._roomCbk != null) {
            this._roomCbk.onPubMsg(fromId, msgName, msgId, toId, msgData, associatedUserId, associatedMsgId, ts, serverTs, extension, inList);
        }

    }

    public void onDelMsg(String userId, String msgName, String msgId, String msginfo, String associatedUserId, String associatedMsgId, long ts, long serverTs, String extension) {
        Log.e("YSManager", "onDelMsg__msgName:" + msgName);
        if (this._roomCbk != null) {
            this._roomCbk.onDelMsg(userId, msgName, msgId, msginfo, associatedUserId, associatedMsgId, ts, serverTs, extension);
        }

    }

    public RoomUser getUserFromID(String userId) {
        return this._users.get(userId);
    }

    /**
     * Acts only on two transitions: from 0 to positive (start publishing) and from positive to 0
     * (stop). Other changes, such as 1 to 2, only update the stored publishstate at the end.
     */
    private void onChangeMyPublish(int p) {
        int oldPublish = this._myself.publishstate;
        if (p > 0 && oldPublish == 0) {
            //进入大房间，状态改变需要发消息到服务器
            if (this.isBigRoom) {
                try {
                    JSONObject json = new JSONObject();
                    this._myself.properties.put("publishstate", p);
                    json.put("user", new JSONObject(this._myself.properties));
                    YSRoomInterface.getInstance().pubMsg("SyncProperty", "SyncProperty", "__allExceptSender", json.toString(), true, null, this._myself.peerId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each camera is published, enabled and unmuted before its encoder is configured.
            if (this._myself.cameraIds != null && this._myself.cameraIds.size() > 0) {
                for(int i = 0; i < this._myself.cameraIds.size(); ++i) {
                    String cameraId = this._myself.cameraIds.get(i);
                    RtcEnginePlus.publishStream(cameraId);
                    RtcEnginePlus.enableLocalVideo(cameraId, true);
                    RtcEnginePlus.muteLocalVideoStream(cameraId, false);
                    if (this._roomInfo != null) {
                        int rate = this._roomInfo.videoframerate;
                        // The frame rate is capped at 15; for example, 25 becomes 15 and 10 stays
                        // 10. The last encoder argument is 2 for room type 4 and 1 for any other
                        // type.
                        if (rate > 15) rate = 15;
                        if (this._roomInfo._roomType == 4) {
                            RtcEnginePlus.setVideoEncoderConfiguration(cameraId, this._roomInfo.videowidth, this._roomInfo.videoheight, rate, 2);
                        } else {
                            RtcEnginePlus.setVideoEncoderConfiguration(cameraId, this._roomInfo.videowidth, this._roomInfo.videoheight, rate, 1);
                        }
                    }
                }
            }

            // Audio follows the stored mic mute, so a microphone muted before publishing stays
            // muted.
            if (this._myself.mic != null) {
                RtcEnginePlus.muteLocalAudioStream(this._myself.mic.mute == 1);
            }
        }

        // Stopping mutes audio and every camera in the engine and unpublishes each camera. The
        // stored mute fields are set to 0 and the cameras JSON is rebuilt from them.
        // sendUserDevice then sends the mic and cameras state to the other peers.
        if (p == 0 && oldPublish > 0) {
            RtcEnginePlus.muteLocalAudioStream(true);
            this._myself.mic.mute = 0;
            this._myself.properties.put("mic", this._myself.mic);
            if (this._myself.cameraIds != null && this._myself.cameraIds.size() > 0) {
                JSONObject cameraJSON = new JSONObject();

                for(int i = 0; i < this._myself.cameraIds.size(); ++i) {
                    String cameraId = this._myself.cameraIds.get(i);
                    RoomUser.CameraInfo info = this._myself.cameraInfos.get(cameraId);
                    info.mute = 0;
                    RtcEnginePlus.muteLocalVideoStream(cameraId, true);
                    RtcEnginePlus.unpublishStream(cameraId);

                    try {
                        JSONObject infoJson = new JSONObject();
                        infoJson.put("mute", info.mute);
                        infoJson.put("vfail", info.vfail);
                        cameraJSON.put(cameraId, infoJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                this._myself.cameras = cameraJSON.toString();
                this._myself.properties.put("cameras", cameraJSON);
            }
            this.sendUserDevice();
        }

        // Assigned last, so both transition checks above compare against the previous value.
        this._myself.publishstate = p;
    }

    /**
     * Server settings are persisted only when someone other than the local user set them. Each of
     * "servername" and "medialine" is written to the "classroom" preferences only if it is
     * present.
     */
    private void saveUserProp(String fromId, JSONObject jsonObject) {
        if (!fromId.equals(this._myself.peerId)) {
            String value;
            if (jsonObject.has("servername")) {
                value = Tools.optString(jsonObject,"servername");
                YSSPUtils.put(mContext, "classroom", "servername", value);
            }

            if (jsonObject.has("medialine")) {
                value = Tools.optString(jsonObject,"medialine");
                YSSPUtils.put(mContext, "classroom", "medialine", value);
            }
        }

    }

    /**
     * Sends the mic and all cameras together in one property change to "__allExceptSender". It
     * reads mic and cameraIds without null checks.
     */
    private void sendUserDevice() {
        if (this._myself != null) {
            try {
                JSONObject mic = new JSONObject();
                mic.put("afail", this._myself.mic.afail);
                mic.put("mute", this._myself.mic.mute);
                JSONObject camJson = new JSONObject();

                for(int i = 0; i < this._myself.cameraIds.size(); ++i) {
                    String cameraId = this._myself.cameraIds.get(i);
                    RoomUser.CameraInfo info = this._myself.cameraInfos.get(cameraId);
                    JSONObject jo = new JSONObject();
                    jo.put("mute", info.mute);
                    jo.put("vfail", info.vfail);
                    camJson.put(cameraId, jo);
                }

                HashMap<String, Object> map = new HashMap();
                map.put("cameras", camJson);
                map.put("mic", mic);
                YSRoomInterface.getInstance().changeUserProperty(this._myself.peerId, "__allExceptSender", map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Drops the observer, the local user, the room info, all users and the big-room flag, then
     * clears the singleton so the next getInstance creates a new manager. mContext is left in
     * place, and an object still held from before keeps working with the cleared state.
     */
    public void destroy() {
        this._roomCbk = null;
        this._myself = null;
        this._roomInfo = null;
        this._users.clear();
        this.isBigRoom = false;
        Instance = null;
    }

}
