/*
 * Launches the camera or the gallery picker, then scales the chosen photo with 800 by 800 bounds
 * and uploads it to the room chat, the whiteboard, or the room file list. openCamera stores its
 * capture target in the static tempFile and imageUri. When the result intent carries no data,
 * uploadCaremaImage falls back to that imageUri, so openCamera must run first. Both upload paths
 * use the room serial as the document ID and branch on the same type code: 101, 103, or any other
 * value. uploadImage posts the file to the room server and, on success, either sends a chat
 * message or adds the image to the blackboard.
 */
package com.daldatia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.BlackboardManager;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUtils {
    /**
     * Request codes given to startActivityForResult; the caller's onActivityResult must pass
     * results with these codes back here.
     */
    public static final int       PHOTO_REQUEST_CAREMA = 1;
    public static final int       ALBUM_IMAGE          = 2;
    /**
     * Capture target of the latest openCamera call that found storage; imageUri is what the camera
     * writes to and what uploadCaremaImage reads when the result has no data.
     */
    public static       File      tempFile;
    public static       Uri       imageUri;

    /**
     * When storage is missing the camera still opens, but with no output Uri, so imageUri keeps
     * whatever an earlier call left.
     */
    public static void openCamera(Activity context) {
        int sdkint = android.os.Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (PersonInfo_ImageUtils.hasSdcard()) {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyy-MM-dd_HH_mm_ss");
            // The file name is the time to the second, so two captures within the same second get
            // the same name.
            String filename = timeStampFormat.format(new Date());
            tempFile = new File(Environment.getExternalStorageDirectory(),
                                filename + ".jpg");
            // Below API 24 a file Uri goes straight to the camera; from API 24 the Uri comes from
            // a MediaStore insert whose DATA column holds the file path, since file Uris shared
            // with other apps throw FileUriExposedException there.
            if (sdkint < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());

                // Without the permission the method returns without opening the camera, so no
                // activity result arrives and imageUri is left unchanged.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * If no app can handle the pick intent, nothing is started and no result comes back.
     */
    public static void openAlbum(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (isIntentAvailable(context, intent)) {
            try {
                context.startActivityForResult(intent, ALBUM_IMAGE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * openAlbum checks this before launching, so the pick intent is never sent when no activity
     * can resolve it.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 拍照,本地文件,包文件,上传
     */
    public static void uploadCaremaImage(Uri uri, Activity context, int PHOTO_REQUEST_CAREMA, Intent data, int UploadType) {
        // 结果码不等于取消时候
        if (PHOTO_REQUEST_CAREMA == Activity.RESULT_CANCELED) {
            return;
        }
        // The int parameter shadows the class constant of the same name. RESULT_CANCELED (0) has
        // already returned, only a value of 1 reaches the upload, and every other value falls to
        // default and does nothing.
        switch (PHOTO_REQUEST_CAREMA) {
            case 1:
                // A Uri in the result intent takes precedence; imageUri from openCamera is used
                // only when the intent or its data is null.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    uri = imageUri; // 返回的data为空时使用拍照前保存的Uri
                }
                // Nothing is uploaded if imageUri was never set, for example when openCamera
                // returned early.
                if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                    // The Uri is resolved to a file path and passed with 800 by 800 bounds to
                    // scaleAndSaveImage; the path it returns is uploaded, not the original.
                    Uri uri2 = PersonInfo_ImageUtils.getFileUri(uri, context);
                    String newImagePath = PersonInfo_ImageUtils.scaleAndSaveImage(PersonInfo_ImageUtils.getRealFilePath(context, uri2),
                                                                                  800, 800,
                                                                                  context);
                    String docID = RoomInfo.getInstance().getSerial(); // 当前直播间ID
                    // Upload type 101 goes to the chat and 103 to the whiteboard through the room
                    // upload API; any other type goes through the whiteboard kit as a room file.
                    if (UploadType == 101) {
                        uploadImage(newImagePath, docID, true);
                    } else if (UploadType == 103) {
                        uploadImage(newImagePath, docID, false);
                    } else {
                        GardaVexWhiteBoardKit.getInstance().uploadRoomFile(new File(newImagePath), context);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 相册,获取到照片路径,缩放后上传服务器
     */
    public static void uploadAlbumImage(Activity context, Intent data, int blackboard_camera) {
        try {
            String path = "";
            // The intent is read by whichever helper matches the API level, with the split at API
            // 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = PersonInfo_ImageUtils.getImageAfterKitKat(data, context);
            } else {
                path = PersonInfo_ImageUtils.getImageBeforeKitKat(data, context);
            }
            // An empty path skips the upload without notice; any exception from reading, scaling
            // or uploading is caught and only printed below.
            if (!TextUtils.isEmpty(path)) {
                String newImagePath = PersonInfo_ImageUtils.scaleAndSaveImage(path,
                                                                              800, 800,
                                                                              context);    /* 返回新的图片路径 */
                String docID = RoomInfo.getInstance().getSerial(); // 当前直播间ID
                // Same routing as the camera path: 101 goes to chat and 103 to the whiteboard
                // through uploadImage, and anything else is uploaded as a room file through the
                // whiteboard kit.
                if (blackboard_camera == 101) {
                    uploadImage(newImagePath, docID, true);
                } else if (blackboard_camera == 103) {
                    uploadImage(newImagePath, docID, false);
                } else {
                    GardaVexWhiteBoardKit.getInstance().uploadRoomFile(new File(newImagePath), context);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * 发送图片信息到服务器,以及去发送消息 isChat true发送到聊天,false发送到白板 path本地图片路径
     */
    private static void uploadImage(String path, String docID, final boolean isChat) {
        // The upload needs the local user's peer ID and nickname, so when there is no current user
        // nothing is sent.
        final RoomUser mSelfUser = YSRoomInterface.getInstance().getMySelf();
        if (mSelfUser == null) {
            return;
        }
        // The endpoint is built from the RoomVariable protocol, host and port plus the
        // uploaddocument path, so those values must be set before any upload.
        final String URL = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/uploaddocument"; // 上传服务器路径
        UploadFile uploadFile = new UploadFile();
        // UploadFile calls the listener on the main thread, so attaching it after start() is safe.
        uploadFile.UploadOperation(URL);
        uploadFile.packageFile(path, docID, mSelfUser.peerId, mSelfUser.nickName, 0);// 封装文件上传数据
        uploadFile.start();// 开启上传
        uploadFile.setOnUploadListener(new UploadFile.onUploadListener() {
            @Override
            public void onUploadSuccess(JSONObject jsonObject) {
                // swfpath from the server response becomes the chat message body or, altered
                // below, the blackboard image path.
                String swfpath = Tools.optString(jsonObject, "swfpath");
                if (isChat) {// 发送到聊天区域
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmSSSS");
                    Map<String, Object> attr = new HashMap<String, Object>();
                    attr.put("type", 0);
                    attr.put("time", Tools.getTimeHHmm(System.currentTimeMillis() / 1000));
                    attr.put("msgtype", "onlyimg");
                    // The message id joins chat_, the sender's peer ID and a time stamp, so ids
                    // from one sender differ only by time.
                    attr.put("id", "chat_" + mSelfUser.peerId + "_" + sdf.format(new Date()));
                    // When no recipient is selected in RoomSession, empty strings are sent for
                    // both target keys rather than leaving the keys out.
                    if (TextUtils.isEmpty(RoomSession.touserName)) {
                        attr.put("toUserNickname", "");
                    } else {
                        attr.put("toUserNickname", RoomSession.touserName);
                    }
                    if (TextUtils.isEmpty(RoomSession.mSelectedID)) {
                        attr.put("toUserID", "");
                    } else {
                        attr.put("toUserID", RoomSession.mSelectedID);
                    }
                    // If building the sender object fails, the error is printed and the message
                    // goes out without a sender entry.
                    try {
                        JSONObject ob = new JSONObject();
                        ob.put("id", mSelfUser.peerId);
                        ob.put("role", mSelfUser.role);
                        ob.put("nickname", mSelfUser.nickName);
                        attr.put("sender", ob);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YSRoomInterface.getInstance().sendMessage(swfpath, MsgType.__all.name(), attr);
                    // The chat branch ends here, so the blackboard step below runs only for
                    // whiteboard uploads.
                    return;
                }
                // The whiteboard path inserts -1 before the extension: "upload/abc.jpg" splits
                // into "upload/abc" and "jpg" and becomes "upload/abc-1.jpg". A path with no dot,
                // or with more than one dot, does not give exactly two parts, and then nothing is
                // sent to the blackboard.
                String[] pathpatrs = swfpath.split("\\.");
                if (pathpatrs.length == 2) {
                    swfpath = pathpatrs[0] + "-1" + "." + pathpatrs[1];
                    BlackboardManager.getInstance().uploadBlackboardImg(mSelfUser.peerId, swfpath);
                }
            }
        });
    }
}
