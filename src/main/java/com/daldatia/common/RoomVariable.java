package com.daldatia.common;

import java.util.Map;

/**
 * The join parameters of the current room (host, port, serial, user...). RoomClient fills them
 * from the map given to joinRoom; the room screens and managers read the static fields.
 */
public class RoomVariable {
    /** Evicted because the same user joined again elsewhere (engine reason 1). */
    public static final int Kickout_Repeat = 1;
    /** Evicted by the teacher or the server. */
    public static final int Kickout_ChairmanKickout = 0;

    /**
     * These are static, so one set of values is shared by the whole process. The instance is only
     * a handle for the setters.
     */
    public static String host = "";
    public static int port = 443;
    public static String protocol = "https://";
    public static String param = "";
    public static String userid = "";
    public static String password = "";
    public static String serial = "";
    public static String nickname = "";
    public static String domain = "";
    public static String path = "";
    public static int userrole = 2;
    public static int clientType = 2;

    private static RoomVariable mInstance;

    public static RoomVariable getInstance() {
        synchronized (RoomVariable.class) {
            if (mInstance == null) {
                mInstance = new RoomVariable();
            }
            return mInstance;
        }
    }

    /**
     * Takes the join parameters; keys that are missing keep their defaults.
     */
    public void setRoomVariable(Map<String, Object> map) {
        // Resets first, so a key left out of this map gets its default instead of the previous
        // room's value. A null map leaves every field at its default.
        resetRoomVariable();
        if (map == null) {
            return;
        }
        host = string(map, "host", host);
        port = integer(map, "port", port);
        protocol = string(map, "protocol", protocol);
        param = string(map, "param", param);
        userid = string(map, "userid", userid);
        password = string(map, "password", password);
        serial = string(map, "serial", serial);
        nickname = string(map, "nickname", nickname);
        domain = string(map, "domain", domain);
        path = string(map, "path", path);
        userrole = integer(map, "userrole", userrole);
        clientType = integer(map, "clientType", clientType);
    }

    /**
     * Back to the defaults, as after leaving a room.
     */
    public void resetRoomVariable() {
        host = "";
        port = 443;
        protocol = "https://";
        param = "";
        userid = "";
        password = "";
        serial = "";
        nickname = "";
        domain = "";
        path = "";
        userrole = 2;
        clientType = 2;
    }

    /**
     * Drops only the handle. The static fields keep their values until resetRoomVariable runs.
     */
    public void resetInstance() {
        mInstance = null;
    }

    private static String string(Map<String, Object> map, String key, String def) {
        Object value = map.get(key);
        // Any non-null value is used as its String.valueOf, so an empty string stays empty and
        // does not fall back to def.
        return value == null ? def : String.valueOf(value);
    }

    /**
     * A Number is truncated (443.9 gives 443). Text is trimmed and parsed (" 8443 " gives 8443).
     * Text that does not parse, or a missing key, gives def.
     */
    private static int integer(Map<String, Object> map, String key, int def) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }
}
