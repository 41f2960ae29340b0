/*
 * Keeps the drawing state of one whiteboard instance and syncs it with the room. Drawn actions are
 * stored per document and page in mAllPaintDrawData, and undone actions wait in mActions for redo.
 * Local edits (SendActions, clearEvent, clearSelectEvent, undoEvent, redoEvent) change both maps
 * through BrushUtil and then publish a message through GardaVexRoomManage or SignalingUtils.
 * Incoming messages arrive through acceptPubSharpsChange and acceptDelSharpsChange and change the
 * same maps. createWhiteBoard must run first, because it builds the drawing view that most calls
 * need. Documents open through openDoc and DownLoadFile, which take the page file from the mPath
 * cache or download it, and retry up to three times on failure.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.listener.FaceShareControl;
import com.gardavex.whiteboardsdk.listener.OnDrawViewListener;
import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.model.WB_Common;
import com.gardavex.whiteboardsdk.room.InterceptDrawViewStatu;
import com.gardavex.whiteboardsdk.utils.BrushUtil;
import com.gardavex.whiteboardsdk.utils.CHDocumentUtil;
import com.gardavex.whiteboardsdk.utils.FileDownLoad;
import com.gardavex.whiteboardsdk.utils.FileUtils;
import com.gardavex.whiteboardsdk.utils.Tools;
import com.gardavex.whiteboardsdk.widget.BaseWhiteboard;
import com.gardavex.whiteboardsdk.widget.CustomMultiView;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoard implements FileDownLoad.FileDownLoadDelegate, FaceShareControl{

    /**
     * Passed to the downloader and the drawing view when createWhiteBoard builds them.
     */
    private Activity mActivity;

    /**
     * Container view. createWhiteBoard adds the drawing view to it, DownLoadFile posts work to its
     * queue, and getBrushcontrol reads its brush-control flag.
     */
    private WhiteBoardView boardView;

    /**
     * Drawing surface, a CustomMultiView. It stays null until createWhiteBoard runs, so every
     * forwarding setter checks it and silently drops calls made before then.
     */
    private BaseWhiteboard mBaseWhiteboard;

    /**
     * Documents opened in this instance, keyed by file id. openDocument reuses an entry here
     * before looking anywhere else, so a reopened document keeps its object. destroyView sets this
     * map to null.
     */
    private ConcurrentHashMap<String,ShareDoc> mShareDocs = new ConcurrentHashMap<>();

    /**
     * Document last passed to DownLoadFile. Its file id and current page choose which page undo,
     * redo, clear and the button-state checks work on.
     */
    private ShareDoc mCurrentDoc;

    /**
     * Downloader that reports back through didFinishLoadingFile and didFailedLoadingFile. The
     * posted work in DownLoadFile stops early once destroyView sets it to null.
     */
    private FileDownLoad mDownload;

    //暂存所有画笔事件
    private HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> mAllPaintDrawData = new HashMap<>();
    /**
     * Redo store, shaped like mAllPaintDrawData: file id, then page number as a string, then the
     * action list. For example, page 2 of file "7" is mActions.get("7").get("2").
     */
    private HashMap<String, HashMap<String, ArrayList<TL_PadAction>>> mActions = new HashMap<>();


    /**
     * Receives the enabled and disabled states of the eraser, clear, select, undo, redo and
     * delete-selection controls from updateDrawView and drawSelectBrush.
     */
    private OnDrawViewListener mDrawViewListener;

    private InterceptDrawViewStatu onInterceptDraw;

    /**
     * Told through onLoadFileFinish when a page's file is ready. It is also handed to the drawing
     * view if the view exists when setFileStatusListener is called.
     */
    private OnFileStatusListener onFileListener;

    private boolean isSync;

    /**
     * Set to true only at the end of createWhiteBoard, and read back through isShow().
     */
    private boolean isShow = false;

    /**
     * Laser pointer state built from incoming laserMarkEvent messages. Null means the pointer is
     * hidden, and that null is what gets passed to the view on "hide".
     */
    public LaserPenBean mLaserPenBean = null;

    /**
     * Whiteboard id of this instance. It is stamped onto documents and messages, and the values
     * "default" and "small-black-board" choose special publish targets.
     */
    private String instanceId;


    /**
     * File id of the document whose page getBitmap last decoded successfully. It pairs with
     * btpage.
     */
    private String btDoc;

    private String btpage;
    /**
     * Local paths of downloaded page files. DownLoadFile, reloadCurrDocument and getBitmap look
     * them up by "fileid-page" with a hyphen, for example "7-2" for page 2 of file "7".
     * didFinishLoadingFile stores each path under the url it receives.
     */
    private Map<String,String> mPath = new HashMap<>();

    /**
     * Consecutive download failures per url. A success removes the count, and the fourth failure
     * in a row stops the retries.
     */
    HashMap<String,Integer> downLoadFail = new HashMap<>();

    /**
     * Passed to BrushUtil.addAction whenever a local or redone shape is turned into a message
     * body.
     */
    private boolean isBaseBurshData = false;

    /**
     * Last value passed to drawSelectBrush.
     */
    private boolean isSelect = false;

    /**
     * Leaves instanceId null. Documents and messages built afterwards then carry a null whiteboard
     * id.
     */
    public WhiteBoard(){}

    WhiteBoard(String whiteBoardId){
        instanceId = whiteBoardId;
    }

    /**
     * Order matters here: the downloader and the view are built first, the view is sized and
     * registered so it reports edits back through SendActions, and only then is it attached. If a
     * document was opened earlier, DownLoadFile already recorded it in mCurrentDoc and it is
     * reloaded now with a retry count of 0. Otherwise the blank board "0" is opened locally
     * without publishing.
     */
    void createWhiteBoard(Activity activity, WhiteBoardView whiteBoard){
        mActivity = activity;
        boardView = whiteBoard;
        mDownload = new FileDownLoad(this,mActivity);
        mBaseWhiteboard = new CustomMultiView(this.mActivity);
        mBaseWhiteboard.setWhiteBoardView(whiteBoard);
        mBaseWhiteboard.calculateWhiteboardSize();
        mBaseWhiteboard.setSyncInterface(this);
        mBaseWhiteboard.setSourceInstanceId(instanceId);
        whiteBoard.addView(mBaseWhiteboard);
        if(mCurrentDoc != null){
            DownLoadFile(mCurrentDoc,0);
        }else{
            openDocument("0",false);
        }

        isShow = true;
    }

    /**
     * Like the other tool setters below, this does nothing until createWhiteBoard has built the
     * drawing view.
     */
    public void setToolsType(ToolsType toolsType){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setToolsType(toolsType);
        }
    }

    public void setToolsSize(int toolsSize){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setToolsSize(toolsSize);
        }
    }


    public void setToolsColor(int toolsColor){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setToolsColor(toolsColor);
        }
    }

    /**
     * Pushes the current button states to the new listener right away, so it does not wait for the
     * next change.
     */
    public void setDrawViewListener(OnDrawViewListener listener){
        mDrawViewListener = listener;
        refreshDrawViewStatu();
    }

    /**
     * leftOrRightPage(true) moves forward, and prevPage passes false to move back.
     */
    public void nextPage(){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.leftOrRightPage(true);
        }
    }

    public void prevPage(){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.leftOrRightPage(false);
        }
    }

    public void scaleView(boolean isScale){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.scaleView(isScale);
        }
    }

    /**
     * Lookup order: a document already opened in this instance comes first, then the id "0" gets a
     * fresh blank board, then the kit's catalogue is used. From the catalogue, the object returned
     * by clone() is opened, not the catalogue entry itself. An id found nowhere, or a null clone,
     * opens nothing.
     */
    public void openDocument(String fileid, boolean isSync){
        if(mShareDocs != null && mShareDocs.containsKey(fileid)){
            openDoc(mShareDocs.get(fileid),isSync);
        }else{
           if(fileid.equals("0")){
               ShareDoc blackBoard = CreateBlackBoard();
               openDoc(blackBoard,isSync);
           }else{
               ShareDoc doc = (ShareDoc) GardaVexWhiteBoardKit.getInstance().getAllDocDatas().get(fileid);
               if (doc!=null) {
                   ShareDoc openDoc = doc.clone();
                   if(openDoc != null){
                       openDoc(openDoc,isSync);
                   }
               }
           }
        }
    }

    /**
     * Uses the same lookup as openDocument, with two differences. A catalogue entry is opened
     * directly rather than cloned. An id unknown to the catalogue gets the given document added
     * there and then opened as it is.
     */
    public void openCustomDocument(ShareDoc shareDoc, boolean isSync){
        if (shareDoc!=null){
            if(mShareDocs != null){
                if(mShareDocs.containsKey(shareDoc.getFileid())){
                    openDoc(mShareDocs.get(shareDoc.getFileid()),isSync);
                }else{
                    if(shareDoc.getFileid().equals("0")){
                        ShareDoc blackBoard = CreateBlackBoard();
                        openDoc(blackBoard,isSync);
                    }else{
                        ShareDoc shareDoc1 = (ShareDoc) GardaVexWhiteBoardKit.getInstance().getAllDocDatas().get(shareDoc.getFileid());
                        if (shareDoc1 !=null) {
                            openDoc(shareDoc1, isSync);
                        }else{
                            GardaVexWhiteBoardKit.getInstance().addDocList(shareDoc);
                            openDoc(shareDoc, isSync);
                        }
                    }
                }
            }
        }

    }

    /**
     * Wipes the drawn and redo stores for every document and page, then clears the view. No
     * message is published, so other clients keep their drawings.
     */
    public void clearLocalPaint(){
        if(mBaseWhiteboard != null){
            mAllPaintDrawData.clear();
            mActions.clear();
            mBaseWhiteboard.clearLocalPaint();
        }
    }

    /**
     * Clears the current page for everyone, but only if there is something this user may clear.
     * Under brush control that means any action from this user on the page. Otherwise it means any
     * action that is not itself a clearAll. The clear is applied locally with the next sequence
     * number, and then a SharpsChange message is published to all.
     */
    public synchronized void clearEvent(){
        if(mCurrentDoc == null) return;

        try {
            // Page key with an underscore, for example "7_2" for page 2 of file "7". It differs
            // from the hyphen form used by mPath.
            String pageId = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
            // The action id is "clear_", then the current milliseconds, then a number from
            // Tools.getRandom(1001, 9999). The full message id appends "###_SharpsChange_" and the
            // page key. undoEvent later cuts shape ids at the first '#'.
            String actionId = "clear_" + String.valueOf(System.currentTimeMillis()) + Tools.getRandom(1001, 9999);
            String id = actionId + "###_SharpsChange_" + pageId;
            HashMap<String, ArrayList<TL_PadAction>> doublePageAction = mAllPaintDrawData.get(mCurrentDoc.getFileid());
            // A document with no recorded actions has nothing to clear, so nothing is published.
            if (doublePageAction==null)return;

            List<TL_PadAction> pageAction = doublePageAction.get(String.valueOf(mCurrentDoc.getCurrentPage()));
            String userID = GardaVexRoomManage.getInstance().getMySelfId();
            boolean flag = false;
            if (pageAction != null && userID != null) {
                // flag stays false when the page list is missing or the user id is null, so
                // nothing is cleared or sent in those cases.
                for (TL_PadAction action : pageAction) {
                    if (getBrushcontrol()) {
                        if (!TextUtils.isEmpty(action.fromID)) {
                            if (action.fromID.equals(userID)) flag = true;
                        }
                    } else {
                        if (!action.eventType.equals("clearAll")) {
                            flag = true;
                        }
                    }
                }
            }
            if (flag) {
                JSONObject contentJson = new JSONObject();
                contentJson.put("clearActionId",actionId);
                contentJson.put("eventType", "clearEvent");
                contentJson.put("actionName", "ClearAction");
                contentJson.put("whiteboardID", instanceId);
                contentJson.put("nickname", GardaVexRoomManage.getInstance().getNickname());
                // Under brush control the clear names this user as its target. The same value is
                // read back from contentJson and passed to BrushUtil.ClearEvent, so the local
                // apply and the published message carry the same target.
                if (getBrushcontrol()) {
                    contentJson.put("toAuthorUserId", userID);
                }
                BrushUtil.clearRedo(id, mActions);

                String toAuthorUserId = Tools.optString(contentJson, "toAuthorUserId");
                // The local copy uses GardaVexWhiteBoardKit.seq + 1. When the message comes back
                // from the room, acceptPubSharpsChange first tries to update the sequence of the
                // entry with this id, and applies the clear again only if no such entry is found.
                BrushUtil.ClearEvent(this,id,false,
                        "clearEvent", "ClearAction", actionId,
                        GardaVexWhiteBoardKit.seq + 1L, userID,
                        toAuthorUserId,instanceId,
                        mAllPaintDrawData,mActions);

                // Turns off the delete-selection control, since the shapes it referred to may be
                // gone.
                drawSelectBrush(false);
                //发送信令
                GardaVexRoomManage.getInstance().pubMsg("SharpsChange", id, MsgType.__all.name(), contentJson.toString(),
                        true, null, null);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Deletes the shapes selected in the view and publishes a deleteSelectedShapes message.
     * Nothing happens without a current document, a view or a selection. getChooseEvent must
     * return a JSONArray, because its value is cast to one before it is applied locally.
     */
    public synchronized void clearSelectEvent(){
        if(mCurrentDoc == null) return;

        if(mBaseWhiteboard == null) return;
        Object chooseBrush =mBaseWhiteboard.getChooseEvent();
        if (chooseBrush==null){

            return;
        }
        try {
            String pageId = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
            // The "delsels_" prefix is how undoEvent and redoEvent later tell a delete-selection
            // entry apart from a full clear, since both are stored with eventType "clearAll".
            String actionId = "delsels_"+System.currentTimeMillis()+Tools.getRandom(1001,9999);
            String id = actionId+"###_SharpsChange_"+pageId;
            JSONObject contentJson = new JSONObject();
            contentJson.put("actionId", actionId);
            contentJson.put("eventType", "deleteSelectedShapes");
            contentJson.put("authorUserId", GardaVexWhiteManage.getInstance().getUsersID());
            contentJson.put("whiteboardID", instanceId);
            contentJson.put("nickname", GardaVexRoomManage.getInstance().getNickname());
            contentJson.put("delIds", chooseBrush);
            String userId = GardaVexRoomManage.getInstance().getMySelfId();
            // Redo entries are dropped before the new action is recorded, the same as in the other
            // local edits here.
            BrushUtil.clearRedo(id,mActions);
            BrushUtil.ClearChooseEvent((JSONArray) chooseBrush,this,id,false,
                    "deleteSelectedShapes",actionId, GardaVexWhiteBoardKit.seq + 1L,
                    userId,instanceId,mAllPaintDrawData,mActions);
            drawSelectBrush(false);
            GardaVexRoomManage.getInstance().pubMsg("SharpsChange",id,MsgType.__all.name(),contentJson.toString(),
                    true,null,null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Undoes exactly one action on the current page and publishes the undo through SignalingUtils.
     * Without brush control, the newest action is undone, whoever drew it. With brush control, the
     * scan skips other users' actions and undoes this user's newest one. Every branch returns
     * right after acting, so at most one action is undone per call.
     */
    public synchronized void undoEvent(){
        if (mCurrentDoc!=null) {

            //1.通过文档id和页面id 确定撤回操作的画板

            String fileId = mCurrentDoc.getFileid();
            int pageIndex = mCurrentDoc.getCurrentPage();

            // A document or page with no recorded actions leaves the call with nothing to undo.
            if(!mAllPaintDrawData.containsKey(fileId)) return;
            HashMap<String, ArrayList<TL_PadAction>> padActionMap = mAllPaintDrawData.get(fileId);
            if(!padActionMap.containsKey(String.valueOf(pageIndex))) return;

            ArrayList<TL_PadAction> actionList  = padActionMap.get(String.valueOf(pageIndex));
            // The list is sorted through BrushUtil.SortAction before the backward scan, so the
            // scan follows that sort rather than the order in which actions were added.
            BrushUtil.SortAction(actionList,true);

            //2.判断画笔是否有权限操作撤回
            String userId = GardaVexRoomManage.getInstance().getMySelfId();
            if (actionList!=null&&(actionList.size()>0)){
                for (int i = actionList.size()-1;i>=0;i--){
                    TL_PadAction action = actionList.get(i);
                    // A null entry ends the whole undo without acting, instead of skipping to the
                    // next entry.
                    if (action == null) return;

                    // Full clears and delete-selection entries are both stored as "clearAll". They
                    // are told apart by the "delsels" prefix of mActionId, and each kind is
                    // reversed and published by its own pair of calls.
                    if (action.eventType.equals("clearAll")){
                        //清除事件
                        if (!getBrushcontrol()){
                            if(action.mActionId.startsWith("delsels")){
                                BrushUtil.ClearChooseEvent(null,this,action.id,true,null,action.mActionId,
                                        1L,userId,null,mAllPaintDrawData,mActions);
                                SignalingUtils.delUndoChooseClear(action);
                            }else{
                                BrushUtil.ClearEvent(this,action.id,true,null,null,action.mActionId,
                                        1L,userId,null,null,mAllPaintDrawData,mActions);
                                SignalingUtils.delUndoClear(action);
                            }
                            return;
                        }

                        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(action.fromID)){
                            if(userId.equals(action.fromID)){
                                if(action.mActionId.startsWith("delsels")){
                                    BrushUtil.ClearChooseEvent(null,this,action.id,true,null,action.mActionId,
                                            1L,userId,null,mAllPaintDrawData,mActions);
                                    SignalingUtils.delUndoChooseClear(action);
                                }else{
                                    BrushUtil.ClearEvent(this,action.id,true,null,null,action.mActionId,
                                            1L,userId,null,null,mAllPaintDrawData,mActions);
                                    SignalingUtils.delUndoClear(action);
                                }
                                return;
                            }
                        }

                    }else if(action.eventType.equals("move_event")) {
                        //移动事件
                        if (!getBrushcontrol()) {
                            BrushUtil.undoMoveEventBrush(this,action.mActionId,action.id,"ShapesMoveAction",mAllPaintDrawData,mActions);
                            SignalingUtils.delUndoMoveAdd(action);
                            return;
                        }

                        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(action.fromID)&&
                                userId.equals(action.fromID)){
                            BrushUtil.undoMoveEventBrush(this,action.mActionId,action.id,"ShapesMoveAction",mAllPaintDrawData,mActions);
                            SignalingUtils.delUndoMoveAdd(action);
                            return;
                        }
                    }else {
                        //画笔事件
                        if (!getBrushcontrol()){
                            // The shape id is the part of the action id before the first '#'. For
                            // example, "abc###_SharpsChange_7_2" gives "abc".
                            String shapeId = action.id.substring(0, action.id.indexOf("#"));
                            BrushUtil.undoEventBrush(this,shapeId,action.id,"undoEvent","AddShapeAction",mAllPaintDrawData,mActions);
                            SignalingUtils.delUndoAdd(action);
                            return;
                        }

                        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(action.fromID)&&
                                userId.equals(action.fromID)){
                            String shapeId = action.id.substring(0, action.id.indexOf("#"));
                            BrushUtil.undoEventBrush(this,shapeId,action.id,"undoEvent","AddShapeAction",mAllPaintDrawData,mActions);
                            SignalingUtils.delUndoAdd(action);
                            return;
                        }

                    }
                }
            }

        }
    }

    /**
     * Redoes the newest entry in the current page's redo list that this user may redo. The
     * permission rule is the same as undoEvent: the newest entry without brush control, and this
     * user's newest entry with it. The action is applied to the drawn store again, its redo entry
     * is removed through BrushUtil, and the redo is published through SignalingUtils. At most one
     * entry is handled per call.
     */
    public synchronized void redoEvent(){
        if(mCurrentDoc != null){
            //1.通过文档id和页面id 确定重做操作的画板
            String docId = mCurrentDoc.getFileid();
            String docPage = String.valueOf(mCurrentDoc.getCurrentPage());

            HashMap<String, ArrayList<TL_PadAction>> redoMaps = mActions.get(docId);
            // No redo list for this document means nothing has been undone here.
            if(redoMaps == null) return;

            ArrayList<TL_PadAction> actionList  = redoMaps.get(docPage);

            //2.判断画笔是否有权限操作重做
            String userIds = GardaVexRoomManage.getInstance().getMySelfId();
            if (actionList!=null&&(actionList.size()>0)){
                for (int i =actionList.size()-1;i>=0;i--){
                    TL_PadAction action = actionList.get(i);
                    if (action == null) return;

                    // Delete-selection redos need the ids of the shapes they removed. These are
                    // rebuilt from mClearPaint, and an empty result ends the redo.
                    if("clearAll".equals(action.eventType)){
                        //清除事件
                        if(!getBrushcontrol()){
                            if(action.mActionId.startsWith("delsels")){
                                JSONArray jsonArray  = conversionEvent(action.mClearPaint);
                                if(jsonArray == null) return;
                                BrushUtil.ClearChooseEvent(jsonArray,this,action.id,false,"redoEvent",
                                        action.mActionId,action.seq,action.fromID,action.whiteboardID,
                                        mAllPaintDrawData,mActions);
                                BrushUtil.removeRedo(action.id,mActions,this);
                                SignalingUtils.pubRedoChooseClear(action,getBrushcontrol(),jsonArray);
                            }else{
                                // Under brush control the clear is aimed at this user again.
                                // Otherwise an empty target is passed.
                                BrushUtil.ClearEvent(this,action.id,false,"redoEvent","ClearAction",
                                        action.mActionId,action.seq,action.fromID,getBrushcontrol()?userIds:"",
                                        action.whiteboardID,mAllPaintDrawData,mActions);
                                BrushUtil.removeRedo(action.id,mActions,this);
                                SignalingUtils.pubRedoClear(action,getBrushcontrol());
                            }
                            return;
                        }

                        if(!TextUtils.isEmpty(userIds)&&!TextUtils.isEmpty(action.fromID)){
                            if(userIds.equals(action.fromID)){
                                if(action.mActionId.startsWith("delsels")){
                                    JSONArray jsonArray  = conversionEvent(action.mClearPaint);
                                    if(jsonArray == null) return;
                                    BrushUtil.ClearChooseEvent(jsonArray,this,action.id,false,"redoEvent",
                                            action.mActionId,action.seq,action.fromID,action.whiteboardID,
                                            mAllPaintDrawData,mActions);
                                    BrushUtil.removeRedo(action.id,mActions,this);
                                    SignalingUtils.pubRedoChooseClear(action,getBrushcontrol(), jsonArray);
                                }else{
                                    BrushUtil.ClearEvent(this,action.id,false,"redoEvent","ClearAction",
                                            action.mActionId,action.seq,action.fromID,getBrushcontrol()?userIds:"",
                                            action.whiteboardID,mAllPaintDrawData,mActions);
                                    BrushUtil.removeRedo(action.id,mActions,this);
                                    SignalingUtils.pubRedoClear(action,getBrushcontrol());
                                }
                                return;
                            }
                        }

                    }else if (action.eventType.equals("move_event")){
                        //移动事件
                        if (!getBrushcontrol()){
                            // The move is reapplied and its redo entry removed inside
                            // BrushUtil.removeRedoOffset, and then the move is published.
                            BrushUtil.removeRedoOffset(action.id,action,mAllPaintDrawData,mActions,this);
                            SignalingUtils.pubRedoMove(action);
                            return;
                        }

                        if(!TextUtils.isEmpty(userIds)&&!TextUtils.isEmpty(action.fromID)){
                            if(userIds.equals(action.fromID)){
                                actionList.remove(i);
                                BrushUtil.removeRedoOffset(action.id,action,mAllPaintDrawData,mActions,this);
                                SignalingUtils.pubRedoMove(action);
                                return;
                            }
                        }


                    }else {
                        //画笔事件
                        if (!getBrushcontrol()){
                            JSONObject jo;
                            try {
                                // The shape is rebuilt by sending the action through
                                // BrushUtil.addAction, reading it back as JSON and assembling it
                                // with the flag set to true before it is added to the drawn store.
                                // The message body is built by a second addAction call after the
                                // try block, so it is published even if assembling fails.
                                jo = new JSONObject(BrushUtil.addAction(action,isBaseBurshData).toString());
                                TL_PadAction com1 = BrushUtil.AssembleBrush(jo, action.id, true);
                                BrushUtil.AddDefaultMap(com1, mAllPaintDrawData, this);

                                BrushUtil.removeRedo(action.id, mActions, this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SignalingUtils.pubRedoAdd(action,BrushUtil.addAction(action,isBaseBurshData).toString());
                            return;
                        }

                        if(!TextUtils.isEmpty(userIds)&&!TextUtils.isEmpty(action.fromID)){
                            if(userIds.equals(action.fromID)){
                                JSONObject jo;
                                try {
                                    jo = new JSONObject(BrushUtil.addAction(action,isBaseBurshData).toString());
                                    TL_PadAction com1 = BrushUtil.AssembleBrush(jo, action.id, true);
                                    BrushUtil.AddDefaultMap(com1, mAllPaintDrawData, this);

                                    BrushUtil.removeRedo(action.id, mActions, this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SignalingUtils.pubRedoAdd(action,BrushUtil.addAction(action,isBaseBurshData).toString());
                                return;
                            }
                        }

                    }
                }
            }
        }
    }


    /**
     * Collects the shapeId of each entry into a JSONArray, for example entries for "a" and "b"
     * give ["a","b"]. It returns null for a null or empty list, and redoEvent treats that null as
     * nothing to redo.
     */
    private JSONArray conversionEvent(ArrayList<TL_PadAction> list){
        JSONArray jsonArray  = null;
        if (list!=null){
            JSONArray jsonArray1 =new JSONArray();
            for (TL_PadAction bean : list) {
                jsonArray1.put(bean.shapeId);
            }
            if (jsonArray1.length() > 0) {
                jsonArray = jsonArray1;
            }
        }
        return jsonArray;
    }


    /**
     * Asks the view to recompute its size, for example after the container has been resized.
     */
    public void refreshWhiteboardSize(){
        if(mBaseWhiteboard != null) {
            mBaseWhiteboard.resetWhiteboardSize();
        }
    }

    public String getInstanceId(){
        return instanceId;
    }

    public void setFileStatusListener(OnFileStatusListener listener){
        onFileListener = listener;
        if(mBaseWhiteboard != null && onFileListener != null){
            mBaseWhiteboard.setFileStatusListener(onFileListener);
        }
    }

    /**
     * Forces a new download of the current page. The cached file is deleted and its "fileid-page"
     * key removed, so DownLoadFile finds no cache entry and starts a download with a retry count
     * of 0. The view is then told to reload.
     */
    public void reloadCurrDocument() {
        if (mCurrentDoc != null) {
            String pageId = mCurrentDoc.getFileid()+"-"+mCurrentDoc.getCurrentPage();
            if (mPath != null) {
                if (mPath.containsKey(pageId)) {
                    String localPath = mPath.get(pageId);
                    mPath.remove(pageId);
                    FileUtils.deleteFile(localPath);
                }
            }
            DownLoadFile(mCurrentDoc,0);
            if (mBaseWhiteboard != null) {
                mBaseWhiteboard.reloadCurrDocument();
            }
        }
    }


    /**
     * Records the document as current and registers it in mShareDocs first, even when nothing else
     * can happen yet. createWhiteBoard relies on this to reopen it. The rest is posted to the
     * view's queue and runs later on the UI thread. After destroyView, mShareDocs is null and only
     * mCurrentDoc is updated.
     */
    void DownLoadFile(final ShareDoc shareDoc, final  int isReloadCount){
        mCurrentDoc = shareDoc;
        if(boardView != null && mShareDocs != null){
            mShareDocs.put(shareDoc.getFileid(),shareDoc);
            boardView.post(new Runnable() {
                @Override
                public void run() {
                    // Cache key in the same "fileid-page" form that mPath uses.
                    String key = shareDoc.getFileid()+"-"+shareDoc.getCurrentPage();
                    String fileid = shareDoc.getFileid();
                    // Covers work posted before createWhiteBoard finished or after destroyView
                    // cleared the downloader.
                    if(mBaseWhiteboard == null || mDownload == null) return;
                    mBaseWhiteboard.setShareDoc(shareDoc);
                    // The blank board has no file, so it is reported as loaded at once. The check
                    // below also keeps it, and any web-view document, away from the downloader.
                    if(fileid.equals("0")){
                        if(onFileListener != null){
                            onFileListener.onLoadFileFinish("0");
                        }
                    }
                    if(!CHDocumentUtil.isWebView(shareDoc) && !fileid.equals("0")){
                        if(!mPath.containsKey(key)){
                            // Documents with isContentDocument 0 use the default download path,
                            // which takes the retry count. Any other value uses the custom path,
                            // which takes no count.
                            if(shareDoc.getIsContentDocument() == 0){
                                mDownload.downFileDefault(mActivity, shareDoc,isReloadCount);
                            }else{
                                mDownload.downFileCustom(mActivity,shareDoc);
                            }
                        }else{
                            // A cached page is shown as a PDF only when the document has a
                            // cospdfpath. Otherwise the file is decoded as an image through
                            // getBitmap.
                            if(!TextUtils.isEmpty(shareDoc.getCospdfpath()) && mPath.get(key) != null){
                                mBaseWhiteboard.setPdfPath(new File(mPath.get(key)),key,shareDoc);
                            }else{
                                Bitmap bmap = getBitmap(shareDoc);
                                mBaseWhiteboard.refreshImage(bmap,shareDoc);
                            }
                            if(onFileListener != null){
                                onFileListener.onLoadFileFinish(shareDoc.getFileid());
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Download succeeded: the failure count is reset and the path cached under url. A ".pdf"
     * suffix on the local file decides between PDF rendering and image decoding. mBaseWhiteboard
     * is used here without a null check.
     */
    @Override
    public void didFinishLoadingFile(String url, File file,ShareDoc tempbean) {
        downLoadFail.remove(url);
        mPath.put(url,file.getAbsolutePath());
        if(file.getAbsolutePath().endsWith(".pdf")){
            mBaseWhiteboard.setPdfPath(new File(mPath.get(url)),url,tempbean);
        }else{
            Bitmap bmap = getBitmap(tempbean);
            mBaseWhiteboard.refreshImage(bmap,tempbean);
        }
        if(onFileListener != null){
            onFileListener.onLoadFileFinish(tempbean.getFileid());
        }
    }

    /**
     * Worked through: the first failure stores 1 and retries with count 1, then 2 and then 3. The
     * fourth failure makes the count 4, which is over the limit of 3, so the retries stop. The
     * retry goes through DownLoadFile, which also makes tempbean the current document again.
     */
    @Override
    public void didFailedLoadingFile(String url,ShareDoc tempbean) {
        int failSize = 1;
        if(downLoadFail.containsKey(url)){
            failSize = downLoadFail.get(url)+1;
            downLoadFail.put(url,failSize);
        }else{
            downLoadFail.put(url,1);
        }
        if(failSize <= 3){
            DownLoadFile(tempbean,failSize);
        }else if(mBaseWhiteboard != null){
            // Given up: no picture of another page stays under this one, and it can be drawn on.
            mBaseWhiteboard.refreshImage(null,tempbean);
        }
    }

    /**
     * Builds the one-page blank board with file id "0", type "whiteboard" and an empty swfpath,
     * tied to this instance. Once opened, DownLoadFile stores it in mShareDocs under "0", so a
     * later openDocument("0") reuses it instead of building a new one.
     */
    private ShareDoc CreateBlackBoard(){
        ShareDoc doc2 = new ShareDoc();
        doc2.setSourceInstanceId(instanceId);
        doc2.setFileid("0");
        doc2.setCurrentPage(1);
        doc2.setPagenum(1);
        doc2.setFilename("黑板");
        doc2.setFiletype("whiteboard");
        doc2.setSwfpath("");
        doc2.setPptslide(1);
        doc2.setPptstep(0);
        doc2.setSteptotal(0);
        doc2.setGeneralFile(true);
        doc2.setDynamicPPT(false);
        doc2.setH5Document(false);
        doc2.setMedia(false);
        doc2.setIsContentDocument(0);
        return doc2;
    }


    /**
     * Hands the view the current page's action list. If the document has no actions it passes
     * null, and if only the page is missing it passes whatever get returns.
     */
    public void updatePaintData(){
        if(mCurrentDoc != null && mBaseWhiteboard != null){
            HashMap<String, ArrayList<TL_PadAction>> temp_actions = mAllPaintDrawData.get(mCurrentDoc.getFileid());
            if(temp_actions != null){
                ArrayList<TL_PadAction> actions = temp_actions.get(String.valueOf(mCurrentDoc.getCurrentPage()));
                mBaseWhiteboard.updatePaintData(actions);
            }else{
                mBaseWhiteboard.updatePaintData(null);
            }
        }
    }

    /**
     * Does nothing until a document is current.
     */
    public void refreshDrawViewStatu(){
        if(mCurrentDoc != null){
            updateDrawView(mCurrentDoc.getFileid(),String.valueOf(mCurrentDoc.getCurrentPage()));
        }
    }


    /**
     * Records the selection state and passes it to the listener as the delete-selection control's
     * state.
     */
    public void drawSelectBrush(boolean isSelect) {
        this.isSelect = isSelect;
        if(mDrawViewListener == null) return;
        mDrawViewListener.onDelSelectState(isSelect);
    }

    /**
     * Works out the button states for one page. Eraser, clear, select and undo are enabled when
     * the page has at least one action that is neither clearAll nor move_event. Under brush
     * control only this user's actions count. Redo is enabled when the redo list has any entry,
     * again limited to this user's entries under brush control. Enabled states are sent as soon as
     * they are found. Disabled ones are sent at the end, and having nothing drawn also turns off
     * delete-selection.
     */
    public void updateDrawView(String docid, String pageid){
        if(mDrawViewListener == null) return;
        HashMap<String, ArrayList<TL_PadAction>> temp_actions = mAllPaintDrawData.get(docid);
        String userID = GardaVexRoomManage.getInstance().getMySelfId();
        boolean isHasPaint = false;
        // With a null user id, the paint check is skipped and the four paint controls end up
        // disabled.
        if(temp_actions != null && userID!=null){
            ArrayList<TL_PadAction> actions = temp_actions.get(pageid);
            if(actions != null && actions.size() > 0){
                for(TL_PadAction action : actions){
                    if(getBrushcontrol()){
                        if(!TextUtils.isEmpty(userID) && action.fromID != null){
                            if(!action.eventType.equals("clearAll") && !action.eventType.equals("move_event")){
                                if(action.fromID.equals(userID)){
                                    isHasPaint = true;
                                    mDrawViewListener.onEraserState(true);
                                    mDrawViewListener.onClearState(true);
                                    mDrawViewListener.onSelectState(true);
                                    mDrawViewListener.onUndoState(true);
                                    break;
                                }
                            }
                        }
                    }else{
                        if(!action.eventType.equals("clearAll")&&!action.eventType.equals("move_event")){
                            isHasPaint = true;
                            mDrawViewListener.onEraserState(true);
                            mDrawViewListener.onClearState(true);
                            mDrawViewListener.onSelectState(true);
                            mDrawViewListener.onUndoState(true);
                            break;
                        }
                    }
                }
            }
        }

        HashMap<String, ArrayList<TL_PadAction>> temp_reactions = mActions.get(docid);
        boolean isHasRepain = false; //重做事件
        if(temp_reactions != null){
            ArrayList<TL_PadAction> actions = temp_reactions.get(pageid);
            if(actions != null && actions.size() > 0){
                for(TL_PadAction action : actions){
                    // Without brush control, any redo entry enables redo, even when the user id is
                    // null.
                    if(getBrushcontrol()){
                        if(!TextUtils.isEmpty(userID)){
                            if(action.fromID != null && action.fromID.equals(userID)){
                                isHasRepain = true;
                                mDrawViewListener.onRedoState(true);
                                break;
                            }
                        }
                    }else{
                        isHasRepain = true;
                        mDrawViewListener.onRedoState(true);
                        break;
                    }
                }
            }
        }

        if(!isHasPaint){
            mDrawViewListener.onEraserState(false);
            mDrawViewListener.onClearState(false);
            mDrawViewListener.onSelectState(false);
            mDrawViewListener.onUndoState(false);
            drawSelectBrush(false);
        }
        if(!isHasRepain){
            mDrawViewListener.onRedoState(false);
        }
    }

    /**
     * Callback the drawing view uses for local edits, registered in createWhiteBoard. Code 1
     * carries a finished TL_PadAction: redo entries are cleared, the action is stored as assembled
     * with the flag false, and it is published through pubSharpsChange. Code 2 carries a
     * JSONObject of moved positions, which is applied locally and published as
     * selectedShapesMoved. Other codes, or code 1 with other data, are ignored.
     */
    @Override
    public void SendActions(int eventCode,final Object data) {
        if(eventCode == 1 && data instanceof  TL_PadAction){
            TL_PadAction action = (TL_PadAction)data;

            BrushUtil.clearRedo(action.id,mActions);
            try {
                WB_Common com1 = BrushUtil.addAction(action, isBaseBurshData);
                // addAction may return null, and then the shape is neither stored nor published.
                if (com1!=null) {
                    JSONObject jo = new JSONObject(com1.toString());
                    BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(jo, action.id, false), mAllPaintDrawData, this);
                    pubSharpsChange(com1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(eventCode == 2){

            try {
                String pageId = mCurrentDoc.getFileid() + "_" + mCurrentDoc.getCurrentPage();
                String actionId = "moves_" + System.currentTimeMillis() + Tools.getRandom(1001, 9999);
                String id = actionId + "###_SharpsChange_" + pageId;

                JSONObject moveData = new JSONObject();
                moveData.put("actionId", actionId);
                moveData.put("eventType", "selectedShapesMoved");
                moveData.put("authorUserId", GardaVexWhiteManage.getInstance().getUsersID());
                moveData.put("whiteboardID", instanceId);
                moveData.put("nickname", GardaVexRoomManage.getInstance().getNickname());
                moveData.put("posInfos", data);

                String userId = GardaVexWhiteManage.getInstance().getUsersID();
                BrushUtil.clearRedo(id, mActions);
                // The move is applied locally with the next sequence number, and the same id is
                // used in the published message so the echo can be matched.
                BrushUtil.moveEvent(true, (JSONObject)data, this, id, actionId, GardaVexWhiteBoardKit.seq + 1L,
                        userId, instanceId, mAllPaintDrawData);

                // Publish target: "default" goes to "DocumentFilePage_ShowPage",
                // "small-black-board" goes to itself, and any other id gets a prefix. For example,
                // "wb2" gives "DocumentFilePage_ExtendShowPage_wb2".
                String target_id = "default".equals(instanceId) ? "DocumentFilePage_ShowPage"
                        : "DocumentFilePage_ExtendShowPage_" + instanceId;
                if(!TextUtils.isEmpty(instanceId) && "small-black-board".equals(instanceId)){
                    target_id = "small-black-board";
                }
                GardaVexRoomManage.getInstance().pubMsg("SharpsChange", id, MsgType.__all.name(), moveData.toString(),
                        true, target_id, null);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Decodes in two passes. The first pass only reads the image size, without loading pixels. The
     * second decodes with the sampling factor from calculateInSampleSize. BitmapFactory returns
     * null if the file cannot be decoded.
     */
    public Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap2 = BitmapFactory.decodeFile(pathName, options);
        return bitmap2;
    }


    /**
     * Returns a power of two that keeps the decoded image at least the requested size. For
     * 4000x3000 with 1920x1080 requested: the halves are 2000 and 1500, factor 2 gives 1000 and
     * 750, and 750 is below 1080, so the result is 2 and the image decodes at 2000x1500. For an
     * 8000x6000 image the factor goes 2, then 4, and then stops, so the result is 4. Images within
     * the requested size get 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 从2开始按2的倍数增大，直到一半的宽高除以该值小于目标宽高
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            inSampleSize = 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Returns the decoded image for the document's current page. It returns null when the page is
     * not in mPath or when the cached file is a PDF, since PDFs are shown through setPdfPath.
     * Decoding is capped near 1920x1080. btDoc and btpage are updated only after a successful
     * decode.
     */
    Bitmap getBitmap(ShareDoc doc){
        if(doc == null){
            return null;
        }
        String key = doc.getFileid()+"-"+doc.getCurrentPage();
        String path = mPath.get(key);
        if(path == null){
            return null;
        }
        Bitmap resizedBitmap = null;
        if(path.endsWith(".pdf")){
            resizedBitmap = null;
        }else{
            int currentPage =0;
            if(btpage != null){
                if(doc.getFileid().equals(btDoc)){
                    currentPage = Integer.parseInt(btpage);
                }
            }
            resizedBitmap = decodeSampledBitmapFromResource(path, 1920, 1080);
            if(resizedBitmap != null){
                btDoc = doc.getFileid();
                btpage = String.valueOf(doc.getCurrentPage());
            }
        }
        return resizedBitmap;
    }




    /**
     * Publishes a shape message to all, sending it to the target for its whiteboard id, chosen
     * with the same mapping SendActions uses. The body is the WB_Common's toString parsed as JSON,
     * so a string that is not valid JSON ends in the catch and nothing is sent.
     */
    void pubSharpsChange(WB_Common common){
        if(common == null) return;
        try {
            String target_id;
            if(common.getWhiteboardID().equals("default")){
                target_id = "DocumentFilePage_ShowPage";
            }else {
                target_id = "DocumentFilePage_ExtendShowPage_" + common.getWhiteboardID();
            }

            if(!TextUtils.isEmpty(common.getWhiteboardID()) && "small-black-board".equals(common.getWhiteboardID())){
                target_id = "small-black-board";
            }
            JSONObject jsonObject = new JSONObject(common.toString());
            GardaVexRoomManage.getInstance().pubMsg("SharpsChange", common.getId(), MsgType.__all.name(),jsonObject.toString(),
                    true, target_id, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Tags the document with this instance. With sync, only a show-page signal carrying the
     * packaged page data is published, and nothing is downloaded here. Without sync, the page
     * loads locally through DownLoadFile with a retry count of 0.
     */
    void openDoc(ShareDoc doc, boolean isSync){
        this.isSync = isSync;
        doc.setSourceInstanceId(instanceId);
        JSONObject data = Packager.pageSendData(doc);
        if(isSync){
            SignalingUtils.pubShowPageSignaling(instanceId,data.toString());
        }else{
            DownLoadFile(doc,0);
        }
    }


    /**
     * Applies SharpsChange messages arriving from the room, including echoes of this user's own
     * messages. fromID and seq are written into the payload first, so objects assembled from it
     * carry them. For an echo, the entry with the same id is searched for in the drawn and redo
     * stores, and its sequence number is updated if found. Only an echo that matches no entry is
     * applied as new. Messages from others are always applied.
     */
    void acceptPubSharpsChange(JSONObject paramJsonObject,String fromId,String id,boolean isAddSeq,long seq){

        try {
            String userID = GardaVexRoomManage.getInstance().getMySelfId();
            paramJsonObject.put("fromID",fromId);
            paramJsonObject.put("seq",seq);
            String eventType = Tools.optString(paramJsonObject, "eventType");
            String actionName = Tools.optString(paramJsonObject, "actionName");
            String whiteboardID = Tools.optString(paramJsonObject,"whiteboardID");

            String clearActionId = Tools.optString(paramJsonObject,"clearActionId");

            int type = -1;
            // Unknown event types leave type at -1, and the second switch then does nothing.
            switch (eventType) {
                case "clearEvent":
                    type = 3;
                    break;
                case "shapeSaveEvent":
                    type = 2;
                    break;
                case "selectedShapesMoved":
                    type = 0;
                    break;
                case "deleteSelectedShapes":
                    type = 1;
                    break;
                case "laserMarkEvent":
                    type = 5;
                    break;
                case "redoEvent":
                    type = 4;
                    break;
            }
            switch (type){
                // Moves are applied with GardaVexWhiteBoardKit.seq + 1 and this user's id, not
                // with the sequence and sender from the message.
                case 0:
                    //移动消息
                    String ids = Tools.optString(paramJsonObject, "actionId");
                    JSONObject posInfosid = paramJsonObject.optJSONObject("posInfos");
                    if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                        boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, seq,mAllPaintDrawData);
                        boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,seq,mActions);
                        if(!isUpdateSeq && !isUpdateSeq1){
                            BrushUtil.clearRedo(id, mActions);
                            BrushUtil.moveEvent(false, posInfosid, this, id, ids, GardaVexWhiteBoardKit.seq + 1L, userID, instanceId, mAllPaintDrawData);
                        }
                    }else{
                        BrushUtil.clearRedo(id, mActions);
                        BrushUtil.moveEvent(false, posInfosid, this, id, ids, GardaVexWhiteBoardKit.seq + 1L, userID, instanceId, mAllPaintDrawData);
                    }
                    break;
                case 1:
                    //删除消息
                    String ids1 = Tools.optString(paramJsonObject, "actionId");
                    JSONArray delIds = paramJsonObject.optJSONArray("delIds");
                    String clearId = Tools.optString(paramJsonObject,"authorUserId");
                    if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                        boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, seq,mAllPaintDrawData);
                        boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,seq,mActions);
                        if(!isUpdateSeq && !isUpdateSeq1){
                            BrushUtil.clearRedo(id,mActions);
                            BrushUtil.ClearChooseEvent(delIds, this,id, false, eventType,
                                    ids1, seq, fromId,whiteboardID,mAllPaintDrawData,mActions);
                        }
                    }else{
                        BrushUtil.clearRedo(id,mActions);
                        BrushUtil.ClearChooseEvent(delIds, this,id, false, eventType,
                                ids1, seq, fromId,whiteboardID,mAllPaintDrawData,mActions);
                    }
                    break;
                case 2:
                    //增加消息
                    if(actionName != null && actionName.equals("AddShapeAction")){
                        if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                            boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, seq,mAllPaintDrawData);
                            boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,seq,mActions);
                            if(!isUpdateSeq && !isUpdateSeq1){
                                BrushUtil.clearRedo(id,mActions);
                                BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(paramJsonObject, id, isAddSeq),mAllPaintDrawData,this);
                            }
                        }else{
                            BrushUtil.clearRedo(id,mActions);
                            BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(paramJsonObject, id, isAddSeq),mAllPaintDrawData,this);
                        }
                    }
                    break;
                // A clear may target one user's shapes through toAuthorUserId, which is forwarded
                // to BrushUtil.ClearEvent along with the clear's own action id.
                case 3:
                    String clearId2 = paramJsonObject.optString("toAuthorUserId");
                    if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                        boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, seq,mAllPaintDrawData);
                        boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,seq,mActions);
                        if(!isUpdateSeq && !isUpdateSeq1){
                            BrushUtil.clearRedo(id,mActions);
                            BrushUtil.ClearEvent(this,id, false, eventType, actionName, clearActionId, seq, fromId,clearId2,whiteboardID,mAllPaintDrawData,mActions);
                        }
                    }else{
                        BrushUtil.clearRedo(id,mActions);
                        BrushUtil.ClearEvent(this,id, false, eventType, actionName, clearActionId, seq, fromId,clearId2,whiteboardID,mAllPaintDrawData,mActions);
                    }
                    break;
                case 4:
                    // otherInfo carries the original author and sequence number of the redone
                    // action. They replace fromID and seq in the payload, so a shape rebuilt from
                    // it keeps its first author. redoSeq falls back to the message's own seq when
                    // otherInfo is absent.
                    JSONObject jsonObject =  paramJsonObject.optJSONObject("otherInfo");
                    if(jsonObject !=null){
                        String authorUserId = Tools.optString(jsonObject, "authorUserId");
                        long otherSeq = jsonObject.optLong("seq");
                        paramJsonObject.put("fromID",authorUserId);
                        paramJsonObject.put("seq",otherSeq);
                    }

                    long redoSeq = jsonObject != null ? jsonObject.optLong("seq") : seq;
                    if(actionName != null&&actionName.equals("AddShapeAction")){
                        if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                            boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, redoSeq,mAllPaintDrawData);
                            boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,redoSeq,mActions);
                            if(!isUpdateSeq && !isUpdateSeq1){
                                // Unlike a fresh add, a redo removes its matching redo entry
                                // rather than clearing the whole redo list.
                                BrushUtil.removeRedo(id,mActions,this);
                                BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(paramJsonObject, id, isAddSeq),mAllPaintDrawData,this);
                            }
                        }else{
                            BrushUtil.removeRedo(id,mActions,this);
                            BrushUtil.AddDefaultMap(BrushUtil.AssembleBrush(paramJsonObject, id, isAddSeq),mAllPaintDrawData,this);
                        }

                    }else if(actionName != null && actionName.equals("ClearAction")){
                        String uid = Tools.optString(jsonObject, "authorUserId");
                        String clearId3 = Tools.optString(jsonObject, "toAuthorUserId");
                        if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                            boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, redoSeq,mAllPaintDrawData);
                            boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,redoSeq,mActions);
                            if(!isUpdateSeq && !isUpdateSeq1){
                                BrushUtil.removeRedo(id,mActions,this);
                                BrushUtil.ClearEvent(this,id,false,eventType,actionName,clearActionId,redoSeq,uid,clearId3,whiteboardID,mAllPaintDrawData,mActions);
                            }
                        }else{
                            BrushUtil.removeRedo(id,mActions,this);
                            BrushUtil.ClearEvent(this,id,false,eventType,actionName,clearActionId,redoSeq,uid,clearId3,whiteboardID,mAllPaintDrawData,mActions);
                        }
                    }else if(actionName != null && actionName.equals("DelSelectedShapesAction")){
                        String actionId = Tools.optString(paramJsonObject, "actionId");
                        JSONArray data_event = paramJsonObject.optJSONArray("delIds");
                        if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                            boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, redoSeq,mAllPaintDrawData);
                            boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,redoSeq,mActions);
                            if(!isUpdateSeq && !isUpdateSeq1){
                                BrushUtil.ClearChooseEvent(data_event,this,id,false,eventType,actionId,seq,fromId,whiteboardID,mAllPaintDrawData,mActions);
                            }
                        }else{
                            BrushUtil.ClearChooseEvent(data_event,this,id,false,eventType,actionId,seq,fromId,whiteboardID,mAllPaintDrawData,mActions);
                        }
                    }else if(actionName != null && actionName.equals("ShapesMoveAction")){
                        if(!TextUtils.isEmpty(fromId) && userID != null && fromId.equals(userID)){
                            boolean isUpdateSeq = BrushUtil.updataDrawSeq(id, redoSeq,mAllPaintDrawData);
                            boolean isUpdateSeq1 = BrushUtil.updataRedoSeq(id,redoSeq,mActions);
                            if(!isUpdateSeq && !isUpdateSeq1){
                                // The move payload is turned into a TL_PadAction first, because
                                // removeRedoOffset applies the move from that form.
                                TL_PadAction Paction = BrushUtil.conversionMoveJsontoPadAction(id,seq,paramJsonObject);
                                BrushUtil.removeRedoOffset(id,Paction,mAllPaintDrawData,mActions,this);
                            }
                        }else{
                            TL_PadAction Paction = BrushUtil.conversionMoveJsontoPadAction(id,seq,paramJsonObject);
                            BrushUtil.removeRedoOffset(id,Paction,mAllPaintDrawData,mActions,this);
                        }

                    }
                    break;
                case 5:
                    //激光笔事件
                    if(!id.contains("###")) return;
                    String[] tm = id.split("_");
                    String pageKey = tm[2]+"-"+tm[3];
                    String pageId = tm[2];
                    // "show" starts tracking only if no pointer is active, so a second show does
                    // not move the pointer to another page.
                    if(actionName.equals("show") && mLaserPenBean == null){
                        mLaserPenBean = new LaserPenBean();
                        mLaserPenBean.mapKey = pageKey;
                    }
                    if(actionName.equals("move")){
                        if(mLaserPenBean == null){
                            mLaserPenBean = new LaserPenBean();
                            mLaserPenBean.mapKey = pageKey;
                        }
                        // Move updates for a page other than the one the pointer was started on
                        // are dropped.
                        if(!pageKey.equals(mLaserPenBean.mapKey)) return;
                        JSONObject laserData = paramJsonObject.optJSONObject("laser");
                        double left = laserData.optDouble("left");
                        double top = laserData.optDouble("top");
                        mLaserPenBean.left = left;
                        mLaserPenBean.top = top;
                        if((tm[2].equals(pageId)) && (mBaseWhiteboard != null)){
                            mBaseWhiteboard.onChangeActionPen(mLaserPenBean);
                        }
                    }
                    if(actionName.equals("hide")){
                        mLaserPenBean = null;
                        if(mBaseWhiteboard != null){
                            mBaseWhiteboard.onChangeActionPen(mLaserPenBean);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Applies undo messages from other users. Messages from this user are skipped, because
     * undoEvent already applied them before publishing. The action name chooses the reverse step:
     * remove an added shape, restore a clear or a deleted selection, or take back a move. If the
     * local user id is null, nothing is applied.
     */
    void acceptDelSharpsChange(JSONObject paramJsonObject,String id, String fromId, long seq){
        String eventType = Tools.optString(paramJsonObject, "eventType");
        String actionName = Tools.optString(paramJsonObject, "actionName");
        String userID = GardaVexRoomManage.getInstance().getMySelfId();
        if(actionName != null && actionName.equals("AddShapeAction")){
            String shapeId = Tools.optString(paramJsonObject, "shapeId");
            if(!TextUtils.isEmpty(fromId) && userID != null && !fromId.equals(userID)){
                BrushUtil.undoEventBrush(this,shapeId,id,eventType,actionName,mAllPaintDrawData,mActions);
            }
        }else if(actionName != null && actionName.equals("ClearAction")){
            if(!TextUtils.isEmpty(fromId) && userID != null && !fromId.equals(userID)){
                String clearActionId = Tools.optString(paramJsonObject, "clearActionId");
                BrushUtil.ClearEvent(this,id,true,eventType,actionName,clearActionId,seq,fromId,null,null,mAllPaintDrawData,mActions);
            }
        }else if(actionName != null && actionName.equals("DelSelectedShapesAction")){
            if(!TextUtils.isEmpty(fromId) && userID != null && !fromId.equals(userID)){
                String actionId = Tools.optString(paramJsonObject, "actionId");
                BrushUtil.ClearChooseEvent(null,this,id,true,eventType,actionId,seq,fromId,null,mAllPaintDrawData,mActions);
            }
        }else if(actionName != null && actionName.equals("ShapesMoveAction")){
            if(!TextUtils.isEmpty(fromId) && userID != null && !fromId.equals(userID)){
                String idAction = Tools.optString(paramJsonObject, "actionId");
                BrushUtil.undoMoveEventBrush(this,idAction,id,"ShapesMoveAction",mAllPaintDrawData,mActions);
            }
        }
    }


    boolean isShow(){
        return isShow;
    }

    /**
     * Under brush control, undo, redo, clear and the button states only consider this user's own
     * actions. Before createWhiteBoard supplies the container, this returns false.
     */
    boolean getBrushcontrol(){
        if(boardView != null){
            return boardView.isBrushcontrol();
        }
        return false;
    }

    public void setonPageStatusListener(OnPageStatusListener listener){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setonPageStatusListener(listener);
        }
    }

    public void setOnTextEventListener(OnTextEventListener listener){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setOnTextEventListener(listener);
        }
    }

    /**
     * Drops the document map and both action stores and the downloader. The drawing view stays
     * attached. Later openDocument calls skip the map lookup, and DownLoadFile only records the
     * current document.
     */
    public void destroyView() {
        mShareDocs = null;
        mAllPaintDrawData.clear();
        mActions.clear();
        mDownload = null;
    }

    public void setVirtualWbId(String whiteboardId){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setVirtualWbId(whiteboardId);
        }
    }

    /**
     * Changes how BrushUtil.addAction builds message bodies for later local shapes and redos.
     */
    public void setBaseBrushData(boolean isBaseBrushData){
        this.isBaseBurshData = isBaseBrushData;
    }

    public void setCompleteText(String actionId){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setCompleteText(actionId);
        }
    }

    public void setInputText(String actionId){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.setInputText(actionId);
        }
    }

    /**
     * Forwards a named JSON message to the drawing view, and is ignored before createWhiteBoard.
     */
    void repeaterH5(JSONObject json, String name){
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.repeaterH5(json,name);
        }
    }

    public void updateTheme() {
        if(mBaseWhiteboard != null){
            mBaseWhiteboard.updateTheme();
        }
    }

}
