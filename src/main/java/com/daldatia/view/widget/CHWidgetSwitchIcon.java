/*
 * A two-state widget that reads and changes a room user's settings: microphone, chat ban, camera,
 * drawing right, stage presence, focus layout and local mirroring, plus room-wide audio and chat
 * bans. buildFinish loads the target user's current state from YSRoomInterface, RoomSession and
 * stored preferences and shows it through setSwitch. A click reaches switchWidget with the new
 * state, which turns it into a user property change, a published or deleted room message, or a
 * local mirror mode change. Labels and selector icons come from tables keyed by the type, with
 * setText giving the unswitched label and setSwitchText the switched one.
 */
package com.daldatia.view.widget;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.utils.SPUtils;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.ixsara.utils.Tools;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.RoomControler;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * switch 控件
 **/
public class CHWidgetSwitchIcon extends CHWidget {

    public CHWidgetSwitchIcon(Context context) {
        super(context);
    }

    @Override
    public void buildFinish(String peerId, String sourceId) {
        // An empty peer id or an unknown user returns before any setSwitch, so the widget keeps
        // the unswitched look from build.
        if (TextUtils.isEmpty(peerId)) return;
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) return;
        int publishstate = user.publishstate;
        ConcurrentHashMap<String, Object> properties = user.properties;
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO://麦克风
                // State is read only for a user who is publishing and has a mic entry; otherwise
                // the widget stays as built.
                if (publishstate == RoomUser.PUBLISH_STATE && user.mic != null) {
                    if (user.mic.mute == 0) {
                        setSwitch(false);
                    } else {
                        setSwitch(true);
                        int mySelfRole = RoomInfo.getInstance().getMySelfRole();
                        if (mySelfRole == RoomUser.ROLE_TYPE_STUDENT && RoomSession.isAllNoAudio) {
                            // Called after setSwitch because setSwitch redraws the label. This
                            // order keeps the muting tip showing and the widget disabled for a
                            // student while all audio is banned.
                            setWidgetEnabled(false, mContext.getResources().getString(R.string.muting));
                        }
                    }

                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL: //全体麦克
                // Switched means the room-wide audio ban is on.
                if (RoomSession.isAllNoAudio) {
                    setSwitch(true);
                } else {
                    setSwitch(false);
                }
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_CHAT:  //禁言
                // Switched means the user may not chat.
                setSwitch(Tools.isTrue(properties.get("disablechat")));
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT_ALL: //全体禁言
                // Switched means speaking is not allowed room-wide, the opposite of
                // _possibleSpeak.
                if (RoomSession._possibleSpeak) {
                    setSwitch(false);
                } else {
                    setSwitch(true);
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_VIDEO: //摄像头
                if (!TextUtils.isEmpty(sourceId)) {
                    // Only a source id listed among the user's cameras is read; a nonzero mute on
                    // that camera shows as switched.
                    if (user.cameraIds.contains(sourceId)) {
                        RoomUser.CameraInfo cameraInfo = user.getCameraInfo(sourceId);
                        if (cameraInfo.mute == 0) {
                            setSwitch(false);
                        } else {
                            setSwitch(true);
                        }
                    }
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_DRAW: //画笔
                // Without a candraw key the widget stays unswitched; with one, switched means the
                // user may not draw.
                if (properties.containsKey("candraw")) {
                    setSwitch(!Tools.isTrue(properties.get("candraw")));
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_STAGE: //登台
                // Switched means not on stage: publishstate 0 or below gives true, and any
                // positive value gives false.
                setSwitch(publishstate > 0 ? false : true);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_FOCUS: //聚焦
                //判断当前peerid
                if ((peerId + ":" + sourceId).equals(RoomSession.Pid)) {
                    setSwitch(true);
                } else {
                    setSwitch(false);
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM://镜像反转
                if (mContext == null) return;
                // Reads this device's "isVideoMirror" flag from the "classroom" preferences,
                // defaulting to false, not a property of the target user.
                Object boolMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
                if (boolMirror != null && (boolean) boolMirror) {
                    setSwitch(true);
                } else {
                    setSwitch(false);
                }

                break;

        }

    }


    //switch全体禁麦

    private void banAllOrcancelall() {
        //切换全体禁麦
        if (RoomSession.isAllNoAudio) {
            YSRoomInterface.getInstance().delMsg("LiveAllNoAudio",
                    "LiveAllNoAudio", MsgType.__all.name(), "");
        } else {
            YSRoomInterface.getInstance().pubMsg("LiveAllNoAudio",
                    "LiveAllNoAudio",
                    MsgType.__all.name(), "",
                    true,
                    null, null);
        }
    }


    /**
     * Publishes the room-wide chat ban while speaking is allowed, and deletes it otherwise; the
     * payload carries the current _possibleSpeak.
     */
    private void allNoOrSendMessage() {
        JSONObject object = new JSONObject();
        try {
            object.put("isAllBanSpeak", RoomSession._possibleSpeak);
            if (RoomSession._possibleSpeak) {//所有人禁言
                YSRoomInterface.getInstance().pubMsg("LiveAllNoChatSpeaking",
                        "LiveAllNoChatSpeaking", MsgType.__all.name(), object.toString(),
                        true, null, null);
            } else {
                YSRoomInterface.getInstance().delMsg("LiveAllNoChatSpeaking",
                        "LiveAllNoChatSpeaking", MsgType.__all.name(), object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void switchWidget(boolean isSelect, final String peerId, String sourceId) {
        // Nothing is sent for an empty peer id, an unknown target user or a missing local user.
        if (TextUtils.isEmpty(peerId)) return;
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (user == null || mySelf == null) return;
        int publishstate = user.publishstate;
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO://麦克风
                // The mic entry checked here is the target user's, and its afail is what gets sent
                // for the target user.
                if (publishstate == RoomUser.PUBLISH_STATE && user.mic != null) {
                    //全体禁麦时只有角色0可操作
                    if (RoomSession.isAllNoAudio && mySelf.role != 0) {
                        return;
                    }
                    // mute follows isSelect: true sends 1 and false sends 0.
                    JSONObject object = new JSONObject();
                    try {
                        if (isSelect) {
                            object.put("mute", 1);
                        } else {
                            object.put("mute", 0);
                        }
                        object.put("afail", user.mic.afail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // When called from the base onClick, getPeerId is the same id that came in as
                    // peerId.
                    YSRoomInterface.getInstance().changeUserProperty(getPeerId(),
                            MsgType.__all.name(), "mic", object);
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL: //全体麦克
                banAllOrcancelall();
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_CHAT:  //禁言
                // Switched on sends disablechat true, matching how buildFinish reads it.
                YSRoomInterface.getInstance().changeUserProperty(user.peerId,
                        MsgType.__all.name(), "disablechat", isSelect);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT_ALL: //全体禁言

                allNoOrSendMessage();

                break;

            case CHWidget.TYPE_WIDGET_SWITCH_VIDEO: //摄像头
                // The whole cameras map is rebuilt: every camera keeps its mute and vfail except
                // the one matching sourceId, whose mute follows isSelect. For cameras c1 and c2
                // with sourceId c2 and isSelect true, c1 is sent unchanged and c2 with mute 1.
                JSONObject json = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(sourceId)) {
                        if (user.cameraIds.contains(sourceId)) {
                            for (int i = 0; i < user.cameraIds.size(); i++) {
                                String cameraId = user.cameraIds.get(i);
                                RoomUser.CameraInfo info = user.cameraInfos.get(cameraId);
                                JSONObject o = new JSONObject();
                                if (sourceId.equals(cameraId)) {
                                    if (isSelect) {
                                        o.put("mute", 1);
                                    } else {
                                        o.put("mute", 0);
                                    }
                                    o.put("vfail", info.vfail);

                                } else {
                                    o.put("mute", info.mute);
                                    o.put("vfail", info.vfail);
                                }
                                json.put(cameraId, o);
                            }
                            // This is sent only when sourceId is one of the user's cameras.
                            YSRoomInterface.getInstance().changeUserProperty(getPeerId(),
                                    MsgType.__all.name(), "cameras", json);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_DRAW: //画笔
                // Switched means drawing is off, so candraw is sent as the opposite of isSelect.
                YSRoomInterface.getInstance().changeUserProperty(user.peerId,
                        MsgType.__all.name(), "candraw", isSelect ? false : true);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_STAGE: //登台
                // Switching on sends PUBLISH_STATE_NONE and switching off sends PUBLISH_STATE.
                YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "publishstate", isSelect ? RoomUser.PUBLISH_STATE_NONE : RoomUser.PUBLISH_STATE);
                //下台时收回画笔权限
                if (isSelect) {
                    YSRoomInterface.getInstance().changeUserProperty(user.peerId,
                            MsgType.__all.name(), "candraw", false);
                }
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_FOCUS: //聚焦
                JSONObject data = new JSONObject();
                try {

                    // Turning focus on publishes a focusLayout naming this widget's peer and
                    // stream ids; turning it off publishes videoLayout without them. Both states
                    // go to everyone through the same SetRoomLayout message.
                    if (isSelect) {
                        data.put("roomLayout", "focusLayout");
                        data.put("focusVideoId", getPeerId());
                        data.put("streamId", getStreamId());
                        YSRoomInterface.getInstance().pubMsg("SetRoomLayout",
                                "SetRoomLayout",
                                MsgType.__all.name(),
                                data.toString(), true,
                                null, null);
                    } else {
                        data.put("roomLayout", "videoLayout");
                        YSRoomInterface.getInstance().pubMsg("SetRoomLayout",
                                "SetRoomLayout",
                                MsgType.__all.name(),
                                data.toString(), true,
                                null, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM://镜像反转
                if (mContext == null) return;
                // getMirrorMode must run first: it flips the stored flag and returns the mode
                // matching the value from before the flip.
                int mode = getMirrorMode();

                // The mode is applied through setLocalVideoMirrorMode to each camera of the target
                // user; a user without cameras gets no call.
                if (user.cameraIds != null && user.cameraIds.size() > 0) {
                    for (int i = 0; i < user.cameraIds.size(); i++) {
                        String cid = user.cameraIds.get(i);
                        YSRoomInterface.getInstance().setLocalVideoMirrorMode(cid, mode);
                    }
                }
                break;
        }
    }

    //切换本地镜像设置，返回切换前对应的渲染模式
    private int getMirrorMode() {
        // Stays false when nothing is read, which yields mode 1.
        boolean isMirror = false;
        Object boolMirror = SPUtils.get(mContext,
                "classroom",
                "isVideoMirror",
                false);
        if (boolMirror != null || boolMirror instanceof Boolean) {
            // The stored value is written back inverted, so each call toggles it. Stored false
            // becomes true and returns mode 1; stored true becomes false and returns mode 2.
            Boolean aBoolean = (Boolean) boolMirror;
            isMirror = aBoolean;
            SPUtils.put(mContext,
                    "classroom",
                    "isVideoMirror",
                    !aBoolean);

            //普通教室
            if (!RoomControler.isShowArtScene() && RoomControler.forceMirrorOrNot()) {
                // Outside the art scene, and only when RoomControler.forceMirrorOrNot is true, the
                // new flag is also set as the local user's own property for everyone but the
                // sender.
                YSRoomInterface.getInstance().changeUserProperty(
                        YSRoomInterface.getInstance().getMySelf().peerId,
                        MsgType.__allExceptSender.name(),
                        "isVideoMirror", !aBoolean);

            }

        }

        return isMirror ? 2 : 1;
    }


    @Override
    public int setIconRes() {
        // Types without a case fall back to icon_answer.
        int iconRes = R.mipmap.icon_answer;
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO://麦克风
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL: //全体麦克
                iconRes = R.drawable.selector_switch_audio;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_CHAT://禁言
            case CHWidget.TYPE_WIDGET_SWITCH_CHAT_ALL: //全体禁言
                iconRes = R.drawable.selector_switch_chat;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_VIDEO:  // 摄像头
                iconRes = R.drawable.selector_switch_video;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_DRAW:  // 画笔
                iconRes = R.drawable.selector_switch_draw;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_STAGE:  // 登台
                iconRes = R.drawable.selector_switch_stage;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_FOCUS:  // 聚焦
                iconRes = R.drawable.selector_switch_focus;
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM:  // 镜像反转
                iconRes = R.drawable.selector_switch_transform;
                break;
        }
        return iconRes;
    }

    @Override
    public String setText() {
        String text = "";
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO:
                text = getResources().getString(R.string.audio_off);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL:
                text = getResources().getString(R.string.all_mute);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT:
                // A fixed literal rather than a string resource; the switched text for this type
                // below is the same.
                text = "禁言";
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT_ALL: // 全体禁言
                text = getResources().getString(R.string.all_no_cha);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_VIDEO:  // 摄像头
                text = getResources().getString(R.string.video_off);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_DRAW:  // 画笔
                text = getResources().getString(R.string.no_operation);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_STAGE:  // 登台
                text = getResources().getString(R.string.stop_interact);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_FOCUS:  // 聚焦
                text = getResources().getString(R.string.focus_on);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM:  // 镜像反转
                text = getResources().getString(R.string.transform);
                break;
        }
        return text;
    }

    @Override
    public String setSwitchText() {
        // Text shown while switched; a type with no case returns empty, so updateView keeps the
        // current label.
        String text = "";
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO:
                text = getResources().getString(R.string.audio_on);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_AUDIO_ALL:
                text = getResources().getString(R.string.all_numute);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT:
                text = "取消禁言";
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_CHAT_ALL:
                text = getResources().getString(R.string.all_cha);
                break;

            case CHWidget.TYPE_WIDGET_SWITCH_VIDEO:  // 摄像头
                text = getResources().getString(R.string.video_on);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_DRAW:  // 画笔
                text = getResources().getString(R.string.operation);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_STAGE:  // 登台
                text = getResources().getString(R.string.start_interact);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_FOCUS:  // 聚焦
                text = getResources().getString(R.string.focus_off);
                break;
            case CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM:  // 镜像反转
                text = getResources().getString(R.string.no_transform);
                break;

        }
        return text;
    }
}
