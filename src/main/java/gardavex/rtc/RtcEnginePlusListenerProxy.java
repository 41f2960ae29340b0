/*
 * Relays engine event callbacks to application listeners on the Android main thread. A callback
 * that is not dropped early posts a Runnable to a main-looper Handler. The Runnable copies the
 * single RtcEnginePlusListener and the set of RtcEnginePlusListener2 registrants under mLock, then
 * calls them outside the lock, the single listener first. Connection, channel, user, message,
 * movie and similar events go to both kinds of listener. Audio and video state, first-frame, size,
 * volume, inject-stream, per-stream statistics and hooked-frame events go only to the single
 * listener, and onDocAddr goes only to the set. Join, rejoin, leave and force-close also update a
 * volatile in-channel flag on the calling thread before posting.
 */
package gardavex.rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.chwebrtc.VideoFrame;

/**
 * The proxy is itself the RtcEnginePlusListener2 that receives engine events, and application code
 * registers behind it through the constructors, setListener and addListener2. All delivery goes
 * through one Handler on the main Looper, so listeners run on the main thread, one Runnable at a
 * time, in the order the proxy methods posted them.
 */
public class RtcEnginePlusListenerProxy implements RtcEnginePlusListener2 {

    /**
     * The single listener. It receives every forwarded event except onDocAddr. setListener writes
     * it under mLock and each Runnable reads it under mLock, while the early-return checks in the
     * single-listener-only methods read it without the lock. While it is null, broadcast events
     * reach only the set and single-listener-only events are dropped.
     */
    private RtcEnginePlusListener mListener;

    /**
     * Being a HashSet, registering an equal listener twice keeps one entry and one delivery per
     * event, and the order in which members are called is not defined. It is touched only under
     * mLock, and the Runnables iterate over a copy, so a listener may add or remove listeners from
     * inside a callback without changing the collection being iterated.
     */
    private final Set<RtcEnginePlusListener2> mListeners = new HashSet<RtcEnginePlusListener2>();
    /**
     * Bound to the main Looper when the proxy is constructed, so every Runnable posted below runs
     * on the main thread, whichever thread called the callback. Runnables posted by the same
     * thread run in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards setListener's write and all access to mListeners. The Runnables hold it only while
     * taking their copies and never while calling a listener, so listener code that calls
     * setListener, addListener2 or removeListener2 never waits on a Runnable that is itself inside
     * a listener.
     */
    private final Object mLock = new Object();
    /**
     * Written on the thread that calls the channel callbacks rather than inside the Runnables, so
     * it changes before listeners are told of the event. volatile makes the new value visible to
     * the main thread and any other reader straight away. It starts false.
     */
    private volatile boolean mInChannel = false;

