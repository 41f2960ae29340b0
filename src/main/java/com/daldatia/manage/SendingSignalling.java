/*
 * Publishes room signalling messages for video layout, class start and ordered hand raising, and
 * posts class start and end notices to the room server over HTTP. Each sender reads the local user
 * from YSRoomInterface and room data from RoomInfo and ClassSizeInfo. Most senders check the
 * user's role and return without sending when it does not match. The one piece of shared state is
 * the hand-raise message id: saveMessageId stores it, and the two hand-raise senders pass it with
 * each message, or an empty string if it was never saved.
 */
package com.daldatia.manage;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.view.video.YSVideoView;
import com.loopj.android.http.RequestParams;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.tools.MediaUtil;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信令消息发送类
 */
public class SendingSignalling {
    private static SendingSignalling mInstance;
    /**
     * Stays null until saveMessageId is called, so it should be set before sendRaiseHandResult or
     * sendRaiseHand for their messages to carry it.
     */
    private String msg_hand_id;//举手消息ID，用于有序举手
    /**
     * Lazily creates the single instance while holding the class lock, so concurrent first calls
     * still get the same object.
     */
    public static SendingSignalling getInstance() {
        synchronized (SendingSignalling.class) {
            if (mInstance == null) {
                mInstance = new SendingSignalling();
            }
            return mInstance;
        }
    }

    /**
     * 发送撤回双击视频消息
     */
    public void sendDoubleClickVideoRecovery(String id) {
        YSRoomInterface.getInstance().delMsg("doubleClickVideo",
                "doubleClickVideo", MsgType.__all.name(), "");
    }

