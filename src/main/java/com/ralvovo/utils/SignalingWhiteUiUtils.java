package com.ralvovo.utils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room messages of the small blackboard, sent through the whiteboard's signalling.
 * <ul>
 * <li>"CreateSmallBlackBoard" (saved): the board's state, {state:2, x, y, scale, imageUrl} when
 * handed out to the students, {state:3} when collected; deleting it closes the board
 * (BlackboardManager.acceptSmallBlackBoardState / acceptDelCreateSmallBlackBoard).</li>
 * <li>"ShowUserSmallBlackBoard" (saved): {peerId, imageUrl}, the student whose board is shown
 * (acceptShowUserSmallBlackBoard).</li>
 * <li>"SetSmallBlackBoardImage_&lt;peerId&gt;" (saved): {instanceId, peerId, imageUrl}, a
 * student's picture (acceptSetSmallBlackBoardImage).</li>
 * <li>"RoomPrivateVoice" (saved): {fromID, toID}, a private talk between teacher and student;
 * deleting it ends the talk (setPrivateVoiceState).</li>
 * </ul>
 */
public class SignalingWhiteUiUtils {

    public static final String CREATE_SMALL_BLACKBOARD = "CreateSmallBlackBoard";
    public static final String SHOW_USER_SMALL_BLACKBOARD = "ShowUserSmallBlackBoard";
    public static final String SET_SMALL_BLACKBOARD_IMAGE = "SetSmallBlackBoardImage";
    public static final String ROOM_PRIVATE_VOICE = "RoomPrivateVoice";

    public static void pubRoomPrivateVoice(String fromId, String toId) {
        JSONObject data = new JSONObject();
        try {
            // A null id would leave its key out, because JSONObject.put with null removes the key.
            data.put("fromID", fromId);
            data.put("toID", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tied to CREATE_SMALL_BLACKBOARD like the board's other messages. Only pubState passes
        // null there.
        GardaVexRoomManage.getInstance().pubMsg(ROOM_PRIVATE_VOICE, ROOM_PRIVATE_VOICE, MsgType.__all.name(),
                data.toString(), true, CREATE_SMALL_BLACKBOARD, null);
    }

    public static void delRoomPrivateVoice() {
        // Deleting needs only the name and id, so the data is empty.
        GardaVexRoomManage.getInstance().delMsg(ROOM_PRIVATE_VOICE, ROOM_PRIVATE_VOICE, MsgType.__all.name(), "");
    }

    /**
     * Hands the board out; x and y are the window's place and scale its size, as parts of the
     * whiteboard area.
     */
    public static void pubDispenseSmallBlackBoard(double x, double y, double scale, String imageUrl) {
        JSONObject data = new JSONObject();
        try {
            // State 2 means handed out and 3 means collected. Both go under the same name and id,
            // CREATE_SMALL_BLACKBOARD.
            data.put("state", 2);
            // A NaN or infinite x, y or scale makes put throw. The state is then still sent,
            // without that field and the ones after it.
            data.put("x", x);
            data.put("y", y);
            data.put("scale", scale);
            // Null becomes "" so the key is always present, since put with null would remove it.
            data.put("imageUrl", imageUrl == null ? "" : imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pubState(data);
    }

    public static void pubRecycleSmallBlackBoard() {
        JSONObject data = new JSONObject();
        try {
            data.put("state", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pubState(data);
    }

    public static void pubShowUserSmallBlackBoard(String peerId, String imageUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("peerId", peerId);
            data.put("imageUrl", imageUrl == null ? "" : imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GardaVexRoomManage.getInstance().pubMsg(SHOW_USER_SMALL_BLACKBOARD, SHOW_USER_SMALL_BLACKBOARD,
                MsgType.__all.name(), data.toString(), true, CREATE_SMALL_BLACKBOARD, null);
    }

    /**
     * Deleting the board's state closes the board for everyone.
     */
    public static void delCreateSmallBlackBoard() {
        GardaVexRoomManage.getInstance().delMsg(CREATE_SMALL_BLACKBOARD, CREATE_SMALL_BLACKBOARD, MsgType.__all.name(), "");
    }

    public static void pubSetSmallBlackBoardImage(String instanceId, String peerId, String url) {
        JSONObject data = new JSONObject();
        try {
            data.put("instanceId", instanceId);
            data.put("peerId", peerId);
            data.put("imageUrl", url == null ? "" : url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id carries the peer id, so each student's picture is a message of its own.
        GardaVexRoomManage.getInstance().pubMsg(SET_SMALL_BLACKBOARD_IMAGE, SET_SMALL_BLACKBOARD_IMAGE + "_" + peerId,
                MsgType.__all.name(), data.toString(), true, CREATE_SMALL_BLACKBOARD, null);
    }

    private static void pubState(JSONObject data) {
        // The board's state is the parent of the other board messages, so it has none itself.
        GardaVexRoomManage.getInstance().pubMsg(CREATE_SMALL_BLACKBOARD, CREATE_SMALL_BLACKBOARD,
                MsgType.__all.name(), data.toString(), true, null, null);
    }
}
