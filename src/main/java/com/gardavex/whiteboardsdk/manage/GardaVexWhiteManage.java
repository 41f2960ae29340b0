/*
 * Receives callbacks from the RTC engine as a lazily built singleton and forwards the room events
 * the whiteboard uses to one WhiteBoardListener. Connection state, join, rejoin, leave, published
 * and deleted messages and errors are passed on unchanged; while no listener is set they are
 * dropped. It also keeps the user id from a successful join, and the room serial and document
 * address list from onDocAddr. onDocAddr starts the file-list step in GardaVexRoomManage. destroy
 * clears the address list and the singleton.
 */
package com.gardavex.whiteboardsdk.manage;

import android.text.TextUtils;

import gardavex.rtc.RtcEnginePlusListener2;
import gardavex.rtc.Structs;

import com.gardavex.whiteboardsdk.listener.WhiteBoardListener;

import java.util.ArrayList;

import org.chwebrtc.VideoFrame;
import org.json.JSONArray;
import org.json.JSONException;

public class GardaVexWhiteManage implements RtcEnginePlusListener2 {
    private static final String TAG = "CloudWhiteManage";
    /**
     * getInstance creates it; destroy sets it back to null so the next getInstance builds a new
     * object.
     */
    private static GardaVexWhiteManage Instance = null;
    private WhiteBoardListener _WhiteObardCBK = null;
    /**
     * onDocAddr appends to this list and never clears it, so each call adds its addresses after
     * any already there. setDocAddress swaps in a different list and destroy sets it to null.
     */
    private ArrayList<String> _DocAddress = new ArrayList<>();
    private String _serial;
    /**
     * Set only by onJoinChannelSuccess; a rejoin leaves it unchanged.
     */
    private String _usersID;
    private boolean filelist;


    /**
     * Locks only while the instance is null, then checks again inside the lock so that racing
     * callers build one object.
     */
    public static GardaVexWhiteManage getInstance() {
        if (Instance == null) {
            synchronized (GardaVexWhiteManage.class) {
                if (Instance == null) {
                    Instance = new GardaVexWhiteManage();
                }
            }
        }
        return Instance;
    }

    /**
     * Passing null turns off all forwarding, because every forwarding callback checks for null
     * first.
     */
    public void setWhiteBoardObserver(WhiteBoardListener cbk) {
        _WhiteObardCBK = cbk;
    }

    public String getUsersID() {
        return _usersID;
    }

    public String getSerial() {
        return _serial;
    }

    /**
     * Returns the live list, so a caller that changes it changes this object's state.
     */
    public ArrayList<String> getDocAddress() {
        return _DocAddress;
    }

    /**
     * Stores the caller's list itself, so later changes on either side are shared.
     */
    public void setDocAddress(ArrayList<String> doclist) {
        _DocAddress = doclist;
    }

    /**
     * This callback and the other empty ones below meet the listener interface but ignore their
     * events.
     */
    @Override
    public void onAudioEffectFinish(int i) {

    }

    @Override
    public void onAudioVolumeIndication(String s, int i, boolean b) {

    }

    @Override
    public void onChannelMediaRelayStateChanged(String s, int i, int i1) {

    }

    @Override
    public void onChannelForceClosed(String s, int i) {

    }

    @Override
    public void onClientRoleChanged(int i, int i1) {

    }

    @Override
    public void onChatMessageArrival(String s, String s1, String s2) {

    }

    @Override
    public void onConnectionLost() {

    }

    /**
     * The state value is passed on unchanged.
     */
    @Override
    public void onConnectionStateChanged(int state) {
        if (null != _WhiteObardCBK)
            _WhiteObardCBK.onConnectionStateChanged(state);
    }

    @Override
    public void onFirstLocalAudioFrame() {

    }

    @Override
    public void onFirstLocalVideoFrame(String s, int i, int i1) {

    }

    @Override
    public void onFirstMovieFrame(String s, String s1, int i, int i1) {

    }

    @Override
    public void onFirstRemoteAudioFrame(String s) {

    }

    @Override
    public void onFirstRemoteVideoFrame(String s, int i, String s1, String s2, int i1, int i2) {

    }

    @Override
    public void onHistoryDataReady() {

    }

    @Override
    public void onHookLocalVideoFrame(String s, VideoFrame videoFrame) {

    }

    @Override
    public void onInjectStreamPosition(String s, int i, String s1, String s2, long l) {

    }

