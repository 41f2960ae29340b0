/*
 * Splits colon-joined stream IDs into exactly three parts and keys into exactly two, returning
 * null for null input or any other count. For example, "a:b:" gives two parts, because
 * String.split drops trailing empty strings.
 */
package com.daldatia.utils;

public class ToolFun {

    public static String[] splitStreamId(String streamId) {
        if(streamId == null) {
            return null;
        }

        String[] userInfo = streamId.split(":");
        if(userInfo == null || userInfo.length != 3) {
            return null;
        }
        return userInfo;
    }

    public static String[] splitKey(String streamKey) {

        if(streamKey == null) {
            return null;
        }

        String[] userInfo = streamKey.split(":");
        if(userInfo == null || userInfo.length != 2) {
            return null;
        }
        return userInfo;
    }

}
