/*
 * Keeps one process-wide registry of whiteboard, video and audio windows keyed by instance id,
 * hosts them in the FrameLayout passed to setWhiteBoard, and fans settings and commands out to
 * them. createWhiteBoard builds and registers a view per id; later focus, resize, move, minimize,
 * close and media calls look the id up in mWhiteBoardViewItems and return quietly when it is
 * missing. While a blackboard is set through createBlackboard, focus, stacking and clear-event
 * calls go to it instead of the registry. Stacking order is read back from each view's hierarchy
 * value and published as a MoreWhiteboardGlobalState message when the class has begun,
 * multi-whiteboard mode is on and the local role is 0. The "default" id is special throughout: it
 * sits lowest in the layout and is left out of hiding, stacking and most bulk media calls.
 */
package com.ralvovo.manage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.manage.SignalingUtils;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.bean.MsgType;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.tools.DocumentUtil;
import com.ralvovo.tools.MediaUtil;
import com.ralvovo.viewUi.BaseMultiWhiteboard;
import com.ralvovo.viewUi.CustomMp3View;
import com.ralvovo.viewUi.CustomMp4View;
import com.ralvovo.viewUi.CustomWhiteView;
import com.ralvovo.viewUi.paintview.YSDrawView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多白板管理类
 */
public class MultiWhiteboardManager {
    /**
     * Shared instance: getInstance creates it lazily, and resetInstance drops it so the next
     * getInstance call builds an empty manager.
     */
    private static MultiWhiteboardManager instance = null;

    private Activity mActivity;

    /**
     * Open windows keyed by instance id. createWhiteBoard adds views, and clearData and clear
     * remove them. Most per-window methods check this map first and do nothing for an unknown id.
     */
    private ConcurrentHashMap<String, BaseMultiWhiteboard> mWhiteBoardViewItems = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, ShareDoc> mAllDocDatas = new ConcurrentHashMap<>();

    /**
     * Instance id to stream id pairs, kept for callers through getMediaStreamIdMap; this class
     * only adds and removes entries.
     */
    private ConcurrentHashMap<String, String> mMediaStreamIdMap = new ConcurrentHashMap<>();

    private FrameLayout mFrameLayoutView;

    /**
     * While non-null, this blackboard takes over. onWindowFocus points the overlay at it,
     * focusWindows focuses only it, updateHierarchy returns early, and clearEvent and
     * clearSelectEvent act only on it.
     */
    private BaseMultiWhiteboard mBlackboard;

    /**
     * Open documents, most recent first: addOpenDocList inserts at index 0, and classBegin reads
     * index 0 as the page to show.
     */
    private ArrayList<ShareDoc> mOpenDocs = new ArrayList<>();

    /**
     * File ids ordered by their last addInListDoc call, each id at most once.
     */
    private ArrayList<String> mInListDocs = new ArrayList<>();

    private ShareDoc mDefaultFileDoc;

    private ShareDoc currentMediaDoc;

    private IWBStateCallBack mStateCallBack;

    /**
     * Result of isAllWindowMin after the last toggle; sent as the hideAll field of the published
     * state.
     */
    private boolean hideAll;

    /**
     * Id of the window treated as front. It is sent as instanceId in the published state, and
     * onWindowFocus compares against it to skip repeated focus on the same window.
     */
    private String mInstanceId = "";

    /**
     * Value of the published "type" field: "sort" after a focus change, "visibleToggle" after
     * minOrResetWindow.
     */
    private String mType = "sort";

    /**
     * The last tool type, and the background and tool values below, are cached so createWhiteBoard
     * can apply them to whiteboard views made after the setters ran.
     */
    private ToolsType mToolsType = ToolsType.defaule;

    private int mWindowsBgColor = 0;

    private int mBgColor = 0;

    private Drawable mBgDrawable = null;

    // 是否停止关闭多白板视频播放器
    private boolean isNotCloseVideoPlayer;

    private int mToolsColor, mToolsSize;

    /**
     * Shared drawing overlay. It is pointed at the focused window's WhiteBoard, so input goes to
     * that window.
     */
    private YSDrawView mDrawView;

    private MultiWhiteboardManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers.
     */
    public static synchronized MultiWhiteboardManager getInstance() {
        if (instance == null) {
            instance = new MultiWhiteboardManager();
        }
        return instance;
    }

    /**
     * Must run before createWhiteBoard. Without the frame layout createWhiteBoard returns at once,
     * and the activity is needed to construct each view.
     */
    public void setWhiteBoard(Activity mActivity, FrameLayout parentWBFrameLayout, IWBStateCallBack stateCallBack, YSDrawView drawView) {
        this.mActivity = mActivity;
        mFrameLayoutView = parentWBFrameLayout;
        mStateCallBack = stateCallBack;
        mDrawView = drawView;
    }

