/*
 * Bridge whose @JavascriptInterface methods the whiteboard page's script calls. Android runs them
 * on a WebView background thread, not the UI thread. Each method parses a JSON string and routes
 * it to the room manager (publish and delete messages), the IWBCallback (page finished, preload
 * end, document info), the file-status listener (media playback, injected streams, load finished)
 * or logging. The setters must be called before the script starts calling. A missing callback or
 * listener turns the matching calls into no-ops.
 */
package com.gardavex.whiteboardsdk.room;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.gardavex.whiteboardsdk.listener.IWBCallback;
import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.utils.Tools;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * whiteBoard.js调用java暴露的方法
 */

public class JSWhitePadInterface {

    private ShareDoc mShareDoc;
    private OnFileStatusListener mOnFileStatusListener;
    private IWBCallback callBack;
    private WhiteBoardView mParentView;

    public JSWhitePadInterface() {
    }

    public void setWBCallBack(IWBCallback mCallBack) {
        this.callBack = mCallBack;
    }

    public void setOnFileStatusListener(OnFileStatusListener mOnFileStatusListener) {
        this.mOnFileStatusListener = mOnFileStatusListener;
    }

    public void setWhiteBoardView(WhiteBoardView parentView) {
        this.mParentView = parentView;
    }

    /**
     * js发布消息
     *
     * @param msgContent
     */
    @JavascriptInterface
    public void pubMsg(String msgContent) {
        try {
            // Malformed JSON is printed and the message is dropped.
            JSONObject id_contentObj = new JSONObject(msgContent);
            String name = Tools.optString(id_contentObj, "name");
            String id = Tools.optString(id_contentObj, "id");
            String toID = Tools.optString(id_contentObj, "toID");
            String data = Tools.optString(id_contentObj, "data");
            String associatedMsgID = Tools.optString(id_contentObj, "associatedMsgID");
            String associatedUserID = Tools.optString(id_contentObj, "associatedUserID");
            // expires is true unless a "do_not_save" key is present, whatever its value.
            boolean expires = !id_contentObj.has("do_not_save");
            String expandParams = Tools.optString(id_contentObj, "expandParams");
            // data must itself be JSON object text for every message name. If it is not, the
            // exception skips publishing.
            JSONObject dataObj = new JSONObject(data);
            if (name.equals("ShowPage")) {
                ShareDoc showPageDoc = Packager.pageDoc(dataObj);
                if (!TextUtils.isEmpty(showPageDoc.getBaseurl())) {
                    showPageDoc.setBaseurl(null);
                }
            } else if (name.equals("ExtendShowPage")) {
                ShareDoc showPageDoc = Packager.pageDoc(dataObj);
                if (!TextUtils.isEmpty(showPageDoc.getBaseurl())) {
                    showPageDoc.setBaseurl(null);
                }
            }
            // The original data string is published unchanged.
            GardaVexRoomManage.getInstance()
                    .pubMsg(name, id, toID, data, expires, associatedMsgID, associatedUserID,
                            expandParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js 删除 messg.
     *
     * @param msgContent
     */
    @JavascriptInterface
    public void delMsg(String msgContent) {
        try {
            JSONObject id_contentObj = new JSONObject(msgContent);
            String name = Tools.optString(id_contentObj, "name");
            String id = Tools.optString(id_contentObj, "id");
            String toID = Tools.optString(id_contentObj, "toID");
            String data = Tools.optString(id_contentObj, "data");
            GardaVexRoomManage.getInstance().delMsg(name, id, toID, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 白板页面finish的回调方法
     *
     * @param msgContent
     */
    @JavascriptInterface
    public void onPageFinished(String msgContent) {
        // The msgContent argument is not read.
        if (callBack != null) {
            callBack.onPageFinished();
        }
    }

    /**
     * js audio或video 部分音频视频的播放状态
     *
     * @param muted
     */
    @JavascriptInterface
    public void isPlayAudio(String muted) {
        try {
            JSONObject mutedObj = new JSONObject(muted);
            // Only audio events are handled. A false or missing "audio" returns at once.
            boolean anaudio = mutedObj.optBoolean("audio");
            if (!anaudio) {
                return;
            }

            boolean isPlay = mutedObj.optBoolean("isPlay");
            String url = mutedObj.optString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (url.startsWith("https://")) {
                url = url.replace("https://", "http://");
            }

            if (isPlay) {
                if (mOnFileStatusListener != null) {
                    // The file id comes from mShareDoc, so setShareDoc must have been called
                    // before audio events arrive.
                    mOnFileStatusListener
                            .onStartPlayVideo(mShareDoc.getFileid(), url);
                }

            } else {
                if (mOnFileStatusListener != null) {
                    mOnFileStatusListener
                            .onStopPlayVideo(mShareDoc.getFileid(), url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收取部分音视频
     */
    @JavascriptInterface
    public void publishNetworkMedia(String muted) {
        try {
            JSONObject mutedObj = new JSONObject(muted);
            String url = mutedObj.optString("url");
            JSONObject attributesObj = mutedObj.optJSONObject("attributes");
            // The "attributes" object is required, and every stream field except url is read from
            // it.
            String source = attributesObj.optString("source");
            String fileid = attributesObj.optString("fileid");
            String instanceId = attributesObj.optString("instanceId");
            boolean isVideo = Tools.isTrue(attributesObj.opt("isVideo"));

            JSONObject contentJsonObject = new JSONObject();
            contentJsonObject.put("filename", "");
            contentJsonObject.put("fileid", fileid);
            contentJsonObject.put("source", source);
            contentJsonObject.put("whiteboardId", instanceId);
            contentJsonObject.put("isVideo", isVideo);
            contentJsonObject.put("url", url);
            if (mParentView != null && !mParentView.isAllowPptPubVideo()) {
                contentJsonObject.put("toWho", MsgType.__all.name());
            } else {
                contentJsonObject.put("toWho", GardaVexRoomManage.getInstance().getMySelfId());
            }
            contentJsonObject.put("toWho", GardaVexRoomManage.getInstance().getMySelfId());

            // The listener receives the file id, the url and the assembled JSON description.
            if (mOnFileStatusListener != null) {
                mOnFileStatusListener.onAddInjectStreamUrl(fileid, url, contentJsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消收取部分音视频
     */
    @JavascriptInterface
    public void unpublishNetworkMedia(String muted) {
    }

    /**
     * js通知java层课件加载相关的事件
     *
     * @param msgContent 包含 action 和 cmd 的json字符串
     *             action:
     *             preloadingFished : 预加载结束
     *             documentLoadSuccessOrFailure : 加载业务成功或失败
     *             slideLoadTimeout : 加载超时
     *             viewStateUpdate : 文档信息更新
     */
    @JavascriptInterface
    public void sendActionCommand(String msgContent) {
        // Without a callback, every action is ignored, including the load-result notice to the
        // file-status listener.
        if (callBack != null) {
            try {
                JSONObject id_contentObj = new JSONObject(msgContent);

                String name = id_contentObj.optString("action");
                String data = id_contentObj.optString("cmd");
                // Unknown actions fall through to the default case and are ignored.
                switch (name) {
                    case "preloadingFished":
                        // 预加载结束
                        callBack.documentPreloadingEnd();
                        break;
                    case "documentLoadSuccessOrFailure":
                        // 成功或失败
                        try {
                            JSONObject data_json = new JSONObject(data);
                            JSONObject msgData = new JSONObject(data_json.optString("data"));
                            // optInt gives 0 for a missing or non-numeric value, so the id becomes
                            // "0". A value of 25 becomes "25".
                            String fileid = "" + msgData.optInt("fileid");
                            String currpage = "" + msgData.optInt("currpage");
                            // Any notice other than "loadSuccess" is logged as a failure.
                            // onLoadFileFinish is called in both cases.
                            if (data_json.optString("notice").equals("loadSuccess")) {
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载成功", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载成功" + data_json.toString());
                            } else {
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载失败", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载失败" + data_json.toString());
                            }
                            if (mOnFileStatusListener != null) {
                                mOnFileStatusListener.onLoadFileFinish(fileid);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "slideLoadTimeout":
                        // 加载超时
                        try {
                            JSONObject data_json = new JSONObject(data);
                            String notice = data_json.optString("notice");
                            // Only the "loadTimeout" notice is logged. If its nested data does not
                            // parse, the exception skips the log.
                            if (notice.equals("loadTimeout")) {
                                JSONObject dataObj = new JSONObject(data_json.optString("data"));
                                LogPoint.getInstance().eventUploading(EventType.courseware_load, "H5课件加载超时", "");
                                GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "H5课件加载超时" + data_json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "viewStateUpdate":
                        // 文档 页码切换的回调
                        if (callBack != null) {
                            // The raw cmd string is passed on without parsing.
                            callBack.onDocumentInfo(data);
                        }
                        break;
                    default:
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * whiteboardjs返回给上层调用埋点事件点
     */
    @JavascriptInterface
    public void sendBuriedPointEvent(String params) throws JSONException {
        if (params == null) {
            return;
        }
        // Malformed JSON throws to the caller instead of being caught here.
        JSONObject data_json = new JSONObject(params);
        String type = data_json.optString("type");
        String description = data_json.optString("description");
        String extra_data = data_json.optString("extra_data");

        // Every event is uploaded under courseware_line with the page's description and extra
        // data.
        LogPoint.getInstance().eventUploading(EventType.courseware_line, description, extra_data);
    }

    @JavascriptInterface
    public void printLogMessage(String text) throws JSONException {
        if (text == null) {
            return;
        }
        // The raw text is logged with a fixed prefix under courseware_line.
        GardaVexRoomManage.getInstance().logMessage(EventType.courseware_line.name(), "H5返回上层数据" + text);
    }


    /**
     * Sets share doc.
     *
     * @param mShareDoc 用于定义js 通知PPT媒体播放消息
     */
    public void setShareDoc(ShareDoc mShareDoc) {
        // The stored document supplies the file id reported with audio play and stop events.
        this.mShareDoc = mShareDoc;
    }
}