    /**
     * Puts the listener in the set only, leaving mListener null until setListener is called. With
     * this constructor alone, the single-listener-only events are dropped, and the other events
     * reach just this listener, apart from nothing being lost for onDocAddr. A null argument
     * leaves the set empty.
     */
    public RtcEnginePlusListenerProxy(RtcEnginePlusListener2 listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Stores the argument as the single listener and leaves the set empty. A null argument is
     * accepted; single-listener-only events are then dropped until setListener supplies a
     * listener.
     */
    public RtcEnginePlusListenerProxy(RtcEnginePlusListener listener) {
        mListener = listener;
    }

    /**
     * The new value applies to every Runnable that has not yet taken its copy, including ones
     * already queued, while a Runnable past its copy still calls the old listener. Passing null
     * makes later single-listener-only callbacks return before posting, and makes queued ones
     * return at their locked re-check.
     */
    public void setListener(RtcEnginePlusListener listener) {
        synchronized(mLock) {
            this.mListener = listener;
        }
    }

    /**
     * Null is ignored. The listener receives any event whose Runnable copies the set after this
     * call, which can include events whose Runnables were queued before it. Adding a listener
     * equal to one already present changes nothing.
     */
    public void addListener2(RtcEnginePlusListener2 listener) {
        if (listener == null) {
            return;
        }
        synchronized(mLock) {
            mListeners.add(listener);
        }
    }

    /**
     * Null and unregistered listeners are ignored. A Runnable that has already copied the set
     * still calls the removed listener, so the event being delivered at that moment can reach it
     * after this returns; later Runnables will not.
     */
    public void removeListener2(RtcEnginePlusListener2 listener) {
        if (listener == null) {
            return;
        }
        synchronized(mLock) {
            mListeners.remove(listener);
        }
    }

    /**
     * Reflects the most recent join, rejoin, leave or force-close callback without waiting for its
     * posted notification. For example, once onJoinChannelSuccess has run on an engine thread this
     * returns true, even if the main thread has not yet run the Runnable that tells listeners.
     * Connection loss and eviction leave it unchanged, and it is false before the first join.
     */
    public boolean isInChannel() {
        return mInChannel;
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onConnectionStateChanged} */
    @Override
    public void onConnectionStateChanged(final int cnnState) {
        // Posting instead of calling listeners here moves delivery to the main thread, and this
        // method returns before any listener has run. cnnState is final so the anonymous Runnable
        // can capture it; listeners get the value as it was when the engine called.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    // A fresh local copy per Runnable, so each event is delivered to the
                    // registrants present at the moment it runs, not when it was posted. For
                    // example, with A and B registered at posting time and B removed before the
                    // Runnable runs, only A is called.
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    // The lock covers the copy and nothing more, so a slow listener or one that
                    // blocks cannot hold up registration calls made from other threads.
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    // The log line is written on the main thread after the copy and before any
                    // listener is called, even when no listener is registered.
                    RtcEnginePlus.logMessage(2, "[java-sdk] onConnectionStateChanged(), state=" + cnnState,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    // The single listener is called before any set member for this and every other
                    // broadcast event.
                    if (listener != null)
                        listener.onConnectionStateChanged(cnnState);
                    // If a listener throws, the exception leaves run() on the main thread and the
                    // members of the copy not yet reached do not receive this event.
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onConnectionStateChanged(cnnState);
                    // Empties the local copy once delivery finishes; it holds no entries the
                    // shared set depends on.
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onConnectionLost} */
    @Override
    public void onConnectionLost() {
        // Connection loss does not touch mInChannel, so after a join isInChannel() keeps returning
        // true until a leave or force-close callback arrives.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onConnectionLost()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onConnectionLost();
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onConnectionLost();
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onJoinChannelSuccess} */
    @Override
    public void onJoinChannelSuccess(final String channel, final String uid) {
        // Set before posting, so code that checks isInChannel() from any thread sees true even
        // before listeners receive onJoinChannelSuccess. A later leave or force-close resets it.
        mInChannel = true;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    // channel and uid are concatenated as given; a null value appears as the text
                    // null in the log.
                    RtcEnginePlus.logMessage(2, "[java-sdk] onJoinChannelSuccess(), channelId=" + channel
                                              + ", uid=" + uid,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onJoinChannelSuccess(channel, uid);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onJoinChannelSuccess(channel, uid);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRejoinChannelSuccess} */
    @Override
    public void onRejoinChannelSuccess(final String channel, final String uid) {
        // Also sets the flag to true. For a join, a connection loss and then a rejoin, the flag
        // stays true the whole time, and listeners receive the three events in that order.
        mInChannel = true;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onRejoinChannelSuccess(), channelId=" + channel
                                              + ", uid=" + uid,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onRejoinChannelSuccess(channel, uid);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onRejoinChannelSuccess(channel, uid);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLeaveChannel} */
    @Override
    public void onLeaveChannel(final Structs.RtcStats stats) {
        // Cleared before posting, so isInChannel() reports false before any listener learns of the
        // leave. If a join callback follows quickly, the flag ends true and the listeners still
        // receive the leave first, then the join.
        mInChannel = false;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLeaveChannel()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onLeaveChannel(stats);
                    // The same stats reference passed in by the engine goes to the single listener
                    // and to every set member; no copy is made here.
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onLeaveChannel(stats);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onChannelForceClosed} */
    @Override
    public void onChannelForceClosed(final String channel, final int reason) {
        // Clears the flag just as a leave does, before posting, so listeners already see
        // isInChannel() as false when they receive the forced close.
        mInChannel = false;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onChannelForceClosed(), channelId=" + channel
                                              + ", reason=" + reason,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onChannelForceClosed(channel, reason);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onChannelForceClosed(channel, reason);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onServerTime} */
    @Override
    public void onServerTime(final long serverTime) {
        // serverTime is the value from the engine call; by the time listeners receive it, however
        // long the Runnable waited in the main thread's queue has already passed.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onServerTime(), serverTime=" + serverTime,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onServerTime(serverTime);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onServerTime(serverTime);
                    listeners.clear();
                }
            });
    }

