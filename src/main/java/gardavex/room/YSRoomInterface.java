/*
 * Exposes room operations through one shared object whose engine calls are each wrapped in a
 * Runnable, run by RunOnUIThread on the main looper, with the return written into an instance
 * field that the method reads after the wait. init must come first: it creates the main-looper
 * handler and initialises the impl and manager, and until then tasks run on the calling thread.
 * joinRoom stores the server host and port in the impl's URL holder and leaves the room check and
 * channel join to YSRoomInterfaceImpl. registerRoomObserver gives both the manager and the impl
 * the same observer, and destroy tears both down and resets the cached return fields.
 */
package gardavex.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade over the engine and the two room singletons. Most calls hand work to RunOnUIThread and
 * return the shared field that the task has filled in.
 */
public class YSRoomInterface {

	/**
	 * Fetched once in the constructor and reused by the delegating methods instead of calling
	 * getInstance again.
	 */
	private YSManager manager = null;
	private YSRoomInterfaceImpl ysRoom = null;
	/**
	 * Volatile so that a worker thread calling RunOnUIThread sees the handler that init stored on
	 * another thread.
	 */
	private static volatile Handler ApplicationHandler = null;
	/**
	 * Monitor held while the handler is read again and the task posted.
	 */
	static final private Object Lock = new Object();
	/**
	 * Runs inline before init has set the handler or when already on the main thread; otherwise
	 * the task is posted to the main looper and the caller waits until it has run.
	 */
	static void RunOnUIThread(Runnable runnable) {
		// Running inline on the main thread matters: posting there and then awaiting would block
		// the very looper that has to run the task, so the latch would never reach zero.
		if (ApplicationHandler == null || Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			// Counted down in the finally block, so a task that throws on the main thread still
			// releases the waiting caller.
			final CountDownLatch done = new CountDownLatch(1);
			synchronized (Lock) {
				// Read again inside the lock, after the unlocked check at the top of the method.
				if (ApplicationHandler != null) {
					ApplicationHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								runnable.run();
							} finally {
								done.countDown();
							}
						}
					});
				}
			}
			try {
				done.await();
			} catch (InterruptedException e) {
				// If the waiting thread is interrupted, the wait ends early and the interrupt flag
				// is restored; the caller may then return a field the task has not written yet.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Binds to whatever manager and impl instances getInstance returns at construction time.
	 */
	public YSRoomInterface() {
		manager = YSManager.getInstance();
		ysRoom = YSRoomInterfaceImpl.getInstance();
	}

	private static YSRoomInterface Instance = null;

	/**
	 * Lazily creates the facade; because destroy sets Instance back to null, the next call builds
	 * a new facade that binds the manager and impl again.
	 */
	public static YSRoomInterface getInstance() {
		if (Instance == null) {
			synchronized (YSRoomInterface.class) {
				if (Instance == null) {
					Instance = new YSRoomInterface();
				}
			}
		}

		return Instance;
	}

	/**
	 * The handler is set before the impl and manager are initialised. appKey is not read here, and
	 * the impl's init keeps only the context and ignores options.
	 */
	public static void init(Context context, String appKey, HashMap<String, Object> options) {
		ApplicationHandler = new Handler(context.getMainLooper());
		YSRoomInterfaceImpl.getInstance().init(context, options);
		YSManager.getInstance().init(context);
	}

	/**
	 * 注册房间回调
	 * 
	 * @param roomCbk
	 */
	public void registerRoomObserver(YSRoomObserver roomCbk) {
		// Passing null clears the observer in both places, which stops the impl's check-room and
		// error reports.
		if (manager != null) {
			manager._roomCbk = roomCbk;
		}

		if (ysRoom != null) {
			ysRoom._roomCbk = roomCbk;
		}
	}

	/**
	 * Does nothing if the impl or its URL holder is missing. Host and port are stored before the
	 * impl's joinRoom because checkRoom builds its request URL from the holder and joinChannel
	 * sends the host to the engine. The impl writes into roomOptions, so the map passed in must be
	 * mutable.
	 */
	public void joinRoom(final String serverAddress, final int servicePort, final Map<String, Object> roomOptions) {

		if (ysRoom != null && ysRoom.ysUrl != null) {
			ysRoom.ysUrl._host = serverAddress;
			ysRoom.ysUrl._port = servicePort;
			ysRoom.joinRoom(roomOptions);
		}
	}

	/**
	 * Shared by every int-returning call; each call returns what its own task stored, since
	 * RunOnUIThread waits for the task.
	 */
	private int result = -1;

	/**
	 * Only the engine's leaveChannel runs here; the manager and impl keep their user and room
	 * state until destroy.
	 */
	public int leaveRoom() {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.leaveChannel();
			}
		});
		return result;
	}

	/**
	 * The manager's user is the object the impl's joinChannel hands over once a room check
	 * succeeds.
	 */
	public final RoomUser getMySelf() {
		if (manager != null) {
			return manager._myself;
		}
		return null;
	}

	public RoomUser getUser(String peerId) {
		return manager.getUserFromID(peerId);
	}

	public final Map<String, RoomUser> getUsers() {
		// Copies the manager's map into a new HashMap so callers can add or remove entries without
		// changing the manager's map; the RoomUser values themselves are still shared.
		Map<String, RoomUser> duplicateMap = new HashMap<String, RoomUser>();
		duplicateMap.putAll(manager._users);
		return duplicateMap;
	}

	/**
	 * 发送聊天信息
	 * 
	 * @param msg
	 *            信息
	 * @param toID
	 *            发送的Id
	 * @param atts
	 *            扩展字段
	 */
	public int sendMessage(final String msg, final String toID, final Map<String, Object> atts) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The attribute map is serialised to a JSON string and passed as the engine's
				// extension argument.
				JSONObject jsonObject = new JSONObject(atts);
				result = RtcEnginePlus.sendChatMsg(toID, msg, jsonObject.toString());
			}
		});
		return result;
	}

	/**
	 * 修改用户属性
	 * 
	 * @param peerId
	 * @param tellWhom
	 * @param properties
	 * @return
	 */
	public int changeUserProperty(final String peerId, final String tellWhom, final HashMap<String, Object> properties) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The whole property map goes out as one JSON object; peerId and tellWhom are
				// passed through unchanged.
				JSONObject json = new JSONObject(properties);
				result = RtcEnginePlus.setProperty(peerId, tellWhom, json.toString());
			}
		});
		return result;
	}

	public int changeUserProperty(final String peerId, final String tellWhom, final String key, final Object value) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Builds a one-entry JSON object; if put throws (for example on a null key or a
				// NaN double), the trace is printed and the call still goes out with the object as
				// it stands, here empty.
				JSONObject json = new JSONObject();
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = RtcEnginePlus.setProperty(peerId, tellWhom, json.toString());
			}
		});
		return result;
	}

	public int pubMsg(final String name, final String id, final String toId, final String data, final boolean save, final String associatedMsgID, final String associatedUserID, final String extendInfo) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The engine takes id before name and associatedUserID before associatedMsgID, so
				// the arguments are reordered here.
				result = RtcEnginePlus.pubMsg(id, name, toId, data, associatedUserID, associatedMsgID, save, extendInfo);
			}
		});
		return result;
	}

	public int pubMsg(final String name, final String id, final String toId, final String data, final boolean save,
			final String associatedMsgID, final String associatedUserID) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Same as the eight-argument form but with an empty extension string.
				result = RtcEnginePlus.pubMsg(id, name, toId, data, associatedUserID, associatedMsgID, save, "");
			}
		});
		return result;
	}

	public int delMsg(final String name, final String id, final String toId, final String jsonObject) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// id and name are swapped into the engine's order, as in pubMsg.
				result = RtcEnginePlus.delMsg(id, name, toId, jsonObject);
			}
		});
		return result;
	}

	public int hookLocalVideoFrame(final String id, final boolean hook) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.hookLocalVideoFrame(id, hook);
			}
		});
		return result;
	}

	public int setCameraFlipMode(final String id, final boolean horizontal, final boolean vertical) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setCameraFlipMode(id, horizontal, vertical);
			}
		});
		return result;
	}

	public int correctCameraKeystoning(final String id, final float x, final float y, final float width,
                                       final float height) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.correctCameraKeystoning(id, x, y, width, height);
			}
		});
		return result;
	}

	public int resetCameraKeystoning(final String id) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.resetCameraKeystoning(id);
			}
		});
		return result;
	}

	public int startPlayLocalVideo(final String localspramId, final RtcSurfaceViewRenderer view, final int renderMode,
			final int mirrorMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The view, render mode and mirror mode are passed unchanged, and the call runs on
				// the main thread because RunOnUIThread puts it there.
				result = RtcEnginePlus.startPlayingLocalVideo(localspramId, view, renderMode, mirrorMode);
			}
		});
		return result;
	}

	public int stopPlayLocalVideo(final String localstreamId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingLocalVideo(localstreamId);
			}
		});
		return result;
	}

	public int setLocalVideoRenderMode(final String id, final int renderMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setLocalVideoRenderMode(id, renderMode);
			}
		});
		return result;
	}

	public int setLocalVideoMirrorMode(final String localspramId, final int mirrorMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setLocalVideoMirrorMode(localspramId, mirrorMode);
			}
		});
		return result;
	}

	public int setRemoteVideoRenderMode(final String streamId, final int renderMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setRemoteVideoRenderMode(streamId, renderMode);
			}
		});
		return result;
	}

	public int setRemoteVideoMirrorMode(final String streamId, final int mirrorMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setRemoteVideoMirrorMode(streamId, mirrorMode);
			}
		});
		return result;
	}

	public int muteRemoteAudioStream(final String streamId, final boolean mute) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteRemoteAudioStream(streamId, mute);
			}
		});
		return result;
	}

	public int startPlayRemoteVideo(final String streamId, final RtcSurfaceViewRenderer view, final int renderMode,
			final int mirrorMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.startPlayingRemoteVideo(streamId, view, renderMode, mirrorMode);
			}
		});
		return result;
	}

	public int stopPlayRemoteVideo(final String streamId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingRemoteVideo(streamId);
			}
		});
		return result;
	}

	public int addInjectStreamUrl(final String url, final String atts) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.addInjectStreamUrl(url, atts);
			}
		});
		return result;
	}

	public int removeInjectStreamUrl(final String url) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.removeInjectStreamUrl(url);
			}
		});
		return result;
	}

	public int seekInjectStreamUrl(final String url, final long pos) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The seek position is passed through as a long without any range check here.
				result = RtcEnginePlus.seekInjectStreamUrl(url, pos);
			}
		});
		return result;
	}

	public int pauseInjectStreamUrl(final String url, final boolean toPause) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.pauseInjectStreamUrl(url, toPause);
			}
		});
		return result;
	}

	public int evictUser(final String peerID, final int errCode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.evictUser(peerID, errCode);
			}
		});
		return result;
	}

	public int startPlayingMovie(final String video, final boolean toPublish, final boolean cycle,
			final boolean paused, final RtcSurfaceViewRenderer view) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.startPlayingMovie(video, toPublish, cycle, paused, view);
			}
		});
		return result;
	}

	public int stopPlayingMovie(final String localstreamId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.stopPlayingMovie(localstreamId);
			}
		});
		return result;
	}

	public int pausePlayingMovie(final String localstreamId, final boolean toPause) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.pausePlayingMovie(localstreamId, toPause);
			}
		});
		return result;
	}

	public int setMoviePosition(final String localstreamId, final long position) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setMoviePosition(localstreamId, position);
			}
		});
		return result;
	}

	/**
	 * Filled in on the main thread like result.
	 */
	private long position = 0;

	/**
	 * Uses its own long field rather than result, because the engine returns a long here.
	 */
	public long getMovieCurrentPosition(final String localstreamId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				position = RtcEnginePlus.getMovieCurrentPosition(localstreamId);
			}
		});
		return position;
	}

	public int enableLocalVideo(final String id, final boolean enable) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.enableLocalVideo(id, enable);
			}
		});
		return result;
	}

	/**
	 * 本地音频
	 * 
	 * @param enabled
	 * @return
	 */
	public int enableLocalAudio(final boolean enabled) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.enableLocalAudio(enabled);
			}
		});
		return result;
	}

	public int muteLocalVideoStream(final String streamId, final boolean mute) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteLocalVideoStream(streamId, mute);
			}
		});
		return result;
	}

	public int muteLocalAudioStream(final boolean mute) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteLocalAudioStream(mute);
			}
		});
		return result;
	}

	public int muteAllRemoteAudioStreams(final boolean mute) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.muteAllRemoteAudioStreams(mute);
			}
		});
		return result;
	}

	/**
	 * 
	 * 视频流发布
	 */
	public int publishStream(final String id) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.publishStream(id);
			}
		});
		return result;
	}

	public int publishStream(final String id, final String tellWhom) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.publishStreamTo(id, tellWhom);
			}
		});
		return result;
	}

	public int setPublishedStreamTo(final String id, final String tellWhom) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setPublishedStreamTo(id, tellWhom);
			}
		});
		return result;
	}

	public int setVideoProfile(final String id, final int width, final int height, final int frameRate,
			final int orientationMode) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Maps onto the engine's encoder configuration call with the arguments in the same
				// order.
				result = RtcEnginePlus.setVideoEncoderConfiguration(id, width, height, frameRate, orientationMode);
			}
		});
		return result;
	}

	public int setEnableSpeakerphone(final boolean enabled) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setEnableSpeakerphone(enabled);
			}
		});
		return result;
	}

	public int switchCamera() {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.switchCamera();
			}
		});
		return result;
	}

	/**
	 * Holds the array from the last getLocalCameraIds task; the method returns that array itself
	 * and makes no copy of it.
	 */
	private String[] cameraIds = null;

	public String[] getLocalCameraIds() {

		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				cameraIds = RtcEnginePlus.getLocalCameraIds();
			}
		});

		return cameraIds;
	}

	public int logMessage(final String text) {

		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Passes the text with a fixed level argument and tag, plus the line number from
				// stack frame index 2 of whichever thread runs the task.
				result = RtcEnginePlus.logMessage(2, text, "YSRoomManagerImpl",
						Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		});

		return result;
	}

	public int eventReport(final String eventId) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.eventReport(eventId);
			}
		});
		return result;
	}

	/**
	 * Reports the impl's flag, which also decides whether the impl registers every local camera or
	 * only the first, and which is passed to the engine at start-up.
	 */
	public boolean enableMultiCamera() {
		if (ysRoom != null) {
			return ysRoom.enableMultiCamera;
		}
		return false;
	}

	public int setLocalVideoHD(final String videoID) {
		RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				result = RtcEnginePlus.setLocalVideoHD(videoID);
			}
		});
		return result;
	}

	/**
	 * The impl is torn down before the manager. Clearing Instance makes the next getInstance build
	 * a new facade, and resetting the cached fields means this object no longer returns values
	 * left over from earlier calls.
	 */
	public void destroy() {

		if (ysRoom != null) {
			ysRoom.destroy();
		}

		if (manager != null) {
			manager.destroy();
		}

		YSRoomInterface.Instance = null;
		result = -1;
		position = 0;
		cameraIds = null;
	}
}
