package com.ralvovo.tools;

import android.text.TextUtils;

import com.gardavex.whiteboardsdk.utils.Tools;

/**
 * Kind of a board window by its file type: a board showing a document, an audio player or a
 * video player.
 */
public class DocumentUtil {

    public enum DOCUMENT_TYPE {
        WHITEBOARD,
        MP3,
        MP4
    }

    /**
     * Video types ("mp4", "flv", …) give MP4, audio types ("mp3", "wav", …) MP3, anything else
     * (documents, pictures, "whiteboard") WHITEBOARD.
     */
    public static DOCUMENT_TYPE documentType(String filetype) {
        // A null or empty type counts as a whiteboard.
        if (TextUtils.isEmpty(filetype)) {
            return DOCUMENT_TYPE.WHITEBOARD;
        }
        // Video is checked first, so a type that both Tools checks accept counts as MP4.
        if (Tools.isMp4(filetype)) {
            return DOCUMENT_TYPE.MP4;
        }
        if (Tools.isMedia(filetype)) {
            return DOCUMENT_TYPE.MP3;
        }
        return DOCUMENT_TYPE.WHITEBOARD;
    }

    /**
     * The window id in the id of a deleted window message: "CreateMoreWB_docModule_42" gives
     * "docModule_42". An id without "_" is returned as it is.
     */
    public static String getInstanceIdFromDelMsgId(String msgId) {
        if (msgId == null) {
            return null;
        }
        // Only the part up to the first "_" is dropped, so later underscores stay, as in
        // "docModule_42".
        int index = msgId.indexOf('_');
        return index < 0 ? msgId : msgId.substring(index + 1);
    }

    public static boolean isMp3(DOCUMENT_TYPE type) {
        return type == DOCUMENT_TYPE.MP3;
    }

    public static boolean isMp4(DOCUMENT_TYPE type) {
        return type == DOCUMENT_TYPE.MP4;
    }

    public static boolean isWhiteboard(DOCUMENT_TYPE type) {
        return type == DOCUMENT_TYPE.WHITEBOARD;
    }
}
