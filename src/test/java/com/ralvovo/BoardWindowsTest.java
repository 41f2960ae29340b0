package com.ralvovo;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvovo.viewUi.CustomWhiteView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Several boards in the class (a multi-whiteboard room): the teacher opens a document in
 * its own window, moves, maximises, restores and closes it, hides and shows all windows (the
 * show-all/hide-all button of the action bar); each change goes to the student as a room message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BoardWindowsTest extends BoardTestCase {

    /**
     * The window's instance id; its suffix matches the file id 1002 that the test checks in the
     * CreateMoreWB message and in the loaded window.
     */
    private static final String PDF_WINDOW = "docModule_1002";

    /** The last window state message (MoreWhiteboardState) the peer got for the window. */
    private JSONObject lastState() {
        // Throws IndexOutOfBoundsException when the peer has received no such message yet, so a
        // missing send fails loudly.
        java.util.List<JSONObject> states = got(other, "MoreWhiteboardState");
        return states.get(states.size() - 1);
    }

    @Test
    public void teacherOpensMovesMaximisesHidesAndClosesAWindow() throws Exception {
        teacherIn("31009", "docModule_1001");
        click(button("上课"));
        click(button("课件库"));
        click(button("分数讲义.pdf"));
        waitForPage(PDF_WINDOW, 1);
        // The new window shows a blank page until the PDF has loaded.
        waitFor("the PDF loaded", () -> "1002".equals(window(PDF_WINDOW).getBaseFileID()));
        // The last create message is the one for this window; earlier ones belong to windows
        // opened before it.
        JSONObject created = got(other, "CreateMoreWB").get(got(other, "CreateMoreWB").size() - 1);
        assertEquals(PDF_WINDOW, created.getString("instanceId"));
        assertEquals("1002", created.getJSONObject("fileInfo").getString("fileid"));

        CustomWhiteView window = window(PDF_WINDOW);
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) window.getLayoutParams();
        int left = at.leftMargin, top = at.topMargin;
        View bar = in(PDF_WINDOW, R.id.wb_actionbar);
        // Moves toward the room's inside: from left 150 it goes to 70, from left 40 it goes to
        // 120. The margin never drops below 20.
        float dx = left > 100 ? -80 : 80;
        // Only x changes along the drag, which is why the top margin must come out unchanged.
        drag(bar, new float[]{100, 10}, new float[]{100 + dx / 2, 10}, new float[]{100 + dx, 10}, new float[]{100 + dx, 10});
        // The window slides there (300 ms), then takes its place and tells the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("drag", lastState().getString("type"));
        // The cast drops the float part, e.g. left 150 with dx -80.0 gives 70.
        assertEquals(left + (int) dx, ((FrameLayout.LayoutParams) window.getLayoutParams()).leftMargin);
        assertEquals(top, ((FrameLayout.LayoutParams) window.getLayoutParams()).topMargin);

        tap(in(PDF_WINDOW, R.id.iv_wb_max));
        assertEquals("full", lastState().getString("type"));
        assertTrue(lastState().getBoolean("full"));
        // Maximised means exactly the parent's width; restored must be narrower.
        assertEquals(((View) window.getParent()).getWidth(), window.getLayoutParams().width);
        tap(in(PDF_WINDOW, R.id.page_iv_reset_max_window));
        assertTrue(!lastState().getBoolean("full"));
        assertTrue(window.getLayoutParams().width < ((View) window.getParent()).getWidth());

        // The same button toggles. While hidden, window() returns null; after the second tap the
        // window is back for the close below.
        tap(shown(com.daldatia.R.id.ys_window_folder));
        JSONObject global = got(other, "MoreWhiteboardGlobalState").get(got(other, "MoreWhiteboardGlobalState").size() - 1);
        assertEquals("visibleToggle", global.getString("type"));
        assertTrue(global.getBoolean("hideAll"));
        assertNull(window(PDF_WINDOW));
        tap(shown(com.daldatia.R.id.ys_window_folder));
        global = got(other, "MoreWhiteboardGlobalState").get(got(other, "MoreWhiteboardGlobalState").size() - 1);
        assertTrue(!global.getBoolean("hideAll"));

        // Only reachable once the windows are shown again, so this must come after the second
        // toggle.
        tap(in(PDF_WINDOW, R.id.iv_wb_close));
        assertNull(window(PDF_WINDOW));
        Object[] deleted = other.received("onDelMsg").get(other.received("onDelMsg").size() - 1);
        // The deleted key is "CreateMoreWB_" plus the instance id, withdrawing the create message
        // the peer got.
        assertEquals("CreateMoreWB_" + PDF_WINDOW, deleted[0]);
    }
}
