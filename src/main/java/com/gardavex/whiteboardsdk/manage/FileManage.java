/*
 * Uploads a local image to the room server as a multipart form and, when the server accepts it,
 * turns the reply into a shared document. That document is announced to the other room members and
 * added to the local room file list. uploadImage builds the endpoint from the room manager's
 * protocol, server and port, then posts through the shared OkHttp client without waiting. A reply
 * with result 0 is handed to onUploadPhotos, which builds the document on the OkHttp worker thread
 * and switches to the activity's UI thread only to publish and notify. A failed call or an
 * unparseable reply ends with nothing published.
 */
package com.gardavex.whiteboardsdk.manage;

import android.app.Activity;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.model.MsgType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.utils.FileUtils;
import com.gardavex.whiteboardsdk.utils.OkhttpUtils;
import com.gardavex.whiteboardsdk.utils.Tools;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  处理上传的图片数据
 */
public class FileManage {

    /**
     * @param file     上传的文件路径
     * @param activity 当前的activity
     *                 上传文件
     */
    public static void uploadImage(File file, final Activity activity) {
        // When the file does not pass FileUtils.isFileExists, the method returns before any
        // request is made, so no callback ever runs.
        if (!FileUtils.isFileExists(file)) return;
        // The URL is plain concatenation of protocol, server, ":" and port, with nothing inserted
        // between protocol and server.
        String Url = GardaVexRoomManage.getInstance().getProtocol() +  GardaVexRoomManage.getInstance().getServer() + ":" + GardaVexRoomManage.getInstance().getPort() + "/ClientAPI/uploaddocument";
        String filePath = file.getAbsolutePath();
        // Name and extension are cut at the last "/" and the last "."; for example
        // "/sdcard/a/shot.jpeg" gives "shot.jpeg" and "jpeg". With no "." at all, lastIndexOf
        // gives -1, so filetype becomes the whole path.
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        String filetype = filePath.substring(filePath.lastIndexOf(".") + 1);
        final String file3 = filePath;
        // The body is always labelled image/png and the part is always named "Image.png", whatever
        // the real extension. The real name and extension travel in the fileoldname and filetype
        // fields.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, file);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("filedata", "Image.png", requestBody)
                .addFormDataPart("serial", GardaVexRoomManage.getInstance().getSerial())
                .addFormDataPart("userid", GardaVexWhiteManage.getInstance().getUsersID())
                .addFormDataPart("sender", "default")
                .addFormDataPart("conversion", "1")
                .addFormDataPart("isconversiondone", "0")
                .addFormDataPart("fileoldname", filename)
                .addFormDataPart("filename", file3)
                .addFormDataPart("filetype", filetype)
                .addFormDataPart("alluser", "1")
                .addFormDataPart("writedb", String.valueOf(1))
                .addFormDataPart("filenewname", "default_mobile_" + filename)
                .build();
        Request request = new Request.Builder()
                .url(Url)
                .post(multipartBody)
                .build();
        // enqueue returns at once, and both callbacks later run on an OkHttp worker thread, not on
        // the caller's thread.
        Call call = OkhttpUtils.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    // Only result 0 goes on to build a document; any other value is dropped
                    // without notice.
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        onUploadPhotos(activity, jsonObject);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * getInt and getLong throw JSONException when pagenum, size, status or fileprop is missing,
     * which ends the method before anything is published. The string fields go through
     * Tools.optString instead.
     */
    private static void onUploadPhotos(Activity activity, JSONObject jsonObject) {
        try {
            ShareDoc doc = new ShareDoc();
            doc.setSwfpath(Tools.optString(jsonObject, "swfpath"));
            doc.setPagenum(jsonObject.getInt("pagenum"));
            doc.setFileid(Tools.optString(jsonObject, "fileid"));
            doc.setDownloadpath(Tools.optString(jsonObject, "downloadpath"));
            doc.setSize(jsonObject.getLong("size"));
            doc.setStatus(jsonObject.getInt("status"));
            doc.setFilename(Tools.optString(jsonObject, "filename"));
            doc.setFileprop(jsonObject.getInt("fileprop"));

            // An upload is always flagged as a general file, neither dynamic PPT nor H5, so
            // Packager.pageSendData writes an empty "action" for it.
            doc.setDynamicPPT(false);
            doc.setGeneralFile(true);
            doc.setH5Document(false);
            String string = jsonObject.getString("filename");
            // The extension is taken from the server's filename: "a.png" gives "png". A name
            // ending in "." gives an empty string and falls back to "jpg".
            String substring = string.substring(string.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(substring)) {
                doc.setFiletype(substring);
            } else {
                doc.setFiletype("jpg");
            }
            JSONObject sendData = Packager.pageSendData(doc);
            // isDel false tells receivers, in their acceptDocumentChange, that this is an addition
            // rather than a removal.
            sendData.put("isDel", false);
            // With a null activity, nothing is published and the local list is not updated.
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message goes to everyone except the sender, so the next line updates
                        // this client's own file list separately.
                        GardaVexRoomManage.getInstance().pubMsg("DocumentChange", "DocumentChange", MsgType.__allExceptSender.name(), sendData.toString(), false, null, null);
                        GardaVexWhiteBoardKit.getInstance().onRoomFileChange(doc, false, true);
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This static field is set when the class loads, so it is ready before any uploadImage call
     * uses it.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
}
