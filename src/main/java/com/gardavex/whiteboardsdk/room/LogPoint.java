package com.gardavex.whiteboardsdk.room;

import android.util.Log;

import com.gardavex.whiteboardsdk.model.EventType;

/**
 * 埋点 (courseware event reporting). The analytics service is not part of this project: events
 * are written to the log together with the room and user they belong to, and sent nowhere.
 */
public class LogPoint {

    private static final String TAG = "LogPoint";
    /**
     * volatile so the double-checked lock in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile LogPoint instance;

    private String appId;
    private String sdkVersion;
    /**
     * -1 until setUserInfo is called.
     */
    private int role = -1;
    private String nickname;

    public static LogPoint getInstance() {
        if (instance == null) {
            synchronized (LogPoint.class) {
                if (instance == null) {
                    instance = new LogPoint();
                }
            }
        }
        return instance;
    }

    public void setRoomInfo(String appId, String sdkVersion) {
        this.appId = appId;
        this.sdkVersion = sdkVersion;
    }

    public void setUserInfo(int role, String nickname) {
        this.role = role;
        this.nickname = nickname;
    }

    public void eventUploading(EventType type, String description, String extra) {
        // A null type is logged as an empty name; null strings are logged as "null".
        Log.d(TAG, (type == null ? "" : type.name()) + " " + description + " " + extra
                + " [app " + appId + ", sdk " + sdkVersion + ", role " + role + ", " + nickname + "]");
    }

    public void resetInstance() {
        synchronized (LogPoint.class) {
            // The next getInstance() makes a fresh instance with no room or user info; callers
            // still holding the old one keep its values.
            instance = null;
        }
    }
}