    /**
     * Delivered to the set members only: this Runnable neither reads mListener nor writes a log
     * line, so a proxy built with only the single-listener constructor never forwards this event.
     */
    @Override
    public void onDocAddr(final String addr, final String pubSerial) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    // addr and pubSerial are passed to each set member unchanged.
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onDocAddr(addr, pubSerial);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onTokenWillExpire} */
    @Override
    public void onTokenWillExpire() {
        // Follows the same broadcast path as onRequestToken below: one log line, then the single
        // listener, then each member of the copied set.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onTokenWillExpire()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onTokenWillExpire();
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onTokenWillExpire();
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRequestToken} */
    @Override
    public void onRequestToken() {
        // No token value travels with this event; listeners only learn that one is requested.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onRequestToken()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onRequestToken();
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onRequestToken();
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onClientRoleChanged} */
    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        // Both roles are captured at call time, so a second role change posted before this
        // Runnable runs is delivered separately and afterwards.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    // The log shows the transition as old then new; for example oldRole 1 and
                    // newRole 2 produce "onClientRoleChanged(), 1->2".
                    RtcEnginePlus.logMessage(2, "[java-sdk] onClientRoleChanged(), " + oldRole
                                              + "->" + newRole,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onClientRoleChanged(oldRole, newRole);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onClientRoleChanged(oldRole, newRole);
                    listeners.clear();
                }
            });
    }

    /**
     * Broadcast to the single listener and the set, with the permission type and the permitted
     * flag forwarded unchanged.
     */
    @Override
    public void onLocalUserPermissionChanged(final int type, final boolean permitted) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    // The permitted argument is logged under the label hasPermission.
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLocalUserPermissionChanged(), type=" + type
                                                      + ", hasPermission=" + permitted,
                                                      "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onLocalUserPermissionChanged(type, permitted);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onLocalUserPermissionChanged(type, permitted);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onUserJoined} */
    @Override
    public void onUserJoined(final String uid, final String properties, final boolean isHistory, final String fromChannelId) {
        // Broadcast without a log line; the isHistory flag and fromChannelId are passed through as
        // received, so listeners tell history entries from live joins themselves.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onUserJoined(uid, properties, isHistory, fromChannelId);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onUserJoined(uid, properties, isHistory, fromChannelId);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onUserLeft} */
    @Override
    public void onUserLeft(final String uid) {
        // Broadcast without a log line, to the same set of listeners as onUserJoined.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onUserLeft(uid);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onUserLeft(uid);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLocalVideoStateChanged} */
    @Override
    public void onLocalVideoStateChanged(final String cameraId, final int localVideoState, final int error) {
        // Single-listener-only pattern: checking on the calling thread avoids posting when nobody
        // would receive the event. A listener set between this check and the moment the Runnable
        // would have run does not receive the event, because nothing was posted.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    // Checked again under the lock because setListener(null) may have run while
                    // the Runnable waited; returning from inside the synchronized block releases
                    // the lock.
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    // Logged only when a single listener exists, since the Runnable has already
                    // returned otherwise.
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLocalVideoStateChanged(), cameraId=" + cameraId
                                              + ", state=" + localVideoState
                                              + ", error=" + error,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    listener.onLocalVideoStateChanged(cameraId, localVideoState, error);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onFirstLocalVideoFrame} */
    @Override
    public void onFirstLocalVideoFrame(final String cameraId, final int width, final int height) {
        // Same check-then-post pattern as onLocalVideoStateChanged.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    // The size is logged as width*height; for width 640 and height 480 the text
                    // reads "640*480".
                    RtcEnginePlus.logMessage(2, "[java-sdk] onFirstLocalVideoFrame(), cameraId=" + cameraId
                                              + ", " + width + "*" + height,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    listener.onFirstLocalVideoFrame(cameraId, width, height);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLocalVideoSizeChange} */
    @Override
    public void onLocalVideoSizeChange(final String cameraId, final int width, final int height) {
        // Single-listener-only and logged the same way as the first local frame, using the new
        // width and height.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLocalVideoSizeChange(), cameraId=" + cameraId
                                              + ", " + width + "*" + height,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    listener.onLocalVideoSizeChange(cameraId, width, height);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onHookLocalVideoFrame} */
    @Override
    public void onHookLocalVideoFrame(final String cameraId, final VideoFrame frame) {
        // A null frame is dropped before it is retained, so there is nothing to release.
        if (frame == null) {
            return;
        }
        // Keep the frame alive until the posted task has released it.
        frame.retain();
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener may be null here; the frame is still released below.
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener != null) {
                            listener = mListener;
                        }
                    }
                    // The listener receives the frame while it still holds this proxy's reference,
                    // which is dropped right after the call returns.
                    if (listener != null)
                        listener.onHookLocalVideoFrame(cameraId, frame);
                    // Runs whether or not a listener was called, balancing the retain taken before
                    // posting.
                    frame.release();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemoteVideoStateChanged} */
    @Override
    public void onRemoteVideoStateChanged(final String uid, final int mediaType, final String sourceId, final String streamId,
                                          final int state, final int reason) {
        // Single-listener-only with no log line. The remote video, remote audio, volume,
        // inject-stream and statistics callbacks that follow use the same pattern.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    // All six values are forwarded in the same order they arrived.
                    listener.onRemoteVideoStateChanged(uid, mediaType, sourceId, streamId, state, reason);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onFirstRemoteVideoFrame} */
    @Override
    public void onFirstRemoteVideoFrame(final String uid, final int mediaType, final String sourceId, final String streamId,
                                        final int width, final int height) {
        // Width and height are forwarded to the single listener without being logged, unlike the
        // first local video frame.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onFirstRemoteVideoFrame(uid, mediaType, sourceId, streamId, width, height);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemoteVideoSizeChange} */
    @Override
    public void onRemoteVideoSizeChange(final String uid, final int mediaType, final String sourceId, final String streamId,
                                        final int width, final int height) {
        // Same pattern as the first remote frame; each size change posts its own Runnable,
        // delivered in arrival order.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onRemoteVideoSizeChange(uid, mediaType, sourceId, streamId, width, height);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLocalAudioStateChanged} */
    @Override
    public void onLocalAudioStateChanged(final int state, final int error) {
        // One of the local audio callbacks that is logged, and only when a single listener exists.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLocalAudioStateChanged(), state=" + state
                                              + ", error=" + error,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    listener.onLocalAudioStateChanged(state, error);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onFirstLocalAudioFrame} */
    @Override
    public void onFirstLocalAudioFrame() {
        // Carries no arguments; the Runnable only logs and notifies the single listener.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onFirstLocalAudioFrame()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    listener.onFirstLocalAudioFrame();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemoteAudioStateChanged} */
    @Override
    public void onRemoteAudioStateChanged(final String uid, final int state, final int reason) {
        // Not logged; uid, state and reason go unchanged to the single listener.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onRemoteAudioStateChanged(uid, state, reason);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onFirstRemoteAudioFrame} */
    @Override
    public void onFirstRemoteAudioFrame(final String uid) {
        // Dropped when no single listener is set, both at call time and at the locked re-check.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onFirstRemoteAudioFrame(uid);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onAudioVolumeIndication} */
    @Override
    public void onAudioVolumeIndication(final String uid, final int volume, final boolean vad) {
        // Each call posts its own Runnable when a single listener is set; nothing is merged or
        // throttled here.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onAudioVolumeIndication(uid, volume, vad);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onUserPublished} */
    @Override
    public void onUserPublished(final String uid, final int mediaType, final String sourceId, final String streamId) {
        // Broadcast without a log line, with the four stream identifiers forwarded unchanged.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onUserPublished(uid, mediaType, sourceId, streamId);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onUserPublished(uid, mediaType, sourceId, streamId);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onUserUnpublished} */
    @Override
    public void onUserUnpublished(final String uid, final int mediaType, final String sourceId, final String streamId) {
        // Delivered to the same listeners and in the same order as onUserPublished, so a publish
        // followed by an unpublish reaches each listener in that order.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onUserUnpublished(uid, mediaType, sourceId, streamId);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onUserUnpublished(uid, mediaType, sourceId, streamId);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onInjectStreamStatus} */
    @Override
    public void onInjectStreamStatus(final String uid, final int mediaType, final String sourceId, final String streamId, final int status, final String attributes) {
        // Single-listener-only; status and the attributes string are passed through without
        // parsing.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onInjectStreamStatus(uid, mediaType, sourceId, streamId, status, attributes);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onInjectStreamPosition} */
    @Override
    public void onInjectStreamPosition(final String uid, final int mediaType, final String sourceId, final String streamId, final long position) {
        // The position value is forwarded as received, with no conversion.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onInjectStreamPosition(uid, mediaType, sourceId, streamId, position);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onMovieStateChanged} */
    @Override
    public void onMovieStateChanged(final String filePath, final int state, final int error) {
        // Movie events are broadcast, unlike the media-state events above that reach only the
        // single listener.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onMovieStateChanged(filePath, state, error);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onMovieStateChanged(filePath, state, error);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onFirstMovieFrame} */
    @Override
    public void onFirstMovieFrame(final String uid, final String movieFile, final int width, final int height) {
        // uid, movieFile and the frame size go to every listener unchanged.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onFirstMovieFrame(uid, movieFile, width, height);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onFirstMovieFrame(uid, movieFile, width, height);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onMovieProgress} */
    @Override
    public void onMovieProgress(final String filePath, final long pos, final long total) {
        // pos and total are passed separately; no ratio or percentage is computed here.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onMovieProgress(filePath, pos, total);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onMovieProgress(filePath, pos, total);
                    listeners.clear();
                }
            });
    }

    /**
     * Broadcast without a log line; soundId is forwarded as given.
     */
    @Override
    public void onAudioEffectFinish(final int soundId) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onAudioEffectFinish(soundId);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onAudioEffectFinish(soundId);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onAddPublishStreamUrl} */
    @Override
    public void onAddPublishStreamUrl(final String url) {
        // Broadcast without a log line; the url string reference is passed to each listener as
        // received.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onAddPublishStreamUrl(url);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onAddPublishStreamUrl(url);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemovePublishStreamUrl} */
    @Override
    public void onRemovePublishStreamUrl(final String url) {
        // Delivered to the same listeners as onAddPublishStreamUrl and queued behind it when the
        // engine calls both.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onRemovePublishStreamUrl(url);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onRemovePublishStreamUrl(url);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onChannelMediaRelayStateChanged} */
    @Override
    public void onChannelMediaRelayStateChanged(final String channelId, final int state, final int error) {
        // channelId, state and error are forwarded unchanged to the single listener and the set.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onChannelMediaRelayStateChanged(channelId, state, error);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onChannelMediaRelayStateChanged(channelId, state, error);
                    listeners.clear();
                }
            });
    }

    /**
     * Broadcast without a log line; quality is forwarded as given.
     */
    @Override
    public void onLastmileQuality(final int quality) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onLastmileQuality(quality);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onLastmileQuality(quality);
                    listeners.clear();
                }
            });
    }

    /**
     * The same result object reference is handed to every listener.
     */
    @Override
    public void onLastmileProbeResult(final Structs.LastmileProbeResult result) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onLastmileProbeResult(result);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onLastmileProbeResult(result);
                    listeners.clear();
                }
            });
    }

    /**
     * All five values are captured at call time and delivered together, so listeners see a
     * consistent set from one engine report.
     */
    @Override
    public void onServerRecordStateChange(final int state, final long startTS, final long currTS, final long pauseDuration, final long recordDuration) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onServerRecordStateChange(state, startTS, currTS, pauseDuration, recordDuration);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onServerRecordStateChange(state, startTS, currTS, pauseDuration, recordDuration);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLocalVideoStats} */
    @Override
    public void onLocalVideoStats(final Structs.LocalVideoStats stats) {
        // Single-listener-only, like the local and remote audio statistics callbacks that follow.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onLocalVideoStats(stats);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemoteVideoStats} */
    @Override
    public void onRemoteVideoStats(final Structs.RemoteVideoStats stats) {
        // Posted only when a single listener is set at call time, and delivered only if it is
        // still set when the Runnable runs.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onRemoteVideoStats(stats);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onLocalAudioStats} */
    @Override
    public void onLocalAudioStats(final Structs.LocalAudioStats stats) {
        // Each statistics callback posts its own Runnable; successive reports are delivered in
        // arrival order.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onLocalAudioStats(stats);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRemoteAudioStats} */
    @Override
    public void onRemoteAudioStats(final Structs.RemoteAudioStats stats) {
        // Dropped entirely when only set members are registered.
        if (mListener == null)
            return;
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener = null;
                    synchronized(mLock) {
                        if (mListener == null) {
                            return;
                        }
                        listener = mListener;
                    }
                    listener.onRemoteAudioStats(stats);
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onRtcStats} */
    @Override
    public void onRtcStats(final Structs.RtcStats stats) {
        // Unlike the per-stream statistics callbacks above, the overall statistics are broadcast
        // to the single listener and the set.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onRtcStats(stats);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onRtcStats(stats);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onNetworkQuality} */
    @Override
    public void onNetworkQuality(final String uid, final int tx, final int rx) {
        // Broadcast; tx and rx are forwarded unchanged.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onNetworkQuality(uid, tx, rx);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onNetworkQuality(uid, tx, rx);
                    listeners.clear();
                }
            });
    }

    /**
     * Broadcast without a log line; uid, fromId and properties are passed through unchanged.
     */
    @Override
    public void onSetProperty(final String uid, final String fromId, final String properties) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onSetProperty(uid, fromId, properties);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onSetProperty(uid, fromId, properties);
                    listeners.clear();
                }
            });
    }

    /**
     * Text and extra data reach every listener in the form received from the engine.
     */
    @Override
    public void onChatMessageArrival(final String fromId, final String textMsg, final String extraData) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onChatMessageArrival(fromId, textMsg, extraData);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onChatMessageArrival(fromId, textMsg, extraData);
                    listeners.clear();
                }
            });
    }

    /**
     * All eleven values are captured when the engine calls and forwarded in the same order, with
     * ts, seq and isHistory unchanged.
     */
    @Override
    public void onPubMsg(final String msgID, final String msgName, final String fromId,
                         final String toId, final String msgJSON, final String associatedUserId,
                         final String associatedMsgID, final long ts, final long seq,
                         final String extraData, final boolean isHistory) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onPubMsg(msgID, msgName, fromId, toId, msgJSON, associatedUserId, associatedMsgID, ts, seq, extraData, isHistory);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onPubMsg(msgID, msgName, fromId, toId, msgJSON, associatedUserId, associatedMsgID, ts, seq, extraData, isHistory);
                    listeners.clear();
                }
            });
    }

    /**
     * The nine values are forwarded in the order received; listeners get the same String
     * references the engine passed.
     */
    @Override
    public void onDelMsg(final String msgID, final String msgName, final String fromId, final String toId,
                         final String associatedUserId, final String associatedMsgID, final long ts, final long seq, final String extraData) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onDelMsg(msgID, msgName, fromId, toId, associatedUserId, associatedMsgID, ts, seq, extraData);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onDelMsg(msgID, msgName, fromId, toId, associatedUserId, associatedMsgID, ts, seq, extraData);
                    listeners.clear();
                }
            });
    }

    /**
     * Logged on the main thread just before the listeners are called.
     */
    @Override
    public void onHistoryDataReady() {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onHistoryDataReady()",
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onHistoryDataReady();
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onHistoryDataReady();
                    listeners.clear();
                }
            });
    }

    /**
     * Logged with its reason. Eviction does not clear mInChannel; only a leave or force-close
     * callback does.
     */
    @Override
    public void onLocalUserEvicted(final int reason) {
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    RtcEnginePlus.logMessage(2, "[java-sdk] onLocalUserEvicted(), reason=" + reason,
                                              "RtcEnginePlusListenerProxy.java", 0);
                    if (listener != null)
                        listener.onLocalUserEvicted(reason);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onLocalUserEvicted(reason);
                    listeners.clear();
                }
            });
    }

    /** Event notification callback, refer to {@link RtcEnginePlusListener#onError} */
    @Override
    public void onError(final int err, final String msg) {
        // Broadcast without a log line; err and msg go to the single listener first and then to
        // each member of the copied set.
        mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlusListener listener;
                    HashSet<RtcEnginePlusListener2> listeners = new HashSet<RtcEnginePlusListener2>();
                    synchronized(mLock) {
                        listener = mListener;
                        for (RtcEnginePlusListener2 l : mListeners)
                            listeners.add(l);
                    }
                    if (listener != null)
                        listener.onError(err, msg);
                    for (RtcEnginePlusListener2 l : listeners)
                        l.onError(err, msg);
                    listeners.clear();
                }
            });
    }

}