    protected ConcurrentHashMap<String, BaseMultiWhiteboard> getWhiteBoardViewItems() {
        return mWhiteBoardViewItems;
    }

    /**
     * create whiteboard
     */
    public void createWhiteBoard(String instanceId, DocumentUtil.DOCUMENT_TYPE documenttype, boolean ismanual, String fileId) {
        // Builds a view only for a new id. For an id already registered it reuses that view and
        // only reapplies the overlay, the tool settings and focus. For example, two calls with the
        // same id add one child to the layout and focus it twice.
        if (mFrameLayoutView == null) {
            return;
        }

        BaseMultiWhiteboard view = null;
        if (!mWhiteBoardViewItems.containsKey(instanceId)) {
            switch (documenttype) {
                case WHITEBOARD:
                    // whiteboard
                    view = new CustomWhiteView(mActivity, instanceId);
                    // Child index 0 keeps the default whiteboard beneath every other window in the
                    // frame layout.
                    if ("default".equals(instanceId)) {
                        mFrameLayoutView.addView(view, 0);
                    } else {
                        mFrameLayoutView.addView(view);
                    }
                    break;
                case MP4:
                    // 视频
                    view = new CustomMp4View(mActivity, instanceId);
                    mFrameLayoutView.addView(view);
                    break;
                case MP3:
                    // 音频
                    view = new CustomMp3View(mActivity, instanceId);
                    mFrameLayoutView.addView(view);
                    break;
            }

            if ("default".equals(instanceId)) {
                // Flags the default window on the view itself, in addition to the id checks this
                // manager makes against "default".
                view.setdefaultWhiteboard(true);
            }

            // File id, page settings, parent and callback are set before the view is registered,
            // so lookups never see a half-configured entry.
            view.setCurrentFileID(fileId);
            view.setShowPageBean(documenttype, ismanual);
            view.setWhiteboardParentView(mFrameLayoutView);
            view.setStateCallBack(mStateCallBack);

            if (!mWhiteBoardViewItems.containsKey(instanceId)) {
                mWhiteBoardViewItems.put(instanceId, view);
            }
        } else {
            view = mWhiteBoardViewItems.get(instanceId);
        }

        // 更新画笔view
        if (view instanceof CustomWhiteView) {
            if (mDrawView != null) {
                mDrawView.setWhiteBoard(view.getWhiteBoard());
                view.setToolsColor(mToolsColor);
                view.setToolsSize(mToolsSize);
                view.setToolsType(mToolsType);
                view.setWhiteBoardWindowsBgColor(mWindowsBgColor);
                view.setWhiteBoardColor(mBgColor);
                view.setWhiteBoardDrawable(mBgDrawable);
            }
        }

        // 白板更新顺序
        view.focus(true);
    }

    /**
     * Replaces any earlier blackboard reference. mInstanceId follows the blackboard's id, so later
     * published state names it as front.
     */
    public void createBlackboard(BaseMultiWhiteboard blackBoardView) {
        mBlackboard = blackBoardView;
        if (mBlackboard != null) {
            mInstanceId = mBlackboard.getWhiteInstanceId();
            mBlackboard.focus(true);
        }
    }

