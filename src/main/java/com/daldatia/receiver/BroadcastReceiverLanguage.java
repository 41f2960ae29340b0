package com.daldatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gardavex.room.YSRoomInterface;

/**
 * System language changed during a class: the room screens build their texts once and the
 * system would rebuild them from scratch, so the room is left (the screen closes through
 * onLeaveChannel) and the user joins again with the texts of the new language; the same way
 * BaseActivity_YS leaves the room when camera or microphone permission changed.
 * Registered by the room screens for Intent.ACTION_LOCALE_CHANGED.
 */
public class BroadcastReceiverLanguage extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null intent are ignored.
        if (intent == null || !Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // The room is left only while the own user is known. Otherwise nothing happens.
        if (YSRoomInterface.getInstance().getMySelf() != null) {
            YSRoomInterface.getInstance().leaveRoom();
        }
    }
}
