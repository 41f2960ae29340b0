/*
 * Covers media in the one-to-one room. On the teacher's side a document is picked from the course
 * library, and the test then checks what the other participant got as onInjectStreamStatus codes,
 * in order, and as onInjectStreamPosition values. On the student's side the other peer adds and
 * removes inject streams and publishes file and screen streams. The checks look at which control
 * is shown or which fragment fills video_container. Status histories are compared as list strings
 * such as "[0, 9, 10, 4]".
 */
package com.daldatia;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daldatia.fragment.CHClassMovieFragment;
import com.daldatia.fragment.CHClassVideoFragment;
import com.daldatia.fragment.ScreenFragment;
import com.daldatia.view.YSMp3Controller;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one room, media: the teacher plays the room's mp3 and mp4 documents into the
 * room (the mp3 bar; the video with its own board), play / pause / seek / close reach the
 * student; on the student's screen the teacher's mp3, mp4, local movie and screen share.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends ClassroomTestCase {

    private static final String MP3 = "课文朗读.mp3";
    private static final String MP4 = "实验演示.mp4";

    /** The statuses (onInjectStreamStatus) the other participant got, oldest first. */
    private List<Integer> statuses() {
        // Index 4 of each callback is the status code, and arrival order is kept, so each new
        // action shows as one more element at the end.
        List<Integer> out = new ArrayList<>();
        for (Object[] s : other.received("onInjectStreamStatus")) {
            out.add((Integer) s[4]);
        }
        return out;
    }

    private static Fragment media(Activity room) {
        // Returns null when no media is open; otherwise the fragment's type tells which player the
        // room chose.
        return ((FragmentActivity) room).getSupportFragmentManager().findFragmentById(R.id.video_container);
    }

    private static View byId(Activity room, int id) {
        // Keeps only views of this room, and fails with the id in the message instead of an index
        // error when none is shown.
        List<View> found = shown(View.class, v -> v.getId() == id && v.getContext() == room);
        assertFalse("no view " + id, found.isEmpty());
        return found.get(0);
    }

    /** The teacher opens the course library and taps the document. */
    private static void share(String document) {
        click(button("课件库"));
        // The documents load after the library opens, so the test waits until the name is shown
        // before tapping it.
        waitFor("the room's documents", () -> isShown(document));
        click(button(document));
    }

    @Test
    public void teacherPlaysTheMp3IntoTheRoom() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        share(MP3);
        YSMp3Controller bar = room.findViewById(R.id.ys_mp3_controller);
        assertTrue(bar.isShown());
        assertEquals("[0]", statuses().toString());
        // Index 5 of the first status callback holds the stream's attributes as JSON text.
        JSONObject attrs = json((String) other.received("onInjectStreamStatus").get(0)[5]);
        assertFalse(attrs.optBoolean("isVideo"));
        assertTrue(attrs.optInt("duration") > 2000);

        idleFor(1000);
        // Only the first six characters are compared, so the rest of the label is not checked.
        assertEquals("00:01 ", ((TextView) bar.findViewById(R.id.ys_mp3_time)).getText().toString().substring(0, 6));
        click(bar.findViewById(R.id.iv_mp3_play));
        click(bar.findViewById(R.id.iv_mp3_play));
        // The two clicks on the same button add 9 and then 10 after the opening 0.
        assertEquals("[0, 9, 10]", statuses().toString());

        // A drag of the bar's seek bar to the half (the host's part: the seek bar reports the
        // finger's drag and its end to its listener).
        SeekBar seek = bar.findViewById(R.id.ys_mp3_progress);
        // Progress 50 with fromUser true counts as the user's drag to the half, and stopping the
        // tracking ends the drag.
        bar.onProgressChanged(seek, 50, true);
        bar.onStopTrackingTouch(seek);
        idle();
        // Reads the newest position report; half of a duration above 2000 gives more than 1000.
        long position = (Long) other.received("onInjectStreamPosition").get(other.received("onInjectStreamPosition").size() - 1)[4];
        assertTrue(position > 1000);

        click(bar.findViewById(R.id.iv_mp3_close));
        assertFalse(bar.isShown());
        assertEquals("[0, 9, 10, 4]", statuses().toString());
    }

    @Test
    public void teacherPlaysTheMp4WithItsBoard() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        share(MP4);
        assertTrue(media(room) instanceof CHClassVideoFragment);
        assertTrue(json((String) other.received("onInjectStreamStatus").get(0)[5]).optBoolean("isVideo"));
        idleFor(1000);

        click(byId(room, R.id.ch_iv_play));
        assertEquals("[0, 9]", statuses().toString());
        // Drawing on the paused video: its board is open for the room.
        assertEquals(1, saved("VideoWhiteboard").size());
        click(byId(room, R.id.ch_iv_play));
        assertEquals("[0, 9, 10]", statuses().toString());
        assertTrue(saved("VideoWhiteboard").isEmpty());

        click(byId(room, R.id.class_iv_close));
        assertEquals("[0, 9, 10, 4]", statuses().toString());
        // Closing removes the fragment entirely and hides its container.
        assertNull(media(room));
        assertFalse(room.findViewById(R.id.video_container).isShown());
    }

    @Test
    public void studentsScreenShowsTheTeachersMedia() {
        Activity room = studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        // The stream URLs use the document server address from RoomInfo, and the same string is
        // used to add and remove each stream.
        String host = "https://" + com.ralvovo.manage.RoomInfo.getInstance().getmDocServerAddr();
        other.addInjectStream(host + "/document/31001/lesson_reading.mp3", json("{\"fileid\":\"31101\",\"filename\":\"课文朗读.mp3\",\"isVideo\":false}"));
        idle();
        // With isVideo false, the home mp3 control is shown and not a fragment.
        assertTrue(room.findViewById(R.id.ys_iv_home_mp3).isShown());
        other.removeInjectStream(host + "/document/31001/lesson_reading.mp3");
        idle();
        assertFalse(room.findViewById(R.id.ys_iv_home_mp3).isShown());

        other.addInjectStream(host + "/document/31001/lesson_experiment.mp4", json("{\"fileid\":\"31102\",\"filename\":\"实验演示.mp4\",\"isVideo\":true}"));
        idle();
        assertTrue(media(room) instanceof CHClassVideoFragment);
        other.removeInjectStream(host + "/document/31001/lesson_experiment.mp4");
        idle();
        assertNull(media(room));

        // The teacher's local movie, then its screen.
        other.publish(RtcStandIn.FILE, "file");
        other.pubMsg("LocalMovieStateChanged", json("{\"streamId\":\"201:file:file\",\"attributes\":"
                + "{\"isVideo\":true,\"fileid\":\"0\",\"pause\":false,\"whiteboardId\":\"default\"}}"), true);
        idle();
        assertTrue(media(room) instanceof CHClassMovieFragment);
        // Unpublishing the stream alone closes the fragment, with no further message.
        other.unpublish(RtcStandIn.FILE, "file");
        idle();
        assertNull(media(room));

        // A screen stream needs no message to open its fragment.
        other.publish(RtcStandIn.SCREEN, "screen");
        idle();
        assertTrue(media(room) instanceof ScreenFragment);
        other.unpublish(RtcStandIn.SCREEN, "screen");
        idle();
        assertNull(media(room));
    }
}
