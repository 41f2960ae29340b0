/*
 * Relays engine callbacks to a wrapped RtcEngineListener on the Android main thread, so the app
 * listener is only ever called from the main looper, whatever thread raised the event. Each
 * callback first does a quick unlocked null check. It then posts a Runnable to a main-looper
 * Handler, and that Runnable re-reads the listener under mLock and calls it outside the lock.
 * Because the listener is read when the Runnable runs, not when it is posted, a later setListener
 * call decides who receives a queued event, and setting null drops every event still queued. The
 * join, rejoin, leave and force-close callbacks also keep a volatile in-channel flag, which
 * isInChannel reads from any thread.
 */
package gardavex.rtc;

import android.os.Handler;
import android.os.Looper;

/**
 * Implements the same interface it forwards to, so it can stand wherever a RtcEngineListener is
 * expected while the real listener sits behind it.
 */
public class RtcEngineListenerProxy implements RtcEngineListener {

    /**
     * Bound to the main looper, so each Runnable posted here runs on the main thread, one at a
     * time, in the order it was posted; callbacks therefore reach the listener in the order the
     * proxy received them.
     */
    private final Handler mHandler;
    /**
     * Private monitor guarding the reads of mListener inside the posted Runnables and the write in
     * setListener; being private, no outside code can hold it and stall delivery.
     */
    private final Object mLock;
    /**
     * Volatile so that a write on whatever thread delivers callbacks is seen by isInChannel on any
     * other thread without locking. It becomes true after a join or rejoin and false after a leave
     * or forced close; it starts false.
     */
    private volatile boolean mInChannel;
    /**
     * The app listener, possibly null; while it is null every callback returns without posting
     * anything. Writes happen under mLock, but the first check in each callback reads it without
     * the lock.
     */
    private RtcEngineListener mListener;

    /**
     * The listener may be null here and supplied later through setListener.
     */
    public RtcEngineListenerProxy(RtcEngineListener listener) {
        // Taking the main looper explicitly, rather than using the no-argument Handler
        // constructor, lets the proxy be built on a thread that has no looper of its own, and
        // fixes delivery to the main thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mLock = new Object();
        this.mInChannel = false;
        this.mListener = listener;
    }

    /**
     * Replaces or clears the listener. Events already posted but not yet run go to the new
     * listener, or are dropped if it is null. Events that arrived while the listener was null were
     * never posted, so they cannot be replayed.
     */
    public void setListener(RtcEngineListener listener) {
        synchronized (mLock) {
            this.mListener = listener;
        }
    }

    /**
     * Safe to call from any thread without locking. The flag is written before the matching
     * callback is posted, so it can change before the listener has heard of the join or leave.
     */
    public boolean isInChannel() {
        return mInChannel;
    }

