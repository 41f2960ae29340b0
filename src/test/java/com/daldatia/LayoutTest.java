/*
 * Drives a one-to-one room first as the teacher, who switches the room layout from its menu and
 * double-clicks the student's tile, and then as the student, who gets the same changes as messages
 * from the other peer. Each step is checked in three places: the message the room saved, whether
 * the whiteboard container is visible, and the tiles' widths or parents. Every assertion comes
 * after a click or an idle call, so the room has handled the step before the check runs.
 */
package com.daldatia;

import android.app.Activity;
import android.view.View;

import com.daldatia.view.video.YSVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.daldatia.VideoTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One-to-one room: the teacher's layouts (default, tiled, picture in picture) and the
 * double-click enlargement of a video, on the teacher's screen and on the student's that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest extends ClassroomTestCase {

    /**
     * Only the container's own visibility flag is read, so a hidden ancestor would not change this
     * result.
     */
    private static boolean boardShown(Activity room) {
        return room.findViewById(R.id.rel_white).getVisibility() == View.VISIBLE;
    }

    /**
     * The first click opens the menu from its fixed button and the second picks the entry labelled
     * name.
     */
    private static void layout(String name) {
        click(button("布局"));
        click(button(name));
    }

    /** The tile is enlarged over the whiteboard. */
    private static boolean enlarged(Activity room, YSVideoView tile) {
        // Enlargement is detected by the tile's parent, not its size: the tile counts only while
        // its direct parent is the whiteboard container.
        return tile.getParent() == room.findViewById(R.id.rel_white);
    }

    /**
     * Both clicks land on the same tile with no idle time between them, so they count as one
     * double click.
     */
    private static void doubleClick(View tile) {
        click(tile);
        click(tile);
    }

    @Test
    public void teacherSwitchesLayoutsAndEnlargesAVideo() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        other.publish();
        idle();
        YSVideoView teacher = tile("201");
        YSVideoView student = tile("103");

        layout("平铺布局");
        // Each switch is checked through the first saved SetRoomLayout entry; this tiled layout
        // should store videoLayout.
        assertEquals("videoLayout", json(saved("SetRoomLayout").get(0).optString("data")).optString("roomLayout"));
        assertFalse(boardShown(room));
        assertEquals(teacher.getLayoutParams().width, student.getLayoutParams().width);

        layout("画中画");
        assertEquals("nestedLayout", json(saved("SetRoomLayout").get(0).optString("data")).optString("roomLayout"));
        assertTrue(boardShown(room));
        assertTrue(student.getLayoutParams().width < teacher.getLayoutParams().width);

        layout("默认布局");
        assertTrue(boardShown(room));
        assertEquals(teacher.getLayoutParams().width, student.getLayoutParams().width);

        doubleClick(student);
        assertEquals("103", json(saved("doubleClickVideo").get(0).optString("data")).optString("doubleId"));
        assertTrue(enlarged(room, student));
        doubleClick(student);
        // The second double click removes the saved entry instead of storing a new id, and it
        // takes the tile back out of the board container.
        assertTrue(saved("doubleClickVideo").isEmpty());
        assertFalse(enlarged(room, student));
    }

    @Test
    public void studentsScreenFollowsTheTeachersLayout() {
        Activity room = studentIn();
        // ClassBegin is published first, so the room is in class before the layout message
        // arrives.
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        other.pubMsg("SetRoomLayout", json("{\"roomLayout\":\"videoLayout\"}"), true);
        idle();
        assertFalse(boardShown(room));

        other.pubMsg("SetRoomLayout", json("{\"roomLayout\":\"aroundLayout\"}"), true);
        other.pubMsg("doubleClickVideo", json("{\"doubleId\":\"201\"}"), true);
        idle();
        assertTrue(boardShown(room));
        assertTrue(enlarged(room, tile("201")));
        // Deleting the message, rather than publishing another one, is what returns the tile.
        other.delMsg("doubleClickVideo");
        idle();
        assertFalse(enlarged(room, tile("201")));
    }
}
