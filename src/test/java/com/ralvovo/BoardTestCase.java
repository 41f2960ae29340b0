package com.ralvovo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.widget.PaintPad;
import com.ralvovo.viewUi.CustomWhiteView;
import com.tordabex.AppTestCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertNotNull;

/**
 * Base of the whiteboard tests: the one-to-one room 31001 (teacher 李老师 201, student
 * 王小华 103; one board, its documents 1001 "几何图形" — two image pages, the default document — and
 * 1002 "分数讲义" — three PDF pages) and the multi-whiteboard one-to-one room 31009 (the same
 * documents, each in its own window), entered from the course row, with the other participant
 * acting through the RTC core stand-in. Finds the board's windows and views in every window of the
 * screen and touches them as a finger would (through the window, so disabled controls stay inert).
 */
public abstract class BoardTestCase extends AppTestCase {

    protected static final String ROOM = "31001";
    /** The room's one board (the default board), showing the default document from the start. */
    protected static final String BOARD = "default";

    /** The other participant: the student peer for the teacher, the teacher peer for the student. */
    protected Peer other;

    /** The teacher enters; then the student 王小华 (103) joins through the stand-in. */
    protected Activity teacherIn() {
        return teacherIn(ROOM, BOARD);
    }

    /** The teacher enters the room, whose first board shows the default document's first page. */
    protected Activity teacherIn(String serial, String firstBoard) {
        Activity screen = enterClass("13700000001", serial);
        // The student joins only once the teacher's screen exists, off stage (publishstate 0) and
        // without drawing rights.
        other = RtcStandIn.join(serial, "103", json("{\"role\":2,\"nickname\":\"王小华\",\"publishstate\":0,\"candraw\":false}"));
        waitForPage(firstBoard, 1);
        return screen;
    }

    /** The student 王小华 enters the room the teacher (peer 201) waits in; the teacher lets it draw. */
    protected Activity studentIn(boolean mayDraw) {
        Activity screen = enterClass("13800000003", ROOM);
        // Teacher 201 is already in the room, so other is that existing peer and not a new join.
        other = RtcStandIn.peer(ROOM, "201");
        if (mayDraw) {
            // Drawing rights are given before waiting for the page, so the board opens with tools
            // when mayDraw is set.
            other.setProperty("103", "__all", json("{\"candraw\":true}"));
        }
        waitForPage(BOARD, 1);
        return screen;
    }

    // ------------------------------------------------------------------ finding

    /** The board window of this instance id, or null when none is open. */
    protected static CustomWhiteView window(String instanceId) {
        List<CustomWhiteView> found = shown(CustomWhiteView.class, w -> instanceId.equals(w.getWhiteInstanceId()));
        // Returning null rather than failing lets waitForPage poll before the window exists.
        return found.isEmpty() ? null : found.get(0);
    }

    /** A view of the board window (its page bar, pad, picture…). */
    protected static <T extends View> T in(String instanceId, int id) {
        CustomWhiteView window = window(instanceId);
        assertNotNull("no window " + instanceId, window);
        T view = window.findViewById(id);
        assertNotNull("no view " + id + " in " + instanceId, view);
        return view;
    }

    protected static PaintPad pad(String instanceId) {
        List<PaintPad> found = new ArrayList<>();
        // This takes the first pad in the window and fails with an index error if there is none.
        collect(window(instanceId), PaintPad.class, p -> true, found);
        return found.get(0);
    }

    /** The page counter of the window's page bar ("1  /  2"). */
    protected static String pageOf(String instanceId) {
        return ((android.widget.TextView) in(instanceId, R.id.page_tv_nums)).getText().toString();
    }

    /** Waits until the window shows this page of its document (counter set, picture or PDF drawn). */
    protected static void waitForPage(String instanceId, int page) {
        // startsWith(page + " ") keeps page 1 from matching "10  /  12". An image page needs a
        // bitmap, while a PDF page only needs a visible PDF view.
        waitFor(instanceId + " page " + page, () -> window(instanceId) != null && pageOf(instanceId).startsWith(page + " ")
                && (picture(instanceId) != null || in(instanceId, com.gardavex.whiteboardsdk.R.id.wb_pdf).getVisibility() == View.VISIBLE));
    }