    /**
     * Caches the colour for views created later, then applies it to every registered view, media
     * views included.
     */
    public void setWhiteBoardWindowsColor(int windowsColor) {
        mWindowsBgColor = windowsColor;
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            whiteboardView.setWhiteBoardWindowsBgColor(windowsColor);
        }
    }

    /**
     * Same cache-then-apply pattern as the windows colour, applied to all registered views.
     */
    public void setWhiteBoardColor(int backgroundColor) {
        mBgColor = backgroundColor;
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            whiteboardView.setWhiteBoardColor(backgroundColor);
        }
    }

    /**
     * Same cache-then-apply pattern; the drawable is passed to every registered view as given.
     */
    public void setWhiteBoardDrawable(Drawable backgroundDrawable) {
        mBgDrawable = backgroundDrawable;
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            whiteboardView.setWhiteBoardDrawable(backgroundDrawable);
        }
    }

    /**
     * 发送学员所建白板
     *
     * @param streamId 流id
     */
    public void setSendStudentSignaling(String streamId) {
        // Uses the stream id directly as the registry key and returns without signalling when no
        // window is registered under it.
        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }
        whiteboardView.SignalingCreateWB(streamId, false);
    }

    /**
     * close black board
     *
     * @param isClear
     */
    public void closeBlackboard(boolean isClear) {
        // Closes the window before releasing it, then drops the reference so focus, stacking and
        // event calls go back to the registry.
        if (mBlackboard != null) {
            mBlackboard.closeWindow();
            mBlackboard.release();
            mBlackboard = null;
        } else {
            mBlackboard = null;
        }
    }

    /**
     * open document when switch document
     *
     * @param streamId
     * @param fileId
     * @param params
     */
    public void openDoc(String streamId, String fileId, boolean params) {
        // Forwards to the window's own openDoc; an unknown id does nothing.
        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView != null) {
            whiteboardView.openDoc(fileId, params);
        }
    }

    /**
     * set whiteboard focus
     *
     * @param instanceId
     * @param isPublish
     */
    public void onWindowFocus(String instanceId, boolean isPublish) {
        // Resets the type before any publish, so a focus change is reported as "sort". With a
        // blackboard, only the overlay is repointed and stacking is left unchanged.
        mType = "sort";
        if (mBlackboard != null) {
            mDrawView.setWhiteBoard(mBlackboard.getWhiteBoard());
        } else {
            // A repeated focus on the current front window does nothing, which avoids a redundant
            // restack and message.
            if (!instanceId.equals(mInstanceId)) {
                mInstanceId = instanceId;
                updateHierarchy(instanceId, isPublish);
                // 画笔的更新
                if (mWhiteBoardViewItems.containsKey(instanceId)) {
                    BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(instanceId);
                    if (whiteboardView instanceof CustomWhiteView && mDrawView != null) {
                        mDrawView.setWhiteBoard(whiteboardView.getWhiteBoard());
                    }
                }
            }
        }
    }

    /**
     * 显示隐藏所有白板窗口
     */
    public void minOrResetWindow() {
        // Toggles visibility. If every non-default window is hidden they are all shown; otherwise
        // they are all hidden. For example, with three windows and one visible, isAllWindowMin is
        // false, so minAllWindow(true) hides all three.
        minAllWindow(!isAllWindowMin());

        // After the visibility toggle, each non-default window also runs its own minOrResetWindow.
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            if ("default".equals(key)) {
                continue;
            }
            whiteboardView.minOrResetWindow();
        }
        // The type and hideAll are set after the visibility change, so the published message
        // carries the new state.
        mType = "visibleToggle";

        hideAll = isAllWindowMin();
        pubMoreWhiteboardGlobalStateMsg(true);
    }

    /**
     * Removes the view from the registry, but not from the layout, and drops every open document
     * whose file id, compared as a string, equals fileId. fileId must be non-null because equals
     * is called on it.
     */
    private void clearData(String streamId, String fileId) {
        if (mWhiteBoardViewItems.containsKey(streamId)) {
            mWhiteBoardViewItems.remove(streamId);
        }

        for (Iterator<ShareDoc> iter = mOpenDocs.iterator(); iter.hasNext(); ) {
            ShareDoc shareDoc = iter.next();
            if (null == shareDoc) {
                continue;
            }

            if (fileId.equals(String.valueOf(shareDoc.getFileid()))) {
                iter.remove();
            }
        }
    }

    /**
     * close whiteboard
     *
     * @param streamId
     */
    protected void closeWindow(String streamId) {
        // Returns on an empty or unknown id. For a video window, the audio url stored for its file
        // is removed before the view closes. The registry entry is left in place;
        // closeWindowByAdmin removes it through clearData.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }

        if (DocumentUtil.isMp4(whiteboardView.getDocument_type())) {
            MediaUtil.removeAudioUrl(whiteboardView.getBaseFileID());
        }

        whiteboardView.closeWindow();
    }

    /**
     * 隐藏显示所有窗口
     *
     * @param isMin
     */
    protected void minAllWindow(boolean isMin) {
        // The default window is never hidden. GONE is used so hidden windows also take no layout
        // space.
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            whiteboardView.setVisibility(isMin ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * min windows
     *
     * @param streamId
     * @param isMin
     */
    protected void minWindow(String streamId, boolean isMin) {
        // Hides or shows one window by id; empty or unknown ids do nothing.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }
        whiteboardView.setVisibility(isMin ? View.GONE : View.VISIBLE);
    }

    /**
     * 全屏点击恢复
     *
     * @param streamId
     */
    protected void maxWindow(String streamId, boolean isFullScreen) {
        // A hidden window is made visible first, so maximizing or restoring it has a visible
        // result.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }

        if (whiteboardView.getVisibility() == View.GONE) {
            whiteboardView.setVisibility(View.VISIBLE);
        }

        whiteboardView.maxWindow(isFullScreen);
    }

    /**
     * 判断所有白板窗口是否全部最小化
     *
     * @return
     */
    private boolean isAllWindowMin() {
        // True when no non-default window is VISIBLE, so INVISIBLE windows also count as hidden.
        // An empty registry, or one holding only "default", also gives true.
        boolean isHide = true;
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            if ("default".equals(key)) {
                continue;
            }
            if (whiteboardView.getVisibility() == View.VISIBLE) {
                isHide = false;
                break;
            }
        }
        return isHide;
    }

    /**
     * Entries in the array are instance ids, and each listed window gets focus(false); unknown ids
     * are skipped. With a blackboard, only the blackboard is touched and the array is ignored.
     */
    protected void focusWindows(JSONArray array) {
        if (mBlackboard != null) {
            mBlackboard.focus(false);
            return;
        }

        if (array == null) {
            return;
        }

        String[] ids = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            String str = array.optString(i);
            ids[i] = str;
        }

        for (String id : ids) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(id);
            if (whiteboardView != null) {
                whiteboardView.focus(false);
            }
        }

    }

    /**
     * 关闭某个白板
     *
     * @param fileid
     */
    public void closeWindowByAdmin(String fileid, String instanceId) {
        //清除音频地址
        MediaUtil.removeAudioUrl(fileid);
        // 清除opendoclist中数据
        clearData(instanceId, fileid);
        // Cleanup order: the window leaves the registry and open docs in clearData, then the
        // in-list. The restack runs with an id that is no longer registered, so every remaining
        // window gets updateHierarchy(false) before the state is published. The view's own
        // closeWindow is not called here.
        removeInList(fileid);
        updateHierarchy(instanceId, true);

        if (mStateCallBack != null) {
            mStateCallBack.onRoomDocChange();
        }

        // 删除创建白板信令
        if (RoomControler.isMultiWhiteboard() && RoomInfo.getInstance().getMySelfRole() == 0) {
            // The deleted signal name is derived from the file id. For file "42" it removes
            // "CreateMoreWB_docModule_42", addressed to everyone except the sender.
            String streamId = "docModule_" + fileid;
            GardaVexWhiteBoardKit.getInstance().delMsg("CreateMoreWB", "CreateMoreWB_" + streamId, MsgType.__allExceptSender.name());
        }
    }

    /**
     * update whiteboard sort view whiteboard will report to server
     */
    private void updateHierarchy(String visibleId, boolean isPublish) {
        // Skipped while a blackboard is shown, and when the default window is the target.
        // Otherwise each window is told whether it is the one named by visibleId, then the new
        // order is published if isPublish allows.
        if (mBlackboard != null) {
            return;
        }

        if ("default".equals(visibleId)) {
            return;
        }

        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            whiteboardView.updateHierarchy(visibleId.equals(key));
        }

        pubMoreWhiteboardGlobalStateMsg(isPublish);
    }

    /**
     * Audio windows are never resized. Empty or unknown ids do nothing, and the scale array is
     * passed through unchanged.
     */
    protected void setViewSizeOfScale(String streamId, double[] scale, boolean isPublish) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }

        if (whiteboardView instanceof CustomMp3View) {
            return;
        }

        whiteboardView.setViewSizeOfScale(scale, isPublish);
    }

    /**
     * Audio windows are never moved; the same guards as setViewSizeOfScale apply.
     */
    protected void moveWindowOfScale(String streamId, double[] scale, boolean isPublish) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView == null) {
            return;
        }

        if (whiteboardView instanceof CustomMp3View) {
            return;
        }

        whiteboardView.moveWindowsOfScale(scale, isPublish);
    }

    /**
     * 全屏的窗口恢复为普通状态
     */
    public void exitFullScreen() {
        // Only windows that report full screen are restored; the others are left as they are.
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            if (!whiteboardView.isFullScreen()) {
                continue;
            }
            whiteboardView.exitFullScreen();
        }
    }

    public void updateAllWhiteboardSize() {
        // Recomputes size for every registered window, including the default and media windows.
        for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
            whiteboardView.updateWhiteboardSize();
        }
    }

    public void updateWhiteboardSize(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(instanceId);
        if (whiteboardView == null) {
            return;
        }

        whiteboardView.updateWhiteboardSize();
    }

    /**
     * refresh all document current page and ratio
     */
    public void refreshWhiteboardSize() {
        for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
            // Windows without a WhiteBoard, such as those that may hold only media, are skipped.
            WhiteBoard whiteBoard = whiteboardView.getWhiteBoard();
            if (whiteBoard == null) {
                continue;
            }
            whiteBoard.refreshWhiteboardSize();
        }
    }

    /**
     * add document map
     */
    public void addStreamIdMap(String instanceId, String streamId) {
        // put replaces any earlier stream id stored for the same instance id.
        if (mMediaStreamIdMap.contains(instanceId)) {
            mMediaStreamIdMap.remove(instanceId);
        }

        mMediaStreamIdMap.put(instanceId, streamId);
    }

    public void removeStreamIdMap(String streamId) {
        // Removes by key, so the argument must be the instance id that was passed to
        // addStreamIdMap.
        if (mMediaStreamIdMap.containsKey(streamId)) {
            mMediaStreamIdMap.remove(streamId);
        }
    }

    public ConcurrentHashMap<String, String> getMediaStreamIdMap() {
        return mMediaStreamIdMap;
    }

    /**
     * Video windows stop and then close. Whiteboard windows only stop their embedded video and
     * stay open. Audio windows close. Afterwards the stacking is refreshed with this id as the
     * target, but only if any documents are open.
     */
    public void closeMediaWindow(String instanceId) {
        if (!TextUtils.isEmpty(instanceId)) {
            if (!mWhiteBoardViewItems.containsKey(instanceId)) {
                return;
            }

            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(instanceId);
            if (baseMultiWhiteboard == null) {
                return;
            }

            if (baseMultiWhiteboard instanceof CustomMp4View) {
                CustomMp4View customMp4View = (CustomMp4View) baseMultiWhiteboard;
                customMp4View.stopVideo();
                closeWindow(instanceId);
            } else if (baseMultiWhiteboard instanceof CustomWhiteView) {
                CustomWhiteView customWhiteView = (CustomWhiteView) baseMultiWhiteboard;
                customWhiteView.stopVideo();
            } else if (baseMultiWhiteboard instanceof CustomMp3View) {
                closeWindow(instanceId);
            }

            if (mOpenDocs.size() > 0) {
                updateHierarchy(instanceId, true);
            }
        }
    }

    private void delExtendShowPageMsg(String instanceId) {
        try {
            // Sends a delete for the show-page signal, with the payload {"sourceInstanceId": id};
            // a JSON error is only logged.
            JSONObject json = new JSONObject();
            json.put("sourceInstanceId", instanceId);
            SignalingUtils.delShowPageSignaling(instanceId, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ShareDoc getCurrentMediaDoc() {
        // Never returns null: the first read creates an empty ShareDoc and keeps it.
        if (currentMediaDoc == null) {
            currentMediaDoc = new ShareDoc();
        }
        return currentMediaDoc;
    }

    public void setCurrentMediaDoc(ShareDoc shareDoc) {
        currentMediaDoc = shareDoc;
    }

    /**
     * Moves a document to the front. A null or equal document is ignored, any entry with the same
     * file id is removed, and the clone is inserted at index 0. For example, [B, A] plus a changed
     * A gives [A, B].
     */
    public void addOpenDocList(ShareDoc doc) {
        if (doc == null) {
            return;
        }

        if (mOpenDocs.contains(doc)) {
            return;
        }

        ShareDoc shareDoc = doc.clone();
        int index = getIndexByDocId(shareDoc.getFileid(), mOpenDocs);
        if ((index != -1) && (mOpenDocs.size() > index)) {
            mOpenDocs.remove(index);
        }
        mOpenDocs.add(0, shareDoc);
    }

    /**
     * Returns the first index whose file id equals docid, or -1 if none does; null entries are
     * skipped.
     */
    private int getIndexByDocId(String docid, List<ShareDoc> list) {
        for (int i = 0; i < list.size(); i++) {
            ShareDoc shareDoc = list.get(i);
            if (shareDoc == null) {
                continue;
            }

            if (shareDoc.getFileid().equals(docid)) {
                return i;
            }
        }
        return -1;
    }

    public ShareDoc getDefaultFileDoc() {
        return mDefaultFileDoc;
    }

    public void setDefaultFileDoc(ShareDoc defaultFileDoc) {
        mDefaultFileDoc = defaultFileDoc;
    }

    public ArrayList<ShareDoc> getOpenDocs() {
        return mOpenDocs;
    }

    /**
     * Remove-then-add moves an existing id to the end. For example, [a, b] plus a gives [b, a].
     * Empty ids are ignored.
     */
    public void addInListDoc(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        mInListDocs.remove(fileId);
        mInListDocs.add(fileId);
    }

    public void removeInList(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        mInListDocs.remove(fileId);
    }

    public ArrayList<String> getInListDocs() {
        return mInListDocs;
    }

    /**
     * 清除多白板事件处理
     */
    public void clearEvent() {

        // With a blackboard, only it is cleared. Otherwise only windows reporting isFront are
        // cleared, so background windows keep their event state.
        if (mBlackboard != null) {
            mBlackboard.clearEvent();
            return;
        }

        for (BaseMultiWhiteboard baseMultiWhiteboard : mWhiteBoardViewItems.values()) {
            if (baseMultiWhiteboard == null) {
                continue;
            }

            if (!baseMultiWhiteboard.isFront()) {
                continue;
            }

            baseMultiWhiteboard.clearEvent();
        }
    }

    /**
     * 清除多白板选中对象事件处理
     */
    public void clearSelectEvent() {

        // Same routing as clearEvent: the blackboard alone if present, otherwise only front
        // windows.
        if (mBlackboard != null) {
            mBlackboard.clearSelectEvent();
            return;
        }

        for (BaseMultiWhiteboard baseMultiWhiteboard : mWhiteBoardViewItems.values()) {
            if (baseMultiWhiteboard == null) {
                continue;
            }

            if (!baseMultiWhiteboard.isFront()) {
                continue;
            }

            baseMultiWhiteboard.clearSelectEvent();
        }
    }

    /**
     * Drops the shared instance and the callback. The views and lists held by this object are not
     * cleared, so callers still holding it keep its old state.
     */
    public void resetInstance() {
        if (instance != null) {
            instance = null;
        }

        if (mStateCallBack != null) {
            mStateCallBack = null;
        }

    }

    /**
     * Empties the collections and resets the video-player flag. The views are neither closed nor
     * removed from the frame layout, and the cached tool and background settings stay.
     */
    protected void clear() {
        isNotCloseVideoPlayer = false;

        mAllDocDatas.clear();
        mWhiteBoardViewItems.clear();
        mInListDocs.clear();
        mOpenDocs.clear();
    }

    /**
     * 清空多白板所有状态
     */
    public void clearAllStatus() {
        // Every window has its paint cleared, but the default window stays open. Every other
        // window goes through closeMediaWindow and then closeWindow. Iterating a ConcurrentHashMap
        // key set tolerates entries changing during the loop.
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(key);
            if (baseMultiWhiteboard == null) {
                continue;
            }

            String fileId = baseMultiWhiteboard.getBaseFileID();

            baseMultiWhiteboard.clearPaint();

            if ("default".equals(key)) {
                continue;
            }

            closeMediaWindow(key);
            closeWindow(key);
        }
    }

    public void setStream(String streamId, String extenddata, Map<String, Object> property) {

        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        // Unknown ids do nothing; otherwise the extend data and properties are passed to the
        // window unchanged.
        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(streamId);
        baseMultiWhiteboard.setStream(extenddata, property);
    }

    /**
     * Pauses video and whiteboard windows; audio windows and the default window are left alone.
     */
    public void setPauseState() {
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }
            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(key);
            if (baseMultiWhiteboard == null) {
                continue;
            }

            if (baseMultiWhiteboard instanceof CustomMp4View) {
                CustomMp4View customMp4View = (CustomMp4View) baseMultiWhiteboard;
                customMp4View.setPauseState();
            } else if (baseMultiWhiteboard instanceof CustomWhiteView) {
                CustomWhiteView customWhiteView = (CustomWhiteView) baseMultiWhiteboard;
                customWhiteView.setPauseState();
            }
        }
    }

    /**
     * Hides loading on video and whiteboard windows only, skipping the default window.
     */
    public void hideLoading() {
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }
            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(key);
            if (baseMultiWhiteboard == null) {
                continue;
            }

            if (baseMultiWhiteboard instanceof CustomMp4View) {
                CustomMp4View customMp4View = (CustomMp4View) baseMultiWhiteboard;
                customMp4View.hideLoading();
            } else if (baseMultiWhiteboard instanceof CustomWhiteView) {
                CustomWhiteView customWhiteView = (CustomWhiteView) baseMultiWhiteboard;
                customWhiteView.hideLoading();
            }
        }
    }

    /**
     * Asks every non-default video or whiteboard window to publish its video; audio windows are
     * not included.
     */
    protected void pubVideoWhiteboard() {
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }

            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(key);
            if (baseMultiWhiteboard instanceof CustomMp4View) {
                CustomMp4View customMp4View = (CustomMp4View) baseMultiWhiteboard;
                customMp4View.pubVideoWhiteboard();
            } else if (baseMultiWhiteboard instanceof CustomWhiteView) {
                CustomWhiteView customWhiteView = (CustomWhiteView) baseMultiWhiteboard;
                customWhiteView.pubVideoWhiteboard();
            }
        }
    }

    /**
     * Counterpart of pubVideoWhiteboard: the same windows are asked to delete their video.
     */
    protected void delVideoWhiteboard() {
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }

            BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(key);
            if (baseMultiWhiteboard instanceof CustomMp4View) {
                CustomMp4View customMp4View = (CustomMp4View) baseMultiWhiteboard;
                customMp4View.delVideoWhiteboard();
            } else if (baseMultiWhiteboard instanceof CustomWhiteView) {
                CustomWhiteView customWhiteView = (CustomWhiteView) baseMultiWhiteboard;
                customWhiteView.delVideoWhiteboard();
            }
        }
    }

    /**
     * Passes a playback position to a video or whiteboard window; an audio window with this id
     * ignores the call.
     */
    public void controlMedia(String streamId, long currentPosition) {

        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView instanceof CustomMp4View) {
            CustomMp4View customMp4View = (CustomMp4View) whiteboardView;
            customMp4View.controlMedia(currentPosition);
        } else if (whiteboardView instanceof CustomWhiteView) {
            CustomWhiteView customWhiteView = (CustomWhiteView) whiteboardView;
            customWhiteView.controlMedia(currentPosition);
        }
    }

    /**
     * Pauses or resumes a video or whiteboard window; audio windows use pauseMp3 instead.
     */
    public void pauseMedia(String streamId, boolean paused) {

        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView instanceof CustomMp4View) {
            CustomMp4View customMp4View = (CustomMp4View) whiteboardView;
            customMp4View.pauseMedia(paused);
        } else if (whiteboardView instanceof CustomWhiteView) {
            CustomWhiteView customWhiteView = (CustomWhiteView) whiteboardView;
            customWhiteView.pauseMedia(paused);
        }
    }

    /**
     * Acts only when the id belongs to an audio window; any other window type is ignored.
     */
    public void pauseMp3(String streamId, boolean isPlay) {

        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard baseMultiWhiteboard = mWhiteBoardViewItems.get(streamId);
        if (baseMultiWhiteboard instanceof CustomMp3View) {
            CustomMp3View customMp3View = (CustomMp3View) baseMultiWhiteboard;
            customMp3View.pauseMedia(isPlay);
        }
    }

    /**
     * 更新音频白板的播放状态
     *
     * @param streamId        流id
     * @param currentPosition 播放位置
     */
    public void updateViewState(String streamId, long currentPosition) {

        // Audio windows only; any other window type ignores the position.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        if (!mWhiteBoardViewItems.containsKey(streamId)) {
            return;
        }

        BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(streamId);
        if (whiteboardView instanceof CustomMp3View) {
            CustomMp3View customMp3View = (CustomMp3View) whiteboardView;
            customMp3View.updateViewState(currentPosition);
        }
    }

    /**
     * 上课，发送逻辑
     */
    protected void classBegin() {

        // 非多白板方式
        if (!RoomControler.isMultiWhiteboard()) {
            // 多文档白板  调用showPage
            if (mOpenDocs.size() > 0) {
                // Without multi-whiteboard, the most recent open document is re-sent as show-page
                // signalling under its source instance id, and skipped when that id is empty. Then
                // only the default window re-opens its current file.
                ShareDoc shareDoc = mOpenDocs.get(0);
                JSONObject jsondate = Packager.pageSendData(shareDoc);
                if (!TextUtils.isEmpty(shareDoc.getSourceInstanceId())) {
                    SignalingUtils.pubShowPageSignaling(shareDoc.getSourceInstanceId(), jsondate.toString());
                }
            }

            for (String key : mWhiteBoardViewItems.keySet()) {
                BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
                if (whiteboardView == null) {
                    continue;
                }
                if (!"default".equals(key)) {
                    continue;
                }
                whiteboardView.openDoc(whiteboardView.getBaseFileID(), true);
                break;
            }
            return;
        }

        // 多白板
        for (String key : mWhiteBoardViewItems.keySet()) {
            // In multi-whiteboard mode, media windows are removed and closed rather than announced
            // again. Each remaining whiteboard re-sends its create signal and re-opens its file,
            // and the stacking is published once at the end.
            if ("default".equals(key)) {
                continue;
            }

            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }

            //关闭音视频窗口
            if (whiteboardView instanceof CustomMp4View || whiteboardView instanceof CustomMp3View) {
                whiteboardView.removeMediaWindow();
                whiteboardView.closeWindow();
                continue;
            }

            // 发送创建白板信令
            whiteboardView.SignalingCreateWB(key, true);

            // 调用showpage
            whiteboardView.openDoc(whiteboardView.getBaseFileID(), true);
        }

        //设置层叠发送信令
        pubMoreWhiteboardGlobalStateMsg(true);
    }

    /**
     * 设置层叠信息 学员端不用发
     */
    private void pubMoreWhiteboardGlobalStateMsg(boolean isPublish) {
        // 上课状态  老师建多白板
        if (!WBSession.isClassBegin || !RoomControler.isMultiWhiteboard() || RoomInfo.getInstance().getMySelfRole() != 0) {
            // Publishes only when the class has begun, multi-whiteboard mode is on, the local role
            // is 0 and isPublish is true; otherwise nothing is sent.
            return;
        }

        if (!isPublish) {
            return;
        }

        try {
            // The message carries type, front instanceId, hideAll and the ordered id list, and
            // goes to everyone except the sender. A JSON error is only logged.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", mType);
            jsonObject.put("instanceId", mInstanceId);
            jsonObject.put("hideAll", hideAll);
            jsonObject.put("sort", getWindowHierarchy());

            HashMap<String, Object> hashMap = null;
            GardaVexRoomManage.getInstance().pubMsg("MoreWhiteboardGlobalState", "MoreWhiteboardGlobalState", MsgType.__allExceptSender.name(), jsonObject.toString(), true, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns non-default ids in ascending hierarchy value. For example, a→3 and b→1 give
     * ["b","a"]. Because hierarchy is the map key, windows sharing a value keep only the id seen
     * last in iteration.
     */
    private JSONArray getWindowHierarchy() {
        JSONArray jsonArray = new JSONArray();

        Map<Integer, String> treeMap = new HashMap<>();
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            treeMap.put(whiteboardView.getHierarchy(), key);
        }

        Set<Integer> set = treeMap.keySet();
        List<Integer> list = new ArrayList<Integer>(set);
        Collections.sort(list);
        for (int i : list) {
            jsonArray.put(treeMap.get(i));
        }

        return jsonArray;
    }

    /**
     * 关闭除白板＆音视频之外的窗口
     */
    protected void closeAllWindowExcludeWhiteboardAndMedia() {
        // Closes every non-default whiteboard window and leaves video and audio windows open.
        // closeWindow does not remove entries, so the loop sees a stable set of keys.
        for (String key : mWhiteBoardViewItems.keySet()) {
            if ("default".equals(key)) {
                continue;
            }

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (!mWhiteBoardViewItems.containsKey(key)) {
                continue;
            }

            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }

            if (whiteboardView instanceof CustomMp4View) {
                continue;
            }

            if (whiteboardView instanceof CustomMp3View) {
                continue;
            }

            closeWindow(key);
        }
    }

    // 是否停止关闭多白板视频播放器
    public void isNotCloseVideoPlayer(boolean isChange) {
        // Only stored and read back here; clear resets it to false.
        isNotCloseVideoPlayer = isChange;
    }

    public boolean isNotCloseVideoPlayer() {
        return isNotCloseVideoPlayer;
    }

    /**
     * Caches the colour for whiteboards created later, applies it to the blackboard if present,
     * and then applies it to whiteboard views only.
     */
    public void setToolsColor(int toolsColor) {
        mToolsColor = toolsColor;

        if (mBlackboard != null) {
            mBlackboard.setToolsColor(mToolsColor);
        }

        if (mWhiteBoardViewItems.size() > 0) {
            for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
                if (whiteboardView instanceof CustomWhiteView) {
                    whiteboardView.setToolsColor(toolsColor);
                }
            }
        }
    }

    /**
     * Same pattern as setToolsColor, applied to the pen size.
     */
    public void setToolsSize(int toolsSize) {
        mToolsSize = toolsSize;

        if (mBlackboard != null) {
            mBlackboard.setToolsSize(mToolsSize);
        }

        if (mWhiteBoardViewItems.size() > 0) {
            for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
                if (whiteboardView instanceof CustomWhiteView) {
                    whiteboardView.setToolsSize(toolsSize);
                }
            }
        }
    }

    /**
     * Same pattern as setToolsColor, applied to the tool type.
     */
    public void setToolsType(ToolsType toolsType) {
        mToolsType = toolsType;

        if (mBlackboard != null) {
            mBlackboard.setToolsType(mToolsType);
        }

        if (mWhiteBoardViewItems.size() > 0) {
            for (BaseMultiWhiteboard whiteboardView : mWhiteBoardViewItems.values()) {
                if (whiteboardView instanceof CustomWhiteView) {
                    whiteboardView.setToolsType(toolsType);
                }
            }
        }
    }

    /**
     * Picks as front the visible window with the highest hierarchy value, with the default window
     * included; if none is visible the front is "default". For example, visible a→2 and b→5 make b
     * front. That window's draw view is then refreshed.
     */
    public void updateWindows() {
        List<String> listwhiteboard = new ArrayList<>();
        Map<Integer, String> treeMap = new HashMap<>();
        for (String key : mWhiteBoardViewItems.keySet()) {
            BaseMultiWhiteboard whiteboardView = mWhiteBoardViewItems.get(key);
            if (whiteboardView == null) {
                continue;
            }
            if (whiteboardView.getVisibility() == View.GONE) {
                continue;
            }
            treeMap.put(whiteboardView.getHierarchy(), key);
        }

        Set<Integer> set = treeMap.keySet();
        List<Integer> list = new ArrayList<Integer>(set);
        Collections.sort(list);

        for (int i : list) {
            listwhiteboard.add(treeMap.get(i));
        }

        // 设置最前
        if (listwhiteboard.size() >= 1) {
            mInstanceId = listwhiteboard.get(listwhiteboard.size() - 1);
        } else {
            mInstanceId = "default";
        }

        BaseMultiWhiteboard whiteboard = mWhiteBoardViewItems.get(mInstanceId);
        whiteboard.refreshDrawView();
    }
}