    /**
     * 发送拖拽视频消息
     */
    public void sendStudentMove(YSVideoView stream, RelativeLayout mMaskCloud, View mToolsView) {
        try {
            JSONObject object = new JSONObject();
            // The free travel space is the whiteboard size minus the video size, so the
            // percentages below run from 0 at one edge to 1 at the opposite edge.
            double width = ClassSizeInfo.getInstance().getWhiteboardWidth() - stream.getWidth();
            double height = ClassSizeInfo.getInstance().getWhiteboardHeight() - stream.getHeight();
            // Integer half of the gap between content and whiteboard width; for example, content
            // 1200 and whiteboard 1000 give 100.
            int mPluSpaceUtils = (ClassSizeInfo.getInstance().getContentWidth()
                    - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;// width of space
            // The tool bar height is taken off the top offset; a video placed over the tool bar
            // gives a negative value, which is handled below.
            double percentTop = (stream.getTop() - mToolsView.getHeight()) / height;
            // Example: whiteboard 1000, video 200 and gap 100 give width 800, and left 500 gives
            // (500 - 100) / 800 = 0.5.
            double percentLeft = (stream.getLeft() - mPluSpaceUtils) / width;
            // Scale is measured against one sixth of the whiteboard height; for example, height
            // 600 gives a base of 100, and a 150 px tall video gives 1.5.
            double scale = (double) stream.getHeight() / (ClassSizeInfo.getInstance().getWhiteboardHeight() / 6);
            // Builds the stream id as peerId:video:sourceId; the message key below is derived from
            // it, so every stream has its own stored attribute.
            String streamid = stream.getPeerId() + ":video:" + stream.getSourceId();
            object.put("percentTop", percentTop);
            object.put("percentLeft", percentLeft);
            object.put("isDrag", true);
            object.put("streamId", streamid);
            object.put("userId", stream.getPeerId());
            object.put("scale", scale);//zoom times
            String key = "VideoAttribute_" + streamid;
            // A negative top means the video was dropped above the whiteboard area, so the stored
            // attribute is deleted instead of being published.
            if(percentTop < 0){
                YSRoomInterface.getInstance().delMsg("VideoAttribute", key, MsgType.__all.name(), "");
                return;
            }
            // Records the dragged peer with the poll popup before the position is published.
            VideoPollPopupWindow.getInstance().setAddDragPid(stream.getPeerId());
            YSRoomInterface.getInstance().pubMsg("VideoAttribute", key, MsgType.__allExceptSender.name(), object.toString(), true,
                    null,stream.getPeerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送不能拖拽视频消息
     */
    public void sendStudentNoMove(String streamId) {
        // Uses the same prefix as sendStudentMove, so passing a stream id built the same way
        // (peerId:video:sourceId) deletes the position that method published.
        String key = "VideoAttribute_" + streamId;
        YSRoomInterface.getInstance().delMsg("VideoAttribute", key, MsgType.__all.name(), "");
    }

    /**
     * 发送视频缩放消息
     */
    public void sendScaleVideoItem(String streamId, double size) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", streamId);
            object.put("scale", size);//zoom times
            // Keys are unique per stream, so each new size for a stream reuses its key; the
            // VideoDrag_ key for the same stream is passed with the message.
            String key = "VideoChangeSize_" + streamId;
            String dragKey = "VideoDrag_" + streamId;
            YSRoomInterface.getInstance().pubMsg("VideoChangeSize", key, MsgType.__allExceptSender.name(), object.toString(), true, dragKey, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送上课信令
     */
    public void startClass() {
        // Clears the stored media URLs before the class-begin message goes out.
        MediaUtil.clearMediaUrls();

        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("recordchat", true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Sends ClassBegin to everyone with recordchat set to true, then notifies the server.
        YSRoomInterface.getInstance().pubMsg("ClassBegin",
                "ClassBegin", MsgType.__all.name(), dataObj.toString(), true, "", "");
        sendClassBeginToPhp();
    }

    /**
     * 发送上课通知php
     */
    private void sendClassBeginToPhp(){
        // Only a user with role 0 reports the class start; for every other role the request is
        // skipped.
        if(YSRoomInterface.getInstance().getMySelf().role != 0)
            return;
        // The endpoint is built from the protocol, host and port in RoomVariable.
        String Url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/roomstart";
        RequestParams params = new RequestParams();
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("userid",  YSRoomInterface.getInstance().getMySelf().peerId);
        params.put("roleid", YSRoomInterface.getInstance().getMySelf().role);
        HttpHelp.getInstance().post(Url, params, new ResponseCallBack() {
            @Override
            public void success(int s, JSONObject data) {
                try {
                    data.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {

            }
        });
    }

    /**
     * 发送下课通知php
     */
    public void sendClassDissToPhp() {
        MediaUtil.clearMediaUrls();
        // Unlike the class-start notice, this request has no role check and is sent for any user
        // who calls it.
        String Url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/roomover";
        RequestParams params = new RequestParams();
        // The request always sends act with the fixed value 3.
        params.put("act", 3);
        params.put("serial", RoomInfo.getInstance().getSerial());
        params.put("companyid", RoomInfo.getInstance().getCompanyid());
        params.put("userid",  YSRoomInterface.getInstance().getMySelf().peerId);
        params.put("roleid", YSRoomInterface.getInstance().getMySelf().role);
        HttpHelp.getInstance().post(Url, params, new ResponseCallBack() {
            @Override
            public void success(int s, JSONObject data) {
                try {
                    data.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {

            }
        });
    }

    /**
     * 老师发送有序举手开始信令
     */
    public void sendRaiseHandStart() {
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if(user ==null)
            return;
        // Only role 0 starts ordered hand raising; the payload limits the queue to 300 positions
        // with a 2500 interval.
        if(user.role == 0){
            try {
                JSONObject object = new JSONObject();
                object.put("maxSort", 300);
                object.put("subInterval", 2500);

                JSONObject objType = new JSONObject();
                objType.put("type", "useSort");
                // The id ends in whole seconds, because dividing the milliseconds by 1000 drops
                // the remainder, so the key changes once per second.
                YSRoomInterface.getInstance().pubMsg("RaiseHandStart", "RaiseHandStart_" + RoomInfo.getInstance().getSerial() + "_"
                        + System.currentTimeMillis() / 1000, MsgType.__all.name(), object.toString(), true,
                        null, null, objType.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 老师或者学生订阅或者退订有序举手信令
     */
    public void sendRaiseHandResult(boolean isSubscribe) {
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if(user == null)
            return;
        // Roles 0 and 1 may subscribe or unsubscribe; the min and max range of 1 to 300 matches
        // the maxSort sent at start.
        if(user.role == 0 || user.role == 1){
            try {
                JSONObject object = new JSONObject();
                object.put("min", 1);
                object.put("max", 300);

                JSONObject objType = new JSONObject();
                if(isSubscribe)
                    objType.put("type", "subSort");
                else
                    objType.put("type", "unsubSort");
                // Each call gets a fresh UUID id and is sent with MsgType __none and a save flag
                // of false.
                YSRoomInterface.getInstance().pubMsg("RaiseHandResult", Tools.getUUID(), MsgType.__none.name(), object.toString(),
                        false, msg_hand_id != null ? msg_hand_id : "", null, objType.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 学生发送有序举手
     * @param uid 学生的peeid
     */
    public void sendRaiseHand(String uid,boolean isAdd) {
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if(user == null)
            return;
        if(user.role == 2){
            try {
                JSONObject objActions = new JSONObject();
                // The actions object maps the given uid to the local user's nickname.
                objActions.put(uid, user.nickName);

                JSONObject objType = new JSONObject();
                objType.put("type", "sort");

                // The modify field is 0 when the hand is added to the queue and 1 when it is
                // removed.
                if(isAdd) {
                    objType.put("modify", 0);
                }else{
                    objType.put("modify", 1);
                }

                objType.put("actions", objActions);
                YSRoomInterface.getInstance().pubMsg("RaiseHand", Tools.getUUID(), MsgType.__none.name(), null,
                        false, msg_hand_id != null ? msg_hand_id : "", uid, objType.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存有序举手消息id
     */
    public void saveMessageId(String msg_hand_id){
        // Overwrites any earlier id; later hand-raise messages use the latest value.
        this.msg_hand_id = msg_hand_id;
    }
}
