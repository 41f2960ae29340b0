package com.daldatia.interfaces;

/**
 * Room events passed on to the screen that started the join (RoomClient.regiestInterface).
 */
public interface RoomNotify {
    /**
     * @param reason RoomVariable.Kickout_Repeat or RoomVariable.Kickout_ChairmanKickout
     */
    void onKickOut(int reason);

    /**
     * @param roomType the room type when the class began
     */
    void onClassBegin(int roomType);

    /**
     * @param roomType the room type when the class was dismissed
     */
    void onClassDismiss(int roomType);
}
