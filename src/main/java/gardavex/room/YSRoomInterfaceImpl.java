/*
 * Runs the room entry sequence. joinRoom rebuilds the local user with device and platform
 * properties, fills server options from stored preferences and posts a check-room request. A
 * response with result 0 makes setRoomInfo build the room info and the user's identity.
 * joinChannel then hands the user and room to YSManager and, through RunOnUIThread, starts the
 * engine, records local cameras and the mic, and joins the channel. The facade's observer hears
 * the check-room outcome, and destroy drops the user, room and URL state.
 */
package gardavex.room;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.CHRoomInfo;
import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.utils.ProxyUtil;
import gardavex.utils.Tool;
import gardavex.utils.YSSPUtils;

import com.loopj.android.http.RequestParams;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;
import com.ixsara.utils.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class YSRoomInterfaceImpl {
	/**
	 * The facade writes host and port into this holder before calling joinRoom.
	 */
	protected YSUrl ysUrl = YSUrl.getInstance();
	protected YSRoomObserver _roomCbk = null; // 房间回调
	/**
	 * Replaced on every joinRoom; destroy sets it to null, which is what the null checks in
	 * setRoomInfo, joinChannel and setsetLocalStatus guard against.
	 */
	private RoomUser _myself = new RoomUser(); // 自己
	/**
	 * When false, setsetLocalStatus records only the first camera id.
	 */
	protected boolean enableMultiCamera = false;

	private static YSRoomInterfaceImpl Instance = null;

	public static YSRoomInterfaceImpl getInstance() {
		if (Instance == null) {
			synchronized (YSRoomInterfaceImpl.class) {
				if (Instance == null) {
					Instance = new YSRoomInterfaceImpl();
				}
			}
		}

		return Instance;
	}

	/**
	 * Set by init and read later by joinRoom and by the main-thread engine task.
	 */
	private static volatile Context mContext = null;
	public CHRoomInfo roomInfo;

	public void init(Context context, HashMap<String, Object> options) {
		mContext = context;
	}

	public void joinRoom(final Map<String, Object> roomOptions) {

		// The proxy warning goes out through onError, but the join carries on regardless.
		if (ProxyUtil.isWifiProxy(mContext) && _roomCbk != null) {
			_roomCbk.onError(112, "The HTTP agent in the network will cause UDP to be out of the mobile terminal.");
		}
		_myself = new RoomUser();
		if (Tool.isPad(mContext)) {
			_myself.properties.put("devicetype", "AndroidPad");
		} else {
			_myself.properties.put("devicetype", "AndroidPhone");
		}
		int version = Build.VERSION.SDK_INT;
		_myself.properties.put("systemversion", version + "");
		_myself.properties.put("appType", "mobileApp");
		// A server name saved under the classroom preferences becomes both servername and
		// restrict; otherwise restrict is 0. The caller's map is changed in place and then becomes
		// the request parameters.
		if (YSSPUtils.contains(mContext, "classroom", "servername")) {
			roomOptions.put("servername", YSSPUtils.get(mContext, "classroom", "servername", ""));
			roomOptions.put("restrict", roomOptions.get("servername"));
		} else {
			roomOptions.put("restrict", 0);
		}

		checkRoom(roomOptions);
	}

	private void setsetLocalStatus() {
		JSONObject micJsonObject = new JSONObject();
		JSONObject cameraJsonObject = new JSONObject();
		String[] camers = RtcEnginePlus.getLocalCameraIds();
		if (_myself != null && camers != null && camers.length > 0) {

			// Each id gets a fresh CameraInfo whose default mute and vfail go into the JSON keyed
			// by that id. With multi-camera off the loop breaks after the first pass, so ids {a,
			// b} yield only a.
			for (int i = 0; i < camers.length; i++) {
				RoomUser.CameraInfo cameraInfo = new RoomUser.CameraInfo();
				String id = camers[i];
				_myself.cameraIds.add(id);
				_myself.cameraInfos.put(id, cameraInfo);
				try {
					JSONObject cameraJson = new JSONObject();
					cameraJson.put("mute", cameraInfo.mute);
					cameraJson.put("vfail", cameraInfo.vfail);
					cameraJsonObject.put(id, cameraJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!enableMultiCamera) {
					break;
				}
			}
		}

		if (_myself != null) {
			try {
				micJsonObject.put("afail", _myself.mic.afail);
				micJsonObject.put("mute", _myself.mic.mute);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The camera JSON is stored both as a string field and as a property. This mic entry
			// replaces the string one that joinChannel put earlier, because this method runs
			// later, inside that method's task.
			_myself.cameras = cameraJsonObject.toString();
			_myself.properties.put("SDKVersion", RtcEnginePlus.getSdkVersion());
			_myself.properties.put("cameras", cameraJsonObject);
			_myself.properties.put("mic", micJsonObject);
		}
	}

	private void checkRoom(final Map<String, Object> roomOptions) {
		String url = ysUrl.getUrl("/ClientAPI/checkroom");

		RequestParams params = Tool.getParam(roomOptions);
		HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
			@Override
			public void success(int statusCode, JSONObject response) {
				if (null != response) {
					// optInt returns 0 when the key is absent, so a response without result is
					// treated as success.
					int result = response.optInt("result");
					if (result == 0) {
						setRoomInfo(response);
						joinChannel();
					}

					// joinChannel's task has already returned by now, unless the wait was
					// interrupted, so engine setup comes before onCheckRoom.
					if (_roomCbk != null) {
						_roomCbk.onCheckRoom(result, response);
					}
				}
			}

			@Override
			public void failure(int statusCode, Throwable error, JSONObject response) {

				if (_roomCbk != null) {
					// Every failure callback is reported the same way, as -1 with no response.
					_roomCbk.onCheckRoom(-1, null);
				}
			}
		});
	}

	/**
	 * Does nothing unless setRoomInfo has set roomInfo and the user has not been destroyed.
	 */
	private void joinChannel() {
		if (_myself == null || roomInfo == null) {
			return;
		}
		// candraw and role come from setRoomInfo; publishstate always starts at 0.
		_myself.properties.put("role", _myself.role);
		_myself.properties.put("nickname", _myself.nickName);
		_myself.properties.put("publishstate", 0);
		_myself.properties.put("candraw", _myself.canDraw);
		_myself.properties.put("roomtype", roomInfo._roomType);
		_myself.properties.put("id", _myself.peerId);

		_myself.properties.put("mic", _myself.mic.toString());
		YSManager.getInstance()._myself = _myself;
		YSManager.getInstance()._roomInfo = roomInfo;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("server", ysUrl._host);
			jsonObject.put("port", 80);
			jsonObject.put("secure", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String configKeyValues = jsonObject.toString();
		YSRoomInterface.RunOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The engine is initialised before any other engine call. setsetLocalStatus reads
				// camera ids from that engine, and the properties are serialised only after it, so
				// cameras, mic and SDKVersion are included in the join.
				RtcEnginePlus.initEngine(mContext, YSManager.getInstance(), configKeyValues, "", enableMultiCamera);
				RtcEnginePlus.enableAudioVolumeIndication(300);

				RtcEnginePlus.enableLocalAudio(true);

				setsetLocalStatus();

				JSONObject properties = new JSONObject(_myself.properties);
				Log.e("mxl", "joinChannel");
				RtcEnginePlus.joinChannel(roomInfo._roomId, _myself.peerId, "", properties.toString());
			}
		});
	}

	private void setRoomInfo(JSONObject response) {
		try {
			if (response.has("room") && _myself != null) {
				roomInfo = new CHRoomInfo(response.getJSONObject("room"));
				_myself.role = response.optInt("roomrole");
				// Roles 0 and 1 may draw; for example, role 2 may not.
				_myself.canDraw = _myself.role < 2;
				_myself.nickName = Tools.optString(response, "nickname");
				_myself.peerId = Tools.optString(response, "thirdid");
				// A missing or empty thirdid is replaced with a random UUID, so the peer id is
				// never empty.
				if (TextUtils.isEmpty(_myself.peerId) || _myself.peerId == null) {
					_myself.peerId = UUID.randomUUID().toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The observer is cleared, so callbacks arriving after destroy are dropped. _myself becomes
	 * null, and a late joinChannel does nothing.
	 */
	public void destroy() {

		_myself = null;
		roomInfo = null;

		if (ysUrl != null) {
			ysUrl.destroy();
		}

		if (_roomCbk != null) {
			_roomCbk = null;
		}
	}
}