    @Override
    public void onInjectStreamStatus(String s, int i, String s1, String s2, int i1, String s3) {

    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid) {
        // Stored before the listener runs, so getUsersID already returns the new id inside
        // onRoomJoined.
        _usersID = uid;
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK.onRoomJoined(channel, uid);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid) {
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK.onRoomRejoined(channel, uid);
        }
    }

    @Override
    public void onLastmileProbeResult(Structs.LastmileProbeResult lastmileProbeResult) {

    }

    @Override
    public void onLastmileQuality(int i) {

    }

    @Override
    public void onLeaveChannel(Structs.RtcStats rtcStats) {
        // The RTC stats argument is not passed on; the listener only learns that the room was
        // left.
        if (null != _WhiteObardCBK)
            _WhiteObardCBK.onRoomLeaved();
    }

    @Override
    public void onLocalAudioStateChanged(int i, int i1) {

    }

    @Override
    public void onLocalAudioStats(Structs.LocalAudioStats localAudioStats) {

    }

    @Override
    public void onLocalUserEvicted(int i) {

    }

    @Override
    public void onLocalUserPermissionChanged(int i, boolean b) {

    }

    @Override
    public void onLocalVideoSizeChange(String s, int i, int i1) {

    }

    @Override
    public void onLocalVideoStateChanged(String s, int i, int i1) {

    }

    @Override
    public void onLocalVideoStats(Structs.LocalVideoStats localVideoStats) {

    }

    @Override
    public void onMovieProgress(String s, long l, long l1) {

    }

    @Override
    public void onMovieStateChanged(String s, int i, int i1) {

    }

    @Override
    public void onNetworkQuality(String s, int i, int i1) {

    }

    @Override
    public void onRemoteAudioStats(Structs.RemoteAudioStats remoteAudioStats) {

    }

    @Override
    public void onRemoteAudioStateChanged(String s, int i, int i1) {

    }

    @Override
    public void onAddPublishStreamUrl(String s) {
    }

    @Override
    public void onRemovePublishStreamUrl(String s) {
    }

    @Override
    public void onRemoteVideoSizeChange(String s, int i, String s1, String s2, int i1, int i2) {

    }

    @Override
    public void onRemoteVideoStateChanged(String s, int i, String s1, String s2, int i1, int i2) {

    }

    @Override
    public void onRemoteVideoStats(Structs.RemoteVideoStats remoteVideoStats) {

    }

    @Override
    public void onRequestToken() {

    }

    @Override
    public void onRtcStats(Structs.RtcStats rtcStats) {

    }

    @Override
    public void onServerRecordStateChange(int i, long l, long l1, long l2, long l3) {

    }

    @Override
    public void onServerTime(long l) {

    }

    @Override
    public void onSetProperty(String s, String s1, String s2) {

    }

    @Override
    public void onTokenWillExpire() {

    }

    @Override
    public void onUserJoined(String s, String s1, boolean b, String s2) {

    }

    @Override
    public void onUserLeft(String s) {

    }

    @Override
    public void onUserPublished(String s, int i, String s1, String s2) {

    }

    @Override
    public void onUserUnpublished(String s, int i, String s1, String s2) {

    }

    @Override
    public void onPubMsg(String msgname, String msgidvalue, String strMsgType, String DataValue, String DataResersevedValue, String ServerResersevedValue, String strUser, long lLevel, long ltimestamp, String bCmp, boolean bSave) {
        // All eleven arguments are forwarded in the same order and unchanged.
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK.onPubMsg(msgname, msgidvalue, strMsgType, DataValue, DataResersevedValue, ServerResersevedValue, strUser, lLevel, ltimestamp, bCmp, bSave);
        }
    }

    @Override
    public void onDelMsg(String msgname, String msgidvalue, String strMsgType, String DataResersevedValue, String ServerResersevedValue, String strUser, long lLevel, long ltimestamp, String bCmp) {
        // The delete notice is forwarded like onPubMsg but has no data value or save flag.
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK.onDelMsg(msgname, msgidvalue, strMsgType, DataResersevedValue, ServerResersevedValue, strUser, lLevel, ltimestamp, bCmp);
        }
    }

    @Override
    public void onError(int errcode, String description) {
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK.onError(errcode, description);
        }
    }

    @Override
    public void onDocAddr(String doclist, String serial) {
        // The serial is stored and the file-list step is started before doclist is parsed, so it
        // runs even when the list is empty or malformed. For example, doclist ["a","b"] appends
        // "a" then "b". Bad JSON is caught and adds nothing.
        _serial = serial;
        GardaVexRoomManage.getInstance().step2GetFileList(_serial);
        if (!TextUtils.isEmpty(doclist)) {
            try {
                JSONArray docAddress = new JSONArray(doclist);
                if (docAddress.length() > 0) {
                    for (int i = 0; i < docAddress.length(); i++) {
                        String address;
                        address = docAddress.optString(i);
                        _DocAddress.add(address);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not clear the listener field, but the dropped instance is replaced on the next
     * getInstance.
     */
    public void destroy() {
        _DocAddress = null;
        Instance = null;
    }
}
