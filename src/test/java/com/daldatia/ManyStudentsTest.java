/*
 * Runs the small-class room in a landscape 640 by 360 dp window, with other peers joining through
 * RtcStandIn before or after this device enters as teacher or student. Positions are read from
 * real view geometry: the row holds the tiles that lie wholly above the whiteboard's top, and a
 * tile inside the board's vertical bounds counts as moved onto it. Gestures are built as
 * MotionEvents and dispatched to the activity. Results are checked both in the messages another
 * peer received and in the messages RtcStandIn stores for the room.
 */
package com.daldatia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldatia.ui.OneToManyActivity;
import com.daldatia.view.video.YSVideoView;
import com.daldatia.view.widget.CHWidget;

import org.chwebrtc.SurfaceViewRenderer;
import org.chwebrtc.VideoFrame;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static com.daldatia.VideoTest.name;
import static com.daldatia.VideoTest.rosterRow;
import static com.daldatia.VideoTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The small class 31003 (course row "小班·物理"; teacher 李老师 201, students 张小明 101,
 * 张小红 102 who is in the room when it opens, 王小华 103): the row of video tiles above the
 * whiteboard, students going on and off stage, the teacher moving, scaling and enlarging a
 * student's video, and the one-to-one classroom's code running here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ManyStudentsTest extends ClassroomTestCase {

    /**
     * The room id used for every join, property lookup and stored-message query in these tests.
     */
    private static final String SMALL = "31003";

    /** The tiles in the row above the whiteboard, left to right, by peer id. */
    private static List<String> row(Activity room) {
        // The context filter keeps out tiles from other activities, and a tile that crosses the
        // board's top edge is left out of the row.
        List<YSVideoView> tiles = shown(YSVideoView.class, v -> v.getContext() == room && v.getBottom() <= board(room).getTop());
        // Sorting by left edge turns screen order into list order; tiles at x 0, 200 and 100 come
        // out as the first, third and second.
        tiles.sort(Comparator.comparingInt(View::getLeft));
        List<String> out = new ArrayList<>();
        for (YSVideoView tile : tiles) {
            out.add(tile.getPeerId());
        }
        return out;
    }

    private static View board(Activity room) {
        return room.findViewById(R.id.rel_white);
    }

    private static boolean onBoard(Activity room, View tile) {
        // Only the vertical bounds are compared, so a tile beside the board but within its top and
        // bottom still counts.
        return tile.getTop() >= board(room).getTop() && tile.getBottom() <= board(room).getBottom();
    }

    private static JSONObject lastPubMsg(Peer peer, String name) {
        // Each entry holds one onPubMsg callback's arguments: index 1 is the message name and
        // index 4 is the data as JSON text.
        List<Object[]> got = peer.received("onPubMsg");
        // The search runs newest first, so when several VideoAttribute messages arrived, the last
        // one is returned.
        for (int i = got.size() - 1; i >= 0; i--) {
            if (name.equals(got.get(i)[1])) {
                return json((String) got.get(i)[4]);
            }
        }
        // Fails the test instead of returning null when the peer never got the message.
        throw new AssertionError(peer + " got no " + name);
    }

    private static List<String> stored(String name) {
        List<String> out = new ArrayList<>();
        // Reads what RtcStandIn keeps for the room, not what was delivered; the tests rely on a
        // deleted message dropping out of this list.
        for (JSONObject m : RtcStandIn.messages(SMALL)) {
            if (name.equals(m.optString("name"))) {
                out.add(m.optString("data"));
            }
        }
        return out;
    }

    /** A touch of one or more fingers at these screen points (x, y, x, y…), to the room's window. */
    private static void touch(Activity room, int action, float... xy) {
        // Values come in x, y pairs, so four floats give two pointers; the integer division drops
        // an odd trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 in argument order, so the second finger has id 1, which
            // matches the pointer index 1 shifted into the POINTER_DOWN and POINTER_UP actions.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Sent to the activity rather than a view, so the window routes it to whatever is under
        // the points; after coords come meta state 0, button state 0, precision 1 by 1, then
        // device, edge flags, source and flags all 0.
        room.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Idling after each event lets the room's handlers and posted work run before the next
        // event is sent.
        idle();
    }

    /** The middle of the view on the screen. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        // Screen coordinates match the raw points that touch sends: a view at (100, 40), 80 by 60,
        // has its middle at (140, 70).
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The teacher's long press on the tile (it may then be moved in the same touch). */
    private static void longPress(Activity room, View tile) {
        float[] m = middle(tile);
        // Only ACTION_DOWN is sent and the finger stays down, so later MOVE and pointer events
        // continue the same gesture.
        touch(room, MotionEvent.ACTION_DOWN, m[0], m[1]);
        // One second of idle time, with the finger still down, lets the long-press timeout pass.
        idleFor(1000);
    }

    private static void doubleTap(View tile) {
        // Half a second of idle separates these clicks from the touch gesture made just before.
        idleFor(500);
        click(tile);
        click(tile);
    }

    @Test
    public void classOpensWithTheBoardAndARowOfTiles() {
        // The teacher began the class and is on camera with 张小明 and 张小红 when 王小华 enters.
        Peer teacher = RtcStandIn.join(SMALL, "201", props(0, "李老师"));
        // The class is already running, with the teacher's camera on, before the student enters.
        teacher.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true).publish();
        Peer zhang = RtcStandIn.join(SMALL, "101", props(2, "张小明")).publish();
        // 102 is already in the room, so it is fetched with peer() rather than joined.
        Peer hong = RtcStandIn.peer(SMALL, "102").publish();
        Activity room = enterClass(STUDENT, SMALL);
        assertTrue(room instanceof OneToManyActivity);
        assertTrue(board(room).isShown());
        assertEquals("[201, 101, 102]", row(room).toString());
        assertEquals("李老师", name(tile("201")));
        assertEquals("张小红", name(tile("102")));

        // Their cameras' pictures reach the tiles' renderers.
        List<Bitmap> drawn = new ArrayList<>();
        for (String id : new String[]{"201", "101", "102"}) {
            ((SurfaceViewRenderer) tile(id).findViewById(R.id.sf_video)).addFrameListener(drawn::add, 1f);
        }
        for (Peer peer : new Peer[]{teacher, zhang, hong}) {
            peer.pushFrame(Peer.CAMERA, new VideoFrame(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888), 0, 0));
        }
        idle();
        // A count of three shows that three frames were drawn across the tiles; it does not show
        // which tile drew which.
        assertEquals(3, drawn.size());
    }

    @Test
    public void teacherPutsStudentsOnStageAndTakesThemOff() {
        Activity room = enterClass(TEACHER, SMALL);
        RtcStandIn.join(SMALL, "103", props(2, "王小华"));
        RtcStandIn.join(SMALL, "101", props(2, "张小明"));
        idle();
        click(room.findViewById(R.id.v_class_begin));
        // Beginning the class puts only the teacher on stage, and the students who joined are not
        // in the row yet.
        assertEquals("[201]", row(room).toString());

        click(button("花名册"));
        click(rosterRow("王小华").findViewById(R.id.daldatia_roster_stage));
        assertEquals("[201, 103]", row(room).toString());
        click(rosterRow("张小明").findViewById(R.id.daldatia_roster_stage));
        click(rosterRow("张小红").findViewById(R.id.daldatia_roster_stage));
        // Teacher first, then by peer id, whatever the order they came on stage.
        assertEquals("[201, 101, 102, 103]", row(room).toString());
        assertEquals("张小明", name(tile("101")));
        // The stored publishstate property of 1 is the on-stage state that every peer reads.
        assertEquals(1, RtcStandIn.properties(SMALL, "101").optInt("publishstate"));

        // The roster is closed before the tile is tapped, so the tap reaches the video and not the
        // list.
        click(button("花名册"));
        tapTile(tile("102"));
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_STAGE));
        assertEquals(0, RtcStandIn.properties(SMALL, "102").optInt("publishstate"));
        assertEquals("[201, 101, 103]", row(room).toString());
    }

    @Test
    public void teacherMovesScalesAndEnlargesAStudentsVideo() {
        Activity room = enterClass(TEACHER, SMALL);
        Peer wang = RtcStandIn.join(SMALL, "103", props(2, "王小华"));
        click(room.findViewById(R.id.v_class_begin));
        wang.publish();
        idle();
        YSVideoView video = tile("103");

        // Long press, then drag onto the middle of the board.
        longPress(room, video);
        float[] target = middle(board(room));
        touch(room, MotionEvent.ACTION_MOVE, target[0], target[1]);
        touch(room, MotionEvent.ACTION_MOVE, target[0], target[1]);
        touch(room, MotionEvent.ACTION_UP, target[0], target[1]);
        // After UP the tile sits inside the board and leaves the row, which then holds only the
        // teacher.
        assertTrue(onBoard(room, video));
        assertEquals("[201]", row(room).toString());
        // 102 only watches here; the check reads what it received.
        JSONObject moved = lastPubMsg(RtcStandIn.peer(SMALL, "102"), "VideoAttribute");
        assertEquals("103", moved.optString("userId"));
        // percentLeft is a fraction of the board, about 0.5 for a drop at its middle; the
        // tolerance allows for pixel rounding.
        assertEquals(0.5, moved.optDouble("percentLeft"), 0.05);
        // One stored entry after two MOVEs and an UP shows that the drag updates a single entry
        // per video.
        assertEquals(1, stored("VideoAttribute").size());

        // Two fingers spread apart: the video grows (its height, in sixths of the board's).
        int height = video.getHeight();
        longPress(room, video);
        float[] m = middle(video);
        // A second finger joins with pointer index 1, the two fingers 20 px apart around the
        // tile's middle.
        touch(room, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m[0] - 10, m[1], m[0] + 10, m[1]);
        // The fingers spread to 60 px apart, three times the starting spacing.
        touch(room, MotionEvent.ACTION_MOVE, m[0] - 30, m[1], m[0] + 30, m[1]);
        touch(room, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m[0] - 30, m[1], m[0] + 30, m[1]);
        // The final UP carries only the first finger, because POINTER_UP already lifted the
        // second.
        touch(room, MotionEvent.ACTION_UP, m[0] - 30, m[1]);
        assertTrue(video.getHeight() > height);
        JSONObject scaled = lastPubMsg(RtcStandIn.peer(SMALL, "102"), "VideoAttribute");
        // scale is the height in units of a sixth of the board's height, with that unit found by
        // integer division: a 360 px board gives 60 px units, so a 150 px video gives 2.5.
        assertEquals((double) video.getHeight() / (board(room).getHeight() / 6), scaled.optDouble("scale"), 0.01);

        // A double tap enlarges it for everyone over the board; another puts it back.
        int left = video.getLeft();
        doubleTap(video);
        assertEquals("103", json(stored("doubleClickVideo").get(0)).optString("doubleId"));
        assertEquals(board(room).getHeight(), video.getHeight());
        doubleTap(video);
        assertTrue(stored("doubleClickVideo").isEmpty());
        // Putting the video back restores the left edge it had before, and it stays on the board.
        assertEquals(left, video.getLeft());
        assertTrue(onBoard(room, video));
    }

    @Test
    public void studentsScreenFollowsTheTeachersMoves() {
        Peer teacher = RtcStandIn.join(SMALL, "201", props(0, "李老师"));
        teacher.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true).publish();
        RtcStandIn.join(SMALL, "101", props(2, "张小明")).publish();
        Activity room = enterClass(STUDENT, SMALL);
        YSVideoView video = tile("101");

        // percentTop 1 with percentLeft 0 anchors the tile to the board's bottom left, scale 3
        // makes it three sixths of the board high, and with isDrag it leaves the row.
        teacher.pubMsg("VideoAttribute_101:video:" + Peer.CAMERA, "VideoAttribute", "__allExceptSender",
                "{\"percentTop\":1,\"percentLeft\":0,\"isDrag\":true,\"userId\":\"101\",\"scale\":3}", "101", "", true, "");
        idle();
        assertEquals("[201]", row(room).toString());
        // The board's bottom left corner, half the board high.
        assertEquals(board(room).getLeft(), video.getLeft());
        assertEquals(board(room).getBottom(), video.getBottom());
        // The division comes first, so a 361 px board gives 60 times 3, or 180.
        assertEquals(board(room).getHeight() / 6 * 3, video.getHeight());

        teacher.pubMsg("doubleClickVideo", json("{\"doubleId\":\"101\"}"), true);
        idle();
        assertEquals(board(room).getHeight(), video.getHeight());
        teacher.delMsg("doubleClickVideo");
        idle();
        assertEquals(board(room).getLeft(), video.getLeft());

        // Deleting the stored attribute message puts the tile back in the row after the teacher.
        teacher.delMsg("VideoAttribute_101:video:" + Peer.CAMERA, "VideoAttribute", "__all", "");
        idle();
        assertEquals("[201, 101]", row(room).toString());
    }

    @Test
    public void theOneToOneClassroomRunsHere() {
        Activity room = enterClass(TEACHER, SMALL);
        Peer hong = RtcStandIn.peer(SMALL, "102");
        click(room.findViewById(R.id.v_class_begin));
        assertEquals(1, stored("ClassBegin").size());
        // A stroke of the pen on the board reaches the students (the whiteboard's SharpsChange).
        View pen = shown(View.class, v -> v.getId() == R.id.cb_draw_pen).get(0);
        float[] p = middle(pen);
        // Tapping the pen button first selects the drawing tool, so the touches on the board below
        // make a stroke.
        touch(room, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(room, MotionEvent.ACTION_UP, p[0], p[1]);
        float[] b = middle(board(room));
        // The stroke starts at the board's middle and moves 40, 20 and then 80, 30 px away from
        // it.
        touch(room, MotionEvent.ACTION_DOWN, b[0], b[1]);
        touch(room, MotionEvent.ACTION_MOVE, b[0] + 40, b[1] + 20);
        touch(room, MotionEvent.ACTION_UP, b[0] + 80, b[1] + 30);
        assertTrue(pubMsgs(hong).contains("SharpsChange"));

        // Class over and leaving: the one-to-one code (its chat and tools are tested there).
        click(room.findViewById(R.id.v_class_begin));
        // The same button ends the class, but only once its confirm dialog is accepted.
        click(dialog().findViewById(R.id.bt_dialog_ensure));
        assertEquals("ClassBegin", hong.received("onDelMsg").get(0)[1]);
        assertTrue(room.isFinishing());
        // Leaving removes the teacher from the room's user list.
        assertFalse(RtcStandIn.users(SMALL).contains("201"));
    }
}
