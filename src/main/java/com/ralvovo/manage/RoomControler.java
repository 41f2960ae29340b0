/*
 * Answers room feature questions from one shared flag string, chairmanControl, which starts empty.
 * Each method reads a single fixed character position and returns true only when that character is
 * '1'; an empty string, or one too short to reach the position, gives false.
 */
package com.ralvovo.manage;

import android.text.TextUtils;

/**
 * Holds only static state and methods, so it is never instantiated here.
 */
public class RoomControler {
    /**
     * Public and mutable, so any code can replace the flags; each check reads whatever value is
     * current at call time.
     */
    public static String chairmanControl = "";

    public static boolean isAutomaticUp() {
        // The length check guards charAt: position 23 needs at least 24 characters, so a
        // 23-character string returns false instead of throwing.
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 23 && chairmanControl.charAt(23) == '1';
    }
    public static boolean isStudentCanTurnPage() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 38 && chairmanControl.charAt(38) == '1';
    }
    public static boolean isNotCloseVideoPlayer() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 52 && chairmanControl.charAt(52) == '1';
    }
    public static boolean isVideoConsistent() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 79 && chairmanControl.charAt(79) == '1';
    }
    public static boolean isCustomizeWhiteboard() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 81 && chairmanControl.charAt(81) == '1';
    }
    public static boolean isMessages() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 119 && chairmanControl.charAt(119) == '1';
    }
    public static boolean isChineseJapaneseTranslation() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 122 && chairmanControl.charAt(122) == '1';
    }
    public static boolean isMulticameras() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 137 && chairmanControl.charAt(137) == '1';
    }
    public static boolean isRemindEye() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 141 && chairmanControl.charAt(141) == '1';
    }
    public static boolean forceMirrorOrNot() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 148 && chairmanControl.charAt(148) == '1';
    }
    public static boolean isMultiWhiteboard() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 150 && chairmanControl.charAt(150) == '1';
    }
    public static boolean isPreClassInteraction() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 201 && chairmanControl.charAt(201) == '1';
    }
    public static boolean isPrivateConversation() {//是否老师与学生单独聊天
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 202 && chairmanControl.charAt(202) == '1';
    }
    public static boolean isShowWarmVideo() {
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 204 && chairmanControl.charAt(204) == '1';
    }

    public static boolean isShowArtScene() {
        // Position 151 falls between the positions read by isMultiWhiteboard and
        // isPreClassInteraction; the methods are not ordered by position.
        return !TextUtils.isEmpty(chairmanControl) && chairmanControl.length() > 151 && chairmanControl.charAt(151) == '1';
    }


}
