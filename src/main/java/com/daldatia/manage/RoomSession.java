/*
 * Receives the room SDK's callbacks, keeps the room's shared static state up to date, and passes
 * most events to NoticeManager under an integer key. That state covers class, mute, publish and
 * share flags, the map of on-stage users and the chat lists. When the screen is not started
 * (isActivityStart false), a callback is stored in messageBuffer as a RoomCacheMessage instead.
 * onStart later replays the stored events in arrival order through the handler. onStop discards
 * whatever is still queued, release() wipes the shared state on leave or disconnect, and
 * getInstance/resetInstance manage one lazily created shared instance.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.room.YSRoomObserver;

import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.utils.FixedLengthArrayList;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomCacheMessage;
import com.ralvovo.manage.NoticeManager;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.tools.MediaUtil;
import com.ralvovo.utils.SPUtils;
import com.ixsara.theme.CHThemeListener;
import com.ixsara.theme.CHThemeManager;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间内部状态
 */
public class RoomSession  implements YSRoomObserver {
	/**
	 * This callback, onRequestToken and onTokenWillExpire are empty, so these events are neither
	 * posted nor buffered.
	 */
	@Override
	public void onLocalVideoStateChanged(int state, int error) {
	}

	@Override
	public void onRequestToken() {

	}

	@Override
	public void onTokenWillExpire() {

	}

	/**
	 * Chooses between posting now and buffering. It starts false, so every event before the first
	 * onStart is queued, and onStop sets it false again.
	 */
	private boolean isActivityStart = false;
	/**
	 * Set by a "BigRoom" published message. onDelMsg has no case for it, so only release() clears
	 * it.
	 */
	public static boolean _bigroom;
	/**
	 * False while "LiveAllNoChatSpeaking" is published. onStop resets it to true without pushing
	 * the chat property again.
	 */
	public static boolean _possibleSpeak = true;
	/**
	 * Set by the "ClassBegin" message and cleared by deleting it or by release(). While false,
	 * "UpdateTime" messages do not touch the clock values.
	 */
	public static boolean isClassBegin=false;
	public static boolean isgroupRoomBegin=false;
	/**
	 * Set and cleared only by the "FullScreen" message. release() leaves it as is.
	 */
	public static boolean fullScreen=false;
	/**
	 * Like fullScreen, release() does not reset this flag. Only deleting "LiveAllNoAudio" clears
	 * it.
	 */
	public static boolean isAllNoAudio=false;
	public static boolean isPublishMp3 = false;  //是否正在推流mp3
	public static boolean isPublishMp4 = false;  //是否正在推流mp4
	public static boolean isPause=false;  //是否正在暂停推流mp3和mp4
	public static boolean isShareFile = false;  //是否正在分享动态PPT
	/**
	 * Follows remote video state on stream type 6, and is also cleared by release().
	 */
	public static boolean isShareScreen = false;  //是否正在分享屏幕
	/**
	 * True after a join or rejoin succeeds. It turns false through release(): on leave, on
	 * connection lost, or on connection state 4.
	 */
	public static boolean isInRoom=false;
	//保存所有消息，主要用于聊天
	public static FixedLengthArrayList<MessageBean> messages = new FixedLengthArrayList<MessageBean>(300);
	//保存与主持人会话消息，主要用于举手
	public static FixedLengthArrayList<MessageBean> adminMessages = new FixedLengthArrayList<MessageBean>();
	//保存自己的会话消息
	public static FixedLengthArrayList<MessageBean> myselfMessages = new FixedLengthArrayList<MessageBean>();
	// 在台上用户
	public static Map<String, RoomUser> videoList = Collections.synchronizedMap(new HashMap<String, RoomUser>());
	/**
	 * Public and static. getInstance fills it under the class lock, and resetInstance sets it back
	 * to null.
	 */
	public static RoomSession mInstance=null;
	/**
	 * release() puts this back to "", which means all users.
	 */
	public static volatile String mSelectedID = ""; // 当前选中的用户id，如果为""则表示全体用户，如果为自己则表示选中自己,如果为其他同学则表示选中其他同学
	public static volatile String touserName = "";// 当前选中的同学名称，如果为""则表示选中全体同学，如果为其他同学则表示选中其他同学
	public static volatile String Pid = null;// 当前选中的用户id
	/**
	 * Holds the most recent joiner with role 0. It is cleared when any role-0 user leaves, even a
	 * different one.
	 */
	public static RoomUser mTeacherUser = null;
	public static boolean isParentRoomLecture=false;

