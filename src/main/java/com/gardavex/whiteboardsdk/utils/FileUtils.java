package com.gardavex.whiteboardsdk.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the whiteboard SDK.
 */
public class FileUtils {

    /**
     * False for null and for a directory; only an existing regular file counts.
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists() && file.isFile();
    }

    /**
     * Deletes the file at path; a missing file or a null path is ignored.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile() keeps a directory from ever being deleted; a missing file gives false.
        return file.isFile() && file.delete();
    }
}
