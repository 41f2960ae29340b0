/*
 * Turns whiteboard commands into "javascript:JsSocket..." URLs and runs them in order in the web
 * view. Each public method builds a URL, appends it to a shared buffer and asks the UI thread to
 * drain it. LoadRunnable loads every buffered URL into the web view, logs it and removes it. init
 * must run first: it stores the web view and its Activity and posts one drain for anything queued
 * earlier. Until an Activity is known, later messages only sit in the buffer. destory empties the
 * buffer and drops the handler and runnable, after which enqueued messages are no longer drained.
 */
package com.gardavex.whiteboardsdk.room;

import android.app.Activity;
import android.os.Handler;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.PageType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.widget.X5WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Socket方式调用js接口
 */
public class CallJSInterface {

    private boolean isPageFinished = false;
    private X5WebView mWebView;
    private Activity mActivity;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private Handler mHandler = new Handler();

    /**
     * Adds and drains also lock on CallJSInterface.class. That lock is shared by every instance,
     * so iteration and removal never interleave with an add.
     */
    private List<String> messageBuffer = Collections.synchronizedList(new ArrayList<String>());

    private Runnable mLoadRunnable;

    public void init(X5WebView webView) {
        this.mWebView = webView;
        // With a null web view, init returns before posting a drain, so queued URLs stay buffered.
        if (mWebView == null) {
            return;
        }

        // mActivity is set only when the web view's context is an Activity. Without it,
        // loadUrlOnUiThread does nothing and only the drain posted here runs.
        if (mWebView.getContext() instanceof Activity) {
            mActivity = (Activity)mWebView.getContext();
        }

        if (mLoadRunnable == null) {
            mLoadRunnable = new LoadRunnable();
        }

        if (mHandler != null) {
            // This post delivers any URLs that were buffered before init was called.
            mHandler.post(mLoadRunnable);
        }
    }

    private class LoadRunnable implements Runnable {

        @Override
        public void run() {
            // The lock is held for the whole drain, so URLs load in insertion order and concurrent
            // adds wait until the drain finishes.
            synchronized (CallJSInterface.class) {
                Iterator<String> iterator = messageBuffer.iterator();
                while (iterator.hasNext()) {
                    String msg = iterator.next();
                    // If the web view is null, the URL is still logged and removed, so it is
                    // discarded.
                    if (mWebView != null) {
                        mWebView.loadUrl(msg);
                    }
                    GardaVexRoomManage.getInstance().logMessage("courseware_load", "web url 加载" + msg);
                    iterator.remove();
                }
            }
        }
    }

    private void addMessageToBuffer(String message) {
        synchronized (CallJSInterface.class) {
            if (messageBuffer != null) {
                messageBuffer.add(message);
            }
        }
    }

    /**
     * runOnUiThread runs the drain at once when already on the UI thread and posts it otherwise.
     * All three references must be set.
     */
    private void loadUrlOnUiThread() {
        if (mWebView != null && mActivity != null && mLoadRunnable != null) {
            mActivity.runOnUiThread(mLoadRunnable);
        }
    }

    public void setPageFinished(boolean pageFinished) {
        this.isPageFinished = pageFinished;
    }

