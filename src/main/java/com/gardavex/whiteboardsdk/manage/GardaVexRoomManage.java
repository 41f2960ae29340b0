/*
 * Lazily created singleton that fronts RtcEnginePlus for whiteboard rooms. init stores the app key
 * and context, creates a main-looper Handler and passes the GardaVexWhiteManage singleton to the
 * engine, which destroy later removes as a listener. joinRoom does nothing until init has set a
 * context. leaveRoom, eventReport, sendMessage, changeUserProperty, pubMsg and delMsg reach the
 * engine through RunOnUIThread, while joinRoom and evictUser call it directly on the caller's
 * thread. The room file list is fetched over HTTP with OkHttp and handed to the registered
 * WhiteBoardListener on OkHttp's callback thread, not the main thread.
 */
package com.gardavex.whiteboardsdk.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gardavex.rtc.RtcEnginePlus;

import com.gardavex.whiteboardsdk.listener.WhiteBoardListener;
import com.gardavex.whiteboardsdk.room.GardaVexUrl;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GardaVexRoomManage {
    /**
     * App key set by init and passed to initEngine2.
     */
    private String appId;

    /**
     * Whiteboard manager captured at construction; it receives the listener and the engine, and
     * answers the user id, serial and document address queries below.
     */
    private final GardaVexWhiteManage _WhiteManage = GardaVexWhiteManage.getInstance();

    /**
     * Reset to null by destroy, so the next getInstance builds a new manager object.
     */
    private static GardaVexRoomManage Instance = null;

    protected GardaVexUrl mGardaVexUrl = GardaVexUrl.getInstance();

    /**
     * Null before init and after destroy; in that state RunOnUIThread runs tasks inline on
     * whatever thread calls it.
     */
    private static volatile Handler ApplicationHandler = null;
    /**
     * Guards the re-check of ApplicationHandler and the post that follows it.
     */
    private static final Object Lock = new Object();

    // 常用对象
    private Context mContext;

    /**
     * Double-checked creation: the unsynchronized check skips the lock once an instance exists,
     * and the inner check stops two racing threads from building two instances.
     */
    public static GardaVexRoomManage getInstance(){
        if (Instance == null){
            synchronized (GardaVexRoomManage.class){
                if (Instance == null){
                    Instance = new GardaVexRoomManage();
                }
            }
        }
        return Instance;
    }
    /**
     * Runs the task at once when there is no handler or the caller is already on the main thread;
     * otherwise posts it. If the handler is cleared between the first check and the lock, the task
     * is dropped rather than run.
     */
    static void RunOnUIThread(Runnable runnable) {
        if(ApplicationHandler == null ||
                Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        }
        else {
            synchronized (Lock) {
                if(ApplicationHandler != null) {
                    ApplicationHandler.post(runnable);
                }
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 外层回调
    private WhiteBoardListener _WhiteObardCBK = null;

    public int logMessage(String ModuleName, String message){
        // Logs at level 2 with the module name and the line number from frame index 2 of the
        // current thread's stack trace.
        return RtcEnginePlus.logMessage(2, message, ModuleName, Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // 协议实现部分

    // 注册回调
    public void registerWhiteBoardObserver(WhiteBoardListener listener) {
        // The field is kept here for file-list callbacks and also forwarded to the whiteboard
        // manager; a later registration replaces the earlier one.
        _WhiteObardCBK = listener;
        if(_WhiteManage != null)
            _WhiteManage.setWhiteBoardObserver(_WhiteObardCBK);
    }

    /**
     * 注册sdk和初始化服务器地址
     * @param context  上下文
     * @param key appkey
     * @param useServerConfig 是否把服务器配置传给引擎
     */
    public void init(final Context context, final String key, final boolean useServerConfig){
        // Created before the engine starts so that later off-main-thread calls post to the main
        // looper instead of running inline.
        ApplicationHandler = new Handler(context.getMainLooper());
        appId = key;
        mContext = context;
        // Must come after appId and mContext are assigned, because registerEngine2 reads both.
        registerEngine2(useServerConfig);
    }

    private void registerEngine2(boolean useServerConfig){
        JSONObject campChannelConfig = new JSONObject();
        try {
            campChannelConfig.put("server", mGardaVexUrl._host);
            campChannelConfig.put("port", mGardaVexUrl._port);
            // Always false, whatever the port, even though getProtocol reports https for any port
            // other than 80.
            campChannelConfig.put("secure", false);
            // When useServerConfig is false, null is passed instead of the host and port JSON.
            RtcEnginePlus.initEngine2(mContext, _WhiteManage, useServerConfig ? campChannelConfig.toString() : null, appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置host地址
     * @param host 服务器地址
     */
    public void setHost(String host) {
        mGardaVexUrl._host = host;
    }


    /**获取当前类使用的协议*/
    public String getProtocol(){
        // Only port 80 gives http; any other port, for example 443 or 8080, gives https.
        if (mGardaVexUrl._port == 80){
            return "http://";
        } else {
            return "https://";
        }
    }

    /**获取当前服务器地址host*/
    public String getServer(){
        return mGardaVexUrl._host;
    }

    /***获取当前类使用的端口*/
    public int getPort(){
        return mGardaVexUrl._port;
    }

    /**
     * Empty until setNickname or joinRoom stores a value.
     */
    private String nickname="";
    /**获取当前用wb来登录的nickname*/
    public String getNickname(){
        return nickname;
    }

    public void setNickname(String myNickName){
        nickname = myNickName;
    }

    /**
     * 加入房间
     * @param roomName 房间名称
     * @param myNickName 自己的昵称
     */
    public void joinRoom(String roomName, String myNickName, String tocken){
        // Returns silently before init, without storing the nickname or contacting the engine.
        if(mContext == null){
            return;
        }
        nickname = myNickName;
        // The nickname travels as a JSON object in the last argument; if put fails, "{}" is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", myNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RtcEnginePlus.joinChannel(roomName, tocken ,"", json.toString());
    }


    /**
     * 房间文件列表，使用异步回调
     *
     */
    protected void step2GetFileList(String serial){
        // Posts the room serial as a form field; the reply is handled asynchronously on OkHttp's
        // thread.
        String url = mGardaVexUrl.getUrl("/ClientAPI/getroomfile");
        FormBody requestBody = new FormBody.Builder().add("serial", serial).build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = OkhttpUtils.getClient().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as a null file list.
                if(_WhiteObardCBK != null){
                    _WhiteObardCBK.onFileList(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A missing result defaults to -1, so it is handled like an explicit -1 and
                    // yields null. Other non-zero codes, and result 0 without "roomfile", produce
                    // no callback.
                    int result = jsonObject.optInt("result", -1);
                    if (result == 0) {
                        if(jsonObject.has("roomfile")){
                            // Passed on untouched; it may be an array, an object or any other JSON
                            // value.
                            Object files = jsonObject.get("roomfile");
                            if(_WhiteObardCBK != null){
                                _WhiteObardCBK.onFileList(files);
                            }
                        }
                    } else if (result == -1) {
                        if(_WhiteObardCBK != null){
                            _WhiteObardCBK.onFileList(null);
                        }
                    }
                } catch (JSONException e) {
                    // Read and parse failures are only printed, and the listener is not called.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 离开房间
     */
    public void leaveRoom(){
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.leaveChannel();
            }
        });
    }

    public final String getMySelfId(){
        if(_WhiteManage != null) return _WhiteManage.getUsersID();
        return null;
    }

    public String getSerial(){
        if(_WhiteManage != null) return _WhiteManage.getSerial();
        return null;
    }

    public ArrayList<String> getDocAddress(){
        if(_WhiteManage != null) return _WhiteManage.getDocAddress();
        return null;
    }

    public void setDocAddress(ArrayList<String> value){
        if(_WhiteManage != null) _WhiteManage.setDocAddress(value);
    }

    /**
     * 事件上报
     * @param eventMsg  上报内容
     */
    public void eventReport(String eventMsg) {
        final String msg = eventMsg;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.eventReport(msg);
            }
        });
    }

    /**
     * The map is converted to JSON only when the task runs, so changes made to it before a posted
     * task runs are included.
     */
    public void sendMessage(String txt, String to, Map<String, Object> attributes){
        final Map<String, Object> atts = attributes;
        final String toId = to;
        final String message = txt;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                JSONObject objectAtt = new JSONObject(atts);
                RtcEnginePlus.sendChatMsg(toId, message, objectAtt.toString());
            }
        });
    }

    /**
     *
     * @param peerId 自己的userID
     * @param tellWhom  通知谁（为空发给所有人）
     * @param property  自己的userProperty
     */
    public void changeUserProperty(String peerId, String tellWhom, HashMap<String, Object> property){
        final String uid = peerId;
        final String to = tellWhom;
        final HashMap<String, Object> myProperty = property;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // As in sendMessage, the map is read when the task runs, not when the method is
                // called.
                JSONObject object = new JSONObject(myProperty);
                RtcEnginePlus.setProperty(uid, to, object.toString());
            }
        });
    }

    public void pubMsg(String eventName, String id, String toID, String data, boolean save,String associatedMsgID, String associatedUserID, String getJSONObject){
        final String msgName = eventName;
        final String msgId = id;
        final String _toID = toID;
        final String msgData = data;
        final String _associatedMsgID = associatedMsgID;
        final String _associatedUserID = associatedUserID;
        final boolean _save = save;
        final String _getJSONObject  = getJSONObject;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The engine takes the id before the name and the associated user before the
                // associated message, which is the reverse of this method's parameter order.
                RtcEnginePlus.pubMsg(msgId, msgName, _toID, msgData, _associatedUserID, _associatedMsgID, _save, _getJSONObject);
            }
        });
    }
    public void pubMsg(String eventName, String id, String toID, String data, boolean save,String associatedMsgID, String associatedUserID){
        final String msgName = eventName;
        final String msgId = id;
        final String _toID = toID;
        final String msgData = data;
        final String _associatedMsgID = associatedMsgID;
        final String _associatedUserID = associatedUserID;
        final boolean _save = save;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Same as the overload above, with an empty extension string.
                RtcEnginePlus.pubMsg(msgId, msgName, _toID, msgData, _associatedUserID, _associatedMsgID, _save, "");
            }
        });
    }

    public void delMsg(String eventName, String id, String toId, String jsonObject){
        final String msgName = eventName;
        final String msgId = id;
        final String _toID = toId;
        final String _getJSONObject = jsonObject;
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlus.delMsg(msgId, msgName, _toID, _getJSONObject);
            }
        });
    }

    /**
     * Calls the engine directly on the caller's thread, unlike the messaging methods.
     */
    public void evictUser(String uid, int code){
        RtcEnginePlus.evictUser(uid, code);
    }

    public void destroy(){
        if(_WhiteManage != null) {
            // The manager is detached from the engine before it is destroyed.
            RtcEnginePlus.removeListener2(_WhiteManage);
            _WhiteManage.destroy();
        }
        // After this, RunOnUIThread runs tasks inline on the calling thread.
        ApplicationHandler = null;
        Instance = null;
    }

}
