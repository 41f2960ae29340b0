package com.gardavex.whiteboardsdk.utils;

/**
 * HTTP-DNS cache (WS line). The project resolves names with the system resolver; this class only
 * keeps the "network changed" flag that NetChangeReceiver sets, so a resolver cache can be
 * dropped after a network change.
 */
public class HttpdnsWSCacheUtil {
    /**
     * Starts false. Static, so one flag is shared by every user of this class in the process.
     */
    public static boolean isNetChange;
}
