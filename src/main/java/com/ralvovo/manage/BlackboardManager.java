/*
 * Keeps one small-blackboard view, created lazily inside a host FrameLayout, and routes incoming
 * state, image and user messages to it. The accept methods update the tracked BlackboardState and
 * forward work to the BlackboardView through the protected helpers. Dispense, recycle and
 * image-upload requests that arrive before the view exists are parked in a static per-type cache,
 * which is replayed once createBlackboard builds the view. setWhiteBoardView must run first,
 * because creation needs its context and layout, and release removes the view and resets the state
 * to NONE.
 */
package com.ralvovo.manage;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.utils.Tools;
import com.ralvovo.bean.BlackboardState;
import com.ralvovo.tools.DocumentUtil;
import com.ralvovo.viewUi.BaseMultiWhiteboard;
import com.ralvovo.viewUi.BlackboardView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：小黑板管理器
 */
public class BlackboardManager {

    /**
     * Pending requests keyed by an OBSERVER_TYPE constant, each holding the call's arguments in
     * parameter order. Because it is keyed by type, only the latest request of each kind is kept.
     * It is static, so release and resetInstance leave it untouched.
     */
    private static Map<Integer, Object[]> cacheBeforeViewCreate = new HashMap<>();

    private static BlackboardManager instance;

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static BlackboardManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardManager.class) {
                if (instance == null) {
                    instance = new BlackboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tears the view down before dropping the singleton, so the next getInstance starts with no
     * board, no context and state NONE.
     */
    public void resetInstance() {
        release();
        if (instance != null) {
            instance = null;
        }
    }

    private Context mContext;
    private FrameLayout mFrameLayout;

    /**
     * Must be called before any board can be built: createBlackboard does nothing without the
     * context, and the layout is where the view is added and later removed.
     */
    public void setWhiteBoardView(Context context, FrameLayout mWhiteBoardView) {
        mContext = context;
        mFrameLayout = mWhiteBoardView;
    }

    /**
     * 解析小黑板状态消息
     */
    public void acceptSmallBlackBoardState(JSONObject obtain, String sender, boolean isReportAllBlackboards) {
        // The local user supplies the peer id that becomes the board's current user and decides
        // whether the teacher-side list refresh runs. With no local user the message is ignored
        // and the state is left unchanged.
        RoomUser remoteUser = YSRoomInterface.getInstance().getMySelf();
        if (remoteUser == null) {
            return;
        }

        // State 1 only records PREPARE. State 2 builds the board if needed and dispenses it at the
        // given position, with scale defaulting to 1. State 3 records RECYCLE and builds the board
        // only when isReportAllBlackboards is true; otherwise the recycle is cached if no board
        // exists yet.
        switch (obtain.optInt("state")) {
            case 1:
                mBlackboardState = BlackboardState.PREPARE;//准备状态

                break;
            case 2:
                double x = obtain.optDouble("x");
                double y = obtain.optDouble("y");
                double scale = obtain.optDouble("scale", 1d);
                mBlackboardState = BlackboardState.DISPENSE;//分发状态

                String imageUrl = Tools.optString(obtain, "imageUrl");
                // Creation comes first so the dispense goes straight to the view; with no context
                // set yet, dispenseSmallBlackBoard caches it instead.
                createBlackboard(remoteUser.peerId);//分配，创建白板
                dispenseSmallBlackBoard(sender, imageUrl, x, y, scale);
                break;
            case 3:
                mBlackboardState = BlackboardState.RECYCLE;//回收状态
                String imageUrlRecycle = Tools.optString(obtain, "imageUrl");
                if (isReportAllBlackboards)
                    createBlackboard(remoteUser.peerId);//回收，创建白板

                recycleSmallBlackBoard(imageUrlRecycle);
                break;
            default:
                break;
        }
        // Runs after whichever branch ran, including unknown states, and only on the teacher side.
        if (remoteUser.role == remoteUser.ROLE_TYPE_TEACHER) {//老师端
            blackboardInList();
        }
    }

    /**
     * 解析设置小黑板图片消息
     *
     * @param obtain 消息
     */
    public void acceptSetSmallBlackBoardImage(JSONObject obtain) {
        String peerId = Tools.optString(obtain, "peerId");
        String imageUrl = Tools.optString(obtain, "imageUrl");
        setSmallBlackBoardImage(peerId, imageUrl);
    }

    /**
     * Without a board the switch is dropped, not cached.
     */
    public void acceptShowUserSmallBlackBoard(JSONObject obtain) {
        String peerId = Tools.optString(obtain, "peerId");
        switchUser(peerId);
    }

    /**
     * Removes the local view first, then closes the blackboard in MultiWhiteboardManager,
     * reporting all boards only for a teacher, and finally destroys the whiteboard with the same
     * id the view is built with.
     */
    public void acceptDelCreateSmallBlackBoard() {
        release();
        RoomUser remoteUser = YSRoomInterface.getInstance().getMySelf();
        boolean isReportAllBlackboards = remoteUser != null && remoteUser.role == remoteUser.ROLE_TYPE_TEACHER ? true : false;
        MultiWhiteboardManager.getInstance().closeBlackboard(isReportAllBlackboards);
        GardaVexWhiteBoardKit.getInstance().destroyWhiteboard("small-black-board");
    }

    /**
     * Null until createBlackboard succeeds and again after release; every forwarding method checks
     * it first.
     */
    private BaseMultiWhiteboard mBlackboard;//白板

    /**
     * Builds the board only once, and only after setWhiteBoardView has supplied a context. Without
     * a context and an existing board, the current user is not set.
     */
    public void createBlackboard(String peerId) {
        if (mBlackboard == null && null != mContext) {
            mBlackboard = new BlackboardView(mContext, "small-black-board");
            // Adding at the current child count places the board above the existing children.
            mFrameLayout.addView(mBlackboard, mFrameLayout.getChildCount());

            ((BlackboardView) mBlackboard).setBlackboardParentView(mFrameLayout);
            MultiWhiteboardManager.getInstance().createBlackboard(mBlackboard);
            mBlackboard.setShowPageBean(DocumentUtil.DOCUMENT_TYPE.WHITEBOARD, true);
            // mBlackboard is already assigned here, so replayed requests reach the view instead of
            // being cached again while the cache is being iterated.
            dispatchObserverCache();
        }
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).setCurrentUser(peerId);//发布者id
        }
    }

    protected void switchUser(String peerId) {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).switchUser(peerId);
        }
    }

    //老师分配小黑板，学生进行分配执行
    protected void dispenseSmallBlackBoard(String student_a, String imageUrl, double x, double y, double scale) {
        // Without a view, the arguments are cached in call order and replace any earlier pending
        // dispense; dispatchObserverCache casts them back by position.
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).dispenseSmallBlackBoard(student_a, imageUrl, x, y, scale);
        } else {
            addObserverCache(OBSERVER_TYPE_SMALL_BLACKBOARD_DISPENSE, student_a, imageUrl, x, y, scale);
        }
    }

    //老师通知回收学生小黑板
    public void recycleSmallBlackBoard(String imageUrl) {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).recycleSmallBlackBoard(imageUrl);
        } else {
            addObserverCache(OBSERVER_TYPE_SMALL_BLACKBOARD_RECYCLE, imageUrl);
        }
    }

    protected void blackboardInList() {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).blackboardInList();
        }
    }

    /**
     * Keys into cacheBeforeViewCreate; each cached argument array must follow the parameter order
     * of the method its key dispatches to.
     */
    private static final int OBSERVER_TYPE_SMALL_BLACKBOARD_DISPENSE = 1;//缓存请求类型
    private static final int OBSERVER_TYPE_SMALL_BLACKBOARD_UPDATE = 2;//缓存请求类型
    private static final int OBSERVER_TYPE_SMALL_BLACKBOARD_RECYCLE = 3;//缓存请求类型

    public void uploadBlackboardImg(String peerId, String imageUrl) {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).uploadBlackboardImg(peerId, imageUrl);
        } else {
            addObserverCache(OBSERVER_TYPE_SMALL_BLACKBOARD_UPDATE, peerId, imageUrl);
        }
    }

    /**
     * Unlike dispense, recycle and upload, this is dropped when no view exists.
     */
    protected void setSmallBlackBoardImage(String peerId, String imageUrl) {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).setSmallBlackBoardImage(peerId, imageUrl);
        }
    }

    public void setPrivateVoiceState(boolean state) {
        if (mBlackboard != null) {
            ((BlackboardView) mBlackboard).setPrivateVoiceState(state);
        }
    }

    /**
     * Acts only when a view exists. For example, PREPARE set by a state 1 message before any board
     * was built survives release.
     */
    public void release() {
        if (mBlackboard != null) {
            mFrameLayout.removeView(mBlackboard);
            mBlackboard.release();
            mBlackboardState = BlackboardState.NONE;
            mBlackboard = null;
        }
    }

    /**
     * Starts at NONE; it is set by acceptSmallBlackBoardState and reset to NONE by release.
     */
    private BlackboardState mBlackboardState = BlackboardState.NONE;


    public BlackboardState getBlackboardState() {
        return mBlackboardState;
    }

    /**
     * Locks on the class, the same lock dispatchObserverCache uses, so caching and replay cannot
     * interleave across threads.
     */
    private void addObserverCache(int type, Object... datas) {
        synchronized (BlackboardManager.class) {
            if (cacheBeforeViewCreate == null) {
                cacheBeforeViewCreate = new HashMap<>();
            }
            cacheBeforeViewCreate.put(type, datas);
        }
    }

    /**
     * Replays each cached request and removes it, so the cache ends up empty even for null or
     * empty entries. If a cast or call throws, the replay stops and is logged, and the failing
     * entry and any not yet visited stay cached.
     */
    private void dispatchObserverCache() {
        synchronized (BlackboardManager.class) {
            try {
                Iterator<Integer> itr = cacheBeforeViewCreate.keySet().iterator();
                while (itr.hasNext()) {
                    int key = itr.next();
                    Object[] temp = cacheBeforeViewCreate.get(key);
                    if (temp != null && temp.length != 0) {
                        switch (key) {
                            case OBSERVER_TYPE_SMALL_BLACKBOARD_DISPENSE:
                                // These casts unbox the Double values that were autoboxed when the
                                // varargs array was built.
                                dispenseSmallBlackBoard((String) temp[0], (String) temp[1], (double) temp[2], (double) temp[3], (double) temp[4]);
                                break;
                            case OBSERVER_TYPE_SMALL_BLACKBOARD_RECYCLE:
                                recycleSmallBlackBoard((String) temp[0]);
                                break;
                            case OBSERVER_TYPE_SMALL_BLACKBOARD_UPDATE:
                                uploadBlackboardImg((String) temp[0], (String) temp[1]);
                                break;
                            default:
                                break;
                        }
                    }
                    // Removing through the iterator keeps the ongoing iteration valid, which
                    // removing from the map directly would not.
                    itr.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("BlackboardManager", "dispatchObserverCache: black error");
            }
        }
    }


}