    /**
     * socket方式调用webView.js中提供的方法
     * 生成的url保存在消息队列中顺序执行
     */
    public void changeDocumentSize(PageType type) {

        JSONObject docjson = new JSONObject();
        JSONObject tojson = new JSONObject();

        try {
            tojson.put("type", type);
            docjson.put("cmd", tojson.toString());
            // The cmd value is the inner object serialized to a string, so the script receives
            // JSON nested as text.
            addMessageToBuffer("javascript:JsSocket.receiveActionCommand('docResize'," + docjson.toString() + ")");
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setIsAllowPptPubVideo(String envParams) {
        // envParams is inserted unquoted and must already be a valid JavaScript expression.
        addMessageToBuffer("javascript:JsSocket.setIsAllowPptPubVideo(" + envParams + ")");
        loadUrlOnUiThread();
    }

    public void setDocParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        JSONObject mJSONObject = new JSONObject(params);
        // The map becomes a JSON object literal, passed with a second argument of true.
        addMessageToBuffer("javascript:JsSocket.setDocParams(" + mJSONObject + ",true)");
        loadUrlOnUiThread();
    }

    public void interactiveJSPaging(boolean isNext, ShareDoc shareDoc) {
        if (shareDoc == null) {
            return;
        }
        try {
            JSONObject tojson = new JSONObject();
            // ShareDoc.toString must produce JSON text. Otherwise the JSONException is caught and
            // nothing is queued.
            JSONObject objectJson = new JSONObject(shareDoc.toString());
            if (isNext) {
                // localActionIncr is +1 for the next step and -1 for the previous one.
                objectJson.put("localActionIncr", 1);
            } else {
                objectJson.put("localActionIncr", -1);
            }

            tojson.put("cmd", objectJson.toString());

            addMessageToBuffer(
                "javascript:JsSocket.receiveActionCommand('slideOrStep'," + tojson.toString() + ")");
            LogPoint.getInstance().eventUploading(EventType.courseware_page, "H5课件翻页", "");
            GardaVexRoomManage.getInstance().logMessage(EventType.courseware_page.name(), "H5课件翻页" + objectJson.toString());
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JS 预加载业务 （socket方式调用）
     *
     * @param url 预加载的地址
     */
    public void interactiveJSPreLoadingFile(String url) {
        try {
            JSONObject tojson = new JSONObject();
            // With a null url, cmd is omitted and the script receives {}.
            if (url != null) {
                tojson.put("cmd", url);
            }
            addMessageToBuffer(
                "javascript:JsSocket.receiveActionCommand('preLoadingFile'," + tojson.toString() + ")");
            loadUrlOnUiThread();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新js中文档和网页的地址、协议及端口
     */
    public void changeWBUrlAndPort() {
        JSONObject tojson = new JSONObject();

        try {
            String https = "http";
            if (GardaVexRoomManage.getInstance().getProtocol().contains("://")) {
                String[] strings = GardaVexRoomManage.getInstance().getProtocol().split("://");
                if (strings.length > 0) {
                    https = strings[0];
                }
            }
            ArrayList<String> docAddress = GardaVexRoomManage.getInstance().getDocAddress();
            if (docAddress != null) {
                // The backup host is the second address when there are at least two, otherwise the
                // first. At least one address is expected.
                tojson.put("backup_doc_host", docAddress.size() > 1 ? docAddress.get(1) : docAddress.get(0));
                tojson.put("backup_doc_protocol", https);
                // The same port is sent for the backup, document and web addresses.
                tojson.put("backup_doc_port", GardaVexRoomManage.getInstance().getPort());

                tojson.put("doc_protocol", https);
                tojson.put("doc_host", docAddress.get(0));
                tojson.put("doc_port", GardaVexRoomManage.getInstance().getPort());

                tojson.put("web_protocol", https);
                tojson.put("web_host", GardaVexRoomManage.getInstance().getServer());
                tojson.put("web_port", GardaVexRoomManage.getInstance().getPort());

                addMessageToBuffer("javascript:JsSocket.updateWebAddressInfo(" + tojson.toString() + ")");
                loadUrlOnUiThread();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reloadDocOfJS() {
        addMessageToBuffer("javascript:JsSocket.reloadCurrentCourse()");
        loadUrlOnUiThread();
    }

    /**
     * 下发数据
     *
     * @param id
     * @param jsoncontent
     */
    public void pubMsgOfJS(String id, String jsoncontent) {
        // Before setPageFinished(true), messages are dropped rather than buffered.
        if (isPageFinished) {
            // The content is passed as a quoted JavaScript string. A null content becomes the text
            // "null", which is then quoted.
            addMessageToBuffer("javascript:JsSocket.pubMsg(" + JSONObject.quote(String.valueOf(jsoncontent))
                    + "," + toJsLiteral(id) + ")");
            loadUrlOnUiThread();
        }
    }

    /**
     * Builds the same JsSocket.pubMsg call as pubMsgOfJS but queues it whatever the page state.
     */
    public void delMsgOfJS(String id, String jsoncontent) {
        addMessageToBuffer("javascript:JsSocket.pubMsg(" + JSONObject.quote(String.valueOf(jsoncontent))
                + "," + toJsLiteral(id) + ")");
        loadUrlOnUiThread();
    }

    /**
     * Parses the value as one JSON token so numbers, booleans and objects pass through as
     * literals. For example, "42" becomes 42. Strings are re-quoted, "null" becomes null, and text
     * that fails to parse is quoted whole.
     */
    private static String toJsLiteral(String value) {
        if (value == null) {
            return "null";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof String) {
                return JSONObject.quote((String) parsed);
            }
            return parsed == JSONObject.NULL ? "null" : parsed.toString();
        } catch (JSONException e) {
            return JSONObject.quote(value);
        }
    }

    public void destory() {
        isPageFinished = false;
        messageBuffer.clear();
        if (mHandler != null) {
            // Removing callbacks before nulling the handler cancels a drain that is still pending.
            // A later init recreates the runnable but cannot post it, because mHandler stays null.
            mHandler.removeCallbacks(mLoadRunnable);
            mHandler = null;
        }
        if (mLoadRunnable != null) {
            mLoadRunnable = null;
        }
    }
}
