/*
 * Acts as a single shared entry point for the whiteboard SDK and keeps two concurrent maps: course
 * documents keyed by file id, and whiteboard objects keyed by board id. Public methods create,
 * look up and destroy boards, publish or delete room messages and delete documents, handing the
 * room work to GardaVexRoomManage and SharePadMgr. The package-private methods take incoming
 * shape, page and reload notifications and route each one to the board named in its data. Shape
 * and page notifications create that board on first sight, so CreateWhiteBoard can later reuse the
 * same object. Every document add or remove goes through onRoomFileChange, which updates the map
 * and calls the observer stored by initWhiteSDK.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;
import com.gardavex.whiteboardsdk.utils.Tools;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GardaVexWhiteBoardKit {
    /**
     * Always true, and only passed on to SharePadMgr.init.
     */
    private static final boolean isConfig = true;
    /**
     * Built by getInstance under the class lock; destroyInstance nulls it, so the next getInstance
     * returns a fresh object with empty maps.
     */
    private static GardaVexWhiteBoardKit mInstance;

    /**
     * Keyed by ShareDoc.getFileid(); adding a document with the same id replaces the older entry.
     */
    private ConcurrentHashMap<String, ShareDoc> mAllDocDatas = new ConcurrentHashMap<>();
    /**
     * Keyed by board id; CreateWhiteBoard uses the key "default" when it gets no id.
     */
    private ConcurrentHashMap<String, WhiteBoard> mWhiteBoardViewItems = new ConcurrentHashMap<>();

    public static final String SDKVERSION = "2.0.0";//版本号

    /**
     * Holds the timestamp of the latest shape-publish message passed to setShapeActionPub.
     */
    public static long seq = 0;

    /**
     * Takes the class lock on every call, not only on first creation.
     */
    public static GardaVexWhiteBoardKit getInstance() {
        synchronized (GardaVexWhiteBoardKit.class) {
            if (mInstance == null) {
                mInstance = new GardaVexWhiteBoardKit();
            }
            return mInstance;
        }
    }

    /**
     * The observer must be set here before any document callbacks are made; onRoomFileChange skips
     * them while it is null.
     */
    public void initWhiteSDK(Context context, String secrekey, GardaVexWhiteBoardObserver mWhiteBoardListener) {
        this.mWhiteBoardListener = mWhiteBoardListener;

        SharePadMgr.getInstance().init(context, secrekey, isConfig, mWhiteBoardListener);
    }

    /**
     * Does nothing when token or user id is empty; roomId is passed on unchecked.
     */
    public void joinRoom(String token, String roomId, String strUserID) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(strUserID)) {
            GardaVexRoomManage.getInstance().joinRoom(token, roomId, strUserID);
        }
    }

    public void leaveRoom() {
        GardaVexRoomManage.getInstance().leaveRoom();
    }

    /**
     * 创建白板
     *
     * @param context 上下文
     * @param view    白板控件
     * @param boardId 白板唯一标识
     *                用于区分多个白板的重要标识
     */
    public WhiteBoard CreateWhiteBoard(Activity context, WhiteBoardView view, String boardId) {
        // A null view returns null and registers nothing.
        if (view == null) {
            return null;
        }
        // An empty or null id means the "default" board. A board that already exists is rebuilt on
        // the new view only when isShow() is false; otherwise the same object comes back and the
        // new context and view are not used. For example, calling twice with "b1" while it is
        // shown returns one instance that is drawn once.
        if (TextUtils.isEmpty(boardId)) {
            WhiteBoard mWhiteBoard = null;
            if (mWhiteBoardViewItems.containsKey("default")) {
                mWhiteBoard = mWhiteBoardViewItems.get("default");
                if (!mWhiteBoard.isShow()) {
                    mWhiteBoard.createWhiteBoard(context, view);
                }
            } else {
                mWhiteBoard = new WhiteBoard("default");
                mWhiteBoard.createWhiteBoard(context, view);
                mWhiteBoardViewItems.put("default", mWhiteBoard);
            }
            return mWhiteBoard;
        } else {
            WhiteBoard mWhiteBoard = null;
            if (mWhiteBoardViewItems.containsKey(boardId)) {
                mWhiteBoard = mWhiteBoardViewItems.get(boardId);
                if (!mWhiteBoard.isShow()) {
                    mWhiteBoard.createWhiteBoard(context, view);
                }
            } else {
                mWhiteBoard = new WhiteBoard(boardId);
                mWhiteBoard.createWhiteBoard(context, view);
                mWhiteBoardViewItems.put(boardId, mWhiteBoard);
            }
            return mWhiteBoard;
        }
    }

    /**
     * An empty id is ignored, so the default board has to be destroyed by passing "default". After
     * removal, a later incoming shape message for this id builds a new board.
     */
    public void destroyWhiteboard(String boardId){
        if(!TextUtils.isEmpty(boardId)){
            WhiteBoard whiteBoard = mWhiteBoardViewItems.get(boardId);
            if(whiteBoard != null){
                whiteBoard.destroyView();
                mWhiteBoardViewItems.remove(boardId);
            }
        }
    }

    private GardaVexWhiteBoardObserver mWhiteBoardListener;

    /**
     * A null document is ignored; otherwise the entry for its file id is added or replaced.
     */
    void addDocList(ShareDoc shareDoc) {
        if (shareDoc == null) {
            return;
        }
        mAllDocDatas.put(shareDoc.getFileid(), shareDoc);
    }

    ConcurrentHashMap<String, ShareDoc> getAllDocDatas() {
        return mAllDocDatas;
    }

    /**
     * The one list that every getAllDocinfo call clears and refills.
     */
    private ArrayList<ShareDoc> docs = new ArrayList<>();

    /**
     * @return 获取所有课件列表
     */
    public ArrayList<ShareDoc> getAllDocinfo() {
        // Returns null, not an empty list, when no documents are known. Otherwise it returns the
        // same shared list each time, refilled in the map's iteration order, so a caller's earlier
        // result changes on the next call.
        if (mAllDocDatas.size() > 0) {
            docs.clear();
            for (ShareDoc doc : mAllDocDatas.values()) {
                docs.add(doc);
            }
            return docs;
        }
        return null;
    }

    /**
     * 根据课件ID获取课件信息
     *
     * @param fileid 课件ID
     * @return 课件信息
     */
    public ShareDoc getDocinfoByid(String fileid) {
        // Null comes back for an empty id as well as for an unknown one.
        if (!TextUtils.isEmpty(fileid)) {
            if (mAllDocDatas.containsKey(fileid)) {
                return mAllDocDatas.get(fileid);
            }
        }
        return null;
    }

    /**
     * @param boardId 白板ID
     * @return 根据白板ID获取已经创建好的白板对象
     */
    public WhiteBoard getWhiteBoard(String boardId) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so null is turned away
        // first.
        if (boardId == null) {
            return null;
        }
        return mWhiteBoardViewItems.get(boardId);
    }

    /**
     * @param name     消息点名称
     * @param msgName  消息类型
     * @param msgType  消息类型
     * @param data     消息
     * @param biStore  是否保存 true：保存；false：不保存  收发双方都要一致，否则消息可能会乱
     * @param strTo    发送给谁   全体发送："__allExceptSender"
     * @param associatedMsgID 被关联消息id
     * @param associatedUserID 被关联消息userid
     * 主动发送消息，所有用户都可接收
     */
    public void pubMsg(String name, String msgName, String msgType, String data, boolean biStore, String strTo, String associatedMsgID, String associatedUserID) {
        GardaVexRoomManage.getInstance().pubMsg(name, msgName, msgType, data, biStore, strTo, associatedMsgID, associatedUserID);
    }

    /**
     * @param name    消息名称
     * @param msgType 消息类型
     * 删除所有消息
     */
    public void delMsg(String name, String msgName, String msgType) {
        // Passes an empty string as the fourth argument of GardaVexRoomManage.delMsg.
        GardaVexRoomManage.getInstance().delMsg(name, msgName, msgType, "");
    }

    /**
     * @param fileid 课件ID
     * 删除课件
     */
    public void deleteDocument(final String fileid) {
        // Unknown or empty file ids end the call with no message and no server request.
        if (TextUtils.isEmpty(fileid)) {
            return;
        }
        if (!mAllDocDatas.containsKey(fileid)) {
            return;
        }
        final ShareDoc doc = mAllDocDatas.get(fileid);
        JSONObject data = null;
        try {
            // The delete payload is the page data that Packager builds for this document, plus
            // "isDel": true. If pageSendData throws, data stays null and the method returns below.
            data = Packager.pageSendData(doc);
            data.put("isDel", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            return;
        }
        // A content document (flag 1) is removed at once with no server call: it is broadcast to
        // the other users, then dropped locally with observer callbacks. Any other document is
        // first deleted on the server.
        if (doc.getIsContentDocument() == 1) {
            //当前课件是白板活动
            final JSONObject finalData = data;
            GardaVexRoomManage.getInstance().pubMsg("DocumentChange",
                    "DocumentChange",
                    MsgType.__allExceptSender.name(),
                    finalData.toString(), false, null, null);
            onRoomFileChange(doc, true, true);
        } else {
            String httpUrl = GardaVexRoomManage.getInstance().getProtocol() + GardaVexRoomManage.getInstance().getServer() + ":" + GardaVexRoomManage.getInstance().getPort() + "/ClientAPI/delroomfile";
            FormBody postData = new FormBody.Builder()
                    .add("serial", GardaVexRoomManage.getInstance().getSerial())
                    .add("fileid", fileid)
                    .build();
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .post(postData)
                    .build();
            final JSONObject finalData = data;
            // The broadcast and local removal run only when the server answers code 0. When
            // onFailure is called, neither runs. The callback runs on an OkHttp thread, not the UI
            // thread.
            OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A body that is not JSON or lacks "code" throws JSONException, which is
                        // caught, so the document stays listed.
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.getInt("code");
                        String errorMsg = jsonObject.optString("msg");
                        // Any code other than 0 leaves the document in place and sends no message.
                        if (code == 0) {
                            Log.e("LogPoint", "Success");
                            GardaVexRoomManage.getInstance().pubMsg("DocumentChange",
                                    "DocumentChange",
                                    MsgType.__allExceptSender.name(),
                                    finalData.toString(), false, null, null);
                            // Runs on the OkHttp callback thread, so the observer's onRemoveDoc
                            // arrives off the UI thread here.
                            onRoomFileChange(doc, true, true);
                        }
                    } catch (JSONException | IOException e) {

                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * @param nickname 用户呢称
     * 设置用户呢称
     */
    public void setNickname(String nickname) {
        // An empty nickname is ignored.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        GardaVexRoomManage.getInstance().setNickname(nickname);
    }

    /**
     * 销毁实例
     */
    public void destroyInstance() {
        // Resets SharePadMgr, LogPoint and the room manager in that order, then drops this
        // singleton so its maps go with it.
        SharePadMgr.getInstance().resetInstance();
        LogPoint.getInstance().resetInstance();
        GardaVexRoomManage.getInstance().destroy();
        if (mInstance != null) {
            mInstance = null;
        }
    }


    void ShowPage(ShareDoc doc) {
        if (doc == null) {
            return;
        }
        // The target board is the one whose id equals the document's source instance id; one is
        // created, without a view, when none exists yet. The page is then loaded with a second
        // argument of 0.
        WhiteBoard board = mWhiteBoardViewItems.get(doc.getSourceInstanceId());
        if (board != null) {
            board.DownLoadFile(doc, 0);
        } else {
            board = new WhiteBoard(doc.getSourceInstanceId());
            board.DownLoadFile(doc, 0);
            mWhiteBoardViewItems.put(doc.getSourceInstanceId(), board);
        }
    }

    void setShapeActionPub(JSONObject data, String msgId, String msgName, boolean isDelMsg, long ts) {
        if (data == null) {
            return;
        }
        // Set before the board id is checked, so even a message without "whiteboardID" updates
        // seq.
        seq = ts;
        String boardId = Tools.optString(data, "whiteboardID");

        if (TextUtils.isEmpty(boardId)) {
            return;
        }
        // A board that doesn't exist yet is created and stored, so shapes received before
        // CreateWhiteBoard are kept on the object it will return.
        WhiteBoard mWhiteBoard = mWhiteBoardViewItems.get(boardId);
        if (mWhiteBoard != null) {
            mWhiteBoard.acceptPubSharpsChange(data, msgId, msgName, isDelMsg, ts);
        } else {
            mWhiteBoard = new WhiteBoard(boardId);
            mWhiteBoard.acceptPubSharpsChange(data, msgId, msgName, isDelMsg, ts);
            mWhiteBoardViewItems.put(boardId, mWhiteBoard);
        }
    }

    void setShapeActionDel(JSONObject data, String msgId, String msgName, long ts) {
        if (data == null) {
            return;
        }
        // Same routing as setShapeActionPub, but seq is left unchanged.
        String boardId = data.optString("whiteboardID");
        if (TextUtils.isEmpty(boardId)) {
            return;
        }
        WhiteBoard mWhiteBoard = mWhiteBoardViewItems.get(boardId);
        if (mWhiteBoard != null) {
            mWhiteBoard.acceptDelSharpsChange(data, msgId, msgName, ts);
        } else {
            mWhiteBoard = new WhiteBoard(boardId);
            mWhiteBoard.acceptDelSharpsChange(data, msgId, msgName, ts);
            mWhiteBoardViewItems.put(boardId, mWhiteBoard);
        }
    }

    /**
     * @param docInfo      课件信息
     * @param remove       true：删除  false：添加
     * @param needCallBack 是否需要回调
     *                     room 文件发生了变化
     */
    public void onRoomFileChange(ShareDoc docInfo, boolean remove, boolean needCallBack) {
        if (docInfo == null) {
            return;
        }
        if (remove) {
            String fileid = docInfo.getFileid();
            // With a non-null id, the key loop removes the same single entry that
            // mAllDocDatas.remove(fileid) would. With a null id nothing matches. onRemoveDoc is
            // still sent below even when the id was not in the map.
            if (TextUtils.isEmpty(fileid) || mAllDocDatas.containsKey(fileid)) {
                Iterator iterator = mAllDocDatas.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    if (key.equals(fileid)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (mWhiteBoardListener != null && needCallBack) {
                mWhiteBoardListener.onRemoveDoc(docInfo.getFileid());
            }
        } else {
            // Adding goes through addDocList, so an existing entry with the same file id is
            // replaced.
            addDocList(docInfo);
            if (mWhiteBoardListener != null && needCallBack) {
                mWhiteBoardListener.onAddDoc(docInfo);
            }
        }
    }

    void repeaterH5(JSONObject jsonNotify, String toID) {
        if (jsonNotify == null) {
            return;
        }
        String sourceInstanceId = jsonNotify.optString("sourceInstanceId");
        if (sourceInstanceId == null) {
            return;
        }
        // Unlike shape messages, an id with no registered board is dropped here and no board is
        // created.
        WhiteBoard mWhiteBoard = mWhiteBoardViewItems.get(sourceInstanceId);
        if (mWhiteBoard != null) {
            mWhiteBoard.repeaterH5(jsonNotify, toID);
        }
    }
    /**
     * 上传房间文件
     */
    public void uploadRoomFile(File file, Context activity) {
        // The context must be an Activity, or the cast throws ClassCastException.
        FileManage.uploadImage(file, (Activity) activity);
    }

    void reloadAllDoc(JSONObject jsonNotify, String toID) {
        if (jsonNotify == null) {
            return;
        }
        String address = jsonNotify.optString("address");
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // The list from the room manager is changed in place, and an empty or missing list ends
        // the call without adding the address.
        ArrayList<String> addresses = GardaVexRoomManage.getInstance().getDocAddress();
        if (addresses == null || addresses.size() <= 0) {
            return;
        }
        int where = -1;
        for (int i = 0; i < addresses.size(); i++) {
            if (address.equals(addresses.get(i))) {
                where = i;
                break;
            }
        }
        // Moves the address to the front: with [A, B, C] and address C, the swap gives [C, B, A];
        // with a new address D, the insert gives [D, A, B, C].
        if (where != -1) {
            Collections.swap(addresses, 0, where);
        } else {
            addresses.add(0, address);
        }
        if (mWhiteBoardViewItems != null) {
            // The event is logged and uploaded once per board, and then each board gets the
            // notification and reloads its current document.
            Iterator<String> iterator = mWhiteBoardViewItems.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                WhiteBoard board = mWhiteBoardViewItems.get(key);
                if (board == null)
                    continue;
                LogPoint.getInstance().eventUploading(EventType.courseware_line, "\u8bfe\u4ef6\u7ebf\u8def\u5207\u6362", address);
                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_line.name(), "\u8bfe\u4ef6\u7ebf\u8def\u5207\u6362" + jsonNotify.toString());
                board.repeaterH5(jsonNotify, toID);
                board.reloadCurrDocument();
            }
        }
    }

    /**
     * Reloads only the board named by "instanceId", without forwarding the notification; unknown
     * or empty ids are ignored.
     */
    protected void changeSelfReloadStatus(JSONObject jsonNotify) {
        if (jsonNotify == null) {
            return;
        }

        String instanceId = jsonNotify.optString("instanceId");

        if (TextUtils.isEmpty(instanceId) || !mWhiteBoardViewItems.containsKey(instanceId)) {
            return;
        }

        WhiteBoard board = mWhiteBoardViewItems.get(instanceId);

        if (board != null) {
            board.reloadCurrDocument();
        }
    }


    public String getVersion() {
        return SDKVERSION;
    }
}