    /**
     * Forwards a connection state code unchanged and logs it first; the value is not range-checked
     * here.
     */
    @Override
    public void onConnectionStateChanged(final int state) {
        // Fast path: with no listener, nothing is queued at all. The read is unlocked, so a
        // listener set at the same moment may or may not receive this event.
        if (mListener == null) {
            return;
        }
        // post returns at once, so the calling thread never waits for app code. The final
        // parameters are captured by the anonymous Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-checked under the lock because setListener may have run on another thread
                // between post and run.
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    // Copying to a local lets the call below run outside the lock, so setListener
                    // on another thread is not blocked while app code runs.
                    listener = mListener;
                }
                // Logged on the main thread just before delivery, so the log line marks when the
                // app receives the event rather than when it was raised.
                RtcEngine.logMessage(2, "[java-sdk] onConnectionStateChanged(), state=" + state, "RtcEngineListenerProxy.java", 0);
                // Called outside synchronized; the proxy catches nothing, so an exception from the
                // listener propagates out of run on the main looper.
                listener.onConnectionStateChanged(state);
            }
        });
    }

    /**
     * Same post-then-recheck shape as onConnectionStateChanged; there are no arguments to capture,
     * and the event is logged before forwarding.
     */
    @Override
    public void onConnectionLost() {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onConnectionLost()", "RtcEngineListenerProxy.java", 0);
                listener.onConnectionLost();
            }
        });
    }

    /**
     * Sets the flag only after the null check passes, so a join that arrives while no listener is
     * set leaves isInChannel unchanged.
     */
    @Override
    public void onJoinChannelSuccess(final String channelId, final String uid) {
        if (mListener == null) {
            return;
        }
        // Written on the calling thread ahead of delivery, so isInChannel already returns true
        // while the join callback is still queued.
        mInChannel = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                // Logs the channel id and uid as received, then hands the same two strings on.
                RtcEngine.logMessage(2, "[java-sdk] onJoinChannelSuccess(), channelId=" + channelId + ", uid=" + uid, "RtcEngineListenerProxy.java", 0);
                listener.onJoinChannelSuccess(channelId, uid);
            }
        });
    }

    /**
     * Mirrors onJoinChannelSuccess: the flag is set only when a listener exists, then the rejoin
     * is relayed with its channel id and uid logged.
     */
    @Override
    public void onRejoinChannelSuccess(final String channelId, final String uid) {
        if (mListener == null) {
            return;
        }
        mInChannel = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onRejoinChannelSuccess(), channelId=" + channelId + ", uid=" + uid, "RtcEngineListenerProxy.java", 0);
                listener.onRejoinChannelSuccess(channelId, uid);
            }
        });
    }

    /**
     * Clears the flag after the null check, so with no listener the flag keeps its previous value.
     */
    @Override
    public void onLeaveChannel(final Structs.RtcStats stats) {
        if (mListener == null) {
            return;
        }
        // Cleared before posting, so isInChannel reports false even while onLeaveChannel is still
        // queued.
        mInChannel = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLeaveChannel()", "RtcEngineListenerProxy.java", 0);
                // The stats object is captured by reference and handed over as it is when the
                // Runnable runs; only its fields from that moment are seen.
                listener.onLeaveChannel(stats);
            }
        });
    }

    /**
     * Unlike join, rejoin and leave, this clears the flag before the null check, so a forced close
     * marks the proxy out of channel even when no listener is set.
     */
    @Override
    public void onChannelForceClosed(final String channelId, final int reason) {
        mInChannel = false;
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                // Logs the channel id and numeric reason, then forwards both unchanged.
                RtcEngine.logMessage(2, "[java-sdk] onChannelForceClosed(), channelId=" + channelId + ", reason=" + reason, "RtcEngineListenerProxy.java", 0);
                listener.onChannelForceClosed(channelId, reason);
            }
        });
    }

    /**
     * Relays the server time as a long without conversion and logs it first.
     */
    @Override
    public void onServerTime(final long serverTime) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onServerTime(), serverTime=" + serverTime, "RtcEngineListenerProxy.java", 0);
                listener.onServerTime(serverTime);
            }
        });
    }

    /**
     * Expiry notice with no arguments, logged before forwarding; it does not touch the in-channel
     * flag.
     */
    @Override
    public void onTokenWillExpire() {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onTokenWillExpire()", "RtcEngineListenerProxy.java", 0);
                listener.onTokenWillExpire();
            }
        });
    }

    /**
     * Token request, same shape as onTokenWillExpire: no arguments, logged, then forwarded.
     */
    @Override
    public void onRequestToken() {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onRequestToken()", "RtcEngineListenerProxy.java", 0);
                listener.onRequestToken();
            }
        });
    }

    /**
     * Logs the change as old followed by new, so roles 1 and 2 print "1->2"; both codes are then
     * forwarded unchanged.
     */
    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onClientRoleChanged(), " + oldRole + "->" + newRole, "RtcEngineListenerProxy.java", 0);
                listener.onClientRoleChanged(oldRole, newRole);
            }
        });
    }

    /**
     * Forwards the permission type code and its granted flag, logging both first.
     */
    @Override
    public void onLocalUserPermissionChanged(final int type, final boolean hasPermission) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLocalUserPermissionChanged(), type=" + type + ", hasPermission=" + hasPermission, "RtcEngineListenerProxy.java", 0);
                listener.onLocalUserPermissionChanged(type, hasPermission);
            }
        });
    }

    /**
     * Not logged; forwards uid, properties, the isHistory flag and the source channel id
     * unchanged. User presence events do not affect mInChannel.
     */
    @Override
    public void onUserJoined(final String uid, final String properties, final boolean isHistory, final String fromChannelId) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onUserJoined(uid, properties, isHistory, fromChannelId);
            }
        });
    }

    /**
     * Forwards only the departing uid, with no logging and no change to the in-channel flag.
     */
    @Override
    public void onUserLeft(final String uid) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onUserLeft(uid);
            }
        });
    }

    /**
     * Logs the local video state and error codes, then forwards them unchanged.
     */
    @Override
    public void onLocalVideoStateChanged(final int state, final int error) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLocalVideoStateChanged(), state=" + state + ", error=" + error, "RtcEngineListenerProxy.java", 0);
                listener.onLocalVideoStateChanged(state, error);
            }
        });
    }

    /**
     * Logs the size as width*height, so 640 and 480 print "640*480", before forwarding both
     * values.
     */
    @Override
    public void onFirstLocalVideoFrame(final int width, final int height) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onFirstLocalVideoFrame(), " + width + "*" + height, "RtcEngineListenerProxy.java", 0);
                listener.onFirstLocalVideoFrame(width, height);
            }
        });
    }

    /**
     * Uses the same width*height log format as onFirstLocalVideoFrame for a local size change.
     */
    @Override
    public void onLocalVideoSizeChange(final int width, final int height) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLocalVideoSizeChange(), " + width + "*" + height, "RtcEngineListenerProxy.java", 0);
                listener.onLocalVideoSizeChange(width, height);
            }
        });
    }

    /**
     * Remote video events are forwarded without logging; uid, mediaType, state and reason pass
     * through untouched.
     */
    @Override
    public void onRemoteVideoStateChanged(final String uid, final int mediaType, final int state, final int reason) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRemoteVideoStateChanged(uid, mediaType, state, reason);
            }
        });
    }

    /**
     * Forwards the first remote frame's uid, media type and dimensions without logging.
     */
    @Override
    public void onFirstRemoteVideoFrame(final String uid, final int mediaType, final int width, final int height) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onFirstRemoteVideoFrame(uid, mediaType, width, height);
            }
        });
    }

    /**
     * Forwards a remote size change with the same four values as onFirstRemoteVideoFrame, without
     * logging.
     */
    @Override
    public void onRemoteVideoSizeChange(final String uid, final int mediaType, final int width, final int height) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRemoteVideoSizeChange(uid, mediaType, width, height);
            }
        });
    }

    /**
     * Logs the local audio state and error codes before forwarding, matching
     * onLocalVideoStateChanged.
     */
    @Override
    public void onLocalAudioStateChanged(final int state, final int error) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLocalAudioStateChanged(), state=" + state + ", error=" + error, "RtcEngineListenerProxy.java", 0);
                listener.onLocalAudioStateChanged(state, error);
            }
        });
    }

    /**
     * No arguments; logged, then forwarded.
     */
    @Override
    public void onFirstLocalAudioFrame() {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onFirstLocalAudioFrame()", "RtcEngineListenerProxy.java", 0);
                listener.onFirstLocalAudioFrame();
            }
        });
    }

    /**
     * Remote audio state is forwarded without logging, keeping uid, state and reason as received.
     */
    @Override
    public void onRemoteAudioStateChanged(final String uid, final int state, final int reason) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRemoteAudioStateChanged(uid, state, reason);
            }
        });
    }

    /**
     * Forwards only the uid of the first remote audio frame, without logging.
     */
    @Override
    public void onFirstRemoteAudioFrame(final String uid) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onFirstRemoteAudioFrame(uid);
            }
        });
    }

    /**
     * Volume indications are forwarded without logging; each one costs a main-thread post while a
     * listener is set.
     */
    @Override
    public void onAudioVolumeIndication(final String uid, final int volume, final boolean vad) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onAudioVolumeIndication(uid, volume, vad);
            }
        });
    }

    /**
     * Forwards the publishing uid and its media type unchanged.
     */
    @Override
    public void onUserPublished(final String uid, final int mediaType) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onUserPublished(uid, mediaType);
            }
        });
    }

    /**
     * Counterpart of onUserPublished, forwarding the same two values.
     */
    @Override
    public void onUserUnpublished(final String uid, final int mediaType) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onUserUnpublished(uid, mediaType);
            }
        });
    }

    /**
     * Forwards the media file name with its state and error codes, without logging.
     */
    @Override
    public void onMovieStateChanged(final String mediaFile, final int state, final int error) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onMovieStateChanged(mediaFile, state, error);
            }
        });
    }

    /**
     * Forwards position and total as longs, unscaled; any ratio such as 30 of 120 giving a quarter
     * is left to the listener.
     */
    @Override
    public void onMovieProgress(final String mediaFile, final long pos, final long total) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onMovieProgress(mediaFile, pos, total);
            }
        });
    }

    /**
     * Forwards the channel id with the relay state and error codes, without logging.
     */
    @Override
    public void onChannelMediaRelayStateChanged(final String channelId, final int state, final int error) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onChannelMediaRelayStateChanged(channelId, state, error);
            }
        });
    }

    /**
     * The local video stats object is passed by reference, not copied by the proxy, and is not
     * logged.
     */
    @Override
    public void onLocalVideoStats(final Structs.LocalVideoStats stats) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onLocalVideoStats(stats);
            }
        });
    }

    /**
     * Passes the remote video stats by reference, without logging.
     */
    @Override
    public void onRemoteVideoStats(final Structs.RemoteVideoStats stats) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRemoteVideoStats(stats);
            }
        });
    }

    /**
     * Passes the local audio stats by reference, without logging.
     */
    @Override
    public void onLocalAudioStats(final Structs.LocalAudioStats stats) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onLocalAudioStats(stats);
            }
        });
    }

    /**
     * Passes the remote audio stats by reference, without logging.
     */
    @Override
    public void onRemoteAudioStats(final Structs.RemoteAudioStats stats) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRemoteAudioStats(stats);
            }
        });
    }

    /**
     * Passes the same RtcStats type as onLeaveChannel by reference, but does not touch the
     * in-channel flag and is not logged.
     */
    @Override
    public void onRtcStats(final Structs.RtcStats stats) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onRtcStats(stats);
            }
        });
    }

    /**
     * Forwards the uid with its send and receive quality codes, without logging.
     */
    @Override
    public void onNetworkQuality(final String uid, final int txQuality, final int rxQuality) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        });
    }

    /**
     * Forwards the target uid, sender id and properties string as received.
     */
    @Override
    public void onSetProperty(final String uid, final String fromId, final String properties) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onSetProperty(uid, fromId, properties);
            }
        });
    }

    /**
     * Forwards sender id, text and extra data unchanged, without logging.
     */
    @Override
    public void onChatMessageArrival(final String fromId, final String textMsg, final String extraData) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onChatMessageArrival(fromId, textMsg, extraData);
            }
        });
    }

    /**
     * Eleven values are captured and passed in parameter order, so a change to the interface's
     * parameter order must be mirrored in the call below.
     */
    @Override
    public void onPubMsg(final String msgId, final String msgName, final String fromId, final String toId, final String data, final String associatedUserId, final String associatedMsgId, final long ts, final long seq, final String extraData, final boolean isHistory) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                // ts and seq stay longs, and isHistory passes through, so the listener can tell
                // replayed messages from live ones.
                listener.onPubMsg(msgId, msgName, fromId, toId, data, associatedUserId, associatedMsgId, ts, seq, extraData, isHistory);
            }
        });
    }

    /**
     * Takes nine values: the fields of onPubMsg without data and isHistory, forwarded in the same
     * order.
     */
    @Override
    public void onDelMsg(final String msgId, final String msgName, final String fromId, final String toId, final String associatedUserId, final String associatedMsgId, final long ts, final long seq, final String extraData) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onDelMsg(msgId, msgName, fromId, toId, associatedUserId, associatedMsgId, ts, seq, extraData);
            }
        });
    }

    /**
     * No arguments; logged before forwarding, like the other lifecycle notices.
     */
    @Override
    public void onHistoryDataReady() {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onHistoryDataReady()", "RtcEngineListenerProxy.java", 0);
                listener.onHistoryDataReady();
            }
        });
    }

    /**
     * Logs the eviction reason code, then forwards it. Unlike onChannelForceClosed, it leaves
     * mInChannel unchanged.
     */
    @Override
    public void onLocalUserEvicted(final int reason) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                RtcEngine.logMessage(2, "[java-sdk] onLocalUserEvicted(), reason=" + reason, "RtcEngineListenerProxy.java", 0);
                listener.onLocalUserEvicted(reason);
            }
        });
    }

    /**
     * The error code and message are forwarded without logging; the message may be whatever the
     * caller passed, including null, since it is not checked.
     */
    @Override
    public void onError(final int err, final String msg) {
        if (mListener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized (mLock) {
                    if (mListener == null) {
                        return;
                    }
                    listener = mListener;
                }
                listener.onError(err, msg);
            }
        });
    }
}
