/*
 * Checks a room with the server and then joins its real-time channel, with one shared instance
 * driving the flow. joinRoom builds fresh local user properties and posts them to checkroom; a
 * success with result 0 fills roomInfo and the user's role, name and peer id, and then joinChannel
 * starts the engine on the UI thread and joins. roomUser and roomInfo are shared with
 * RoomListener, which the engine gets as its listener. The observer receives the checkroom result,
 * and destroy clears the state and the observer.
 */
package gardavex.room;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.CHRoomInfo;
import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.utils.SPUtils;
import gardavex.utils.Tool;

import com.loopj.android.http.RequestParams;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;
import com.ixsara.utils.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CHRoomInterfaceImpl {

    private static CHRoomInterfaceImpl mInstance;
    /**
     * Set only by init, and read by joinRoom and the engine start, so init must run before
     * joinRoom.
     */
    private static volatile Context mContext;
    protected CHUrl mUrl = CHUrl.getmInstance();
    /**
     * Receives onCheckRoom for every checkroom reply with a non-null body and for every failed
     * request; while it is null, results are dropped.
     */
    protected CHRoomObserver mRoomObserver = null;

    private RoomUser roomUser = new RoomUser();
    public CHRoomInfo roomInfo;

    /**
     * When false, only the first local camera id is registered and published.
     */
    protected boolean enableMultiCamera = false;

    /**
     * Lazily creates the single instance, checking again inside the class lock so that two threads
     * racing past the first check still create one object.
     */
    public static CHRoomInterfaceImpl getInstance() {
        if (mInstance == null) {
            synchronized (CHRoomInterfaceImpl.class) {
                if (mInstance == null) {
                    mInstance = new CHRoomInterfaceImpl();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, HashMap<String, Object> hashMap) {
        mContext = context;
    }

    /**
     * The caller's map is changed in place and must accept puts; for example, with no stored
     * servername it is sent with restrict=0.
     */
    public void joinRoom(Map<String, Object> params) {
        // A new user for each join, so properties and camera lists from an earlier join are not
        // carried over.
        roomUser = new RoomUser();

        if (Tool.isPad(mContext)) {
            roomUser.properties.put("devicetype", "AndroidPad");
        } else {
            roomUser.properties.put("devicetype", "AndroidPhone");
        }

        roomUser.properties.put("systemversion", Build.VERSION.SDK_INT + "");
        roomUser.properties.put("appType", "mobileApp");

        // A servername saved in the "classroom" preferences file is sent both as servername and as
        // restrict.
        if (SPUtils.contains(mContext, "classroom", "servername")) {
            params.put("servername", SPUtils.get(mContext, "classroom", "servername", ""));
            params.put("restrict", params.get("servername"));
        } else {
            params.put("restrict", 0);
        }
        checkRoom(params);
    }

    private void setsetLocalStatus() {
        JSONObject jsonObjectCameras = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        String[] ids = RtcEnginePlus.getLocalCameraIds();
        // Each id becomes a camera entry with default mute and vfail values, keyed by that id in
        // the cameras JSON.
        if (roomUser != null && ids != null && ids.length > 0) {
            for(int i = 0; i < ids.length; i++) {
                RoomUser.CameraInfo cameraInfo = new RoomUser.CameraInfo();
                roomUser.mCameraIds.add(ids[i]);
                roomUser.mCameraInfos.put(ids[i], cameraInfo);
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("mute", cameraInfo.mute);
                    jsonObject1.put("vfail", cameraInfo.vfail);
                    jsonObjectCameras.put(ids[i], jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!enableMultiCamera) {
                    break;
                }
            }
        }

        // This "mic" JSON object replaces the mic string that joinChannel stored earlier, because
        // this method runs later inside the UI-thread task.
        if (roomUser != null) {
            try {
                jsonObject.put("afail", roomUser.mic.afail);
                jsonObject.put("mute", roomUser.mic.mute);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomUser.mCameras = jsonObjectCameras.toString();
            roomUser.properties.put("SDKVersion", RtcEnginePlus.getSdkVersion());
            roomUser.properties.put("cameras", jsonObjectCameras);
            roomUser.properties.put("mic", jsonObject);
        }
    }

    /**
     * 检测房间
     *
     * @param map
     */
    private void checkRoom(Map<String, Object> map) {
        String url = mUrl.getUrl("/ClientAPI/checkroom");
        RequestParams params = Tool.getParam(map);

        // A failed request is passed to the observer as result -1 with no response; no join
        // happens.
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {

            // A null body ends here with no observer call; a non-zero result skips the join but is
            // still reported.
            @Override
            public void success(int statusCode, JSONObject response) {
                if (response != null) {
                    int resultCode = response.optInt("result");
                    // The room info must be stored before joinChannel, which reads roomInfo and
                    // the peer id; the observer hears about it only after the join is queued.
                    if (resultCode == 0) {
                        setRoomInfo(response);
                        joinChannel();
                    }
                    if (mRoomObserver != null) {
                        mRoomObserver.onCheckRoom(resultCode, response);
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject errorResponse) {
                if (mRoomObserver != null) {
                    mRoomObserver.onCheckRoom(-1, null);
                }
            }
        });
    }

    private void joinChannel() {
        if (roomUser != null) {
            roomUser.properties.put("role", roomUser.role);
            roomUser.properties.put("nickname", roomUser.nickName);
            roomUser.properties.put("publishstate", 0);
            roomUser.properties.put("candraw", roomUser.canDraw);
            roomUser.properties.put("roomtype", roomInfo.mRoomType);
            roomUser.properties.put("id", roomUser.peerId);
            roomUser.properties.put("mic", roomUser.mic.toString());
            roomUser.properties.put("unreleasedCameras", "");
            // RoomListener is handed the same user and room objects before the engine starts, so
            // the engine's callbacks can see them.
            RoomListener.getInstance().mRoomUser = roomUser;
            RoomListener.getInstance().mRoomInfo = roomInfo;
            JSONObject jsonObject = new JSONObject();
            try {
                // The engine config is the checkroom host with fixed port 80 and no TLS.
                jsonObject.put("server", mUrl.mHost);
                jsonObject.put("port", 80);
                jsonObject.put("secure", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String configKeyValues = jsonObject.toString();
            // The engine start, the local media setup and the join run in this order on the UI
            // thread; camera ids are read only after the engine is started.
            CHRoomInterface.RunOnUIThread(new Runnable() {
                @Override
                public void run() {
                    RtcEnginePlus.initEngine(mContext, RoomListener.getInstance(), configKeyValues, "", enableMultiCamera);

                    RtcEnginePlus.enableAudioVolumeIndication(300);
                    RtcEnginePlus.enableLocalAudio(true);
                    RtcEnginePlus.enableLocalVideo(null, true);

                    setsetLocalStatus();
                    JSONObject jsonUserProperty = new JSONObject(roomUser.properties);
                    Log.e("mxl", "joinChannel");
                    RtcEnginePlus.joinChannel(roomInfo.mRoomId, roomUser.peerId,
                            "", jsonUserProperty.toString());
                }
            });
        }
    }

    private void setRoomInfo(JSONObject response) {
        try {
            if (response.has("room") && roomUser != null) {
                roomInfo = new CHRoomInfo(response.getJSONObject("room"));
                roomUser.role = response.optInt("roomrole");
                // Roles below 2 may draw: roles 0 and 1 give true, role 2 gives false.
                roomUser.canDraw = (roomUser.role < 2);
                roomUser.nickName = Tools.optString(response, "nickname");
                roomUser.peerId = Tools.optString(response, "thirdid");
                // With no third-party id, a random UUID becomes the peer id, so the join always
                // has a non-empty user id.
                if (TextUtils.isEmpty(roomUser.peerId) || roomUser.peerId == null) {
                    roomUser.peerId = UUID.randomUUID().toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the observer means checkroom replies that arrive later are not reported.
     */
    public void destroy() {
        roomUser = null;
        roomInfo = null;
        if (mUrl != null) {
            mUrl.destroy();
        }
        if (mRoomObserver != null) {
            mRoomObserver = null;
        }
    }

}
