/*
 * Passes room callbacks to the app's observer. init has to run first: it stores the observer,
 * creates a main-looper Handler, initializes the room manager and registers this object as its
 * whiteboard listener. Each callback goes through RunOnUIThread, so the observer sees it on the
 * main thread. onFileList and onPubMsg also feed Packager and the whiteboard kit, and several
 * message names are handled there without reaching the observer. After resetInstance clears the
 * handler, RunOnUIThread runs work directly on the calling thread.
 */
package com.gardavex.whiteboardsdk.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardavex.whiteboardsdk.listener.GardaVexWhiteBoardObserver;
import com.gardavex.whiteboardsdk.listener.WhiteBoardListener;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;
import com.gardavex.whiteboardsdk.utils.Tools;

import org.json.JSONObject;

/**
 * Singleton bridge that takes room callbacks from GardaVexRoomManage and passes them to the app
 * observer on the main thread.
 */
public class SharePadMgr implements WhiteBoardListener {
    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static SharePadMgr mInstance = null;
    public Context mContext;
    private String appId;
    private static final Object Lock = new Object();
    /**
     * volatile so that background threads see the handler set by init. It is null before init and
     * after resetInstance.
     */
    private static volatile Handler ApplicationHandler = null;

    private GardaVexWhiteBoardObserver onWhiteBoardListener;

    public static SharePadMgr getInstance() {
        synchronized (SharePadMgr.class) {
            if (mInstance == null) {
                mInstance = new SharePadMgr();
            }
            return mInstance;
        }
    }


    /**
     * When the handler is set and the caller is off the main thread, the runnable is posted to the
     * main looper; otherwise it runs inline. The handler is checked again inside Lock, and if it
     * has become null by then, the runnable is not run at all.
     */
    static void RunOnUIThread(Runnable runnable) {
        if (ApplicationHandler != null && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            synchronized (Lock) {
                if (ApplicationHandler != null) {
                    ApplicationHandler.post(runnable);
                }
            }
        } else {
            runnable.run();
        }
    }


    /**
     * The Handler is built from the application context's main looper. Observer and handler are
     * set before registering with the room manager, so callbacks that arrive after registration
     * can be delivered.
     */
    public void init(Context context, String appId, boolean enableLog, GardaVexWhiteBoardObserver listener) {
        this.onWhiteBoardListener = listener;
        ApplicationHandler = new Handler(context.getApplicationContext().getMainLooper());
        this.appId = appId;
        GardaVexRoomManage.getInstance().init(context.getApplicationContext(), appId, enableLog);
        GardaVexRoomManage.getInstance().registerWhiteBoardObserver(this);
    }

    /**
     * 重置单例
     */
    public void resetInstance() {
        // Only the static reference and the handler are cleared, so the next getInstance creates a
        // new object that needs its own init.
        if (mInstance != null) {
            mInstance = null;
        }
        if (null != ApplicationHandler) {
            // removeCallbacksAndMessages(null) drops every runnable that was posted but has not
            // yet run.
            ApplicationHandler.removeCallbacksAndMessages(null);
        }
        ApplicationHandler = null;
    }

