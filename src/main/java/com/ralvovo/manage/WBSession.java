/*
 * Relays whiteboard SDK callbacks into the app's multi-window whiteboard, holding them back until
 * the whiteboard reports it is ready. Document-init, public and delete messages are queued in
 * messageBuffer under an integer key and replayed in arrival order once initWhiteSucess sets
 * isRoomJoin; after that, each callback is dispatched right after being queued. Replayed public
 * messages update the static class flags, create, lay out and open windows through
 * MultiWhiteboardManager, and are then posted to NoticeManager. Layout signals for an instance
 * that has no view yet are parked per instance id and replayed when a CreateMoreWB message creates
 * that window. release clears both queues and the flags.
 */
package com.ralvovo.manage;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.bean.WhiteboardMsgCache;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.tools.DocumentUtil;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance implements the SDK observer interface; part of its state lives in static
 * flags that other code can read directly, and release resets those together with the queues.
 */
public class WBSession implements GardaVexWhiteBoardObserver {

    /** 文档初始化完成  */
    public static final int onInitFileFilish = 102;
    /** 公共消息 */
    public static final int onRemoteMsg = 103;
    /** 删除消息 */
    public static final int onRemoteDelMsg = 118;

    /**
     * Set by a ClassBegin or GroupRoomBegin public message and cleared only by a ClassBegin
     * delete; while false, doInitFileFilish opens the default document, and onAddDoc passes the
     * value on to openDoc.
     */
    public static boolean isClassBegin; //是否开课
    /**
     * Set and cleared by the BigRoom public and delete messages; being static, it outlives a
     * single instance until release runs.
     */
    public static boolean isBigRoom; //是否是大房间
    /**
     * Tracks the ClientNotice_ParentRoomLecture message: set when it is published and cleared when
     * it is deleted.
     */
    public static boolean isParentRoomLecture; //是否是合班课

