package com.daldatia.interfaces;

/**
 * Result of joining a room: 0 when the room was joined, otherwise the check-room result code
 * (or 4110 when a non-student has no password, -1 when the check-room call failed).
 */
public interface JoinRoomCallBack {
    /**
     * Any code other than 0 means the room was not joined.
     */
    void callBack(int code);
}
