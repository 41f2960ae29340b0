package com.tordabex.util;

/**
 * Uploads any file (audio, video): the same multipart POST as UploadUtil, sent as binary data
 * when the file name tells no type.
 */
public class UploadFileUtil extends UploadUtil {

    private static UploadFileUtil instance;

    private UploadFileUtil() {
        // Used only when URLConnection cannot guess a type from the file name.
        super("application/octet-stream");
    }

    /**
     * Has its own instance and client, separate from UploadUtil.getInstance().
     */
    public static synchronized UploadFileUtil getInstance() {
        if (instance == null) {
            instance = new UploadFileUtil();
        }
        return instance;
    }
}