    /**
     * Lazily created under the WBSession class lock in getInstance and nulled by resetInstance, so
     * the next getInstance builds a fresh one.
     */
    private static WBSession mInstance;
    /**
     * Stays false until initWhiteSucess; while false, observer callbacks only queue into
     * messageBuffer and nothing is dispatched.
     */
    private boolean isRoomJoin = false; //是否启动获取本地缓存
    /** 白板生命周期缓存 **/
    private Map<String, List<WhiteboardMsgCache>> mWhiteboardCacheMap = new HashMap<>();
    /** 本地临时缓存，在未收到业务下发完成, 保存好有需要发送的新消息
     * 在收到业务加入完成回调后，再将缓存中的消息者发出   **/
    private List<RoomCacheMessage> messageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());

    /**
     * Both the null check and the assignment happen under the class monitor, so concurrent first
     * calls get the same object.
     */
    public static WBSession getInstance(){
        synchronized (WBSession.class){
            if (mInstance == null){
                mInstance = new WBSession();
            }
            return mInstance;
        }
    }

    /**
     * Runs release first, so the flags and queues are emptied even if another reference to this
     * object is still held.
     */
    public void resetInstance(){
        release();
        if (mInstance != null){
            mInstance = null;
        }
    }

    /**
     * Queued messages are discarded, not dispatched, so anything that arrived before
     * initWhiteSucess is lost; the static flags go back to false for the next room.
     */
    public void release(){
        isRoomJoin = false;
        isClassBegin = false;
        isBigRoom = false;
        isParentRoomLecture = false;
        messageBuffer.clear();
        mWhiteboardCacheMap.clear();
    }

    /** 保存房间内消息到临时缓存 **/
    private void addMessageToBuffer(int key, Object... msg) {
        // Holds the same WBSession class monitor as dispatchObserverCache, so other threads wait
        // while the buffer is being replayed. Callers pass an explicit Object[] for the varargs,
        // which Java uses as msg itself, so stored positions match the callback's parameter order;
        // onInitFileFilish passes nothing and gets an empty array.
        synchronized (WBSession.class){
            if (messageBuffer != null){
                RoomCacheMessage message = new RoomCacheMessage();
                message.setKey(key);
                message.setObjects(msg);
                messageBuffer.add(message);
            }
        }
    }

    /** 处理白板消息缓存  **/
    private void dispatchObserverCache(){
        // Messages are handled in arrival order, and each is removed only after its handler
        // returns, so one whose handler throws stays at the head of the buffer. Casts go by
        // position and must match how onPubMsg and onDelMsg built the arrays: for a public message
        // msg[7] and msg[8] are the boxed ts and sendTime and msg[10] is isDelay. A key with no
        // case is simply removed.
        synchronized (WBSession.class){
            Iterator<RoomCacheMessage> iterator = messageBuffer.iterator();
            while (iterator.hasNext()){
                RoomCacheMessage message = iterator.next();
                int key = message.getKey();
                Object[] msg = message.getObjects();
                switch (key){
                    case onInitFileFilish: //文档初始化完成
                        doInitFileFilish();
                        break;
                    case onRemoteMsg: //房间内公共消息
                        doPubMsg((String) msg[0], (String) msg[1], (String) msg[2], (String) msg[3],
                                (String) msg[4], (String) msg[5], (String) msg[6],(Long) msg[7],
                                (Long) msg[8], (String) msg[9], (Boolean) msg[10]);
                        break;
                    case onRemoteDelMsg: //房间内删除消息
                        doDelMsg((String) msg[0], (String) msg[1], (String) msg[2], (String) msg[3],
                                (String) msg[4], (String) msg[5], (Long) msg[6],(Long) msg[7], (String) msg[8]);
                        break;
                }
                iterator.remove();
            }
        }
    }

    //----------------------多白板生命周期缓存处理----------------------
    /** 追加窗口生命周期缓存 **/
    public void addMsgCache(String instanceId, String key, Object ...msg){
        // Locks the MultiWhiteboardManager class monitor, which dispatchMsgCache also uses, not
        // the message buffer's lock. The first entry for an instance id creates its list; later
        // entries append to it, keeping arrival order. Boolean and other arguments are stored
        // boxed in msg.
        synchronized (MultiWhiteboardManager.class){
            if (mWhiteboardCacheMap == null){
                return;
            }
            List<WhiteboardMsgCache> list = mWhiteboardCacheMap.get(instanceId);
            if (list == null){
                list = new ArrayList<>();
            }
            WhiteboardMsgCache cache = new WhiteboardMsgCache();
            cache.setKey(key);
            cache.setMsg(msg);
            list.add(cache);
            mWhiteboardCacheMap.put(instanceId, list);
        }
    }

    /**
     * Replays everything parked for instanceId in order and then drops the map entry; an unknown
     * id returns at once. Only MoreWhiteboardState is handled, with msg holding the isLocal flag
     * and the layout data in the order acceptMoreWhiteboardState stored them; any other key is
     * removed without action.
     */
    public void dispatchMsgCache(String instanceId){
        synchronized (MultiWhiteboardManager.class){
            List<WhiteboardMsgCache> list = mWhiteboardCacheMap.get(instanceId);
            if (list == null){
                return;
            }
            Iterator<WhiteboardMsgCache> iterator = list.iterator();
            while (iterator.hasNext()){
                WhiteboardMsgCache cache = iterator.next();
                String key =  cache.getKey();
                switch (key){
                    case "MoreWhiteboardState": //多文档视口号
                        acceptMoreWhiteboardState((Boolean) cache.getMsg()[0], Tools.objectToJsonObject(cache.getMsg()[1]));
                        break;
                }
                iterator.remove();
            }
            mWhiteboardCacheMap.remove(instanceId);
        }
    }

    //---------------------------观察者回调------------------------------
    @Override
    public void onError(int code, String substring) {

    }

    /**
     * Only forwards the current user's role and nickname to LogPoint; it does not set isRoomJoin,
     * which waits for initWhiteSucess.
     */
    @Override
    public void onRoomJoined(String pView, String ts1) {
        RoomUser myself = YSRoomInterface.getInstance().getMySelf();
        if (myself != null){
            LogPoint.getInstance().setUserInfo(myself.role, myself.nickName);
        }
    }

    @Override
    public void onRoomLeaved() {

    }

    @Override
    public void onRoomRejoined(String uid, String pView) {

    }

    @Override
    public void onConnectionStateChanged(int streamingNotice_signal_on) {

    }

    /**
     * Queued like the other messages, so document setup runs in order with the public messages
     * received around it; it runs now only if initWhiteSucess has already happened.
     */
    @Override
    public void onInitFileFilish() {
        addMessageToBuffer(onInitFileFilish);
        if (isRoomJoin){
            dispatchObserverCache();
        }
    }

    /**
     * A window named default is created first, with file id 0, before any document is examined.
     * Every shared document is scanned: warm-video documents go to the state callback if one is
     * set, and each type 1 document is cloned and stored as the default file doc, so with several
     * the last one wins. If a default exists and class has not begun, it opens in its own
     * docModule_ window in multi-whiteboard mode (file id 12 gives docModule_12) or in the default
     * window otherwise, then joins the open-doc list.
     */
    private void doInitFileFilish() {
        MultiWhiteboardManager.getInstance().createWhiteBoard
                ("default", DocumentUtil.DOCUMENT_TYPE.WHITEBOARD,false, "0");
        ArrayList<ShareDoc> shareDocs = GardaVexWhiteBoardKit.getInstance().getAllDocinfo();
        ShareDoc defaultShareDoc = null;
        if (shareDocs != null && shareDocs.size() > 0){
            for (ShareDoc doc : shareDocs){
                if (doc.isWarmvideo() && mIWBStateCallBack != null){
                    mIWBStateCallBack.setWarmVideo(doc);
                }
                if (doc.getType() == 1){
                    defaultShareDoc = doc.clone();
                    MultiWhiteboardManager.getInstance().setDefaultFileDoc(defaultShareDoc);
                }
            }
        }
        if (defaultShareDoc != null && !isClassBegin){
            //未开课，打开新文档
            if (RoomControler.isMultiWhiteboard()){
                String instanceId = "docModule_" + defaultShareDoc.getFileid();
                MultiWhiteboardManager.getInstance().createWhiteBoard(
                        instanceId, DocumentUtil.DOCUMENT_TYPE.WHITEBOARD, true, defaultShareDoc.getFileid());
                MultiWhiteboardManager.getInstance().openDoc(instanceId, defaultShareDoc.getFileid(),false);
            }else {
                MultiWhiteboardManager.getInstance().openDoc("default", defaultShareDoc.getFileid(),false);
            }
            //将该文档加入到列表中
            MultiWhiteboardManager.getInstance().addOpenDocList(defaultShareDoc);
        }
    }

    /**
     * Marks the whiteboard as ready and flushes everything queued so far; later callbacks dispatch
     * right after they are queued.
     */
    public void initWhiteSucess(){
        isRoomJoin = true;
        dispatchObserverCache();
    }

    /**
     * 房间内消息
     */
    @Override
    public void onPubMsg(String msgID, String name, String fromID, String toID, String data,
                         String extensionMsg, String inList, long ts, long sendTime, String associatedMsgID, boolean isDelay) {
        // The explicit array becomes the varargs array, so all eleven values are stored in
        // parameter order for dispatchObserverCache to cast back.
        addMessageToBuffer(onRemoteMsg, new Object[]{msgID, name, fromID, toID, data, extensionMsg,
                inList, ts, sendTime, associatedMsgID, isDelay});
        if (isRoomJoin){
            dispatchObserverCache();
        }
    }

    /**
     * name must not be null, because switching on a null String throws NullPointerException. Each
     * recognized name updates flags or windows, and then the message, recognized or not, is posted
     * to NoticeManager under onRemoteMsg; only the early returns in the CreateMoreWB case skip
     * that notification.
     */
    private void doPubMsg(String msgID, String name, String fromID, String toID, String data,
                          String extensionMsg, String inList, long ts, long sendTime, String associatedMsgID, boolean isDelay) {
        switch (name){
            case "ClassBegin":
            case "GroupRoomBegin":
                isClassBegin = true;
                acceptSignalingClassBegin(isDelay);
                break;
            case "BigRoom":
                //是大房间
                isBigRoom = true;
                break;
            case "MoreWhiteboardGlobalState":
                acceptMoreWhiteboardGlobalState(isDelay, Tools.objectToJsonObject(data));
                break;
            case "MoreWhiteboardState":
                acceptMoreWhiteboardState(isDelay, Tools.objectToJsonObject(data));
                break;
            case "VideoWhiteboard":
                //音视频白板
                if (RoomControler.isMultiWhiteboard()){
                    MultiWhiteboardManager.getInstance().pubVideoWhiteboard();
                }
                break;
            case "CreateMoreWB": {//新建白板或文档
                JSONObject jsonObject = Tools.objectToJsonObject(data);
                String instanceId = Tools.optString(jsonObject, "instanceId");
                JSONObject fileInfo = jsonObject.optJSONObject("fileInfo");
                // A message without fileInfo, or a missing current user, returns from the whole
                // method, so no window is created and observers are not notified.
                if (fileInfo == null) {
                    return;
                }
                RoomUser me = YSRoomInterface.getInstance().getMySelf();
                if (me == null) {
                    return;
                }
                String peerId = me.peerId;
                // The instance goes into the in-list when the message is delayed or was sent by
                // this same peer; the sender match needs both ids to be non-empty.
                if (isDelay || (!TextUtils.isEmpty(peerId) && !TextUtils.isEmpty(fromID) && fromID.equals(peerId))) {
                    MultiWhiteboardManager.getInstance().addInListDoc(instanceId);
                }
                String filetype = Tools.optString(fileInfo, "filetype");
                String fileid = Tools.optString(fileInfo, "fileid");
                // The window type comes from the file's filetype, and the boolean argument is true
                // only when the room type is 4.
                MultiWhiteboardManager.getInstance().createWhiteBoard(instanceId,
                        DocumentUtil.documentType(filetype), RoomInfo.getInstance().getRoomType() == 4, fileid);
                // The message's own layout is applied first; any layout signals parked before the
                // window existed are then replayed by dispatchMsgCache, so they are applied after
                // it.
                conversionMoreStatus(jsonObject, isDelay);
                dispatchMsgCache(instanceId);
                break;
            }
            case "ClientNotice_ParentRoomLecture": //合班课
                isParentRoomLecture = true;
                break;
        }
        //通知观察者
        NoticeManager.getInstance().postNotificationName
                (onRemoteMsg, msgID, name, ts, sendTime, data, isDelay, fromID, inList, extensionMsg);
    }

    /**
     * The normalized JSON object is passed on to acceptMoreWhiteboardState, so the defaults set
     * here for x, y, width and height apply when the raw data lacks them.
     */
    private void conversionMoreStatus(JSONObject data, boolean local) {
        // Missing small or full become false in the normalized object. JSONObject.put with a
        // double throws JSONException for NaN or infinite values; in that case the stack trace is
        // printed and acceptMoreWhiteboardState is not called.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", Tools.optString(data,"type"));
            jsonObject.put("small", data.optBoolean("small"));
            jsonObject.put("full", data.optBoolean("full"));
            jsonObject.put("x", data.optDouble("x", 0));
            jsonObject.put("y", data.optDouble("y", 0));
            jsonObject.put("width", data.optDouble("width", 1));
            jsonObject.put("height", data.optDouble("height", 1));
            jsonObject.put("instanceId", Tools.optString(data,"instanceId"));
            acceptMoreWhiteboardState(local, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 房间内删除消息
     */
    @Override
    public void onDelMsg(String msgID, String name, String fromID, String toID, String data,
                         String extensionMsg, long ts, long sendTime, String associatedMsgID) {
        // Nine values are stored in parameter order, with ts and sendTime boxed at indices 6 and
        // 7.
        addMessageToBuffer(onRemoteDelMsg, new Object[]{msgID, name, fromID,
                toID, data, extensionMsg, ts, sendTime, associatedMsgID});
        if (isRoomJoin){
            dispatchObserverCache();
        }
    }

    /**
     * 删除房间内消息
     */
    private void doDelMsg(String msgID, String name, String fromID, String toID, String data,
                          String extensionMsg, long ts, long sendTime, String associatedMsgID) {
        // As in doPubMsg, name must be non-null. Deletes undo the matching public message: only
        // ClassBegin clears isClassBegin, and CreateMoreWB closes the window whose id DocumentUtil
        // derives from the message id. Every delete is then posted under onRemoteDelMsg.
        Tools.objectToString(associatedMsgID);
        YSRoomInterface.getInstance().getUser(fromID);
        switch (name){
            case "ClassBegin":
                isClassBegin = false;
                break;
            case "BigRoom": //是大房间
                isBigRoom = false;
                break;
            case "CreateMoreWB": {//新建白板或文档
                String instanceId = DocumentUtil.getInstanceIdFromDelMsgId(msgID);
                MultiWhiteboardManager.getInstance().closeWindow(instanceId);
                break;
            }
            case "VideoWhiteboard": //音视频白板
                if (RoomControler.isMultiWhiteboard()){
                    MultiWhiteboardManager.getInstance().delVideoWhiteboard();
                }
                break;
            case "ClientNotice_ParentRoomLecture": //合班课
                isParentRoomLecture = false;
                break;
        }
        //通知观察者
        NoticeManager.getInstance().postNotificationName
                (onRemoteDelMsg, msgID, name, fromID, toID, data, extensionMsg, ts, sendTime, associatedMsgID);
    }

    /**
     * In multi-whiteboard mode each added document gets its own docModule_ window keyed by its
     * file id; otherwise it opens in the default window. In both cases isClassBegin is passed on
     * to openDoc.
     */
    @Override
    public void onAddDoc(ShareDoc shareDoc) {
        if (RoomControler.isMultiWhiteboard()){
            String instanceId = "docModule_" + shareDoc.getFileid();
            MultiWhiteboardManager.getInstance().createWhiteBoard(
                    instanceId, DocumentUtil.DOCUMENT_TYPE.WHITEBOARD, false, shareDoc.getFileid());
            RoomUser me = YSRoomInterface.getInstance().getMySelf();
            // getMySelf may return null, so it is checked first. A user with
            // role 2 is marked so that signaling for this window is sent by the student side.
            if (me != null && me.role == 2){
                MultiWhiteboardManager.getInstance().setSendStudentSignaling(instanceId);
            }
            MultiWhiteboardManager.getInstance().openDoc(instanceId, shareDoc.getFileid(), isClassBegin);
        }else {
            MultiWhiteboardManager.getInstance().openDoc("default", shareDoc.getFileid(), isClassBegin);
        }
    }

    /**
     * Only notifies the state callback, if one is set; the removed id is not used.
     */
    @Override
    public void onRemoveDoc(String s) {
        if (mIWBStateCallBack != null){
            mIWBStateCallBack.onRoomDocChange();
        }
    }

    //--------------------处理各个room房间的业务逻辑---------------------
    /** 上下课 **/
    private void acceptSignalingClassBegin(boolean isDelay){
        // For a role 0 user, a delayed message closes the default document's window, skipped when
        // its file id is 0, the id the default board was created with; a live message starts class
        // in the manager instead. Any other role, and a missing current user, closes all windows
        // except whiteboard and media ones.
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me != null && me.role == 0){ //讲桌
            if (isDelay){
                ShareDoc defaultFileDoc = MultiWhiteboardManager.getInstance().getDefaultFileDoc();
                if (defaultFileDoc != null && !defaultFileDoc.getFileid().equals("0")){
                    String instanceId = "docModule_" + defaultFileDoc.getFileid();
                    MultiWhiteboardManager.getInstance().closeWindow(instanceId);
                }
            }else {
                MultiWhiteboardManager.getInstance().classBegin();
            }
        }else {
            MultiWhiteboardManager.getInstance().closeAllWindowExcludeWhiteboardAndMedia();
        }
    }
    /** 多白板全局状态  **/
    private void acceptMoreWhiteboardGlobalState(boolean isLocal, JSONObject data){
        // Local messages apply both the hide-all state and the focus order whatever their type, so
        // focusWindows may receive null when sort is absent. Remote messages apply only what their
        // type names, visibleToggle or sort, and always end with updateWindows, even for other
        // types.
        if (data == null){
            return;
        }
        String type = Tools.optString(data,"type");
        String instanceId = Tools.optString(data,"instanceId");
        String fileId = Tools.getFileIdFromInstanceId(instanceId);
        JSONArray arr = data.optJSONArray("sort");
        boolean hideAll = data.optBoolean("hideAll");
        if (isLocal) {
            MultiWhiteboardManager.getInstance().minAllWindow(hideAll);
            MultiWhiteboardManager.getInstance().focusWindows(arr);
        } else {
            if ("visibleToggle".equals(type)) {
                MultiWhiteboardManager.getInstance().minAllWindow(hideAll);
            } else if ("sort".equals(type)) {
                if (arr != null) {
                    MultiWhiteboardManager.getInstance().focusWindows(arr);
                }
            }
            MultiWhiteboardManager.getInstance().updateWindows();
        }
    }
    /** 多白板视口信令 **/
    private void acceptMoreWhiteboardState(boolean isLocal, JSONObject data){
        // optDouble without a fallback returns NaN for a missing key, unlike conversionMoreStatus,
        // which fills defaults. If the manager has no view for instanceId yet, the whole message
        // is parked with addMsgCache and replayed after CreateMoreWB creates the window.
        if (data == null){
            return;
        }
        String type = Tools.optString(data,"type");
        String instanceId = Tools.optString(data,"instanceId");
        boolean small = data.optBoolean("small");
        boolean full = data.optBoolean("full");
        double x = data.optDouble("x");
        double y = data.optDouble("y");
        double width = data.optDouble("width");
        double height = data.optDouble("height");

        boolean isContain = MultiWhiteboardManager.getInstance().getWhiteBoardViewItems().containsKey(instanceId);
        if (!isContain){
            addMsgCache(instanceId, "MoreWhiteboardState", isLocal, data);
            return;
        }
        // Local and init messages set the complete state, and small or full means coordinates are
        // scaled. For example, small true and full false calls maxWindow with false, moves and
        // sizes with scale true, then minimizes.
        if (isLocal || "init".equals(type)) {
            boolean scale = small || full;
            MultiWhiteboardManager.getInstance().maxWindow(instanceId, full);
            MultiWhiteboardManager.getInstance().moveWindowOfScale(instanceId, new double[] {x, y}, scale);
            MultiWhiteboardManager.getInstance().setViewSizeOfScale(instanceId, new double[] {width, height}, scale);
            if (small) {
                MultiWhiteboardManager.getInstance().minWindow(instanceId, small);
            }
        } else {
            // Remote updates change only what their type names; a resize with zero width or height
            // is ignored, and every remote path ends with updateWindows, unknown types included.
            if ("resize".equals(type) && width != 0 && height != 0) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(instanceId, new double[] {width, height}, false);
            } else if ("drag".equals(type)) {
                MultiWhiteboardManager.getInstance().moveWindowOfScale(instanceId, new double[] {x, y}, false);
            } else if ("small".equals(type)) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(instanceId, new double[] {width, height}, true);
                MultiWhiteboardManager.getInstance().moveWindowOfScale(instanceId, new double[] {x, y}, true);
                MultiWhiteboardManager.getInstance().minWindow(instanceId, small);
            } else if ("full".equals(type)) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(instanceId, new double[] {width, height}, true);
                MultiWhiteboardManager.getInstance().moveWindowOfScale(instanceId, new double[] {x, y}, true);
                MultiWhiteboardManager.getInstance().maxWindow(instanceId, full);
            }
            MultiWhiteboardManager.getInstance().updateWindows();
        }
    }

    //---------------------------本地属性初始化-----------------------------
    /** 白板消息处理 */
    private IWBStateCallBack mIWBStateCallBack;

    /** 白板消息处理 */
    public void setIWBStateCallBack(IWBStateCallBack stateCallBack){
        // Replaces any earlier callback; null is accepted, since every use in this class checks
        // for it.
        mIWBStateCallBack = stateCallBack;
    }
}