    /** The picture of an image page the window shows, or null. */
    protected static android.graphics.Bitmap picture(String instanceId) {
        android.graphics.drawable.Drawable d = ((ImageView) in(instanceId, com.gardavex.whiteboardsdk.R.id.wb_imgpad)).getDrawable();
        // A drawable that is not a bitmap, or none at all, counts as no picture.
        return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * The shapes the board's pad draws on its page (the pad keeps them to paint its buffer; the
     * JVM host's canvas keeps no pixels to look at).
     */
    protected static List<TL_PadAction> strokes(String instanceId) {
        List<TL_PadAction> drawn = new ArrayList<>();
        for (TL_PadAction shape : ReflectionHelpers.<List<TL_PadAction>>getField(pad(instanceId), "mFilesData")) {
            // Clear and move records are kept on the page too; the pad paints no shape for them.
            if (shape.eventType == null || !shape.eventType.equals("clearAll") && !shape.eventType.equals("move_event")) {
                drawn.add(shape);
            }
        }
        return drawn;
    }

    // ------------------------------------------------------------------ touching

    /** A finger down at the first point, through the others, up at the last (view coordinates). */
    protected static void drag(View target, float[]... points) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View root = target.getRootView();
        // All events of a gesture share one down time and come 20 ms apart: three points fall at
        // 0, 20 and 40 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // One point gives only a down, and two give a down then an up with no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The points are offset by the view's place in the window and sent to the root, so
            // hit-testing and enabled state decide who gets them.
            MotionEvent e = MotionEvent.obtain(t, t + 20L * i, action, at[0] + points[i][0], at[1] + points[i][1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            // The looper runs between a finger's events, as on a device.
            idle();
        }
    }

    /** A tap in the middle of the view, as a finger gives it (a disabled control ignores it). */
    protected static void tap(View target) {
        float[] middle = {target.getWidth() / 2f, target.getHeight() / 2f};
        // Two equal points make a down and an up with no move.
        drag(target, middle, middle);
    }

    /** Taps a drawing tool of the tool bar (YSDrawView) or a choice in the popup it opened. */
    protected static void choose(int id) {
        tap(shown(id));
    }

    /** Taps the colour of Config.mColor[index] in the shown colour row (ColorSelectorView). */
    protected static void colour(int rowId, int index) {
        View row = shown(rowId);
        // Colours sit in a grid 12 wide and up to 2 rows high, with square cells. A 480×60 row
        // gives 30-px cells, and index 14 lands at (75, 45).
        float cell = Math.min(row.getWidth() / 12f, row.getHeight() / 2f);
        float[] dot = {(index % 12 + 0.5f) * cell, (index / 12 + 0.5f) * cell};
        drag(row, dot, dot);
    }

    /** Slides the shown size bar (seek_bar) from its start to this fraction of its length. */
    protected static void size(float fraction) {
        View bar = shown(R.id.seek_bar);
        float y = bar.getHeight() / 2f;
        // For a 400-px bar at 0.9, the drag goes through x = 2, 180 and 360. It starts at 2 to
        // land just inside the bar.
        drag(bar, new float[]{2, y}, new float[]{bar.getWidth() * fraction / 2, y}, new float[]{bar.getWidth() * fraction, y});
    }

    // ------------------------------------------------------------------ the other side

    /** The data of the room messages of this name the peer got, oldest first. */
    protected static List<JSONObject> got(Peer peer, String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object[] m : peer.received("onPubMsg")) {
            if (name.equals(m[1])) {
                // In onPubMsg, [1] is the message name and [4] its data as a string.
                out.add(json((String) m[4]));
            }
        }
        return out;
    }

    /** The last SharpsChange shape the peer got: its {className, id, data}. */
    protected static JSONObject lastShape(Peer peer) {
        List<JSONObject> shapes = got(peer, "SharpsChange");
        // This is null when the message has no data object.
        return shapes.get(shapes.size() - 1).optJSONObject("data");
    }

    /**
     * The peer adds a shape to a page of a board window, as another client's whiteboard sends it
     * (SharpsChange "shapeSaveEvent", saved with the window's page message).
     */
    protected static void peerDraws(Peer peer, String instanceId, String fileid, int page, String className, JSONObject data) {
        // The uptime and class name keep ids apart across calls, but the same class drawn twice in
        // one millisecond would repeat an id.
        String shapeId = "peer" + SystemClock.uptimeMillis() + className;
        // The message id is shapeId###_SharpsChange_fileid_page, which ties the shape to that
        // document page.
        String id = shapeId + "###_SharpsChange_" + fileid + "_" + page;
        try {
            JSONObject shape = new JSONObject().put("className", className).put("id", shapeId).put("data", data);
            JSONObject msg = new JSONObject().put("id", id).put("eventType", "shapeSaveEvent").put("actionName", "AddShapeAction")
                    .put("shapeId", shapeId).put("nickname", "").put("whiteboardID", instanceId).put("fromID", peer.uid())
                    .put("isBaseData", false).put("data", shape);
            peer.pubMsg(id, "SharpsChange", "__all", msg.toString(), "",
                    "default".equals(instanceId) ? "DocumentFilePage_ShowPage" : "DocumentFilePage_ExtendShowPage_" + instanceId, true, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The looper runs so the app handles the message before the caller checks anything.
        idle();
    }

    /**
     * The peer shows a page of a document on a board window, as another client's whiteboard does
     * (ShowPage for the default board, ExtendShowPage for a window; saved): the document's entry
     * as the room server lists it, at that page.
     */
    protected static void peerShowsPage(Peer peer, String instanceId, JSONObject file, int page) {
        try {
            // The file is copied so that adding currpage leaves the caller's object unchanged.
            JSONObject filedata = new JSONObject(file.toString()).put("currpage", page);
            JSONObject data = new JSONObject().put("sourceInstanceId", instanceId).put("isGeneralFile", true)
                    .put("isMedia", false).put("isDynamicPPT", false).put("isH5Document", false).put("filedata", filedata);
            boolean main = "default".equals(instanceId);
            peer.pubMsg(main ? "DocumentFilePage_ShowPage" : "DocumentFilePage_ExtendShowPage_" + instanceId,
                    main ? "ShowPage" : "ExtendShowPage", "__all", data.toString(), "", "", true, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The looper runs so the board takes the page before the caller checks anything.
        idle();
    }

    /** The room's document with this id as the room server's data lists it. */
    protected static JSONObject roomFile(String fileid) {
        for (com.google.gson.JsonElement file : stubserver.RoomApi.room(ROOM).getAsJsonArray("files")) {
            if (fileid.equals(file.getAsJsonObject().get("fileid").getAsString())) {
                return json(file.toString());
            }
        }
        throw new AssertionError("no document " + fileid);
    }

    protected static JSONArray points(int... xy) {
        JSONArray out = new JSONArray();
        // i + 1 < length drops an odd trailing value. For example, (1, 2, 3) gives [[1,2]].
        for (int i = 0; i + 1 < xy.length; i += 2) {
            out.put(new JSONArray().put(xy[i]).put(xy[i + 1]));
        }
        return out;
    }
}
