/*
 * Checks the student's roster row and trophies in the one-to-one room. As the teacher, a trophy
 * given through the student's tile widget is checked in four places: the student's giftnumber
 * property, the gift records in the RoomApi room, the tile's counter text and the trophy sound. As
 * the student, a giftnumber property set by the other peer drives the same counter and sound.
 */
package com.daldatia;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.daldatia.view.video.YSVideoView;
import com.daldatia.view.widget.CHWidget;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import rtcstandin.RtcStandIn;
import stubserver.RoomApi;

import static com.daldatia.VideoTest.rosterRow;
import static com.daldatia.VideoTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one room: the roster with the users' states, and trophies (sendgift at the web
 * stand-in, the giftnumber counter on the student's tile, the trophy sound).
 */
@RunWith(RobolectricTestRunner.class)
public class RosterAndTrophyTest extends ClassroomTestCase {

    private static String gifts(YSVideoView tile) {
        TextView gift = tile.findViewById(R.id.tv_gift);
        // A hidden counter gives an empty string, so it cannot be mistaken for "x0".
        return gift.isShown() ? gift.getText().toString() : "";
    }

    private static int giftsAtTheWebStandIn(String receiver) {
        // Adds up giftnumber over every gift record for the receiver, so records of 1 and 2 for
        // 103 give 3; a room with no gifts array gives 0.
        int n = 0;
        JsonObject r = RoomApi.room(ROOM);
        if (r.has("gifts")) {
            for (JsonElement gift : r.getAsJsonArray("gifts")) {
                if (receiver.equals(gift.getAsJsonObject().get("receiveid").getAsString())) {
                    n += gift.getAsJsonObject().get("giftnumber").getAsInt();
                }
            }
        }
        return n;
    }

    @Test
    public void teacherSeesTheRosterAndGivesATrophy() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        other.publish();
        idle();
        click(button("花名册"));
        View row = rosterRow("王小华");
        assertEquals("学生", ((TextView) row.findViewById(R.id.daldatia_roster_role)).getText().toString());
        // Stage, mic and draw permissions are read from each button's selected state.
        assertTrue(row.findViewById(R.id.daldatia_roster_stage).isSelected());
        assertTrue(row.findViewById(R.id.daldatia_roster_mic).isSelected());
        assertFalse(row.findViewById(R.id.daldatia_roster_draw).isSelected());
        // The second click closes the roster before the tile is tapped.
        click(button("花名册"));

        assertEquals("x0", gifts(tile("103")));
        tapTile(tile("103"));
        click(widget(CHWidget.TYPE_WIDGET_SINGLE_GIFT));
        // Polls until the property reaches 1 instead of assuming that one idle is enough.
        waitFor("the trophy", () -> RtcStandIn.properties(ROOM, "103").optInt("giftnumber") == 1);
        // The host's part: the sound pool has loaded the trophy sound.
        shadowOf(sounds()).notifyResourceLoaded(R.raw.cview_sound_trophy, true);
        idle();
        assertEquals(1, giftsAtTheWebStandIn("103"));
        assertEquals("x1", gifts(tile("103")));
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.cview_sound_trophy));
    }

    @Test
    public void studentGetsATrophy() {
        studentOnStage();
        shadowOf(sounds()).notifyResourceLoaded(R.raw.cview_sound_trophy, true);
        // Setting giftnumber to 3 directly shows "x3": the counter shows the property's total, not
        // an increment.
        other.setProperty("103", "__all", json("{\"giftnumber\":3}"));
        idle();
        assertEquals("x3", gifts(tile("103")));
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.cview_sound_trophy));
    }
}
