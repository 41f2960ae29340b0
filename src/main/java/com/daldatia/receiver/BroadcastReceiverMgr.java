package com.daldatia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

/**
 * Phone calls during a class: while the phone rings or a call is on, the room's sound and the
 * own microphone are muted; when the call ends the room's sound comes back and the microphone
 * follows the own user's publish state and mic property again.
 * Registered by the room screens for "android.intent.action.PHONE_STATE".
 */
public class BroadcastReceiverMgr extends BroadcastReceiver {

    /**
     * This is per receiver instance and starts false. A newly registered receiver knows nothing of
     * a call already in progress.
     */
    private boolean inCall;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            return;
        }
        // A missing or unknown state changes nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // Ringing and then off-hook mutes only once.
            if (!inCall) {
                inCall = true;
                YSRoomInterface.getInstance().muteAllRemoteAudioStreams(true);
                YSRoomInterface.getInstance().muteLocalAudioStream(true);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && inCall) {
            inCall = false;
            YSRoomInterface.getInstance().muteAllRemoteAudioStreams(false);
            RoomUser me = YSRoomInterface.getInstance().getMySelf();
            // The microphone stays off when the own user is unknown, is not publishing, or has
            // mic.mute == 1.
            boolean micOff = me == null || me.publishstate == RoomUser.PUBLISH_STATE_NONE
                    || (me.mic != null && me.mic.mute == 1);
            YSRoomInterface.getInstance().muteLocalAudioStream(micOff);
        }
    }
}