	/**
	 * Given by init. onPubMsg casts it to Activity to show dialogs, and onLocalUserEvicted uses it
	 * for shared preferences; both steps are skipped while it is null.
	 */
	private Context mContext;
	/**
	 * new Handler() binds to the looper of the thread that built this object, so buffered events
	 * are replayed on that thread. After resetInstance it is null, and onStart no longer replays
	 * anything.
	 */
	private Handler mHandler;
	/**
	 * Created once and reused, so resetInstance can cancel a pending replay with removeCallbacks.
	 */
	private Runnable mRoomSessionRunnable;
	/**
	 * Queue of events that arrived while not started. Both writes and the replay hold the
	 * RoomSession.class lock.
	 */
	private List<RoomCacheMessage> messageBuffer;

	public RoomSession() {
		mHandler = new Handler();
		messageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());
	}

	/**
	 * 初始化参数
	 */
	public void init(Context context) {
		// Must be called before room-end notices or repeat-login kicks need a context; otherwise
		// those steps are skipped silently.
		mContext = context;
	}
	//进入房间回调
	@Override
	public void onCheckRoom(final int error, Object message) {
		// The JSON is used for room info only on success, but the theme is loaded from it either
		// way.
		JSONObject json = Tools.objectToJsonObject(message);
		if(error==0){
			/** 保存房间信息 */
			RoomInfo.getInstance().setRoomInformation(json);
		}
		// The join result, success or failure, reaches RoomClient only after the skin finishes
		// loading.
		CHThemeManager.getInstance().setThemeSkin(json, new CHThemeListener() {

			@Override
			public void onLoadSkinFinish() {
				RoomClient.getInstance().joinRoomcallBack(error);
			}

		});
	}

	/**
	 * Whole seconds, local minus server. Example: local 1005500 ms becomes 1005 s, and with server
	 * 1000 that gives diffTime 5; the 500 ms are lost to integer division.
	 */
	@Override
	public void onServerTime(long serverTime) {
		//服务器返回的时间单位为秒，所以这里也化成秒
		RoomOperation.diffTime =
				(System.currentTimeMillis() / 1000) - serverTime;
	}

	@Override
	public void onConnectionStateChanged(int state) {
		// 4: 连接断开
		if (state == 4) {
			// The state is still reported under key 33 after the reset.
			release();
		}
		// Shared by almost every callback here. When started, onStart re-posts the replay runnable
		// so queued events are not left behind, then this event is posted directly; otherwise it
		// is queued with the same key and arguments.
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(33, state);
		} else {
			this.addMessageToBuffer(33,
					state);
		}
	}

	// 加入房间成功
	@Override
	public void onJoinChannelSuccess() {
		// Set before listeners are told (key 1), so they already see isInRoom true.
		isInRoom=true;
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					1);
		} else {
			this.addMessageToBuffer(1);
		}

	}

	@Override
	public void onLeaveChannel() {
		// Room info and room variables are cleared and release() runs before key 2 goes out, so
		// listeners see an empty room.
		RoomInfo.getInstance().cancellRoomInformation();
		RoomVariable.getInstance().resetRoomVariable();
		release();
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					2);
		} else {
			this.addMessageToBuffer(2);
		}
	}

	// 连接断开
	@Override
	public void onConnectionLost() {
		// Same reset as connection state 4, reported under key 24.
		release();
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					24);
		} else {
			this.addMessageToBuffer(
					24);
		}

	}

	@Override
	public void onError(int code, String message) {
		// A nonzero code is also handed to RoomClient as a failed join result. Key 3 is sent for
		// every code, including 0.
		if(code!=0){
			RoomClient.getInstance().joinRoomcallBack(code);
		}
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(3,
					code,message);
		} else {
			this.addMessageToBuffer(3, code,message);
		}

	}

	// 用户加入
	@Override
	public void onUserJoined(RoomUser user, boolean inList) {
		// A null user is dropped before any notification.
		if (user == null) {
			return;
		}
		/** 保存主持人信息 */
		if (user.role == 0) {
			// The latest role-0 joiner replaces any earlier one.
			mTeacherUser = user;
		}

		// When the joiner is already in the list, has role 0, and the local user also has role 0,
		// the joiner is evicted with reason 0. The join is still reported under key 5.
		if (inList && user.role!=4 && user.role == 0
				&& RoomInfo.getInstance().getMySelfRole() == 0) {
			YSRoomInterface.getInstance().evictUser(user.peerId,
					0);
		}
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					5,
					user, inList);
		} else {
			this.addMessageToBuffer(5, user,
					inList);
		}
	}

	// 用户退出
	@Override
	public void onUserLeft(RoomUser user) {

		if (user != null && user.role == 0) {
			mTeacherUser = null;
		}
		// 判断是否在台上用户，是的话移除
		if (videoList != null && user != null && videoList.size()>0) {
			// Only on-stage entries are removed by peerId. A null user skips this step but is
			// still reported under key 6.
			videoList.remove(user.peerId);

		}
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					6,
					user);

		} else {
			this.addMessageToBuffer(6, user);

		}
	}

	// 状态变化
	@Override
	public void onSetProperty(RoomUser user,
							  Map<String, Object> properties, String fromID) {

		// 判断是否在台上用户
		if (RoomSession.videoList != null && user != null) {
			// A positive publishstate adds the user only if the peerId is absent, so the RoomUser
			// already stored is kept. Zero or below removes the entry.
			if (user.publishstate > 0) {
				if (!RoomSession.videoList.containsKey(user.peerId)) {
					RoomSession.videoList.put(user.peerId, user);
				}
			} else {
				RoomSession.videoList.remove(user.peerId);
			}
		}
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(7,
					user, properties, fromID);

		} else {
			this.addMessageToBuffer(7, user, properties,
					fromID);
		}
	}

	// 视频变化
	@Override
	public void onRemoteVideoStateChanged(String peerid, int streamType,
										  String id, String tag, int state, int reason) {
		// The user comes from the SDK by peerid. If it is unknown (null), the on-stage map is left
		// untouched, but the event is still posted.
		RoomUser user = YSRoomInterface.getInstance().getUser(peerid);
		// 判断是否在台上用户
		if (RoomSession.videoList != null && user != null) {
			if (user.publishstate > 0) {
				if (!RoomSession.videoList.containsKey(user.peerId))
					RoomSession.videoList.put(user.peerId, user);
			} else {
				RoomSession.videoList.remove(user.peerId);
			}
		}
		//屏幕分享
		if(streamType== 6){
			// States other than 0 and 1 leave the screen-share flag unchanged.
			if(state==0){
				RoomSession.isShareScreen=false;
			}else if(state==1){
				RoomSession.isShareScreen=true;

			}
		}

		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					14,
					peerid, streamType, id, tag, state, reason);
		} else {
			this.addMessageToBuffer(14,
					peerid, streamType, id, tag, state, reason);
		}

	}

	// 音频变化
	@Override
	public void onRemoteAudioStateChanged(String peerid, int state, int reason) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					16,

					peerid, state, reason);
		} else {
			this.addMessageToBuffer(16,
					peerid, state, reason);
		}

	}

	@Override
	public void onLocalAudioStateChanged(int state, int error) {

		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					17,
					state, error);
		} else {
			this.addMessageToBuffer(17,
					state, error);
		}
	}




	//	 聊天消息
	@Override
	public void onChatMessageArrival(final RoomUser fromID, final String msg, final String String) {
		// The third parameter is named String, which hides the type name inside this method. It is
		// passed on untouched under key 10.
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(10, fromID, msg, String);
		} else {
			this.addMessageToBuffer(10, fromID, msg, String);
		}
	}

	@Override
	public void onPubMsg(final String id, final String name, String fromID, String toID, final String data,
						 String broadCasting, String extensionData, long serviceTime,final long operationTime, final String reason, boolean isDelete) {
		// On class start, the start time is stored and the local user publishes "UpdateTime",
		// which arrives back through this method. In a group room, live begins only when data
		// holds "groupOver" set to false; a missing key means no onLiveBegin.
		if ("ClassBegin".equals(name)) {
			// 房间已开始上课
			isClassBegin = true;
			RoomOperation.classStartTime=serviceTime;
			RoomUser user = YSRoomInterface.getInstance().getMySelf();
			if (user != null) {
				YSRoomInterface.getInstance()
						.pubMsg("UpdateTime", "UpdateTime",
								user.peerId, "", false, null,
								null);
			}
			JSONObject jsonObject = Tools.objectToJsonObject(data);
			if (RoomInfo.getInstance().isGroup()) {
				if (jsonObject.has("groupOver")) {
					boolean groupOver = jsonObject.optBoolean("groupOver");
					if (!groupOver) {
						RoomClient.getInstance().onLiveBegin(RoomInfo.getInstance().getRoomType());
					}
				}
			} else {
				RoomClient.getInstance().onLiveBegin(RoomInfo.getInstance().getRoomType());
			}
		} else if ("UpdateTime".equals(name)) {
			// 同步时间
			if (isClassBegin) {
				// Elapsed class time in the server's units. Example: classStartTime 1000 and
				// serviceTime 1600 give localTime 600.
				RoomOperation.serviceTime = serviceTime;
				RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
			}
		} else if("BigRoom".equals(name)){
			_bigroom = true;
		} else if ("LiveAllNoAudio".equals(name)) {
			// 全员禁音
			isAllNoAudio = true;
		} else if ("FullScreen".equals(name)) {
			fullScreen=true;
		}else if("LiveAllNoChatSpeaking".equals(name)){
			// The flag is set first because _possibleSpeak() reads it to work out the disablechat
			// value.
			_possibleSpeak = false;
			_possibleSpeak();
		} else if ("GroupRoomBegin".equals(name)) {
			//小班课上课提示消息显示
			isgroupRoomBegin=true;
		}else if("ClientNotice_ParentRoomLecture".equals(name)){
			isParentRoomLecture=true;
		}else if ("Notice_PrepareRoomEnd".equals(name)) {
			//房间即将结束提示
			if (mContext != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dialogs must be built on the UI thread, so the work is posted there.
						// mContext must be an Activity, or the cast fails.
						DialogTool.showRoomEndTipsDialog(mContext, name, data);
					}
				});
			}
		}else if("Notice_EvictAllRoomUser".equals(name)){
			//结束房间
			if (mContext != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogTool.showRoomEndDialog(mContext, name, data);
					}
				});
			}
		}

		// Every message name is forwarded under key 11 once the state changes above are done,
		// including names with no case here.
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(11,
					id, name, fromID, toID, data, broadCasting,
					extensionData, serviceTime, operationTime, reason, isDelete);
		} else {
			this.addMessageToBuffer(11, id, name,
					fromID, toID, data, broadCasting, extensionData,
					serviceTime, operationTime, reason, isDelete);
		}
	}

	@Override
	public void onDelMsg(String id, String name, String fromID, String toID,
						 String data, String reason, long serviceTime, long operationTime, String extension) {
		// Names without a case only reach the forward below under key 12.
		switch (name) {
			case "ClassBegin":
				//清除上课状态信息标记
				isClassBegin = false;
				// The elapsed time is reset so a later class begins counting from zero.
				RoomOperation.localTime=0;
				RoomClient.getInstance().onLiveDismiss(RoomInfo.getInstance().getRoomType());
				break;
			case "GroupRoomBegin":
				isgroupRoomBegin=false;
				break;
			case "FullScreen":
				fullScreen=false;
				break;
			case "LiveAllNoAudio":
				isAllNoAudio=false;
				break;
			case "LiveAllNoChatSpeaking":
				_possibleSpeak = true;
				_possibleSpeak();
				break;
			case "ClientNotice_ParentRoomLecture":
				isParentRoomLecture=false;
				break;
			default:
				break;
		}

		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(12,
					id, name, fromID, toID, data, reason,
					serviceTime, operationTime, extension);
		} else {
			this.addMessageToBuffer(12, id, name,
					fromID, toID, data, reason, serviceTime,
					operationTime, extension);
		}

	}

	// 推媒体文件
	@Override
	public void onInjectStreamStatus(String id, int percentage,
									 String filePath, String url, int action, String error) {
		switch (action) {
			case 0:// 启动推流成功
				// For action 0 the error argument carries JSON. A missing or false "isVideo" marks
				// an mp3 push.
				if(!TextUtils.isEmpty(error)){
					try {
						JSONObject jsonObject = new JSONObject(error);
						boolean isVideo = jsonObject.optBoolean("isVideo");
						if(isVideo){
							isPublishMp4 = true;
						}else{
							isPublishMp3 = true;

						}
					} catch (JSONException e) {
						// Bad JSON is only printed, and both publish flags keep their old values.
						e.printStackTrace();
					}
				}
				break;
			case 4:// 推流结束
				if(!TextUtils.isEmpty(error)){
					try {
						JSONObject jsonObject = new JSONObject(error);
						// The finished stream's url is dropped from MediaUtil. Both flags are
						// cleared below even when error is empty or cannot be parsed.
						String oldPath = Tools.optString(jsonObject, "url");
						MediaUtil.removeMediaUrl(oldPath);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				isPublishMp4 = false;
				isPublishMp3 = false;
				break;
			case 9://暂停推流
				isPause=true;
				break;
			case 10://恢复推流
				isPause=false;
				break;
			default:
				break;
		}
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					18,
					id, percentage, filePath, url, action, error);
		} else {
			this.addMessageToBuffer(18, id,
					percentage, filePath, url, action, error);
		}

	}

	// 推文件流位置变化
	@Override
	public void onInjectStreamPosition(String id, int percentage, String url,
									   String error, long currtime) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					19,
					id, percentage, url, error, currtime);
		} else {
			this.addMessageToBuffer(19, id,
					percentage, url, error, currtime);
		}

	}

	@Override
	public void onMovieStateChanged(String url, int state, int duration) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					40,
					url, state, duration);
		} else {
			this.addMessageToBuffer(40, url, state, duration);
		}

	}

	@Override
	public void onFirstMovieFrame(String url, String videoId, int width, int height) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					42,
					url, videoId, width, height);
		} else {
			this.addMessageToBuffer(42, url, videoId, width, height);
		}
	}

	@Override
	public void onMovieProgress(String url, long currPos,
								long duration) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					41,
					url, currPos, duration);
		} else {
			this.addMessageToBuffer(41, url, currPos, duration);
		}

	}

	@Override
	public void onAudioVolumeIndication(String id, int volume) {
		// Volume updates skip the buffer, so they are posted under key 21 even while not started.
		NoticeManager.getInstance().postNotificationName(
				21,
				id, volume);

	}

	@Override
	public void onFirstRemoteVideoFrame(String id, int type,
										String url, String error, int width, int height) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					23,
					id, type, url, error, width, height);
		} else {
			this.addMessageToBuffer(23, id,
					type, url, error, width, height);
		}

	}

	@Override
	public void onFirstLocalVideoFrame(String id, int state, int error) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					22,
					id, state, error);
		} else {
			this.addMessageToBuffer(22, id, state,
					error);
		}
	}
	@Override
	public void onLocalUserEvicted(int type) {
		// Type 1 is a repeat-login kick. The room serial and the time in milliseconds are saved
		// under "KickOutPersonInfo" (once a room screen gave the context: a kick during the device
		// check has none). Any other type is reported as a chairman kickout.
		if (type == 1 && mContext != null) {
			SPUtils.put(mContext,
					"KickOutPersonInfo", "RoomNumber",
					RoomInfo.getInstance().getSerial());
			SPUtils.put(mContext,
					"KickOutPersonInfo", "Time",
					System.currentTimeMillis());
		}
		// Type 1 maps to a repeat-login kick and every other type to a chairman kickout.
		// RoomClient is told before key 9 is posted.
		RoomClient.getInstance().onLocalUserEvicted(
				type == 1 ? RoomVariable.Kickout_Repeat
						: RoomVariable.Kickout_ChairmanKickout);
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					9,
					type);
		} else {
			this.addMessageToBuffer(9, type);
		}

	}

	@Override
	public void onRejoinChannelSuccess() {
		// A rejoin is reported under key 4, kept apart from a first join's key 1.
		isInRoom=true;
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					4);
		} else {
			this.addMessageToBuffer(4);
		}
	}

	/**
	 * Not an SDK override, so it is called from elsewhere. The user list is sent under key 35 with
	 * the error code.
	 */
	public void onGetRoomUsersBack(int error, ArrayList<RoomUser> userList) {
		if (isActivityStart) {
			this.onStart();
			NoticeManager.getInstance().postNotificationName(
					35, error, userList);
		} else {
			this.addMessageToBuffer(35, error,
					userList);
		}
	}

	/**
	 * Only a role-2 local user is changed. disablechat is set for all to the inverse of
	 * _possibleSpeak: a chat ban makes _possibleSpeak false and disablechat true.
	 */
	private void _possibleSpeak(){
		RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
		if(mySelf !=null && mySelf.role == 2){
			YSRoomInterface.getInstance().changeUserProperty(mySelf.peerId,  MsgType.__all.name(),"disablechat",!_possibleSpeak);
		}
	}

	//建议在onStart每次调用
	public void onStart() {
		// The flag is set before the replay is posted, so callbacks that arrive in the meantime
		// post directly instead of growing the buffer.
		this.isActivityStart = true;

		if (mRoomSessionRunnable == null) {
			mRoomSessionRunnable = new RoomSessionRunnable();
		}
		if(mHandler != null)
			mHandler.post(mRoomSessionRunnable);
	}

	//建议在onStop每次调用
	public void onStop() {
		// Events still queued are discarded, and anything arriving before the next onStart is
		// buffered again.
		this.isActivityStart = false;
		this.messageBuffer.clear();
		_possibleSpeak = true;
	}

	private void addMessageToBuffer(int key, Object... objects) {
		// The class lock is shared with RoomSessionRunnable. The synchronized list does not guard
		// iteration, so this keeps an add from landing in the middle of a replay.
		synchronized (RoomSession.class) {
			if (this.messageBuffer != null) {
				RoomCacheMessage message = new RoomCacheMessage();
				message.setKey(key);
				message.setObjects(objects);
				this.messageBuffer.add(message);
			}
		}
	}

	private class RoomSessionRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (RoomSession.class) {
				// Each entry is removed before it is posted, so a second run of the runnable never
				// repeats it. Order is arrival order.
				for (Iterator<RoomCacheMessage> iter = messageBuffer.iterator(); iter.hasNext(); ) {
					RoomCacheMessage message = iter.next();
					iter.remove();
					NoticeManager.getInstance().postNotificationName(message.getKey(), message.getObjects());
				}
			}
		}
	}

	/**
	 * 返回单例
	 *
	 * @return
	 */
	public static RoomSession getInstance() {
		// Locking here makes concurrent first callers share one instance.
		synchronized (RoomSession.class) {
			if (mInstance == null) {
				mInstance = new RoomSession();
			}
			return mInstance;
		}
	}

	public void resetInstance() {
		// State is reset first, then the pending replay is cancelled and the handler, context and
		// instance are dropped. The next getInstance builds a new RoomSession with a fresh
		// handler.
		this.release();

		if (mHandler != null) {
			mHandler.removeCallbacks(mRoomSessionRunnable);
			mHandler = null;
		}

		if (mContext != null) {
			mContext = null;
		}

		if (mInstance != null) {
			mInstance = null;
		}
	}

	public void release() {
		// Resets selection, class, publish and share state and clears the on-stage map and message
		// lists. fullScreen, isAllNoAudio, _possibleSpeak, mTeacherUser and the event buffer are
		// left as they are.
		mSelectedID = "";
		touserName = "";
		Pid = null;
		isPause=false;
		isClassBegin=false;
		isgroupRoomBegin=false;
		isPublishMp3 = false;  //是否正在推流mp3
		isPublishMp4 = false;  //是否正在推流mp4
		isShareFile = false;  //是否正在分享动态PPT
		isShareScreen = false;  //是否正在分享屏幕
		isInRoom=false;
		_bigroom=false;
		RoomSession.isParentRoomLecture=false;
		if (videoList != null) {
			videoList.clear();
		}
		if (messages != null) {
			messages.clear();
		}
		if(adminMessages != null) {
			adminMessages.clear();
		}
		if (myselfMessages != null) {
			myselfMessages.clear();
		}


	}

}
