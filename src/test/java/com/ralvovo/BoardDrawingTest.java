package com.ralvovo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.daldatia.view.video.YSVideoView;

import com.gardavex.whiteboardsdk.model.ToolsType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The one-to-one screen opens from the join with its board, and drawing on the board
 * goes to the other participant (SharpsChange through the RTC core) and comes from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BoardDrawingTest extends BoardTestCase {

    @Test
    public void screenOpensWithTheBoardTilesBarsAndTheRolesTools() {
        Activity room = teacherIn();
        // The room's default document (image pages, from the room server) is on the board.
        assertEquals("1  /  2", pageOf(BOARD));
        assertNotNull(picture(BOARD));
        // The predicate accepts every tile, so this counts all video views shown in any window of
        // the screen.
        assertEquals(2, shown(YSVideoView.class, v -> true).size());
        assertTrue(room.findViewById(com.daldatia.R.id.action_bar).isShown());
        assertTrue(room.findViewById(com.daldatia.R.id.ys_room_controller).isShown());
        // The teacher draws from the join on, and may clear the page.
        assertTrue(room.findViewById(R.id.ys_draw_view).isShown());
        assertTrue(room.findViewById(R.id.iv_draw_clear).isShown());
    }

    @Test
    public void teachersShapesWithColourAndSizeReachTheStudent() throws Exception {
        teacherIn();
        View pad = pad(BOARD);
        // Three points make one down, one move and one up event, so a pen stroke carries three
        // coordinate pairs.
        float[] a = {200, 150}, b = {300, 220}, c = {420, 330};

        choose(R.id.cb_draw_pen);
        // colour picks a dot by index in a row of 12 cells. Index 3 is the cell at 3.5 cells
        // across in the first row, and the message must show it as #FF0000.
        colour(R.id.pen_color_select, 3);
        // The pen's size is slid to 90% of the bar so that the highlighter, slid to 30% below,
        // must send a smaller pointSize.
        size(0.9f);
        drag(pad, a, b, c);
        JSONObject pen = lastShape(other);
        assertEquals("LinePath", pen.getString("className"));
        assertEquals("#FF0000", pen.getJSONObject("data").getString("pointColor"));
        assertEquals(3, pen.getJSONObject("data").getJSONArray("pointCoordinatePairs").length());
        int penSize = pen.getJSONObject("data").getInt("pointSize");

        choose(R.id.iv_frame_nitePen);
        size(0.3f);
        drag(pad, a, b, c);
        JSONObject highlighter = lastShape(other).getJSONObject("data");
        // The highlighter keeps the red chosen for the pen, sent with half opacity.
        assertEquals("rgba(255,0,0,0.5)", highlighter.getString("pointColor"));
        assertTrue(highlighter.getInt("pointSize") < penSize);

        choose(R.id.iv_frame_line);
        drag(pad, a, b, c);
        // A plain line has both end caps empty. The arrow below differs only in its second cap.
        assertEquals("[\"\",\"\"]", lastShape(other).getJSONObject("data").getJSONArray("endCapShapes").toString());
        choose(R.id.iv_frame_arrows);
        // Index 8 is sent as #2962FF. That colour stays selected, so the solid forms below fill
        // with it.
        colour(R.id.pen_color_select, 8);
        drag(pad, a, b, c);
        JSONObject arrow = lastShape(other);
        assertEquals("Line", arrow.getString("className"));
        assertEquals("arrow", arrow.getJSONObject("data").getJSONArray("endCapShapes").getString(1));
        assertEquals("#2962FF", arrow.getJSONObject("data").getString("color"));

        choose(R.id.cb_draw_form);
        String[][] forms = {{"iv_frame_hollow_rectangle", "Rectangle", "transparent"}, {"iv_frame_solie_rectangle", "Rectangle", "#2962FF"},
                {"iv_frame_hollow_circle", "Ellipse", "transparent"}, {"iv_frame_solie_circle", "Ellipse", "#2962FF"}};
        for (String[] form : forms) {
            // Each form's id is looked up by field name on R.id. The field is static, so no
            // instance is passed.
            choose(R.id.class.getField(form[0]).getInt(null));
            drag(pad, a, b, c);
            assertEquals(form[1], lastShape(other).getString("className"));
            // Hollow forms fill with "transparent", and solid ones with the current colour.
            assertEquals(form[2], lastShape(other).getJSONObject("data").getString("fillColor"));
        }

        choose(R.id.cb_draw_font);
        colour(R.id.font_color_select, 6);
        // With the text tool, a tap on the pad opens the text entry that is filled in next.
        tap(pad);
        ((EditText) shown(R.id.ralvovo_et_text)).setText("三角形");
        choose(R.id.ralvovo_btn_send);
        JSONObject text = lastShape(other);
        assertEquals("Text", text.getString("className"));
        assertEquals("三角形", text.getJSONObject("data").getString("text"));
        assertEquals("#00C853", text.getJSONObject("data").getString("color"));
        // Every shape is on the teacher's own page too.
        assertEquals(9, strokes(BOARD).size());
    }

    @Test
    public void studentDrawsOnceAllowedAndSeesTheTeachersStrokes() throws Exception {
        Activity room = studentIn(false);
        View pad = pad(BOARD);
        float[] a = {200, 150}, b = {300, 220}, c = {420, 330};
        // Not allowed to draw: no tools, and a finger on the board draws nothing.
        assertTrue(!room.findViewById(R.id.ys_draw_view).isShown());
        drag(pad, a, b, c);
        assertTrue(got(other, "SharpsChange").isEmpty());

        // The teacher peer grants candraw to student 103. idle lets the room apply it before the
        // tool bar is checked.
        other.setProperty("103", "__all", json("{\"candraw\":true}"));
        idle();
        assertTrue(room.findViewById(R.id.ys_draw_view).isShown());
        // The clear button stays hidden for a student who may draw.
        assertTrue(!room.findViewById(R.id.iv_draw_clear).isShown());
        // The student starts with the pen, in the colour the room gave it.
        drag(pad, a, b, c);
        JSONObject pen = lastShape(other);
        assertEquals("LinePath", pen.getString("className"));
        assertEquals("#000000", pen.getJSONObject("data").getString("pointColor"));

        peerDraws(other, BOARD, "1001", 1, "Rectangle", json("{\"x\":100,\"y\":100,\"width\":300,\"height\":200,"
                + "\"strokeWidth\":5,\"strokeColor\":\"#FF0000\",\"fillColor\":\"transparent\"}"));
        // The student's own pen stroke comes first, then the peer's rectangle. Its strokeColor
        // #FF0000 becomes the opaque ARGB value 0xFFFF0000.
        assertEquals(2, strokes(BOARD).size());
        assertEquals(ToolsType.rectangle_hollow, strokes(BOARD).get(1).nActionMode);
        assertEquals(0xFFFF0000, strokes(BOARD).get(1).nPenColor);
    }

    @Test
    public void teacherSelectsMovesDeletesAndClears() throws Exception {
        teacherIn();
        View pad = pad(BOARD);
        // A text (its frame comes from its letters; the host's canvas measures no path bounds).
        choose(R.id.cb_draw_font);
        // A two-point drag is a down and an up at the same spot, which places the text at (300,
        // 200).
        drag(pad, new float[]{300, 200}, new float[]{300, 200});
        ((EditText) shown(R.id.ralvovo_et_text)).setText("移动我");
        choose(R.id.ralvovo_btn_send);
        String shapeId = lastShape(other).getString("id");

        choose(R.id.iv_draw_selected);
        // The drag starts just inside the text and moves it by +100 on both axes. The offset
        // entries 2 and 3 must exceed entries 0 and 1, which matches that direction.
        drag(pad, new float[]{301, 200}, new float[]{351, 250}, new float[]{401, 300});
        JSONObject moved = got(other, "SharpsChange").get(got(other, "SharpsChange").size() - 1);
        assertEquals("selectedShapesMoved", moved.getString("eventType"));
        JSONArray offsets = moved.getJSONObject("posInfos").getJSONArray(shapeId);
        assertTrue(offsets.getDouble(2) > offsets.getDouble(0) && offsets.getDouble(3) > offsets.getDouble(1));

        // Delete acts on the shape still selected by the move, so no further tap is needed, and
        // the pad is left empty.
        choose(R.id.cb_draw_del);
        JSONObject deleted = got(other, "SharpsChange").get(got(other, "SharpsChange").size() - 1);
        assertEquals("deleteSelectedShapes", deleted.getString("eventType"));
        assertEquals("[\"" + shapeId + "\"]", deleted.getJSONArray("delIds").toString());
        assertEquals(0, strokes(BOARD).size());

        choose(R.id.cb_draw_pen);
        drag(pad, new float[]{200, 150}, new float[]{300, 220}, new float[]{420, 330});
        peerDraws(other, BOARD, "1001", 1, "LinePath", json("{\"pointSize\":5,\"pointColor\":\"#00C853\"}")
                .put("pointCoordinatePairs", points(100, 100, 200, 200, 300, 100)));
        // Two shapes are present: the teacher's new pen stroke and the peer's green path.
        assertEquals(2, strokes(BOARD).size());
        choose(R.id.iv_draw_clear);
        JSONObject cleared = got(other, "SharpsChange").get(got(other, "SharpsChange").size() - 1);
        assertEquals("clearEvent", cleared.getString("eventType"));
        // The clear event names the board it cleared.
        assertEquals(BOARD, cleared.getString("whiteboardID"));
        assertEquals(0, strokes(BOARD).size());
    }
}
