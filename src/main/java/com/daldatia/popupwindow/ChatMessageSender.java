package com.daldatia.popupwindow;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.ixsara.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a text chat message of the chat inputs (ChatInputRoompop, ChatinputPopupWindow) with the
 * same extension fields as the picture messages of PhotoUtils, which the rooms'
 * onChatMessageArrival read back: type, time, msgtype, id, toUserNickname, toUserID, sender, plus
 * nickname and role of the sender.
 */
class ChatMessageSender {

    private ChatMessageSender() {
    }

    /**
     * True when the local user may not chat: the room-wide ban (RoomSession._possibleSpeak false)
     * or the user's own disablechat property (both set by the teacher) for a student.
     */
    static boolean isBanned() {
        // With no local user, chat counts as banned, so nothing is sent.
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return true;
        }
        // Only a student can be banned; every other role may always chat.
        if (mySelf.role != RoomUser.ROLE_TYPE_STUDENT) {
            return false;
        }
        // Either the room-wide flag or the user's own disablechat property is enough to ban.
        return !RoomSession._possibleSpeak
                || mySelf.properties != null && Tools.isTrue(mySelf.properties.get("disablechat"));
    }

    /**
     * @param text       the message
     * @param toUserId   the private recipient's id, empty or null for everyone
     * @param toUserName the private recipient's name
     * @return false when there is no local user or nothing to send
     */
    static boolean sendText(String text, String toUserId, String toUserName) {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null || TextUtils.isEmpty(text)) {
            return false;
        }
        // A null or empty toUserId means everyone: both recipient fields become empty strings and
        // the target is "__all".
        boolean isPrivate = !TextUtils.isEmpty(toUserId);
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. The id
        // joins the sender's peerId with the local send time.
        SimpleDateFormat idFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS", Locale.getDefault());
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("type", 0);
        attr.put("time", Tools.getTimeHHmm(System.currentTimeMillis() / 1000));
        attr.put("msgtype", "text");
        attr.put("id", "chat_" + mySelf.peerId + "_" + idFormat.format(new Date()));
        attr.put("nickname", mySelf.nickName);
        attr.put("role", mySelf.role);
        attr.put("toUserNickname", isPrivate && toUserName != null ? toUserName : "");
        attr.put("toUserID", isPrivate ? toUserId : "");
        // If building the sender object fails, the message still goes out, only without the sender
        // field.
        try {
            JSONObject sender = new JSONObject();
            sender.put("id", mySelf.peerId);
            sender.put("role", mySelf.role);
            sender.put("nickname", mySelf.nickName);
            attr.put("sender", sender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // true means the message was handed to sendMessage, not that it was delivered.
        YSRoomInterface.getInstance().sendMessage(text, isPrivate ? toUserId : MsgType.__all.name(), attr);
        return true;
    }
}