    @Override
    public void onRoomJoined(final String channelId, final String uid) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onRoomJoined(channelId, uid);
                }
            }
        });
    }

    @Override
    public void onRoomLeaved() {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onRoomLeaved();
                }
            }
        });

    }

    @Override
    public void onRoomRejoined(final String channelId, final String uid) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onRoomRejoined(channelId, uid);
                }
            }
        });
    }

    @Override
    public void onError(final int errorCode, final String errMsg) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onError(errorCode, errMsg);
                }
            }
        });
    }

    @Override
    public void onFileList(final Object fileList) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {

                LogPoint.getInstance().setRoomInfo(appId, "2.0.0");

                // The file list is turned into documents before the observer is told, so the list
                // is complete when onInitFileFilish arrives.
                Packager.AddCourseware(fileList);

                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onInitFileFilish();
                }
            }
        });
    }

    @Override
    public void onConnectionStateChanged(final int state) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (onWhiteBoardListener != null) {
                    onWhiteBoardListener.onConnectionStateChanged(state);
                }
            }
        });
    }

    @Override
    public void onPubMsg(final String id, final String msgName, final String fromId, final String toId, final String data,
                         final String associatedUserId, final String associatedMsgId, final long ts, final long seq,
                         final String extraData, final boolean inList) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The payload is parsed once, and its msgName decides the route.
                JSONObject jsonObject = Tools.objectToJsonObject(data);
                switch (msgName) {
                    // PPT and H5 action messages go only to repeaterH5 and are not passed to the
                    // observer.
                    case "NewPptTriggerActionClick":
                    case "H5DocumentAction":
                    case "ExtendNewPptTriggerActionClick":
                    case "ExtendH5DocumentAction":
                        GardaVexWhiteBoardKit.getInstance().repeaterH5(jsonObject, msgName);
                        break;
                    case "UseCdnLine":
                        GardaVexWhiteBoardKit.getInstance().reloadAllDoc(jsonObject, "UseCdnLine");
                        break;
                    case "RemoteControlCourseware":
                        GardaVexWhiteBoardKit.getInstance().changeSelfReloadStatus(jsonObject);
                        break;
                    // Document changes are applied through acceptDocumentChange and are not passed
                    // to the observer.
                    case "DocumentChange":
                        acceptDocumentChange(jsonObject);
                        break;
                    // ShowPage is the only internally handled name that also reaches the observer;
                    // pageDoc always returns an object, so the kit is always updated first.
                    case "ShowPage":
                    case "ExtendShowPage":
                        ShareDoc doc = Packager.pageDoc(jsonObject);
                        if (doc != null) {
                            GardaVexWhiteBoardKit.getInstance().ShowPage(doc);
                        }
                        if (onWhiteBoardListener != null) {
                            onWhiteBoardListener.onPubMsg(id, msgName, fromId, toId, data, associatedUserId, associatedMsgId, ts, seq, extraData, inList);
                        }
                        break;
                    // Shape changes go to the kit along with sender, id, inList and seq, and are
                    // not passed to the observer.
                    case "SharpsChange":
                        GardaVexWhiteBoardKit.getInstance().setShapeActionPub(jsonObject, fromId, id, inList, seq);
                        break;

                    default:
                        if (onWhiteBoardListener != null) {
                            onWhiteBoardListener.onPubMsg(id, msgName, fromId, toId, data, associatedUserId, associatedMsgId, ts, seq, extraData, inList);
                        }
                }

            }
        });
    }

    @Override
    public void onDelMsg(final String id, final String name, final String fromID, final String toId, final String associatedUserId,
                         final String associatedMsgId, final long ts, final long seq, final String extraData) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Deletions carry their payload in extraData, not in data. Only a SharpsChange
                // deletion is handled by the kit; every other name goes to the observer.
                JSONObject jsonObject = Tools.objectToJsonObject(extraData);
                switch (name) {
                    case "SharpsChange":
                        GardaVexWhiteBoardKit.getInstance().setShapeActionDel(jsonObject, id, fromID, seq);
                        break;
                    default:
                        if (onWhiteBoardListener != null) {
                            onWhiteBoardListener.onDelMsg(id, name, fromID, toId, associatedUserId, associatedMsgId, ts, seq, extraData);
                        }
                }
            }
        });

    }


    //-----------------------------收到白板消息回调----------------------------------------
    //接收文件变更
    private void acceptDocumentChange(JSONObject jsonObject) {
        // A missing isDel reads as an addition. The third argument is false here, whereas
        // FileManage passes true for this client's own upload.
        boolean isDel = Tools.isTrue(jsonObject.opt("isDel"));
        ShareDoc pupDocument = Packager.pageDoc(jsonObject);
        GardaVexWhiteBoardKit.getInstance().onRoomFileChange(pupDocument, isDel, false);
    }
}
