/*
 * Covers the start and end of a class and the ways a participant leaves room 31001. The teacher's
 * begin button publishes ClassBegin, the server records roomstart and the action bar clock counts
 * seconds; ending asks for confirmation, deletes ClassBegin, records roomover and closes the room.
 * The student follows ClassBegin and its deletion, sees the server's room-end notices in a dialog,
 * is asked before leaving by back key or exit button, and is closed out on eviction. A lost
 * connection shows the reconnecting text until it returns.
 */
package com.daldatia;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rtcstandin.RtcStandIn;
import stubserver.RoomApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * One-to-one room: the teacher begins and ends the class (ClassBegin, roomstart, the
 * action bar's clock, roomover), the student's screen follows; the room's end notices; leaving by
 * the back key and the exit button, being kicked out, a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassBeginAndLeaveTest extends ClassroomTestCase {

    private static String clock(Activity room) {
        // Joins the action bar's minute and second views as mm:ss, e.g. 00:03 after three seconds
        // of class.
        View bar = room.findViewById(R.id.ab_timer);
        return ((TextView) bar.findViewById(R.id.ys_timer_min)).getText() + ":"
                + ((TextView) bar.findViewById(R.id.ys_timer_second)).getText();
    }

    @Test
    public void teacherBeginsAndEndsTheClass() {
        Activity room = teacherIn();
        // The begin button is a container whose first child carries the label, which changes once
        // the class begins.
        TextView button = (TextView) ((android.view.ViewGroup) room.findViewById(R.id.v_class_begin)).getChildAt(0);
        assertEquals("上课", button.getText().toString());

        click(room.findViewById(R.id.v_class_begin));
        assertEquals(1, saved("ClassBegin").size());
        assertTrue(pubMsgs(other).contains("ClassBegin"));
        assertEquals("下课", button.getText().toString());
        // roomstart reaches the server after the message, so the test waits until the room record
        // shows started.
        waitFor("roomstart", () -> RoomApi.room(ROOM).has("started"));
        // Three seconds of main-looper time make the clock read 00:03.
        idleFor(3000);
        assertEquals("00:03", clock(room));

        // Class over asks first; confirming ends it for both and closes the room.
        click(room.findViewById(R.id.v_class_begin));
        // The first click only opens the confirmation dialog; the class ends on its ensure button.
        click(dialog().findViewById(R.id.bt_dialog_ensure));
        assertEquals("ClassBegin", other.received("onDelMsg").get(0)[1]);
        waitFor("roomover", () -> RoomApi.room(ROOM).has("over"));
        assertTrue(room.isFinishing());
        // The teacher 201 has left the RTC room as well.
        assertFalse(RtcStandIn.users(ROOM).contains("201"));
    }

    @Test
    public void studentFollowsTheTeachersClass() {
        Activity room = studentIn();
        // The begin button is not shown on the student's screen.
        assertFalse(room.findViewById(R.id.v_class_begin).isShown());

        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        // The clock starts on the teacher's ClassBegin and reads 00:02 after two seconds.
        idleFor(2000);
        assertEquals("00:02", clock(room));

        other.delMsg("ClassBegin");
        idle();
        // The teacher deleting ClassBegin ends the class on the student's side, which closes the
        // room.
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomEndNoticesShowTheirMessage() {
        Activity room = teacherIn();
        // The server's notices (their ids differ from their names).
        other.pubMsg("PrepareRoomEnd_31001", "Notice_PrepareRoomEnd", "__all", "{\"reason\":2,\"classDelay\":15}", "", "", false, "");
        idle();
        assertEquals(String.format(room.getString(R.string.ys_room_end_time_custom), "15"),
                ((TextView) dialog().findViewById(R.id.ys_dialog_tip_msg)).getText().toString());
        click(dialog().findViewById(R.id.ys_dialog_exit_ensure));
        // Confirming this notice only closes the dialog; the room stays open.
        assertFalse(room.isFinishing());

        other.pubMsg("EvictAllRoomUser_31001", "Notice_EvictAllRoomUser", "__all",
                "{\"reason\":\"30 minutes past the end of the reservation\"}", "", "", false, "");
        idle();
        assertEquals(room.getString(R.string.ys_room_end_30),
                ((TextView) dialog().findViewById(R.id.ys_dialog_tip_msg)).getText().toString());
        click(dialog().findViewById(R.id.ys_dialog_exit_ensure));
        // Confirming the eviction notice closes the room.
        assertTrue(room.isFinishing());
    }

    @Test
    public void backKeyAndExitButtonAskBeforeLeaving() {
        Activity room = studentIn();
        // The back key goes straight to the activity's onKeyDown, which opens the exit dialog.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        click(dialog().findViewById(R.id.ys_dialog_exit_cancle));
        assertFalse(room.isFinishing());

        click(button("退出"));
        click(dialog().findViewById(R.id.ys_dialog_exit_ensure));
        assertTrue(room.isFinishing());
        // Leaving reaches the teacher peer as onUserLeft for the student 103.
        assertEquals("103", other.received("onUserLeft").get(0)[0]);
    }

    @Test
    public void kickedOutClosesTheRoomWithItsMessage() {
        Activity room = studentIn();
        // The teacher peer evicts the student; the room shows the kicked_out toast and closes.
        other.evict("103", 0);
        idle();
        assertEquals(room.getString(R.string.kicked_out), lastToast());
        assertTrue(room.isFinishing());
    }

    @Test
    public void reconnectingShowsAndClears() {
        Activity room = studentIn();
        // The class is begun first so its clock runs and can be checked after the reconnection.
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        idle();
        RtcStandIn.connectionLost(ROOM, "103");
        idle();
        assertTrue(isShown(room.getString(R.string.daldatia_reconnecting)));
        RtcStandIn.connectionBack(ROOM, "103");
        idle();
        assertFalse(isShown(room.getString(R.string.daldatia_reconnecting)));
        // The class goes on: its clock runs again.
        String before = clock(room);
        idleFor(2000);
        // Only that the clock moved is checked, not its exact value.
        assertNotEquals(before, clock(room));
    }
}
