package com.tordabex.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.tordabex.common.result.Result;
import com.tordabex.user.AccountHelper;
import com.tordabex.widget.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture: a blocking multipart POST (form field "file") with the logged-in user's
 * authorization header. Returns the reply body; call it off the main thread.
 */
public class UploadUtil {

    private static UploadUtil instance;

    /**
     * The write timeout is the longest because the file body goes out during the write phase.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final String defaultType;

    protected UploadUtil(String defaultType) {
        this.defaultType = defaultType;
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil("image/jpeg");
        }
        return instance;
    }

    /**
     * @throws IOException when the file cannot be read, the request fails or the reply is not 2xx
     */
    public String upload(String url, File file) throws IOException {
        // Null, missing paths and directories fail before any network work.
        if (file == null || !file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        // The type is guessed from the name's extension only. An unknown name gives null, and
        // defaultType is used instead.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(MediaType.parse(type != null ? type : defaultType), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        // AccountHelper.getUser() must not be null here. A null token still sends the header, with
        // an empty value.
        String token = AccountHelper.getUser().getToken();
        Request request = new Request.Builder()
                .url(url)
                .header("authorization", token == null ? "" : token)
                .post(body)
                .build();
        // try-with-resources closes the response also when the IOException is thrown. The body is
        // read into a string before the close.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed, response code " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Uploads a picked picture (its compressed or Android Q copy when there is one) and gives the
     * address the server stored it at (the reply's data.path), or null when the upload failed.
     * Blocking like upload.
     */
    public String uploadPicked(String url, LocalMedia media) {
        // Order of choice: the compressed file when compression ran and left a path, then the
        // Android Q copy, then the original path.
        String path = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath()
                : !TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getAndroidQToPath() : media.getPath();
        File file = new File(path);
        try {
            // Any failure is caught and ends as null: I/O, an unparsable reply or a missing path.
            // Only code "100" counts as success.
            Result<Map> reply = GsonUtils.fromJson(upload(url, file), new TypeToken<Result<Map>>() {
            }.getType());
            if (reply != null && "100".equals(reply.getCode()) && reply.getData() != null
                    && reply.getData().get("path") != null) {
                // toString, because the Map Gson builds holds untyped values.
                return reply.getData().get("path").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
